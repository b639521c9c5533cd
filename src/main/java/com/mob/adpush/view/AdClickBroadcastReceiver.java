/*
 * Handles the two broadcasts that AdNotification attaches to each ad notification. An opened
 * action reports the click through AdReporter and passes the ad tag to the listener's onClick. A
 * dismiss action tells AdPushManager's callbacks that the ad closed and passes the tag to the
 * listener's onDissmiss. Both read the AdInfo from the "msg" extra and the listener from the
 * "adListener" extra.
 */
package com.mob.adpush.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mob.adpush.AdListener;
import com.mob.adpush.impl.AdPushManager;
import com.mob.adpush.model.AdInfo;
import com.mob.adpush.report.AdReporter;
import com.mob.adpush.report.ErrorLogger;
import com.mob.tools.utils.ResHelper;

/**
 * 通知点击与移除广播接收器
 */
public class AdClickBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && "com.mob.adpush.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                AdInfo adInfo = ResHelper.forceCast(bundle.getSerializable("msg"), null);
                AdReporter.getInstance().handleClick(adInfo);
                AdListener adListener = ResHelper.forceCast(bundle.getParcelable("adListener"), null);
                if (adListener != null) {
                    // adTag is read only when a listener arrived with the intent.
                    // AdNotification.showNotification builds its intents with a null listener, so
                    // for those notifications this callback is skipped.
                    adListener.onClick(adInfo.adTag);
                }
            } else if (intent != null && "com.mob.adpush.intent.NOTIFICATION_DISMISS".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                AdInfo adInfo = ResHelper.forceCast(bundle.getSerializable("msg"), null);
                if (AdPushManager.getInstance().callbacks() != null){
                    AdPushManager.getInstance().callbacks().onAdClose();
                }
                AdListener adListener = ResHelper.forceCast(bundle.getParcelable("adListener"), null);
                if (adListener != null) {
                    adListener.onDissmiss(adInfo.adTag);
                }
            }
        } catch (Throwable throwable) {
            // Any failure, such as missing extras, is only logged, so onReceive never throws out
            // of the receiver.
            ErrorLogger.getInstance().e("onReceive" + ":" + throwable.getMessage());
        }
    }
}
