package com.pelnefen.sandbox.wrap.listener;

/** Called when the list of installed guest apps changed. */
public interface ILetoAppUpdateListener {
    /**
     * The call carries no detail of what changed.
     */
    void onUpdate();
}
