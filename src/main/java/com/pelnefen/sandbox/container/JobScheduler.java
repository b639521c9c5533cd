/*
 * Carries a job-scheduling API between processes: schedule, cancel one job, cancel all, list
 * pending jobs, enqueue a job with a work item, and look up one pending job. It uses the platform
 * JobInfo and JobWorkItem parcelables. A Stub subclass receives each call in onTransact, which
 * checks the interface token, unmarshals arguments in a fixed order, calls the matching method and
 * writes the result after the no-exception marker. Proxy writes the same fields in the same order,
 * calls transact and reads the reply. This Proxy has no default-implementation fallback, so every
 * call relies on the remote Stub. asInterface still returns the local Stub to same-process
 * callers.
 */
package com.pelnefen.sandbox.container;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pelnefen.sandbox.tools.SdkCheck;

import java.util.List;

public interface JobScheduler extends IInterface {
    int schedule(JobInfo jobInfo);
    void cancel(int jobId);
    void cancelAll();
    List<JobInfo> getAllPendingJobs();
    int enqueue(JobInfo jobInfo, JobWorkItem jobWorkItem);
    JobInfo getPendingJob(int jobId);
    public static abstract class Stub extends Binder implements JobScheduler {
        /**
         * Checked by enforceInterface in every method case and used for same-process lookup
         * through attachInterface and queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.container.IJobScheduler";
        /**
         * The constants are listed out of numeric order. schedule is 1, cancel 2, cancelAll 3,
         * getAllPendingJobs 4, enqueue 5 and getPendingJob 6, and Proxy sends these same
         * constants.
         */
        static final int TRANSACTION_cancel = 2;
        static final int TRANSACTION_cancelAll = 3;
        static final int TRANSACTION_enqueue = 5;
        static final int TRANSACTION_getAllPendingJobs = 4;
        static final int TRANSACTION_getPendingJob = 6;
        static final int TRANSACTION_schedule = 1;

        public Stub() {
            // Registers this object so asInterface can return it directly when caller and service
            // share a process.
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
            // Remote binder: every call is marshalled by Proxy.
            return new JobScheduler.Stub.Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            int result;
            List<JobInfo> allPendingJobs;
            JobInfo jobInfo;
            JobWorkItem jobWorkItem;
            JobInfo pendingJob;
            switch (code) {
                case TRANSACTION_schedule:
                    data.enforceInterface(DESCRIPTOR);
                    // The JobInfo argument uses a presence flag: 0 passes null to schedule, and 1
                    // is followed by the JobInfo fields. The int result is written after the
                    // no-exception marker.
                    result = schedule(data.readInt() != 0 ? JobInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_cancel:
                    data.enforceInterface(DESCRIPTOR);
                    // The job id is read directly. cancel has no result, so only the marker is
                    // written.
                    cancel(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelAll:
                    data.enforceInterface(DESCRIPTOR);
                    cancelAll();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getAllPendingJobs:
                    data.enforceInterface(DESCRIPTOR);
                    allPendingJobs = getAllPendingJobs();
                    reply.writeNoException();
                    // writeTypedList writes an element count followed by each JobInfo, and Proxy
                    // reads it back with createTypedArrayList.
                    reply.writeTypedList(allPendingJobs);
                    return true;
                case TRANSACTION_enqueue:
                    data.enforceInterface(DESCRIPTOR);
                    // Each of the two arguments has its own presence flag, read in the order
                    // Proxy.enqueue writes them: JobInfo first, then JobWorkItem.
                    if (data.readInt() != 0) {
                        jobInfo = JobInfo.CREATOR.createFromParcel(data);
                    } else {
                        jobInfo = null;
                    }
                    // The work item is unparceled only when its flag is nonzero and
                    // SdkCheck.isSupported() returns true; in every other case enqueue receives
                    // null. For example, flag 1 with isSupported() false gives jobWorkItem = null.
                    if (data.readInt() != 0 && SdkCheck.isSupported()) {
                        jobWorkItem = JobWorkItem.CREATOR.createFromParcel(data);
                    } else {
                        jobWorkItem = null;
                    }
                    result = enqueue(jobInfo, jobWorkItem);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_getPendingJob:
                    data.enforceInterface(DESCRIPTOR);
                    pendingJob = getPendingJob(data.readInt());
                    reply.writeNoException();
                    // A null pending job becomes a single 0; otherwise 1 is followed by the
                    // JobInfo fields, which Proxy.getPendingJob reads back the same way.
                    if (pendingJob != null) {
                        reply.writeInt(1);
                        pendingJob.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // Answers the descriptor query without enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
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
            // The erased cast lets a checked RemoteException pass through methods that declare no
            // throws clause.
            throw (T) thrown;
        }

        /**
         * Holds only the remote binder and has no fallback field, unlike the proxies that delegate
         * to a default implementation.
         */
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
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JobScheduler.Stub.DESCRIPTOR);
                    if (jobInfo != null) {
                        _data.writeInt(1);
                        jobInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The reply is read whatever transact returns. readException rethrows a remote
                    // exception before the int result is read.
                    this.mRemote.transact(JobScheduler.Stub.TRANSACTION_schedule, _data, _reply, 0);
                    _reply.readException();
                    // Passes back the int that the Stub's schedule wrote, unchanged.
                    return _reply.readInt();
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancel(int jobId) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JobScheduler.Stub.DESCRIPTOR);
                    // The job id is the only argument, matching the single readInt in the cancel
                    // case of onTransact.
                    _data.writeInt(jobId);
                    this.mRemote.transact(JobScheduler.Stub.TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelAll() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JobScheduler.Stub.DESCRIPTOR);
                    // Only the interface token is sent; cancelAll takes no arguments and returns
                    // nothing.
                    this.mRemote.transact(JobScheduler.Stub.TRANSACTION_cancelAll, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<JobInfo> getAllPendingJobs() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JobScheduler.Stub.DESCRIPTOR);
                    this.mRemote.transact(JobScheduler.Stub.TRANSACTION_getAllPendingJobs, _data, _reply, 0);
                    _reply.readException();
                    // Rebuilds the list written by writeTypedList on the Stub side, using
                    // JobInfo.CREATOR for each element.
                    return _reply.createTypedArrayList(JobInfo.CREATOR);
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int enqueue(JobInfo jobInfo, JobWorkItem jobWorkItem) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JobScheduler.Stub.DESCRIPTOR);
                    // Each argument gets its own flag. With jobInfo set and jobWorkItem null, the
                    // body is the token, 1, the JobInfo fields, then 0.
                    if (jobInfo != null) {
                        _data.writeInt(1);
                        jobInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (jobWorkItem != null) {
                        _data.writeInt(1);
                        // The work item is written whenever it is non-null; only the receiving
                        // Stub checks SdkCheck.isSupported() before reading it back.
                        jobWorkItem.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(JobScheduler.Stub.TRANSACTION_enqueue, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public JobInfo getPendingJob(int jobId) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JobScheduler.Stub.DESCRIPTOR);
                    _data.writeInt(jobId);
                    this.mRemote.transact(JobScheduler.Stub.TRANSACTION_getPendingJob, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence flag: 0 gives null, and nonzero is followed by the
                    // JobInfo fields.
                    return _reply.readInt() != 0 ? JobInfo.CREATOR.createFromParcel(_reply) : null;
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    _reply.recycle();
                    // Both pooled parcels are recycled in finally, so they are returned even when
                    // the call throws.
                    _data.recycle();
                }
            }
        }
    }
}
