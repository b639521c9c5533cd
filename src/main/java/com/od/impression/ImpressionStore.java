/*
 * Static helpers that key a shared map by an item's impression id followed by an action name. Keys
 * are built by appending to the given StringBuilder, so callers pass a fresh one from
 * newStringBuilder("") each time.
 */
package com.od.impression;

import com.od.util.ODData;

import java.util.Map;

public class ImpressionStore {
    public static void putStoredValue(ODData.Data item, StringBuilder sb, String action, Map data, String value) {
        // Example: with an empty sb, impId 42 and action "click" give the key "42click"; any text
        // already in sb becomes a prefix of the key.
        data.put(sb.append(item.getImpId()).append(action).toString(), value);
    }

    public static Object getStoredValue(ODData.Data item, StringBuilder sb, String action, Map data) {
        return data.get(sb.append(item.getImpId()).append(action).toString());
    }

    public static StringBuilder newStringBuilder(String action) {
        // The argument becomes the key prefix; callers pass "" so that keys are just the
        // impression id plus the action.
        return new StringBuilder().append(action);
    }
}
