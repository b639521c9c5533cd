/*
 * Shows a pushed in-app message ad through the AdView base. createAdView builds the view with
 * InnerNotiAdView.inflate and routes both root and close clicks to onClick. show reports exposure
 * and notifies the global MobAdListener, and dismiss tears the dialog down. Every dismiss, whether
 * from the close button, a click-through or auto-close, schedules the next queued message.
 */
package com.mob.adpush.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.mob.adpush.MobAdListener;
import com.mob.adpush.config.AdCallbacks;
import com.mob.adpush.impl.AdPushManager;
import com.mob.adpush.model.AdInfo;
import com.mob.adpush.report.AdReporter;
import com.mob.adpush.report.ErrorLogger;
import com.mob.adpush.view2.AdView;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;

/**
 * 应用内消息广告 (推送的type 2广告): 顶部横幅, 可自动关闭
 */
public class InnerSysAd extends AdView {
	/** create() 先保存图片, 父类构造中的 createAdView 再读取 */
	private static ArrayList<Bitmap> pendingBitmaps;
	private final AdInfo ad;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private InnerSysAd(Activity activity, AdInfo ad) {
		// ad is assigned only after super returns, so code running inside the base constructor
		// sees this.ad as null, which is why createAdView works from its own parameter.
		super(activity, ad, AdCallbacks.iconRegion);
		this.ad = ad;
	}

	public static InnerSysAd create(Activity activity, AdInfo ad, ArrayList<Bitmap> bitmaps) {
		pendingBitmaps = bitmaps;
		return new InnerSysAd(activity, ad);
	}

	@Override
	public View createAdView(Activity activity, AdInfo ad, AdCallbacks.AdBounds bounds) {
		View root = InnerNotiAdView.inflate(activity, ad, pendingBitmaps);
		root.setOnClickListener(this);
		root.findViewById(ResHelper.getIdRes(activity, "adpush_ivClose")).setOnClickListener(this);
		setupCloseButton(root, ad);
		return root;
	}

	public void show(Activity activity) {
		// dismiss nulls adDialog, so calling show after a dismiss does nothing.
		if (adDialog == null) {
			return;
		}
		adDialog.onShown(activity);
		AdReporter.getInstance().reportEvent(ad.exposureInfo, ad);
		MobAdListener listener = AdPushManager.getInstance().callbacks();
		if (listener != null) {
			listener.onAdExposure();
		}
		// Auto-close needs both autoClose 1 and a positive delay; with autoCloseSeconds 5, a
		// dismiss is posted after 5000 ms and skipped if the dialog is no longer showing.
		if (ad.autoClose == 1 && ad.autoCloseSeconds > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isDialogShowing()) {
						dismiss();
					}
				}
			}, ad.autoCloseSeconds * 1000L);
		}
	}

	@Override
	public void onClick(View view) {
		try {
			// The close button is matched by resource id because the same listener is set on both
			// the root and the close button.
			if (view.getId() == ResHelper.getIdRes(view.getContext(), "adpush_ivClose")) {
				dismiss();
				MobAdListener listener = AdPushManager.getInstance().callbacks();
				if (listener != null) {
					listener.onAdClose();
				}
			} else if (!TextUtils.isEmpty(ad.deepLink) || !TextUtils.isEmpty(ad.landingUrl)) {
				dismiss();
				AdReporter.getInstance().handleClick(ad);
			}
		} catch (Throwable t) {
			ErrorLogger.getInstance().error(t);
		}
	}

	/** 关闭后10秒再展示缓存中的下一个应用内广告 */
	public void dismiss() {
		if (adDialog != null) {
			adDialog.dismiss();
			adDialog = null;
		}
		// The follow-up is posted even when adDialog was already null, so each repeated dismiss
		// call queues one more dealUnShownMsgInApp.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AdPushManager.getInstance().dealUnShownMsgInApp();
			}
		}, 10 * 1000L);
	}
}
