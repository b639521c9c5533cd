/*
 * Base for ad views that build their own content and host it in a dialog chosen by the ad type.
 * The constructor picks the dialog. showAd then asks the subclass to build the view, calls the
 * attach hook, adds the view to the dialog and shows it within the given bounds. Because this runs
 * inside the constructor, a subclass's createAdView and onAdViewAttached execute before that
 * subclass's field initialisers.
 */
package com.mob.adpush.view2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mob.MobSDK;
import com.mob.adpush.config.AdCallbacks;
import com.mob.adpush.model.AdInfo;
import com.mob.adpush.report.ErrorLogger;
import com.mob.adpush.ui.IAdDialog;
import com.mob.adpush.ui.IconAdDialog;
import com.mob.adpush.ui.NotificationAdDialog;
import com.mob.tools.utils.ResHelper;

public abstract class AdView implements View.OnClickListener {

	public IAdDialog adDialog;

	public AdView(Activity activity, AdInfo adInfo) {
		this(activity, adInfo, null);
	}

	public AdView(Activity activity, AdInfo adInfo, AdCallbacks.AdBounds adBounds) {
		// Type 2 (in-app message) gets the top banner dialog, 3 (icon) the icon dialog; any other
		// type leaves adDialog null and the view is built but never shown.
		if (adInfo.type == 2) {
			//通知栏广告
			adDialog = new NotificationAdDialog(activity);
		} else if (adInfo.type == 3) {
			adDialog = new IconAdDialog(activity);
		}
		showAd(activity, adInfo, adBounds);
	}

	public boolean isDialogShowing() {
		// Assumes every IAdDialog implementation is a FrameLayout, and any other kind would throw
		// ClassCastException here.
		if (adDialog != null && ((FrameLayout) adDialog).getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	public void showAd(Activity activity, AdInfo adInfo, AdCallbacks.AdBounds adBounds) {
		View rootView = createAdView(activity, adInfo, adBounds);
		onAdViewAttached(rootView, adInfo);
		if(adDialog != null){
			((FrameLayout)adDialog).addView(rootView);
			// This runs after addView because adding assigns default layout params to a view that
			// has none. The height then shrinks to fit while the width keeps its existing value.
			rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			adDialog.show(adBounds);
		}
	}

	public abstract View createAdView(Activity activity, AdInfo adInfo, AdCallbacks.AdBounds adBounds);

	protected void setupCloseButton(View parentView, AdInfo adInfo) {
		try {
			ImageView ivClose = parentView.findViewById(ResHelper.getIdRes(MobSDK.getContext(), "adpush_ivClose"));
			if (adInfo.closeable == 0) {//不可关闭时隐藏关闭按钮
				// INVISIBLE keeps the button's space in the layout, and a missing button throws
				// here but is only logged.
				ivClose.setVisibility(View.INVISIBLE);
			} else {
				ivClose.setVisibility(View.VISIBLE);
			}
		} catch (Throwable t) {
			ErrorLogger.getInstance().e(t);
		}
	}

	public void onAdViewAttached(View adView, AdInfo adInfo) {
	}

}
