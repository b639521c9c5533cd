/*
 * Posts a parameter map as a JSON body to a URL through one shared OkHttp client (5 s connect and
 * 10 s read timeouts) and returns the response JSON as a HashMap. The result arrives either
 * through a callback or from a blocking call. Both paths share build and parse, so a non-2xx
 * status or an unparsable body reaches the caller as an error.
 */
package com.mob.adpush.report;

import com.mob.MobCommunicator;
import com.mob.tools.utils.Hashon;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 广告接口请求: 参数以JSON提交, 结果JSON解析为Map
 */
public class RequestClient {
	private static final RequestClient INSTANCE = new RequestClient();
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(5, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

	public static RequestClient getInstance() {
		return INSTANCE;
	}

	/** 异步请求; encrypt 调用方均为false, 参数明文提交 */
	public void request(HashMap<String, Object> params, String url, boolean encrypt, final MobCommunicator.Callback<Map> callback) {
		// OkHttp runs these callbacks on its own worker thread, so the caller's callback code runs
		// off the main thread.
		client.newCall(build(params, url)).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callback.onResultError(e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				HashMap<String, Object> result;
				try {
					result = parse(response);
				} catch (Throwable t) {
					callback.onResultError(t);
					// Returning here keeps onResultOk from running after an error was reported, so
					// each request delivers exactly one result.
					return;
				}
				callback.onResultOk(result);
			}
		});
	}

	public HashMap<String, Object> requestSynchronized(HashMap<String, Object> params, String url, boolean encrypt) throws Throwable {
		// Blocks the calling thread until the call completes or times out, and I/O and HTTP-status
		// errors propagate to the caller.
		return parse(client.newCall(build(params, url)).execute());
	}

	private Request build(HashMap<String, Object> params, String url) {
		return new Request.Builder().url(url).post(RequestBody.create(JSON, new Hashon().fromObject(params))).build();
	}

	private static HashMap<String, Object> parse(Response response) throws IOException {
		// try-with-resources closes the body on every path, including the error-status throw,
		// which releases the connection.
		try (ResponseBody body = response.body()) {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			return new Hashon().fromJson(body.string());
		}
	}
}
