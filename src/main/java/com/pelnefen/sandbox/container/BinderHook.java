/*
 * Defines a binder interface with two getters, one for a ComponentName and one for an IBinder,
 * plus the Stub/Proxy pair that carries them between processes. A service subclasses Stub and
 * implements both getters; onTransact checks the interface token, calls the getter named by the
 * transaction code and writes its result into the reply. A client passes a binder to asInterface,
 * which returns the local Stub in the same process or wraps the binder in Proxy otherwise. Proxy
 * writes the request, calls transact and reads the reply in the field order onTransact writes it.
 * Once set, a process-wide default implementation answers calls the remote side does not handle.
 */
package com.pelnefen.sandbox.container;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface BinderHook extends IInterface {
    ComponentName getComponent();
    IBinder getBinder();
    public static abstract class Stub extends Binder implements BinderHook {
        /**
         * Written first into every request and checked by enforceInterface on receipt, so both
         * sides must use the same string. attachInterface and queryLocalInterface also use it for
         * same-process lookup.
         */
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.container.IBinderHook";
        /**
         * Transaction codes shared by Stub and Proxy. If one side changes a value and the other
         * does not, onTransact dispatches to the wrong getter or falls through to the default
         * branch.
         */
        static final int TRANSACTION_getComponent = 1;
        static final int TRANSACTION_getBinder = 2;
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it and same-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static BinderHook asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Same-process case: the Stub itself is returned, so calls are direct Java calls with
            // no parcels.
            if (iInterface != null && iInterface instanceof BinderHook) {
                return (BinderHook) iInterface;
            }
            // Remote case: each call is marshalled by Proxy and sent through transact.
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            IBinder binder;
            ComponentName componentName;
            switch (code) {
                case TRANSACTION_getComponent:
                    data.enforceInterface(DESCRIPTOR);
                    componentName = getComponent();
                    reply.writeNoException();
                    // A nullable result is encoded as a presence flag: 1 followed by the
                    // ComponentName fields, or a lone 0. Proxy.getComponent reads the flag before
                    // deciding whether to unparcel.
                    if (componentName != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the write as a return value rather
                        // than an argument.
                        componentName.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getBinder:
                    data.enforceInterface(DESCRIPTOR);
                    binder = getBinder();
                    reply.writeNoException();
                    // No presence flag here; the binder is written directly and the proxy reads it
                    // back with readStrongBinder.
                    reply.writeStrongBinder(binder);
                    return true;
                // Answers the descriptor query without enforceInterface, because the caller is
                // asking which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    try {
                        // Codes not listed here go to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                    } catch (RemoteException e) {
                        // rethrowUnchecked never returns normally; the throw keyword only
                        // satisfies the compiler's flow analysis.
                        throw rethrowUnchecked(e);
                    }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Rethrows a checked exception unchanged, since the interface methods declare none. */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // T is inferred as an unchecked type at the call site and the cast is erased at
            // runtime, so the original RemoteException propagates without a throws clause.
            throw (T) thrown;
        }

        private static class Proxy implements BinderHook {
            /**
             * Fallback used when transact returns false. It can be set only once, through
             * setDefaultImpl.
             */
            public static BinderHook sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public ComponentName getComponent() {
                ComponentName componentName;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote side did not handle the code; a set
                    // sDefaultImpl then answers instead. With no fallback set, the reply is read
                    // as usual.
                    if (this.mRemote.transact(TRANSACTION_getComponent, _data, _reply, 0) || getDefaultImpl() == null) {
                        // readException rethrows any exception the remote side wrote in place of
                        // writeNoException, so it must run before the result fields are read.
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            componentName = ComponentName.CREATOR.createFromParcel(_reply);
                        } else {
                            componentName = null;
                        }
                        return componentName;
                    }
                    return getDefaultImpl().getComponent();
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    // Both parcels come from Parcel.obtain and are recycled in finally, so they
                    // are returned even when a call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getBinder() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_getBinder, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readStrongBinder();
                    }
                    return getDefaultImpl().getBinder();
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Once a fallback is installed, any later call throws, even one with null. Before that,
         * null returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(BinderHook binderHook) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (binderHook == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = binderHook;
                return true;
            }
        }

        public static BinderHook getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Every method returns null, asBinder included.
     */
    class EmptyBinderHook implements BinderHook {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IBinder getBinder() {
            return null;
        }

        @Override
        public ComponentName getComponent() {
            return null;
        }
    }
}
