/*
 * Ties pushed ads to the app's activity lifecycle: it tracks the current activity and how many are
 * started, keeps inner and icon ads in pendingInnerAds and system notification ads in
 * pendingSystemAds, and drains those queues when the app state allows. init registers the
 * lifecycle callbacks and, on a background thread, authorizes the device, registers a broadcast
 * receiver and listens for business messages of type 201. Each message goes to MessageTask, which
 * shows the ad or queues it. dealUnShownMsgInApp and dealUnShownMsgNotification drain the queues
 * on the shared executor, and the flags in AdCallbacks decide whether each path shows or caches.
 */
package com.mob.adpush.impl;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.mob.MobSDK;
import com.mob.adpush.AdPush;
import com.mob.adpush.MobAdTag;
import com.mob.adpush.base.Manager;
import com.mob.adpush.config.AdCallbacks;
import com.mob.adpush.model.AdInfo;
import com.mob.adpush.model.AdRequestParams;
import com.mob.adpush.report.AdReporter;
import com.mob.adpush.report.BoundedQueue;
import com.mob.adpush.report.ErrorLogger;
import com.mob.adpush.report.Logger;
import com.mob.adpush.view.AdClickBroadcastReceiver;
import com.mob.adpush.view.AdNotification;
import com.mob.adpush.view.InAppAdManager;
import com.mob.adpush.view2.AdView;
import com.mob.commons.ADPUSH;
import com.mob.commons.authorize.DeviceAuthorizer;
import com.mob.mcl.BusinessMessageListener;
import com.mob.mcl.MCLSDK;
import com.mob.tools.utils.ReflectHelper;

import java.util.Random;
import java.util.Stack;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AdPushManager extends Manager implements BusinessMessageListener, Application.ActivityLifecycleCallbacks {

	/**
	 * Shared by both queue drains; with three threads two drains can run at once, which is why
	 * handleNotifications takes a class-wide lock.
	 */
	public static final ExecutorService executor = Executors.newScheduledThreadPool(3);
	private static volatile AdPushManager instance;
	/**
	 * Started minus stopped activities; reaching zero in onActivityStopped means no activity is
	 * visible any more.
	 */
	private final AtomicInteger startedCount = new AtomicInteger();
	private final AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * Counts every onActivityCreated call; together with firstActivityHandled it triggers a single
	 * inner-ad drain when the second activity is created.
	 */
	private final AtomicInteger createdCount = new AtomicInteger(0);
	private final AtomicBoolean firstActivityHandled = new AtomicBoolean(false);
	public String deviceId;
	/**
	 * Stays null until setNotificationEnabled or MessageTask creates it;
	 * dealUnShownMsgNotification and handleNotifications return early while it is null.
	 */
	BoundedQueue<AdInfo> pendingSystemAds;
	/**
	 * Holds inner (type 2) and icon (type 3) ads that could not be shown yet; only
	 * addInnerAdToCache and showIconMessage skip keys that are already queued.
	 */
	final BlockingQueue<PendingAd> pendingInnerAds = new LinkedBlockingDeque<PendingAd>();
	/**
	 * Set on create and resume and cleared on pause; non-null is what the show paths treat as
	 * having an activity to show an in-app ad on.
	 */
	private Activity currentActivity;

	@Override
	public void messageReceived(int msgType, String to, String data) {

		ErrorLogger.getInstance().d("messageReceived: messageReceived...." + to);
		ErrorLogger.getInstance().d("messageReceived:message: ." + data);
		// Parsing and routing run on AdReporter's worker through MessageTask; a null payload is
		// dropped, and the to value becomes the ad key used for caching and reports.
		if (data != null) {
			try {
				AdReporter.submit(new MessageTask(this, data, to));
			} catch (Throwable t) {
				ErrorLogger.getInstance().e("messageReceived error:" + t.getMessage());
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		this.currentActivity = activity;
		createdCount.addAndGet(1);
		// Drains once, when the second activity is created, releasing inner ads MessageTask queued
		// while the launcher activity was current. Example: the launcher activity then one more
		// gives count 2 and one drain; a third creation finds the flag set and does nothing.
		if (createdCount.get() == 2 && firstActivityHandled.get() == false) {
			dealUnShownMsgInApp();
			firstActivityHandled.set(true);
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		InAppAdManager.getInstance().dismissAds(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Clears the reference only if it still points at the paused activity, so a reference set
		// by another activity is kept.
		if (this.currentActivity == activity) {
			this.currentActivity = null;
		}
		// Activities annotated with MobAdTag turn inner ads off on pause and back on in
		// onActivityResumed.
		if (activity.getClass().getAnnotation(MobAdTag.class) != null) {
			AdPush.setOpenInnerAd(false);
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		this.currentActivity = activity;
		if (activity.getClass().getAnnotation(MobAdTag.class) != null) {
			AdPush.setOpenInnerAd(true);
		} else {
			// Any other activity coming to the front pulls one queued inner ad, if inner ads are
			// enabled.
			dealUnShownMsgInApp();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		startedCount.addAndGet(1);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		startedCount.addAndGet(-1);
		// Zero means the last visible activity stopped, so queued system notifications are drained
		// and report logs saved, but only while notificationEnabled is set.
		if (startedCount.get() == 0 && AdCallbacks.notificationEnabled.get()) {
			dealUnShownMsgNotification();
			AdReporter.getInstance().saveLogs();
		}
	}

	public static AdPushManager getInstance() {

		// Double-checked locking; the volatile field keeps other threads from seeing a half-built
		// instance.
		if (instance == null) {
			synchronized (AdPushManager.class) {
				if (instance == null) {
					instance = new AdPushManager();
				}
			}
		}

		return instance;
	}

	public void setInnerAdEnabled(boolean enabled) {
		// State 1 shows inner ads and 0 queues them; MessageTask also handles -1, which this
		// method never sets. Enabling also drains one queued ad.
		if (enabled) {
			AdCallbacks.innerAdState.set(1);
			dealUnShownMsgInApp();
		} else {
			AdCallbacks.innerAdState.set(0);
		}
	}

	public void setCacheEnabled(boolean isCache) {
		AdCallbacks.notificationEnabled.set(isCache);
		if (isCache) {
			dealUnShownMsgNotification();
		}
	}

	public void dealUnShownMsgNotification() {

		// Returns only when the queue is empty and notifications are off; otherwise the drain is
		// scheduled and handleNotifications checks again under its lock.
		if (null == pendingSystemAds) {
			return;
		}

		if (pendingSystemAds.isEmpty() && !AdCallbacks.notificationEnabled.get()) {
			return;
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Until isForb() returns false nothing is shown and the queue is left as it is.
				if (MobSDK.isForb()) {
					Logger.getInstance().error("dealUnShownMsgNotification: Please invoke MobSDK.submitPolicyGrantResult first!");
					return;
				}
				handleNotifications(AdPushManager.this);
			}
		});
	}

	public void init() {

		// Returns before touching initialized, so a call made before the policy grant does not
		// block a later one.
		if (MobSDK.isForb()) {
			return;
		}

		// compareAndSet lets only the first caller through; later or concurrent calls return, and
		// a failure on the init thread is not retried.
		if (!initialized.compareAndSet(false, true)) {
			return;
		}

		Application app = (Application) MobSDK.getContext();
		app.registerActivityLifecycleCallbacks(this);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// Calls ErrorLogger.getInstance() only for its side effect, before anything
					// below logs.
					ErrorLogger.getInstance();
					Logger.getInstance().info("adpush init : " + System.currentTimeMillis());
					deviceId = DeviceAuthorizer.authorize(new ADPUSH());
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction("com.mob.adpush.intent.NOTIFICATION_OPENED");
					intentFilter.addAction("com.mob.adpush.intent.NOTIFICATION_DISMISS");
					// registerReceiver is invoked by reflection on the application context for the
					// opened and dismiss actions.
					ReflectHelper.invokeInstanceMethod(MobSDK.getContext(), "registerReceiver",
							new Object[] { new AdClickBroadcastReceiver(), intentFilter },
							new Class[] { BroadcastReceiver.class, IntentFilter.class });
					// Subscribes the singleton to business messages of type 201; they arrive in
					// messageReceived.
					MCLSDK.addBusinessMessageListener(201, AdPushManager.getInstance());
					AdReporter.getInstance().uploadDeviceInfo();
					AdReporter.getInstance().loadLogs();
					Logger.getInstance().info("adpush init end : " + System.currentTimeMillis());
				} catch (Throwable t) {
					Logger.getInstance().error("ad sdk init error");
				}
			}
		}).start();
	}

	/**
	 * Pairs an ad with the key it was pushed under, which is used for duplicate checks and passed
	 * on when the ad is finally shown.
	 */
	static class PendingAd {
		String adKey;
		AdInfo ad;

		public PendingAd(String adKey, AdInfo ad) {
			this.adKey = adKey;
			this.ad = ad;
		}
	}

	public void addInnerAdToCache(String adKey, AdInfo ad) {

		// Linear scan of the queue; an ad whose key is already queued is ignored, so repeated
		// pushes of one key keep the first copy.
		for (PendingAd pending : pendingInnerAds) {
			if (pending.adKey.equals(adKey)) {
				return;
			}
		}

		pendingInnerAds.offer(new PendingAd(adKey, ad));
	}

	public void handleNotification(AdInfo ad) {
		// While delayNotificationInApp is on and an activity is current, the ad waits in
		// pendingSystemAds until a later drain; otherwise it is shown now.
		if (AdCallbacks.delayNotificationInApp && currentActivity != null) {
			pendingSystemAds.offer(ad);
			Logger.getInstance().info("handleNotification: noti ad add to cache");
		} else {
			AdNotification.getInstance().show(ad);
		}
	}

	public void setNotificationEnabled(boolean enabled) {
		AdCallbacks.delayNotificationInApp = enabled;
		// This overload lifts the cap both for the capacity of a new queue and for how many
		// notifications one drain shows.
		AdCallbacks.maxNotificationCount = Integer.MAX_VALUE;
		// The queue is created only once; later calls change the flags but not the capacity of an
		// existing queue.
		if (pendingSystemAds == null) {
			pendingSystemAds = new BoundedQueue<AdInfo>(AdCallbacks.maxNotificationCount);
		}
	}

	public void setNotificationEnabled(boolean enabled, int size) {
		AdCallbacks.delayNotificationInApp = enabled;
		// A size of zero or less keeps the previous cap. Example: size 5 gives a new queue room
		// for 5 and lets each drain show at most 5.
		if (size > 0) {
			AdCallbacks.maxNotificationCount = size;
		}
		if (pendingSystemAds == null) {
			pendingSystemAds = new BoundedQueue<AdInfo>(AdCallbacks.maxNotificationCount);
		}

	}

	public void dealUnShownMsgInApp() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {

					if (MobSDK.isForb()) {
						Logger.getInstance().error("dealUnShownMsgInApp: Please invoke MobSDK.submitPolicyGrantResult first!");
						return;
					}
					Logger.getInstance().info("dealUnShownMsgInApp:start handle inner ad cache");
					// Shows at most one queued ad per call; with innerAdState 0 nothing is taken
					// out.
					if (pendingInnerAds.size() > 0 && AdCallbacks.innerAdState.get() != 0) {
						PendingAd pendingAd = pendingInnerAds.poll();
						// poll can still return null if another executor thread emptied the queue
						// after the size check.
						if (pendingAd == null) {
							return;
						}

						AdInfo ad = pendingAd.ad;
						String adKey = pendingAd.adKey;
						// Type 2 goes to the inner view and type 3 to the icon view; an ad of any
						// other type has already been polled and is not shown or re-queued.
						if (ad.type == 2) {
							showAppMessage(AdPushManager.this, ad, adKey);
						} else if (ad.type == 3) {
							showIconMessage(ad, adKey);
						}
					}
				} catch (Throwable t) {
					Logger.getInstance().error("dealUnShownMsgInApp: start handle cache ad error");
				}
			}
		});
	}

	public void requestAd(AdRequestParams requestParams) {
		// The request itself runs later on AdReporter's worker, so this returns at once.
		new SafeAdRequest(new RequestAd(requestParams)).onAction();
	}

	static boolean isLauncherActivity(AdPushManager adPushManager) {
		// True only when an activity is current and its ComponentName, compared as a string,
		// matches that of the package's launch intent.
		boolean isLauncherActivity = false;
		Activity activity = adPushManager.currentActivity;
		if (activity != null) {
			Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
			ComponentName launcher = launchIntent != null ? launchIntent.getComponent() : null;
			ComponentName current = activity.getComponentName();
			isLauncherActivity = launcher != null && launcher.toString().equals(current.toString());
		}
		return isLauncherActivity;
	}

	public void showIconMessage(AdInfo adInfo, String adKey) {

		try {
			AdView adView = InAppAdManager.getInstance().getIconAd();
			Activity activity = currentActivity;
			// Queues instead of showing when there is no activity or an icon dialog is already up;
			// the key check keeps one copy per key.
			if (activity == null || (adView != null && adView.isDialogShowing())) {

				for (PendingAd pending : pendingInnerAds) {
					if (pending.adKey.equals(adKey)) {
						return;
					}
				}

				Logger.getInstance().info("showIconMessage:icon ad add to cache");
				pendingInnerAds.offer(new PendingAd(adKey, adInfo));
			} else {
				InAppAdManager.getInstance().showIconAd(activity, adInfo, adKey, AdCallbacks.iconRegion);
			}
		} catch (Throwable t) {
			Logger.getInstance().info("showIconMessage:deal icon ad error");
			ErrorLogger.getInstance().e(t);
		}

	}

	static boolean passesSampling(AdPushManager adPushManager, float samplingRate) {
		// nextFloat lies in [0, 1), so a rate of 0.3 passes about 30% of calls and any rate of 1
		// or more always passes.
		return new Random().nextFloat() <= samplingRate;
	}

	static void handleNotifications(AdPushManager adPushManager) {
		// Locks the class, the same monitor getInstance uses, so only one drain at a time empties
		// pendingSystemAds.
		synchronized (AdPushManager.class) {
			try {

				if (adPushManager.pendingSystemAds == null
						|| (adPushManager.pendingSystemAds.isEmpty() && AdCallbacks.notificationEnabled.get() == false)) {
					return;
				}

				// reverse the queue order
				BoundedQueue<AdInfo> pendingAds = adPushManager.pendingSystemAds;
				// Reverses the queue through a stack: A, B, C are pushed in that order and put
				// back as C, B, A, so the ad that was at the tail comes out first.
				Stack<AdInfo> stack = new Stack<>();
				while (!pendingAds.isEmpty()) {
					stack.add(pendingAds.peek());
					pendingAds.remove();
				}

				while (!stack.isEmpty()) {
					pendingAds.add(stack.peek());
					stack.pop();
				}

				int showCount = 0;
				// Stops when the queue empties, the cap is reached or notifications are switched
				// off, leaving the rest queued. Example: cap 2 with ads polled as expired, live,
				// live, live reports the expired one, shows two and leaves one.
				while (!adPushManager.pendingSystemAds.isEmpty() && showCount < AdCallbacks.maxNotificationCount
						&& AdCallbacks.notificationEnabled.get()) {
					// Checked for each ad, so a revoked grant stops the drain midway with the rest
					// still queued.
					if (MobSDK.isForb()) {
						Logger.getInstance().error("handleNotifications: Please invoke MobSDK.submitPolicyGrantResult first!");
						return;
					}

					AdInfo adInfo = adPushManager.pendingSystemAds.poll();
					if (adInfo != null) {
						// An expireTime of -1 means no expiry; otherwise it is compared with the
						// device clock in milliseconds, and an expired ad is reported with 60004
						// and does not count toward the cap.
						if ((adInfo.expireTime != -1 && adInfo.expireTime < System.currentTimeMillis())) {
							ErrorLogger.getInstance().d("server_sys_time: " + adInfo.expireTime + ", system: " + System.currentTimeMillis());
							ErrorLogger.getInstance().d("the msg has expired: " + adInfo.toString());
							AdReporter.getInstance().reportShowError(adInfo, 60004);
						} else {
							showCount++;
							AdNotification.getInstance().show(adInfo);
						}
					}
				}
			} catch (Throwable t) {
				ErrorLogger.getInstance().e("handleNotifications: " + t.getMessage());
			}
		}
	}

	static void showAppMessage(AdPushManager adPushManager, AdInfo ad, String adKey) {
		try {
			AdView adView = InAppAdManager.getInstance().getInnerAd();
			Activity activity = adPushManager.currentActivity;
			// Same queue-or-show rule as showIconMessage, but with no duplicate-key check.
			if (activity == null || (adView != null && adView.isDialogShowing())) {
				adPushManager.pendingInnerAds.offer(new PendingAd(adKey, ad));
				Logger.getInstance().info("showAppMessage:add inner sys noti ad to cache");
			} else {
				InAppAdManager.getInstance().showInnerAd(activity, ad, adKey);
			}
		} catch (Throwable t) {
			Logger.getInstance().info("showAppMessage:deal inner sys noti ad error");
			ErrorLogger.getInstance().e(t);
		}
	}

}
