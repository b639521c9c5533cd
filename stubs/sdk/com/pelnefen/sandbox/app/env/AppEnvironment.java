package com.pelnefen.sandbox.app.env;

import android.content.Context;

/** Stand-in for the virtualisation core's guest environment set-up; there is none here. */
public class AppEnvironment {
    public static void init(Context context) {
    }
}
