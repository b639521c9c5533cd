/*
 * Routes a click on a banner ad item by its link action. Action 1 opens the landing URL in
 * ODWebViewActivity and records the click at once; action 2 hands off to ActionDispatcher with an
 * AdDownloadListener, which records it when a download starts. Both paths use the same first-click
 * check through ImpressionStore and ActivityUtils.eventRecords, keyed by impression id plus
 * "click".
 */
package com.od.click;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.od.banner.ODWebViewActivity;
import com.od.common.ActionDispatcher;
import com.od.common.ActivityUtils;
import com.od.common.EventReporter;
import com.od.common.EventTracker;
import com.od.impression.ImpressionStore;
import com.od.util.ODData;
import com.od.util.ODListener;

import java.util.Map;

public class BannerClickHandler {

    public TextView titleView;
    public TextView descView;
    public ImageView imageView;
    public ScrollView scrollView;
    public String text;
    public RelativeLayout layout;
    public boolean clicked;

    public static void handleClick(BannerClickHandler handler, Context context,ODListener listener,ODData.Data data) {
        // Cleared on every call, before the action is examined.
        handler.clicked = false;
        if (data.getLink().getAction() == 1) {
            Intent intent = new Intent(context, ODWebViewActivity.class);
            intent.putExtra("url", data.getLink().getLanding());
            // The page opens before the first-click check, so repeated clicks still reopen it even
            // though only the first one is reported.
            context.startActivity(intent);
            Map impDataMap = ActivityUtils.eventRecords;
            // A fresh builder is needed for each key, because ImpressionStore appends into it and
            // a reused builder would double the key.
            StringBuilder actionLog = ImpressionStore.newStringBuilder("");
            if (ImpressionStore.getStoredValue(data, actionLog, "click", impDataMap) == null) {
                EventReporter.getInstance().report("http://tracker.example/event/click", data);
                // 点击上报
                EventTracker.getInstance().track(data,"点击");
                listener.onClick();
            }
            ImpressionStore.putStoredValue(data, ImpressionStore.newStringBuilder(""), "click", ActivityUtils.eventRecords, "111");
        } else if (data.getLink().getAction() == 2) {
            ActionDispatcher.dispatch(context, data, new AdDownloadListener(handler, context,data,listener));
        }
    }
}
