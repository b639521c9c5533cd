package com.mob.commons.report;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Stand-in for the com.mob base SDK's class o: a(String) is its string decoder, which decodes nothing here
 * (returns the argument unchanged); a().b() gives the Looper of a background thread started on first use.
 */
public class o {
	private static o instance;
	private HandlerThread thread;

	public static String a(String s) {
		return s;
	}

	public static synchronized o a() {
		if (instance == null) {
			instance = new o();
		}
		return instance;
	}

	public synchronized Looper b() {
		if (thread == null) {
			thread = new HandlerThread("mob-o");
			thread.start();
		}
		return thread.getLooper();
	}
}
