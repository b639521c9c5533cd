/*
 * Holds process-wide ad settings as public static fields that other ad classes read and write
 * directly. The three flags are atomics, while the remaining settings are plain statics with no
 * synchronization. AdBounds and AdLayoutConfig are immutable value holders for the icon region and
 * the icon layout.
 */
package com.mob.adpush.config;

import com.mob.adpush.MobAdListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局广告配置与监听器
 */
public class AdCallbacks {
	public static final AtomicBoolean excludeStatusHeight = new AtomicBoolean(false);
	/** 系统通知广告开关; 关闭时通知广告进入缓存 */
	public static final AtomicBoolean notificationEnabled = new AtomicBoolean(true);
	/** 应用内广告开关: -1 未设置(首次), 0 关, 1 开 */
	public static final AtomicInteger innerAdState = new AtomicInteger(-1);
	/** 前台时通知广告延后到切到后台再展示 */
	public static boolean delayNotificationInApp;
	/**
	 * Integer.MAX_VALUE means no practical cap until a caller lowers it.
	 */
	public static int maxNotificationCount = Integer.MAX_VALUE;
	/** 浮层广告的展示区域 */
	public static AdBounds iconRegion;
	/** 浮层广告关闭按钮边距与图标尺寸 */
	public static AdLayoutConfig icon;
	public static MobAdListener adListener;

	/**
	 * IconAdDialog.show turns these into layout params in pixels, with width right minus left and
	 * height bottom minus top.
	 */
	public static class AdBounds {
		public final int left, top, right, bottom;

		public AdBounds(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}

	public static class AdLayoutConfig {
		public final int topMargin, rightMargin, width, height;

		public AdLayoutConfig(int topMargin, int rightMargin, int width, int height) {
			this.topMargin = topMargin;
			this.rightMargin = rightMargin;
			this.width = width;
			this.height = height;
		}
	}
}
