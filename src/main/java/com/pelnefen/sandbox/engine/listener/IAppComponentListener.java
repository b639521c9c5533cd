/*
 * Receives a hosted activity at five lifecycle points; EngineListenerBase fans these out and
 * ActivityLifecycleListener supplies no-op defaults.
 */
package com.pelnefen.sandbox.engine.listener;

import android.app.Activity;

public interface IAppComponentListener {
    void beforeActivityCreate(Activity activity);

    void afterActivityCreate(Activity activity);

    void afterActivityResume(Activity activity);

    void afterActivityPause(Activity activity);

    void beforeActivityDestroy(Activity activity);
}
