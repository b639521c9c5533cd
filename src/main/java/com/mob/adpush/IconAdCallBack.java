/*
 * A single-method interface, so a lambda or AdCallback subclass can implement it.
 */
package com.mob.adpush;

import android.view.View;

import java.util.Map;

/**
 * 浮层图标广告回调: 广告位id -> 广告视图
 */
public interface IconAdCallBack {
	void onIconAd(Map<String, View> ads);
}
