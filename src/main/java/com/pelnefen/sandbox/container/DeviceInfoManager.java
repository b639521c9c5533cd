/*
 * Carries per-user device information, an LSBDeviceInfo keyed by an int user id, between processes
 * through a get call and a set call. The Stub side decodes each transaction in onTransact and
 * calls the subclass's getDeviceInfo or setDeviceInfo. The Proxy side writes the user id and an
 * optional LSBDeviceInfo in the same order, sends them with transact and reads the reply.
 * asInterface chooses between the local Stub and a Proxy, and a process-wide default
 * implementation can answer calls the remote side does not handle. EmptyDeviceInfoManager returns
 * null from getDeviceInfo and ignores setDeviceInfo.
 */
package com.pelnefen.sandbox.container;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pelnefen.sandbox.bean.LSBDeviceInfo;

public interface DeviceInfoManager extends IInterface {
    LSBDeviceInfo getDeviceInfo(int userId);
    void setDeviceInfo(int userId, LSBDeviceInfo deviceInfo);
    public static abstract class Stub extends Binder implements DeviceInfoManager {
        /**
         * Checked by enforceInterface for both transaction codes and used by attachInterface and
         * queryLocalInterface for same-process lookup.
         */
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.container.IDeviceInfoManager";
        static final int TRANSACTION_getDeviceInfo = 1;
        static final int TRANSACTION_setDeviceInfo = 2;
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static DeviceInfoManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof DeviceInfoManager) {
                return (DeviceInfoManager) iInterface;
            }
            // Remote binder: calls are parceled by Proxy and sent through transact.
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            LSBDeviceInfo result;
            LSBDeviceInfo info;
            switch (code) {
                case TRANSACTION_getDeviceInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // The user id is the only argument and is read right after the token, in the
                    // order Proxy.getDeviceInfo writes it.
                    result = getDeviceInfo(data.readInt());
                    reply.writeNoException();
                    // A null result becomes a single 0; otherwise 1 is followed by the
                    // LSBDeviceInfo fields. For example, if getDeviceInfo(5) returns null, the
                    // reply holds only the no-exception marker and a 0.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // Answers the descriptor query without enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setDeviceInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // The read order must mirror Proxy.setDeviceInfo: user id, presence flag, then
                    // the LSBDeviceInfo fields only when the flag is nonzero. Reading out of order
                    // would misparse the remaining bytes.
                    int userId = data.readInt();
                    if (data.readInt() != 0) {
                        info = LSBDeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }
                    setDeviceInfo(userId, info);
                    // setDeviceInfo returns nothing, so the reply carries only the no-exception
                    // marker that the proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                default:
                    try {
                        return super.onTransact(code, data, reply, flags);
                    } catch (RemoteException e) {
                        // rethrowUnchecked never returns; the throw keyword only satisfies flow
                        // analysis.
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
            // The erased cast lets the checked RemoteException leave methods that declare no
            // throws clause.
            throw (T) thrown;
        }

        private static class Proxy implements DeviceInfoManager {
            /**
             * Fallback used when transact returns false. It can be set at most once, through
             * setDefaultImpl.
             */
            public static DeviceInfoManager sDefaultImpl;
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
            public LSBDeviceInfo getDeviceInfo(int userId) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    // If the remote side does not handle the code and a fallback is set, the call
                    // goes to the fallback with the original Java arguments rather than the
                    // parcel.
                    if (this.mRemote.transact(TRANSACTION_getDeviceInfo, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        // Reads the presence flag written by onTransact: 0 gives null, nonzero is
                        // followed by the LSBDeviceInfo fields.
                        return _reply.readInt() != 0 ? LSBDeviceInfo.CREATOR.createFromParcel(_reply) : null;
                    }
                    return getDefaultImpl().getDeviceInfo(userId);
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDeviceInfo(int userId, LSBDeviceInfo deviceInfo) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    if (deviceInfo != null) {
                        _data.writeInt(1);
                        // Written with flags 0 rather than PARCELABLE_WRITE_RETURN_VALUE, because
                        // this is an argument, not a result.
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // An unhandled code with a fallback set passes the same arguments to the
                    // fallback. Otherwise readException surfaces any exception the remote
                    // implementation threw.
                    if (this.mRemote.transact(TRANSACTION_setDeviceInfo, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        getDefaultImpl().setDeviceInfo(userId, deviceInfo);
                    }
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    // Both pooled parcels are returned in finally, whether the call succeeds or
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Any call after a fallback is installed throws, even one with null. Before that, null
         * returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(DeviceInfoManager deviceInfoManager) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (deviceInfoManager == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = deviceInfoManager;
                return true;
            }
        }

        public static DeviceInfoManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * getDeviceInfo returns null for every user id, setDeviceInfo does nothing, and asBinder
     * returns null.
     */
    class EmptyDeviceInfoManager implements DeviceInfoManager{

        @Override
        public LSBDeviceInfo getDeviceInfo(int userId) {
            return null;
        }

        @Override
        public void setDeviceInfo(int userId, LSBDeviceInfo deviceInfo) {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
