/*
 * Builds the in-app icon ad view from the adpush_in_app_icon layout, or returns null after
 * reporting 70001 if InAppAdManager cannot load its bitmaps. The image and close button each carry
 * the root view as their tag, and the root carries the ad tag. IconClickListener follows that
 * chain to route clicks. Attaching the view to a window reports exposure and calls onShow, and
 * detaching it calls onDissmiss.
 */
package com.mob.adpush.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mob.MobSDK;
import com.mob.adpush.AdListener;
import com.mob.adpush.model.AdInfo;
import com.mob.adpush.report.AdReporter;
import com.mob.adpush.report.ErrorLogger;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;

public class IconViewFactory {
    public static View createIconView(final AdInfo adInfo, final AdListener listener) {
        Context context = MobSDK.getContext();
        View iconView = LayoutInflater.from(context).inflate(ResHelper.getLayoutRes(context, "adpush_in_app_icon"), null,
                false);    

        ImageView imageView = iconView.findViewById(ResHelper.getIdRes(context, "adpush_ivImg"));
        ImageView closeButton = iconView.findViewById(ResHelper.getIdRes(context, "adpush_ivClose"));
        // 保存根视图
        imageView.setTag(iconView);
        closeButton.setTag(iconView);
        iconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        iconView.setTag(adInfo.adTag);
        ArrayList<Bitmap> bitmaps = InAppAdManager.getInstance().loadBitmaps(adInfo);
        if (bitmaps == null) {
            // 上报错误
            AdReporter.getInstance().reportShowError(adInfo, 70001);
            return null;
        }
        // Only the first loaded bitmap is displayed.
        imageView.setImageBitmap(bitmaps.get(0));

        IconClickListener clickListener = new IconClickListener(adInfo, listener);
        imageView.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        // 根据是否可以人为关闭，设置此按钮是否占位
        if (adInfo.closeable == 0) {
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        iconView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                try {
                    // Exposure is reported only if the root is visible at the moment of
                    // attachment, so a view attached while hidden reports nothing then.
                    if (v.getVisibility() == View.VISIBLE) {
                        if (listener != null) {
                            listener.onShow((String) v.getTag());
                        }
                        // 上报曝光
                        AdReporter.getInstance().reportEvent(adInfo.exposureInfo,adInfo);
                    }
                } catch (Throwable t) {
                    ErrorLogger.getInstance().e("onViewAttachedToWindow:" + t.getMessage());
                }

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                try {
                    if (listener != null) {
                        listener.onDissmiss((String) v.getTag());
                    }
                } catch (Throwable t) {
                    ErrorLogger.getInstance().e("onViewDetachedFromWindow:" + t.getMessage());
                }

            }
        });

        return iconView;
    }

    /**
     * One instance serves both the image and the close button, which it tells apart by view id.
     */
    private static class IconClickListener implements View.OnClickListener {
        private final AdInfo adModel;
        private final AdListener listener;

        public IconClickListener(AdInfo adModel, AdListener listener) {
            this.adModel = adModel;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            try {
                View target = (View) v.getTag();
                String adTag = (String) target.getTag();
                if (v.getId() == ResHelper.getIdRes(v.getContext(), "adpush_ivImg")) {
                    // A click with neither a deep link nor a landing URL is logged and ignored. No
                    // click is reported and the listener is not told.
                    if (TextUtils.isEmpty(adModel.deepLink) && TextUtils.isEmpty(adModel.landingUrl)) {
                        ErrorLogger.getInstance().e("dl & ll are null");
                        return;
                    }

                    // 上报点击
                    AdReporter.getInstance().handleClick(adModel);
                    if (listener != null) {
                        listener.onClick(adTag);
                    }
                } else if (v.getId() == ResHelper.getIdRes(v.getContext(), "adpush_ivClose")) {
                    if (listener != null) {
                        listener.onDissmiss(adTag);
                    }
                    // GONE hides the root and frees its space but leaves it attached, so the
                    // detach callback does not fire here.
                    target.setVisibility(View.GONE);
                }
            } catch (Throwable t) {
                ErrorLogger.getInstance().e("onClick:" + t.getMessage());
            }
        }


    }

}
