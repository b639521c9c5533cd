/*
 * Fixed build constants for a release build with debugging off, plus its version code, version
 * name and package name.
 */
package com.pelnefen.sandbox.cpl;

/**
 * Build Configurations.
 */
public final class BuildInfo {
    public static final boolean DEBUG = false;

    public static final int VERSION_CODE = 159;
    public static final String VERSION_NAME = "4.6.1";

    public static final String PACKAGE_NAME = "com.pelnefen.sandbox.cpl";
    public static final String BUILD_TYPE = "release";
}
