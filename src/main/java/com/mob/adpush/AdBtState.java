package com.mob.adpush;

/**
 * 广告开关状态: 开，关，前台开，后台开 (AdPush.setAdBt 按 ordinal 处理, 顺序不可变)
 */
public enum AdBtState {
	/**
	 * Ordinals run 0 to 3 in this order; setAdBt reads them by position.
	 */
	OPEN, CLOSE, FOREGROUND_OPEN, BACKGROUND_OPEN
}
