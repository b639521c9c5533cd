/*
 * Handles one pushed ad message on AdReporter's worker: it parses the JSON payload into an AdInfo,
 * reports its arrival, applies the proportion sampling and then shows or queues the ad according
 * to its type and the switches in AdCallbacks.
 */
package com.mob.adpush.impl;

import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.adpush.config.AdCallbacks;
import com.mob.adpush.model.AdInfo;
import com.mob.adpush.report.AdReporter;
import com.mob.adpush.report.BoundedQueue;
import com.mob.adpush.report.ErrorLogger;
import com.mob.adpush.report.Logger;
import com.mob.tools.utils.Hashon;

class MessageTask extends AdReporter.ReportTask {
	final AdPushManager manager;
	final String message;
	/**
	 * The to value from messageReceived, used as the ad key for caching and reports.
	 */
	final String adId;
	MessageTask(AdPushManager adPushManager, String message, String adId) {
		manager = adPushManager;
		this.message = message;
		this.adId = adId;
	}

	@Override
	public void doWork() throws Throwable {
		if (MobSDK.isForb()) {
			Logger.getInstance().info("Please invoke MobSDK.submitPolicyGrantResult first!");
			return;
		}
		if (!TextUtils.isEmpty(message)) {
			AdInfo ad = null;
			// A parse failure is logged and leaves ad null, so nothing further happens.
			try {
				ad = AdInfo.fromMap(new Hashon().fromJson(message), adId);
			} catch (Throwable t) {
				Logger.getInstance().error("create ad push message error");
			}
			if (ad != null) {
				ErrorLogger.getInstance().d("ad message is arrive");
				// Arrival is reported before sampling, so ads dropped by sampling are counted too.
				AdReporter.getInstance().reportEvent(ad.clickUrl, ad);
				if (!AdPushManager.passesSampling(manager, ad.proportion)) {
					AdReporter.getInstance().reportNotShow(ad.notShowUrl, ad);
					ErrorLogger.getInstance().d("ad is not in proportion");
					return;
				}
				if (ad.type == 1) {
					// System notifications (type 1) go to handleNotification while
					// notificationEnabled is on; otherwise they wait in an uncapped queue for a
					// later drain.
					if (AdCallbacks.notificationEnabled.get()) {
						manager.handleNotification(ad);
						Logger.getInstance().info("deal system notification");
					} else {
						if (manager.pendingSystemAds == null) {
							manager.pendingSystemAds = new BoundedQueue<>(Integer.MAX_VALUE);
						}
						manager.pendingSystemAds.offer(ad);
						AdReporter.getInstance().reportCacheAd(adId);
						Logger.getInstance().info("add system notification ad to cache");
					}
				} else if (AdCallbacks.innerAdState.get() == -1) {
					// first use activity
					if (AdPushManager.isLauncherActivity(manager)) {
						// With state -1, ads arriving while the launcher activity is current are
						// queued; the second onActivityCreated or the resume of another activity
						// drains them.
						manager.pendingInnerAds.offer(new AdPushManager.PendingAd(adId, ad));
						AdReporter.getInstance().reportCacheAd(adId);
						Logger.getInstance().info("activity is first ,so add inner ad to cache:" + adId);
					} else {
						if (ad.type == 2) {
							Logger.getInstance().info("deal inner notification ad");
							AdPushManager.showAppMessage(manager, ad, adId);
						} else if (ad.type == 3) {
							Logger.getInstance().info("deal icon ad");
							manager.showIconMessage(ad, adId);
						}
					}
				} else if (AdCallbacks.innerAdState.get() == 0) {
					Logger.getInstance().info("inner ad add to cache:" + adId);
					// State 0 queues every non-system ad, whatever its type, without a duplicate
					// check.
					manager.pendingInnerAds.offer(new AdPushManager.PendingAd(adId, ad));
					AdReporter.getInstance().reportCacheAd(adId);
				} else if (AdCallbacks.innerAdState.get() == 1) {

					if (ad.type == 2) {
						Logger.getInstance().info("deal inner notification ad");
						AdPushManager.showAppMessage(manager, ad, adId);
					} else if (ad.type == 3) {
						Logger.getInstance().info("deal icon ad");
						manager.showIconMessage(ad, adId);
					}
				}
			}
		}
	}
}
