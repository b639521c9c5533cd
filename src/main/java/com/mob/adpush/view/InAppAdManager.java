/*
 * Singleton that shows two kinds of in-app ads on top of an Activity: a system-message style ad
 * (InnerSysAd) and a floating icon ad (InAppIconAd). Each show method loads the ad's bitmaps on
 * the calling thread through the inherited loadBitmaps, then posts the display step to the UI
 * thread through UIHandler. If an ad of the same kind is still showing, the new ad is handed to
 * AdPushManager's cache under adKey instead of being shown. The Activity class name each ad was
 * shown on is remembered, so dismissAds only closes ads that belong to the Activity passed in.
 */
package com.mob.adpush.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.mob.adpush.config.AdCallbacks.AdBounds;
import com.mob.adpush.impl.AdPushManager;
import com.mob.adpush.model.AdInfo;
import com.mob.adpush.report.AdReporter;
import com.mob.adpush.report.Logger;
import com.mob.adpush.view2.ImageLoader;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;

/**
 * 应用内广告管理类
 */
public class InAppAdManager extends ImageLoader {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile InAppAdManager instance;
    private InAppIconAd iconAd;
    private InnerSysAd innerAd;
    /**
     * Holds the class name, not the Activity instance, so any Activity of the same class matches
     * in dismissAds.
     */
    private String showingActivityName;
    private String iconActivityName;

    public static InAppAdManager getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (InAppAdManager.class) {
                if (instance == null) {
                    instance = new InAppAdManager();
                }
            }
        }
        return instance;
    }


    public InAppIconAd getIconAd() {
        return iconAd;
    }

    public InnerSysAd getInnerAd() {
        return innerAd;
    }

    /**
     * 展示应用内系统消息广告
     */
    public void showInnerAd(final Activity activity, final AdInfo ad,String adKey) {
        // A null list is reported as show error 60001 and nothing is posted; an empty list is not
        // treated as an error here.
        final ArrayList<Bitmap> bitmaps = loadBitmaps(ad);
        if (bitmaps == null){
            AdReporter.getInstance().reportShowError(ad, 60001);
            return;
        }
        // Display happens on the UI thread. While an ad of this kind is still showing, the new one
        // is cached under adKey instead of replacing it.
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                try {
                    if (innerAd != null && innerAd.isDialogShowing()) {
                        AdPushManager.getInstance().addInnerAdToCache(adKey,ad);
                        return false;
                    }
                    // Recorded before the ad is created, so a later dismissAds for this Activity
                    // class can find the ad.
                    showingActivityName = activity.getClass().getName();
                    innerAd = InnerSysAd.create(activity, ad, bitmaps);
                    innerAd.show(activity);
                    Logger.getInstance().info("add inner sys noti ad show");
                } catch (Throwable t) {
                    Logger.getInstance().error("showMessage:" + t.getMessage());
                }
                return false;
            }
        });
    }

    /**
     * 展示应用内浮层广告
     */
    public void showIconAd(final Activity activity, final AdInfo ad,String adKey, final AdBounds bounds) {
        final ArrayList<Bitmap> bitmaps = loadBitmaps(ad);
        if (bitmaps == null){
            AdReporter.getInstance().reportShowError(ad, 60001);
            return;
        }
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                try {
                    if (iconAd != null && iconAd.isDialogShowing()) {
                        AdPushManager.getInstance().addInnerAdToCache(adKey, ad);
                        return false;
                    }
                    // With an empty list nothing is shown, nothing is cached and no error is
                    // reported.
                    if(bitmaps.isEmpty()) return false;
                    iconActivityName = activity.getClass().getName();
                    // Only the first bitmap is used for the icon.
                    iconAd = InAppIconAd.create(activity, bitmaps.get(0), ad, bounds);
                    // onShown plays the enter animation and reports the exposure, so it must
                    // follow create.
                    iconAd.onShown(activity);
                    Logger.getInstance().info("icon ad show");
                } catch (Throwable t) {
                    Logger.getInstance().error("icon ad show error:" + t.getMessage());
                }
                return false;

            }
        });

    }

    /**
     * 关闭广告
     */
    public void dismissAds(Activity activity) {
        // Runs on the calling thread at once, unlike the show methods, which post their work to
        // the UI thread.
        String activityName = activity.getClass().getName();
        if (innerAd !=null && activityName.equals(showingActivityName)) {
            innerAd.dismiss();
            // Clearing the reference means the next showInnerAd sees no showing ad and displays
            // directly instead of caching.
            innerAd = null;
        }
        if (iconAd!= null && activityName.equals(iconActivityName)){
            iconAd.dismiss();
            iconAd = null;
        }
    }
}
