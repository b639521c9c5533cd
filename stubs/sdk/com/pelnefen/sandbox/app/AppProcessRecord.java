package com.pelnefen.sandbox.app;

/** Stand-in for the virtualisation core's record of a guest process; there is none to exit here. */
public class AppProcessRecord {
    public void exitGently() {
    }
}
