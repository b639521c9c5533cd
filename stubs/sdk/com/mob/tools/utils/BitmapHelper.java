package com.mob.tools.utils;

import android.content.Context;

import com.mob.tools.network.NetworkHelper;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the com.mob base SDK's BitmapHelper: downloads an image into the cache dir "images" (named by the
 * MD5 of its URL) and returns the file's path. The stand-in ad servers speak no TLS, so an https URL is fetched
 * as plain http from the same host and path.
 */
public class BitmapHelper {
	public static String downloadBitmap(Context context, String url) throws Throwable {
		String path = ResHelper.getCachePath(context, "images") + Data.MD5(url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url.replaceFirst("^https://", "http://")).openConnection();
		try {
			if (conn.getResponseCode() != 200) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			byte[] bytes = NetworkHelper.readAll(conn.getInputStream());
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
		} finally {
			conn.disconnect();
		}
		return path;
	}
}
