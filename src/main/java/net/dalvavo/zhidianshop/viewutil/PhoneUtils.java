/*
 * Returns the device id stored in the file read by FileUtils, or else the one in preferences, or
 * else a new random id saved to preferences. Whenever the file gave no usable id, the chosen id is
 * written back to it.
 */
package net.dalvavo.zhidianshop.viewutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

import net.dalvavo.zhidianshop.utils.FileUtils;

/**
 * 设备唯一标识: 优先读 <外部存储>/dalvavo/uuid.txt,没有则生成并写入(同时存一份在 sp data)
 */
public class PhoneUtils {

    public static String getUniqueId(Context context) {
        String id = FileUtils.StringreadFromXML();
        if (id != null) {
            // Everything other than letters, digits and hyphens is stripped, so a file holding
            // only whitespace gives an empty id and falls through.
            id = id.replaceAll("[^0-9A-Za-z-]", "");
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            id = sp.getString("deviceId", null);
            if (id == null) {
                // A random UUID without hyphens: 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("deviceId", id).apply();
            }
            // Runs when the id came from preferences as well, which restores a deleted or emptied
            // file.
            FileUtils.writeToXML(id);
        }
        return id;
    }
}
