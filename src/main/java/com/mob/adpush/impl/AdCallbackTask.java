/*
 * Delivers the ad maps built by RequestAd.dealAds to the caller's callbacks; dealAds posts it to
 * the main looper, so the callbacks receive their Views and Notifications on the UI thread.
 */
package com.mob.adpush.impl;

import com.mob.adpush.report.ErrorLogger;
import com.mob.adpush.report.Logger;

import java.util.Map;

class AdCallbackTask implements Runnable {
	final RequestAd requestAd;
	final Map iconAds;
	final Map innerAds;
	final Map systemAds;

	AdCallbackTask(RequestAd requestAd, Map iconAds, Map innerAds, Map systemAds) {
		this.requestAd = requestAd;
		this.iconAds = iconAds;
		this.innerAds = innerAds;
		this.systemAds = systemAds;
	}

	@Override
	public void run() {
		// Each callback fires only when its map is non-empty and the callback is set; a throw from
		// one is logged and skips the ones after it.
		try {
			// icon ad
			if (iconAds.size() > 0 && requestAd.getIconAdCallBack() != null) {
				requestAd.getIconAdCallBack().onIconAd(iconAds);
				Logger.getInstance().info("iocn ad callback on call");
			}

			// inner notification ad
			if (innerAds.size() > 0 && requestAd.getInnerNotiAdCallBack() != null) {
				requestAd.getInnerNotiAdCallBack().onInnerNotification(innerAds);
				Logger.getInstance().info("inner notification callback on call");
			}

			// system notification ad
			if (systemAds.size() > 0 && requestAd.getNotificationAdCallBack() != null) {
				requestAd.getNotificationAdCallBack().onSystemNotification(systemAds);
				Logger.getInstance().info("notification callback on call");
			}
		} catch (Throwable t) {
			ErrorLogger.getInstance().e("Handler:" + t.getMessage());
		}
	}
}
