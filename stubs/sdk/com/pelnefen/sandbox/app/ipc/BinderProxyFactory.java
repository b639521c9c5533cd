package com.pelnefen.sandbox.app.ipc;

/** Stand-in for the virtualisation core's binder proxy wrapper; the service is used as it is. */
public class BinderProxyFactory {
    public static <T> T createProxy(Class<T> type, T service) {
        return service;
    }
}
