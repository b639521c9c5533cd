package com.od.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.od.click.BannerClickHandler;
import com.od.click.BannerResponseCallback;
import com.od.util.ODData;
import com.od.util.ODListener;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for the od ad SDK's banner view: asks the ad server for a banner (BannerResponseCallback hands the
 * answer to handler), shows its title, and hands each click to BannerClickHandler; no banner: listener.onNo.
 */
public class ODBannerView extends FrameLayout {
	static final String BANNER_URL = "http://bid.dsp.example/od/banner?slot=";
	private static final OkHttpClient client = new OkHttpClient();
	public final Activity activity;
	public final ODListener listener;
	public final TextView titleView;
	private final BannerClickHandler clickHandler = new BannerClickHandler();
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				show((ODData.Data) msg.obj);
			} else {
				Map error = (Map) msg.obj;
				listener.onNo(((Number) error.get("code")).intValue(), String.valueOf(error.get("message")));
			}
		}
	};

	public ODBannerView(Activity activity, ODListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		titleView = new TextView(activity);
		clickHandler.titleView = titleView;
		addView(titleView);
	}

	public void loadAd(String slotId) {
		client.newCall(new Request.Builder().url(BANNER_URL + slotId).build()).enqueue(new BannerResponseCallback(this));
	}

	void show(final ODData.Data data) {
		titleView.setText(data.getTitle());
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BannerClickHandler.handleClick(clickHandler, activity, listener, data);
			}
		});
	}
}
