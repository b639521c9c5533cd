/*
 * Sends LSB payment outcomes through Binder to a listener in this process or another.
 * Stub.asInterface returns the local Stub or a Proxy around a remote binder. Proxy writes the
 * interface token, then each argument, and transacts with the code for the chosen method.
 * Stub.onTransact verifies the token, reads the arguments in the written order, calls the subclass
 * implementation and replies with no exception. The sender blocks until that call returns, and an
 * exception reported by the listener is rethrown on the sender's side.
 */
package com.pelnefen.sandbox.sdk.lsb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** A guest's listener for the result of an LSB payment. */
public interface ILSBPayRemoteListener extends IInterface {
    void onLSBPaySuccess(String cpOrderId, String huoOrderId) throws RemoteException;

    void onLSBPayCancelled(String cpOrderId) throws RemoteException;

    void onLSBPayFailed(String cpOrderId, String reason) throws RemoteException;

    abstract class Stub extends Binder implements ILSBPayRemoteListener {
        /**
         * Token written by Proxy and required by enforceInterface; a listener built with a
         * different string refuses every call.
         */
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.sdk.lsb.ILSBPayRemoteListener";

        /**
         * FIRST_CALL_TRANSACTION plus 0, 1 and 2 stand for success, cancelled and failed; this
         * numbering is the contract between both ends.
         */
        static final int TRANSACTION_onLSBPaySuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onLSBPayCancelled = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onLSBPayFailed = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Lets queryLocalInterface return this object, so a caller in the same process calls
            // it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out; a binder in this process yields the Stub itself, and any other
         * binder is wrapped in Proxy.
         */
        public static ILSBPayRemoteListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILSBPayRemoteListener) {
                return (ILSBPayRemoteListener) iin;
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
                // Replies to the framework's descriptor query without touching the listener.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onLSBPaySuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // The first string is the client order id and the second is the value sent as
                    // huoOrderId, matching Proxy's write order.
                    onLSBPaySuccess(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLSBPayCancelled: {
                    data.enforceInterface(DESCRIPTOR);
                    onLSBPayCancelled(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLSBPayFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    // Client order id, then reason; a null reason written by Proxy reads back as
                    // null.
                    onLSBPayFailed(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes outside these three go to Binder, which returns false for codes it does not
            // know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILSBPayRemoteListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onLSBPaySuccess(String cpOrderId, String huoOrderId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cpOrderId);
                    _data.writeString(huoOrderId);
                    // With flags 0 the transaction waits for the listener; readException rethrows
                    // anything it reported.
                    remote.transact(TRANSACTION_onLSBPaySuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Released in finally so a failed transact still returns both parcels to the
                    // pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLSBPayCancelled(String cpOrderId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cpOrderId);
                    remote.transact(TRANSACTION_onLSBPayCancelled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLSBPayFailed(String cpOrderId, String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cpOrderId);
                    _data.writeString(reason);
                    remote.transact(TRANSACTION_onLSBPayFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
