/*
 * Builds an in-app message ad view from an AdInfo. createView loads the ad's bitmaps, inflates a
 * layout chosen by style through inflate, and wires click, close and attach handlers that report
 * to AdReporter and pass adTag to the per-request AdListener. inflate is package-visible so that
 * InnerSysAd can reuse the same layout with its own handlers. A null bitmap list makes createView
 * report a show error and return null.
 */
package com.mob.adpush.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mob.MobSDK;
import com.mob.adpush.AdListener;
import com.mob.adpush.model.AdInfo;
import com.mob.adpush.report.AdReporter;
import com.mob.adpush.report.DeviceInfo;
import com.mob.adpush.report.ErrorLogger;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;

/**
 * 应用内消息广告视图 (请求广告时返回给调用方)
 */
public class InnerNotiAdView {

	/** 按广告样式填充 adpush_in_app_msg_* 布局: 标题, 内容, 大图(第一张), 图标(最后一张) */
	static View inflate(Context context, AdInfo ad, ArrayList<Bitmap> bitmaps) {
		// Style 4 maps to banner, 6 to pure, 3 to nativ and every other value to card, so style 3
		// yields adpush_in_app_msg_nativ.
		String name = "adpush_in_app_msg_" + (ad.style == 4 ? "banner" : ad.style == 6 ? "pure" : ad.style == 3 ? "nativ" : "card");
		// Only style 3 first tries a layout suffixed with the lower-cased manufacturer name; any
		// result of 0 or less falls back to the generic name.
		int layout = ad.style == 3 ? ResHelper.getLayoutRes(context, name + "_" + DeviceInfo.getInstance().getManufacturer().toLowerCase()) : 0;
		if (layout <= 0) {
			layout = ResHelper.getLayoutRes(context, name);
		}
		View root = LayoutInflater.from(context).inflate(layout, null, false);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		((TextView) root.findViewById(ResHelper.getIdRes(context, "adpush_tvTitle"))).setText(ad.title);
		((TextView) root.findViewById(ResHelper.getIdRes(context, "adpush_tvContent"))).setText(ad.content);
		ImageView img = root.findViewById(ResHelper.getIdRes(context, "adpush_ivImg"));
		// Both images come from one list, the large image from the first entry and the icon from
		// the last, so with a single bitmap and both URLs set, the same bitmap fills both views.
		if (img != null && !TextUtils.isEmpty(ad.imageUrl) && !bitmaps.isEmpty()) {
			img.setVisibility(View.VISIBLE);
			img.setImageBitmap(bitmaps.get(0));
		}
		ImageView icon = root.findViewById(ResHelper.getIdRes(context, "adpush_ivIcon"));
		if (icon != null && !TextUtils.isEmpty(ad.iconUrl) && !bitmaps.isEmpty()) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageBitmap(bitmaps.get(bitmaps.size() - 1));
		}
		return root;
	}

	public static View createView(final AdInfo adInfo, final AdListener listener) {
		Context context = MobSDK.getContext();
		ArrayList<Bitmap> bitmaps = InAppAdManager.getInstance().loadBitmaps(adInfo);
		if (bitmaps == null) {
			AdReporter.getInstance().reportShowError(adInfo, 70001);
			return null;
		}
		final View root = inflate(context, adInfo, bitmaps);
		final View close = root.findViewById(ResHelper.getIdRes(context, "adpush_ivClose"));
		// INVISIBLE rather than GONE keeps the close button's space in the layout when closeable
		// is 0.
		close.setVisibility(adInfo.closeable == 0 ? View.INVISIBLE : View.VISIBLE);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves both views. The close button only hides the root; any other
				// click counts only when a deep link or landing URL exists and otherwise does
				// nothing.
				if (v == close) {
					root.setVisibility(View.GONE);
					if (listener != null) {
						listener.onDissmiss(adInfo.adTag);
					}
				} else if (!TextUtils.isEmpty(adInfo.deepLink) || !TextUtils.isEmpty(adInfo.landingUrl)) {
					AdReporter.getInstance().handleClick(adInfo);
					if (listener != null) {
						listener.onClick(adInfo.adTag);
					}
				}
			}
		};
		root.setOnClickListener(click);
		close.setOnClickListener(click);
		root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				try {
					// Exposure is reported on each attach while the view is visible, so
					// reattaching the same view reports it again; a failure is logged rather than
					// thrown into the view system.
					if (v.getVisibility() == View.VISIBLE) {
						AdReporter.getInstance().reportEvent(adInfo.exposureInfo, adInfo);
						if (listener != null) {
							listener.onShow(adInfo.adTag);
						}
					}
				} catch (Throwable t) {
					ErrorLogger.getInstance().e(t);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
		return root;
	}
}
