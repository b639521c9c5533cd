/*
 * An in-app ad overlay is shown within bounds, dismissed, animated, hidden and anchored;
 * startAnimation and setVisibility match View's signatures, so a View subclass already satisfies
 * them.
 */
package com.mob.adpush.ui;

import android.app.Activity;
import android.view.animation.Animation;

import com.mob.adpush.config.AdCallbacks;
import com.mob.adpush.report.AnchorPosition;

/**
 * 应用内广告浮层 (实现类须为FrameLayout)
 */
public interface IAdDialog {
	void show(AdCallbacks.AdBounds bounds);

	void dismiss();

	void onShown(Activity activity);

	void startAnimation(Animation animation);

	void setVisibility(int visibility);

	void setPosition(AnchorPosition position);
}
