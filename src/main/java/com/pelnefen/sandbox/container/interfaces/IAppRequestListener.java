/*
 * Defines a Binder callback with two calls: one delivers an optional Intent together with a
 * package name, and the other reports a package name on its own. Stub.asInterface returns a local
 * Stub as is and wraps any other binder in a Proxy that parcels each call. Stub.onTransact checks
 * the token, rebuilds the arguments and calls the subclass. All proxies share one static fallback
 * used when a transaction is not handled.
 */
package com.pelnefen.sandbox.container.interfaces;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/** @noinspection ALL*/
public interface IAppRequestListener extends IInterface {
    abstract class Stub extends Binder implements IAppRequestListener {
        /**
         * Code 1 carries the Intent and package name, code 2 only a package name. Both sides must
         * agree on these numbers.
         */
        static final int TRANSACTION_onRequest = 1;
        static final int TRANSACTION_onRequestRemoved = 2;
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.container.interfaces.IAppRequestListener";

        /**
         * This class implements the service interface.
         **/
        private static class Proxy implements IAppRequestListener {
            public static IAppRequestListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * The Intent may be null, so a presence flag comes first. onRequest(null, name) writes
             * the token, 0 and then the name. With an Intent it writes 1, then the Intent's own
             * fields through writeToParcel, then the name. If transact is unhandled and a fallback
             * is set, the fallback receives the original arguments.
             */
            public void onRequest(Intent intent, String packageName) throws RuntimeException {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        if ((intent != null)) {
                            data.writeInt(1);
                            intent.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        data.writeString(packageName);
                        boolean status = mRemote.transact(TRANSACTION_onRequest, data, reply, 0);
                        if (status == false) {
                            if (getDefaultImpl() != null) {
                                getDefaultImpl().onRequest(intent, packageName);
                                return;
                            }
                        }
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            /**
             * Sends only the token and the package name. It falls back to the default
             * implementation, or to readException, in the same way as onRequest.
             */
            public void onRequestRemoved(String packageName) throws RuntimeException {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(packageName);
                        boolean status = mRemote.transact(TRANSACTION_onRequestRemoved, data, reply, 0);
                        if (status == false) {
                            if (getDefaultImpl() != null) {
                                getDefaultImpl().onRequestRemoved(packageName);
                                return;
                            }
                        }
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
        }

        /**
         * Null gives null. A Stub in this process is returned directly through
         * queryLocalInterface; any other binder gets a new Proxy.
         */
        public static IAppRequestListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAppRequestListener) {
                return (IAppRequestListener) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RuntimeException {
            try {
                String descriptor = DESCRIPTOR;
                if (code != INTERFACE_TRANSACTION) {
                    switch (code) {
                        case TRANSACTION_onRequest: {
                            data.enforceInterface(descriptor);
                            Intent _arg0;
                            // A non-zero flag means the Proxy wrote an Intent, which
                            // Intent.CREATOR rebuilds from the following data. Zero means nothing
                            // was written, so the callback gets null. Either way the package name
                            // is read next.
                            if ((0 != data.readInt())) {
                                _arg0 = Intent.CREATOR.createFromParcel(data);
                            } else {
                                _arg0 = null;
                            }
                            String _arg1 = data.readString();
                            onRequest(_arg0, _arg1);
                            reply.writeNoException();
                            return true;
                        }
                        case TRANSACTION_onRequestRemoved: {
                            data.enforceInterface(descriptor);
                            String _arg0 = data.readString();
                            onRequestRemoved(_arg0);
                            reply.writeNoException();
                            return true;
                        }
                        default: {
                            return super.onTransact(code, data, reply, flags);
                        }
                    }
                } else {
                    // A request for the interface name is answered with the descriptor.
                    reply.writeString(descriptor);
                    return true;
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        /**
         * The fallback can be set only once; a second call after success throws
         * IllegalStateException. Null is refused with false, leaving it unset.
         */
        public static boolean setDefaultImpl(IAppRequestListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IAppRequestListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Rethrows any throwable unchecked, so remote exceptions pass through undeclared.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Registering under DESCRIPTOR lets same-process callers get this object from asInterface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
    }

    /**
     * Do-nothing implementation whose asBinder returns null.
     */
    class Default implements IAppRequestListener {

        @Override
        public void onRequest(Intent intent, String packageName) throws RuntimeException {

        }

        @Override
        public void onRequestRemoved(String packageName) throws RuntimeException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * The Intent argument may be null; the presence flag carries that across processes.
     */
    void onRequest(Intent intent, String packageName) throws RuntimeException;

    void onRequestRemoved(String packageName) throws RuntimeException;
}
