package com.pelnefen.sandbox.container.binding;

import android.os.IBinder;

/** The client side of a service binding: its connection binder and process. */
class BindingOwner {
    /**
     * Public mutable fields; whoever creates the owner fills them in afterwards.
     */
    public IBinder connection;
    public int pid;
    public String processName;
}
