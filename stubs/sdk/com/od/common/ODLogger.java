package com.od.common;

import android.util.Log;

/** Stand-in for the od ad SDK's logger: writes to android.util.Log. */
public class ODLogger {
	private static final ODLogger INSTANCE = new ODLogger();

	public static ODLogger getInstance() {
		return INSTANCE;
	}

	public void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
