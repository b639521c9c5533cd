package com.od.common;

import com.google.gson.Gson;
import com.od.util.ODData;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Stand-in for the od ad SDK's event reporter: posts the impression as JSON to the tracker URL, in the background. */
public class EventReporter {
	private static final EventReporter INSTANCE = new EventReporter();
	private static final OkHttpClient client = new OkHttpClient();

	public static EventReporter getInstance() {
		return INSTANCE;
	}

	public void report(String url, ODData.Data data) {
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(data));
		client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				ODLogger.getInstance().log("odreport", e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) {
				response.close();
			}
		});
	}
}
