/*
 * Binder interface through which a caller asks a remote handler to act on three requests, each
 * naming a package and two of them carrying an optional parcelable object. Stub.asInterface gives
 * a caller either the local handler or a Proxy. The Proxy writes the interface token, the package
 * name and, where an object is passed, a presence int followed by the object's fields. On the
 * receiving side, Stub.onTransact reads those fields back in the same order and calls the abstract
 * method a subclass implements. A process-wide default implementation, settable once, stands in
 * when transact returns false.
 */
package com.pelnefen.sandbox.sdk;

import android.os.IBinder;

import com.pelnefen.sandbox.sdk.huo.HuoOrderInfo;
import com.pelnefen.sandbox.sdk.huo.HuoRoleInfo;

public interface ILSBSdkRequestRemoteHandler extends android.os.IInterface {
    void handleHuoSignIn(String packageName) throws android.os.RemoteException;

    void handleHuoPay(String packageName, HuoOrderInfo orderInfo) throws android.os.RemoteException;

    void handleSetHuoRoleInfo(String packageName, HuoRoleInfo roleInfo) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ILSBSdkRequestRemoteHandler {
        /**
         * Must be identical on both ends. Proxy writes it as the interface token, enforceInterface
         * in onTransact checks it, and INTERFACE_TRANSACTION replies with it.
         */
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.sdk.ILSBSdkRequestRemoteHandler";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when caller and handler share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Returns null for a null binder. If the binder is local and implements this interface,
         * the object itself is returned, so calls skip marshalling. Otherwise it returns a new
         * Proxy that sends each call across the binder.
         */
        public static ILSBSdkRequestRemoteHandler asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILSBSdkRequestRemoteHandler))) {
                return ((ILSBSdkRequestRemoteHandler) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Each case must read exactly what the matching Proxy method writes, in the same
            // order; reading one field out of step shifts every value after it.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_handleHuoSignIn: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.handleHuoSignIn(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_handleHuoPay: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    HuoOrderInfo _arg1;
                    // A 0 means the caller passed null, so the handler receives a null order; any
                    // other int means HuoOrderInfo fields follow.
                    if ((0 != data.readInt())) {
                        _arg1 = HuoOrderInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.handleHuoPay(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_handleSetHuoRoleInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    HuoRoleInfo _arg1;
                    // Same presence-flag rule as the order case: 0 yields a null role, and
                    // anything else means HuoRoleInfo fields follow.
                    if ((0 != data.readInt())) {
                        _arg1 = HuoRoleInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.handleSetHuoRoleInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, so reordering these constants changes the
         * protocol, and both ends have to change together.
         */
        static final int TRANSACTION_handleHuoSignIn = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_handleHuoPay = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_handleSetHuoRoleInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);

        private static class Proxy implements ILSBSdkRequestRemoteHandler {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void handleHuoSignIn(String packageName) throws android.os.RemoteException {
                // Both parcels come from Parcel's pool and are recycled in finally, so they are
                // released whether transact succeeds, returns early to the default implementation,
                // or throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Flags 0 makes this a blocking two-way call. A false result hands the call to
                    // the default implementation if one is set; if none is set, the reply is still
                    // read.
                    boolean _status = remote.transact(Stub.TRANSACTION_handleHuoSignIn, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().handleHuoSignIn(packageName);
                        return;
                    }
                    // Rethrows an exception recorded on the handler side; after writeNoException
                    // it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void handleHuoPay(String packageName, HuoOrderInfo orderInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Writes 1 followed by the order fields, or just 0 for null, matching the
                    // presence check in onTransact.
                    if (orderInfo != null) {
                        _data.writeInt(1);
                        orderInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_handleHuoPay, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().handleHuoPay(packageName, orderInfo);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void handleSetHuoRoleInfo(String packageName, HuoRoleInfo roleInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    if (roleInfo != null) {
                        _data.writeInt(1);
                        roleInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_handleSetHuoRoleInfo, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().handleSetHuoRoleInfo(packageName, roleInfo);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared by every Proxy instance and assigned only through setDefaultImpl.
             */
            public static ILSBSdkRequestRemoteHandler sDefaultImpl;
        }

        /**
         * Once a value is stored, any further call throws IllegalStateException, even with null.
         * Before that, null returns false and stores nothing, while a non-null impl is stored and
         * returns true.
         */
        public static boolean setDefaultImpl(ILSBSdkRequestRemoteHandler impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ILSBSdkRequestRemoteHandler getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation whose asBinder returns null; as a member of an interface, the class is
     * implicitly public and static.
     */
    public class Default implements ILSBSdkRequestRemoteHandler {
        @Override
        public void handleHuoSignIn(String packageName) throws android.os.RemoteException {

        }

        @Override
        public void handleHuoPay(String packageName, HuoOrderInfo orderInfo) throws android.os.RemoteException {

        }

        @Override
        public void handleSetHuoRoleInfo(String packageName, HuoRoleInfo roleInfo) throws android.os.RemoteException {

        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
