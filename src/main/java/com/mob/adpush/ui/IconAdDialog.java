/*
 * Attaches itself to the Activity's android.R.id.content view in show, either filling that view or
 * sized and offset to the given bounds, and detaches itself in dismiss. applyGravity pushes the
 * gravity field onto every child's layout params. show and setPosition both call it, so children
 * already added are realigned whenever either runs.
 */
package com.mob.adpush.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mob.adpush.config.AdCallbacks;
import com.mob.adpush.report.AnchorPosition;

/**
 * 浮层图标广告: 盖在Activity内容之上, 广告按锚点停靠在区域(缺省为整个内容区)内
 */
public class IconAdDialog extends FrameLayout implements IAdDialog {
	protected final Activity activity;
	protected int gravity = Gravity.BOTTOM | Gravity.RIGHT;

	public IconAdDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void show(AdCallbacks.AdBounds bounds) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (bounds != null) {
			// Bounds are in pixels relative to the content view: (100, 200, 500, 800) gives a
			// 400x600 overlay placed 100 from the left and 200 from the top.
			lp = new LayoutParams(bounds.right - bounds.left, bounds.bottom - bounds.top, Gravity.TOP | Gravity.LEFT);
			lp.leftMargin = bounds.left;
			lp.topMargin = bounds.top;
		}
		applyGravity();
		ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		content.addView(this, lp);
		setVisibility(VISIBLE);
	}

	@Override
	public void dismiss() {
		setVisibility(GONE);
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	public void onShown(Activity activity) {
		bringToFront();
	}

	@Override
	public void setPosition(AnchorPosition position) {
		// Any anchor not listed falls through to bottom-right, and a null position throws
		// NullPointerException from the switch.
		switch (position) {
			case TOP_LEFT: gravity = Gravity.TOP | Gravity.LEFT; break;
			case TOP_RIGHT: gravity = Gravity.TOP | Gravity.RIGHT; break;
			case BOTTOM_LEFT: gravity = Gravity.BOTTOM | Gravity.LEFT; break;
			case CENTER_LEFT: gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT; break;
			case CENTER_RIGHT: gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT; break;
			default: gravity = Gravity.BOTTOM | Gravity.RIGHT; break;
		}
		applyGravity();
	}

	private void applyGravity() {
		for (int i = 0; i < getChildCount(); i++) {
			((LayoutParams) getChildAt(i).getLayoutParams()).gravity = gravity;
		}
		requestLayout();
	}
}
