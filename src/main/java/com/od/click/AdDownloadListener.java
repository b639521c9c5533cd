/*
 * Download callback that records a click for an ad item when a download starts and launches
 * intents from the stored Context. The click is reported, tracked and passed to the listener only
 * the first time, using the shared ActivityUtils.eventRecords map keyed by impression id plus
 * "click".
 */
package com.od.click;

import android.content.Context;
import android.content.Intent;

import com.od.common.ActivityUtils;
import com.od.common.EventReporter;
import com.od.common.EventTracker;
import com.od.impression.ImpressionStore;
import com.od.util.ODData;
import com.od.util.ODDownloadListener;
import com.od.util.ODListener;

public class AdDownloadListener implements ODDownloadListener {

    public final ODData.Data data;
    public final Context context;
    public final ODListener listener;

    public AdDownloadListener(BannerClickHandler handler, Context context,ODData.Data data, ODListener odListener){
        this.context = context;
        this.data = data;
        this.listener = odListener;
    }
    @Override
    public void startDownload() {
        // A null entry means this impression has not been clicked yet; the marker written below
        // makes later calls skip the report.
        if(ImpressionStore.getStoredValue(data, ImpressionStore.newStringBuilder(""), "click", ActivityUtils.eventRecords) == null){
            EventReporter.getInstance().report("http://tracker.example/event/click", data);
            // 点击上报
            EventTracker.getInstance().track(data,"点击");
            listener.onClick();
        }
        // Written on every call, so repeat calls just overwrite the same marker.
        ImpressionStore.putStoredValue(
                data, ImpressionStore.newStringBuilder(""), "click", ActivityUtils.eventRecords, "111");
    }

    @Override
    public void starIntent(Intent intent) {
        context.startActivity(intent);
    }
}
