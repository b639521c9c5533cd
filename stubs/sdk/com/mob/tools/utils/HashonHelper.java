package com.mob.tools.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/** Stand-in for the com.mob base SDK's HashonHelper: JSON object text to a map, with Gson. */
public class HashonHelper {
	public static HashMap<String, Object> fromJson(String json) {
		HashMap<String, Object> map = new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
		return map == null ? new HashMap<String, Object>() : map;
	}
}
