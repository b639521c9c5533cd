package com.mob.tools.utils;

import com.google.gson.Gson;

import java.util.HashMap;

/** Stand-in for the com.mob base SDK's Hashon: JSON to maps or classes and objects to JSON, with Gson. */
public class Hashon {
	private final Gson gson = new Gson();

	public HashMap<String, Object> fromJson(String json) {
		return HashonHelper.fromJson(json);
	}

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public String fromObject(Object obj) {
		return gson.toJson(obj);
	}
}
