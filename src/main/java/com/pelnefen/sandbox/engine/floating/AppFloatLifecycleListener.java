/*
 * Puts one floating control panel over the activities of each sandboxed app and reports that app's
 * foreground, background and termination to a remote listener. The lifecycle hooks call
 * getFloatTarget to resolve the target package and the activity's decor view. For direct launches,
 * getFloatTarget also records the sender binders and host package carried on the intent.
 * attachFloatPanel builds the panel for a package once, then moves it into whichever activity's
 * decor view is current. The resume and pause hooks count paused activities on the panel's mini
 * view and send a lifecycle event only when the app as a whole changes state.
 */
package com.pelnefen.sandbox.engine.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.pelnefen.sandbox.bean.AppFloatStyle;
import com.pelnefen.sandbox.bean.LSBUserHandle;
import com.pelnefen.sandbox.container.interfaces.IAppLifecycleRemoteListener;
import com.pelnefen.sandbox.engine.LSBEngine;
import com.pelnefen.sandbox.engine.listener.ActivityLifecycleListener;
import com.pelnefen.sandbox.tools.DensityUtils;
import com.pelnefen.sandbox.tools.Logger;
import com.pelnefen.sandbox.tools.ResourceUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppFloatLifecycleListener extends ActivityLifecycleListener {
    /**
     * One panel per package. It is created on first attach and then reused, moving between the
     * decor views of that package's activities; no entry is ever removed here.
     */
    private Map<String, AppFloatPanel> panels = new HashMap<>();
    /**
     * Lifecycle listener binder per package, taken from the "__LSB_sender" bundle on an
     * ACTION_MAIN launch intent; a later launch replaces it.
     */
    private Map<String, IBinder> lifecycleBinders = new HashMap<>();
    /**
     * True once onAppEnterBackground has been sent for the package, false after
     * onAppEnterForeground, and removed on termination; isForeground reads a missing entry as
     * false.
     */
    private Map<String, Boolean> foregroundState = new HashMap<>();
    /**
     * SDK binder per package, captured the same way as lifecycleBinders and copied onto later
     * non-launch intents.
     */
    private Map<String, IBinder> sdkBinders = new HashMap<>();

    /**
     * Shared by all packages. Each ACTION_MAIN launch overwrites it with that intent's
     * "__LSB_host_pkg_name" extra, which is null when the extra is absent.
     */
    private static String hostPkgName = null;


    /**
     * Activity类名前缀，匹配的Activity不添加悬浮窗
     */
    private static List<String> ignoredPrefixes = Arrays.asList(
            "com.bytedance.sdk.openadsdk.",
            "com.ss.android.downloadlib.",
            "com.qq.e.ads.",
            "com.wannuosili.sdk.ad.",
            "com.sigmob.sdk.base.common.",
            "com.joomob.sdk.common.ads.",
            "com.kwad.sdk.api.proxy.app."
    );

    /**
     * An activity is skipped when it has no intent, when no package can be resolved (explicit
     * package first, then the component's package), or when its class name starts with a listed
     * prefix. These are the same checks that open getFloatTarget.
     */
    private boolean isIgnoredActivity(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return true;
        }
        String targetPkg = intent.getPackage();
        if (TextUtils.isEmpty(targetPkg)) {
            targetPkg = intent.getComponent().getPackageName();
        }
        if (TextUtils.isEmpty(targetPkg)) {
            return true;
        }
        String clsName = intent.getComponent().getClassName();
        for (String prefix : ignoredPrefixes) {
            if (clsName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the target package paired with the activity's decor view, or null when the activity
     * is skipped or has no window. Every hook calls this, so binder capture runs again on each
     * call for a launch intent.
     */
    private Pair<String, ViewGroup> getFloatTarget(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }
        String targetPkg = intent.getPackage();
        if (TextUtils.isEmpty(targetPkg)) {
            targetPkg = intent.getComponent().getPackageName();
        }
        if (TextUtils.isEmpty(targetPkg)) {
            return null;
        }
        String clsName = intent.getComponent().getClassName();
        for (String prefix : ignoredPrefixes) {
            if (clsName.startsWith(prefix)) {
                return null;
            }
        }
        // Only a direct launch carries the sender bundle; other intents get it copied in by
        // beforeActivityCreate.
        if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction())) {
            Bundle sender = intent.getBundleExtra("__LSB_sender");
            if (sender != null) {
                // Each binder is read in its own try, so a failure reading one does not stop the
                // other from being stored; errors are dropped.
                try {
                    IBinder binder = sender.getBinder("__LSB_lifecycle_listener");
                    if (binder != null)
                        lifecycleBinders.put(targetPkg, binder);
                } catch (Throwable e) {
                }

                try {
                    IBinder binder = sender.getBinder("__LSB_sdk_api");
                    if (binder != null)
                        sdkBinders.put(targetPkg, binder);
                } catch (Throwable e) {
                }
            }
            hostPkgName = intent.getStringExtra("__LSB_host_pkg_name");
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        } else {
            return new Pair<String, ViewGroup>(targetPkg, (ViewGroup) window.getDecorView());
        }
    }

    /**
     * Only looks up an existing panel and never creates one. It returns null before the first
     * attach for the package, or when the panel has no mini view.
     */
    private Pair<String, AppFloatViewMini> findMiniFloatTarget(Activity activity) {
        Pair<String, ViewGroup> target = getFloatTarget(activity);
        if (target == null) {
            return null;
        }
        AppFloatPanel panel = panels.get(target.first);
        if (panel != null) {
            AppFloatViewMini miniView = panel.findViewById(AppFloatPanel.VIEW_ID_FIRST);
            if (miniView != null) {
                return new Pair<String, AppFloatViewMini>(target.first, miniView);
            }
        }
        return null;
    }

    /**
     * Absent keys count as false, so the first pause that leaves every activity flagged always
     * sends onAppEnterBackground.
     */
    private boolean isForeground(String app) {
        if (foregroundState.containsKey(app)) {
            return foregroundState.get(app);
        } else {
            return false;
        }
    }

    @Override
    public void beforeActivityCreate(Activity activity) {
        Logger.debug("beforeActivityCreate: %s", activity.getClass().getName());
        if (isIgnoredActivity(activity)) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        // Activities started from inside the app inherit the binders and host package stored from
        // the app's launch, so they travel on every intent.
        if (!Intent.ACTION_MAIN.equals(intent.getAction())) {
            // not launch directly
            try {
                // Keys the lookup by the activity's own package, not by the intent's target
                // package.
                String targetPkg = activity.getPackageName();
                IBinder lifecycleBinder = lifecycleBinders.get(targetPkg);
                IBinder sdkBinder = sdkBinders.get(targetPkg);
                Bundle sender = new Bundle();
                if (lifecycleBinder != null) {
                    sender.putBinder("__LSB_lifecycle_listener", lifecycleBinder);
                }
                if (sdkBinder != null) {
                    sender.putBinder("__LSB_sdk_api", sdkBinder);
                }
                // Written onto the activity's intent before creation completes.
                intent.putExtra("__LSB_sender", sender);
                if (!TextUtils.isEmpty(hostPkgName)) {
                    intent.putExtra("__LSB_host_pkg_name", hostPkgName);
                }
            } catch (Throwable e) {
                Logger.warn("failed to inject lsb binders: %s", e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void afterActivityCreate(Activity activity) {
        Logger.debug("afterActivityCreate: %s", activity.getClass().getName());
        attachFloatPanel(activity);
    }

    @Override
    public void afterActivityResume(Activity activity) {
        Logger.debug("afterActivityResume: %s", activity.getClass().getName());
        // Attaching first registers the activity on the mini view; setActivityVisible ignores
        // activities that are not registered.
        attachFloatPanel(activity);
        Pair<String, AppFloatViewMini> floatPair = findMiniFloatTarget(activity);
        if (floatPair != null) {
            AppFloatViewMini floatView = floatPair.second;
            // Resume clears this flag and pause sets it. allActivitiesVisible therefore means
            // every registered activity is paused, and a freshly registered activity starts
            // cleared.
            floatView.setActivityVisible(activity, false);
            // Example: A and B are registered and the app is flagged as background. A resumes, so
            // A is cleared, not every activity is flagged, and the stored true flips to false
            // before onAppEnterForeground is sent.
            if (!floatView.allActivitiesVisible() && isForeground(floatPair.first)) {
                foregroundState.put(floatPair.first, false);

                // Re-applies the global mute on return when the local mute setting is on.
                if (LSBEngine.get().isAllAppMutedLocal()) {
                    LSBEngine.get().setAllAppMute(true, false);
                }

                IBinder binder = lifecycleBinders.get(floatPair.first);
                if (binder != null) {
                    IAppLifecycleRemoteListener listener = IAppLifecycleRemoteListener.Stub.asInterface(binder);
                    if (listener != null) {
                        try {
                            Logger.debug("before deliver onAppEnterForeground: %s", activity.getClass().getName());
                            // Remote failures are swallowed. foregroundState has already been
                            // updated, so the event is not retried.
                            listener.onAppEnterForeground(floatPair.first, LSBUserHandle.myUserId());
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public void afterActivityPause(Activity activity) {
        Logger.debug("afterActivityPause: %s", activity.getClass().getName());
        Pair<String, AppFloatViewMini> floatPair = findMiniFloatTarget(activity);
        if (floatPair != null) {
            AppFloatViewMini floatView = floatPair.second;
            floatView.setActivityVisible(activity, true);
            // Example: A is already paused and B pauses. Now both are flagged and the stored value
            // is false, so it becomes true and onAppEnterBackground is sent once; further pauses
            // send nothing until a resume clears it.
            if (floatView.allActivitiesVisible() && !isForeground(floatPair.first)) {
                foregroundState.put(floatPair.first, true);

                LSBEngine.get().isAllAppMuted();
                // Turns the global mute off before the background event is delivered.
                LSBEngine.get().setAllAppMute(false, false);

                IBinder binder = lifecycleBinders.get(floatPair.first);
                if (binder != null) {
                    IAppLifecycleRemoteListener listener = IAppLifecycleRemoteListener.Stub.asInterface(binder);
                    if (listener != null) {
                        try {
                            Logger.debug("before deliver onAppEnterBackground: %s", activity.getClass().getName());
                            listener.onAppEnterBackground(floatPair.first, LSBUserHandle.myUserId());
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }


    // 以下为悬浮窗的添加和移除逻辑

    private void attachFloatPanel(Activity activity) {
        // Builds the package's panel on first use, registers the activity on both float views, and
        // reparents the panel into this activity's decor view if it lives elsewhere.
        Pair<String, ViewGroup> target = getFloatTarget(activity);
        if (target == null) {
            return;
        }
        AppFloatPanel panel = panels.get(target.first);
        BaseAppFloatView miniPanel;
        BaseAppFloatView traditionalPanel;
        if (panel == null) {
            Context context = LSBEngine.get().getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Children are added in z-order: touch cover, optional hint layer, mini view,
            // traditional view, mode switch, exit dialog. Later children draw above earlier ones,
            // and the view IDs are how the other methods find them.
            panel = (AppFloatPanel) inflater.inflate(ResourceUtils.getId("R.layout.lsb_app_float_panel"), null);
            panel.setAppPkg(target.first);
            AppFloatTouchCover touchCover = new AppFloatTouchCover(context);
            touchCover.setId(AppFloatPanel.VIEW_ID_FOURTH);
            panel.addView(touchCover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            touchCover.setVisibility(View.GONE);
            if (AppFloatPanel.isShowFloatHint()) {
                AppFloatHintLayer hintLayer = (AppFloatHintLayer) inflater.inflate(ResourceUtils.getId("R.layout.lsb_app_float_hint_layer"), null);
                hintLayer.setId(AppFloatPanel.VIEW_ID_SIXTH);
                hintLayer.setVisibility(View.INVISIBLE);
                panel.addView(hintLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            miniPanel = (AppFloatViewMini) inflater.inflate(ResourceUtils.getId("R.layout.lsb_app_float_view_mini"), null);
            miniPanel.setDraggable(true);
            miniPanel.setId(AppFloatPanel.VIEW_ID_FIRST);
            FrameLayout.LayoutParams miniFlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            miniFlp.gravity = Gravity.TOP | Gravity.LEFT;
            // Both float views start at the top-left corner, 100dp down from the top.
            miniFlp.topMargin = DensityUtils.dip2px(activity, 100);
            panel.addView(miniPanel, miniFlp);
            traditionalPanel = (AppFloatViewTraditional) inflater.inflate(ResourceUtils.getId("R.layout.lsb_app_float_view_traditional"), null);
            traditionalPanel.setDraggable(true);
            traditionalPanel.setId(AppFloatPanel.VIEW_ID_SECOND);
            FrameLayout.LayoutParams traditionalFlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            traditionalFlp.gravity = Gravity.TOP | Gravity.LEFT;
            traditionalFlp.topMargin = DensityUtils.dip2px(activity, 100);
            panel.addView(traditionalPanel, traditionalFlp);

            AppFloatModeSwitchView modeSwitchView = (AppFloatModeSwitchView) inflater.inflate(ResourceUtils.getId("R.layout.lsb_app_float_mode_switch_view"), null);
            modeSwitchView.setId(AppFloatPanel.VIEW_ID_THIRD);
            panel.addView(modeSwitchView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            modeSwitchView.setVisibility(View.INVISIBLE);

            AppFloatExitDialog exitDialog = (AppFloatExitDialog) inflater.inflate(ResourceUtils.getId("R.layout.lsb_app_float_exit_dialog"), null);
            exitDialog.setId(AppFloatPanel.VIEW_ID_FIFTH);
            panel.addView(exitDialog, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            exitDialog.setVisibility(View.INVISIBLE);

            // Stored before styling, so later activities of the same package reuse this panel
            // instead of inflating a new one.
            panels.put(target.first, panel);

            AppFloatStyle appFloatStyle = LSBEngine.getAppFloatStyle();
            if (appFloatStyle != null){
                // Each drawable loads only when its resource ID is positive and it has not been
                // loaded yet. Icons from the first panel therefore persist for all later packages,
                // while the button color and arrow flag are overwritten each time a panel is
                // created.
                if (appFloatStyle.getFloatIconResId() > 0 && FloatStyleHolder.floatIcon == null){
                    FloatStyleHolder.floatIcon = context.getDrawable(appFloatStyle.getFloatIconResId());
                }
                FloatStyleHolder.playButtonBgColor = appFloatStyle.getPlayButtonBgColor();
                FloatStyleHolder.hideFloatArrowIcon = appFloatStyle.isHideFloatArrowIcon();
                if (appFloatStyle.getFloatLeftArrowResId() > 0 && FloatStyleHolder.leftArrowIcon == null){
                    FloatStyleHolder.leftArrowIcon = context.getDrawable(appFloatStyle.getFloatLeftArrowResId());
                }
                if (appFloatStyle.getFloatRightArrowResId() > 0 && FloatStyleHolder.rightArrowIcon == null){
                    FloatStyleHolder.rightArrowIcon = context.getDrawable(appFloatStyle.getFloatRightArrowResId());
                }
                if (appFloatStyle.getMuteOnResId() > 0 && FloatStyleHolder.muteOnIcon == null){
                    FloatStyleHolder.muteOnIcon = context.getDrawable(appFloatStyle.getMuteOnResId());
                }
                if (appFloatStyle.getMuteOffResId() > 0 && FloatStyleHolder.muteOffIcon == null){
                    FloatStyleHolder.muteOffIcon = context.getDrawable(appFloatStyle.getMuteOffResId());
                }
            }


            Logger.debug("floatPanel first created for activity %s", activity.getClass().getName());

        } else {
            miniPanel = panel.findViewById(AppFloatPanel.VIEW_ID_FIRST);
            traditionalPanel = panel.findViewById(AppFloatPanel.VIEW_ID_SECOND);
        }

        ViewGroup parent = target.second;
        // Repeated registration leaves an existing entry alone; a new activity gets the next order
        // number.
        miniPanel.registerActivity(activity);
        traditionalPanel.registerActivity(activity);
        // Already inside this decor view: nothing to move, and the activity's good flag is left
        // unchanged.
        if (panel.getParent() == parent) {
            return;
        }
        // replace to parent
        if (panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        // A view can have only one parent, which is why it is detached from the previous activity
        // first.
        parent.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 需要保证panel在顶层。
        panel.bringToFront();
        // update own state
        miniPanel.setActivityGood(activity, true);
        traditionalPanel.setActivityGood(activity, true);
        Logger.debug("floatPanel changed parent to %s", activity.getClass().getName());
    }

    @Override
    public void beforeActivityDestroy(Activity activity) {
        Logger.debug("beforeActivityDestroy: %s", activity.getClass().getName());
        // Unregisters the activity, detaches the panel if this activity hosts it, then either
        // reports termination or moves the panel to another activity.
        Pair<String, ViewGroup> target = getFloatTarget(activity);
        if (target == null) {
            return;
        }
        AppFloatPanel panel = panels.get(target.first);
        if (panel != null) {
            AppFloatViewMini miniPanel = panel.findViewById(AppFloatPanel.VIEW_ID_FIRST);
            AppFloatViewTraditional traditionalPanel = panel.findViewById(AppFloatPanel.VIEW_ID_SECOND);

            miniPanel.unregisterActivity(activity);
            traditionalPanel.unregisterActivity(activity);

            // If the panel currently sits in another activity's decor view, it is left there.
            if (panel.getParent() == target.second) {
                target.second.removeView(panel);
            }

            // The mini view's registrations stand for the whole package. Once it has none, the app
            // counts as terminated, while the panel and binders stay in their maps.
            if (!miniPanel.hasActivities()) {
                foregroundState.remove(target.first);
                IBinder binder = lifecycleBinders.get(target.first);
                if (binder != null) {
                    IAppLifecycleRemoteListener listener = IAppLifecycleRemoteListener.Stub.asInterface(binder);
                    if (listener != null) {
                        try {
                            Logger.debug("before deliver onAppTerminated: %s", activity.getClass().getName());
                            listener.onAppTerminated(target.first, LSBUserHandle.myUserId());
                        } catch (Exception e) {
                        }
                    }
                }
            } else if (panel.getParent() == null) {
                // move to top good activity
                Activity topActivity = miniPanel.getTopGoodActivity();
                // Picks the most recently registered activity that has hosted the panel;
                // attachFloatPanel reparents the panel into it.
                if (topActivity != null) {
                    attachFloatPanel(topActivity);
                }
            }
        }
    }
}
