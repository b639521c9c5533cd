/*
 * The container that hosts the floating views and holds their per-app and global state. The float
 * mode lives in the private settings file of the app named by appPkg, so setAppPkg must be called
 * before attach or any mode call. Every getter and setter loads the file afresh, and setters save
 * it straight back. On attach it shows the child with VIEW_ID_FIRST or VIEW_ID_SECOND according to
 * the stored mode and makes the other INVISIBLE. Static helpers read and write the global
 * show-hint flag and test the engine's channel id.
 */
package com.pelnefen.sandbox.engine.floating;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelnefen.sandbox.engine.EnginePaths;
import com.pelnefen.sandbox.engine.LSBEngine;
import com.pelnefen.sandbox.engine.settings.GlobalSettingsHolder;
import com.pelnefen.sandbox.engine.settings.PrivateSettingsHolder;

public class AppFloatPanel extends FrameLayout {

    /**
     * Mode values persisted in private settings; MODE_FIRST is returned when no settings can be
     * loaded.
     */
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;

    /**
     * Fixed ids through which the sibling overlays find the floating views with
     * panel.findViewById.
     */
    public static final int VIEW_ID_FIRST = 0x70000001;
    public static final int VIEW_ID_SECOND = 0x70000002;
    public static final int VIEW_ID_THIRD = 0x70000003;
    public static final int VIEW_ID_FOURTH = 0x70000004;
    public static final int VIEW_ID_FIFTH = 0x70000005;
    public static final int VIEW_ID_SIXTH = 0x70000006;

    private String appPkg;

    public AppFloatPanel(@NonNull Context context) {
        super(context);
    }

    public AppFloatPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppFloatPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AppFloatPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public int getFloatMode() {
        // Each call builds a new holder and reads the file; if no settings are loaded, the result
        // is MODE_FIRST.
        PrivateSettingsHolder holder = new PrivateSettingsHolder(EnginePaths.getAppPrivateFile(appPkg));
        holder.load();
        if (holder.getPrivateSettings() != null) {
            return holder.getPrivateSettings().getFloatMode();
        }
        return MODE_FIRST;
    }

    public void setFloatMode(int floatMode) {
        PrivateSettingsHolder holder = new PrivateSettingsHolder(EnginePaths.getAppPrivateFile(appPkg));
        holder.load();
        // If no private settings could be loaded, the new mode is dropped rather than written.
        if (holder.getPrivateSettings() != null) {
            holder.getPrivateSettings().setFloatMode(floatMode);
            holder.save();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        int mode = getFloatMode();

        BaseAppFloatView firstView = findViewById(VIEW_ID_FIRST);
        if (firstView != null) {
            // A stored mode other than 0 or 1 leaves both views INVISIBLE. INVISIBLE rather than
            // GONE keeps the hidden view's space and position in the layout.
            firstView.setVisibility(mode == MODE_FIRST ? VISIBLE : INVISIBLE);
        }
        BaseAppFloatView secondView = findViewById(VIEW_ID_SECOND);
        if (secondView != null) {
            secondView.setVisibility(mode == MODE_SECOND ? VISIBLE : INVISIBLE);
        }
    }

    public static boolean isShowFloatHint() {
        GlobalSettingsHolder holder = new GlobalSettingsHolder(EnginePaths.getGlobalFile());
        holder.load();
        return holder.getGlobalSettings().isShowFloatHint();
    }

    public static void setShowFloatHint(boolean isShow) {
        // This is a read, change and write of the whole global file, so concurrent writers can
        // overwrite each other's changes.
        GlobalSettingsHolder holder = new GlobalSettingsHolder(EnginePaths.getGlobalFile());
        holder.load();
        holder.getGlobalSettings().setShowFloatHint(isShow);
        holder.save();
    }

    public static boolean isSpecialChannel() {
        String channelId = LSBEngine.getChannelId();
        // Calling equals on the literal means a null channel id simply yields false.
        return "1001782".equals(channelId);
    }
}
