/*
 * Shows a float tab that snaps only horizontally, to the left or right edge, and can widen from a
 * 46 dp icon to a 119 dp bar holding the close and more buttons. The integer state chooses the
 * width, wide for 2, 3 and 4 and narrow otherwise, and through updateLayout it also sets the edge
 * offsets in tempRect.left and tempRect.right. settleToEdge turns those offsets into a pixel
 * target. Taps on the icon go to expandPanel. A refused move goes through showEdgeHint to
 * finishDragState, which collapses state 4, records the vertical position as savedYRatio and
 * schedules dimming.
 */
package com.pelnefen.sandbox.engine.floating;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnefen.sandbox.tools.DensityUtils;
import com.pelnefen.sandbox.tools.DragHelper;
import com.pelnefen.sandbox.tools.ResourceUtils;
import com.pelnefen.sandbox.tools.ScreenUtils;

/**
 * Float view docked to the left or right edge, with an icon, arrows and an
 * expandable button bar holding the close and more buttons.
 */
public class AppFloatViewTraditional extends BaseAppFloatView {

    /**
     * Child views are found by id on attach; the left and right pairs are shown, hidden and
     * aligned to match the docked side.
     */
    private RelativeLayout buttonBar, iconContainer;
    private ImageView icon, iconBg, leftIconBg, rightIconBg, leftArrow, rightArrow;
    private View moreRight, closeRight, buttonBarInnerLeft, buttonBarInnerRight;

    /**
     * Static, so all instances share them; attach overwrites them with the pixel values of 119 and
     * 46 dp.
     */
    private static float expandedWidth = 119f;
    private static float collapsedWidth = 46f;

    private static final float OFFSET_CLOSED_LEFT = 0f;
    private static final float OFFSET_CLOSED_RIGHT = 0f;
    /**
     * Equals (119 - 46) / 119. In state 4 the view shifts out by this share of its width, leaving
     * a collapsed-width strip on screen; updateLayout computes the same value when the navigation
     * bar height is 0.
     */
    private static final float OFFSET_PARTIAL = 0.6134454f;

    /**
     * Screen sides in pixels, read on attach and used with savedYRatio to map the vertical
     * position to and from the current screen height.
     */
    private int longSide, shortSide;
    private float savedYRatio;
    /**
     * True when docked on the left; selects which copy of each button takes taps and which side
     * views are shown.
     */
    private boolean isDockedLeft = false;

    public AppFloatViewTraditional(Context context) {
        super(context);
    }

    public AppFloatViewTraditional(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppFloatViewTraditional(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AppFloatViewTraditional(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each lookup runs only while its field is still null, so a reattach keeps the views
        // already found; the scroller is likewise created only once.
        if (contentView == null)
            contentView = findViewById(ResourceUtils.getResId("R.id.close_left"));
        if (touchView == null)
            touchView = findViewById(ResourceUtils.getResId("R.id.more_left"));
        if (closeRight == null)
            closeRight = findViewById(ResourceUtils.getResId("R.id.close_right"));
        if (moreRight == null)
            moreRight = findViewById(ResourceUtils.getResId("R.id.more_right"));
        if (buttonBar == null)
            buttonBar = findViewById(ResourceUtils.getResId("R.id.button_bar"));
        if (buttonBarInnerLeft == null)
            buttonBarInnerLeft = findViewById(ResourceUtils.getResId("R.id.button_bar_inner_left"));
        if (buttonBarInnerRight == null)
            buttonBarInnerRight = findViewById(ResourceUtils.getResId("R.id.button_bar_inner_right"));
        if (iconContainer == null)
            iconContainer = findViewById(ResourceUtils.getResId("R.id.icon_container"));
        if (leftIconBg == null)
            leftIconBg = findViewById(ResourceUtils.getResId("R.id.left_icon_bg"));
        if (rightIconBg == null)
            rightIconBg = findViewById(ResourceUtils.getResId("R.id.right_icon_bg"));
        if (icon == null)
            icon = findViewById(ResourceUtils.getResId("R.id.icon"));
        if (iconBg == null)
            iconBg = findViewById(ResourceUtils.getResId("R.id.icon_bg"));
        if (leftArrow == null)
            leftArrow = findViewById(ResourceUtils.getResId("R.id.left_arrow"));
        if (rightArrow == null)
            rightArrow = findViewById(ResourceUtils.getResId("R.id.right_arrow"));

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        if (scroller == null) {
            scroller = new DragHelper(getContext());
            scroller.attachTo(this);
        }

        expandedWidth = DensityUtils.dpToPx(getContext(), 119);
        collapsedWidth = DensityUtils.dpToPx(getContext(), 46);

    buttonBar.setVisibility(View.GONE);
    buttonBarInnerRight.setVisibility(View.GONE);

        buttonBarInnerRight.setVisibility(View.VISIBLE);
        // The left arrow shows first, matching the left-side start set up below.
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.GONE);

        // Start docked on the left edge
        isDockedLeft = true;
        // A left dock aligns the icon and its background to the layout's right and the button bar
        // to its left; settleToEdge repeats these four calls for whichever side it docks to.
        alignViewToEdge(iconContainer, true);
        alignViewToEdge(icon, isDockedLeft);
        alignViewToEdge(iconBg, isDockedLeft);
        alignViewToEdge(buttonBar, !isDockedLeft);

        setOnSystemUiVisibilityChangeListener(this);
        systemUiVisibility = 0;

        // landscape, longSide and shortSide are read once here; onConfigurationChanged and
        // finishDragState use these stored values.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        landscape = metrics.widthPixels > metrics.heightPixels;
        longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        WindowManager windowMgr = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        rotation = windowMgr != null ? windowMgr.getDefaultDisplay().getRotation() : 0;
        updateLayout();
        // This default ratio places the view at 33% of the display height in MODE_SECOND below;
        // finishDragState replaces it after each settle.
        savedYRatio = 0.33f;

        // Style overrides from FloatStyleHolder apply only when set. With hideFloatArrowIcon, the
        // left arrow is hidden and neither arrow image is replaced.
        if (FloatStyleHolder.floatIcon != null)
            icon.setImageDrawable(FloatStyleHolder.floatIcon);

        if (FloatStyleHolder.hideFloatArrowIcon) {
            leftArrow.setVisibility(View.GONE);
        } else {
            if (FloatStyleHolder.leftArrowIcon != null)
                leftArrow.setImageDrawable(FloatStyleHolder.leftArrowIcon);
            if (FloatStyleHolder.rightArrowIcon != null)
                rightArrow.setImageDrawable(FloatStyleHolder.rightArrowIcon);
        }

        // Default state after attaching
        state = 1;
        // Must follow state = 1, because the width is chosen from state. Any state other than 2, 3
        // or 4 gets the collapsed width.
        updateWidthForState();

        // Only in MODE_SECOND does the view start at the left edge, show the left background and
        // request a settle.
        if (getPanel().getFloatMode() == AppFloatPanel.MODE_SECOND) {
            setX(0f);
            setY(metrics.heightPixels * savedYRatio);
            leftIconBg.setVisibility(View.VISIBLE);
            rightIconBg.setVisibility(View.GONE);
            iconBg.setVisibility(View.GONE);
            scheduleSettle(false);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Example: with a ratio of 0.33 and stored sides of 2400 and 1080, the view lands at y
        // 356.4 when landscape is true and at y 792 when it is false.
        super.onConfigurationChanged(newConfig);
        // Retain vertical position relative to screen height after rotation
        setY(savedYRatio * (landscape ? shortSide : longSide));
    }

    private void resetEdgeOffsets() {
        // State 4 gets OFFSET_PARTIAL on both sides; every other state gets 0, because the
        // constant used there is 0.
        if (state == 2 || state == 3) {
            tempRect.right = tempRect.left = OFFSET_CLOSED_RIGHT;
        } else if (state == 4) {
            tempRect.right = tempRect.left = OFFSET_PARTIAL;
        } else {
            tempRect.right = tempRect.left = OFFSET_CLOSED_RIGHT;
        }
    }

    @Override
    protected void updateLayout() {
        // Only landscape at ROTATION_270 or ROTATION_90 with HIDE_NAVIGATION clear uses the
        // navigation bar height; every other case falls back to resetEdgeOffsets.
        boolean hasNav = (systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;

        if (landscape) {
            if (hasNav) {
                resetEdgeOffsets();
            } else if (rotation == Surface.ROTATION_270) {
                int nav = ScreenUtils.getNavBarHeight(getContext());
                // Example in pixels with expandedWidth 357, collapsedWidth 138 and a bar of 126:
                // in state 2 or 3, left = -126/357, so a settle at width 357 targets x 126 and
                // clears the bar. In state 4, left = 93/357, which targets x -93.
                if (state == 2 || state == 3) {
                    tempRect.left = -nav / expandedWidth;
                    tempRect.right = 0;
                } else if (state == 4) {
                    tempRect.left = (expandedWidth - collapsedWidth - nav) / expandedWidth;
                    tempRect.right = OFFSET_PARTIAL;
                } else {
                    tempRect.left = -nav / collapsedWidth;
                    tempRect.right = 0;
                }
            } else if (rotation == Surface.ROTATION_90) {
                // Mirror of the ROTATION_270 case: the navigation bar is on the right, so the
                // right offset carries its height.
                int nav = ScreenUtils.getNavBarHeight(getContext());
                if (state == 2 || state == 3) {
                    tempRect.right = -nav / expandedWidth;
                    tempRect.left = 0;
                } else if (state == 4) {
                    tempRect.right = (expandedWidth - collapsedWidth - nav) / expandedWidth;
                    tempRect.left = OFFSET_PARTIAL;
                } else {
                    tempRect.right = -nav / collapsedWidth;
                    tempRect.left = 0;
                }
            } else {
                resetEdgeOffsets();
            }
        } else {
            resetEdgeOffsets();
        }
    }

    /**
     * Updates the overall layout width based on the current float state (collapsed vs expanded).
     */
    private void updateWidthForState() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Only writes the width into the layout parameters; states 2, 3 and 4 get the expanded
        // width.
        if (state == 2 || state == 3 || state == 4) {
            layoutParams.width = (int) expandedWidth;
        } else {
            layoutParams.width = (int) collapsedWidth;
        }
    }

    @Override
    protected void onTap(float x, float y) {
        // The icon takes a tap in any state. The close and more buttons respond only in state 2,
        // using the copies on the docked side.
        RectF iconRect = getRectInAncestor(iconContainer);

        if (iconRect.contains(x, y)) {
            expandPanel();
        } else if (state == 2) {
            RectF closeRect = getRectInAncestor(isDockedLeft ? contentView : closeRight);
            RectF moreRect = getRectInAncestor(isDockedLeft ? touchView : moreRight);

            if (closeRect.contains(x, y))
                showExitDialog();
            else if (moreRect.contains(x, y))
                showModeSwitch();
        }
    }

    @Override
    protected void refreshState() {
        // Only state 2 moves to 4. Offsets and width are recomputed before the instant settle,
        // which reads them.
        if (state == 2) {
            state = 4;
            updateLayout();
            updateWidthForState();
            scheduleSettle(true);
        }
    }

    private void expandPanel() {
        // From state 2 the view goes to 4 without changing the button bar's visibility.
        if (state == 2) {
            state = 4;
            updateLayout();
        } else {
            // Shows the bar and cancels the pending MSG_DIM scheduled by finishDragState for
            // state 0.
            state = 3;
            buttonBar.setVisibility(View.VISIBLE);
            updateLayout();
            setAlpha(1f);
            handler.removeMessages(MSG_DIM);

            // When docked left, x moves left by the width gained, 119 - 46 = 73 dp, so the icon
            // stays in place and the instant settle then slides the bar in toward x 0. At
            // ROTATION_270 with a visible navigation bar, the bar height is added.
            if (isDockedLeft) {
                boolean hasNav = (systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
                float extra = (landscape && !hasNav && rotation == Surface.ROTATION_270)
                        ? ScreenUtils.getNavBarHeight(getContext()) : 0;
                setX(-expandedWidth + collapsedWidth + extra);
            }
        }

        // Both branches reach the width update and settle, so state must already be set by this
        // point.
        updateWidthForState();
        scheduleSettle(true);
    }

    @Override
    protected void prepareClose() {
        state = 0;
        buttonBar.setVisibility(View.GONE);
        updateLayout();
        updateWidthForState();
    }

    @Override
    protected void settleToEdge(boolean instant) {
        float parentW = getParentWidth();
        float targetX;

        // An instant settle keeps the current side. Otherwise the side depends on whether x is
        // left of the parent's middle; for example, x 400 in a 1080 px parent docks left.
        if (instant) {
            if (!isDockedLeft)
                targetX = parentW - getWidth() + tempRect.right * getWidth();
            else
                targetX = tempRect.left * (-getWidth());
        } else if (getX() < parentW / 2) {
            isDockedLeft = true;
            targetX = tempRect.left * (-getWidth());
        } else {
            isDockedLeft = false;
            targetX = parentW - getWidth() + tempRect.right * getWidth();
        }

        if (getVisibility() == View.VISIBLE) {
            // Only x moves. On a true result, the side-specific backgrounds, arrows, inner bars
            // and alignments switch to the docked side and the centered iconBg is hidden; on
            // false, showEdgeHint runs.
            if (scroller.smoothMove((int) getX(), (int) getY(), (int) (targetX - getX()), 0, 500)) {
                leftIconBg.setVisibility(isDockedLeft ? View.VISIBLE : View.GONE);
                rightIconBg.setVisibility(isDockedLeft ? View.GONE : View.VISIBLE);
                // Arrows are left untouched when the style hides them.
                if (!FloatStyleHolder.hideFloatArrowIcon) {
                    leftArrow.setVisibility(isDockedLeft ? View.VISIBLE : View.GONE);
                    rightArrow.setVisibility(isDockedLeft ? View.GONE : View.VISIBLE);
                }
                buttonBarInnerLeft.setVisibility(isDockedLeft ? View.VISIBLE : View.GONE);
                buttonBarInnerRight.setVisibility(isDockedLeft ? View.GONE : View.VISIBLE);
                iconBg.setVisibility(View.GONE);
                alignViewToEdge(iconContainer, isDockedLeft);
                alignViewToEdge(icon, isDockedLeft);
                alignViewToEdge(iconBg, isDockedLeft);
                alignViewToEdge(buttonBar, !isDockedLeft);
                invalidate();
            } else {
                showEdgeHint();
            }
        }
    }

    @Override
    protected void moveBy(float touchX, float touchY, float dx, float dy) {
        super.moveBy(touchX, touchY, dx, dy);
        // During a drag, the side backgrounds give way to the centered iconBg; the check skips the
        // swap once iconBg is already visible.
        if (iconBg.getVisibility() != View.VISIBLE) {
            leftIconBg.setVisibility(View.GONE);
            rightIconBg.setVisibility(View.GONE);
            iconBg.setVisibility(View.VISIBLE);
        }
    }

    private void collapseDelayed() {
        finishDragState();
    }

    @Override
    public void showEdgeHint() {
        // finishDragState is posted through the handler, not run at once.
        postToHandler(this::collapseDelayed);
    }

    private void alignViewToEdge(View view, boolean alignRight) {
        // Requires RelativeLayout parameters. The opposite rule is removed first, so only one of
        // ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT stays on the view.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (alignRight) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
    }

    private void finishDragState() {
        // States 2 and 3 return to 2, and every other state returns to 0. So state 4 always
        // collapses to 0: the bar is hidden, the width narrows, and when docked left x resets to
        // 0, or to the bar height at ROTATION_270.
        int restored = (state == 3 || state == 2) ? 2 : 0;

        if (state == 4) {
            state = restored;
            buttonBar.setVisibility(View.GONE);
            updateWidthForState();
            if (isDockedLeft) {
                boolean hasNav = (systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
                setX(landscape && !hasNav && rotation == Surface.ROTATION_270
                        ? ScreenUtils.getNavBarHeight(getContext()) : 0);
            }
            updateLayout();
        } else {
            state = restored;
        }

        // The ratio is measured against the screen side that is vertical in the current
        // orientation, so onConfigurationChanged can restore the position.
        savedYRatio = getY() / (landscape ? shortSide : longSide);

        // The touch cover is shown only while the bar stays open in state 2.
        AppFloatTouchCover touchCover = getPanel().findViewById(AppFloatPanel.VIEW_ID_FOURTH);
        if (touchCover != null) {
            if (state == 2) {
                touchCover.setVisibility(View.VISIBLE);
            } else {
                touchCover.setVisibility(View.GONE);
            }
        }

        // In state 0, MSG_DIM is sent after 3000 ms. Any other state cancels a pending one.
        if (state == 0) {
            handler.sendEmptyMessageDelayed(MSG_DIM, 3000);
        } else {
            handler.removeMessages(MSG_DIM);
        }
    }

    @Override
    protected void releaseResources() {
        // Same reset as prepareClose, plus hiding the touch cover and the view; settleToEdge does
        // nothing while the view is invisible.
        state = 0;
        buttonBar.setVisibility(View.GONE);
        updateLayout();
        updateWidthForState();
        AppFloatTouchCover touchCover = getPanel().findViewById(AppFloatPanel.VIEW_ID_FOURTH);
        if (touchCover != null) {
            touchCover.setVisibility(View.GONE);
        }
        setVisibility(INVISIBLE);
    }
}
