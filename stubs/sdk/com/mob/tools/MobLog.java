package com.mob.tools;

import android.util.Log;

/** Stand-in for the com.mob base SDK's logger: writes to android.util.Log. */
public class MobLog {
	private static final String TAG = "MobLog";
	private static final MobLog INSTANCE = new MobLog();

	public static MobLog getInstance() {
		return INSTANCE;
	}

	public int w(Throwable t) {
		return Log.w(TAG, t);
	}

	public int w(String msg) {
		return Log.w(TAG, String.valueOf(msg));
	}

	public int d(Throwable t) {
		return Log.d(TAG, "", t);
	}

	public int d(String msg) {
		return Log.d(TAG, String.valueOf(msg));
	}
}
