/*
 * A single-method interface; AdCallback supplies an empty default, so overriding it is optional.
 */
package com.mob.adpush;

import android.app.Notification;

import java.util.Map;

/**
 * 系统通知广告回调: 广告位id -> 未发出的通知 (图片加载失败时为null)
 */
public interface NotificationAdCallBack {
	void onSystemNotification(Map<String, Notification> ads);
}
