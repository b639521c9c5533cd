/*
 * A confirmation overlay inside an AppFloatPanel that closes itself on "play" and, on "exit", also
 * dismisses whichever floating view is showing. Its children are looked up by resource name when
 * it is attached, and taps on the root, background, play and exit all go to one onClick. While
 * attached it also listens for a local broadcast that follows the same path as tapping exit, so
 * other code can request the exit without holding the view. It needs an AppFloatPanel parent and a
 * layout that provides the bg, exit and play ids.
 */
package com.pelnefen.sandbox.engine.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnefen.sandbox.tools.ResourceUtils;

public class AppFloatExitDialog extends FrameLayout implements View.OnClickListener {

    /**
     * Local broadcast action; each matching intent is handled exactly like a tap on the exit
     * button.
     */
    private static final String ACTION_EXIT_REQUEST = "com.pelnefen.sandbox.app.exit.request";

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only after exitView has been looked up in
            // onAttachedToWindow, so the view passed here is already set.
            AppFloatExitDialog.this.onClick(exitView);
        }
    };

    private View backgroundView;
    private TextView exitView;
    private TextView playView;

    public AppFloatExitDialog(@NonNull Context context) {
        super(context);
    }

    public AppFloatExitDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppFloatExitDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AppFloatExitDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The cast requires the dialog to be a direct child of an AppFloatPanel; any other parent
     * throws ClassCastException.
     */
    private AppFloatPanel getPanel() {
        return (AppFloatPanel) getParent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Views are cached in fields so a re-attached instance reuses them; ids are resolved by
        // name through ResourceUtils.
        if (backgroundView == null) {
            backgroundView = findViewById(ResourceUtils.getIdentifier("R.id.bg"));
        }
        if (exitView == null) {
            exitView = findViewById(ResourceUtils.getIdentifier("R.id.exit"));
        }
        if (playView == null) {
            playView = findViewById(ResourceUtils.getIdentifier("R.id.play"));
        }

        // backgroundView gets the listener but has no branch in onClick. A tap on it is therefore
        // consumed without closing the dialog, while a tap on the root outside it closes the
        // dialog.
        setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        playView.setOnClickListener(this);

        // A colour of 0 is treated as unset, so the layout's own play button background is kept.
        if (FloatStyleHolder.playButtonBgColor != 0) {
            playView.setBackgroundTintList(ColorStateList.valueOf(FloatStyleHolder.playButtonBgColor));
        }

        // Registered here and unregistered in onDetachedFromWindow, so the receiver is live only
        // while the dialog is in a window; the two calls must stay paired.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT_REQUEST));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(exitReceiver);
    }

    @Override
    public void onClick(View v) {
        // A tap on the root or on play only hides the dialog.
        if (v == this || v.getId() == playView.getId()) {
            setVisibility(GONE);
            return;
        }
        // Exit hides the dialog and then calls dismissAll on the first floating view if it is
        // visible, otherwise on the second. At most one view is dismissed, and if neither is
        // visible nothing else happens.
        if (v.getId() == exitView.getId()) {
            setVisibility(GONE);
            AppFloatPanel panel = getPanel();
            BaseAppFloatView firstView = panel.findViewById(AppFloatPanel.VIEW_ID_FIRST);
            if (firstView != null && firstView.getVisibility() == VISIBLE) {
                firstView.dismissAll();
                return;
            }
            BaseAppFloatView secondView = panel.findViewById(AppFloatPanel.VIEW_ID_SECOND);
            if (secondView != null && secondView.getVisibility() == VISIBLE) {
                secondView.dismissAll();
                return;
            }
            return;
        }
    }
}
