/*
 * Shows APK download progress as a horizontal bar with a centered percentage label, laid over an
 * activity's decor view. showFloat creates the view, sizes and places it, and attaches it.
 * Attaching registers it on the default EventBus and detaching unregisters it, so events reach it
 * only while it is in a window. Each progress event arrives on the main thread, makes the view
 * visible and updates bar and label together.
 */
package com.pelnefen.sandbox.download.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.view.BaseDownloadFloat;
import com.pelnefen.sandbox.download.R;
import com.pelnefen.sandbox.download.events.LetoApkDownloadProgressEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A small view floating over an activity that shows the progress of the running APK game download;
 * hidden until a download reports progress.
 */
public class DownloadFloatView extends BaseDownloadFloat {
    private final ProgressBar progressBar;
    private final TextView progressText;

    public DownloadFloatView(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress is read as a percentage: an event with progress 45 fills 45 of 100 steps and
        // the label reads 45%.
        progressBar.setMax(100);
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.leto_game_detail_process_button_progressbar_style));
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressText = new TextView(context);
        progressText.setTextColor(0xFF333333);
        // Added after the bar, so the label draws over it.
        addView(progressText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Stays GONE until the first progress event, so an idle overlay takes no layout space.
        setVisibility(GONE);
    }

    public static BaseDownloadFloat showFloat(Activity activity) {
        // Defaults are flush left, 120dp from the top and 72 by 28dp, each converted to pixels for
        // this activity's density.
        return showFloat(activity, 0, DensityUtil.dip2px(activity, 120), DensityUtil.dip2px(activity, 72), DensityUtil.dip2px(activity, 28));
    }

    public static BaseDownloadFloat showFloat(Activity activity, int offsetX, int offsetY, int viewWidth, int viewHeight) {
        DownloadFloatView view = new DownloadFloatView(activity);
        // Margins on FrameLayout params place the view at offsetX, offsetY from the decor view's
        // top-left corner.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        lp.leftMargin = offsetX;
        lp.topMargin = offsetY;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, lp);
        return view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids registering twice, which EventBus rejects with an exception, if the
        // view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgress(LetoApkDownloadProgressEvent event) {
        setVisibility(VISIBLE);
        progressBar.setProgress(event.progress);
        progressText.setText(event.progress + "%");
    }
}
