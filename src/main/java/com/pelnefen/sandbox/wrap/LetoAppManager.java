/*
 * Keeps an in-memory list of the apps installed inside the sandbox engine. It waits in the
 * background until the engine and its app list are ready, then loads every installed app and
 * notifies update listeners. An observer registered at that point adds or removes entries on
 * install and uninstall events and notifies listeners again. The static init methods cache one
 * instance in mInstance.
 */
package com.pelnefen.sandbox.wrap;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pelnefen.sandbox.bean.InstalledAppInfo;
import com.pelnefen.sandbox.container.interfaces.IAppObserver;
import com.pelnefen.sandbox.engine.LSBEngine;
import com.pelnefen.sandbox.engine.listener.AppObserver;
import com.pelnefen.sandbox.wrap.listener.ILetoAppUpdateListener;
import com.pelnefen.sandbox.wrap.model.AppData;
import com.pelnefen.sandbox.wrap.task.BackgroundTask;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.galrenex.leto.game.base.utils.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LetoAppManager {
    /**
     * Set only by the init methods; the public constructors do not touch it.
     */
    public static LetoAppManager mInstance;

    private final static String TAG = "LetoAppManager";

    /**
     * _appList keeps insertion order for getAppList, while _appMap indexes the same AppData
     * objects by package; both change together inside the synchronized add and remove methods.
     */
    private List<AppData> _appList = new CopyOnWriteArrayList<>();
    private Map<String, AppData> _appMap = new HashMap<>();

    /**
     * Becomes true only after the first full load and listener notification, just before the done
     * callback runs.
     */
    boolean isInited = false;

    Context mContext;

    private List<ILetoAppUpdateListener> mAppUpdateListeners = new ArrayList<>();

    /**
     * 已安装App更新监听器，每次有安装或卸载应用时获取到通知
     */
    private IAppObserver _appObserver = new AppObserver() {
        // Both install callbacks do the same work whatever the uid: add the package if new, then
        // tell listeners to refresh.
        @Override
        public void onAppInstalledAsUser(int uid, String pkg) {
            LetoTrace.d(TAG, "onAppInstalledAsUser: " + pkg);
            addAppData(pkg);
            updateList();
        }

        @Override
        public void onAppInstalled(String pkg) {
            LetoTrace.d(TAG, "onAppInstalled: " + pkg);
            addAppData(pkg);
            updateList();
        }

        @Override
        public void onAppUninstalledAsUser(int uid, String pkg) {
            LetoTrace.d(TAG, "onAppUninstalledAsUser: " + pkg);
            removeAppData(pkg);
            updateList();
        }

        @Override
        public void onAppUninstalled(String pkg) {
            LetoTrace.d(TAG, "onAppUninstalled: " + pkg);
            removeAppData(pkg);
            updateList();
        }

        // Progress is only logged; the list changes once the install completes.
        @Override
        public void onAppInstallProgress(String pkg, int progress) {
            LetoTrace.d(TAG, "onAppInstallProgress: " + pkg + ", progress=" + progress);
        }
    };

    /**
     * 获取实例
     */
    @Deprecated
    public static LetoAppManager init(Context context) {
        // Passes a null callback, so initForSandbox skips the done step.
        return init(context, null);
    }

    /**
     * 获取实例
     */
    @Deprecated
    public static LetoAppManager init(Context context, Runnable done) {
        // The first caller's context and callback build the instance; later calls return it and
        // their arguments are ignored.
        if (mInstance == null) {
            synchronized (LetoAppManager.class) {
                if (mInstance == null) {
                    mInstance = new LetoAppManager(context, done);
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取实例
     */
    public static LetoAppManager init(final Activity activity) {
        if (mInstance == null) {
            synchronized (LetoAppManager.class) {
                if (mInstance == null) {
                    mInstance = new LetoAppManager(activity);
                }
            }
        }
        return mInstance;
    }

    public LetoAppManager(Activity activity) {
        this.mContext = activity.getApplicationContext();
        waitSandbox(new Runnable() {
            @Override
            public void run() {
                // This runnable is the done callback, so it runs after initForSandbox has loaded
                // the app list, then posts the SDK handler registration to the UI thread.
                MainHandler.runOnUIThread(()->{
                    addSdkRequestHandler(activity);
                });
            }
        });
    }

    public LetoAppManager(Context context, Runnable done) {
        this.mContext = context.getApplicationContext();
        waitSandbox(done);
    }

    /**
     * Listeners are told only that something changed, not which package, and must re-read
     * getAppList.
     */
    void updateList() {
        LetoTrace.d(TAG, "updateList ... ");
        if (mAppUpdateListeners != null && mAppUpdateListeners.size() > 0) {
            for (ILetoAppUpdateListener listener : mAppUpdateListeners) {
                listener.onUpdate();
            }
        }
    }

    public void addUpdateListener(ILetoAppUpdateListener listener) {
        if (mAppUpdateListeners == null) {
            mAppUpdateListeners = new ArrayList<>();
        }
        // The contains check keeps a listener registered once, so it gets one onUpdate per change.
        if (!mAppUpdateListeners.contains(listener))
            mAppUpdateListeners.add(listener);
    }

    public void removeUpdateListener(ILetoAppUpdateListener listener) {
        if (mAppUpdateListeners == null) return;
        if (mAppUpdateListeners.contains(listener)) {
            mAppUpdateListeners.remove(listener);
        }
    }

    private synchronized void addAppData(String pkg) {
        // The early return means repeated install events and the initial scan add each package at
        // most once.
        if (_appMap.containsKey(pkg)) {
            return;
        }

        if (mContext == null) return;

        AppData data = new AppData();
        // These lookups sit outside the try, so an exception here reaches the caller, while
        // failures loading the label or icon are only printed and the package is left out.
        InstalledAppInfo installedAppInfo = LSBEngine.get().getInstalledAppInfo(pkg, 0);
        ApplicationInfo ai = installedAppInfo.getApplicationInfo(installedAppInfo.getInstalledUsers()[0]);
        try {

            PackageManager pm = mContext.getApplicationContext().getPackageManager();
            CharSequence label = ai.loadLabel(pm);

            // A null label leaves the name unset.
            if (label != null)
                data.setName(label.toString());

            data.setIcon(ai.loadIcon(pm));

            data.setPkgName(pkg);

            data.setFirstInstallTime(installedAppInfo.firstInstallTime);

            data.setLastUpdateTime(installedAppInfo.lastUpdateTime);

            data.setVersionCode(installedAppInfo.versionCode);

            data.setVersionName(installedAppInfo.versionName);

            // The entry reaches both collections only after every field is set, so a throw above
            // leaves neither changed.
            _appList.add(data);

            _appMap.put(pkg, data);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private synchronized void removeAppData(String pkg) {
        if (!_appMap.containsKey(pkg)) {
            return;
        }

        // Taking the instance from the map lets the list remove the exact same object.
        AppData data = _appMap.remove(pkg);

        _appList.remove(data);
    }

    public boolean isInitSuccess() {
        return isInited;
    }

    /**
     * Returns the live CopyOnWriteArrayList, so callers see later changes and can iterate while it
     * is being edited.
     */
    public List<AppData> getAppList() {
        return _appList;
    }

    private void sleep(long mills) {
        try {
            Thread.sleep(mills);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void waitSandbox(Runnable done) {
        // Polls in the background until the sandbox engine and its app list are ready
        BackgroundTask.run(() -> {
            // No timeout: the loop ends only when the engine is launched and its app list is
            // loaded, pausing one second between checks.
            while (!LSBEngine.get().isEngineLaunched() || !LSBEngine.get().isAppListLoaded()) {
                LSBEngine.get().waitForServer();
                sleep(1000L);
            }
            return null;
        }).done((result) -> {
            LetoTrace.d(TAG, "waitSandbox done");
            initForSandbox(done);
        });
    }

    private void initForSandbox(Runnable done) {
        // Registering before the initial scan catches installs that arrive during it; the
        // duplicate check in addAppData absorbs any overlap.
        LSBEngine.get().registerObserver(_appObserver);

        List<InstalledAppInfo> appList = LSBEngine.get().getInstalledApps(0);
        for (InstalledAppInfo appInfo : appList) {
            addAppData(appInfo.packageName);
        }
        updateList();
        isInited = true;
        if (done != null)
            done.run();

        // Channel file sharing runs after done and its failure is only printed, so initialization
        // still counts as done.
        try {
            String channelID = BaseAppUtil.getChannelID(mContext);
            LetoSandBox.shareFile(channelID, "MGC_APPID");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        // Stops live updates; the list keeps its last contents and listeners stay registered.
        LSBEngine.get().unregisterObserver(_appObserver);
    }

    private static final void addSdkRequestHandler(Activity activity){
        LetoTrace.d("addLSBSdkRequestHandler");
        LetoSandBox.addLSBSdkRequestHandler(activity);
    }
}
