/*
 * Singleton that turns an AdInfo and its preloaded bitmaps into a system notification. show loads
 * the bitmaps through the inherited loadBitmaps and then posts to UIHandler. On that message
 * showNotification gets a Builder from createBuilder and a style- and manufacturer-specific layout
 * from createRemoteViews. buildNotification then attaches the open and dismiss broadcast
 * PendingIntents, and the result is posted only if the app may show notifications. Each failing
 * stage reports its own show error code to AdReporter, and success reports exposure. The
 * manufacturer, channel and dark-theme text flag are fixed once, in the private constructor.
 */
package com.mob.adpush.view;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.mob.MobSDK;
import com.mob.adpush.AdListener;
import com.mob.adpush.impl.AdPushManager;
import com.mob.adpush.model.AdInfo;
import com.mob.adpush.report.AdReporter;
import com.mob.adpush.report.DeviceInfo;
import com.mob.adpush.report.ErrorLogger;
import com.mob.adpush.report.Logger;
import com.mob.adpush.report.NotificationThemes;
import com.mob.adpush.view2.ImageLoader;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 通知信息生成实例
 */
public class AdNotification extends ImageLoader {
    private static AdNotification instance;
    /**
     * Formats the hour:minute stamp that createRemoteViews writes into style 3 and 5 layouts, e.g.
     * "14:05". SimpleDateFormat is not thread-safe.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private NotificationManager notificationManager;
    /**
     * Stays null below API 26. createBuilder then falls back to the Builder constructor that takes
     * no channel.
     */
    private NotificationChannel channel = null;
    private String manufacturer;
    /**
     * Set by the constructor only below API 29, and stays false if the theme check throws. When
     * true, createRemoteViews paints the title, content, app name and time text white.
     */
    private static boolean inverseTextColor = false;

    /**
     * Pre-incremented before each notify, so the first ad gets id 1. Every later ad gets a new id,
     * which keeps earlier notifications from being replaced.
     */
    private int notifyId;

    /**
     * Synchronized lazy creation, so all callers share one instance and therefore one notifyId
     * counter.
     */
    public static synchronized AdNotification getInstance() {
        if (instance == null) {
            instance = new AdNotification();
        }
        return instance;
    }

    /**
     * The steps run in order inside one try. If an early step throws, the error is logged and
     * later fields stay unset. For example, a null manufacturer makes every equalsIgnoreCase check
     * false, which selects the generic layouts.
     */
    private AdNotification() {
        String emuiVersion;
        try {
            notificationManager = (NotificationManager) MobSDK.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //创建Android8.0新增的notification channel对象
                channel = new NotificationChannel("通知", "通知", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);  //设置提示灯
                channel.setLightColor(Color.RED); //设置提示灯颜色
                channel.enableVibration(true);    //设置震动
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    inverseTextColor = NotificationThemes.isDarkTheme("通知");
                } catch (Throwable throwable) {
                    inverseTextColor = false;
                }
            }
            emuiVersion = DeviceInfo.getRomVersion();
            manufacturer = DeviceInfo.getInstance().getManufacturer();
            // Keeps only the text before the first dot, e.g. "10.1.0" becomes "10". A null ROM
            // version throws here and is caught below, after manufacturer has already been set.
            if (emuiVersion.contains(".")) {
                emuiVersion = emuiVersion.substring(0, emuiVersion.indexOf("."));
            }

            if (TextUtils.isEmpty(emuiVersion)) {
                return;
            }
        } catch (Throwable t) {
            Logger.getInstance().error("AdNotification:" + t.getMessage());
            return;
        }
        try {
            Integer.parseInt(emuiVersion);
        } catch (Throwable t) {
        }
    }

    /**
     * Registers the channel on every call on API 26 and above. The platform accepts registering an
     * existing id again. Returns a Builder with the ticker, small icon, auto-cancel, current time,
     * high priority and a zero accent color. Content and intents are added later by
     * buildNotification.
     */
    public Notification.Builder createBuilder(final AdInfo adInfo) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel != null) {

            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(MobSDK.getContext(), "通知");
        } else {
            builder = new Notification.Builder(MobSDK.getContext());
        }
        builder.setTicker(adInfo.title);
        builder.setSmallIcon(DeviceInfo.getInstance().getSmallIcon());
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 设置优先级为高
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置通知栏应用图标的背景色
            builder.setColor(0);
        }
        return builder;
    }

    /**
     * 展示通知广告
     */
    public void show(final AdInfo adInfo) {
        // A null list means image loading failed. Code 60001 is reported and nothing is posted to
        // the UI handler.
        ArrayList<Bitmap> bitmaps = loadBitmaps(adInfo);
        if (bitmaps == null) {
            Logger.getInstance().info("通知广告图片加载失败");
            // 图片加载失败，上报错误
            AdReporter.getInstance().reportShowError(adInfo, 60001);
            return;
        }

        // Exceptions in the callback are only logged, so any show error codes after this point
        // come only from showNotification itself.
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {

                    showNotification(AdNotification.this,adInfo, bitmaps);
                    Logger.getInstance().info("noti ad add show");
                } catch (Throwable throwable) {
                    Logger.getInstance().info("noti ad add show error :" + throwable.getMessage());
                }
                return false;
            }
        });
    }

    /**
     * Static and given the instance explicitly so the UI-thread callback can call it. There are
     * three outcomes: a null layout reports 60002, disabled notifications report 60003, and
     * otherwise the notification is posted with exposure reported and onAdExposure called.
     */
    static void showNotification(AdNotification adNotification,final AdInfo adInfo, ArrayList<Bitmap> bitmaps) {
        Notification.Builder builder = adNotification.createBuilder(adInfo);
        RemoteViews remoteView = adNotification.createRemoteViews(adInfo, bitmaps);
        if (remoteView != null) {
            Notification notification = adNotification.buildNotification(MobSDK.getContext(),builder, remoteView, adInfo,null);
            // Starts true, so if the permission check throws, the notification is still posted.
            boolean isNotifyEnabled = true;
            try{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // API 24 and above ask NotificationManager directly. Older releases go through
                    // the reflective app-ops check.
                    isNotifyEnabled =adNotification.notificationManager.areNotificationsEnabled();  //如果应用通知被关闭，则返回false
                }else{
                    isNotifyEnabled =adNotification.isNotificationEnabled(MobSDK.getContext());
                }
            } catch (Throwable t) {
                ErrorLogger.getInstance().e("noti" + ":" + t.getMessage());
            }
            if (isNotifyEnabled) {
                adNotification.notificationManager.notify(++adNotification.notifyId, notification);
                AdReporter.getInstance().reportEvent(adInfo.exposureInfo,adInfo);
                if (AdPushManager.getInstance().callbacks() != null){
                    AdPushManager.getInstance().callbacks().onAdExposure();
                }
            } else {
                AdReporter.getInstance().reportShowError(adInfo, 60003);
            }
        } else {
            Logger.getInstance().info("create system notification error, because remoteView is null");
            // 通知创建失败错误上报
            AdReporter.getInstance().reportShowError(adInfo, 60002);
        }
    }

    /**
     * On API 24 and above the same RemoteViews becomes both the collapsed and the expanded
     * content, while older releases only get setContent. showNotification passes a null listener,
     * which is then carried as the "adListener" extra.
     */
    public Notification buildNotification(Context context, Notification.Builder builder, RemoteViews remoteViews,
                                          final AdInfo adInfo, AdListener adListener) {
        if (remoteViews != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(remoteViews);
                builder.setCustomBigContentView(remoteViews);
            } else {
                builder.setContent(remoteViews);
            }
        }

        // One bundle carries the AdInfo for both intents, under the "msg" key that
        // AdClickBroadcastReceiver reads back.
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg", adInfo);
        Intent intent = new Intent("com.mob.adpush.intent.NOTIFICATION_OPENED");
        intent.putExtras(bundle);
        intent.putExtra("adListener", adListener);
        // setPackage limits delivery to the host app's own receiver.
        intent.setPackage(MobSDK.getContext().getPackageName());
        // Each PendingIntent gets a fresh request code from nextSeed. Without it, ads with the
        // same action would resolve to one PendingIntent and share extras.
        builder.setContentIntent(PendingIntent.getBroadcast(context, AdReporter.getInstance().nextSeed(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // 通知被移除
        Intent dismissIntent = new Intent("com.mob.adpush.intent.NOTIFICATION_DISMISS");
        dismissIntent.putExtras(bundle);
        dismissIntent.putExtra("adListener", adListener);
        dismissIntent.setPackage(MobSDK.getContext().getPackageName());
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, AdReporter.getInstance().nextSeed(),
                dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        // Assigns the expanded view directly on API 16 and above as well. On API 24 and above this
        // repeats setCustomBigContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = remoteViews;
        }

        // On OPPO the flags are replaced, not OR-ed. Any flags build() set, other than ongoing and
        // auto-cancel, are dropped.
        if ("oppo".equalsIgnoreCase(manufacturer)) {
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        }


        int hour, minute;
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // True only during the minute 00:00, because minute >= 0 && minute <= 0 allows only 0. For
        // example, at 00:00 sound, vibration and lights are cleared, while at 00:01 or 23:59 the
        // defaults stay.
        boolean isNight = (hour == 0 && minute >= 0 && minute <= 0);
        // 晚间不打扰
        if (isNight) {
            notification.defaults = 0;
            notification.sound = null;
            notification.vibrate = null;
            notification.ledOffMS = 0; //灭的时间
            notification.ledOnMS = 0; //亮的时间
            notification.ledARGB = 0; //灯光颜色
        }
        return notification;
    }

    /**
     * 获取通知权限状态
     */
    private boolean isNotificationEnabled(Context context) {
        boolean isOpened = true;
        try {
            DeviceHelper deviceHelper = DeviceHelper.getInstance(context);
            Object appOps = deviceHelper.getSystemServiceSafe("appops");
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = deviceHelper.getPackageName();
            int uid = appInfo.uid;
            String appOpsClass = ReflectHelper.importClass("android.app.AppOpsManager");
            int value = (Integer) ReflectHelper.getStaticField(appOpsClass, "OP_POST_NOTIFICATION");
            int result = (Integer) ReflectHelper.invokeInstanceMethod(appOps, "checkOpNoThrow", value, uid, pkg);
            isOpened = result == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable t) {
            Logger.getInstance().error("isNotificationEnable:" + t.getMessage());
        }

        return isOpened;
    }

    /**
     * Picks the layout from the style and manufacturer. Styles 2, 4 and 5 use a no-padding variant
     * on meizu and xiaomi. Styles 3 and 6 have their own layouts for xiaomi, huawei, vivo and
     * oppo, a no-padding one for meizu and a generic fallback. Any other style leaves layoutId at
     * 0, so null is returned and showNotification reports 60002.
     */
    public RemoteViews createRemoteViews(AdInfo adInfo, ArrayList<Bitmap> bitmaps) {
        Context applicationContext = MobSDK.getContext();
        int layoutId = 0;
        switch (adInfo.style) {
            case 2:
                if ("meizu".equalsIgnoreCase(manufacturer) || "xiaomi".equalsIgnoreCase(manufacturer)) {
                    layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_notify_base_card_no_padding");
                } else {
                    layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_notify_base_card");
                }

                break;

            case 5:
                if ("meizu".equalsIgnoreCase(manufacturer) || "xiaomi".equalsIgnoreCase(manufacturer)) {
                    layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_notify_card_no_padding");
                } else {
                    layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_notify_card");
                }
                break;

            case 3:
                if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                    layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_xiaomi_notify_nativ");
                } else if ("huawei".equalsIgnoreCase(manufacturer)) {
                    layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_huawei_notify_nativ");
                } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                    layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_vivo_notify_nativ");
                } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                    layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_oppo_notify_nativ");
                } else {
                    if ("meizu".equalsIgnoreCase(manufacturer)) {
                        layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_notify_nativ_no_padding");
                    } else {
                        layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_notify_nativ");
                    }
                }

                break;

            case 4:
                if ("meizu".equalsIgnoreCase(manufacturer) || "xiaomi".equalsIgnoreCase(manufacturer)) {
                    layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_notify_banner_no_padding");
                } else {
                    layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_notify_banner");
                }

                break;
            case 6:
                if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                    layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_xiaomi_notify_pure");
                } else if ("huawei".equalsIgnoreCase(manufacturer)) {
                    layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_huawei_notify_pure");
                } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                    layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_vivo_notify_pure");
                } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                    layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_oppo_notify_pure");
                } else {
                    if ("meizu".equalsIgnoreCase(manufacturer)) {
                        layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_notify_pure_no_padding");
                    } else {
                        layoutId = ResHelper.getLayoutRes(applicationContext, "adpush_notify_pure");
                    }

                }
                break;
            default:
                break;
        }
        if (layoutId <= 0) {
            Logger.getInstance().info("noti ad layout < 0");
            return null;
        }
        RemoteViews remoteViews = new RemoteViews(applicationContext.getPackageName(), layoutId);
        remoteViews.setTextViewText(ResHelper.getIdRes(applicationContext, "adpush_tvTitle"), adInfo.title);
        remoteViews.setTextViewText(ResHelper.getIdRes(applicationContext, "adpush_tvContent"), adInfo.content);
        // The main image is shown only when imageUrl is set and at least one bitmap loaded, and it
        // always uses bitmaps[0].
        if (!TextUtils.isEmpty(adInfo.imageUrl) && !bitmaps.isEmpty()) {
            remoteViews.setInt(ResHelper.getIdRes(applicationContext, "adpush_ivImg"), "setVisibility", View.VISIBLE);
            remoteViews.setImageViewBitmap(ResHelper.getIdRes(applicationContext, "adpush_ivImg"), bitmaps.get(0));
        }
        // The icon takes bitmaps[1] when two or more loaded. With a single bitmap, that one image
        // fills both the image view and the icon.
        if (!TextUtils.isEmpty(adInfo.iconUrl)) {
            remoteViews.setInt(ResHelper.getIdRes(applicationContext, "adpush_ivIcon"), "setVisibility", View.VISIBLE);
            if (bitmaps.size() > 1) {
                remoteViews.setImageViewBitmap(ResHelper.getIdRes(applicationContext, "adpush_ivIcon"), bitmaps.get(1));
            } else {
                //如果只有一张图时，同时显示
                remoteViews.setImageViewBitmap(ResHelper.getIdRes(applicationContext, "adpush_ivIcon"), bitmaps.get(0));
            }

        }

        // Styles 3 and 5 show the app name unless adType is 2 or the name is empty, and they
        // always stamp the current time.
        if (adInfo.style == 3 || adInfo.style == 5) {
            if (adInfo.adType != 2) {
                if (!TextUtils.isEmpty(adInfo.appName)) {
                    remoteViews.setInt(ResHelper.getIdRes(applicationContext, "adpush_tvAppName"), "setVisibility", View.VISIBLE);
                    remoteViews.setTextViewText(ResHelper.getIdRes(applicationContext, "adpush_tvAppName"), adInfo.appName);
                }
            }
            remoteViews.setTextViewText(ResHelper.getIdRes(applicationContext, "adpush_tvTime"), timeFormat.format(new Date(System.currentTimeMillis())));
        }

        //设置文字为白色
        if (inverseTextColor) {
            remoteViews.setTextColor(ResHelper.getIdRes(applicationContext, "adpush_tvTitle"), Color.WHITE);
            remoteViews.setTextColor(ResHelper.getIdRes(applicationContext, "adpush_tvContent"), Color.WHITE);
            remoteViews.setTextColor(ResHelper.getIdRes(applicationContext, "adpush_tvAppName"), Color.WHITE);
            remoteViews.setTextColor(ResHelper.getIdRes(applicationContext, "adpush_tvTime"), Color.WHITE);
        }

        return remoteViews;
    }

}
