/*
 * Every callback is a no-op, so a subclass can extend this instead of implementing
 * IAppComponentListener directly and override only the events it handles, such as
 * afterActivityResume.
 */
package com.pelnefen.sandbox.engine.listener;

import android.app.Activity;

/** Empty IAppComponentListener; subclasses override the events they need. */
public class ActivityLifecycleListener implements IAppComponentListener {
    @Override
    public void beforeActivityCreate(Activity activity) {
    }

    @Override
    public void afterActivityCreate(Activity activity) {
    }

    @Override
    public void afterActivityResume(Activity activity) {
    }

    @Override
    public void afterActivityPause(Activity activity) {
    }

    @Override
    public void beforeActivityDestroy(Activity activity) {
    }
}
