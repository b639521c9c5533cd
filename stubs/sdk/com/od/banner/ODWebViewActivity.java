package com.od.banner;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Stand-in for the od ad SDK's landing page: a WebView showing the extra "url". */
public class ODWebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
