/*
 * Acts as one IAppComponentListener and IAppCrashListener that forwards each call, in list order,
 * to every listener the subclass's getters return. The lists are fetched anew for each event, so
 * whatever the getters return at that moment is used. An exception thrown by one listener ends
 * delivery to the listeners after it.
 */
package com.pelnefen.sandbox.engine.listener;

import android.app.Activity;

import java.util.List;

/** Fans the component and crash events out to the listeners the subclass keeps. */
public abstract class EngineListenerBase implements IAppComponentListener, IAppCrashListener {
    /**
     * Must not return null, because each dispatch iterates the returned list directly.
     */
    protected abstract List<IAppComponentListener> getComponentListeners();

    protected abstract List<IAppCrashListener> getCrashListeners();

    @Override
    public void beforeActivityCreate(Activity activity) {
        for (IAppComponentListener l : getComponentListeners()) l.beforeActivityCreate(activity);
    }

    @Override
    public void afterActivityCreate(Activity activity) {
        for (IAppComponentListener l : getComponentListeners()) l.afterActivityCreate(activity);
    }

    @Override
    public void afterActivityResume(Activity activity) {
        for (IAppComponentListener l : getComponentListeners()) l.afterActivityResume(activity);
    }

    @Override
    public void afterActivityPause(Activity activity) {
        for (IAppComponentListener l : getComponentListeners()) l.afterActivityPause(activity);
    }

    @Override
    public void beforeActivityDestroy(Activity activity) {
        for (IAppComponentListener l : getComponentListeners()) l.beforeActivityDestroy(activity);
    }

    @Override
    public void onAppCrash(String packageName, Throwable error) {
        for (IAppCrashListener l : getCrashListeners()) l.onAppCrash(packageName, error);
    }
}
