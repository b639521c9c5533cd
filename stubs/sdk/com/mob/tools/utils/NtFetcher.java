package com.mob.tools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the com.mob base SDK's NtFetcher: the active network from ConnectivityManager, named "none",
 * "wifi", "ethernet", "bluetooth", "2g".."5g", or "" for another mobile kind; never null.
 */
public class NtFetcher {
	private final Context context;

	private NtFetcher(Context context) {
		this.context = context;
	}

	public static NtFetcher getInstance(Context context) {
		return new NtFetcher(context);
	}

	private NetworkInfo active() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
			return ni != null && ni.isConnected() ? ni : null;
		} catch (Throwable t) {
			return null;
		}
	}

	/** Mobile: TelephonyManager's network type; other networks: ConnectivityManager's type; none: -1. */
	public int getDtNtType() {
		NetworkInfo ni = active();
		return ni == null ? -1 : ni.getType() == ConnectivityManager.TYPE_MOBILE ? ni.getSubtype() : ni.getType();
	}

	public String getNtType() {
		NetworkInfo ni = active();
		if (ni == null) {
			return "none";
		}
		switch (ni.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return "wifi";
			case ConnectivityManager.TYPE_ETHERNET:
				return "ethernet";
			case ConnectivityManager.TYPE_BLUETOOTH:
				return "bluetooth";
		}
		switch (ni.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2g";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "3g";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4g";
			case TelephonyManager.NETWORK_TYPE_NR:
				return "5g";
		}
		return "";
	}
}
