/*
 * Three no-argument hooks with no ad identifier, so one listener cannot tell ads apart.
 */
package com.mob.adpush;

/**
 * 全局广告事件监听器 (AdPush.setMobAdListener)
 */
public interface MobAdListener {
	void onAdClick();

	void onAdExposure();

	void onAdClose();
}
