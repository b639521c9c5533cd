/*
 * A sheet over the floating panel that lets the user switch between the two floating modes, toggle
 * mute for all sandboxed apps, or close it. On attach it looks up its children by resource name,
 * applies optional icons from FloatStyleHolder, and reads orientation and rotation. It then moves
 * its background clear of the navigation bar. That margin is recomputed on configuration changes
 * and on system UI visibility callbacks, which share the landscape, rotation and systemUiFlags
 * fields. Mode changes go through switchMode, which reads and persists the mode through the parent
 * AppFloatPanel. Mute changes go to LSBEngine and show a label that a main-thread Handler hides
 * after three seconds.
 */
package com.pelnefen.sandbox.engine.floating;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnefen.sandbox.engine.LSBEngine;
import com.pelnefen.sandbox.tools.ResourceUtils;
import com.pelnefen.sandbox.tools.ScreenUtils;

public class AppFloatModeSwitchView extends FrameLayout implements View.OnClickListener, View.OnSystemUiVisibilityChangeListener {

    /**
     * Message code used to hide the mute label after a delay.
     */
    private static final int MSG_HIDE_TOAST = 1000;

    private Handler handler;
    /**
     * These three fields are the inputs to updateLayoutMargins. Attach, configuration changes and
     * system UI callbacks each update some of them and then recompute the margins.
     */
    protected boolean landscape;
    protected int rotation;
    protected int systemUiFlags;
    private View muteView;
    private View backgroundView;
    private TextView miniText;
    private TextView traditionalText;
    private View cancelView;
    private ImageView muteOnIcon;
    private ImageView muteOffIcon;
    private TextView toastView;
    private String muteOnText;
    private String muteOffText;

    public AppFloatModeSwitchView(@NonNull Context context) {
        super(context);
    }

    public AppFloatModeSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppFloatModeSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AppFloatModeSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (handler == null) {
            // The only message it handles hides toastView; any other code goes to the default
            // handler.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what != MSG_HIDE_TOAST) {
                        super.handleMessage(msg);
                        return;
                    }
                    if (toastView != null) {
                        toastView.setVisibility(GONE);
                    }
                }
            };
        }

        if (backgroundView == null) {
            backgroundView = findViewById(ResourceUtils.getIdentifier("R.id.bg"));
        }

        if (miniText == null) {
            miniText = findViewById(ResourceUtils.getIdentifier("R.id.mini"));
        }

        if (traditionalText == null) {
            traditionalText = findViewById(ResourceUtils.getIdentifier("R.id.traditional"));
        }

        if (cancelView == null) {
            cancelView = findViewById(ResourceUtils.getIdentifier("R.id.cancel"));
        }

        if (muteView == null) {
            muteView = findViewById(ResourceUtils.getIdentifier("R.id.mute"));
        }

        if (muteOnIcon == null) {
            muteOnIcon = findViewById(ResourceUtils.getIdentifier("R.id.mute_on"));
        }

        if (muteOffIcon == null) {
            muteOffIcon = findViewById(ResourceUtils.getIdentifier("R.id.mute_off"));
        }

        if (toastView == null) {
            toastView = findViewById(ResourceUtils.getIdentifier("R.id.toast"));
        }

        if (muteOnText == null) {
            muteOnText = getContext().getString(ResourceUtils.getIdentifier("R.string.mute_on"));
        }

        if (muteOffText == null) {
            muteOffText = getContext().getString(ResourceUtils.getIdentifier("R.string.mute_off"));
        }

        // Root and cancel close the sheet. backgroundView has no branch in onClick, so a tap on
        // the sheet is consumed and leaves it open.
        setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        miniText.setOnClickListener(this);
        traditionalText.setOnClickListener(this);
        muteView.setOnClickListener(this);

        // The mute label starts hidden on every attach.
        toastView.setVisibility(GONE);

        setOnSystemUiVisibilityChangeListener(this);

        // A null icon means none was configured, so the layout's own drawable is kept.
        if (FloatStyleHolder.muteOnIcon != null) {
            muteOnIcon.setImageDrawable(FloatStyleHolder.muteOnIcon);
        }
        if (FloatStyleHolder.muteOffIcon != null) {
            muteOffIcon.setImageDrawable(FloatStyleHolder.muteOffIcon);
        }

        // Orientation is taken from the display size and rotation from the display.
        // systemUiFlags stays 0, so the navigation bar counts as visible, until the first system
        // UI callback.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        landscape = dm.widthPixels > dm.heightPixels;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the rotation falls back to 0, which is Surface.ROTATION_0.
        rotation = wm != null ? wm.getDefaultDisplay().getRotation() : 0;
        updateLayoutMargins();
    }

    // 导航栏可见时，在导航栏所在一侧留出边距
    private void updateLayoutMargins() {
        // The cast requires backgroundView to be a direct child of this FrameLayout.
        FrameLayout.LayoutParams params = (LayoutParams) backgroundView.getLayoutParams();

        boolean isNavigationHidden = (systemUiFlags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
        if (landscape) {
            if (isNavigationHidden) {
                params.rightMargin = 0;
                params.leftMargin = 0;
            } else {
                // In landscape, ROTATION_90 puts the bar margin on the right and any other
                // rotation puts it on the left. For example, with a bar height of 126 px and
                // ROTATION_270, leftMargin is 126 and rightMargin is 0.
                if (rotation == Surface.ROTATION_90) {
                    params.rightMargin = ScreenUtils.getNavigationBarHeight(getContext());
                    params.leftMargin = 0;
                } else {
                    params.leftMargin = ScreenUtils.getNavigationBarHeight(getContext());
                    params.rightMargin = 0;
                }
            }
            params.bottomMargin = 0;

        } else {
            params.rightMargin = 0;
            params.leftMargin = 0;
            // In portrait, ROTATION_180 gets no bottom margin, nor does a hidden bar; any other
            // case uses the bar height.
            if (rotation == Surface.ROTATION_180 || isNavigationHidden) {
                params.bottomMargin = 0;
            } else {
                params.bottomMargin = ScreenUtils.getNavigationBarHeight(getContext());
            }
        }
        backgroundView.setLayoutParams(params);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Here orientation comes from the configuration rather than from display size as on
        // attach. Without a WindowManager the previous rotation is kept.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            rotation = wm.getDefaultDisplay().getRotation();
        }
        updateLayoutMargins();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Mute icons are re-read from the engine each time the sheet is shown, because mute can
        // change elsewhere. The icons must already be looked up, so VISIBLE should only be set
        // after the view has been attached once.
        if (visibility == VISIBLE) {
            boolean isAllAppMute = LSBEngine.get().isAllAppMuted();
            muteOnIcon.setVisibility(isAllAppMute ? VISIBLE : GONE);
            muteOffIcon.setVisibility(isAllAppMute ? GONE : VISIBLE);
        }
    }

    private AppFloatPanel getPanel() {
        return (AppFloatPanel) getParent();
    }

    /**
     * The current mode is read from the second view: a missing one, or any state other than
     * VISIBLE, counts as the first mode. If that already matches toMode, only this view is
     * hidden. Otherwise the mode is saved, the target view appears where the other one was, and
     * the other releases its resources.
     */
    private void switchMode(int toMode) {
        AppFloatPanel panel = getPanel();
        BaseAppFloatView firstView = panel.findViewById(AppFloatPanel.VIEW_ID_FIRST);
        BaseAppFloatView secondView = panel.findViewById(AppFloatPanel.VIEW_ID_SECOND);

        // For example, if the second view is INVISIBLE and toMode is MODE_SECOND, isFirstShowing
        // is true and isFirstToShow is false, so the switch happens.
        boolean isFirstShowing = secondView == null || secondView.getVisibility() != VISIBLE;
        boolean isFirstToShow = toMode == AppFloatPanel.MODE_FIRST;
        if (isFirstShowing != isFirstToShow) {
            panel.setFloatMode(toMode);
            // If either view is missing, only the persisted mode changes and no view is moved or
            // released.
            if (firstView != null && secondView != null) {
                if (toMode == AppFloatPanel.MODE_FIRST) {
                    // The newly shown view takes the on-screen position of the view being
                    // released.
                    firstView.showAt(secondView.getX(), secondView.getY());
                    secondView.releaseResources();
                } else {
                    secondView.showAt(firstView.getX(), firstView.getY());
                    firstView.releaseResources();
                }
            }
        }

        // The sheet hides in every case, whether or not the mode changed.
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == this || v.getId() == cancelView.getId()) {
            setVisibility(GONE);
        } else if (v.getId() == miniText.getId()) {
            switchMode(AppFloatPanel.MODE_FIRST);
        } else if (v.getId() == traditionalText.getId()) {
            switchMode(AppFloatPanel.MODE_SECOND);
        } else if (v.getId() == muteView.getId()) {
            // The toggle is based on the engine's current state, not on which icon is showing.
            boolean isMute = !LSBEngine.get().isAllAppMuted();
            LSBEngine.get().setAllAppMute(isMute, true);
            muteOnIcon.setVisibility(isMute ? VISIBLE : GONE);
            muteOffIcon.setVisibility(isMute ? GONE : VISIBLE);
            toastView.setVisibility(VISIBLE);
            toastView.setText(isMute ? muteOnText : muteOffText);
            // Removing the pending hide first means each toggle restarts the three-second timer
            // instead of inheriting an earlier, shorter one.
            handler.removeMessages(MSG_HIDE_TOAST);
            handler.sendEmptyMessageDelayed(MSG_HIDE_TOAST, 3000);
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // The raw flags are stored, but only the HIDE_NAVIGATION bit is read.
        systemUiFlags = visibility;
        updateLayoutMargins();
    }
}
