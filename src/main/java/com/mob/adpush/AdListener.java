/*
 * Ad event callback with empty default handlers for click, show and dismiss, each given a content
 * string, that can be passed through a Parcel.
 */
package com.mob.adpush;

import android.os.Parcel;
import android.os.Parcelable;

import com.mob.tools.proguard.ClassKeeper;

public class AdListener implements ClassKeeper, Parcelable {

	public AdListener() {}

	public void onClick(String content) {}

	public void onShow(String content) {}

	public void onDissmiss(String content) {}

	protected AdListener(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	/**
	 * Nothing is written or read, so the creator always rebuilds a plain AdListener, and a
	 * subclass's overridden handlers do not survive parceling.
	 */
	public static final Creator<AdListener> CREATOR = new Creator<AdListener>() {
		@Override
		public AdListener createFromParcel(Parcel in) {
			return new AdListener(in);
		}

		@Override
		public AdListener[] newArray(int size) {
			return new AdListener[size];
		}
	};
}
