/*
 * Delivers sign-in outcomes over Binder to a listener that may live in another process.
 * Stub.asInterface yields either the local Stub or a Proxy. Proxy packs the interface token and
 * the arguments into a Parcel, and Stub.onTransact on the other side checks the token and unpacks
 * them before calling the subclass. Success carries a HuoUserInfo, sent as a presence flag
 * followed by the object's own parcel fields, so a null user info arrives as null. Calls are
 * synchronous, and any exception the listener reports is rethrown to the caller.
 */
package com.pelnefen.sandbox.sdk.huo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** A guest's listener for the result of a Huo sign-in. */
public interface IHuoSignInRemoteListener extends IInterface {
    void onHuoSignInSuccess(HuoUserInfo userInfo) throws RemoteException;

    void onHuoSignInCancelled() throws RemoteException;

    void onHuoSignInFailed(String reason) throws RemoteException;

    abstract class Stub extends Binder implements IHuoSignInRemoteListener {
        /**
         * Must match on sender and receiver; enforceInterface rejects a parcel whose token
         * differs.
         */
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.sdk.huo.IHuoSignInRemoteListener";

        /**
         * Codes run from FIRST_CALL_TRANSACTION plus 0 to plus 2, in the order success, cancelled,
         * failed; both ends must share this numbering.
         */
        static final int TRANSACTION_onHuoSignInSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onHuoSignInCancelled = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onHuoSignInFailed = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local object when one is registered under DESCRIPTOR, and a
         * Proxy for a binder from another process.
         */
        public static IHuoSignInRemoteListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IHuoSignInRemoteListener) {
                return (IHuoSignInRemoteListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onHuoSignInSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 0 means Proxy sent null; any other value means a
                    // HuoUserInfo follows, and its CREATOR reads it from the rest of the parcel.
                    onHuoSignInSuccess(data.readInt() != 0 ? HuoUserInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onHuoSignInCancelled: {
                    data.enforceInterface(DESCRIPTOR);
                    onHuoSignInCancelled();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onHuoSignInFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    onHuoSignInFailed(data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHuoSignInRemoteListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onHuoSignInSuccess(HuoUserInfo userInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the user info fields, or only 0 for null, which is the
                    // flag onTransact checks first.
                    if (userInfo != null) {
                        _data.writeInt(1);
                        userInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 waits for the listener; readException turns an error it reported back
                    // into an exception here.
                    remote.transact(TRANSACTION_onHuoSignInSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels are released on every path.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onHuoSignInCancelled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the cancel call carries no arguments.
                    remote.transact(TRANSACTION_onHuoSignInCancelled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onHuoSignInFailed(String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(reason);
                    remote.transact(TRANSACTION_onHuoSignInFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
