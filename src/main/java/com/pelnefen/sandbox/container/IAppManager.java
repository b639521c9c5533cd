/*
 * Defines the registry's Binder contract and its marshalling: Stub turns incoming transactions
 * into calls on a local implementation, and Proxy turns calls on a remote IBinder into
 * transactions. Each method has a fixed code, FIRST_CALL_TRANSACTION plus its position, and for
 * each code the proxy's write order must equal the stub's read order, and the reverse for replies.
 * asInterface hands back the local object when the binder lives in the same process and wraps any
 * other binder in a Proxy. Every Proxy call blocks for its reply, uses its own pooled request and
 * reply parcels, and rethrows any exception the stub reported.
 */
package com.pelnefen.sandbox.container;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.pelnefen.sandbox.bean.InstallResult;
import com.pelnefen.sandbox.bean.InstalledAppInfo;
import com.pelnefen.sandbox.container.interfaces.IAppObserver;
import com.pelnefen.sandbox.container.interfaces.IAppRequestListener;
import java.util.List;

/** The engine's package registry, handed out by ProcessUtils as the "app" service. */
public interface IAppManager extends IInterface {
    boolean isInitialized() throws RemoteException;

    /**
     * Over Binder a null result is carried by a 0 marker, so callers of the proxy see null exactly
     * when the implementation returned null.
     */
    InstallResult installPackage(String apkPath, int flags) throws RemoteException;

    boolean clearPackage(String packageName) throws RemoteException;

    boolean clearPackageAsUser(int userId, String packageName) throws RemoteException;

    void addImportedPackage(String packageName) throws RemoteException;

    void removeImportedPackage(String packageName) throws RemoteException;

    boolean isImportedPackage(String packageName) throws RemoteException;

    boolean isInstalled(String packageName) throws RemoteException;

    /**
     * The list crosses Binder as a string list, where a null list survives as null rather than
     * becoming empty.
     */
    List<String> getRequestedPermissions(String packageName) throws RemoteException;

    InstalledAppInfo getInstalledAppInfo(String packageName, int flags) throws RemoteException;

    int getAppCount() throws RemoteException;

    /**
     * Arguments are package then user here, the reverse of clearPackageAsUser,
     * installPackageAsUser and the other per-user calls; stub and proxy both keep this order.
     */
    boolean uninstallPackageAsUser(String packageName, int userId) throws RemoteException;

    boolean uninstallPackage(String packageName) throws RemoteException;

    List<InstalledAppInfo> getInstalledApps(int flags) throws RemoteException;

    List<InstalledAppInfo> getInstalledAppsPaged(int userId, int flags) throws RemoteException;

    void clearAll() throws RemoteException;

    IAppRequestListener getCallback() throws RemoteException;

    void setCallback(IAppRequestListener listener) throws RemoteException;

    boolean isPackageRunning(int userId, String packageName) throws RemoteException;

    /**
     * The boolean travels as an int, 1 for hidden and 0 for visible.
     */
    void setPackageHidden(int userId, String packageName, boolean hidden) throws RemoteException;

    boolean installPackageAsUser(int userId, String packageName) throws RemoteException;

    boolean isInstalledAsUser(int userId, String packageName) throws RemoteException;

    int[] getInstalledUsers(String packageName) throws RemoteException;

    void registerObserver(IAppObserver observer) throws RemoteException;

    void unregisterObserver(IAppObserver observer) throws RemoteException;

    /**
     * Server side: a subclass supplies the methods, and onTransact decodes each incoming call into
     * one of them and encodes its result.
     */
    abstract class Stub extends Binder implements IAppManager {
        /**
         * Every Proxy call writes this string as its interface token and every stub case checks it
         * with enforceInterface, so both sides must use the exact same value.
         */
        private static final String DESCRIPTOR = "com.pelnefen.sandbox.container.IAppManager";

        /**
         * Codes are positional: inserting a method in the middle shifts every later code, so a
         * stub and a proxy built from different lists would dispatch calls to the wrong methods.
         */
        static final int TRANSACTION_isInitialized = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_installPackage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_clearPackage = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_clearPackageAsUser = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_addImportedPackage = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_removeImportedPackage = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isImportedPackage = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isInstalled = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getRequestedPermissions = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getInstalledAppInfo = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getAppCount = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_uninstallPackageAsUser = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_uninstallPackage = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getInstalledApps = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getInstalledAppsPaged = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_clearAll = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getCallback = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setCallback = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_isPackageRunning = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setPackageHidden = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_installPackageAsUser = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_isInstalledAsUser = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getInstalledUsers = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_registerObserver = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_unregisterObserver = IBinder.FIRST_CALL_TRANSACTION + 24;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface can find it when the
            // caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppManager asInterface(IBinder obj) {
            // A null binder, such as one from a failed service lookup, gives null rather than a
            // Proxy.
            if (obj == null) {
                return null;
            }
            // In the same process queryLocalInterface returns the Stub itself, so calls go
            // straight to the implementation with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAppManager) {
                return (IAppManager) iin;
            }
            // Any other binder, including one from another process, gets a new Proxy on each call;
            // nothing is cached.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query; it carries no interface
            // token, so it is answered before the switch that enforces one.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_isInitialized: {
                    // enforceInterface throws SecurityException when the token differs from
                    // DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isInitialized();
                    // The status header must precede the result, because the proxy's readException
                    // consumes it before reading any value.
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0, and the proxy treats any nonzero int as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_installPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the path and then the flags, the order Proxy.installPackage writes
                    // them.
                    InstallResult _result = installPackage(data.readString(), data.readInt());
                    reply.writeNoException();
                    // A leading 1 or 0 marks whether an object follows, which lets a null result
                    // cross the wire; the proxy reads this marker before calling CREATOR.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_clearPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = clearPackage(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearPackageAsUser: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int user id is read before the package name, matching
                    // Proxy.clearPackageAsUser.
                    boolean _result = clearPackageAsUser(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addImportedPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    // Void methods reply with the status header alone, which the proxy still reads
                    // so a failure in the implementation reaches the caller.
                    addImportedPackage(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeImportedPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    removeImportedPackage(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isImportedPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isImportedPackage(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isInstalled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isInstalled(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getRequestedPermissions: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _result = getRequestedPermissions(data.readString());
                    reply.writeNoException();
                    // writeStringList writes a count of -1 for null, so an unknown package's null
                    // arrives as null through createStringArrayList on the proxy side.
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_getInstalledAppInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // The flags are passed through unchanged; the reply uses the same 1/0 presence
                    // marker as installPackage.
                    InstalledAppInfo _result = getInstalledAppInfo(data.readString(), data.readInt());
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getAppCount: {
                    data.enforceInterface(DESCRIPTOR);
                    // The count goes out as a plain int with no presence marker, since an int
                    // cannot be null.
                    int _result = getAppCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_uninstallPackageAsUser: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the string before the int, matching the reversed argument order of
                    // this one method.
                    boolean _result = uninstallPackageAsUser(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_uninstallPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = uninstallPackage(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getInstalledApps: {
                    data.enforceInterface(DESCRIPTOR);
                    List<InstalledAppInfo> _result = getInstalledApps(data.readInt());
                    reply.writeNoException();
                    // writeTypedList writes the count and then each element with its own null
                    // marker; the proxy rebuilds the list with createTypedArrayList and
                    // InstalledAppInfo.CREATOR.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getInstalledAppsPaged: {
                    data.enforceInterface(DESCRIPTOR);
                    List<InstalledAppInfo> _result = getInstalledAppsPaged(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_clearAll: {
                    data.enforceInterface(DESCRIPTOR);
                    clearAll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IAppRequestListener _result = getCallback();
                    reply.writeNoException();
                    // The listener travels as a binder, and a null listener becomes a null binder
                    // that the proxy turns back into null.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_setCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // asInterface on the received binder gives the local listener when the caller
                    // shares this process, a proxy otherwise, and null for a null binder.
                    setCallback(IAppRequestListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPackageRunning: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isPackageRunning(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPackageHidden: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int counts as hidden, matching the 1/0 the proxy writes.
                    setPackageHidden(data.readInt(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_installPackageAsUser: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = installPackageAsUser(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isInstalledAsUser: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isInstalledAsUser(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getInstalledUsers: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] _result = getInstalledUsers(data.readString());
                    reply.writeNoException();
                    // writeIntArray writes a count and then the values, with -1 standing for a
                    // null array.
                    reply.writeIntArray(_result);
                    return true;
                }
                case TRANSACTION_registerObserver: {
                    data.enforceInterface(DESCRIPTOR);
                    // Each call builds a fresh observer proxy, but RemoteCallbackList matches
                    // registrations by the underlying binder, so unregistering through a later
                    // proxy for the same binder still finds the entry.
                    registerObserver(IAppObserver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterObserver: {
                    data.enforceInterface(DESCRIPTOR);
                    unregisterObserver(IAppObserver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which handles the remaining framework
            // transactions and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each method writes the token and its arguments, sends them under the
         * method's code, then decodes the reply in the order the stub wrote it.
         */
        private static class Proxy implements IAppManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so a Proxy passed back over Binder refers to
                // the original service and not to a new object.
                return remote;
            }

            @Override
            public boolean isInitialized() throws RemoteException {
                // Parcels come from a pool and must go back through recycle in the finally block
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token has to be written first, because the stub's enforceInterface reads
                    // it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call: the thread waits for the reply,
                    // and transact throws RemoteException if the service process has died.
                    remote.transact(TRANSACTION_isInitialized, _data, _reply, 0);
                    // Rethrows an exception the stub side reported, or just consumes the header
                    // when writeNoException was written.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    // Both parcels are released whatever happened; the result was already read, so
                    // recycling cannot lose it.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public InstallResult installPackage(String apkPath, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the path and then the flags, the order the stub's installPackage case
                    // reads them.
                    _data.writeString(apkPath);
                    _data.writeInt(flags);
                    remote.transact(TRANSACTION_installPackage, _data, _reply, 0);
                    _reply.readException();
                    // Reads the 1/0 presence marker first, so a null InstallResult from the
                    // service stays null here.
                    return _reply.readInt() != 0 ? InstallResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean clearPackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The package name is the only argument; the reply is the status header plus a
                    // 1/0 int.
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_clearPackage, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean clearPackageAsUser(int userId, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The user id goes before the package name to match the stub's read order for
                    // this code.
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_clearPackageAsUser, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addImportedPackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_addImportedPackage, _data, _reply, 0);
                    // Nothing is returned, but readException still runs so a failure in the
                    // service is rethrown to the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeImportedPackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_removeImportedPackage, _data, _reply, 0);
                    // Removing a name that is not in the list still succeeds with an empty reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isImportedPackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_isImportedPackage, _data, _reply, 0);
                    _reply.readException();
                    // Decodes the 1/0 int the stub wrote after its status header.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isInstalled(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_isInstalled, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> getRequestedPermissions(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_getRequestedPermissions, _data, _reply, 0);
                    _reply.readException();
                    // Returns null when the stub wrote a null list, e.g. for a package that is not
                    // installed.
                    return _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public InstalledAppInfo getInstalledAppInfo(String packageName, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // The flags follow the package name; the reply carries a presence marker ahead
                    // of the record.
                    _data.writeInt(flags);
                    remote.transact(TRANSACTION_getInstalledAppInfo, _data, _reply, 0);
                    _reply.readException();
                    // A 0 marker means no record for that package, so the proxy returns null
                    // without touching CREATOR.
                    return _reply.readInt() != 0 ? InstalledAppInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getAppCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAppCount, _data, _reply, 0);
                    _reply.readException();
                    // The count is read as a plain int straight after the status header.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean uninstallPackageAsUser(String packageName, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The package name is written before the user id, the reversed order this one
                    // method uses on both sides.
                    _data.writeString(packageName);
                    _data.writeInt(userId);
                    remote.transact(TRANSACTION_uninstallPackageAsUser, _data, _reply, 0);
                    _reply.readException();
                    // False covers both an unknown package and a package not installed for that
                    // user.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean uninstallPackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_uninstallPackage, _data, _reply, 0);
                    _reply.readException();
                    // Decodes the 1/0 int the stub wrote for whether a record was removed.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<InstalledAppInfo> getInstalledApps(int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    remote.transact(TRANSACTION_getInstalledApps, _data, _reply, 0);
                    _reply.readException();
                    // Rebuilds each InstalledAppInfo through CREATOR, so the caller gets
                    // unparceled copies rather than the service's own records.
                    return _reply.createTypedArrayList(InstalledAppInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<InstalledAppInfo> getInstalledAppsPaged(int userId, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The user id goes before the flags, the order the stub's paged case reads its
                    // two ints.
                    _data.writeInt(userId);
                    _data.writeInt(flags);
                    remote.transact(TRANSACTION_getInstalledAppsPaged, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createTypedArrayList(InstalledAppInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearAll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_clearAll, _data, _reply, 0);
                    // The reply carries only the status header, which is still read to surface
                    // remote exceptions.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IAppRequestListener getCallback() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCallback, _data, _reply, 0);
                    _reply.readException();
                    // A null binder becomes null; a binder whose object lives in this process
                    // gives back that local listener.
                    return IAppRequestListener.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCallback(IAppRequestListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is sent as its binder, and null is sent as a null binder so the
                    // service can clear its callback.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_setCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPackageRunning(int userId, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_isPackageRunning, _data, _reply, 0);
                    _reply.readException();
                    // Decodes the 1/0 int the stub wrote for whether the package is running for
                    // that user.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPackageHidden(int userId, String packageName, boolean hidden) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    // The boolean is encoded as 1 or 0, after the user id and package name.
                    _data.writeInt(hidden ? 1 : 0);
                    remote.transact(TRANSACTION_setPackageHidden, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean installPackageAsUser(int userId, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_installPackageAsUser, _data, _reply, 0);
                    _reply.readException();
                    // Decodes the 1/0 int; installing for a user who already has the package still
                    // yields true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isInstalledAsUser(int userId, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_isInstalledAsUser, _data, _reply, 0);
                    _reply.readException();
                    // Decodes the 1/0 int the stub wrote for whether the user has the package
                    // installed.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int[] getInstalledUsers(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_getInstalledUsers, _data, _reply, 0);
                    _reply.readException();
                    // createIntArray reads the count and values the stub wrote, and gives null
                    // only if the stub wrote a null array.
                    return _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerObserver(IAppObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The observer is sent as its binder, so the service calls back into this
                    // process through it.
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(TRANSACTION_registerObserver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterObserver(IAppObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The same observer's binder has to be sent, because the service finds the
                    // registration to remove by that binder.
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterObserver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
