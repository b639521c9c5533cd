/*
 * Static entry point that either forwards ad settings and requests to the AdPushManager singleton
 * or stores them in shared AdCallbacks fields. The short getAd form builds AdRequestParams from
 * resource ids and registers one callback for all three delivery paths. The combined switches set
 * the same two manager flags, inner ad and cache, that the single setters change one at a time, so
 * whichever call runs last decides each flag. setMobAdListener stores the listener and then
 * initialises the manager.
 */
package com.mob.adpush;

import com.mob.adpush.config.AdCallbacks;
import com.mob.adpush.impl.AdPushManager;
import com.mob.adpush.model.AdRequestParams;
import com.mob.tools.proguard.ClassKeeper;

public class AdPush implements ClassKeeper {

	/**
	 * 设置应用前台状态下是否显示系统悬浮广告通知框
	 */
	public static void disableADPushOnForeground(boolean on) {
		AdPushManager.getInstance().setNotificationEnabled(on);
	}

	/**
	 * 设置应用前台状态下是否显示系统悬浮广告通知框
	 */
	public static void disableADPushOnForeground(boolean on, int statusHeight) {
		AdPushManager.getInstance().setNotificationEnabled(on, statusHeight);
	}

	/**
	 * 界面中是否排除状态栏
	 */
	public static void excludeStatusHeight(boolean exclude) {
		// Kept in the shared AdCallbacks holder and read back by isExcludeStatusHeight.
		AdCallbacks.excludeStatusHeight.set(exclude);
	}

	/**
	 * 返回是否排除状态栏选项
	 */
	public static boolean isExcludeStatusHeight() {
		return AdCallbacks.excludeStatusHeight.get();
	}

	/**
	 * 请求广告内容
	 */
	public static void getAd(AdRequestParams params) {
		AdPushManager.getInstance().requestAd(params);
	}

	/**
	 * 请求广告内容
	 */
	public static void getAd(String[] resIds, final AdCallback adCallback, AdListener adListener) {
		AdRequestParams.Builder builder = new AdRequestParams.Builder(resIds);
		builder.setIconCallback(adCallback).setInnerNotiCallback(adCallback)
				.setNotificationCallback(adCallback).setAdListener(adListener);
		getAd(builder.build());
	}


	/**
	 * 设置广告开关的状态
	 */
	public static void isOpenAd(boolean isOpen) {
        // Sets both flags together, with the same effect as setOpenAd.
        AdPushManager adPushManager = AdPushManager.getInstance();
        adPushManager.setInnerAdEnabled(isOpen);
        adPushManager.setCacheEnabled(isOpen);
	}

	/**
	 * 设置开关的状态
	 * @param isOpen 是否打开广告开关
	 */
	public static void setOpenAd(boolean isOpen) {
		AdPushManager adPushManager = AdPushManager.getInstance();
		adPushManager.setInnerAdEnabled(isOpen);
		adPushManager.setCacheEnabled(isOpen);
    }

	/**
	 * 设置内部广告开关的状态
	 */
	public static void isOpenInnerAd(boolean isOpen) {
        // Changes only the inner-ad flag and leaves the cache flag as it was, like setOpenInnerAd.
        AdPushManager.getInstance().setInnerAdEnabled(isOpen);
	}


	/**
	 * 设置内部广告开关的状态
	 * @param isOpen 是否打开内部广告开关
	 */
	public static void setOpenInnerAd(boolean isOpen) {
        AdPushManager.getInstance().setInnerAdEnabled(isOpen);
	}

	/**
	 * 设置外部广告开关的状态
	 * @param isOpen 是否打开外部广告开关
	 */
	public static void setOpenNotiAd(boolean isOpen) {
        // Changes only the cache flag, as isOpenNotiAd below does.
        AdPushManager.getInstance().setCacheEnabled(isOpen);
	}

	/**
	 * 设置外部广告开关的状态
	 */
	public static void isOpenNotiAd(boolean isOpen) {
        AdPushManager.getInstance().setCacheEnabled(isOpen);
	}

	/**
	 * @param adBtState 广告开按钮的开，关，前台开，后台开状态
	 */
	public static void setAdBt(AdBtState adBtState) {
		// The cases depend on the enum's declaration order, so reordering the AdBtState constants
		// changes what each state does. Ordinal 2 turns the inner ad on and the cache off, ordinal
		// 3 does the reverse, and any later ordinal changes nothing.
		switch (adBtState.ordinal()) {
			case 0:
				setOpenAd(true);
				break;
			case 1:
				setOpenAd(false);
				break;
			case 2:
				setOpenInnerAd(true);
				setOpenNotiAd(false);
				break;
			case 3:
				setOpenInnerAd(false);
				setOpenNotiAd(true);
				break;
			default:
				break;
		}
	}

	/**
	 * 设置展示广告的区域
	 */
	public static void setIconRegion(int l, int t, int r, int b) {
		// Replaces the shared static bounds object, so the last call wins for the whole process.
		AdCallbacks.iconRegion = new AdCallbacks.AdBounds(l,t,r,b);
	}

	public static void setIcon(int l, int t, int r, int b) {
		AdCallbacks.icon = new AdCallbacks.AdLayoutConfig(l,t,r,b);
	}

	/**
	 * 广告事件监听器
	 */
	public static void setMobAdListener(MobAdListener adListener) {
        // The listener is stored before init runs, so it is already in place when the manager
        // starts.
        AdCallbacks.adListener = adListener;
        // starts the SDK once the policy is granted (MobSDK.submitPolicyGrantResult)
        AdPushManager.getInstance().init();
	}

}
