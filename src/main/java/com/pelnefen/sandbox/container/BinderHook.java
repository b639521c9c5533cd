package com.pelnefen.sandbox.container;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BinderHook extends IInterface {
    ComponentName getComponent();
    IBinder getBinder();
    public static abstract class Stub extends Binder implements BinderHook {
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.container.IBinderHook";
        static final int TRANSACTION_getComponent = 1;
        static final int TRANSACTION_getBinder = 2;
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static BinderHook asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof BinderHook) {
                return (BinderHook) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) {
            IBinder binder;
            ComponentName componentName;
            switch (i) {
                case TRANSACTION_getComponent:
                    parcel.enforceInterface(DESCRIPTOR);
                    componentName = getComponent();
                    parcel2.writeNoException();
                    if (componentName != null) {
                        parcel2.writeInt(1);
                        componentName.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getBinder:
                    parcel.enforceInterface(DESCRIPTOR);
                    binder = getBinder();
                    parcel2.writeNoException();
                    parcel2.writeStrongBinder(binder);
                    return true;
                case INTERFACE_TRANSACTION:
                    parcel2.writeString(DESCRIPTOR);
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

        private static class Proxy implements BinderHook {
            public static BinderHook sDefaultImpl;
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
            public ComponentName getComponent() {
                ComponentName componentName;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_getComponent, obtain, obtain2, 0) || getDefaultImpl() == null) {
                        obtain2.readException();
                        if (obtain2.readInt() != 0) {
                            componentName = ComponentName.CREATOR.createFromParcel(obtain2);
                        } else {
                            componentName = null;
                        }
                        return componentName;
                    }
                    ComponentName componentName2 = getDefaultImpl().getComponent();
                    return componentName2;
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public IBinder getBinder() {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_getBinder, obtain, obtain2, 0) || getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readStrongBinder();
                    }
                    return getDefaultImpl().getBinder();
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(BinderHook binderHook) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (binderHook == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = binderHook;
                return true;
            }
        }

        public static BinderHook getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    class EmptyBinderHook implements BinderHook {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IBinder getBinder() {
            return null;
        }

        @Override
        public ComponentName getComponent() {
            return null;
        }
    }
}
