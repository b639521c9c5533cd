/*
 * Wraps the app's private preference file named "user" to store, read and remove string values by
 * key. The SharedPreferences handle is static, so the first instance that asks creates it and
 * every instance then shares it.
 */
package net.dalvavo.zhidianshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesUtil {

    /**
     * Static and set only once; contexts given to later instances are never used to fetch it
     * again.
     */
    private static SharedPreferences sp;
    private Context context;

    /**
     * 构造方法，传入一个上下文
     */
    public SharedPreferencesUtil(Context context) {
        this.context = context;
    }

    /**
     * 获取SharedPreferences对象，尚未创建时才创建
     */
    public SharedPreferences SpInit() {
        if (sp == null) {
            sp = context.getSharedPreferences("user",
                    context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * 每存入一组数据，就调用一次提交，
     */
    public boolean setDtata(String key, String data) {
        // commit writes synchronously and returns whether the write succeeded.
        return SpInit().edit()
                .putString(key,data).commit();
    }

    /**
     * 获取数据，key是必须传入的值
     */
    public String getData(String key) {
        // Gives null when the key was never stored or has been removed.
        return SpInit().getString(key,
                null);
    }

    /**
     * 删除某个key对应的数据
     */
    public boolean removeData(String key) {
        return SpInit().edit().remove(key).commit();
    }
}
