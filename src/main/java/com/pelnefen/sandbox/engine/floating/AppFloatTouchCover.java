/*
 * A clickable layer inside an AppFloatPanel that, when tapped, asks the visible floating view to
 * refresh its state. It becomes its own click listener on attach, and it finds the views by their
 * fixed panel ids.
 */
package com.pelnefen.sandbox.engine.floating;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AppFloatTouchCover extends FrameLayout implements View.OnClickListener {
    public AppFloatTouchCover(@NonNull Context context) {
        super(context);
    }

    public AppFloatTouchCover(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppFloatTouchCover(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AppFloatTouchCover(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The cast requires the layer to be a direct child of an AppFloatPanel.
     */
    protected AppFloatPanel getPanel() {
        return (AppFloatPanel) getParent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AppFloatPanel panel = getPanel();
        BaseAppFloatView firstView = panel.findViewById(AppFloatPanel.VIEW_ID_FIRST);
        // The two checks are independent, so if both views were visible both would refresh; the
        // panel's attach normally leaves only one visible.
        if (firstView != null && firstView.getVisibility() == VISIBLE) {
            firstView.refreshState();
        }
        BaseAppFloatView secondView = panel.findViewById(AppFloatPanel.VIEW_ID_SECOND);
        if (secondView != null && secondView.getVisibility() == VISIBLE) {
            secondView.refreshState();
        }
    }
}
