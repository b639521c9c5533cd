/*
 * Carries the slot ids of one ad request, optional callbacks for each ad kind and an AdListener,
 * assembled through the nested Builder. The constructor is private, so Builder is the only way to
 * create one, and any callback left unset stays null. build returns the same instance every time,
 * so setter calls made on the builder after build still change a params object already handed out.
 */
package com.mob.adpush.model;

import com.mob.adpush.AdListener;
import com.mob.adpush.IconAdCallBack;
import com.mob.adpush.InnerNotiAdCallBack;
import com.mob.adpush.NotificationAdCallBack;

/**
 * 广告请求参数: 广告位id与各类广告的回调
 */
public class AdRequestParams {
	private final String[] adids;
	private IconAdCallBack iconAdCallBack;
	private InnerNotiAdCallBack innerNotiAdCallBack;
	private NotificationAdCallBack notificationAdCallBack;
	private AdListener adListener;

	private AdRequestParams(String[] adids) {
		// The array is stored as given, not copied.
		this.adids = adids;
	}

	public String[] getAdids() {
		return adids;
	}

	public IconAdCallBack getIconAdCallBack() {
		return iconAdCallBack;
	}

	public InnerNotiAdCallBack getInnerNotiAdCallBack() {
		return innerNotiAdCallBack;
	}

	public NotificationAdCallBack getNotificationAdCallBack() {
		return notificationAdCallBack;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public static class Builder {
		private final AdRequestParams params;

		public Builder(String[] adids) {
			params = new AdRequestParams(adids);
		}

		public Builder setIconCallback(IconAdCallBack callback) {
			params.iconAdCallBack = callback;
			return this;
		}

		public Builder setInnerNotiCallback(InnerNotiAdCallBack callback) {
			params.innerNotiAdCallBack = callback;
			return this;
		}

		public Builder setNotificationCallback(NotificationAdCallBack callback) {
			params.notificationAdCallBack = callback;
			return this;
		}

		public Builder setAdListener(AdListener listener) {
			params.adListener = listener;
			return this;
		}

		public AdRequestParams build() {
			return params;
		}
	}
}
