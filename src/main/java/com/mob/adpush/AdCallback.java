/*
 * Empty default bodies let one AdCallback subclass be passed wherever an IconAdCallBack,
 * InnerNotiAdCallBack or NotificationAdCallBack is expected.
 */
package com.mob.adpush;

import android.app.Notification;
import android.view.View;

import java.util.Map;

/**
 * 一个回调接收三类广告, 只需重写用到的方法
 */
public abstract class AdCallback implements IconAdCallBack, InnerNotiAdCallBack, NotificationAdCallBack {
	@Override
	public void onIconAd(Map<String, View> ads) {
	}

	@Override
	public void onInnerNotification(Map<String, View> ads) {
	}

	@Override
	public void onSystemNotification(Map<String, Notification> ads) {
	}
}
