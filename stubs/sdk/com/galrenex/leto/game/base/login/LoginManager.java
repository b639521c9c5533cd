package com.galrenex.leto.game.base.login;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Stand-in for the Leto game SDK's sign-in service. The MGC "mobile" is a guest account number
 * made once for this device and kept; the user id is that number.
 */
public class LoginManager {

    public static String generateMgcMobile(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("leto_login", Context.MODE_PRIVATE);
        String mobile = prefs.getString("mgc_mobile", null);
        if (mobile == null) {
            mobile = String.format("%011d", Math.abs(new Random().nextLong()) % 100000000000L);
            prefs.edit().putString("mgc_mobile", mobile).apply();
        }
        return mobile;
    }

    public static String getUserId(Context context) {
        return generateMgcMobile(context);
    }
}
