/*
 * Singleton that writes to logcat under one fixed tag, with error delegating to e. The varargs e
 * calls String.format only when arguments are passed, so a message that contains % but has no
 * arguments is logged verbatim.
 */
package com.mob.adpush.report;

import android.util.Log;

/**
 * 广告SDK调试与错误日志
 */
public class ErrorLogger {
	private static final String TAG = "AdPushError";
	private static final ErrorLogger INSTANCE = new ErrorLogger();

	public static ErrorLogger getInstance() {
		return INSTANCE;
	}

	public void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public void e(String msg, Object... args) {
		Log.e(TAG, args.length == 0 ? String.valueOf(msg) : String.format(msg, args));
	}

	public void e(Throwable t) {
		Log.e(TAG, "", t);
	}

	public void error(String msg) {
		e(msg);
	}

	public void error(Throwable t) {
		e(t);
	}
}
