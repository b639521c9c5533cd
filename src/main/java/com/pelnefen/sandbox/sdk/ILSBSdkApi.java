/*
 * Defines a Binder interface in the AIDL shape. Callers get an ILSBSdkApi from Stub.asInterface:
 * the object itself in the same process, otherwise a Proxy that packs each call into a Parcel. In
 * the serving process, Stub.onTransact unpacks the call by transaction code and invokes the
 * matching method of the concrete subclass. Every call blocks the caller, and any exception
 * recorded in the reply is rethrown on the caller. Parcelable arguments travel behind a 0/1
 * presence flag, and callback interfaces travel as strong binders.
 */
package com.pelnefen.sandbox.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.pelnefen.sandbox.sdk.huo.HuoOrderInfo;
import com.pelnefen.sandbox.sdk.huo.HuoRoleInfo;
import com.pelnefen.sandbox.sdk.huo.HuoUserInfo;
import com.pelnefen.sandbox.sdk.huo.IHuoPayRemoteListener;
import com.pelnefen.sandbox.sdk.huo.IHuoSignInRemoteListener;
import com.pelnefen.sandbox.sdk.lsb.ILSBPayRemoteListener;
import com.pelnefen.sandbox.sdk.lsb.ILSBSignInRemoteListener;
import com.pelnefen.sandbox.sdk.lsb.LSBOrderInfo;
import com.pelnefen.sandbox.sdk.lsb.LSBRoleInfo;

/** Sign-in and pay bridge between the guests (start, add listeners) and the host (handler, notify). */
public interface ILSBSdkApi extends IInterface {
    /**
     * A null handler crosses as a null binder and reaches the implementation as null, because
     * Stub.asInterface returns null for it.
     */
    void setSdkRequestHandler(ILSBSdkRequestRemoteHandler requestHandler) throws RemoteException;

    /**
     * Sends only the tag; like every method here it blocks the caller until the serving
     * implementation returns.
     */
    void startHuoSignIn(String tag) throws RemoteException;

    /**
     * The listener crosses as a binder, so in another process the implementation receives a Proxy
     * and its callbacks travel back to the listener's own process.
     */
    void addHuoSignInListener(IHuoSignInRemoteListener listener) throws RemoteException;

    /**
     * userInfo may be null; the Proxy then sends a 0 flag instead of the object.
     */
    void notifyHuoSignInSuccess(HuoUserInfo userInfo) throws RemoteException;

    void notifyHuoSignInCancelled() throws RemoteException;

    void notifyHuoSignInFailed(String reason) throws RemoteException;

    /**
     * Wire order is the tag, then a 0/1 flag, then the role info if the flag is 1.
     */
    void setHuoRoleInfo(String tag, HuoRoleInfo roleInfo) throws RemoteException;

    /**
     * orderInfo may be null and is sent behind the same 0/1 flag as role info.
     */
    void startHuoPay(String tag, HuoOrderInfo orderInfo) throws RemoteException;

    /**
     * Registers a pay listener by binder, like addHuoSignInListener.
     */
    void addHuoPayListener(IHuoPayRemoteListener listener) throws RemoteException;

    /**
     * Both ids are strings written cpOrderId first; swapping the order on one side only would swap
     * the values without any error.
     */
    void notifyHuoPaySuccess(String cpOrderId, String huoOrderId) throws RemoteException;

    void notifyHuoPayCancelled(String cpOrderId) throws RemoteException;

    /**
     * cpOrderId is written before reason; both may be null.
     */
    void notifyHuoPayFailed(String cpOrderId, String reason) throws RemoteException;

    /**
     * Same one-string request as startHuoSignIn, under its own code.
     */
    void startLSBSignIn(String tag) throws RemoteException;

    void addLSBSignInListener(ILSBSignInRemoteListener listener) throws RemoteException;

    void setLSBRoleInfo(String tag, LSBRoleInfo roleInfo) throws RemoteException;

    /**
     * LSBOrderInfo is flagged and parcelled like HuoOrderInfo.
     */
    void startLSBPay(String tag, LSBOrderInfo orderInfo) throws RemoteException;

    void addLSBPayListener(ILSBPayRemoteListener listener) throws RemoteException;

    /**
     * The only method that returns a value: a string read from the reply after the exception
     * marker.
     */
    String getChannelId() throws RemoteException;

    /**
     * Serving-side base: a subclass supplies the method bodies and, being a Binder, can be passed
     * to other processes, whose calls arrive through onTransact.
     */
    abstract class Stub extends Binder implements ILSBSdkApi {
        /**
         * Written at the head of every request and checked by enforceInterface, and also the key
         * for queryLocalInterface, so both processes must use the identical string.
         */
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.sdk.ILSBSdkApi";

        /**
         * Codes are positions counted from FIRST_CALL_TRANSACTION, so startHuoSignIn is
         * FIRST_CALL_TRANSACTION + 1. Proxy and onTransact in both processes must agree, so
         * inserting a method mid-list shifts every later code.
         */
        static final int TRANSACTION_setSdkRequestHandler = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_startHuoSignIn = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_addHuoSignInListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_notifyHuoSignInSuccess = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_notifyHuoSignInCancelled = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_notifyHuoSignInFailed = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setHuoRoleInfo = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_startHuoPay = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_addHuoPayListener = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_notifyHuoPaySuccess = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_notifyHuoPayCancelled = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_notifyHuoPayFailed = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_startLSBSignIn = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_addLSBSignInListener = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setLSBRoleInfo = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_startLSBPay = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_addLSBPayListener = IBinder.FIRST_CALL_TRANSACTION + 16;
        /**
         * Highest code in use, at offset 17; any other code falls through the switch to Binder's
         * default handling.
         */
        static final int TRANSACTION_getChannelId = IBinder.FIRST_CALL_TRANSACTION + 17;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface in the same process gets
            // it back without marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself for a local binder, and otherwise a
         * new Proxy that marshals each call.
         */
        public static ILSBSdkApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Only a binder that called attachInterface in this process answers here; a binder
            // from another process yields null and is wrapped below.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILSBSdkApi) {
                return (ILSBSdkApi) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder, whereas Proxy.asBinder returns the remote binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query is answered before the switch and carries no
            // interface token to check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_setSdkRequestHandler: {
                    // Reads the token the Proxy wrote first and throws SecurityException if it
                    // differs from DESCRIPTOR; this also moves the read position to the arguments.
                    data.enforceInterface(DESCRIPTOR);
                    setSdkRequestHandler(ILSBSdkRequestRemoteHandler.Stub.asInterface(data.readStrongBinder()));
                    // Written only after the method returns; Proxy.readException on the caller
                    // side reads this marker before anything else in the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startHuoSignIn: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in exactly the order the Proxy wrote them, since a Parcel
                    // carries no field names.
                    startHuoSignIn(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addHuoSignInListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The incoming binder becomes a listener through its own Stub.asInterface,
                    // which wraps a remote binder in that listener's Proxy.
                    addHuoSignInListener(IHuoSignInRemoteListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyHuoSignInSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 flag yields null; a nonzero flag means the CREATOR rebuilds the object
                    // from the bytes writeToParcel produced.
                    notifyHuoSignInSuccess(data.readInt() != 0 ? HuoUserInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyHuoSignInCancelled: {
                    data.enforceInterface(DESCRIPTOR);
                    // Nothing follows the token for this code.
                    notifyHuoSignInCancelled();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyHuoSignInFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    notifyHuoSignInFailed(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setHuoRoleInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the tag is read before the flag,
                    // matching the write order in Proxy.setHuoRoleInfo.
                    setHuoRoleInfo(data.readString(), data.readInt() != 0 ? HuoRoleInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startHuoPay: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout as setHuoRoleInfo: tag, flag, then the order if the flag is
                    // nonzero.
                    startHuoPay(data.readString(), data.readInt() != 0 ? HuoOrderInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addHuoPayListener: {
                    data.enforceInterface(DESCRIPTOR);
                    addHuoPayListener(IHuoPayRemoteListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyHuoPaySuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Left-to-right evaluation reads cpOrderId first and huoOrderId second, as the
                    // Proxy wrote them.
                    notifyHuoPaySuccess(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyHuoPayCancelled: {
                    data.enforceInterface(DESCRIPTOR);
                    notifyHuoPayCancelled(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyHuoPayFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    // cpOrderId is read before the reason, matching the Proxy.
                    notifyHuoPayFailed(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startLSBSignIn: {
                    data.enforceInterface(DESCRIPTOR);
                    // startLSBSignIn takes just the tag, like startHuoSignIn.
                    startLSBSignIn(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addLSBSignInListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same listener unwrapping as for the Huo sign-in listener.
                    addLSBSignInListener(ILSBSignInRemoteListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLSBRoleInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // LSB role info uses the same tag, flag and object layout as the Huo variant.
                    setLSBRoleInfo(data.readString(), data.readInt() != 0 ? LSBRoleInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startLSBPay: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null orderInfo arrives when the caller sent a 0 flag.
                    startLSBPay(data.readString(), data.readInt() != 0 ? LSBOrderInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addLSBPayListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // As with the other registrations, a null binder becomes a null listener.
                    addLSBPayListener(ILSBPayRemoteListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getChannelId: {
                    data.enforceInterface(DESCRIPTOR);
                    // The result goes after writeNoException because the Proxy reads the exception
                    // marker first and then the string.
                    String _result = getChannelId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Unknown codes fall back to Binder, which handles the framework's built-in
            // transactions and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Caller-side implementation: each method packs its arguments, makes one blocking transact
         * on the remote binder and unpacks the reply.
         */
        private static class Proxy implements ILSBSdkApi {
            /**
             * The binder every request is sent through; the Proxy keeps no other state.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setSdkRequestHandler(ILSBSdkRequestRemoteHandler requestHandler) throws RemoteException {
                // Both parcels come from the shared pool and go back to it in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null handler is still written, as a null binder, so the argument position
                    // stays fixed.
                    _data.writeStrongBinder(requestHandler != null ? requestHandler.asBinder() : null);
                    // Flags 0 makes this a blocking call that returns after the serving side has
                    // run the method and filled _reply.
                    remote.transact(TRANSACTION_setSdkRequestHandler, _data, _reply, 0);
                    // Throws here, on the caller's thread, any exception the serving side recorded
                    // in the reply.
                    _reply.readException();
                } finally {
                    // The reply is recycled before the request; neither is touched after finally.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startHuoSignIn(String tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null tag is allowed: writeString encodes null and readString on the other
                    // side returns null.
                    _data.writeString(tag);
                    remote.transact(TRANSACTION_startHuoSignIn, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addHuoSignInListener(IHuoSignInRemoteListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the listener's binder crosses; the listener object itself stays in this
                    // process.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_addHuoSignInListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyHuoSignInSuccess(HuoUserInfo userInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1 flag precedes the object so that onTransact knows whether to call the
                    // CREATOR.
                    if (userInfo != null) {
                        _data.writeInt(1);
                        userInfo.writeToParcel(_data, 0);
                    } else {
                        // A lone 0 stands for null, and no object bytes follow.
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_notifyHuoSignInSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyHuoSignInCancelled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent.
                    remote.transact(TRANSACTION_notifyHuoSignInCancelled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyHuoSignInFailed(String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // reason may be null; it arrives as null.
                    _data.writeString(reason);
                    remote.transact(TRANSACTION_notifyHuoSignInFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setHuoRoleInfo(String tag, HuoRoleInfo roleInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The tag is written before the flag, the order in which onTransact reads.
                    _data.writeString(tag);
                    if (roleInfo != null) {
                        _data.writeInt(1);
                        roleInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_setHuoRoleInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startHuoPay(String tag, HuoOrderInfo orderInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    // Same flag-then-object encoding as the role info.
                    if (orderInfo != null) {
                        _data.writeInt(1);
                        orderInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_startHuoPay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addHuoPayListener(IHuoPayRemoteListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_addHuoPayListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyHuoPaySuccess(String cpOrderId, String huoOrderId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cpOrderId);
                    // huoOrderId goes second, and onTransact reads it second.
                    _data.writeString(huoOrderId);
                    remote.transact(TRANSACTION_notifyHuoPaySuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyHuoPayCancelled(String cpOrderId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cpOrderId);
                    remote.transact(TRANSACTION_notifyHuoPayCancelled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyHuoPayFailed(String cpOrderId, String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // cpOrderId, then reason, matching the read order in onTransact.
                    _data.writeString(cpOrderId);
                    _data.writeString(reason);
                    remote.transact(TRANSACTION_notifyHuoPayFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startLSBSignIn(String tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    remote.transact(TRANSACTION_startLSBSignIn, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addLSBSignInListener(ILSBSignInRemoteListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same binder encoding as the other listener registrations; null is sent as a
                    // null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_addLSBSignInListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLSBRoleInfo(String tag, LSBRoleInfo roleInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    // LSB role info follows the Huo layout: tag, flag, then the object.
                    if (roleInfo != null) {
                        _data.writeInt(1);
                        roleInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_setLSBRoleInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startLSBPay(String tag, LSBOrderInfo orderInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    // A null orderInfo is sent as a 0 flag with no object bytes.
                    if (orderInfo != null) {
                        _data.writeInt(1);
                        orderInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_startLSBPay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addLSBPayListener(ILSBPayRemoteListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_addLSBPayListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getChannelId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token; the result comes back in _reply.
                    remote.transact(TRANSACTION_getChannelId, _data, _reply, 0);
                    _reply.readException();
                    // The string is read inside try, before finally recycles _reply to the pool.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
