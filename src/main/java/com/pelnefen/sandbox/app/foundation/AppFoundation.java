package com.pelnefen.sandbox.app.foundation;

/** Naming and switches the engine sets for the stub components. */
public class AppFoundation {
    /**
     * Null and false until set.
     */
    public static String appStubPrefix;
    public static boolean enableInnerShortcut;
}
