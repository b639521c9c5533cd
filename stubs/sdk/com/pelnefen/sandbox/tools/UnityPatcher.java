package com.pelnefen.sandbox.tools;

/** Stand-in for the virtualisation core's Unity patcher, which patches guest Unity libraries; nothing is patched here. */
public class UnityPatcher {
    public static void checkAndPatch(String packageName) {
    }
}
