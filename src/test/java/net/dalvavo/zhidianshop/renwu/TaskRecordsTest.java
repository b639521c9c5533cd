/*
 * Checks the points and contribution log screens as their rows are laid out, pull-to-refresh on
 * the points log with its error paths, and the task wall's web page and file chooser. Records are
 * created straight through the API with a distinct key per call, with nextDay between them. The
 * screens are then opened from the profile tab or refreshed. rows lays the window out at a fixed
 * size and joins each visible row's texts, so assertions compare what the user would read, newest
 * first.
 */
package net.dalvavo.zhidianshop.renwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.user.GxianzhiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StartApp;

public class TaskRecordsTest extends TaskTestBase {

    /** The rows' texts as the screen lays them out. */
    private static List<String> rows(Activity a, int list) {
        // The window is measured and laid out at 480 by 800 so the RecyclerView creates its child
        // views; without a layout pass there may be no children to read.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        RecyclerView rv = a.findViewById(list);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so rows below the 800-pixel height would not appear in
        // the result.
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(String.join(" ", StartApp.visibleTexts(rv.getChildAt(i), new ArrayList<>())));
        return rows;
    }

    /** A finger pulls the list down and lets go. */
    private void pull(SwipeRefreshLayout refresh) throws Exception {
        // All four events share one timestamp and x of 240; only y changes: down at 100, moves to
        // 200 and 600, up at 600, a 500-pixel drag.
        long t = SystemClock.uptimeMillis();
        for (int[] m : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 240, m[1], 0));
        }
        // isRefreshing being true after the release shows the drag passed the layout's trigger
        // distance.
        assertTrue(refresh.isRefreshing());
        // The spinner's settle animation, run by the phone's renderer, hands the pull on to the screen's listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // settle waits for the refresh request and its handling before the spinner state is
        // checked.
        settle();
    }

    /**
     * Each call records one daily task for the user on the server's current day.
     */
    private void dailyTask(String key) throws Exception {
        answer(api.UserAddDailyTask(key, LON, LAT));
    }

    @Test
    public void pointsLogOnTwoDaysWithPullToRefresh() throws Exception {
        IntegralInfoActivity log = fromProfile(R.id.my_jifen_btn, IntegralInfoActivity.class);
        // With no records the list shows a single placeholder row.
        assertEquals(Arrays.asList("暂无数据"), rows(log, R.id.jifen_info_recyclerview));
        dailyTask("k1");
        nextDay();
        dailyTask("k2");
        pull(log.findViewById(R.id.integral_down_refresh));
        // Two daily tasks on consecutive days give two +10 rows, newest first.
        assertEquals(Arrays.asList("每日任务奖励 2026-12-02 09:00:00 +10", "每日任务奖励 2026-12-01 09:00:00 +10"), rows(log, R.id.jifen_info_recyclerview));
        // After a successful refresh the spinner must be stopped.
        assertFalse(((SwipeRefreshLayout) log.findViewById(R.id.integral_down_refresh)).isRefreshing());
    }

    @Test
    public void refreshErrorStopsTheSpinner() throws Exception {
        IntegralInfoActivity log = fromProfile(R.id.my_jifen_btn, IntegralInfoActivity.class);
        api.login(PHONE, "secret1").execute(); // logged in on another phone: this one's token is no longer accepted
        SwipeRefreshLayout refresh = log.findViewById(R.id.integral_down_refresh);
        pull(refresh);
        // The rejected token gets its own message, and the spinner still stops.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
        // A 502 from the gateway must also be reported and must stop the spinner.
        server.gatewayError = 502;
        pull(refresh);
        assertEquals("系统错误稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void contributionLogOnTwoDays() throws Exception {
        // The contribution screen is opened twice, once empty and once after two reading records,
        // and each opening loads the list afresh.
        assertEquals(Arrays.asList("暂无数据"), rows(fromProfile(R.id.my_gongxianzhi_btn, GxianzhiActivity.class), R.id.gxz_log_recyclerview));
        answer(api.addCreditLog("k1", LON, LAT));
        nextDay();
        answer(api.addCreditLog("k2", LON, LAT));
        // Each reading record shows as +1, newest first.
        assertEquals(Arrays.asList("阅读任务奖励 2026-12-02 09:00:00 +1", "阅读任务奖励 2026-12-01 09:00:00 +1"),
                rows(fromProfile(R.id.my_gongxianzhi_btn, GxianzhiActivity.class), R.id.gxz_log_recyclerview));
    }

    @Test
    public void contributionLogBehindAGatewayErrorPage() throws Exception {
        server.gatewayError = 502;
        // The screen is built directly, and settle lets its first load fail before the toast is
        // read.
        Robolectric.buildActivity(GxianzhiActivity.class).setup();
        settle();
        assertEquals("网络连接失败稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void taskWallLoadsThePageAndTakesAChosenFile() throws Exception {
        RenwuActivity renwu = fromProfile(R.id.my_renwu, RenwuActivity.class);
        renwu.findViewById(R.id.renwu_renwuqiang).performClick();
        settle();
        TaskWallActivity wall = next(renwu, TaskWallActivity.class);
        // The device identifier is taken the same way the page URL needs it, so the expected URL
        // can include it.
        String device = DeviceIdentifier.getOAID(app);
        WebView web = wall.findViewById(R.id.task_wall_webview);
        // The URL carries the user's phone as mediumUid and the device identifier as deviceInfo.
        assertEquals("https://prod.rrhn.com/#/?appKey=YOUR_APP_KEY&mediumUid=" + PHONE + "&device=android&deviceInfo=" + device,
                shadowOf(web).getLastLoadedUrl());
        // A one-slot array lets the lambda below store the chosen URIs.
        Uri[][] chosen = new Uri[1][];
        // The test calls the chooser callback directly, as the WebView would, with null file
        // chooser params.
        wall.mOpenFileWebChromeClient.onShowFileChooser(web, uris -> chosen[0] = uris, null);
        ShadowActivity.IntentForResult request = shadowOf(wall).getNextStartedActivityForResult();
        // The chooser is started for result with request code 1, and the reply is delivered
        // against that request's intent.
        assertEquals(1, request.requestCode);
        File photo = new File(wall.getCacheDir(), "photo.png");
        // A file URI is fed back as the picked file; the file itself is never created.
        shadowOf(wall).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The URI handed to the callback must be the one the picker returned.
        assertEquals(Uri.fromFile(photo), chosen[0][0]);
    }
}
