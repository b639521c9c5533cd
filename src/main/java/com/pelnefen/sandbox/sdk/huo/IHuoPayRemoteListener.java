/*
 * Carries payment outcomes over Android Binder to a listener that may run in another process. A
 * sender gets an IHuoPayRemoteListener from Stub.asInterface and calls one of the three result
 * methods. When the listener is remote, Proxy writes the interface token and the arguments into a
 * Parcel and sends them with a fixed transaction code. Stub.onTransact on the receiving side
 * checks the token, reads the arguments back in the same order and calls the subclass's method.
 * Each call waits for the listener to return, and an exception the listener reports is rethrown to
 * the sender.
 */
package com.pelnefen.sandbox.sdk.huo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** A guest's listener for the result of a Huo payment. */
public interface IHuoPayRemoteListener extends IInterface {
    void onHuoPaySuccess(String cpOrderId, String huoOrderId) throws RemoteException;

    void onHuoPayCancelled(String cpOrderId) throws RemoteException;

    void onHuoPayFailed(String cpOrderId, String reason) throws RemoteException;

    abstract class Stub extends Binder implements IHuoPayRemoteListener {
        /**
         * Written by Proxy as the interface token and checked by enforceInterface in onTransact;
         * both sides must carry the identical string, or each call is rejected.
         */
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.sdk.huo.IHuoPayRemoteListener";

        /**
         * The three codes are FIRST_CALL_TRANSACTION plus 0, 1 and 2; sender and receiver must
         * agree on them, so reordering changes which method a call reaches.
         */
        static final int TRANSACTION_onHuoPaySuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onHuoPayCancelled = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onHuoPayFailed = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface hand back this very object to
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local Stub is returned as is, so its calls skip parceling;
         * any other binder is wrapped in a Proxy.
         */
        public static IHuoPayRemoteListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IHuoPayRemoteListener) {
                return (IHuoPayRemoteListener) iin;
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
                case TRANSACTION_onHuoPaySuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the client order id, then the Huo order id, the order in which Proxy
                    // wrote them.
                    onHuoPaySuccess(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onHuoPayCancelled: {
                    data.enforceInterface(DESCRIPTOR);
                    onHuoPayCancelled(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onHuoPayFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    onHuoPayFailed(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Other codes go to Binder, which returns false for codes it does not handle.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHuoPayRemoteListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onHuoPaySuccess(String cpOrderId, String huoOrderId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cpOrderId);
                    _data.writeString(huoOrderId);
                    // Flag 0 makes the call synchronous, so the sender blocks until the listener
                    // finishes; readException then rethrows anything the listener side reported.
                    remote.transact(TRANSACTION_onHuoPaySuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Runs in finally so both pooled parcels are released even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onHuoPayCancelled(String cpOrderId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cpOrderId);
                    remote.transact(TRANSACTION_onHuoPayCancelled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onHuoPayFailed(String cpOrderId, String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cpOrderId);
                    _data.writeString(reason);
                    remote.transact(TRANSACTION_onHuoPayFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
