package com.pelnefen.sandbox.cpl;

import android.content.Context;

/**
 * Holds the CPL credentials, media user id and OAID the CPL pages are opened with. Every value
 * can be set on its own, before or after init.
 */
public class CplManager {
    /**
     * All state is static: one set of values per process, and each getter returns null until its
     * value is set.
     */
    private static Context context;
    private static String appSecret;
    private static String appId;
    private static String mediaUserId;
    private static String oaid;

    public static void init(Context ctx, String secret, String ywAppId, String userId, String oaidValue) {
        // Keeps the application context so that an Activity passed in is not held by the static
        // field.
        context = ctx.getApplicationContext();
        setAppInfo(secret, ywAppId);
        setMediaUserId(userId);
        setOaid(oaidValue);
    }

    public static void setAppInfo(String secret, String ywAppId) {
        appSecret = secret;
        appId = ywAppId;
    }

    public static void setMediaUserId(String userId) {
        mediaUserId = userId;
    }

    public static void setOaid(String oaidValue) {
        oaid = oaidValue;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getMediaUserId() {
        return mediaUserId;
    }

    public static String getOaid() {
        return oaid;
    }
}
