/*
 * Holds the single engine object that sets up sandbox hooks for the current process and then
 * serves as the host-side API for installing, querying, launching and killing sandboxed apps.
 * init, which must run on the main thread, sorts the process into MAIN, ENGINE, APP or CHILD; only
 * the MAIN branch creates the main-looper Handler, the engine supervisor, the content observer for
 * shared files and the repeating heartbeat. Most install and query methods forward to an
 * IAppManager Binder proxy and pass any RemoteException to RemoteCallHelper. A launch goes from
 * launchApp through an optional permission check to launchProcess, which records the launch and
 * puts a LifecycleListenerWrapper binder into the launch intent. That wrapper's callbacks update
 * launchingApps, runningApps, terminatedApps and topPackage, and the heartbeat and later launches
 * read those. Fields such as context, packageInfo and processType stay null until init has run, so
 * nearly every member depends on init having completed first.
 */
package com.pelnefen.sandbox.engine;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelnefen.sandbox.mirror.app.ActivityThreadFields;
import com.pelnefen.sandbox.mirror.content.res.AssetManagerReflect;
import com.pelnefen.sandbox.app.AppProcessRecord;
import com.pelnefen.sandbox.app.env.AppEnvironment;
import com.pelnefen.sandbox.app.foundation.AppFoundation;
import com.pelnefen.sandbox.app.inject.core.HookInjector;
import com.pelnefen.sandbox.app.ipc.AppProcessManager;
import com.pelnefen.sandbox.app.ipc.BinderProxyFactory;
import com.pelnefen.sandbox.app.ipc.ComponentResolver;
import com.pelnefen.sandbox.app.ipc.UserManager;
import com.pelnefen.sandbox.bean.AppFloatStyle;
import com.pelnefen.sandbox.bean.InstallResult;
import com.pelnefen.sandbox.bean.InstalledAppInfo;
import com.pelnefen.sandbox.bean.LSBUserHandle;
import com.pelnefen.sandbox.bean.LSBUserInfo;
import com.pelnefen.sandbox.container.IAppManager;
import com.pelnefen.sandbox.container.ProcessUtils;
import com.pelnefen.sandbox.container.interfaces.IAppLifecycleRemoteListener;
import com.pelnefen.sandbox.container.interfaces.IAppObserver;
import com.pelnefen.sandbox.container.interfaces.IAppRequestListener;
import com.pelnefen.sandbox.engine.analytics.AnalyticsBridge;
import com.pelnefen.sandbox.engine.floating.AppFloatLifecycleListener;
import com.pelnefen.sandbox.engine.listener.EngineListenerBase;
import com.pelnefen.sandbox.engine.listener.IAppComponentListener;
import com.pelnefen.sandbox.engine.listener.IAppCrashListener;
import com.pelnefen.sandbox.engine.listener.IAppLifecycleListener;
import com.pelnefen.sandbox.engine.listener.IAppPrerequisiteHandler;
import com.pelnefen.sandbox.engine.listener.IAppRequestHandler;
import com.pelnefen.sandbox.engine.listener.IFileObserver;
import com.pelnefen.sandbox.engine.listener.IInitializeListener;
import com.pelnefen.sandbox.engine.listener.ISandboxHeartbeatListener;
import com.pelnefen.sandbox.engine.listener.ISdkRequestHandler;
import com.pelnefen.sandbox.engine.listener.IShortcutInfoProvider;
import com.pelnefen.sandbox.engine.settings.GlobalSettingsHolder;
import com.pelnefen.sandbox.engine.settings.PrivateSettingsHolder;
import com.pelnefen.sandbox.sdk.ILSBSdkApi;
import com.pelnefen.sandbox.sdk.ILSBSdkRequestRemoteHandler;
import com.pelnefen.sandbox.sdk.huo.HuoOrderInfo;
import com.pelnefen.sandbox.sdk.huo.HuoRoleInfo;
import com.pelnefen.sandbox.sdk.huo.HuoUserInfo;
import com.pelnefen.sandbox.tools.FileTools;
import com.pelnefen.sandbox.tools.Logger;
import com.pelnefen.sandbox.tools.MetaDataUtils;
import com.pelnefen.sandbox.tools.RemoteCallHelper;
import com.pelnefen.sandbox.tools.ResourceUtils;
import com.pelnefen.sandbox.tools.ScreenUtils;
import com.pelnefen.sandbox.tools.SdkCheck;
import com.pelnefen.sandbox.tools.UnityPatcher;
import com.pelnefen.sandbox.tools.reflect.ReflectTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A singleton with a private constructor. The two overrides hand EngineListenerBase the live
 * component and crash listener lists, so adding or removing a listener here changes what the base
 * class dispatches to.
 */
public final class LSBEngine extends EngineListenerBase {
    private static final String TAG = "lsbsdk";
    /**
     * What codes for mainHandler. A heartbeat message schedules the next one each time it is
     * handled.
     */
    private static final int MSG_HEARTBEAT = 1000;
    /**
     * A launch-timeout message carries its LifecycleListenerWrapper in obj, and the handler casts
     * obj to that type.
     */
    private static final int MSG_LAUNCH_TIMEOUT = 1001;
    /**
     * checkPrerequisites checks only these permissions against the host's grants. Any other
     * permission a sandboxed app requests is ignored there.
     */
    private static final List<String> requiredPermissions = Arrays.asList(new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    });
    /**
     * Created eagerly when the class loads. get() returns it, and nothing in this class assigns it
     * again.
     */
    private static LSBEngine INSTANCE = new LSBEngine();
    private static AppFloatStyle appFloatStyle;
    /**
     * Delay in milliseconds before a launch counts as failed. It is read each time
     * scheduleLaunchTimeout posts a message, so a change affects only launches scheduled after it,
     * not timeouts already queued.
     */
    private static int launchTimeoutMs = 15000;
    /**
     * Filled in init from the host's meta-data key MGC_APPID. It is null until init has run, or
     * when that key is absent.
     */
    private static String channelId;

    public enum ProcessType {
        MAIN,     // 主进程
        ENGINE,   // 沙盒引擎进程
        APP,      // 子APP进程
        CHILD     // 除去以上三种的其余进程
    }

    /**
     * Private so that the static INSTANCE is the only object; callers use get().
     */
    private LSBEngine() {
    }

    public static LSBEngine get() {
        return INSTANCE;
    }

    private Context context;
    private PackageManager originalPackageManager;
    private String hostPackage;
    /**
     * The process's ActivityThread, obtained by reflection in init. initProcessType reads the
     * process name from it, and mainThread() exposes it.
     */
    private Object activityThread;
    private String processName;
    private ProcessType processType;
    private PackageInfo packageInfo;
    /**
     * Set once init's setup has finished. A second call to init returns at the top when it sees
     * this flag.
     */
    private boolean startupDone;
    private String mainProcessName;
    private IAppManager appService;
    private ILSBSdkApi sdkApi;
    /**
     * Set by setNeedRebootEngine and cleared by every launchProcess. This class only reports it
     * through isNeedRebootEngine and does not act on it.
     */
    private boolean rebootPending;

    /**
     * Only APP processes fill this, from AppProcessManager, during initProcessType. In every other
     * process it stays 0.
     */
    private int systemPid;
    private IInitializeListener initListener;
    private EngineSupervisor engineSupervisor;

    private final int uid = android.os.Process.myUid();
    /**
     * init opens this once setup is complete and then sets the field to null. A thread that wants
     * to block until init finishes must fetch it through getInitLock before that happens, since
     * afterwards it gets null.
     */
    private ConditionVariable initCondition = new ConditionVariable();

    private List<IAppComponentListener> componentListeners = new ArrayList<>();
    private List<IAppCrashListener> crashListeners = new ArrayList<>();
    /**
     * Launches that have started but not yet reported success or failure, keyed by package name
     * only, so the same package under two users shares one entry. The map is synchronized because
     * wrapper callbacks arrive as Binder calls.
     */
    private Map<String, AppLaunchRecord> launchingApps = Collections.synchronizedMap(new HashMap<String, AppLaunchRecord>());
    private Handler mainHandler;
    private IAppObserver appObserver;
    private IAppRequestListener appRequestListener;
    /**
     * Package most recently reported as launched or foregrounded. Going to the background or
     * terminating does not clear it, so gentlyExitTopApp may target an app that is no longer on
     * top.
     */
    private String topPackage;
    /**
     * At most one launch can be waiting for permissions. A second launch that also lacks
     * permissions replaces the first one's record.
     */
    private AppLaunchRecord pendingLaunch = null;
    private IAppPrerequisiteHandler prerequisiteHandler;
    /**
     * Packages whose process reported termination through the wrapper. launchApp uses it to decide
     * whether a still-listed running process must be killed before relaunching, and a successful
     * launch or a failed one removes the entry.
     */
    private Map<String, Boolean> terminatedApps = Collections.synchronizedMap(new HashMap<>());

    private boolean heartbeatForegroundOnly = false;
    /**
     * Default of ten seconds between heartbeats. setSandboxHeartbeatListener can change it, with a
     * floor of 1000 ms.
     */
    private int heartbeatIntervalMs = 10 * 1000;
    private ISandboxHeartbeatListener heartbeatListener;
    /**
     * Package to foreground flag: true after a launch or foreground callback, false after a
     * background one. The entry is removed on failure, termination or kill.
     */
    private Map<String, Boolean> runningApps = new ConcurrentHashMap<>();
    /**
     * Rebuilt on each heartbeat and handed to the listener as the same list object every time, so
     * a listener that keeps a reference sees it cleared and refilled on the next beat.
     */
    private List<String> backgroundApps = new ArrayList<>();

    /**
     * Notified by FileChangeObserver on the main looper. Plain lists, so adding from another
     * thread while a change is being delivered is unsynchronized.
     */
    private List<IFileObserver> fileObservers = new ArrayList<>();

    /**
     * File names, not paths. FileChangeObserver compares them with the last segment of a changed
     * URI.
     */
    private List<String> monitoredFiles = new ArrayList<>();

    /**
     * Only raises the flag; the next launchProcess lowers it again.
     */
    public void setNeedRebootEngine() {
        rebootPending = true;
    }

    public boolean isNeedRebootEngine() {
        return rebootPending;
    }

    /**
     * Calls context.getPackageManager() on each call, unlike getOriginalPackageManager, which
     * returns the instance init captured before injectAll ran.
     */
    public static PackageManager getPM() {
        return get().getPackageManager();
    }

    /**
     * The reflected ActivityThread, or null before init.
     */
    public static Object mainThread() {
        return get().activityThread;
    }

    /**
     * Returns null once init has completed, because init clears the field after opening it.
     */
    public ConditionVariable getInitLock() {
        return initCondition;
    }

    public int myUid() {
        return uid;
    }

    /**
     * Sandbox user id derived from this process's uid by LSBUserHandle.
     */
    public int myUserId() {
        return LSBUserHandle.getUserId(uid);
    }


    public static int getAppLaunchTimeout() {
        return launchTimeoutMs;
    }

    public static void setAppLaunchTimeout(int ms) {
        launchTimeoutMs = ms;
    }

    /**
     * These three user methods forward directly to UserManager.get().
     */
    public List<LSBUserInfo> getUsers() {
        return UserManager.get().getUsers();
    }

    public LSBUserInfo createUser(String name, int flags) {
        return UserManager.get().createUser(name, flags);
    }

    public LSBUserInfo getUserInfo(int userId) {
        return UserManager.get().getUserInfo(userId);
    }

    /**
     * The live list itself, so the base class and add/remove share one unsynchronized ArrayList.
     */
    @Override
    protected List<IAppComponentListener> getComponentListeners() {
        return componentListeners;
    }

    public void addComponentListener(IAppComponentListener listener) {
        componentListeners.add(listener);
    }

    public void removeComponentListener(IAppComponentListener listener) {
        componentListeners.remove(listener);
    }

    /**
     * The live crash listener list, shared with the base class the same way as the component list.
     */
    @Override
    protected List<IAppCrashListener> getCrashListeners() {
        return crashListeners;
    }

    public void addCrashListener(IAppCrashListener listener) {
        crashListeners.add(listener);
    }

    public void removeCrashListener(IAppCrashListener listener) {
        crashListeners.remove(listener);
    }

    /**
     * gids from the PackageInfo that init fetched; a call before init throws NullPointerException.
     */
    public int[] getGids() {
        return packageInfo.gids;
    }

    public Context getContext() {
        return context;
    }

    public PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    public String getHostPkg() {
        return hostPackage;
    }


    public PackageManager getOriginalPackageManager() {
        return originalPackageManager;
    }

    /**
     * Same as init with no listener, so neither ready callback fires.
     */
    public void init(Context context) {
        init(context, null);
    }

    /**
     * Must run on the main thread. A repeat call returns before touching anything, so a second
     * listener passed later is ignored. Every Throwable, including checked ones such as
     * NameNotFoundException from getPackageInfo, leaves through rethrow without being wrapped.
     */
    public void init(Context context, IInitializeListener initListener) {
        try {
            if (startupDone) {
                return;
            }
            this.initListener = initListener;
            // The listener is already stored when this check fails. The IllegalStateException is
            // caught below and thrown on unchanged.
            if(Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("LSBEngine.init() must called in main thread.");
            }

            // Authorities and the stub prefix are derived from the host package. For host "com.x"
            // they become "com.x.lsb_app_", "com.x.lsb.ServiceProvider" and
            // "com.x.lsb.HostProvider". They are set before ProcessUtils or AppFoundation are used
            // below.
            AppFoundation.appStubPrefix = context.getPackageName() + ".lsb_app_";
            ProcessUtils.serviceProviderAuthority = context.getPackageName() + ".lsb.ServiceProvider";
            ProcessUtils.hostProviderAuthority = context.getPackageName() + ".lsb.HostProvider";
            this.context = context;
            this.activityThread = ActivityThreadFields.currentActivityThread.call();
            // Captured before injectAll runs, so it is the manager as it was before this process's
            // hooks were installed. isOutsideInstalled and getHostLaunchIntent query through it.
            this.originalPackageManager = context.getPackageManager();
            // GET_PROVIDERS is requested; the gids returned by getGids also come from this
            // PackageInfo.
            this.packageInfo = originalPackageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);

            // Needs context and activityThread, which the lines above set, and must come before
            // the hooks, which may depend on the process type.
            this.initProcessType();

            HookInjector hookInjector = HookInjector.get();
            // prepare comes before injectAll, and both run before AppEnvironment.init and before
            // the init lock is opened.
            hookInjector.prepare();
            hookInjector.injectAll();
            AppEnvironment.init(context);

            // The flag is set before the lock opens, so a thread woken by the lock sees
            // isStartup() as true.
            startupDone = true;
            ConditionVariable condition = this.initCondition;
            if (condition != null) {
                condition.open();
                this.initCondition = null;
            }

            // On Android P and later, marks the ActivityThread's hidden-API warning as already
            // shown so that its dialog is not displayed.
            if (SdkCheck.isAtLeastP()) {
                ActivityThreadFields.mHiddenApiWarningShown.set(this.activityThread, true);
            }
            channelId = MetaDataUtils.getMetaData(context, "MGC_APPID");

            // Only filled when nothing set it earlier, for example "com.x.lsb.FileProvider".
            // getSharedFile depends on this value.
            if (Constants.SANDBOX_PROVIDER_AUTHORITY == null) {
                Constants.SANDBOX_PROVIDER_AUTHORITY = this.context.getPackageName() + ".lsb.FileProvider";
            }

            Logger.info("%s process started, pid: %d", processType, android.os.Process.myPid());

            // ENGINE and CHILD processes need nothing beyond the common setup above.
            switch (processType) {
                case MAIN:
                    Logger.info("LSBEngine running in %s mode", is64Bit() ? "64bit" : "32bit");
                    ProcessUtils.init(this.context);
                    // Blocks until the service process is up, then builds the IAppManager proxy so
                    // the first remote call does not pay that cost.
                    ProcessUtils.ensureServerStarted();
                    getAppManager();

                    // Created only in the main process; launchProcess puts its binder into every
                    // launch intent that has a listener.
                    engineSupervisor = new EngineSupervisorImpl();
                    // Bound to the main looper, so heartbeats and launch timeouts run on the main
                    // thread. It exists only in the main process, and code that posts to it must
                    // run there.
                    mainHandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(final Message msg) {
                            switch (msg.what) {
                                case MSG_HEARTBEAT:
                                    // report the foreground app and the background apps, then schedule the next beat
                                    if (heartbeatListener != null) {
                                        backgroundApps.clear();
                                        String topPkg = null;
                                        String activePkg = null;
                                        for (Map.Entry<String, Boolean> entry : runningApps.entrySet()) {
                                            // A true entry means foreground. If several entries
                                            // are true, the last one iterated wins, and the map's
                                            // iteration order is unspecified.
                                            if (entry.getValue()) {
                                                activePkg = entry.getKey();
                                            } else {
                                                backgroundApps.add(entry.getKey());
                                            }
                                        }
                                        // With heartbeatForegroundOnly set, a beat with no
                                        // foreground app reports nothing. Otherwise the foreground
                                        // package is reported only if AppProcessManager still
                                        // lists it as running. For example, if "a" is marked true
                                        // but its process has died, the listener gets null plus
                                        // the background list.
                                        if (!heartbeatForegroundOnly || !TextUtils.isEmpty(activePkg)) {
                                            if (TextUtils.isEmpty(activePkg) || isAppRunning(activePkg)) {
                                                topPkg = activePkg;
                                            }
                                            heartbeatListener.onSandboxHeartbeat(topPkg, backgroundApps);
                                        }
                                    }
                                    // Rescheduled even when there is no listener, so a listener
                                    // set later starts receiving beats at the next interval.
                                    mainHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT, heartbeatIntervalMs);
                                    break;
                                case MSG_LAUNCH_TIMEOUT:
                                    Logger.info("MSG_LAUNCH_TIMEOUT triggered, handle it");
                                    // obj is the wrapper that scheduleLaunchTimeout attached;
                                    // handleLaunchTimeout reports failure and kills that package.
                                    LifecycleListenerWrapper wrapper = (LifecycleListenerWrapper) msg.obj;
                                    wrapper.handleLaunchTimeout();
                                    break;
                                default:
                                    super.handleMessage(msg);
                            }
                        }
                    };
                    AnalyticsBridge.init();

                    Uri uri = Uri.parse("content://" + hostPackage + "." + "lsb.FileProvider" + "/files");
                    this.context.getContentResolver().registerContentObserver(uri, true, new LSBEngine.FileChangeObserver());
                    // The ready callback comes after the service connection, supervisor and
                    // handler exist, but before the first heartbeat, which follows one interval
                    // later.
                    if(initListener != null) {
                        initListener.onLetoSandboxReady();
                    }
                    mainHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT, heartbeatIntervalMs);
                    break;
                case APP:
                    // In sandboxed app processes the floating-window listener joins the component
                    // listeners; the app's start is reported after that.
                    addComponentListener(new AppFloatLifecycleListener());
                    if(initListener != null) {
                        initListener.onAppProcessStarted();
                    }
                    break;
                case ENGINE:
                    break;
                case CHILD:
                    break;
            }
        } catch (Throwable t) {
            // rethrow throws t itself; the throw keyword only satisfies the compiler.
            throw rethrow(t);
        }
    }

    public static String getChannelId() {
        return channelId;
    }

    /**
     * Blocks the caller until ProcessUtils reports the service process started.
     */
    public void waitForServer() {
        ProcessUtils.ensureServerStarted();
    }

    /**
     * Matches by suffix, because the engine process name is the host name plus
     * Constants.ENGINE_PROCESS_NAME. Returns false if no listed process ends with it.
     */
    public boolean isEngineLaunched() {
        String engineProcessName = getEngineProcessName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> allProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : allProcesses) {
            if (process.processName.endsWith(engineProcessName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean is64Bit() {
        return ReflectTools.is64Bit();
    }

    /**
     * A RemoteException counts as not loaded, which keeps waitForEngineReboot polling.
     */
    public boolean isAppListLoaded() {
        try {
            return getAppManager().isInitialized();
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Forwards to the init listener; with no listener it does nothing.
     */
    public void notifyAppProcessReady(String packageName) {
        if (initListener != null) {
            initListener.onAppProcessReady(packageName);
        }
    }

    public String getEngineProcessName() {
        return Constants.ENGINE_PROCESS_NAME;
    }

    /**
     * The order of checks matters. An exact match with the main process name comes first, then the
     * engine suffix, then AppProcessManager's view of sandbox app processes; any other name
     * becomes CHILD.
     */
    private void initProcessType() {
        hostPackage = context.getApplicationInfo().packageName;
        mainProcessName = context.getApplicationInfo().processName;
        processName = ActivityThreadFields.getProcessName.call(activityThread);
        if (processName.equals(mainProcessName)) {
            processType = ProcessType.MAIN;
        } else if (processName.endsWith(Constants.ENGINE_PROCESS_NAME)) {
            processType = ProcessType.ENGINE;
        } else if (AppProcessManager.get().isAppProcess(processName)) {
            processType = ProcessType.APP;
        } else {
            processType = ProcessType.CHILD;
        }

        // Only APP processes get a system pid, so getSystemPid returns 0 elsewhere.
        if (isAppProcess()) {
            systemPid = AppProcessManager.get().getSystemPid();
        }
    }

    public ProcessType getProcessType() {
        return processType;
    }

    /**
     * Rebuilds the proxy when it is missing, or, outside APP processes, when the cached binder no
     * longer answers pingBinder, for example after the engine process was killed. APP processes
     * reuse the cached proxy without a ping.
     */
    private IAppManager getAppManager() {
        if (appService == null || (!get().isAppProcess() && !appService.asBinder().pingBinder())) {
            synchronized (this) {
                appService = BinderProxyFactory.createProxy(IAppManager.class, IAppManager.Stub.asInterface(ProcessUtils.getService("app")));
            }
        }
        return appService;
    }

    /**
     * Same rebuild rule as getAppManager, but for the "sdk_api" service.
     */
    private ILSBSdkApi getSdkApi() {
        if (sdkApi == null || (!get().isAppProcess() && !sdkApi.asBinder().pingBinder())) {
            synchronized (this) {
                sdkApi = BinderProxyFactory.createProxy(ILSBSdkApi.class, ILSBSdkApi.Stub.asInterface(ProcessUtils.getService("sdk_api")));
            }
        }
        return sdkApi;
    }

    public boolean isAppProcess() {
        return ProcessType.APP == processType;
    }

    public boolean isMainProcess() {
        return ProcessType.MAIN == processType;
    }

    public boolean isChildProcess() {
        return ProcessType.CHILD == processType;
    }

    public boolean isEngineProcess() {
        return ProcessType.ENGINE == processType;
    }

    public String getProcessName() {
        return processName;
    }

    public String getMainProcessName() {
        return mainProcessName;
    }

    /**
     * Checks user 0 only.
     */
    public boolean isAppRunning(String packageName) {
        return AppProcessManager.get().isAppRunning(packageName, 0);
    }

    public boolean isAppRunning(String packageName, int userId) {
        return AppProcessManager.get().isAppRunning(packageName, userId);
    }

    /**
     * Turns off AnalyticsBridge, which the wrapper otherwise calls on each resume and pause.
     */
    public void disableUMengAutoResume() {
        AnalyticsBridge.disable();
    }

    /**
     * Writes the text as UTF-8 to a file of that name in the host cache directory, replacing any
     * old content. Every error is swallowed, so a failed write leaves no sign; getSharedFile later
     * builds a URI for the same file.
     */
    public void shareFile(String text, String fileName) {
        File cacheFile = new File(context.getCacheDir(), fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(cacheFile);
            byte[] content = text.getBytes("utf-8");
            fos.write(content);
            fos.flush();
        } catch (Throwable e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public void addFileObserver(IFileObserver observer) {
        fileObservers.add(observer);
    }

    public void monitorFile(String fileName) {
        monitoredFiles.add(fileName);
    }

    /**
     * Returns a content URI for the cache file named the same as in shareFile, through the
     * authority that init set. FileProvider throws IllegalArgumentException if that directory is
     * not among the provider's configured paths.
     */
    public Uri getSharedFile(String fileName) {
        File cacheFile = new File(context.getCacheDir(), fileName);
        return FileProvider.getUriForFile(context, Constants.SANDBOX_PROVIDER_AUTHORITY, cacheFile);
    }

    /**
     * Acts on the device-wide music stream, not per app. When unmuting finds a volume of 0, it
     * raises it to 1 so sound is audible again. With saveMute set, the state is also written to
     * the global settings file; errors are only logged.
     */
    public void setAllAppMute(boolean mute, boolean saveMute) {
        try {
            AudioManager am = (AudioManager) get().getContext().getSystemService(Context.AUDIO_SERVICE);
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
            if (!mute && am.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
            }
            if (saveMute) {
                applyForceMute(mute);
            }

        } catch (Throwable t) {
            Logger.error("failed to setAllAppMute: " + t.getLocalizedMessage());
        }
    }

    /**
     * Loads the global settings file each time and writes it only when the stored flag differs, so
     * repeated calls with the same value cause no write. If the file yields no settings, nothing
     * happens.
     */
    private void applyForceMute(boolean mute) {
        GlobalSettingsHolder settingsHolder = new GlobalSettingsHolder(EnginePaths.getGlobalFile());
        settingsHolder.load();
        if (settingsHolder.getGlobalSettings() != null && mute != settingsHolder.getGlobalSettings().isForceMute()) {
            settingsHolder.getGlobalSettings().setForceMute(mute);
            settingsHolder.save();
        }
    }

    /**
     * Reads only the persisted flag; the current device volume is not consulted.
     */
    public boolean isAllAppMutedLocal() {
        GlobalSettingsHolder settingsHolder = new GlobalSettingsHolder(EnginePaths.getGlobalFile());
        settingsHolder.load();
        return settingsHolder.getGlobalSettings() != null && settingsHolder.getGlobalSettings().isForceMute();
    }

    /**
     * Muted means the music stream volume is 0 or lower. This check also writes that result to the
     * settings file, so the persisted flag follows the device volume. Any error returns false.
     */
    public boolean isAllAppMuted() {
        try {
            boolean mute = false;
            AudioManager am = (AudioManager) get().getContext().getSystemService(Context.AUDIO_SERVICE);
            if (am.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
                mute = true;
            }
            applyForceMute(mute);
            return mute;
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * Installs through the remote app manager; flags pass through unchanged. On RemoteException
     * the result is whatever RemoteCallHelper returns, cast to InstallResult.
     */
    public InstallResult installApp(String apkPath, int flags) {
        try {
            return getAppManager().installPackage(apkPath, flags);
        } catch (RemoteException e) {
            return (InstallResult) RemoteCallHelper.handleRemoteException(e);
        }
    }

    public boolean clearApp(String packageName) {
        try {
            return getAppManager().clearPackage(packageName);
        } catch (RemoteException e) {
            return (Boolean) RemoteCallHelper.handleRemoteException(e);
        }
    }

    public boolean clearAppAsUser(int userId, String packageName) {
        try {
            return getAppManager().clearPackageAsUser(userId, packageName);
        } catch (RemoteException e) {
            return (Boolean) RemoteCallHelper.handleRemoteException(e);
        }
    }

    /**
     * Failures from the remote call go to RemoteCallHelper, and the caller gets no result.
     */
    public void addImportedApp(String packageName) {
        try {
            this.getAppManager().addImportedPackage(packageName);
        } catch (RemoteException e) {
            RemoteCallHelper.handleRemoteException(e);
        }
    }

    public void removeImportedApp(String packageName) {
        try {
            this.getAppManager().removeImportedPackage(packageName);
        } catch (RemoteException e) {
            RemoteCallHelper.handleRemoteException(e);
        }
    }

    public boolean isImportedApp(String packageName) {
        try {
            return getAppManager().isImportedPackage(packageName);
        } catch (RemoteException e) {
            return (Boolean) RemoteCallHelper.handleRemoteException(e);
        }
    }

    public static void setAppFloatStyle(AppFloatStyle appFloatStyle) {
        LSBEngine.appFloatStyle = appFloatStyle;
    }

    public static AppFloatStyle getAppFloatStyle() {
        return appFloatStyle;
    }


    /**
     * True unless a marker file named ".disable_xposed" exists in the host's files directory.
     */
    public boolean isXposedEnabled() {
        return !get().getContext().getFileStreamPath(".disable_xposed").exists();
    }

    /**
     * Any error other than RemoteException yields false.
     */
    public boolean isAppInstalled(String packageName) {
        try {
            return getAppManager().isInstalled(packageName);
        } catch (RemoteException e) {
            return (Boolean) RemoteCallHelper.handleRemoteException(e);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Checks launchability only for the first user id that getAppInstalledUsers returns, while the
     * install check always uses flags 0.
     */
    public boolean isPackageLaunchable(String packageName) {
        InstalledAppInfo info = getInstalledAppInfo(packageName, 0);
        int[] userIds = get().getAppInstalledUsers(packageName);
        return (info != null) && (getLaunchIntent(packageName, userIds[0]) != null);
    }

    /**
     * Looks first for an ACTION_MAIN activity in CATEGORY_INFO and only falls back to
     * CATEGORY_LAUNCHER when none exists. Among the matches it takes the first enabled activity,
     * or else the first one. Queries go through the PackageManager captured before hooking.
     */
    public Intent getHostLaunchIntent() {
        final String packageNameToLookFor = context.getPackageName();
        final Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
        intentToResolve.addCategory(Intent.CATEGORY_INFO);
        intentToResolve.setPackage(packageNameToLookFor);

        List<ResolveInfo> ris = originalPackageManager.queryIntentActivities(intentToResolve, 0);
        if (ris == null || ris.size() <= 0) {
            intentToResolve.removeCategory(Intent.CATEGORY_INFO);
            intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
            intentToResolve.setPackage(packageNameToLookFor);
            ris = originalPackageManager.queryIntentActivities(intentToResolve, 0);
        }
        if (ris == null || ris.size() <= 0) {
            return null;
        }
        ActivityInfo activityInfo = null;
        for (ResolveInfo ri : ris) {
            if (ri.activityInfo.enabled) {
                activityInfo = ri.activityInfo;
                break;
            }
        }
        if (activityInfo == null) {
            activityInfo = ris.get(0).activityInfo;
        }
        intentToResolve.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentToResolve.setClassName(activityInfo.packageName, activityInfo.name);
        return intentToResolve;
    }

    /**
     * Same selection as getHostLaunchIntent but resolved inside the sandbox for the given user.
     * The one Intent is reused, so after the fallback it carries only CATEGORY_LAUNCHER. It is
     * returned as an explicit NEW_TASK intent, and null means neither category matched.
     */
    public Intent getLaunchIntent(String packageName, int userId) {
        ComponentResolver componentResolver = ComponentResolver.get();
        final Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
        intentToResolve.addCategory(Intent.CATEGORY_INFO);
        intentToResolve.setPackage(packageName);
        List<ResolveInfo> ris = componentResolver.queryIntentActivities(intentToResolve, intentToResolve.resolveType(context), 0, userId);
        if (ris == null || ris.size() <= 0) {
            intentToResolve.removeCategory(Intent.CATEGORY_INFO);
            intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
            intentToResolve.setPackage(packageName);
            ris = componentResolver.queryIntentActivities(intentToResolve, intentToResolve.resolveType(context), 0, userId);
        }
        if (ris == null || ris.size() <= 0) {
            Log.d("LSBEngine", "ris size is zero or null");
            return null;
        }
        ActivityInfo activityInfo = null;
        for (ResolveInfo ri : ris) {
            if (ri.activityInfo.enabled) {
                activityInfo = ri.activityInfo;
                break;
            }
        }
        if (activityInfo == null) {
            activityInfo = ris.get(0).activityInfo;
        }
        intentToResolve.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentToResolve.setClassName(activityInfo.packageName, activityInfo.name);
        return intentToResolve;
    }

    public boolean createShortcut(int userId, String packageName, IShortcutInfoProvider provider) {
        return createShortcut(userId, packageName, null, provider);
    }

    /**
     * The label and icon come from the app's info for userId; the install check itself always uses
     * flags 0. The shortcut id is the package name followed by the user id, for example "com.game"
     * and user 0 give "com.game0", so creating it again reuses the same id.
     */
    public boolean createShortcut(int userId, String packageName, Intent splashIntent, IShortcutInfoProvider provider) {
        InstalledAppInfo installedAppInfo = getInstalledAppInfo(packageName, 0);
        if (installedAppInfo == null) {
            return false;
        }
        ApplicationInfo appInfo = installedAppInfo.getApplicationInfo(userId);
        final PackageManager pm = context.getPackageManager();
        final String shortcutId = packageName + userId;
        String shortcutName;
        Bitmap shortcutIcon;
        try {
            shortcutName = appInfo.loadLabel(pm).toString();
            shortcutIcon = ScreenUtils.drawableToBitmap(appInfo.loadIcon(pm));
        } catch (Throwable e) {
            return false;
        }
        // The provider may replace the label, the icon, or both; a null return keeps the app's own
        // value.
        if (provider != null) {
            String tmpName = provider.getName(shortcutName);
            if (tmpName != null) {
                shortcutName = tmpName;
            }
            Bitmap tmpIcon = provider.getIcon(shortcutIcon);
            if (tmpIcon != null) {
                shortcutIcon = tmpIcon;
            }
        }

        final Intent ownerIntent = getLaunchIntent(packageName, userId);
        if (ownerIntent == null) {
            return false;
        }
        // The shortcut opens the host's proxy activity. The real target travels in extras as the
        // Intent itself, its URI string, the user id and an optional splash intent URI.
        final Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
        shortcutIntent.setClassName(getHostPkg(), Constants.SHORTCUT_PROXY_ACTIVITY_NAME);
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        if (splashIntent != null) {
            shortcutIntent.putExtra("__LSB_splash", splashIntent.toUri(0));
        }
        shortcutIntent.putExtra("__LSB_intent", ownerIntent);
        shortcutIntent.putExtra("__LSB_uri", ownerIntent.toUri(0));
        shortcutIntent.putExtra("__LSB_uid", userId);


        // From Android 7.1 the Parcelable intent extra is removed, because ShortcutInfo intents
        // may only carry persistable extras; the URI string form stays. The shortcut is then added
        // as a dynamic shortcut.
        if (SdkCheck.isAtLeastNMr1()) {
            shortcutIntent.removeExtra("__LSB_intent");
            Icon icon = Icon.createWithBitmap(shortcutIcon);
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, shortcutId)
                    .setShortLabel(shortcutName)
                    .setLongLabel(shortcutName)
                    .setIcon(icon)
                    .setIntent(shortcutIntent)
                    .build();
            addDynamicShortcut(context, shortcutInfo);
            // From Android 8.0 the pin request's result is returned and the legacy broadcast is
            // not sent. On 7.1 execution continues to the broadcast as well.
            if (SdkCheck.isAtLeastO()) {
                return requestPinShortcut(context, shortcutInfo);
            }
        }

        // The older launcher install broadcast carries the shortcut intent, name and bitmap icon.
        // Returns false only if sending throws.
        final Intent createShortcutIntent = new Intent();
        createShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        createShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        createShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutIcon);
        createShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        try {
            context.sendBroadcast(createShortcutIntent);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * When the dynamic list is full, removes the shortcut with the smallest last-changed timestamp
     * before adding. The comparator maps the long difference to -1, 0 or 1 instead of casting it
     * to int, which for example would turn a difference of 4294967296 into 0. Any error returns
     * false.
     */
    private static boolean addDynamicShortcut(Context context, ShortcutInfo shortcutInfo) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if(manager == null) {
            return false;
        }
        try {
            int maxShortcutSize = manager.getMaxShortcutCountPerActivity();
            List<ShortcutInfo> existedShortcuts = manager.getDynamicShortcuts();
            if (existedShortcuts.size() >= maxShortcutSize) {
                // exceed max shortcut size, remove oldest shortcut
                Collections.sort(existedShortcuts, new Comparator<ShortcutInfo>() {
                    @Override
                    public int compare(ShortcutInfo o1, ShortcutInfo o2) {
                        long diff = o1.getLastChangedTimestamp() - o2.getLastChangedTimestamp();
                        return diff == 0L ? 0 : diff > 0L ? 1 : -1;
                    }
                });
                ShortcutInfo oldestShortcut = existedShortcuts.remove(0);
                manager.removeDynamicShortcuts(Collections.singletonList(oldestShortcut.getId()));
            }
            manager.addDynamicShortcuts(Collections.singletonList(shortcutInfo));
            return true;
        } catch(Throwable e) {
            return false;
        }
    }

    /**
     * Returns true whenever pinning is supported, including when a pinned shortcut with the same
     * id already exists, in which case only a toast is shown and no request is made. Returns false
     * when there is no manager or pinning is unsupported.
     */
    private static boolean requestPinShortcut(Context context, ShortcutInfo shortcutInfo) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if(manager == null) {
            return false;
        }
        if (manager.isRequestPinShortcutSupported()) {
            boolean requested = false;
            for (ShortcutInfo pinnedShortcut : manager.getPinnedShortcuts()) {
                if (TextUtils.equals(pinnedShortcut.getId(), shortcutInfo.getId())) {
                    Toast.makeText(context, ResourceUtils.getString("R.string.create_shortcut_already_exist"), Toast.LENGTH_SHORT).show();
                    requested = true;
                    break;
                }
            }
            if (!requested) {
                manager.requestPinShortcut(shortcutInfo, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the same intent and name that createShortcut used so the launcher can match the
     * shortcut, then sends only the older uninstall broadcast. Dynamic and pinned shortcuts are
     * left alone, and it returns true once the broadcast is sent.
     */
    public boolean removeShortcut(int userId, String packageName, Intent splashIntent, IShortcutInfoProvider provider) {
        InstalledAppInfo installedAppInfo = getInstalledAppInfo(packageName, 0);
        if (installedAppInfo == null) {
            return false;
        }
        ApplicationInfo appInfo = installedAppInfo.getApplicationInfo(userId);
        final PackageManager pm = context.getPackageManager();
        String shortcutName;
        try {
            shortcutName = appInfo.loadLabel(pm).toString();
        } catch (Throwable e) {
            return false;
        }
        if (provider != null) {
            String tmpName = provider.getName(shortcutName);
            if (tmpName != null) {
                shortcutName = tmpName;
            }
        }

        final Intent ownerIntent = getLaunchIntent(packageName, userId);
        if (ownerIntent == null) {
            return false;
        }
        final Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
        shortcutIntent.setClassName(getHostPkg(), Constants.SHORTCUT_PROXY_ACTIVITY_NAME);
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        if (splashIntent != null) {
            shortcutIntent.putExtra("__LSB_splash", splashIntent.toUri(0));
        }
        shortcutIntent.putExtra("__LSB_intent", ownerIntent);
        shortcutIntent.putExtra("__LSB_uri", ownerIntent.toUri(0));
        shortcutIntent.putExtra("__LSB_uid", userId);
        final Intent uninstallIntent = new Intent();
        uninstallIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        uninstallIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        uninstallIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        context.sendBroadcast(uninstallIntent);
        return true;
    }

    /**
     * Writes a static flag in AppFoundation that other sandbox code reads.
     */
    public static void setEnableInnerShortcut(boolean enable) {
        AppFoundation.enableInnerShortcut = enable;
    }

    public boolean isAppLaunching(String packageName) {
        return isAppLaunching(packageName, 0);
    }

    /**
     * userId is ignored because launchingApps is keyed by package name alone.
     */
    public boolean isAppLaunching(String packageName, int userId) {
        return launchingApps.containsKey(packageName);
    }

    /**
     * Only the main process can launch, since launching needs mainHandler and engineSupervisor. If
     * the app is already running and has reported termination, it is killed and relaunched at
     * once; otherwise the decision is retried after two seconds. Only a fresh launch passes
     * through checkPrerequisites. Every path returns 0 except a direct launch, which returns
     * launchProcess's result.
     */
    public int launchApp(String packageName, final int userId, IAppLifecycleListener initialListener) {
        Logger.info("LSBEngine launchApp: %s", packageName);
        if (!isMainProcess()) {
            Logger.warn("launchApp should be invoked in MAIN process");
            if (initialListener != null) {
                initialListener.onAppLaunchFailed(packageName, userId);
            }
            return 0;
        }
        if (isAppRunning(packageName, userId)) {
            Logger.info("app %s is running, delay 2 seconds check if need kill", packageName);
            if (terminatedApps.containsKey(packageName)) {
                killApp(packageName, userId);
                launchProcess(packageName, userId, initialListener, true);
            } else {
                // The delayed check runs on the main thread; by then a terminate callback may have
                // arrived and turned the relaunch into kill-then-launch.
                mainHandler.postDelayed(() -> relaunchIfTerminated(packageName, userId, initialListener), 2000);
            }
            return 0;
        } else if (!checkPrerequisites(packageName, userId, initialListener)) {
            return 0;
        } else {
            Logger.info("app %s process is not running yet, direct to launch", packageName);
            return launchProcess(packageName, userId, initialListener, true);
        }
    }

    /**
     * needDestroy is passed on as well, so the launch-timeout watchdog is armed only when the old
     * process was killed, not when the still-live process is just brought back.
     */
    private void relaunchIfTerminated(String packageName, int userId, IAppLifecycleListener listener) {
        boolean needDestroy = terminatedApps.containsKey(packageName);
        if (needDestroy) {
            killApp(packageName, userId);
            Logger.info("app %s process is cleaned", packageName);
        } else {
            Logger.info("app %s process is not terminated yet, don't kill", packageName);
        }
        launchProcess(packageName, userId, listener, needDestroy);
    }

    /**
     * Returns true when there is no handler or when the app's list cannot be read, so launching is
     * never blocked by a lookup failure. The app's requested permissions are matched against
     * requiredPermissions. Only those three permissions are checked against the host's grants.
     */
    private boolean checkPrerequisites(String packageName, final int userId, final IAppLifecycleListener initialListener) {
        if (prerequisiteHandler == null) {
            return true;
        }
        List<String> permissions;
        try {
            permissions = getAppManager().getRequestedPermissions(packageName);
        } catch (Throwable e) {
            return true;
        }
        List<String> missingPermissions = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!requiredPermissions.contains(permission)) {
                    continue;
                }
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
        }
        if (!missingPermissions.isEmpty()) {
            pendingLaunch = new AppLaunchRecord();
            pendingLaunch.packageName = packageName;
            pendingLaunch.userId = userId;
            pendingLaunch.listener = initialListener;
            prerequisiteHandler.onPreRequestAppPermissions(packageName, missingPermissions.toArray(new String[0]));
            return false;
        }
        return true;
    }

    /**
     * The permission arrays are ignored. The pending launch is retried whatever the outcome, so a
     * permission that is still missing sends it back to the prerequisite handler.
     */
    public void deliverAppPermissionsResult(String[] permissions, int[] grantResults) {
        if (pendingLaunch != null) {
            AppLaunchRecord pending = pendingLaunch;
            // cleared first: a retry that asks again leaves its own pending launch
            pendingLaunch = null;
            launchApp(pending.packageName, pending.userId, pending.listener);
        }
    }

    /**
     * Before launching, runs the Unity patch check if the app's private settings exist and are not
     * yet marked patched. It clears any pending permission launch and the reboot flag, and records
     * the launch before the intent is resolved. The record is removed again through the wrapper if
     * no launch intent exists, and then -1 is returned.
     */
    private int launchProcess(String packageName, final int userId, IAppLifecycleListener initialListener, boolean needDestroy) {
        PrivateSettingsHolder privateSettingsHolder = new PrivateSettingsHolder(EnginePaths.getAppPrivateFile(packageName));
        privateSettingsHolder.load();
        if (privateSettingsHolder.getPrivateSettings() != null && !privateSettingsHolder.getPrivateSettings().isUnityPatched()) {
            Logger.info("app is not patched for unity yet, checking for unity patch");
            UnityPatcher.checkAndPatch(packageName);
        }
        pendingLaunch = null;
        rebootPending = false;
        AppLaunchRecord record = new AppLaunchRecord();
        record.packageName = packageName;
        record.userId = userId;
        record.listener = initialListener;
        record.wrapper = new LifecycleListenerWrapper(initialListener, packageName, userId);
        launchingApps.put(packageName, record);

        Intent launchIntent = getLaunchIntent(packageName, userId);
        if (launchIntent == null) {
            record.wrapper.onAppLaunchFailed(packageName, userId);
            return -1;
        }
        if (initialListener != null) {
            // Extras are added only when there is a caller listener. Without one,
            // getAppLifecycleListener and getEngineSupervisor in the app process find no bundle,
            // and no wrapper callbacks come back.
            Bundle bundle = new Bundle();
            bundle.putBinder("__LSB_lifecycle_listener", record.wrapper.asBinder());
            // The sdk_api binder is included only when the service is available.
            IBinder sdkApiBinder = ProcessUtils.getService("sdk_api");
            if (sdkApiBinder != null) {
                bundle.putBinder("__LSB_sdk_api", sdkApiBinder);
            }
            bundle.putBinder("__LSB_engine_supervisor", engineSupervisor.asBinder());
            launchIntent.putExtra("__LSB_sender", bundle);
            launchIntent.putExtra("__LSB_host_pkg_name", context.getPackageName());
        }
        if (needDestroy) {
            // report a failed launch if the app does not come up within the launch timeout
            record.wrapper.scheduleLaunchTimeout();
        }
        // The result comes from AppProcessManager.launchApp and is returned unchanged to
        // launchApp's caller.
        return AppProcessManager.get().launchApp(launchIntent, userId);
    }

    /**
     * Interruption is printed and otherwise ignored, so the sleep may end early.
     */
    private void sleepQuietly(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only works in the main process, where the heartbeat loop runs. The new interval applies from
     * the next reschedule, since the beat already queued keeps its old delay; 500 becomes 1000. A
     * null listener stops reports but not the loop.
     */
    public void setSandboxHeartbeatListener(ISandboxHeartbeatListener listener, int heartbeatIntervalMs, boolean heartbeatForegroundOnly) {
        if (!isMainProcess()) {
            Logger.warn("setSandboxHeartbeatListener should be invoked in MAIN process");
            return;
        }
        // min value is 1000 ms
        this.heartbeatIntervalMs = Math.max(1000, heartbeatIntervalMs);
        this.heartbeatListener = listener;
        this.heartbeatForegroundOnly = heartbeatForegroundOnly;
    }

    /**
     * Blocks the calling thread with no upper limit, checking about once a second until the engine
     * process exists and its app list is loaded. It then re-registers the observer and request
     * listener with the new engine.
     */
    void waitForEngineReboot() {
        while (!get().isEngineLaunched() || !get().isAppListLoaded()) {
            Logger.info("LSBEngine::rebootEngine engine process is rebooting, wait it");
            get().waitForServer();
            sleepQuietly(1000);
        }
        restoreExternalListeners();
    }

    /**
     * Unregisters before registering so an engine that kept the old registration does not hold it
     * twice. The request listener is simply set again.
     */
    public void restoreExternalListeners() {
        if (appObserver != null) {
            unregisterObserver(appObserver);
            registerObserver(appObserver);
            Logger.info("LSBEngine app observer is restored");
        }
        if (appRequestListener != null) {
            applyAppRequestListener(appRequestListener);
            Logger.info("LSBEngine app request listener is restored");
        }
    }

    /**
     * Kills the engine process, then waits until it runs again with its app list loaded.
     */
    public void rebootEngine() {
        // The engine pid comes from ProcessUtils. The wait that follows blocks the caller, so this
        // should not run where blocking the main thread matters.
        android.os.Process.killProcess(ProcessUtils.getEnginePid());
        waitForEngineReboot();
    }

    /**
     * Restarts a launch that is still recorded, using its stored user and listener. The record
     * stays in launchingApps until a wrapper callback removes it.
     */
    void resumeLaunch(String packageName, int userId) {
        AppLaunchRecord record = launchingApps.get(packageName);
        if (record != null) {
            launchApp(record.packageName, record.userId, record.listener);
        }
    }

    /**
     * Reads the supervisor binder that launchProcess placed in the "__LSB_sender" bundle. Returns
     * null when there is no intent, no bundle, or an error.
     */
    public static EngineSupervisor getEngineSupervisor(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            Bundle bundle = intent.getBundleExtra("__LSB_sender");
            if (bundle != null) {
                return EngineSupervisor.EngineSupervisorStub.asInterface(bundle.getBinder("__LSB_engine_supervisor"));
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Only ACTION_MAIN intents, which getLaunchIntent produces, can carry the lifecycle binder;
     * anything else returns null.
     */
    public static IAppLifecycleRemoteListener getAppLifecycleListener(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (!Intent.ACTION_MAIN.equals(intent.getAction())) {
            return null;
        }
        try {
            Bundle bundle = intent.getBundleExtra("__LSB_sender");
            if (bundle != null) {
                return IAppLifecycleRemoteListener.Stub.asInterface(bundle.getBinder("__LSB_lifecycle_listener"));
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    public InstalledAppInfo getInstalledAppInfo(String packageName, int flags) {
        try {
            return getAppManager().getInstalledAppInfo(packageName, flags);
        } catch (RemoteException e) {
            return (InstalledAppInfo) RemoteCallHelper.handleRemoteException(e);
        }
    }

    public int getInstalledAppCount() {
        try {
            return getAppManager().getAppCount();
        } catch (RemoteException e) {
            return (Integer) RemoteCallHelper.handleRemoteException(e);
        }
    }

    public boolean isStartup() {
        return startupDone;
    }


    public boolean uninstallAppAsUser(String packageName, int userId) {
        try {
            return getAppManager().uninstallPackageAsUser(packageName, userId);
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean uninstallApp(String packageName) {
        try {
            Logger.info("LSBEngine uninstallApp, before call app manager uninstallApp");
            return getAppManager().uninstallPackage(packageName);
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Builds a new AssetManager from the base APK and every split path, then wraps it with the
     * host's display metrics and configuration. Throws NotFoundException when the package is not
     * installed in the sandbox.
     */
    public Resources getResources(String packageName) {
        InstalledAppInfo info = getInstalledAppInfo(packageName, 0);
        if (info == null) {
            throw new Resources.NotFoundException(packageName);
        }

        AssetManager assetManager = AssetManagerReflect.ctor.newInstance();
        AssetManagerReflect.addAssetPath.call(assetManager, info.apkPath);
        if (info.splitCodePaths != null) {
            for (String splitCodePath : info.splitCodePaths) {
                AssetManagerReflect.addAssetPath.call(assetManager, splitCodePath);
            }
        }

        Resources hostResources = context.getResources();
        return new Resources(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
    }

    /**
     * Changes the intent it is given. An implicit intent is made explicit with the resolved class,
     * and an alias with targetActivity is rewritten to its real activity. For example, an alias
     * whose targetActivity is "com.a.Main" leaves the intent pointing at com.a/com.a.Main and
     * returns that activity's info.
     */
    public synchronized ActivityInfo resolveActivityInfo(Intent intent, int userId) {
        ActivityInfo activityInfo = null;
        if (intent.getComponent() == null) {
            ResolveInfo resolveInfo = ComponentResolver.get().resolveIntent(intent, intent.getType(), 0, userId);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                activityInfo = resolveInfo.activityInfo;
                intent.setClassName(activityInfo.packageName, activityInfo.name);
            }
        } else {
            activityInfo = resolveActivityInfo(intent.getComponent(), userId);
        }
        if (activityInfo != null && activityInfo.targetActivity != null) {
            ComponentName targetComponent = new ComponentName(activityInfo.packageName, activityInfo.targetActivity);
            activityInfo = ComponentResolver.get().getActivityInfo(targetComponent, 0, userId);
            intent.setComponent(targetComponent);
        }
        return activityInfo;
    }

    public ActivityInfo resolveActivityInfo(ComponentName componentName, int userId) {
        return ComponentResolver.get().getActivityInfo(componentName, 0, userId);
    }

    /**
     * Returns null when the sandbox resolver finds no service.
     */
    public ServiceInfo resolveServiceInfo(Intent intent, int userId) {
        ResolveInfo resolveInfo = ComponentResolver.get().resolveService(intent, intent.getType(), 0, userId);
        return resolveInfo != null ? resolveInfo.serviceInfo : null;
    }

    /**
     * Does nothing if no app has been reported launched or foregrounded; the user id is this
     * process's own.
     */
    public void gentlyExitTopApp() {
        if (!TextUtils.isEmpty(topPackage)) {
            gentlyExitApp(topPackage, LSBUserHandle.myUserId());
        }
    }

    /**
     * Only a process found for that package and user is asked to exit; errors are logged.
     */
    public void gentlyExitApp(String packageName, int userId) {
        try {
            AppProcessRecord process = AppProcessManager.get().findProcess(packageName, userId);
            if (process != null) {
                process.exitGently();
            }
        } catch (Throwable t) {
            Logger.error("failed to gentlyExitApp: %s", t.getLocalizedMessage());
        }
    }

    /**
     * Also drops the package from runningApps so the next heartbeat stops listing it.
     * terminatedApps and launchingApps are left unchanged.
     */
    public void killApp(String packageName, int userId) {
        AppProcessManager.get().killApp(packageName, userId);
        runningApps.remove(packageName);
    }

    /**
     * Clears the whole running map along with killing every process.
     */
    public void killAllApps() {
        AppProcessManager.get().killAllApps();
        runningApps.clear();
    }

    public List<InstalledAppInfo> getInstalledApps(int flags) {
        try {
            return getAppManager().getInstalledApps(flags);
        } catch (RemoteException e) {
            return (List<InstalledAppInfo>) RemoteCallHelper.handleRemoteException(e);
        }
    }

    public List<InstalledAppInfo> getInstalledAppsAsUser(int userId, int flags) {
        try {
            // Named paged on the remote side, but called here with only user and flags.
            return getAppManager().getInstalledAppsPaged(userId, flags);
        } catch (RemoteException e) {
            return (List<InstalledAppInfo>) RemoteCallHelper.handleRemoteException(e);
        }
    }

    /**
     * Clears on the remote side only. The locally stored appRequestListener remains, so
     * restoreExternalListeners would set it again after an engine reboot.
     */
    public void clearAppRequestListener() {
        try {
            getAppManager().clearAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the local handler in a Binder stub and registers it with the SDK service. Calls arrive
     * on Binder threads and are forwarded directly, without posting to the main thread.
     * Registration errors are logged, not thrown.
     */
    public void setSdkRequestHandler(ISdkRequestHandler handler) {
        ILSBSdkRequestRemoteHandler remoteHandler = new ILSBSdkRequestRemoteHandler.Stub() {
            @Override
            public void handleHuoSignIn(String packageName) {
                handler.handleHuoSignIn(packageName);
            }

            @Override
            public void handleHuoPay(String packageName, HuoOrderInfo orderInfo) {
                handler.handleHuoPay(packageName, orderInfo);
            }

            @Override
            public void handleSetHuoRoleInfo(String packageName, HuoRoleInfo roleInfo) {
                handler.handleSetHuoRoleInfo(packageName, roleInfo);
            }
        };
        try {
            getSdkApi().setSdkRequestHandler(remoteHandler);
        } catch (RemoteException e) {
            Log.e(TAG, "setSdkRequestHandler RemoteException: " + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (Throwable t) {
            Log.e(TAG, "setSdkRequestHandler got exception: " + t.getLocalizedMessage());
            t.printStackTrace();
        }
    }

    public void notifyHuoSignInSuccess(HuoUserInfo userInfo) {
        try {
            Log.d(TAG, "huo sdk sign in success, before notify client");
            // This and the other notify methods forward to the SDK service and drop
            // RemoteException silently.
            getSdkApi().notifyHuoSignInSuccess(userInfo);
        } catch (RemoteException ignored) {
        }
    }

    public void notifyHuoSignInCancelled() {
        try {
            Log.d(TAG, "huo sdk sign in cancelled, before notify client");
            getSdkApi().notifyHuoSignInCancelled();
        } catch (RemoteException ignored) {
        }
    }

    public void notifyHuoSignInFailed(String error) {
        try {
            Log.d(TAG, "huo sdk sign in failed, before notify client");
            getSdkApi().notifyHuoSignInFailed(error);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Forwards cpOrderID as the first remote argument and orderID as the second.
     */
    public void notifyHuoPaySuccess(String orderID, String cpOrderID) {
        try {
            Log.d(TAG, "huo sdk payment success, before notify client");
            getSdkApi().notifyHuoPaySuccess(cpOrderID, orderID);
        } catch (RemoteException ignored) {
        }
    }

    public void notifyHuoPayCancelled(String error) {
        try {
            Log.d(TAG, "huo sdk payment cancelled, before notify client");
            getSdkApi().notifyHuoPayCancelled(error);
        } catch (RemoteException ignored) {
        }
    }

    public void notifyHuoPayFailed(String orderID, String error) {
        try {
            Log.d(TAG, "huo sdk payment failed, before notify client");
            getSdkApi().notifyHuoPayFailed(orderID, error);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Asks the remote app manager; a RemoteException gives null.
     */
    public IAppRequestListener getAppRequestListener() {
        try {
            return getAppManager().getCallback();
        } catch (RemoteException ignored) {
            return null;
        }
    }

    /**
     * The listener is stored before the remote call, so restoreExternalListeners can reapply it
     * even if this call fails.
     */
    private void applyAppRequestListener(IAppRequestListener listener) {
        try {
            Logger.info("LSBEngine setAppRequestListener");
            this.appRequestListener = listener;
            IAppManager appManager = getAppManager();
            appManager.setCallback(listener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setAppPrerequisiteHandler(IAppPrerequisiteHandler handler) {
        this.prerequisiteHandler = handler;
    }

    /**
     * Each request from the engine is posted to RemoteCallHelper's main handler, so the handler's
     * install and uninstall methods run there and never on a Binder thread.
     */
    public void setAppRequestHandler(IAppRequestHandler appRequestHandler) {
        applyAppRequestListener(new IAppRequestListener.Stub() {

            private void dispatchInstall(IAppRequestHandler appRequestHandler, Intent data, String message) {
                appRequestHandler.onHandleInstall(data, message);
            }

            @Override
            public void onRequest(final Intent data, final String message) {
                RemoteCallHelper.getMainHandler().post(() -> dispatchInstall(appRequestHandler, data, message));
            }

            private void dispatchUninstall(IAppRequestHandler appRequestHandler, String packageName) {
                appRequestHandler.onHandleUninstall(packageName);
            }

            @Override
            public void onRequestRemoved(final String packageName) {
                RemoteCallHelper.getMainHandler().post(() -> dispatchUninstall(appRequestHandler, packageName));
            }
        });
    }

    public boolean isPackageLaunched(int userId, String packageName) {
        try {
            return getAppManager().isPackageRunning(userId, packageName);
        } catch (RemoteException e) {
            return (Boolean) RemoteCallHelper.handleRemoteException(e);
        }
    }

    public void setPackageHidden(int userId, String packageName, boolean hide) {
        try {
            getAppManager().setPackageHidden(userId, packageName, hide);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean installAppForUser(int userId, String packageName) {
        try {
            return getAppManager().installPackageAsUser(userId, packageName);
        } catch (RemoteException e) {
            return (Boolean) RemoteCallHelper.handleRemoteException(e);
        }
    }

    public boolean isAppInstalledForUser(int userId, String packageName) {
        try {
            return getAppManager().isInstalledAsUser(userId, packageName);
        } catch (RemoteException e) {
            return (Boolean) RemoteCallHelper.handleRemoteException(e);
        }
    }

    /**
     * The first element of this array is used by isPackageLaunchable.
     */
    public int[] getAppInstalledUsers(String packageName) {
        try {
            return getAppManager().getInstalledUsers(packageName);
        } catch (RemoteException e) {
            return (int[]) RemoteCallHelper.handleRemoteException(e);
        }
    }

    /**
     * Total size of the app's install directory as FileTools measures it.
     */
    public long getAppInstallSize(String packageName) {
        File installDir = EnginePaths.getAppDataDir(packageName);
        return FileTools.getFileSize(installDir);
    }

    public String getAppInstallSizeString(String packageName) {
        long sizeInBytes = getAppInstallSize(packageName);
        return FileTools.getSizeString(sizeInBytes);
    }

    /**
     * Sum of the user's internal and external data directories for the package; user 0 is the
     * default in the overloads below.
     */
    public long getAppDataSize(int userId, String packageName) {
        File userInternalDir = EnginePaths.getUserFile(userId, packageName);
        File userExternalDir = EnginePaths.getExternalUserFile(userId, packageName);
        return FileTools.getFileSize(userInternalDir) + FileTools.getFileSize(userExternalDir);
    }

    public long getAppDataSize(String packageName) {
        return getAppDataSize(0, packageName);
    }

    public String getAppDataSizeString(int userId, String packageName) {
        return FileTools.getSizeString(getAppDataSize(userId, packageName));
    }

    public String getAppDataSizeString(String packageName) {
        return getAppDataSizeString(0, packageName);
    }

    /**
     * Stored before the remote call so restoreExternalListeners can register it again after an
     * engine reboot. Only the most recent observer is kept.
     */
    public void registerObserver(IAppObserver observer) {
        try {
            this.appObserver = observer;
            getAppManager().registerObserver(observer);
        } catch (RemoteException e) {
            RemoteCallHelper.handleRemoteException(e);
        }
    }

    /**
     * Null is ignored; any failure is logged and not thrown.
     */
    public void unregisterObserver(IAppObserver observer) {
        if (observer == null) {
            return;
        }
        try {
            getAppManager().unregisterObserver(observer);
        } catch (RemoteException e) {
            Logger.error("unregisterObserver got remote error: %s", e.getLocalizedMessage());
        } catch (Throwable t) {
            Logger.error("unregisterObserver got error: %s", t.getLocalizedMessage());
        }
    }

    /**
     * Because of erasure the cast to T is unchecked, so the original Throwable, checked or not, is
     * thrown as it is. The RuntimeException return type lets callers write "throw rethrow(t)" so
     * the compiler treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Checks the real device install, not the sandbox, through the PackageManager captured before
     * hooking.
     */
    public boolean isOutsideInstalled(String packageName) {
        try {
            ApplicationInfo info = originalPackageManager.getApplicationInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int getSystemPid() {
        return systemPid;
    }

    /**
     * Launch bookkeeping. Records made for a pending permission launch have no wrapper; those made
     * by launchProcess always have one.
     */
    private class AppLaunchRecord {
        public String packageName;
        public int userId;
        public IAppLifecycleListener listener;
        public LifecycleListenerWrapper wrapper;
    }

    /**
     * Delivered on the main looper. The last URI path segment is taken as the file name and
     * handled only if it was registered with monitorFile. For example, ".../files/save.dat" yields
     * "save.dat" and its full content is read.
     */
    private class FileChangeObserver extends ContentObserver {
        public FileChangeObserver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Returns before any parsing or reading when nobody listens.
            if (fileObservers.isEmpty()) {
                return;
            }
            List<String> segments = uri.getPathSegments();
            if (segments == null || segments.isEmpty()) {
                return;
            }
            String name = segments.get(segments.size() - 1);
            if (!monitoredFiles.contains(name)) {
                return;
            }
            byte[] bytes = null;
            InputStream is = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] block = new byte[1024];
                while (true) {
                    int len = is.read(block);
                    if (len < 0) {
                        break;
                    }
                    baos.write(block, 0, len);
                }
                bytes = baos.toByteArray();
            } catch (Throwable t) {

            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignore) {
                    }
                }
            }
            // Each observer's exception is swallowed so one failing observer does not stop the
            // others.
            for (IFileObserver observer : fileObservers) {
                try {
                    observer.onAppFileChanged(name, bytes);
                } catch (Throwable ignore) {

                }
            }
        }
    }

    /**
     * The Binder object passed to the app process inside the launch intent. Each callback first
     * updates the engine's shared maps, topPackage and analytics state, and only then forwards to
     * the caller's listener if there is one.
     */
    private class LifecycleListenerWrapper extends IAppLifecycleRemoteListener.Stub {
        private IAppLifecycleListener listener;
        private String packageName;
        private int userId;

        /**
         * Reports failure first, then kills the package even if the listener's failure callback
         * throws.
         */
        public void handleLaunchTimeout() {
            try {
                onAppLaunchFailed(packageName, userId);
            } finally {
                get().killApp(packageName, userId);
            }
        }

        public LifecycleListenerWrapper(IAppLifecycleListener listener, String packageName, int userId) {
            this.listener = listener;
            this.packageName = packageName;
            this.userId = userId;
        }

        /**
         * Posts a timeout message carrying this wrapper after the current getAppLaunchTimeout
         * delay. Only launchProcess calls it, and only when needDestroy is true.
         */
        public void scheduleLaunchTimeout() {
            mainHandler.sendMessageDelayed(Message.obtain(mainHandler, LSBEngine.MSG_LAUNCH_TIMEOUT, this),
                    LSBEngine.getAppLaunchTimeout());
        }

        @Override
        public void onAppLaunched(String packageName, int userId) {
            Logger.info("AppLifecycleListenerWrapper onAppLaunched remove MSG_LAUNCH_TIMEOUT: %s", packageName);
            launchingApps.remove(packageName);
            // Removes every pending launch-timeout message, not only this wrapper's, because no
            // obj is given.
            mainHandler.removeMessages(LSBEngine.MSG_LAUNCH_TIMEOUT);
            runningApps.put(packageName, true);
            terminatedApps.remove(packageName);
            // Clears any terminated mark so a later launchApp does not kill this fresh process.
            topPackage = packageName;
            AnalyticsBridge.onResume(context);
            if (listener != null) {
                listener.onAppLaunched(packageName, userId);
            }
        }

        @Override
        public void onAppLaunchFailed(String packageName, int userId) {
            Logger.info("AppLifecycleListenerWrapper onAppLaunchFailed: %s", packageName);
            // Failure clears the package from all three maps, which allows a clean retry.
            launchingApps.remove(packageName);
            runningApps.remove(packageName);
            terminatedApps.remove(packageName);
            AnalyticsBridge.onResume(context);
            if (listener != null) {
                listener.onAppLaunchFailed(packageName, userId);
            }
        }

        @Override
        public void onAppEnterBackground(String packageName, int userId) {
            Logger.info("AppLifecycleListenerWrapper onAppEnterBackground: %s", packageName);
            // Marked false rather than removed, so the heartbeat lists it among the background
            // apps.
            runningApps.put(packageName, false);
            AnalyticsBridge.onPause(context);
            if (listener != null) {
                listener.onAppEnterBackground(packageName, userId);
            }
        }

        @Override
        public void onAppEnterForeground(String packageName, int userId) {
            Logger.info("AppLifecycleListenerWrapper onAppEnterForeground remove MSG_LAUNCH_TIMEOUT: %s", packageName);
            // A foreground report also cancels every pending launch timeout.
            mainHandler.removeMessages(LSBEngine.MSG_LAUNCH_TIMEOUT);
            runningApps.put(packageName, true);
            AnalyticsBridge.onResume(context);
            topPackage = packageName;
            if (listener != null) {
                listener.onAppEnterForeground(packageName, userId);
            }
        }

        @Override
        public void onAppTerminated(String packageName, int userId) {
            Logger.info("AppLifecycleListenerWrapper onAppTerminated: %s", packageName);
            runningApps.remove(packageName);
            // The terminated mark is what leads launchApp to kill and relaunch the app while its
            // process is still listed as running.
            terminatedApps.put(packageName, true);
            if (listener != null) {
                listener.onAppTerminated(packageName, userId);
            }
        }
    }

}
