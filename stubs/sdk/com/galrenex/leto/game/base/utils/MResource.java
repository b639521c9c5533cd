package com.galrenex.leto.game.base.utils;

import android.content.Context;

/** Stand-in for the Leto game SDK's resource lookup by name: "R.type.name" in the app's package. */
public class MResource {
    public static int getIdByName(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
