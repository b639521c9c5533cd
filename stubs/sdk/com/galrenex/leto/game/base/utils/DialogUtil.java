package com.galrenex.leto.game.base.utils;

import android.app.ProgressDialog;
import android.content.Context;

/** Stand-in for the Leto game SDK's loading dialog: one at a time. */
public class DialogUtil {
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        dismissDialog();
        dialog = ProgressDialog.show(context, null, msg);
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
