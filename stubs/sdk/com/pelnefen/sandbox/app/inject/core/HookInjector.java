package com.pelnefen.sandbox.app.inject.core;

/** Stand-in for the virtualisation core's system-service hooks; nothing is hooked here. */
public class HookInjector {
    private static final HookInjector INSTANCE = new HookInjector();

    public static HookInjector get() {
        return INSTANCE;
    }

    public void prepare() {
    }

    public void injectAll() {
    }
}
