/*
 * Defines a binder contract for managing sandbox users (create, rename, set and get icons, list,
 * look up, remove, query lock state, status, role and count, and toggle one feature flag),
 * together with the two sides that carry it between processes. Callers get an IUserManager from
 * Stub.asInterface. In the serving process that is the Stub subclass itself; elsewhere it is a
 * Proxy that writes arguments into a Parcel, sends them under a numbered transaction code and
 * decodes the reply. Stub.onTransact reads the same fields in the same order, calls the concrete
 * method and writes the result back. When the remote side reports a code as unhandled and a
 * fallback has been installed once through setDefaultImpl, the Proxy hands the call to that
 * fallback. DefaultImpl supplies do-nothing answers for that role.
 */
package com.pelnefen.sandbox.container;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pelnefen.sandbox.bean.LSBUserInfo;

import java.util.List;

/**
 * Every method here is also a binder transaction. Adding, removing or reordering parameters means
 * changing the Proxy writer and the onTransact reader together, because the two sides agree only
 * on the position of each field in the Parcel.
 */
public interface IUserManager extends IInterface {
    /**
     * These restriction keys are plain string constants. No method in this interface takes or
     * returns one, so changing a value does not affect the transaction layout below.
     */
    public static final String RESTRICT_MODIFY_ACCOUNTS = "no_modify_accounts";

    public static final String RESTRICT_CONFIG_WIFI = "no_config_wifi";

    public static final String RESTRICT_INSTALL_APPS = "no_install_apps";

    public static final String RESTRICT_UNINSTALL_APPS = "no_uninstall_apps";

    public static final String RESTRICT_SHARE_LOCATION = "no_share_location";

    public static final String RESTRICT_INSTALL_UNKNOWN_SOURCES = "no_install_unknown_sources";

    public static final String RESTRICT_CONFIG_BLUETOOTH = "no_config_bluetooth";

    public static final String RESTRICT_USB_FILE_TRANSFER = "no_usb_file_transfer";

    public static final String RESTRICT_CONFIG_CREDENTIALS = "no_config_credentials";

    public static final String RESTRICT_REMOVE_USER = "no_remove_user";

    /**
     * Can return null; the reply then carries a 0 marker, and the Proxy turns that marker back
     * into null.
     */
    LSBUserInfo createUser(String name, int flags);

    boolean isUserLocked(int userId);

    void setUserName(int userId, String name);

    void setUserIcon(int userId, Bitmap bitmap);

    Bitmap getUserIcon(int userId);

    /**
     * The list itself may be null; a null list crosses the binder as count -1 and arrives as null.
     */
    List<LSBUserInfo> getUsers(boolean excludeDying);

    LSBUserInfo getUserInfo(int userId);

    /**
     * Sent as int 1 or 0; the serving side treats any nonzero int as true.
     */
    void setFeatureEnabled(boolean enable);

    boolean isFeatureEnabled();

    void removeUser(int userId);

    int getUserStatus(int userId);

    int getUserRole(int userId);

    int getUserCount();

    /**
     * Subclass this in the serving process and implement the interface methods. The Binder base
     * delivers incoming calls to onTransact, which dispatches them to those methods.
     */
    abstract class Stub extends Binder implements IUserManager {
        /**
         * Written as the interface token by each Proxy call and checked by enforceInterface in
         * each serving case. It is also the key that attachInterface registers, so the text must
         * be identical in both processes.
         */
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.container.IUserManager";

        /**
         * These numbers are the wire protocol; onTransact and each Proxy transact call must use
         * the same ones.
         */
        static final int TRANSACTION_createUser = 1;

        static final int TRANSACTION_isUserLocked = 2;

        static final int TRANSACTION_setUserName = 3;

        static final int TRANSACTION_setUserIcon = 4;

        static final int TRANSACTION_getUserIcon = 5;

        static final int TRANSACTION_getUsers = 6;

        static final int TRANSACTION_getUserInfo = 7;

        static final int TRANSACTION_setFeatureEnabled = 8;

        static final int TRANSACTION_isFeatureEnabled = 9;

        static final int TRANSACTION_removeUser = 10;

        static final int TRANSACTION_getUserStatus = 11;

        static final int TRANSACTION_getUserRole = 12;

        /**
         * Codes run densely from 1, which equals IBinder.FIRST_CALL_TRANSACTION, so a new method
         * would take 14. Renumbering an existing code means changing the peer process in step.
         */
        static final int TRANSACTION_getUserCount = 13;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly, so callers in the same process skip parceling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the local object when the binder lives in
         * this process and implements IUserManager, and otherwise a new Proxy. Each call with a
         * remote binder builds a fresh Proxy, but all Proxies share the one static fallback.
         */
        public static IUserManager asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IUserManager)
                return (IUserManager)iin;
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the interface token, reads arguments in exactly the order the matching
         * Proxy wrote them, calls the implementation, and writes the no-exception header followed
         * by any result. Returning true tells the binder layer that the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // These locals are declared once and shared across cases. For example, _result holds
            // the decoded argument in setFeatureEnabled and the return value in isFeatureEnabled.
            boolean _result;
            LSBUserInfo _result3;
            Bitmap _result2;
            List<LSBUserInfo> _result5;
            int localInt;
            Bitmap _arg1;
            LSBUserInfo _result4;
            int userId;
            switch (code) {
                // INTERFACE_TRANSACTION is a framework code answered with the descriptor, so a
                // client can ask which interface this binder speaks.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_createUser:
                    // Reads the token written by writeInterfaceToken. If the token does not match
                    // DESCRIPTOR, the framework throws a SecurityException before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    int userFlags = data.readInt();
                    _result4 = createUser(name, userFlags);
                    // The header must come before the result, because each Proxy method calls
                    // readException before it reads any value.
                    reply.writeNoException();
                    // A non-null user makes the reply read 0 (no exception), then 1, then the
                    // object's fields. A null user makes it read 0, then 0, and the Proxy maps the
                    // second 0 back to null.
                    if (_result4 != null) {
                        reply.writeInt(1);
                        // The flag passed here is the parcelable-write-return-value flag,
                        // whereas the Proxy writes its Bitmap argument with flag 0.
                        _result4.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_isUserLocked:
                    data.enforceInterface(DESCRIPTOR);
                    userId = data.readInt();
                    boolean locked = isUserLocked(userId);
                    reply.writeNoException();
                    reply.writeInt(locked ? 1 : 0);
                    return true;
                case TRANSACTION_setUserName:
                    data.enforceInterface(DESCRIPTOR);
                    userId = data.readInt();
                    String userName = data.readString();
                    setUserName(userId, userName);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setUserIcon:
                    data.enforceInterface(DESCRIPTOR);
                    userId = data.readInt();
                    // Mirrors the Proxy's null marker for the icon. A 0 yields a null argument
                    // without calling Bitmap.CREATOR.
                    if (data.readInt() != 0) {
                        _arg1 = Bitmap.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    setUserIcon(userId, _arg1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getUserIcon:
                    data.enforceInterface(DESCRIPTOR);
                    userId = data.readInt();
                    _result2 = getUserIcon(userId);
                    reply.writeNoException();
                    if (_result2 != null) {
                        reply.writeInt(1);
                        _result2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getUsers:
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int counts as true, which matches the Proxy's 1/0 encoding.
                    boolean excludeDying = data.readInt() != 0;
                    _result5 = getUsers(excludeDying);
                    reply.writeNoException();
                    // writeTypedList writes a null list as count -1, which createTypedArrayList on
                    // the Proxy side turns back into null. An empty list is written as count 0 and
                    // arrives as an empty list.
                    reply.writeTypedList(_result5);
                    return true;
                case TRANSACTION_getUserInfo:
                    data.enforceInterface(DESCRIPTOR);
                    userId = data.readInt();
                    _result3 = getUserInfo(userId);
                    reply.writeNoException();
                    if (_result3 != null) {
                        reply.writeInt(1);
                        _result3.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_setFeatureEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _result = true;
                    } else {
                        _result = false;
                    }
                    setFeatureEnabled(_result);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isFeatureEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    _result = isFeatureEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_removeUser:
                    data.enforceInterface(DESCRIPTOR);
                    userId = data.readInt();
                    removeUser(userId);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getUserStatus:
                    data.enforceInterface(DESCRIPTOR);
                    userId = data.readInt();
                    // Status and role are passed through as raw ints; the implementation alone
                    // decides their meaning.
                    localInt = getUserStatus(userId);
                    reply.writeNoException();
                    reply.writeInt(localInt);
                    return true;
                case TRANSACTION_getUserRole:
                    data.enforceInterface(DESCRIPTOR);
                    userId = data.readInt();
                    localInt = getUserRole(userId);
                    reply.writeNoException();
                    reply.writeInt(localInt);
                    return true;
                case TRANSACTION_getUserCount:
                    data.enforceInterface(DESCRIPTOR);
                    localInt = getUserCount();
                    reply.writeNoException();
                    reply.writeInt(localInt);
                    return true;
            }
            // Unrecognised codes go to Binder.onTransact, which returns false for codes it does
            // not know. The Proxy then sees transact return false and takes its fallback path.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Installs a process-wide fallback that every Proxy uses when a transaction comes back
         * unhandled. A null argument returns false and leaves the slot empty, so a later call can
         * still succeed. Once a non-null implementation is stored, any further call throws, even a
         * call passing null.
         */
        public static boolean setDefaultImpl(IUserManager impl) {
            if (Proxy.sDefaultImpl != null)
                throw new IllegalStateException("setDefaultImpl() called twice");
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has stored an implementation. Each Proxy method reads
         * it again at the moment a transaction goes unhandled.
         */
        public static IUserManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Client-side implementation that turns each interface call into one synchronous
         * transaction on mRemote (flag 0 means the call waits for the reply). Apart from the
         * shared fallback, its only state is the remote binder.
         */
        private static class Proxy implements IUserManager {
            /**
             * Static and public, so every Proxy in the process shares this fallback.
             * Stub.setDefaultImpl is the path that enforces the once-only rule; a direct write to
             * this field bypasses that check.
             */
            public static IUserManager sDefaultImpl;

            /**
             * Binder of the serving object. asBinder returns it, so a Proxy exposes the same
             * binder identity as the remote object.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Not declared by IUserManager; it reports the same descriptor that the Stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public LSBUserInfo createUser(String name, int flags) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written first, because enforceInterface on the serving
                    // side reads it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(flags);
                    // The transaction code here must match the Stub's case label; changing
                    // either side alone makes the remote side treat the call as an unknown code.
                    boolean _status = this.mRemote.transact(TRANSACTION_createUser, _data, _reply, 0);
                    // transact returns false when the serving side did not handle this code. Only
                    // then, and only if a fallback is installed, is the call redirected, and the
                    // fallback's answer is returned without reading _reply. Otherwise execution
                    // continues to read the reply.
                    if (!_status && IUserManager.Stub.getDefaultImpl() != null)
                        return IUserManager.Stub.getDefaultImpl().createUser(name, flags);
                    // Consumes the header written by writeNoException. If the server instead
                    // recorded an exception in the reply, readException throws it here in the
                    // caller's thread before any value is read.
                    _reply.readException();
                    LSBUserInfo _result = (_reply.readInt() != 0) ? LSBUserInfo.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    // Both parcels go back to the pool on every path, including the fallback
                    // return and a rethrown exception. Neither may be touched after this block.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isUserLocked(int userId) {
                boolean _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    boolean _status = this.mRemote.transact(TRANSACTION_isUserLocked, _data, _reply, 0);
                    if (!_status && IUserManager.Stub.getDefaultImpl() != null)
                        return IUserManager.Stub.getDefaultImpl().isUserLocked(userId);
                    _reply.readException();
                    // Uses the same 1/0 encoding as the server's reply, so any nonzero value reads
                    // as locked.
                    int i = _reply.readInt();
                    if (i != 0) {
                        _result = true;
                    } else {
                        _result = false;
                    }
                    return _result;
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setUserName(int userId, String name) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    _data.writeString(name);
                    boolean _status = this.mRemote.transact(TRANSACTION_setUserName, _data, _reply, 0);
                    // Void calls follow the same fallback rule but must return explicitly;
                    // otherwise execution would fall through to readException on a reply the
                    // server never filled.
                    if (!_status && IUserManager.Stub.getDefaultImpl() != null) {
                        IUserManager.Stub.getDefaultImpl().setUserName(userId, name);
                        return;
                    }
                    _reply.readException();
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setUserIcon(int userId, Bitmap bitmap) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    // Writes the null marker first and then the Bitmap with flag 0. onTransact
                    // reads the marker before it calls Bitmap.CREATOR, so these two writes must
                    // stay in this order.
                    if (bitmap != null) {
                        _data.writeInt(1);
                        bitmap.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(TRANSACTION_setUserIcon, _data, _reply, 0);
                    if (!_status && IUserManager.Stub.getDefaultImpl() != null) {
                        IUserManager.Stub.getDefaultImpl().setUserIcon(userId, bitmap);
                        return;
                    }
                    _reply.readException();
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public Bitmap getUserIcon(int userId) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    boolean _status = this.mRemote.transact(TRANSACTION_getUserIcon, _data, _reply, 0);
                    if (!_status && IUserManager.Stub.getDefaultImpl() != null)
                        return IUserManager.Stub.getDefaultImpl().getUserIcon(userId);
                    _reply.readException();
                    // Decodes with the same marker scheme as createUser, so a 0 marker yields a
                    // null icon.
                    Bitmap _result = (_reply.readInt() != 0) ? Bitmap.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<LSBUserInfo> getUsers(boolean excludeDying) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    List<LSBUserInfo> _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(excludeDying ? 1 : 0);
                    boolean _status = this.mRemote.transact(TRANSACTION_getUsers, _data, _reply, 0);
                    // The fallback's list is returned as is. DefaultImpl returns null here, so
                    // getUsers can yield null on both the remote and the fallback path.
                    if (!_status && IUserManager.Stub.getDefaultImpl() != null) {
                        _result = IUserManager.Stub.getDefaultImpl().getUsers(excludeDying);
                        return _result;
                    }
                    _reply.readException();
                    // A server-side null list arrives as count -1 and comes back as null;
                    // otherwise a new ArrayList is built from the typed elements.
                    _result = _reply.createTypedArrayList(LSBUserInfo.CREATOR);
                    return _result;
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public LSBUserInfo getUserInfo(int userId) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    boolean _status = this.mRemote.transact(TRANSACTION_getUserInfo, _data, _reply, 0);
                    if (!_status && IUserManager.Stub.getDefaultImpl() != null)
                        return IUserManager.Stub.getDefaultImpl().getUserInfo(userId);
                    _reply.readException();
                    LSBUserInfo _result = (_reply.readInt() != 0) ? LSBUserInfo.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setFeatureEnabled(boolean enable) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    boolean _status = this.mRemote.transact(TRANSACTION_setFeatureEnabled, _data, _reply, 0);
                    if (!_status && IUserManager.Stub.getDefaultImpl() != null) {
                        IUserManager.Stub.getDefaultImpl().setFeatureEnabled(enable);
                        return;
                    }
                    _reply.readException();
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isFeatureEnabled() {
                boolean _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token, and the server reads nothing after
                    // enforceInterface for this code.
                    boolean _status = this.mRemote.transact(TRANSACTION_isFeatureEnabled, _data, _reply, 0);
                    if (!_status && IUserManager.Stub.getDefaultImpl() != null)
                        return IUserManager.Stub.getDefaultImpl().isFeatureEnabled();
                    _reply.readException();
                    int i = _reply.readInt();
                    if (i != 0) {
                        _result = true;
                    } else {
                        _result = false;
                    }
                    return _result;
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void removeUser(int userId) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    boolean _status = this.mRemote.transact(TRANSACTION_removeUser, _data, _reply, 0);
                    if (!_status && IUserManager.Stub.getDefaultImpl() != null) {
                        IUserManager.Stub.getDefaultImpl().removeUser(userId);
                        return;
                    }
                    _reply.readException();
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getUserStatus(int userId) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    boolean _status = this.mRemote.transact(TRANSACTION_getUserStatus, _data, _reply, 0);
                    if (!_status && IUserManager.Stub.getDefaultImpl() != null)
                        return IUserManager.Stub.getDefaultImpl().getUserStatus(userId);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getUserRole(int userId) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    boolean _status = this.mRemote.transact(TRANSACTION_getUserRole, _data, _reply, 0);
                    if (!_status && IUserManager.Stub.getDefaultImpl() != null)
                        return IUserManager.Stub.getDefaultImpl().getUserRole(userId);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getUserCount() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // As with isFeatureEnabled, only the token is sent; the count comes back as
                    // one raw int after the exception header.
                    boolean _status = this.mRemote.transact(TRANSACTION_getUserCount, _data, _reply, 0);
                    if (!_status && IUserManager.Stub.getDefaultImpl() != null)
                        return IUserManager.Stub.getDefaultImpl().getUserCount();
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Rethrows a checked exception without declaring it on the interface methods.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast is unchecked and erased at runtime, so the original RemoteException is
                // thrown unchanged. At each call site T is inferred as an unchecked type, which
                // lets the compiler accept the call. The throw in front of rethrow(e) marks the
                // catch block as never completing normally.
                throw (T) thrown;
            }
        }
    }

    /**
     * Fallback answers: every query returns null, false or 0, and every setter does nothing.
     * Passing an instance to Stub.setDefaultImpl makes unhandled transactions return these values
     * instead of reading the server's reply.
     */
    class DefaultImpl implements IUserManager {
        public LSBUserInfo createUser(String name, int flags) {
            return null;
        }

        public boolean isUserLocked(int userId) {
            return false;
        }

        public void setUserName(int userId, String name) {}

        public void setUserIcon(int userId, Bitmap bitmap) {}

        public Bitmap getUserIcon(int userId) {
            return null;
        }

        public List<LSBUserInfo> getUsers(boolean excludeDying) {
            // Returns null, not an empty list.
            return null;
        }

        public LSBUserInfo getUserInfo(int userId) {
            return null;
        }

        public void setFeatureEnabled(boolean enable) {}

        public boolean isFeatureEnabled() {
            return false;
        }

        public void removeUser(int userId) {}

        public int getUserStatus(int userId) {
            // The 0 returned for status, role and count cannot be told apart from a real 0 answer
            // from the server.
            return 0;
        }

        public int getUserRole(int userId) {
            return 0;
        }

        public int getUserCount() {
            return 0;
        }

        /**
         * No binder backs this object, so asBinder returns null, and code that unwraps the binder
         * from an IUserManager gets null for this class.
         */
        public IBinder asBinder() {
            return null;
        }
    }
}
