package com.od.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/** Stand-in for the od ad SDK's JSON binder, with Gson. */
public class ODJSONHelper {
	public static <T> T parseObject(JSONObject json, Class<T> type) {
		return new Gson().fromJson(json.toString(), type);
	}
}
