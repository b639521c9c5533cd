/*
 * Floating icon ad anchored to a side or corner of an Activity. create stores the bitmap in a
 * static field before constructing, and createAdView later reads it from there, sizing the image
 * to at most a quarter of the shorter screen side. showAd maps ad.position to an anchor, picks
 * enter and exit animations from enterStyle and exitStyle, and may start an auto-close timer.
 * onShown plays the enter animation and reports exposure; dismiss plays the exit animation,
 * removes the dialog and, ten seconds later, asks AdPushManager to show ads that were cached while
 * this one was open. Clicks on the close button close the ad and notify callbacks, and clicks on
 * the image hand the ad to AdReporter.handleClick.
 */
package com.mob.adpush.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mob.MobSDK;
import com.mob.adpush.R;
import com.mob.adpush.config.AdCallbacks;
import com.mob.adpush.config.AdCallbacks.AdBounds;
import com.mob.adpush.config.AdCallbacks.AdLayoutConfig;
import com.mob.adpush.impl.AdPushManager;
import com.mob.adpush.model.AdInfo;
import com.mob.adpush.report.AdReporter;
import com.mob.adpush.report.AnchorPosition;
import com.mob.adpush.report.ErrorLogger;
import com.mob.adpush.report.Logger;
import com.mob.adpush.report.ScreenUtils;
import com.mob.adpush.view2.AdView;
import com.mob.tools.utils.ResHelper;

/**
 * 应用内浮层广告
 */
public class InAppIconAd extends AdView {
    private final AdInfo ad;
    /**
     * Set only in showAd; onShown and dismiss read it without a null check, so showAd must have
     * run before either is called.
     */
    private AnimationPair animations;
    /**
     * Static, so every instance shares it and each create call overwrites the bitmap the next view
     * creation uses.
     */
    private static Bitmap iconBitmap;

    private InAppIconAd(Activity activity,AdInfo ad, AdBounds bounds) {
        super(activity,ad, bounds);
        this.ad = ad;
    }

    public static InAppIconAd create(Activity activity,Bitmap bitmap,AdInfo ad, AdBounds bounds) {
        iconBitmap = bitmap;
        return new InAppIconAd(activity,ad,bounds);
    }

    @Override
    public void showAd(Activity activity,AdInfo ad, AdBounds bounds) {
        super.showAd(activity,ad, bounds);
        // Position values outside 1 to 6 keep the DEFAULT anchor and, below, get no animations.
        AnchorPosition anchorPosition = AnchorPosition.DEFAULT;
        int position = ad.position;
        switch (position) {
            case 1:
                anchorPosition = AnchorPosition.BOTTOM_RIGHT;
                break;
            case 2:
                anchorPosition = AnchorPosition.CENTER_RIGHT;
                break;
            case 3:
                anchorPosition = AnchorPosition.TOP_RIGHT;
                break;
            case 4:
                anchorPosition = AnchorPosition.BOTTOM_LEFT;
                break;
            case 5:
                anchorPosition = AnchorPosition.CENTER_LEFT;
                break;
            case 6:
                anchorPosition = AnchorPosition.TOP_LEFT;
                break;
            default:
                break;
        }
        // adDialog is inherited from AdView; when it is null the anchor is simply not applied.
        if (adDialog != null) {
            adDialog.setPosition(anchorPosition);
        }
        //设置动画
        AnimationPair animations = new AnimationPair();
        Animation enter = null;
        Animation exit = null;
        // Right-side positions 1 to 3 use the right-edge slide animations and left-side positions
        // 4 to 6 the left-edge ones, while the gradient animations are shared. Example: position
        // 1, enterStyle 2, exitStyle 1 loads enter_right and exit_right. Pairs not listed, such as
        // enterStyle 1 with exitStyle 0 or any unknown value, leave both null, so the ad appears
        // and disappears without animation.
        if (position == 1) {//右下
            int enterStyle = ad.enterStyle;
            if (enterStyle == 2 && ad.exitStyle == 1) {//邻边进邻边出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_right);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_right);
            } else if (enterStyle == 2 && ad.exitStyle == 2) {//邻边进渐变出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_right);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            } else if (enterStyle == 2 && ad.exitStyle == 0) {//邻边进
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_right);
            } else if (enterStyle == 3 && ad.exitStyle == 1) {//渐变进邻边出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_right);
            } else if (enterStyle == 3 && ad.exitStyle == 2) {//渐变进渐变出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            } else if (enterStyle == 3 && ad.exitStyle == 0) {//渐变进
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
            } else if (enterStyle == 1 && ad.exitStyle == 1) {//直接出现，邻边出
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_right);
            } else if (enterStyle == 1 && ad.exitStyle == 2) {//直接出现，渐变出
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            }
        } else if (position == 2) {//右中
            int enterStyle = ad.enterStyle;
            if (enterStyle == 2 && ad.exitStyle == 1) {//邻边进邻边出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_right);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_right);
            } else if (enterStyle == 2 && ad.exitStyle == 2) {//邻边进渐变出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_right);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            } else if (enterStyle == 2 && ad.exitStyle == 0) {//邻边进
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_right);
            } else if (enterStyle == 3 && ad.exitStyle == 1) {//渐变进邻边出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_right);
            } else if (enterStyle == 3 && ad.exitStyle == 2) {//渐变进渐变出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            } else if (enterStyle == 3 && ad.exitStyle == 0) {//渐变进
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
            } else if (enterStyle == 1 && ad.exitStyle == 1) {//直接出现，邻边出
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_right);
            } else if (enterStyle == 1 && ad.exitStyle == 2) {//直接出现，渐变出
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            }
        } else if (position == 3) {//右上
            int enterStyle = ad.enterStyle;
            if (enterStyle == 2 && ad.exitStyle == 1) {//邻边进邻边出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_right);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_right);
            } else if (enterStyle == 2 && ad.exitStyle == 2) {//邻边进渐变出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_right);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            } else if (enterStyle == 2 && ad.exitStyle == 0) {//邻边进
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_right);
            } else if (enterStyle == 3 && ad.exitStyle == 1) {//渐变进邻边出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_right);
            } else if (enterStyle == 3 && ad.exitStyle == 2) {//渐变进渐变出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            } else if (enterStyle == 3 && ad.exitStyle == 0) {//渐变进
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
            } else if (enterStyle == 1 && ad.exitStyle == 1) {//直接出现，邻边出
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_right);
            } else if (enterStyle == 1 && ad.exitStyle == 2) {//直接出现，渐变出
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            }
        } else if (position == 4) {//左下
            int enterStyle = ad.enterStyle;
            if (enterStyle == 2 && ad.exitStyle == 1) {//邻边进邻边出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_left);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_left);
            } else if (enterStyle == 2 && ad.exitStyle == 2) {//邻边进渐变出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_left);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            } else if (enterStyle == 2 && ad.exitStyle == 0) {//邻边进
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_left);
            } else if (enterStyle == 3 && ad.exitStyle == 1) {//渐变进邻边出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_left);
            } else if (enterStyle == 3 && ad.exitStyle == 2) {//渐变进渐变出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            } else if (enterStyle == 3 && ad.exitStyle == 0) {//渐变进
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
            } else if (enterStyle == 1 && ad.exitStyle == 1) {//直接出现，邻边出
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_left);
            } else if (enterStyle == 1 && ad.exitStyle == 2) {//直接出现，渐变出
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            }
        } else if (position == 5) {//左中
            int enterStyle = ad.enterStyle;
            if (enterStyle == 2 && ad.exitStyle == 1) {//邻边进邻边出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_left);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_left);
            } else if (enterStyle == 2 && ad.exitStyle == 2) {//邻边进渐变出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_left);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            } else if (enterStyle == 2 && ad.exitStyle == 0) {//邻边进
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_left);
            } else if (enterStyle == 3 && ad.exitStyle == 1) {//渐变进邻边出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_left);
            } else if (enterStyle == 3 && ad.exitStyle == 2) {//渐变进渐变出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            } else if (enterStyle == 3 && ad.exitStyle == 0) {//渐变进
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
            } else if (enterStyle == 1 && ad.exitStyle == 1) {//直接出现，邻边出
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_left);
            } else if (enterStyle == 1 && ad.exitStyle == 2) {//直接出现，渐变出
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            }
        } else if (position == 6) {//左上
            int enterStyle = ad.enterStyle;
            if (enterStyle == 2 && ad.exitStyle == 1) {//邻边进邻边出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_left);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_left);
            } else if (enterStyle == 2 && ad.exitStyle == 2) {//邻边进渐变出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_left);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            } else if (enterStyle == 2 && ad.exitStyle == 0) {//邻边进
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_left);
            } else if (enterStyle == 3 && ad.exitStyle == 1) {//渐变进邻边出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_left);
            } else if (enterStyle == 3 && ad.exitStyle == 2) {//渐变进渐变出
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            } else if (enterStyle == 3 && ad.exitStyle == 0) {//渐变进
                enter = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_enter_gradient);
            } else if (enterStyle == 1 && ad.exitStyle == 1) {//直接出现，邻边出
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_left);
            } else if (enterStyle == 1 && ad.exitStyle == 2) {//直接出现，渐变出
                exit = AnimationUtils.loadAnimation(activity, R.anim.adpush_dialog_exit_gradient);
            }
        }
        animations.enterAnimation = enter;
        animations.exitAnimation = exit;
        this.animations = animations;
        // Auto-close needs both the flag set to 1 and a positive duration. The seconds are
        // multiplied by 1000L so the product is a long; for example 5 gives a 5000 ms countdown.
        if (ad.autoClose == 1 && ad.autoCloseSeconds > 0) {
            // Only onFinish matters; the one-second ticks do nothing. The timer is not cancelled
            // when the ad closes earlier, and the isDialogShowing check guards its late finish.
            new CountDownTimer(ad.autoCloseSeconds * 1000L, 1000L) {
                @Override
                public void onTick(long l) {}

                @Override
                public void onFinish() {
                    if (isDialogShowing()) {
                        dismiss();
                    }
                }

            }.start();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // View ids are looked up by resource name on each click, because one listener serves
            // both the close button and the image.
            if (view.getId() == ResHelper.getIdRes(view.getContext(), "adpush_ivClose")) {
                this.dismiss();
                // onAdClose is sent only for the close button, not for auto-close or for a click
                // on the image.
                if (AdPushManager.getInstance().callbacks() != null) {
                    AdPushManager.getInstance().callbacks().onAdClose();
                }
            } else if (view.getId() == ResHelper.getIdRes(view.getContext(), "adpush_ivImg")) {
                // With neither a deep link nor a landing link, the click is only logged and the ad
                // stays open.
                if (TextUtils.isEmpty(ad.deepLink) && TextUtils.isEmpty(ad.landingUrl)) {
                    ErrorLogger.getInstance().error("dl & ll are null");
                    return;
                }
                // The ad is closed before the click is handled, and dismiss also schedules the
                // cached-ad check.
                dismiss();
                AdReporter.getInstance().handleClick(ad);
            }
        } catch (Throwable th) {
            // Errors from lookup, dismiss or click handling are logged and not rethrown.
            ErrorLogger.getInstance().error(th);
        }
    }

    public void onShown(Activity activity) {
        if (adDialog != null) {
            adDialog.onShown(activity);
        }
        // Reads the field filled by showAd; a null enter animation means the ad just appears.
        Animation enterAnimation = animations.enterAnimation;
        if (enterAnimation != null) {
            adDialog.startAnimation(enterAnimation);
        }
        //打点
        AdReporter.getInstance().reportEvent(ad.exposureInfo, ad);
        if (AdPushManager.getInstance().callbacks() != null) {
            AdPushManager.getInstance().callbacks().onAdExposure();
        }
    }

    public void dismiss() {
        if (adDialog != null) {
            // The exit animation is started right before the dialog is dismissed and hidden on the
            // lines below.
            Animation exitAnimation = animations.exitAnimation;
            if (exitAnimation != null) {
                adDialog.startAnimation(exitAnimation);
            }
        }
        if (adDialog != null) {
            adDialog.dismiss();
            adDialog.setVisibility(View.INVISIBLE);
        }
        // Nulling adDialog means a second dismiss skips the animation and dismissal but still
        // schedules another cached-ad check.
        adDialog = null;
        showNextCachedAdLater();
    }

    /**
     * 延迟发送action
     */
    private void showNextCachedAdLater() {
        // Runs on the main looper ten seconds after dismissal; failures in the cached-ad check are
        // only logged.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AdPushManager.getInstance().dealUnShownMsgInApp();
                } catch (Throwable e) {
                    Logger.getInstance().error("dismiss:" + e.getMessage());
                }
            }
        }, 10*1000L);
    }

    @Override
    protected void setupCloseButton(View view, AdInfo ad) {
        super.setupCloseButton(view, ad);
        try {
            // AdCallbacks.icon is a static layout config; when it is null only the superclass
            // setup applies.
            AdLayoutConfig layoutConfig = AdCallbacks.icon;
            if (layoutConfig != null) {
                ImageView ivClose = view.findViewById(ResHelper.getIdRes(MobSDK.getContext(), "adpush_ivClose"));
                ImageView ivImg = view.findViewById(ResHelper.getIdRes(MobSDK.getContext(), "adpush_ivImg"));
                int topMargin = layoutConfig.topMargin;
                int rightMargin = layoutConfig.rightMargin;
                // The cast expects the close button to sit in a FrameLayout; if it does not, the
                // ClassCastException is caught and logged below.
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) ivClose.getLayoutParams();
                // A negative margin keeps the layout's default, while zero is applied and removes
                // the margin.
                if (topMargin >= 0)
                    frameLayoutParams.topMargin = topMargin;

                if(rightMargin >= 0)
                    frameLayoutParams.rightMargin = rightMargin;
                ViewGroup.LayoutParams imageLayoutParams = ivImg.getLayoutParams();
                // Only positive width and height override the image size; zero or negative keeps
                // the square size from createAdView.
                if (layoutConfig.width > 0)
                    imageLayoutParams.width = layoutConfig.width;


                if (layoutConfig.height > 0)
                    imageLayoutParams.height = layoutConfig.height;
                ivImg.setLayoutParams(imageLayoutParams);
            }
        } catch (Throwable th) {
            ErrorLogger.getInstance().error(th);
        }
    }

    @Override
    public View createAdView(Activity context,AdInfo ad, AdBounds bounds) {
        // inflate 布局
        int layoutRes = ResHelper.getLayoutRes(context, "adpush_in_app_icon");
        View root = LayoutInflater.from(context).inflate(layoutRes, null, false);
        ImageView imageView = root.findViewById(ResHelper.getIdRes(context, "adpush_ivImg"));
        ImageView ivClose = root.findViewById(ResHelper.getIdRes(context, "adpush_ivClose"));


        // Wrap-content lets the root take the size of the image and close button.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int maxLen;
        if (bounds != null) {
            // Example: on a 1080 by 2340 screen the quarter limit is 270; with bounds from (0, 0)
            // to (200, 600) the shorter side is 200, so maxLen is 200.
            int dialogLen = Math.min(bounds.right - bounds.left, bounds.bottom - bounds.top);// 配置区域的较短边
            maxLen = Math.min(Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)) / 4, dialogLen);

        } else {
            // Without bounds only the screen limit applies, so on a 1080-wide portrait screen the
            // icon is 270 square.
            maxLen = Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)) / 4;
        }

        // The image is made square; setupCloseButton may later replace the width or height with
        // configured values.
        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
        imageLayoutParams.height = maxLen;
        imageLayoutParams.width = maxLen;
        imageView.setLayoutParams(imageLayoutParams);
        imageView.setImageBitmap(iconBitmap);
        // This object handles both the image and close-button clicks, and onClick tells them apart
        // by view id.
        imageView.setOnClickListener(this);

        ivClose.setOnClickListener(this);

        // Called last, so configured margins and sizes override the defaults set above.
        setupCloseButton(root, ad);
        return root;
    }

    /**
     * Holds the two animations picked in showAd; either may be null, meaning no animation for that
     * phase.
     */
    private static class AnimationPair {
        Animation enterAnimation;
        Animation exitAnimation;
    }
}
