/*
 * Passes LSB sign-in outcomes across a Binder boundary to a listener that may sit in another
 * process. Callers get the listener from Stub.asInterface, which returns the local Stub directly
 * or wraps a remote binder in Proxy. Proxy writes the interface token and any argument into a
 * Parcel; Stub.onTransact checks the token, rebuilds the arguments and calls the subclass. An
 * LSBUserInfo travels as an int flag followed by its fields, so null is carried as a lone 0. Each
 * call is synchronous and rethrows the listener's reported exception.
 */
package com.pelnefen.sandbox.sdk.lsb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** A guest's listener for the result of an LSB sign-in. */
public interface ILSBSignInRemoteListener extends IInterface {
    void onLSBSignInSuccess(LSBUserInfo userInfo) throws RemoteException;

    void onLSBSignInCancelled() throws RemoteException;

    void onLSBSignInFailed(String reason) throws RemoteException;

    abstract class Stub extends Binder implements ILSBSignInRemoteListener {
        /**
         * The same string must be written by Proxy and expected by onTransact, or enforceInterface
         * throws.
         */
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.sdk.lsb.ILSBSignInRemoteListener";

        /**
         * Success, cancelled and failed map to FIRST_CALL_TRANSACTION plus 0, 1 and 2; changing
         * the order breaks older peers.
         */
        static final int TRANSACTION_onLSBSignInSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onLSBSignInCancelled = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onLSBSignInFailed = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for null, the Stub itself when it lives in this process, and otherwise a new
         * Proxy.
         */
        public static ILSBSignInRemoteListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILSBSignInRemoteListener) {
                return (ILSBSignInRemoteListener) iin;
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
                case TRANSACTION_onLSBSignInSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // A nonzero flag means an LSBUserInfo follows and is rebuilt by its CREATOR; 0
                    // yields null.
                    onLSBSignInSuccess(data.readInt() != 0 ? LSBUserInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLSBSignInCancelled: {
                    data.enforceInterface(DESCRIPTOR);
                    onLSBSignInCancelled();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLSBSignInFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    onLSBSignInFailed(data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Anything else is left to Binder's own onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILSBSignInRemoteListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onLSBSignInSuccess(LSBUserInfo userInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1 or 0 flag tells onTransact whether user info fields follow.
                    if (userInfo != null) {
                        _data.writeInt(1);
                        userInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Blocks until the listener returns, because flags are 0; readException
                    // surfaces its error here.
                    remote.transact(TRANSACTION_onLSBSignInSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // In finally so both parcels are recycled even when the call fails.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLSBSignInCancelled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Nothing but the token is written, since the cancel call takes no arguments.
                    remote.transact(TRANSACTION_onLSBSignInCancelled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLSBSignInFailed(String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(reason);
                    remote.transact(TRANSACTION_onLSBSignInFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
