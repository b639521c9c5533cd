package com.pelnefen.sandbox.container;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.pelnefen.sandbox.tools.SdkCheck;

import java.util.List;

public interface JobScheduler extends IInterface {
    int schedule(JobInfo jobInfo);
    void cancel(int i);
    void cancelAll();
    List<JobInfo> getAllPendingJobs();
    int enqueue(JobInfo jobInfo, JobWorkItem jobWorkItem);
    JobInfo getPendingJob(int i);
    public static abstract class Stub extends Binder implements JobScheduler {
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.container.IJobScheduler";
        static final int TRANSACTION_cancel = 2;
        static final int TRANSACTION_cancelAll = 3;
        static final int TRANSACTION_enqueue = 5;
        static final int TRANSACTION_getAllPendingJobs = 4;
        static final int TRANSACTION_getPendingJob = 6;
        static final int TRANSACTION_schedule = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static JobScheduler asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof JobScheduler) {
                return (JobScheduler) iInterface;
            }
            return new JobScheduler.Stub.Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) {
            int schedule;
            List<JobInfo> allPendingJobs;
            JobInfo jobInfo;
            JobWorkItem jobWorkItem;
            JobInfo jobInfo2;
            switch (i) {
                case TRANSACTION_schedule:
                    parcel.enforceInterface(DESCRIPTOR);
                    schedule = schedule(parcel.readInt() != 0 ? JobInfo.CREATOR.createFromParcel(parcel) : null);
                    parcel2.writeNoException();
                    parcel2.writeInt(schedule);
                    return true;
                case TRANSACTION_cancel:
                    parcel.enforceInterface(DESCRIPTOR);
                    cancel(parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_cancelAll:
                    parcel.enforceInterface(DESCRIPTOR);
                    cancelAll();
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_getAllPendingJobs:
                    parcel.enforceInterface(DESCRIPTOR);
                    allPendingJobs = getAllPendingJobs();
                    parcel2.writeNoException();
                    parcel2.writeTypedList(allPendingJobs);
                    return true;
                case TRANSACTION_enqueue:
                    parcel.enforceInterface(DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        jobInfo = JobInfo.CREATOR.createFromParcel(parcel);
                    } else {
                        jobInfo = null;
                    }
                    if (parcel.readInt() != 0 && SdkCheck.isSupported()) {
                        jobWorkItem = JobWorkItem.CREATOR.createFromParcel(parcel);
                    } else {
                        jobWorkItem = null;
                    }
                    schedule = enqueue(jobInfo, jobWorkItem);
                    parcel2.writeNoException();
                    parcel2.writeInt(schedule);
                    return true;
                case TRANSACTION_getPendingJob:
                    parcel.enforceInterface(DESCRIPTOR);
                    jobInfo2 = getPendingJob(parcel.readInt());
                    parcel2.writeNoException();
                    if (jobInfo2 != null) {
                        parcel2.writeInt(TRANSACTION_schedule);
                        jobInfo2.writeToParcel(parcel2, TRANSACTION_schedule);
                    } else {
                        parcel2.writeInt(0);
                    }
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

        private static class Proxy implements JobScheduler {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return JobScheduler.Stub.DESCRIPTOR;
            }

            @Override
            public int schedule(JobInfo jobInfo) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(JobScheduler.Stub.DESCRIPTOR);
                    if (jobInfo != null) {
                        obtain.writeInt(JobScheduler.Stub.TRANSACTION_schedule);
                        jobInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    this.mRemote.transact(JobScheduler.Stub.TRANSACTION_schedule, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void cancel(int i) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(JobScheduler.Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    this.mRemote.transact(JobScheduler.Stub.TRANSACTION_cancel, obtain, obtain2, 0);
                    obtain2.readException();
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void cancelAll() {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(JobScheduler.Stub.DESCRIPTOR);
                    this.mRemote.transact(JobScheduler.Stub.TRANSACTION_cancelAll, obtain, obtain2, 0);
                    obtain2.readException();
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public List<JobInfo> getAllPendingJobs() {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(JobScheduler.Stub.DESCRIPTOR);
                    this.mRemote.transact(JobScheduler.Stub.TRANSACTION_getAllPendingJobs, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.createTypedArrayList(JobInfo.CREATOR);
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int enqueue(JobInfo jobInfo, JobWorkItem jobWorkItem) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(JobScheduler.Stub.DESCRIPTOR);
                    if (jobInfo != null) {
                        obtain.writeInt(JobScheduler.Stub.TRANSACTION_schedule);
                        jobInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (jobWorkItem != null) {
                        obtain.writeInt(JobScheduler.Stub.TRANSACTION_schedule);
                        jobWorkItem.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    this.mRemote.transact(JobScheduler.Stub.TRANSACTION_enqueue, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public JobInfo getPendingJob(int i) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(JobScheduler.Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    this.mRemote.transact(JobScheduler.Stub.TRANSACTION_getPendingJob, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0 ? JobInfo.CREATOR.createFromParcel(obtain2) : null;
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
