/*
 * A single-method interface; AdCallback supplies an empty default for it.
 */
package com.mob.adpush;

import android.view.View;

import java.util.Map;

/**
 * 应用内消息广告回调: 广告位id -> 广告视图
 */
public interface InnerNotiAdCallBack {
	void onInnerNotification(Map<String, View> ads);
}
