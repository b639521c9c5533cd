package com.mob.commons;

import java.io.Closeable;

/** Stand-in for the com.mob base SDK's CloseUtils: closes each non-null argument, ignoring failures. */
public class CloseUtils {
	public static void closeQuietly(Closeable... closeables) {
		if (closeables == null) {
			return;
		}
		for (Closeable c : closeables) {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Throwable t) {
			}
		}
	}
}
