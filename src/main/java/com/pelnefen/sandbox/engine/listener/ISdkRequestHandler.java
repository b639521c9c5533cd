package com.pelnefen.sandbox.engine.listener;

import com.pelnefen.sandbox.sdk.huo.HuoOrderInfo;
import com.pelnefen.sandbox.sdk.huo.HuoRoleInfo;

/** Host side of the guests' sign-in, pay and role-info requests. */
public interface ISdkRequestHandler {
    void handleHuoSignIn(String packageName);

    /**
     * Each call carries the requesting packageName; sign-in is the only one without a payload
     * object.
     */
    void handleHuoPay(String packageName, HuoOrderInfo orderInfo);

    void handleSetHuoRoleInfo(String packageName, HuoRoleInfo roleInfo);
}
