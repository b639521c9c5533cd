/*
 * A platform dialog without a title bar, filled from the info_dialog layout. The nested Builder
 * collects the title, message and button settings. create() then inflates the views, applies the
 * settings, and wraps the listener so the dialog closes after it runs. Nothing is shown until the
 * caller calls show().
 */
package net.dalvavo.zhidianshop.alert;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.dalvavo.zhidianshop.R;

/**
 * 提示框: 标题、内容和一个按钮,点击按钮执行回调后关闭
 */
public class InfoDialog extends Dialog {

    public InfoDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Unset values stay null. No title hides the title view, no button text keeps the layout's
         * own label, and no listener makes the button only dismiss.
         */
        private String title;
        private String message;
        private String buttonText;
        private View.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButton(String text, View.OnClickListener listener) {
            this.buttonText = text;
            this.listener = listener;
            return this;
        }

        // 每次创建一个新的对话框,Builder可重复使用
        public InfoDialog create() {
            final InfoDialog dialog = new InfoDialog(context);
            // This must come before setContentView, because requesting a window feature after
            // content is added throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.info_dialog);
            TextView titleView = dialog.findViewById(R.id.info_dialog_title);
            titleView.setText(title);
            // An empty title hides the view just as null does.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.info_dialog_message)).setText(message);
            Button button = dialog.findViewById(R.id.info_dialog_btn);
            if (buttonText != null) {
                button.setText(buttonText);
            }
            // The listener is captured when create runs, so a later setButton call on the same
            // Builder does not change dialogs already created.
            final View.OnClickListener l = listener;
            button.setOnClickListener(v -> {
                if (l != null) {
                    l.onClick(v);
                }
                // Dismissal happens after the callback, so the callback runs while the dialog is
                // still open.
                dialog.dismiss();
            });
            return dialog;
        }
    }
}
