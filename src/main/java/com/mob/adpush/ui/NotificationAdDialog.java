/*
 * Reuses IconAdDialog's attach logic but always fills the whole content view, ignoring the given
 * bounds, and pins children to top-centre before playing the slide-down animation resource.
 */
package com.mob.adpush.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.animation.AnimationUtils;

import com.mob.adpush.R;
import com.mob.adpush.config.AdCallbacks;

/**
 * 应用内消息广告: 顶部横幅, 自上滑入
 */
public class NotificationAdDialog extends IconAdDialog {
	public NotificationAdDialog(Activity activity) {
		super(activity);
		gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
	}

	@Override
	public void show(AdCallbacks.AdBounds bounds) {
		super.show(null);
		startAnimation(AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_down));
	}
}
