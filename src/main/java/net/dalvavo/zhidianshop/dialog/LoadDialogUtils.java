/*
 * Builds and immediately shows a title-less loading dialog with a message, and closes such a
 * dialog from any thread by re-posting the close onto the main looper.
 */
package net.dalvavo.zhidianshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import net.dalvavo.zhidianshop.R;

/**
 * 加载中对话框: 创建即显示;关闭可在任意线程调用
 */
public class LoadDialogUtils {
    /**
     * The dialog is already showing on return. The caller keeps it so it can be passed to
     * closeDialog later.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loading_dialog);
        ((TextView) dialog.findViewById(R.id.loading_msg)).setText(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        // Off the main thread, the same call is re-posted to the main looper, where the second
        // pass performs the dismiss.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> closeDialog(dialog));
            return;
        }
        // dismiss can throw once the window's page is gone. That exception is swallowed, and
        // isShowing skips dialogs that are already closed.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // 所在页面已销毁
        }
    }
}
