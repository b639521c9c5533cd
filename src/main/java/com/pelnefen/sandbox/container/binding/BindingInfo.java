/*
 * Holds one mutable service-binding record: its owner, the service and proxy component names, the
 * binder, and the uid, state, flags, start id and process name that go with it.
 */
package com.pelnefen.sandbox.container.binding;

import android.content.ComponentName;
import android.os.IBinder;

class BindingInfo {
    public BindingOwner owner;
    public ComponentName serviceName;
    public ComponentName proxyName;
    public IBinder binder;
    public int uid;
    public BindingState state;
    public int flags;
    public int startId;
    public String processName;
    public boolean isBound;

    /**
     * Copies each argument into its field as given; isBound is not a parameter, so it starts at
     * Java's default of false.
     */
    public BindingInfo(BindingOwner owner, ComponentName serviceName, ComponentName proxyName, IBinder binder, int uid, BindingState state, int flags, int startId, String processName){
        this.owner = owner;
        this.serviceName = serviceName;
        this.proxyName = proxyName;
        this.binder = binder;
        this.uid = uid;
        this.state = state;
        this.flags = flags;
        this.startId = startId;
        this.processName = processName;
    }
}
