/*
 * Answers every query from the archive of the guest's recorded APK, parsed again on each call. The
 * arguments resolvedType, flags and userId are ignored, and resolveService and resolveIntent take
 * the first match. An intent that names neither a component nor a package, or names an
 * unregistered package, resolves to an empty list or to null.
 */
package com.pelnefen.sandbox.app.ipc;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.pelnefen.sandbox.bean.InstalledAppInfo;
import com.pelnefen.sandbox.engine.LSBEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the virtualisation core's component resolver, which matches intent filters of the
 * guest packages. Here it answers from the APK the registry recorded: every activity (the first
 * declared one first) or service of the intent's package, without filter matching.
 */
public class ComponentResolver {
    private static final ComponentResolver INSTANCE = new ComponentResolver();

    public static ComponentResolver get() {
        return INSTANCE;
    }

    private PackageInfo archive(String packageName, int flags) {
        InstalledAppInfo info = packageName == null ? null : LSBEngine.get().getInstalledAppInfo(packageName, 0);
        return info == null ? null : LSBEngine.get().getContext().getPackageManager().getPackageArchiveInfo(info.apkPath, flags);
    }

    private static String packageOf(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags, int userId) {
        List<ResolveInfo> result = new ArrayList<>();
        PackageInfo pi = archive(packageOf(intent), PackageManager.GET_ACTIVITIES);
        if (pi != null && pi.activities != null) {
            for (ActivityInfo ai : pi.activities) {
                if (intent.getComponent() == null || intent.getComponent().getClassName().equals(ai.name)) {
                    ResolveInfo ri = new ResolveInfo();
                    ri.activityInfo = ai;
                    result.add(ri);
                }
            }
        }
        return result;
    }

    public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags, int userId) {
        List<ResolveInfo> list = queryIntentActivities(intent, resolvedType, flags, userId);
        return list.isEmpty() ? null : list.get(0);
    }

    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) {
        PackageInfo pi = archive(packageOf(intent), PackageManager.GET_SERVICES);
        if (pi != null && pi.services != null) {
            for (ServiceInfo si : pi.services) {
                if (intent.getComponent() == null || intent.getComponent().getClassName().equals(si.name)) {
                    ResolveInfo ri = new ResolveInfo();
                    ri.serviceInfo = si;
                    return ri;
                }
            }
        }
        return null;
    }

    public ActivityInfo getActivityInfo(ComponentName component, int flags, int userId) {
        ResolveInfo ri = resolveIntent(new Intent().setComponent(component), null, flags, userId);
        return ri == null ? null : ri.activityInfo;
    }
}
