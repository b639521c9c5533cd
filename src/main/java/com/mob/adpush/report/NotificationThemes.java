/*
 * Guesses whether notifications use a dark theme. It builds an empty notification, inflates its
 * content layout and reads a text color from it. The color comes from the android title view when
 * present, otherwise from a breadth-first search of the layout. isDarkTheme then measures its RGB
 * distance from black. Errors while reading the color yield black, which counts as light. An error
 * inside isSimilarColor makes it report not-similar, which isDarkTheme turns into dark.
 */
package com.mob.adpush.report;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mob.MobSDK;

import java.util.LinkedList;

public class NotificationThemes {
    /**
     * 通知文字颜色与黑色不相近时视为深色主题
     */
    public static boolean isDarkTheme(String notificationChannelId) {
        try {
            int notificationTextColor = getNotificationTextColor(MobSDK.getContext(), notificationChannelId);
            // Example: white text is about 441.7 from black, above 180, so the theme is dark. Grey
            // (60,60,60) is about 103.9 away and counts as light.
            return !isSimilarColor(Color.BLACK, notificationTextColor);
        } catch (Throwable throwable) {
            Logger.getInstance().logError("isDarkNotificationTheme:MobPush get notification theme failed, error:" + throwable);
        }
        return false;
    }

    private static int getNotificationTextColor(Context context, String notificationChannelId) {
        try {
            Notification.Builder builder;
            // Android O and later need the builder that takes a channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(context, notificationChannelId);
            } else {
                builder = new Notification.Builder(context);
            }
            Notification notification = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            }
            // Below JELLY_BEAN, notification stays null, so this line throws and the method
            // returns black. Otherwise it uses the built contentView, or asks the builder to
            // create one; only the layout id is needed.
            int layoutId = (notification.contentView != null ? notification.contentView : builder.createContentView()).getLayoutId();
            ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
            int titleId = android.R.id.title;
            if (root.findViewById(titleId) != null) {
                return ((TextView) root.findViewById(titleId)).getCurrentTextColor();
            } else {
                // 逐层遍历子视图，取最后一个非白色TextView的颜色
                return findFirstTextColor(root);
            }
        } catch (Throwable t) {
            Logger.getInstance().logError(t.getMessage());
        }
        return Color.BLACK;
    }

    private static boolean isSimilarColor(int baseColor, int color) {
        // Alpha is forced to opaque so the comparison looks only at RGB.
        baseColor = baseColor | 0xff000000;
        color = color | 0xff000000;
        double simpleValue;
        try {
            simpleValue = Math.sqrt(
                    (Color.red(baseColor) - Color.red(color)) * (Color.red(baseColor) - Color.red(color)) +
                            (Color.green(baseColor) - Color.green(color)) * (Color.green(baseColor) - Color.green(color)) +
                            (Color.blue(baseColor) - Color.blue(color)) * (Color.blue(baseColor) - Color.blue(color))
            );
        } catch (Throwable e) {
            ErrorLogger.getInstance().e("isSimilarColor Error:" + e.getMessage());
            return false;
        }
        double threshold = 180;
        return simpleValue < threshold;
    }

    /**
     * Walks view groups level by level from the root and overwrites textColor at each non-white
     * TextView it meets. The result is therefore the last such color in that order, or 0 when
     * there is none. isSimilarColor treats 0 as opaque black, so that case reads as light.
     */
    private static int findFirstTextColor(ViewGroup root) {
        LinkedList<ViewGroup> list = new LinkedList<>();
        int textColor = 0;
        list.add(root);
        while (list.size() > 0) {
            ViewGroup parentViewGroup = list.getFirst();
            for (int i = 0; i < parentViewGroup.getChildCount(); i++) {
                if (parentViewGroup.getChildAt(i) instanceof ViewGroup) {
                    list.add((ViewGroup) parentViewGroup.getChildAt(i));
                } else if (parentViewGroup.getChildAt(i) instanceof TextView) {
                    if (((TextView) parentViewGroup.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                        textColor = ((TextView) parentViewGroup.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            list.remove(parentViewGroup);
        }
        return textColor;
    }
}
