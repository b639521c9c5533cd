/*
 * Shows a fixed-size 76 by 28 dp float view with two tap targets and snaps it to one of six
 * docking spots: left or right, at the top, middle or bottom of its parent. Attaching sizes the
 * view, computes the edge margins with updateLayout and, in one mode, requests a first settle.
 * updateLayout stores the margins in tempRect as negative fractions of the view's size, and
 * settleToEdge turns them back into pixel targets. edgeFlags carries the chosen spot between
 * settles and into showEdgeHint.
 */
package com.pelnefen.sandbox.engine.floating;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelnefen.sandbox.tools.DensityUtils;
import com.pelnefen.sandbox.tools.DragHelper;
import com.pelnefen.sandbox.tools.ResourceUtils;

/**
 * Small float view with close and more buttons that docks to the left or right
 * edge, at the top, middle or bottom of its parent.
 */
public class AppFloatViewMini extends BaseAppFloatView {

    /**
     * Bit flags combined in edgeFlags: when neither TOP nor MIDDLE is set the view docks at the
     * bottom, and when LEFT is clear it docks on the right.
     */
    private static final int FLAG_ALIGN_LEFT = 1;
    private static final int FLAG_ALIGN_TOP = 2;
    private static final int FLAG_ALIGN_MIDDLE = 4;

    /**
     * Static, so all instances share it; it starts at 28 but attach overwrites it with the pixel
     * height, which the middle dock position then uses.
     */
    private static float collapsedHeight = 28f;

    /**
     * Defaults to the top-left spot; an instant settle reuses whatever value is stored here.
     */
    private int edgeFlags = FLAG_ALIGN_LEFT | FLAG_ALIGN_TOP;

    public AppFloatViewMini(Context context) {
        super(context);
    }

    public AppFloatViewMini(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppFloatViewMini(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AppFloatViewMini(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each lookup runs only while the field is still null, so a later reattach keeps the views
        // already found; the scroller below is likewise created and attached only once.
        if (contentView == null)
            contentView = findViewById(ResourceUtils.getResId("R.id.close"));
        if (touchView == null)
            touchView = findViewById(ResourceUtils.getResId("R.id.more"));

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        if (scroller == null) {
            scroller = new DragHelper(getContext());
            scroller.attachTo(this);
        }

        // The view starts a third of the way down the parent, which is also the boundary
        // settleToEdge uses between the top and middle spots.
        setY(getParentHeight() / 3f);

        state = STATE_DOCKED;

        // A display wider than it is tall counts as landscape; with no WindowManager the rotation
        // falls back to 0.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        landscape = metrics.widthPixels > metrics.heightPixels;
        WindowManager windowMgr = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        rotation = windowMgr != null ? windowMgr.getDefaultDisplay().getRotation() : 0;

        // The cast requires FrameLayout parameters. Width and height must be set before
        // updateLayout, which divides by them.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.width = DensityUtils.dpToPx(getContext(), 76);
        layoutParams.height = DensityUtils.dpToPx(getContext(), 28);
        collapsedHeight = layoutParams.height;

        setOnSystemUiVisibilityChangeListener(this);
        systemUiVisibility = 0;
        updateLayout();

        // Only in MODE_FIRST does the view start at the left edge and request a settle.
        if (getPanel().getFloatMode() == AppFloatPanel.MODE_FIRST) {
            setX(0f);
            scheduleSettle(false);
        }
    }

    @Override
    protected void updateLayout() {
        // extraY is 0 when the FULLSCREEN flag is set and 28 dp otherwise; extraX is 0 when
        // HIDE_NAVIGATION is set and 48 dp otherwise.
        boolean hasStatus = (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        boolean hasNav = (systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
        float extraY = hasStatus ? 0 : 28;
        float extraX = hasNav ? 0 : 48;

        float offsetLeft = 20f;
        float offsetRight = 20f;
        float offsetTop = 20f;
        float offsetBottom = 20f;

        // Example: portrait at ROTATION_0 with no flags gives a top of 20+28=48 dp and a bottom of
        // 20+48=68 dp, while left and right stay at 20 dp. Any other portrait rotation adds extraY
        // to the bottom and both extras to the top.
        if (landscape) {
            if (rotation == Surface.ROTATION_90) {
                offsetRight += extraX;
                offsetTop += extraY;
            } else {
                offsetLeft += extraX;
                offsetTop += extraY;
            }
        } else {
            if (rotation == Surface.ROTATION_0) {
                offsetTop += extraY;
                offsetBottom += extraX;
            } else {
                offsetBottom += extraY;
                offsetTop += extraX + extraY;
            }
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        float left = DensityUtils.dpToPx(getContext(), offsetLeft);
        float right = DensityUtils.dpToPx(getContext(), offsetRight);
        float top = DensityUtils.dpToPx(getContext(), offsetTop);
        float bottom = DensityUtils.dpToPx(getContext(), offsetBottom);

        // Stored as negative fractions of the layout size: a 20 dp left margin on a 76 dp view
        // gives about -0.263. settleToEdge multiplies that by -getWidth() and gets back 20 dp in
        // pixels when the measured width matches.
        tempRect.left = -left / layoutParams.width;
        tempRect.right = -right / layoutParams.width;
        tempRect.top = -top / layoutParams.height;
        tempRect.bottom = -bottom / layoutParams.height;
    }

    @Override
    protected void onTap(float x, float y) {
        // x and y are tested against each button's bounds as returned by getRectInAncestor; a tap
        // outside both does nothing.
        RectF closeRect = getRectInAncestor(contentView);
        RectF moreRect = getRectInAncestor(touchView);

        if (closeRect.contains(x, y))
            showExitDialog();
        else if (moreRect.contains(x, y))
            showModeSwitch();
    }

    @Override
    protected void settleToEdge(boolean instant) {
        float parentW = getParentWidth();
        float parentH = getParentHeight();
        float targetX, targetY;

        // A non-instant settle picks the spot from the current position. Example: with a parent
        // 1800 px tall, y 700 falls between 600 and 1200, so MIDDLE is set and TOP is cleared.
        if (!instant) {
            edgeFlags = FLAG_ALIGN_LEFT | FLAG_ALIGN_TOP;

            if (getX() > parentW / 2)
                edgeFlags &= ~FLAG_ALIGN_LEFT;
            if (getY() > parentH * 2 / 3) {
                edgeFlags &= ~FLAG_ALIGN_TOP;
                edgeFlags &= ~FLAG_ALIGN_MIDDLE;
            } else if (getY() > parentH / 3) {
                edgeFlags &= ~FLAG_ALIGN_TOP;
                edgeFlags |= FLAG_ALIGN_MIDDLE;
            }
        }

        if ((edgeFlags & FLAG_ALIGN_LEFT) != 0)
            targetX = -getWidth() * tempRect.left;
        else
            targetX = parentW - getWidth() + tempRect.right * getWidth();

        // The middle spot centers using collapsedHeight, while the top and bottom spots use
        // getHeight().
        if ((edgeFlags & FLAG_ALIGN_TOP) != 0)
            targetY = -getHeight() * tempRect.top;
        else if ((edgeFlags & FLAG_ALIGN_MIDDLE) != 0)
            targetY = parentH / 2 - collapsedHeight / 2;
        else
            targetY = parentH - getHeight() + tempRect.bottom * getHeight();

        // Nothing moves while the view is not visible; when smoothMove returns false, the edge
        // hint is shown instead of redrawing.
        if (getVisibility() == View.VISIBLE) {
            if (scroller.smoothMove((int) getX(), (int) getY(), (int) (targetX - getX()), (int) (targetY - getY()), 500))
                invalidate();
            else
                showEdgeHint();
        }
    }

    private void resetState() {
        state = STATE_IDLE;
    }

    @Override
    public void showEdgeHint() {
        // State goes back to STATE_IDLE through postToHandler, not by a direct assignment here.
        postToHandler(this::resetState);

        AppFloatHintLayer hintLayer = getPanel().findViewById(AppFloatPanel.VIEW_ID_SIXTH);

        // The arrow is anchored at the view's inner edge, which is its right side when docked left
        // and its left side otherwise, at half its height.
        if (hintLayer != null) {
            boolean left = (edgeFlags & FLAG_ALIGN_LEFT) != 0;
            int anchorX = (int) getX() + (left ? getWidth() : 0);
            int anchorY = (int) getY() + getHeight() / 2;
            hintLayer.setVisibility(View.VISIBLE);
            hintLayer.setArrowPosition(left, anchorX, anchorY);
        }
    }

    @Override
    protected void releaseResources() {
        // Only hides the view; edgeFlags and state keep their values.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void refreshState() {
    }

    @Override
    protected void prepareClose() {
    }
}
