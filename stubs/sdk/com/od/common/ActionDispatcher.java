package com.od.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.od.util.ODData;
import com.od.util.ODDownloadListener;

/** Stand-in for the od ad SDK's download action: hands the landing link to the system viewer, telling the listener first. */
public class ActionDispatcher {
	public static void dispatch(Context context, ODData.Data data, ODDownloadListener listener) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLink().getLanding()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		listener.startDownload();
		listener.starIntent(intent);
	}
}
