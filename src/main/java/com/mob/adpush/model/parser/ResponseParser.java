/*
 * Copies each map in the response's data list into a new HashMap. A null result, a missing data
 * key or a non-list value yields an empty list, and a non-map entry becomes null so that positions
 * stay aligned with the requested slots.
 */
package com.mob.adpush.model.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析广告请求结果 {"code":200,"data":[广告...]}: 第i个广告对应请求的第i个广告位
 */
public class ResponseParser {
	private final Map result;

	public ResponseParser(Map result) {
		this.result = result;
	}

	@SuppressWarnings("unchecked")
	public List<HashMap<String, Object>> parse() {
		List<HashMap<String, Object>> ads = new ArrayList<>();
		Object data = result == null ? null : result.get("data");
		if (data instanceof List) {
			for (Object item : (List) data) {
				ads.add(item instanceof Map ? new HashMap<String, Object>((Map<String, Object>) item) : null);
			}
		}
		return ads;
	}
}
