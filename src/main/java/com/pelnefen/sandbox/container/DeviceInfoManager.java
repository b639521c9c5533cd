package com.pelnefen.sandbox.container;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.pelnefen.sandbox.bean.LSBDeviceInfo;

public interface DeviceInfoManager extends IInterface {
    LSBDeviceInfo getDeviceInfo(int i);
    void setDeviceInfo(int i, LSBDeviceInfo lsbDeviceInfo);
    public static abstract class Stub extends Binder implements DeviceInfoManager {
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
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) {
            LSBDeviceInfo info2;
            LSBDeviceInfo info;
            switch (i) {
                case TRANSACTION_getDeviceInfo:
                    parcel.enforceInterface(DESCRIPTOR);
                    info2 = getDeviceInfo(parcel.readInt());
                    parcel2.writeNoException();
                    if (info2 != null) {
                        parcel2.writeInt(TRANSACTION_getDeviceInfo);
                        info2.writeToParcel(parcel2, TRANSACTION_getDeviceInfo);
                    } else {
                        parcel2.writeInt(0);
                    }
                    return true;
                case INTERFACE_TRANSACTION:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setDeviceInfo:
                    parcel.enforceInterface(DESCRIPTOR);
                    int readInt = parcel.readInt();
                    if (parcel.readInt() != 0) {
                        info = LSBDeviceInfo.CREATOR.createFromParcel(parcel);
                    } else {
                        info = null;
                    }
                    setDeviceInfo(readInt, info);
                    parcel2.writeNoException();
                    return true;
                default:
                    try {
                        return super.onTransact(i, parcel, parcel2, i2);
                    } catch (RemoteException e) {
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
            throw (T) thrown;
        }

        private static class Proxy implements DeviceInfoManager {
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
            public LSBDeviceInfo getDeviceInfo(int i) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(i);
                    if (this.mRemote.transact(TRANSACTION_getDeviceInfo, obtain, obtain2, 0) || getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readInt() != 0 ? LSBDeviceInfo.CREATOR.createFromParcel(obtain2) : null;
                    }
                    LSBDeviceInfo deviceInfo = getDefaultImpl().getDeviceInfo(i);
                    return deviceInfo;
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setDeviceInfo(int i, LSBDeviceInfo lSBDeviceInfo) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(i);
                    if (lSBDeviceInfo != null) {
                        obtain.writeInt(TRANSACTION_getDeviceInfo);
                        lSBDeviceInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_setDeviceInfo, obtain, obtain2, 0) || getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        getDefaultImpl().setDeviceInfo(i, lSBDeviceInfo);
                    }
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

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
