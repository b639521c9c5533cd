package com.od.util;

import android.content.Intent;

/** Stand-in for the od ad SDK's download listener (names as the SDK spells them). */
public interface ODDownloadListener {
	void startDownload();

	void starIntent(Intent intent);
}
