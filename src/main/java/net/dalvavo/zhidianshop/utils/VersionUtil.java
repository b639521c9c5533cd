/*
 * Looks up the versionName of the app's own package through the package manager. It returns an
 * empty string both when the name is missing and when the lookup fails, so callers never get null
 * or an exception.
 */
package net.dalvavo.zhidianshop.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public  class VersionUtil {
    /**
     *  获取本机客户端的版本号名称
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context
                    .getPackageName(), 0);
            versionName = packageInfo.versionName;
             // TextUtils.isEmpty is true for null too, so a missing versionName becomes "" here.
             if (TextUtils.isEmpty(versionName) || (versionName.length() <= 0))
            {
                return "";
            }
            return versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // Reached only after NameNotFoundException, while versionName still holds its initial "".
        return versionName;
    }
}
