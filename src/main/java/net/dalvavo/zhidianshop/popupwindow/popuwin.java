/*
 * Wraps a PopupWindow whose content holds a close view, and sets the host window's alpha.
 */
package net.dalvavo.zhidianshop.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import net.dalvavo.zhidianshop.R;

public class popuwin extends PopupWindow {
    private Window window;
    private Context context;
    public popuwin(View view, int width, int height, Context context, Window window) {
        super(view,width,height);
        this.context=context;
        this.window=window;
        // This runs in the constructor, so the content view must contain popu_guanbi. Clicking it
        // dismisses the popup and restores full opacity.
        view.findViewById(R.id.popu_guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                backgroundAlpha(1f);
            }
        });
    }
    public void backgroundAlpha(float bgAlpha)
    {
        //设置背景透明度
        WindowManager.LayoutParams lp = window.getAttributes();
        // An alpha of 1f is fully opaque; smaller values fade the whole host window.
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
