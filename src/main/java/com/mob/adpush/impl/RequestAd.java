/*
 * Fetches ads for the requested location ids and hands them to the caller's callbacks. onAction
 * builds a parameter map from device and app details and sends it through RequestClient; the
 * response is parsed into AdInfo objects on a further report task, each given an activityId taken
 * from its clickUrl. dealAds then turns each ad into a Notification, inner view or icon view keyed
 * by adId and posts AdCallbackTask to the main looper. Network errors and unparsable entries are
 * reported as interface errors with code 11 instead of reaching the callbacks.
 */
package com.mob.adpush.impl;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.mob.MobCommunicator;
import com.mob.MobSDK;
import com.mob.adpush.AdListener;
import com.mob.adpush.IconAdCallBack;
import com.mob.adpush.InnerNotiAdCallBack;
import com.mob.adpush.NotificationAdCallBack;
import com.mob.adpush.model.AdInfo;
import com.mob.adpush.model.AdRequestParams;
import com.mob.adpush.model.parser.ResponseParser;
import com.mob.adpush.report.AdReporter;
import com.mob.adpush.report.ErrorLogger;
import com.mob.adpush.report.Logger;
import com.mob.adpush.report.RequestClient;
import com.mob.adpush.view.AdNotification;
import com.mob.adpush.view.IconViewFactory;
import com.mob.adpush.view.InnerNotiAdView;
import com.mob.adpush.view2.AdActionListener;
import com.mob.commons.ADPUSH;
import com.mob.commons.authorize.DeviceAuthorizer;
import com.mob.tools.utils.DeviceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RequestAd implements AdActionListener {

	private AdRequestParams adRequestParams;

	public RequestAd(AdRequestParams requestParams) {
		adRequestParams = requestParams;

	}

	@Override
	public void onAction() {

		// The whole request runs as an AdReporter task, so onAction returns at once.
		AdReporter.submit(new AdReporter.ReportTask() {
			@Override
			public void doWork() throws Throwable {

				if (MobSDK.isForb()) {
					Logger.getInstance().error("Please invoke MobSDK.submitPolicyGrantResult first!");
					return;
				}
				Logger.getInstance().info("request ad");

				DeviceHelper dh = DeviceHelper.getInstance(MobSDK.getContext());
				String appkey = MobSDK.getAppkey();
				String timestamp = String.valueOf(System.currentTimeMillis());
				ADPUSH adpush = new ADPUSH();
				// A device id is authorized afresh for each request instead of reading
				// AdPushManager.deviceId.
				String deviceId = DeviceAuthorizer.authorize(adpush);
				String make = dh.getBrand();
				String model = dh.getModel();
				String os = "android";
				String osv = dh.getOSVersionName();
				String carrier = dh.getCarrier();
				String packageName = dh.getPackageName();
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", appkey);
				params.put("duid", deviceId);
				params.put("logType", "108");
				params.put("packageName", packageName);
				params.put("sdkVersion", "2.2.0");
				params.put("make", make);
				params.put("model", model);
				params.put("os", os);
				params.put("osv", osv);
				params.put("carrier", carrier);
				params.put("reqTime", timestamp);
				// The ids go out as the String array from the request params; response entries are
				// matched to them by position.
				params.put("adLocationIds", RequestAd.this.getAdIds());
				params.put("connectionType", dh.getNetworkType());

				String apiUrl = "http://bid.dsp.example/a_p/getAdv";
				apiUrl = MobSDK.checkRequestUrl(apiUrl);
				RequestClient.getInstance().request(params, apiUrl, false, new MobCommunicator.Callback<Map>() {
					@Override
					public void onResultError(Throwable t) {
						// A failure is only reported, as a net error entry; no callback is called
						// and nothing is retried.
						super.onResultError(t);
						AdReporter.submit(new AdReporter.ReportTask() {
							@Override
							public void doWork() throws Throwable {
								Log.d("AdActivity_", "api request error");
								String appKey = MobSDK.getAppkey();
								String timestamp = String.valueOf(System.currentTimeMillis());
								AdReporter.LogEntry logEntry = new AdReporter.LogEntry(appKey, "0", "net error", "11", timestamp);
								AdReporter.getInstance().reportInterfaceError(logEntry);
							}
						});

					}

					@Override
					public void onResultOk(final Map result) {
						super.onResultOk(result);
						AdReporter.submit(new AdReporter.ReportTask() {
							@Override
							public void doWork() throws Throwable {
								ResponseParser responseParser = new ResponseParser(result);
								List<HashMap<String, Object>> requestAdList = responseParser.parse();
								List<AdInfo> adList = new ArrayList<>();
								Logger.getInstance().info("start parse request ad");
								String[] adIds = RequestAd.this.getAdIds();
								// Entry i of the response is paired with adIds[i], so the response
								// is expected to hold no more entries than ids were requested.
								for (int i = 0; i < requestAdList.size(); i++) {
									AdInfo adInfo = AdInfo.fromMap(requestAdList.get(i), String.valueOf(adIds[i]));
									// A null entry is reported as a parsing error and skipped; the
									// other ads still go through.
									if (adInfo == null) {
										Logger.getInstance()
												.info("parse request ad error, because one of ads is null");
										String appKey = MobSDK.getAppkey();
										String timestamp = String.valueOf(System.currentTimeMillis());
										AdReporter.LogEntry logEntry = new AdReporter.LogEntry(appKey, "0", "Parsing error", "11",
												timestamp);
										AdReporter.getInstance().reportInterfaceError(logEntry);

									} else {
										adList.add(adInfo);
										// get ad id
										String clickUrl = adInfo.clickUrl;
										String tempTag = "ad_activity_id=";
										// activityId is the text after ad_activity_id= up to the
										// next & or the end. Example: a clickUrl ending in
										// ?ad_activity_id=42&x=1 gives 42; a clickUrl without the
										// tag is used whole.
										int location = clickUrl.indexOf(tempTag);
										String adId = clickUrl;
										if (location != -1) {
											StringBuilder id = new StringBuilder();
											location += tempTag.length();
											while (location < clickUrl.length() && clickUrl.charAt(location) != '&') {
												id.append(clickUrl.charAt(location));
												location++;
											}
											adId = id.toString();
										}
										adInfo.activityId = adId;
										AdReporter.getInstance().reportEvent(adInfo.clickUrl, adInfo);
									}

								}

								// Runs even when every entry failed; AdCallbackTask then sees
								// empty maps and calls nothing.
								dealAds(RequestAd.this, adList);
								Logger.getInstance().info("parse request ad success");
							}
						});
					}
				});
			}
		});
	}

	public String[] getAdIds() {
		return adRequestParams.getAdids();
	}

	public IconAdCallBack getIconAdCallBack() {
		return adRequestParams.getIconAdCallBack();
	}

	public InnerNotiAdCallBack getInnerNotiAdCallBack() {
		return adRequestParams.getInnerNotiAdCallBack();
	}

	public NotificationAdCallBack getNotificationAdCallBack() {
		return adRequestParams.getNotificationAdCallBack();
	}

	static void dealAds(RequestAd requestAd, List<AdInfo> list) {
		Logger.getInstance().info("deal request ad");
		try {
			Map<String, View> innerAds = new HashMap<String, View>();
			Map<String, View> iconAds = new HashMap<String, View>();
			// Each map is keyed by adId, so two ads with the same id keep only the later one.
			Map<String, Notification> systemAds = new HashMap<String, Notification>();
			for (AdInfo adInfo : list) {
				if (adInfo.type == 1) {
					AdListener adListener = requestAd.adRequestParams.getAdListener();
					AdNotification adNotification = AdNotification.getInstance();
					ArrayList<Bitmap> bitmaps = adNotification.loadBitmaps(adInfo);
					Notification notification = null;
					// A failed image load is reported with 70001 and a null Notification is still
					// stored under the ad's id.
					if (null == bitmaps) {
						Logger.getInstance().info("upload ad image error");
						AdReporter.getInstance().reportShowError(adInfo, 70001);
					} else {
						Notification.Builder builder = adNotification.createBuilder(adInfo);
						RemoteViews remoteViews = adNotification.createRemoteViews(adInfo, bitmaps);
						// Missing RemoteViews are reported with 70002, but a notification is still
						// built.
						if (null == remoteViews) {
							AdReporter.getInstance().reportShowError(adInfo, 70002);
						}
						notification = AdNotification.getInstance()
								.buildNotification(MobSDK.getContext(), builder, remoteViews, adInfo, adListener);
					}

					systemAds.put(adInfo.adId, notification);
					Logger.getInstance().info("deal notification request ad success");
				} else if (adInfo.type == 2) {
					View innerNotiAdView = InnerNotiAdView.createView(adInfo, requestAd.adRequestParams.getAdListener());
					innerAds.put(adInfo.adId, innerNotiAdView);
					Logger.getInstance().info("deal inner notification request ad success");
				} else if (adInfo.type == 3) {
					View iconAdView = IconViewFactory.createIconView(adInfo, requestAd.adRequestParams.getAdListener());
					iconAds.put(adInfo.adId, iconAdView);
					Logger.getInstance().info("deal icon request ad success");
				}

			}

			// Callbacks receive Views, so delivery is posted to the main looper; an exception
			// anywhere above skips delivery for the whole batch.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new AdCallbackTask(requestAd, iconAds, innerAds, systemAds));
		} catch (Throwable t) {
			ErrorLogger.getInstance().e("dealAds:" + t.getMessage());
		}

	}
}
