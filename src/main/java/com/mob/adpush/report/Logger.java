/*
 * Singleton logcat writer with one fixed tag: info logs at info level, log at debug, error at
 * error and logError at warning, and String.valueOf turns a null message into "null".
 */
package com.mob.adpush.report;

import android.util.Log;

/**
 * 广告SDK运行日志
 */
public class Logger {
	private static final String TAG = "AdPush";
	private static final Logger INSTANCE = new Logger();

	public static Logger getInstance() {
		return INSTANCE;
	}

	public void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public void logError(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}
}
