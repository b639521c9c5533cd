/*
 * EngineListenerBase forwards onAppCrash to every crash listener its subclass supplies.
 */
package com.pelnefen.sandbox.engine.listener;

public interface IAppCrashListener {
    void onAppCrash(String packageName, Throwable error);
}
