/*
 * Receives a package name together with an array of permission names.
 */
package com.pelnefen.sandbox.engine.listener;

public interface IAppPrerequisiteHandler {
    void onPreRequestAppPermissions(String packageName, String[] permissions);
}
