/*
 * A one-time hint overlay that points an arrow at the floating button and removes itself after a
 * countdown or when its "know" button is tapped. On attach it creates a main-thread Handler, loads
 * strings and child views by resource name, and posts the first countdown message. Each message
 * decrements countdown, updates the button label and posts itself again one second later until the
 * count reaches zero. Both ways of finishing store showFloatHint=false through AppFloatPanel and
 * detach the layer from its parent. setArrowPosition places the panel beside a given point.
 */
package com.pelnefen.sandbox.engine.floating;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnefen.sandbox.tools.DragHelper;
import com.pelnefen.sandbox.tools.ResourceUtils;

public class AppFloatHintLayer extends FrameLayout implements View.OnClickListener {

    private static final int MSG_COUNTDOWN = 1000;

    private Handler handler;
    private String knowText;
    /**
     * Starting from 5, the ticks set the label to (4), (3), (2), (1), (0), and the layer removes
     * itself on the fifth tick, about five seconds after attach. The count is not reset when the
     * layer is attached again, so a second attach continues from the remaining value.
     */
    private int countdown = 5;
    private DragHelper hintHelper;
    private String exitHintText;
    private String muteHintText;

    private View panelView;
    private TextView hintText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView knowButton;

    public AppFloatHintLayer(@NonNull Context context) {
        super(context);
    }

    public AppFloatHintLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppFloatHintLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AppFloatHintLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (handler == null) {
            // Bound to the main looper so each tick updates views on the UI thread; it is created
            // once per instance.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what != MSG_COUNTDOWN) {
                        super.handleMessage(msg);
                        return;
                    }
                    countdown--;
                    if (knowButton != null) {
                        // For example, with knowText "OK" and countdown 3 the label becomes
                        // "OK(3)".
                        knowButton.setText(String.format("%s(%d)", knowText, countdown));
                    }
                    if (countdown > 0) {
                        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    } else {
                        // Records that the hint has been shown, then removes the layer. The
                        // removal runs onDetachedFromWindow, which clears any pending tick; the
                        // null parent check makes this a no-op if the layer is already detached.
                        AppFloatPanel.setShowFloatHint(false);
                        if (getParent() != null) {
                            ((ViewGroup) getParent()).removeView(AppFloatHintLayer.this);
                        }
                    }
                }
            };
        }

        if (hintHelper == null) {
            hintHelper = new DragHelper(getContext());
        }

        if (exitHintText == null) {
            exitHintText = getContext().getString(ResourceUtils.getIdentifier("R.string.click_to_exit_game"));
        }

        if (muteHintText == null) {
            muteHintText = getContext().getString(ResourceUtils.getIdentifier("R.string.click_to_mute"));
        }

        if (knowText == null) {
            knowText = getContext().getString(ResourceUtils.getIdentifier("R.string.i_know"));
        }

        if (panelView == null) {
            panelView = findViewById(ResourceUtils.getIdentifier("R.id.panel"));
        }

        if (hintText == null) {
            hintText = findViewById(ResourceUtils.getIdentifier("R.id.hint"));
        }

        if (leftArrow == null) {
            leftArrow = findViewById(ResourceUtils.getIdentifier("R.id.left_arrow"));
        }

        if (rightArrow == null) {
            rightArrow = findViewById(ResourceUtils.getIdentifier("R.id.right_arrow"));
        }

        if (knowButton == null) {
            knowButton = findViewById(ResourceUtils.getIdentifier("R.id.know"));
        }

        // The root becomes clickable, so it consumes taps that would otherwise reach the views
        // beneath it, even though onClick only reacts to the know button.
        setOnClickListener(this);
        knowButton.setOnClickListener(this);

        // In the special channel the hint reads as a mute hint; otherwise the text from the layout
        // stays.
        if (AppFloatPanel.isSpecialChannel()) {
            hintText.setText(muteHintText);
        }

        // Starts the countdown chain. onDetachedFromWindow removes pending ticks, so the chain
        // stops whenever the layer leaves the window.
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        handler.removeMessages(MSG_COUNTDOWN);
    }

    @Override
    public void onClick(View v) {
        // Tapping "know" has the same result as the countdown reaching zero, but first cancels the
        // pending tick.
        if (v.getId() == knowButton.getId()) {
            handler.removeMessages(MSG_COUNTDOWN);
            AppFloatPanel.setShowFloatHint(false);
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(AppFloatHintLayer.this);
            }
        }
    }

    /**
     * A left arrow puts the panel's left edge at x; otherwise the panel's right edge goes to x.
     * For example, with width 300 and x 1000 on the right, leftMargin becomes 700. panelView must
     * already be looked up and measured, because getWidth returns 0 before layout.
     */
    public void setArrowPosition(boolean isLeft, int x, int y) {

        int panelWidth = panelView.getWidth();
        int margin;
        if (isLeft) {
            margin = x;
        } else {
            margin = x - panelWidth;
        }

        leftArrow.setVisibility(isLeft ? VISIBLE : GONE);
        rightArrow.setVisibility(isLeft ? GONE : VISIBLE);

        FrameLayout.LayoutParams params = (LayoutParams) panelView.getLayoutParams();
        params.leftMargin = margin;
        params.topMargin = y;
        panelView.setLayoutParams(params);
    }
}
