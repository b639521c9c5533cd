/*
 * Builds an AdInfo from a server map by reflecting over this class's declared fields and copying
 * each key that matches a field name, coercing the value to the field's type. Static fields and
 * absent or null keys are skipped, so the defaults declared here survive. The id argument always
 * overwrites adId last, whatever the map held under that key.
 */
package com.mob.adpush.model;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * 广告信息; 服务端JSON的键名与字段名相同
 */
public class AdInfo implements Serializable {
	/** 1 系统通知, 2 应用内消息, 3 浮层图标 */
	public int type;
	public int style, adType, position, enterStyle, exitStyle, autoClose, autoCloseSeconds;
	/** 0 时隐藏关闭按钮 */
	public int closeable = 1;
	/** 过期时间(毫秒), -1 不过期 */
	public long expireTime = -1;
	/** 展示抽样比例, 缺省为1 */
	public float proportion = 1;
	public String adId, activityId, workId, encryptKey, title, content, imageUrl, iconUrl, appName, adTag;
	public String clickUrl, notShowUrl, showUrl, exposureInfo, deepLink, landingUrl;
	public String requestId, adLocationId, adForm;

	/**
	 * @param id 广告的key (推送消息的to或广告位id)
	 */
	public static AdInfo fromMap(Map<String, Object> map, String id) throws Throwable {
		if (map == null) {
			return null;
		}
		AdInfo info = new AdInfo();
		for (Field f : AdInfo.class.getDeclaredFields()) {
			Object v = map.get(f.getName());
			if (v == null || Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			Class<?> t = f.getType();
			// Numbers use their double value. A non-number bound for a String field skips parsing,
			// and any other non-number goes through Double.parseDouble, so a non-numeric string
			// for an int field makes fromMap throw NumberFormatException.
			double d = v instanceof Number ? ((Number) v).doubleValue() : t == String.class ? 0 : Double.parseDouble(v.toString());
			if (t == int.class) {
				// The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
				f.setInt(info, (int) d);
			} else if (t == long.class) {
				f.setLong(info, (long) d);
			} else if (t == float.class) {
				f.setFloat(info, (float) d);
			} else {
				// Whole numbers are written without a decimal point, so 12345.0 becomes "12345";
				// fractional numbers such as 1.5 and all non-numbers keep their toString form.
				f.set(info, v instanceof Number && d == Math.rint(d) ? String.valueOf((long) d) : v.toString());
			}
		}
		info.adId = id;
		return info;
	}

	@Override
	public String toString() {
		return "AdInfo{adId=" + adId + ", type=" + type + ", style=" + style + ", workId=" + workId + ", title=" + title + "}";
	}
}
