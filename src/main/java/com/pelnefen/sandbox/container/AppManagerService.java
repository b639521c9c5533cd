/*
 * Keeps the sandbox's registry of installed packages as one process-wide object served over Binder
 * through IAppManager.Stub. installPackage parses an APK with the host PackageManager, copies it
 * into the package's data directory and records an InstalledAppInfo under the package name;
 * per-user installs then add or drop user ids in that record. The apps map, the imported list and
 * the hidden list are guarded by the instance lock, written together to disk by the inner Store
 * after each change and read back once in the constructor. Install and uninstall changes are
 * broadcast to registered observers after the registry update, with userId -1 standing for the
 * whole package.
 */
package com.pelnefen.sandbox.container;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.pelnefen.sandbox.app.ipc.AppProcessManager;
import com.pelnefen.sandbox.bean.InstallResult;
import com.pelnefen.sandbox.bean.InstalledAppInfo;
import com.pelnefen.sandbox.container.interfaces.IAppObserver;
import com.pelnefen.sandbox.container.interfaces.IAppRequestListener;
import com.pelnefen.sandbox.engine.EnginePaths;
import com.pelnefen.sandbox.tools.FileTools;
import com.pelnefen.sandbox.tools.ParcelPersistence;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's package registry. An installed APK is copied to "<package data dir>/base.apk" and
 * recorded, with the imported marks and per-user hidden marks, in the apps file, so the registry
 * survives a restart. Observers hear of every change.
 */
public class AppManagerService extends IAppManager.Stub {
    /**
     * Created lazily by get; the Context of the first caller is the one kept, and later contexts
     * are ignored.
     */
    private static AppManagerService instance;

    private final Context context;
    /**
     * LinkedHashMap keeps first-install order for getInstalledApps and the saved file; putting an
     * existing key again on reinstall does not move it.
     */
    private final Map<String, InstalledAppInfo> apps = new LinkedHashMap<>();
    private final List<String> importedPackages = new ArrayList<>();
    /**
     * Each entry is a key like "0/" + packageName; it hides that package from
     * getInstalledAppsPaged for that one user without uninstalling it.
     */
    private final List<String> hiddenPackages = new ArrayList<>();
    private final RemoteCallbackList<IAppObserver> observers = new RemoteCallbackList<>();
    /**
     * Field initializers run in declaration order, so the collections above already exist when
     * Store is built and when the constructor calls load.
     */
    private final Store store = new Store();
    private IAppRequestListener callback;

    private AppManagerService(Context context) {
        this.context = context;
        // Fills the three collections from the apps file before get can hand the instance to any
        // caller.
        store.load();
    }

    public static synchronized AppManagerService get(Context context) {
        if (instance == null) {
            instance = new AppManagerService(context);
        }
        return instance;
    }

    /**
     * Any failure from the host parser, thrown error included, becomes null so callers treat a
     * broken archive like a missing one.
     */
    private PackageInfo readArchive(String apkPath, int flags) {
        try {
            return context.getPackageManager().getPackageArchiveInfo(apkPath, flags);
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public InstallResult installPackage(String apkPath, int flags) throws RemoteException {
        File source = new File(apkPath);
        // A path that is not a regular file is never parsed, so directories and missing paths also
        // get the "not an APK" result.
        PackageInfo pi = source.isFile() ? readArchive(apkPath, 0) : null;
        if (pi == null) {
            return new InstallResult(false, null, "not an APK: " + apkPath);
        }
        File dir = EnginePaths.getAppDataDir(pi.packageName);
        File apk = new File(dir, "base.apk");
        try {
            dir.mkdirs();
            // Canonical paths are compared so reinstalling from the already-copied base.apk, or a
            // link to it, does not copy a file onto itself.
            if (!source.getCanonicalPath().equals(apk.getCanonicalPath())) {
                // The copy runs before the lock is taken, so a slow copy does not block other
                // registry calls, and a failed copy leaves any earlier record untouched.
                FileTools.copyFile(source, apk);
            }
        } catch (Exception e) {
            return new InstallResult(false, pi.packageName, "copy failed: " + e.getMessage());
        }
        long now = System.currentTimeMillis();
        synchronized (this) {
            InstalledAppInfo old = apps.get(pi.packageName);
            InstalledAppInfo info = new InstalledAppInfo();
            info.packageName = pi.packageName;
            info.apkPath = apk.getPath();
            info.versionName = pi.versionName;
            info.versionCode = pi.versionCode;
            info.firstInstallTime = old != null ? old.firstInstallTime : now;
            info.lastUpdateTime = now;
            // A reinstall takes the new path and version but keeps the earlier first-install time
            // and user list; a first install is visible to user 0 only.
            info.users = old != null ? old.users : new int[]{0};
            apps.put(info.packageName, info);
            store.save();
        }
        // Passing -1 makes notifyObservers call onAppInstalled rather than the per-user callback.
        notifyObservers(-1, pi.packageName, true);
        return new InstallResult(true, pi.packageName, null);
    }

    @Override
    public synchronized boolean clearPackage(String packageName) {
        InstalledAppInfo info = apps.get(packageName);
        if (info == null) {
            return false;
        }
        // The users come from the record under the same lock, so each clearPackageAsUser check
        // passes and the method returns true for any known package.
        for (int userId : info.users) {
            clearPackageAsUser(userId, packageName);
        }
        return true;
    }

    @Override
    public synchronized boolean clearPackageAsUser(int userId, String packageName) {
        if (!isInstalledAsUser(userId, packageName)) {
            return false;
        }
        // Removes the internal and the external per-user data; the APK and the registry record
        // stay, so the package remains installed.
        FileTools.deleteDir(EnginePaths.getUserFile(userId, packageName));
        FileTools.deleteDir(EnginePaths.getExternalUserFile(userId, packageName));
        return true;
    }

    @Override
    public synchronized void addImportedPackage(String packageName) {
        // Keeps the list free of duplicates and skips the disk write when nothing changed.
        if (!importedPackages.contains(packageName)) {
            importedPackages.add(packageName);
            store.save();
        }
    }

    @Override
    public synchronized void removeImportedPackage(String packageName) {
        if (importedPackages.remove(packageName)) {
            store.save();
        }
    }

    @Override
    public synchronized boolean isImportedPackage(String packageName) {
        return importedPackages.contains(packageName);
    }

    @Override
    public synchronized boolean isInstalled(String packageName) {
        return apps.containsKey(packageName);
    }

    @Override
    public List<String> getRequestedPermissions(String packageName) {
        InstalledAppInfo info = getInstalledAppInfo(packageName, 0);
        PackageInfo pi = info == null ? null : readArchive(info.apkPath, PackageManager.GET_PERMISSIONS);
        if (pi == null) {
            return null;
        }
        // Null means an unknown package or an APK that no longer parses; an APK requesting no
        // permissions gives an empty list instead.
        return pi.requestedPermissions == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(pi.requestedPermissions));
    }

    @Override
    public synchronized InstalledAppInfo getInstalledAppInfo(String packageName, int flags) {
        return apps.get(packageName);
    }

    @Override
    public synchronized int getAppCount() {
        return apps.size();
    }

    @Override
    public boolean uninstallPackageAsUser(String packageName, int userId) {
        synchronized (this) {
            InstalledAppInfo info = apps.get(packageName);
            if (info == null || !isInstalledAsUser(userId, packageName)) {
                return false;
            }
            // The last user leaving removes the whole package through uninstallPackage, which
            // notifies with -1 itself; its nested lock is reentrant.
            if (info.users.length == 1) {
                return uninstallPackage(packageName);
            }
            // Builds an array one shorter holding every other user, e.g. {0, 2, 5} without 2 gives
            // {0, 5}; this needs userId to appear exactly once, which installPackageAsUser keeps
            // by refusing duplicates.
            int[] users = new int[info.users.length - 1];
            int i = 0;
            for (int u : info.users) {
                if (u != userId) {
                    users[i++] = u;
                }
            }
            info.users = users;
            // Drops the user's hidden mark so a later install for that user starts visible.
            hiddenPackages.remove(userId + "/" + packageName);
            store.save();
        }
        notifyObservers(userId, packageName, false);
        return true;
    }

    @Override
    public boolean uninstallPackage(String packageName) {
        synchronized (this) {
            // An unknown package returns false before any disk work or notification.
            if (apps.remove(packageName) == null) {
                return false;
            }
            importedPackages.remove(packageName);
            store.save();
        }
        // Deletes the package data directory holding base.apk only after the record is removed and
        // saved.
        FileTools.deleteDir(EnginePaths.getAppDataDir(packageName));
        notifyObservers(-1, packageName, false);
        return true;
    }

    @Override
    public synchronized List<InstalledAppInfo> getInstalledApps(int flags) {
        // Returns a new list of the current records, so callers can walk it without holding the
        // lock.
        return new ArrayList<>(apps.values());
    }

    @Override
    public synchronized List<InstalledAppInfo> getInstalledAppsPaged(int userId, int flags) {
        List<InstalledAppInfo> result = new ArrayList<>();
        for (InstalledAppInfo info : apps.values()) {
            // A package is listed only when installed for this user and not hidden for this same
            // user.
            if (isInstalledAsUser(userId, info.packageName) && !hiddenPackages.contains(userId + "/" + info.packageName)) {
                result.add(info);
            }
        }
        return result;
    }

    @Override
    public synchronized void clearAll() {
        // Only the request callback is reset; installed packages, marks and files stay.
        callback = null;
    }

    @Override
    public synchronized IAppRequestListener getCallback() {
        return callback;
    }

    @Override
    public synchronized void setCallback(IAppRequestListener listener) {
        callback = listener;
    }

    @Override
    public boolean isPackageRunning(int userId, String packageName) {
        // Answers from the process manager, so it reflects live processes rather than install
        // state.
        return AppProcessManager.get().isAppRunning(packageName, userId);
    }

    @Override
    public synchronized void setPackageHidden(int userId, String packageName, boolean hidden) {
        String key = userId + "/" + packageName;
        // Removing before re-adding keeps at most one entry per key; hidden false just clears it,
        // and the save runs either way.
        hiddenPackages.remove(key);
        if (hidden) {
            hiddenPackages.add(key);
        }
        store.save();
    }

    @Override
    public boolean installPackageAsUser(int userId, String packageName) {
        synchronized (this) {
            InstalledAppInfo info = apps.get(packageName);
            if (info == null) {
                return false;
            }
            // Already installed for the user counts as success with no save and no notification.
            if (isInstalledAsUser(userId, packageName)) {
                return true;
            }
            // Grows the array by one and appends, e.g. {0} becomes {0, 3} for user 3.
            info.users = Arrays.copyOf(info.users, info.users.length + 1);
            info.users[info.users.length - 1] = userId;
            store.save();
        }
        notifyObservers(userId, packageName, true);
        return true;
    }

    @Override
    public synchronized boolean isInstalledAsUser(int userId, String packageName) {
        InstalledAppInfo info = apps.get(packageName);
        if (info != null) {
            for (int u : info.users) {
                if (u == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public synchronized int[] getInstalledUsers(String packageName) {
        InstalledAppInfo info = apps.get(packageName);
        // An unknown package gives an empty array; a known one gives the record's own array.
        return info == null ? new int[0] : info.users;
    }

    @Override
    public void registerObserver(IAppObserver observer) {
        observers.register(observer);
    }

    @Override
    public void unregisterObserver(IAppObserver observer) {
        observers.unregister(observer);
    }

    /** userId -1: the package as a whole. */
    private synchronized void notifyObservers(int userId, String packageName, boolean installed) {
        // beginBroadcast must always be paired with finishBroadcast, and RemoteCallbackList allows
        // only one broadcast at a time, which the synchronized modifier guarantees here.
        int n = observers.beginBroadcast();
        for (int i = 0; i < n; i++) {
            IAppObserver observer = observers.getBroadcastItem(i);
            try {
                if (installed) {
                    if (userId < 0) {
                        observer.onAppInstalled(packageName);
                    } else {
                        observer.onAppInstalledAsUser(userId, packageName);
                    }
                } else if (userId < 0) {
                    observer.onAppUninstalled(packageName);
                } else {
                    observer.onAppUninstalledAsUser(userId, packageName);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        observers.finishBroadcast();
    }

    /**
     * Saves apps, then imported, then hidden; readPersistenceData must read them back in exactly
     * that order.
     */
    private class Store extends ParcelPersistence {
        Store() {
            super(EnginePaths.getAppsFile());
        }

        @Override
        public int getCurrentVersion() {
            return 1;
        }

        @Override
        public void writePersistenceData(Parcel parcel) {
            // Writes the records as a typed list; each map key is rebuilt from the record's
            // packageName on load.
            parcel.writeTypedList(new ArrayList<>(apps.values()));
            parcel.writeStringList(importedPackages);
            parcel.writeStringList(hiddenPackages);
        }

        @Override
        public void readPersistenceData(Parcel parcel, int storedVersion) {
            for (InstalledAppInfo info : parcel.createTypedArrayList(InstalledAppInfo.CREATOR)) {
                apps.put(info.packageName, info);
            }
            // The lists are final fields, so they are filled in place rather than replaced.
            parcel.readStringList(importedPackages);
            parcel.readStringList(hiddenPackages);
        }
    }
}
