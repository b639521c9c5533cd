/*
 * Defines a Binder callback for app lifecycle events (launch, failed launch, moving to background
 * or foreground, termination), each carrying a package name and a user id. Stub.asInterface hands
 * out an implementation. A Stub in the same process is returned directly; any other binder is
 * wrapped in a Proxy that writes each call into a Parcel and sends it under a transaction code. On
 * the receiving side, Stub.onTransact checks the interface token, reads the arguments in the order
 * the Proxy wrote them and calls the matching method on the concrete subclass. One static
 * fallback, installed through setDefaultImpl, is shared by every Proxy and is used only when a
 * transaction is not handled.
 */
package com.pelnefen.sandbox.container.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/** @noinspection ALL*/
public interface IAppLifecycleRemoteListener extends IInterface {

    /**
     * Each callback takes a package name and a user id. Across processes the Proxy writes the
     * string before the int, and onTransact reads them back in that order, so both sides must
     * change together if the parameters change.
     */
    void onAppLaunched(String packageName, int userId) throws RuntimeException;

    void onAppLaunchFailed(String packageName, int userId) throws RuntimeException;

    void onAppEnterBackground(String packageName, int userId) throws RuntimeException;

    void onAppEnterForeground(String packageName, int userId) throws RuntimeException;

    void onAppTerminated(String packageName, int userId) throws RuntimeException;

    /**
     * Base class for the receiving side. A subclass supplies the five callbacks, and the Stub
     * turns incoming transactions into calls on them.
     */
    abstract class Stub extends Binder implements IAppLifecycleRemoteListener {
        /**
         * Transaction codes name the method on the wire. Proxy and onTransact must agree on each
         * number, because the receiver picks the callback from the code alone.
         */
        static final int TRANSACTION_onAppLaunched = 1;
        static final int TRANSACTION_onAppLaunchFailed = 2;
        static final int TRANSACTION_onAppEnterBackground = 3;
        static final int TRANSACTION_onAppEnterForeground = 4;
        static final int TRANSACTION_onAppTerminated = 5;
        /**
         * Interface token written at the head of every request and checked by enforceInterface
         * before any argument is read. The Stub also registers itself under it so that
         * queryLocalInterface can find it.
         */
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.container.interfaces.IAppLifecycleRemoteListener";

        /**
         * This class implements the service interface.
         **/
        private static class Proxy implements IAppLifecycleRemoteListener {
            /**
             * Single fallback shared by every proxy of this interface in the process. It is set
             * through Stub.setDefaultImpl and consulted only when transact reports that a call was
             * not handled.
             */
            public static IAppLifecycleRemoteListener sDefaultImpl;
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
             * Writes the token, the package name and the user id, then makes a blocking
             * transaction (flags 0) that waits for the reply. If transact returns false and a
             * default implementation is set, the same call goes to the fallback and the reply is
             * not read. Otherwise readException rethrows any exception the remote side recorded in
             * the reply.
             */
            public void onAppLaunched(String packageName, int userId) throws RuntimeException {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(packageName);
                        data.writeInt(userId);
                        boolean status = mRemote.transact(TRANSACTION_onAppLaunched, data, reply, 0);
                        if (status == false) {
                            if (getDefaultImpl() != null) {
                                getDefaultImpl().onAppLaunched(packageName, userId);
                                return;
                            }
                        }
                        reply.readException();
                    } finally {
                        // Both parcels go back to the pool on every path, including the early
                        // return through the fallback and a thrown exception.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            public void onAppLaunchFailed(String packageName, int userId) throws RuntimeException {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(packageName);
                        data.writeInt(userId);
                        boolean status = mRemote.transact(TRANSACTION_onAppLaunchFailed, data, reply, 0);
                        if (status == false) {
                            if (getDefaultImpl() != null) {
                                getDefaultImpl().onAppLaunchFailed(packageName, userId);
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
             * Same layout and fallback as the other calls. Only the transaction code separates a
             * background report from a foreground one, so the receiver depends on codes 3 and 4
             * staying distinct.
             */
            public void onAppEnterBackground(String packageName, int userId) throws RuntimeException {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(packageName);
                        data.writeInt(userId);
                        boolean status = mRemote.transact(TRANSACTION_onAppEnterBackground, data, reply, 0);
                        if (status == false) {
                            if (getDefaultImpl() != null) {
                                getDefaultImpl().onAppEnterBackground(packageName, userId);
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

            public void onAppEnterForeground(String packageName, int userId) throws RuntimeException {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(packageName);
                        data.writeInt(userId);
                        boolean status = mRemote.transact(TRANSACTION_onAppEnterForeground, data, reply, 0);
                        if (status == false) {
                            if (getDefaultImpl() != null) {
                                getDefaultImpl().onAppEnterForeground(packageName, userId);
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

            public void onAppTerminated(String packageName, int userId) throws RuntimeException {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(packageName);
                        data.writeInt(userId);
                        boolean status = mRemote.transact(TRANSACTION_onAppTerminated, data, reply, 0);
                        if (status == false) {
                            if (getDefaultImpl() != null) {
                                getDefaultImpl().onAppTerminated(packageName, userId);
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
         * Null gives null. A binder created by a Stub in this process is found by
         * queryLocalInterface under DESCRIPTOR and returned as is, so its calls are plain method
         * calls with no parceling. Any other binder is wrapped in a new Proxy each time this is
         * called.
         */
        public static IAppLifecycleRemoteListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAppLifecycleRemoteListener) {
                return (IAppLifecycleRemoteListener) iin;
            }
            return new Proxy(binder);
        }

        /**
         * Runs on the receiving side for each incoming transaction. INTERFACE_TRANSACTION is
         * answered with the descriptor. Each known code checks the token, reads the string and
         * then the int, calls the subclass and writes an empty no-exception header. Other codes go
         * to Binder.onTransact, and a false result there reaches the caller as transact returning
         * false.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RuntimeException {
            try {
                String descriptor = DESCRIPTOR;
                if (code != INTERFACE_TRANSACTION) {
                    switch (code) {
                        case TRANSACTION_onAppLaunched: {
                            // Throws before any argument is read if the request does not start
                            // with this interface's token, so a parcel meant for another interface
                            // never reaches the callback.
                            data.enforceInterface(descriptor);
                            String _arg0 = data.readString();
                            int _arg1;
                            _arg1 = data.readInt();
                            onAppLaunched(_arg0, _arg1);
                            // Reached only when the callback returned normally. An exception from
                            // the callback is rethrown out of onTransact rather than written here.
                            reply.writeNoException();
                            return true;
                        }
                        case TRANSACTION_onAppLaunchFailed: {
                            data.enforceInterface(descriptor);
                            String _arg0 = data.readString();
                            int _arg1;
                            _arg1 = data.readInt();
                            onAppLaunchFailed(_arg0, _arg1);
                            reply.writeNoException();
                            return true;
                        }
                        case TRANSACTION_onAppEnterBackground: {
                            data.enforceInterface(descriptor);
                            String _arg0 = data.readString();
                            int _arg1;
                            _arg1 = data.readInt();
                            onAppEnterBackground(_arg0, _arg1);
                            reply.writeNoException();
                            return true;
                        }
                        case TRANSACTION_onAppEnterForeground: {
                            data.enforceInterface(descriptor);
                            String _arg0 = data.readString();
                            int _arg1;
                            _arg1 = data.readInt();
                            onAppEnterForeground(_arg0, _arg1);
                            reply.writeNoException();
                            return true;
                        }
                        case TRANSACTION_onAppTerminated: {
                            data.enforceInterface(descriptor);
                            String _arg0 = data.readString();
                            int _arg1;
                            _arg1 = data.readInt();
                            onAppTerminated(_arg0, _arg1);
                            reply.writeNoException();
                            return true;
                        }
                        default: {
                            return super.onTransact(code, data, reply, flags);
                        }
                    }
                } else {
                    // A query for the interface name gets the descriptor without any token check.
                    reply.writeString(descriptor);
                    return true;
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        /**
         * Installs the shared fallback. A second call after a successful one throws
         * IllegalStateException. Passing null sets nothing and returns false, so a later call with
         * a real implementation can still succeed.
         */
        public static boolean setDefaultImpl(IAppLifecycleRemoteListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has succeeded; while it is null, an unhandled
         * transaction falls through to readException.
         */
        public static IAppLifecycleRemoteListener getDefaultImpl() {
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
         * Registering this object under DESCRIPTOR is what lets asInterface skip the Proxy within
         * the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
    }

    /**
     * Do-nothing implementation: every callback ignores its arguments, and asBinder returns null,
     * so it has no binder to send to another process.
     */
    class Default implements IAppLifecycleRemoteListener {

        @Override
        public void onAppLaunched(String packageName, int userId) throws RuntimeException {

        }

        @Override
        public void onAppLaunchFailed(String packageName, int userId) throws RuntimeException {

        }

        @Override
        public void onAppEnterBackground(String packageName, int userId) throws RuntimeException {

        }

        @Override
        public void onAppEnterForeground(String packageName, int userId) throws RuntimeException {

        }

        @Override
        public void onAppTerminated(String packageName, int userId) throws RuntimeException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
