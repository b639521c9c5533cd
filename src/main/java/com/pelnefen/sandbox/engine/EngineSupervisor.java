package com.pelnefen.sandbox.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 引擎监督进程的 Binder 接口
 */
public interface EngineSupervisor extends IInterface {

    boolean relaunchApp(String pkg, int userId);

    public static abstract class EngineSupervisorStub extends Binder implements EngineSupervisor {
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.engine.IEngineSupervisor";
        static final int TRANSACTION_relaunchApp = 1;

        public EngineSupervisorStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static EngineSupervisor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof EngineSupervisor) ? (EngineSupervisor) iin : new EngineSupervisor.EngineSupervisorStub.EngineSupervisorProxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_relaunchApp:
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.relaunchApp( data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static boolean setDefaultImpl(EngineSupervisor imp) {
            if (EngineSupervisor.EngineSupervisorStub.EngineSupervisorProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (imp != null) {
                EngineSupervisor.EngineSupervisorStub.EngineSupervisorProxy.sDefaultImpl = imp;
                return true;
            }

            return false;
        }

        public static EngineSupervisor getDefaultImpl() {
            return EngineSupervisor.EngineSupervisorStub.EngineSupervisorProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class EngineSupervisorProxy implements EngineSupervisor {
            public static EngineSupervisor sDefaultImpl;
            private IBinder remote;

            EngineSupervisorProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean relaunchApp(String pkg, int userId) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(userId);
                    if (!this.remote.transact(TRANSACTION_relaunchApp, _data, _reply, 0) && EngineSupervisor.EngineSupervisorStub.getDefaultImpl() != null) {
                        return EngineSupervisor.EngineSupervisorStub.getDefaultImpl().relaunchApp(pkg, userId);
                    }

                    _reply.readException();
                    return _reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            // 不包装地重新抛出受检异常
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    class NoOpEngineSupervisor implements EngineSupervisor {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean relaunchApp(String pkg, int userId) {
            return false;
        }

    }
}
