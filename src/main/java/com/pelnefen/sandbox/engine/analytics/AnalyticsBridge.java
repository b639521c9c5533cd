/*
 * Forwards activity resume and pause events to an analytics agent class that is looked up by
 * reflection, so this code runs whether or not that library is present. init() resolves the class
 * and its two static methods once. onResume and onPause then do nothing unless init found the
 * class, disable() has not been called and a context is given.
 */
package com.pelnefen.sandbox.engine.analytics;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 提供对友盟数据统计的桥接
 */
public class AnalyticsBridge {
    private static final String UMENG_AGENT_CLASS_NAME = "com.umeng.analytics.MobclickAgent";
    private static boolean disabled;
    private static Class agentClass;
    private static Method onResumeMethod;
    private static Method onPauseMethod;

    /**
     * 初始化
     * 通过反射获取友盟统计的 onResume 与 onPause 方法，找不到时忽略
     */
    public static void init() {
        // agentClass also serves as the "already initialised" flag, so repeated init calls skip
        // the lookup.
        if (agentClass != null) {
            return;
        }
        try {
            agentClass = Class.forName(UMENG_AGENT_CLASS_NAME);
            onResumeMethod = agentClass.getDeclaredMethod("onResume", Context.class);
            onPauseMethod = agentClass.getDeclaredMethod("onPause", Context.class);
        } catch (Throwable ignored) {
        }
    }

    //可以禁用
    public static void disable() {
        // Disabling cannot be undone: nothing in this class clears the flag, and it is static, so
        // it applies process-wide.
        disabled = true;
    }

    public static void onResume(Context context) {
        if (disabled) {
            return;
        }
        if (agentClass == null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            // The agent methods are static, so invoke gets null as the receiver; any failure,
            // including one thrown inside the agent, is swallowed.
            onResumeMethod.invoke(null, context);
        } catch (Throwable ignored) {
        }
    }

    public static void onPause(Context context) {
        if (disabled) {
            return;
        }
        if (agentClass == null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            onPauseMethod.invoke(null, context);
        } catch (Throwable ignored) {
        }
    }
}
