/*
 * Defines a Binder callback that reports installs and uninstalls, both with and without a user id,
 * and install progress as a package name plus an int. Callers get an implementation from
 * Stub.asInterface: either the local Stub itself or a Proxy that writes each call into a Parcel
 * under a numbered transaction code. Stub.onTransact on the receiving side checks the interface
 * token, reads the arguments in the order the Proxy wrote them and calls the subclass. All proxies
 * share one static fallback, installed once through setDefaultImpl and used only when a
 * transaction goes unhandled.
 */
package com.pelnefen.sandbox.container.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/** @noinspection ALL*/
public interface IAppObserver extends IInterface {
    /**
     * Receiving-side base: a subclass implements the five callbacks, and this class decodes
     * transactions into calls on them.
     */
    abstract class Stub extends Binder implements IAppObserver {
        /**
         * Codes 1 to 5 select the callback on the wire. Proxy and onTransact must use the same
         * number for each method, or calls land in the wrong callback.
         */
        static final int TRANSACTION_onAppInstalled = 1;
        static final int TRANSACTION_onAppUninstalled = 2;
        static final int TRANSACTION_onAppInstalledAsUser = 3;
        static final int TRANSACTION_onAppUninstalledAsUser = 4;
        static final int TRANSACTION_onAppInstallProgress = 5;
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.container.interfaces.IAppObserver";

        /**
         * This class implements the service interface.
         **/
        private static class Proxy implements IAppObserver {
            /**
             * Process-wide fallback shared by every proxy of this interface, consulted only when
             * transact returns false.
             */
            public static IAppObserver sDefaultImpl;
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
             * Writes the token and the package name, then makes a blocking transaction. If it is
             * not handled and a fallback exists, the fallback gets the call instead; otherwise
             * readException rethrows an exception recorded by the remote side.
             */
            public void onAppInstalled(String packageName) throws RuntimeException {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(packageName);
                        boolean status = mRemote.transact(TRANSACTION_onAppInstalled, data, reply, 0);
                        if (status == false) {
                            if (getDefaultImpl() != null) {
                                getDefaultImpl().onAppInstalled(packageName);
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

            public void onAppUninstalled(String packageName) throws RuntimeException {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(packageName);
                        boolean status = mRemote.transact(TRANSACTION_onAppUninstalled, data, reply, 0);
                        if (status == false) {
                            if (getDefaultImpl() != null) {
                                getDefaultImpl().onAppUninstalled(packageName);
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
             * Unlike the other calls, the user id is written before the package name. For example,
             * onAppInstalledAsUser(10, name) produces the token, then 10, then the string. The
             * receiver must read the int first, or readInt would consume the string's data and the
             * callback would get the wrong values.
             */
            public void onAppInstalledAsUser(int userId, String packageName) throws RuntimeException {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeInt(userId);
                        data.writeString(packageName);
                        boolean status = mRemote.transact(TRANSACTION_onAppInstalledAsUser, data, reply, 0);
                        if (status == false) {
                            if (getDefaultImpl() != null) {
                                getDefaultImpl().onAppInstalledAsUser(userId, packageName);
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

            public void onAppUninstalledAsUser(int userId, String packageName) throws RuntimeException {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeInt(userId);
                        data.writeString(packageName);
                        boolean status = mRemote.transact(TRANSACTION_onAppUninstalledAsUser, data, reply, 0);
                        if (status == false) {
                            if (getDefaultImpl() != null) {
                                getDefaultImpl().onAppUninstalledAsUser(userId, packageName);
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
             * Package name first, then the progress int. The value is passed through unchanged,
             * and no range is checked on either side.
             */
            public void onAppInstallProgress(String packageName, int progress) throws RuntimeException {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(packageName);
                        data.writeInt(progress);
                        boolean status = mRemote.transact(TRANSACTION_onAppInstallProgress, data, reply, 0);
                        if (status == false) {
                            if (getDefaultImpl() != null) {
                                getDefaultImpl().onAppInstallProgress(packageName, progress);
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
         * Null gives null. A Stub living in this process is found through queryLocalInterface and
         * returned directly. Any other binder gets a new Proxy, so two calls with the same remote
         * binder give two distinct proxies.
         */
        public static IAppObserver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAppObserver) {
                return (IAppObserver) iin;
            }
            return new Proxy(binder);
        }

        /**
         * Each known code passes enforceInterface, reads its arguments, calls the subclass method
         * and writes a no-exception header. INTERFACE_TRANSACTION returns the descriptor instead.
         * Unknown codes are left to Binder.onTransact, whose false result makes the caller's Proxy
         * try the fallback.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RuntimeException {
            try {
                String descriptor = DESCRIPTOR;
                if (code != INTERFACE_TRANSACTION) {
                    switch (code) {
                        case TRANSACTION_onAppInstalled: {
                            data.enforceInterface(descriptor);
                            String _arg0 = data.readString();
                            onAppInstalled(_arg0);
                            reply.writeNoException();
                            return true;
                        }
                        case TRANSACTION_onAppUninstalled: {
                            data.enforceInterface(descriptor);
                            String _arg0 = data.readString();
                            onAppUninstalled(_arg0);
                            reply.writeNoException();
                            return true;
                        }
                        case TRANSACTION_onAppInstalledAsUser: {
                            data.enforceInterface(descriptor);
                            // Mirrors the Proxy's int-then-string order for the per-user variants;
                            // the plain and progress cases read the string first.
                            int _arg0 = data.readInt();
                            String _arg1 = data.readString();
                            onAppInstalledAsUser(_arg0, _arg1);
                            reply.writeNoException();
                            return true;
                        }
                        case TRANSACTION_onAppUninstalledAsUser: {
                            data.enforceInterface(descriptor);
                            int _arg0 = data.readInt();
                            String _arg1 = data.readString();
                            onAppUninstalledAsUser(_arg0, _arg1);
                            reply.writeNoException();
                            return true;
                        }
                        case TRANSACTION_onAppInstallProgress: {
                            data.enforceInterface(descriptor);
                            String _arg0 = data.readString();
                            int _arg1;
                            _arg1 = data.readInt();
                            onAppInstallProgress(_arg0, _arg1);
                            reply.writeNoException();
                            return true;
                        }
                        default: {
                            return super.onTransact(code, data, reply, flags);
                        }
                    }
                } else {
                    // Answers a request for the interface name without checking a token.
                    reply.writeString(descriptor);
                    return true;
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        /**
         * Sets the shared fallback at most once: a second call after success throws
         * IllegalStateException. A null argument leaves it unset and returns false.
         */
        public static boolean setDefaultImpl(IAppObserver impl) {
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
         * Null until setDefaultImpl succeeds.
         */
        public static IAppObserver getDefaultImpl() {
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
         * Registering under DESCRIPTOR lets queryLocalInterface return this object, so
         * same-process callers bypass parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
    }

    /**
     * No-op implementation: all callbacks do nothing, and asBinder returns null.
     */
    class Default implements IAppObserver {

        @Override
        public void onAppInstalled(String packageName) throws RuntimeException {

        }

        @Override
        public void onAppUninstalled(String packageName) throws RuntimeException {

        }

        @Override
        public void onAppInstalledAsUser(int userId, String packageName) throws RuntimeException {

        }

        @Override
        public void onAppUninstalledAsUser(int userId, String packageName) throws RuntimeException {

        }

        @Override
        public void onAppInstallProgress(String packageName, int progress) throws RuntimeException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * The callback methods that the Proxy forwards and onTransact dispatches to. The AsUser pair
     * take the user id first, matching their order on the wire.
     */
    void onAppInstalled(String packageName) throws RuntimeException;

    void onAppUninstalled(String packageName) throws RuntimeException;

    void onAppInstalledAsUser(int userId, String packageName) throws RuntimeException;

    void onAppUninstalledAsUser(int userId, String packageName) throws RuntimeException;

    void onAppInstallProgress(String packageName, int progress) throws RuntimeException;
}
