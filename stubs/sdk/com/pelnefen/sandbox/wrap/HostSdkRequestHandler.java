/*
 * The member id is generated once and saved in preferences, so later sign-ins reuse it with a new
 * token each time. The static paid flag applies to every instance until it is changed.
 */
package com.pelnefen.sandbox.wrap;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnefen.sandbox.engine.LSBEngine;
import com.pelnefen.sandbox.engine.listener.ISdkRequestHandler;
import com.pelnefen.sandbox.sdk.huo.HuoOrderInfo;
import com.pelnefen.sandbox.sdk.huo.HuoRoleInfo;
import com.pelnefen.sandbox.sdk.huo.HuoUserInfo;
import com.pelnefen.sandbox.tools.Logger;

import java.util.UUID;

/**
 * Stand-in for the host's sign-in and billing services behind the guests' Huo SDK. Sign-in
 * succeeds with a user id kept for this device and a fresh token; pay answers not paid unless a
 * test calls setPaid(true).
 */
public class HostSdkRequestHandler implements ISdkRequestHandler {
    private static boolean paid;
    private final Context context;

    public HostSdkRequestHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    public void handleHuoSignIn(String packageName) {
        SharedPreferences prefs = context.getSharedPreferences("lsb_host_account", Context.MODE_PRIVATE);
        String memId = prefs.getString("mem_id", null);
        if (memId == null) {
            memId = UUID.randomUUID().toString();
            prefs.edit().putString("mem_id", memId).apply();
        }
        HuoUserInfo user = new HuoUserInfo();
        user.setMemId(memId);
        user.setUserToken(UUID.randomUUID().toString());
        LSBEngine.get().notifyHuoSignInSuccess(user);
    }

    @Override
    public void handleHuoPay(String packageName, HuoOrderInfo orderInfo) {
        if (paid) {
            LSBEngine.get().notifyHuoPaySuccess(UUID.randomUUID().toString(), orderInfo.getCpOrderId());
        } else {
            LSBEngine.get().notifyHuoPayFailed(orderInfo.getCpOrderId(), "pay service unavailable");
        }
    }

    @Override
    public void handleSetHuoRoleInfo(String packageName, HuoRoleInfo roleInfo) {
        Logger.info("role of %s: %s", packageName, roleInfo == null ? null : roleInfo.getRoleName());
    }
}
