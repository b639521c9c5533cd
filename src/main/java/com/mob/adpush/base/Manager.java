/*
 * callbacks() reads the static field on every call, so replacing AdCallbacks.adListener takes
 * effect at once, and the result is null when no listener is assigned.
 */
package com.mob.adpush.base;

import com.mob.adpush.MobAdListener;
import com.mob.adpush.config.AdCallbacks;

/**
 * 广告管理基类: 事件回调统一取自 AdCallbacks.adListener
 */
public abstract class Manager {
	public MobAdListener callbacks() {
		return AdCallbacks.adListener;
	}
}
