/*
 * Robolectric tests that start the ad push SDK as the app does and check its requests against the
 * AdServer started in setUp. They cover starting only after the policy grant, notifications and
 * in-app ads arriving from pushes, exposure, click and close reports, the switches that hold ads
 * back, and failed reports saved for the next start. setUp resets the SDK's static singletons and
 * shared flags by reflection so each test starts fresh, and waitFor pumps the main looper while
 * polling because the SDK works on its own threads. Listener callbacks are recorded as strings in
 * calls, and server hits are read as maps of request parameters.
 */
package com.mob.adpush;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.mob.MobSDK;
import com.mob.adpush.config.AdCallbacks;
import com.mob.adpush.impl.AdPushManager;
import com.mob.adpush.report.AdReporter;
import com.mob.adpush.report.NotificationThemes;
import com.mob.adpush.view.AdClickBroadcastReceiver;
import com.mob.adpush.view.AdNotification;
import com.mob.adpush.view.InAppAdManager;
import com.mob.commons.ADPUSH;
import com.mob.commons.authorize.DeviceAuthorizer;
import com.mob.tools.utils.ResHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ad.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad push SDK's jobs, driven as the app drives them, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdPushTest {
    AdServer server;
    Application app;
    /**
     * SDK callbacks add to this list from other threads while the test thread reads it, hence a
     * copy-on-write list.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // the SDK's singletons outlive a test in Robolectric's sandbox: each test starts from a fresh SDK
        for (Class<?> c : new Class<?>[] {AdPushManager.class, AdNotification.class, InAppAdManager.class}) setStatic(c, "instance", null);
        ((List<?>) getStatic(AdReporter.class, "pendingLogs")).clear();
        // Shared callback state goes back to the values every test expects: notifications enabled
        // and no in-app delay.
        AdCallbacks.innerAdState.set(-1);
        AdCallbacks.notificationEnabled.set(true);
        AdCallbacks.delayNotificationInApp = false;
    }

    /** What MyApplication.onCreate does. */
    void startApp(boolean grant) {
        // The grant flag decides whether the SDK starts. The listener records each callback by
        // name.
        MobSDK.submitPolicyGrantResult(grant, null);
        AdPush.setMobAdListener(new MobAdListener() {
            public void onAdClick() { calls.add("click"); }
            public void onAdExposure() { calls.add("exposure"); }
            public void onAdClose() { calls.add("close"); }
        });
    }

    /**
     * Grants, waits for the init request, and returns the device id that the tests use as the push
     * target.
     */
    String started() throws Exception {
        startApp(true);
        waitFor(() -> !server.hits("/a_p/init").isEmpty());
        return DeviceAuthorizer.authorize(new ADPUSH());
    }

    @Test
    public void startsAfterTheGrantOnly() throws Exception {
        // The SDK already holds the application context before any start.
        assertSame(app, MobSDK.getContext());
        startApp(false);
        // Gives a start that should not happen 800 ms to show up before checking that nothing was
        // sent or registered.
        settle(800);
        assertTrue(server.hits("/a_p/init").isEmpty());
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());

        String duid = started();
        Map<String, String> init = server.hits("/a_p/init").get(0);
        assertEquals(duid, init.get("duid"));
        // The init request carries the same device id that DeviceAuthorizer returns.
        assertEquals("107", init.get("logType"));
        // Starting registers the receiver that handles ad clicks.
        assertTrue(shadowOf(app).getRegisteredReceivers().get(0).getBroadcastReceiver() instanceof AdClickBroadcastReceiver);
    }

    @Test
    public void pushedAdBecomesNotificationThatOpensAndCloses() throws Exception {
        server.push(started(), "p_noti");
        Notification n = waitForNotification();
        assertEquals(ResHelper.getLayoutRes(app, "adpush_notify_nativ"), n.contentView.getLayoutId());
        // Showing the notification sends one exposure event, 102, and calls the listener. The
        // arrival is a 103 event.
        waitFor(() -> calls.contains("exposure") && events("102", "w_noti") == 1);
        assertEquals(1, events("103", "w_noti")); // the arrival

        // Tapping the notification adds a second 103 event and opens the ad's landing page with
        // ACTION_VIEW.
        n.contentIntent.send();
        waitFor(() -> calls.contains("click") && events("103", "w_noti") == 2);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://bid.dsp.example/landing/noti", page.getDataString());

        // The delete intent, as when the notification is swiped away, reaches the listener as
        // close.
        n.deleteIntent.send();
        waitFor(() -> calls.contains("close"));
    }

    @Test
    public void getAdDeliversIconInAppAndNotificationAdsUnderTheirIds() throws Exception {
        started();
        final Object[] got = new Object[3];
        // The unknown id is requested alongside three known ones. Each known ad is delivered to
        // its own callback, keyed by its id.
        AdPush.getAd(new String[] {"p_unknown", "p_icon", "p_inner", "p_noti"}, new AdCallback() {
            public void onIconAd(Map<String, View> ads) { got[0] = ads.get("p_icon"); }
            public void onInnerNotification(Map<String, View> ads) { got[1] = ads.get("p_inner"); }
            public void onSystemNotification(Map<String, Notification> ads) { got[2] = ads.get("p_noti"); }
        }, new AdListener());
        waitFor(() -> got[0] != null && got[1] != null && got[2] != null);
        assertNotNull(((View) got[0]).findViewById(ResHelper.getIdRes(app, "adpush_ivImg")));
        assertEquals("积分翻倍", text((View) got[1], "adpush_tvTitle"));
        assertEquals(ResHelper.getLayoutRes(app, "adpush_notify_nativ"), ((Notification) got[2]).contentView.getLayoutId());
        assertEquals("108", server.hits("/a_p/getAdv").get(0).get("logType"));
        // The unknown id yields an empty item, which is reported to errorMsg as a parsing error.
        waitFor(() -> !server.hits("/a_p/errorMsg").isEmpty()); // the unknown id's empty item
        assertEquals("Parsing error", server.hits("/a_p/errorMsg").get(0).get("errorMsg"));
    }

    @Test
    public void iconAndInAppAdsShowOverActivityAndClose() throws Exception {
        String duid = started();
        // The activity exists before the pushes, so the ads attach to it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.push(duid, "p_icon");
        server.push(duid, "p_inner");
        waitFor(() -> shown(InAppAdManager.getInstance().getIconAd()) && shown(InAppAdManager.getInstance().getInnerAd()));
        View icon = (View) InAppAdManager.getInstance().getIconAd().adDialog;
        View inner = (View) InAppAdManager.getInstance().getInnerAd().adDialog;
        // The icon ad is added straight into the activity's content view.
        assertSame(activity.findViewById(android.R.id.content), icon.getParent());
        assertEquals("积分翻倍", text(inner, "adpush_tvTitle"));
        waitFor(() -> events("102", "w_icon") == 1 && events("102", "w_inner") == 1);
        // One exposure per ad: two ads give two callbacks.
        assertEquals(2, count("exposure"));

        // Each close button detaches its view and fires close, so two clicks give two closes.
        icon.findViewById(ResHelper.getIdRes(app, "adpush_ivClose")).performClick();
        inner.findViewById(ResHelper.getIdRes(app, "adpush_ivClose")).performClick();
        assertNull(icon.getParent());
        assertNull(inner.getParent());
        assertEquals(2, count("close"));
    }

    /**
     * A separate class, so the second activity is a different activity type.
     */
    public static class OtherActivity extends Activity {}

    @Test
    public void adsCloseWithTheActivityThatShowsThem() throws Exception {
        String duid = started();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        server.push(duid, "p_icon");
        server.push(duid, "p_inner");
        InAppAdManager ads = InAppAdManager.getInstance();
        waitFor(() -> shown(ads.getIconAd()) && shown(ads.getInnerAd()));
        // the same ads come again over another activity while they show: they wait in the cache
        Activity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        // The same ad objects, read from the private ad field, are offered again over the other
        // activity while they still show.
        ads.showIconAd(other, ReflectionHelpers.getField(ads.getIconAd(), "ad"), "p_icon", null);
        ads.showInnerAd(other, ReflectionHelpers.getField(ads.getInnerAd(), "ad"), "p_inner");
        settle(300);
        // Destroying the first activity leaves no icon or in-app ad current, even though both were
        // offered again over the other activity.
        first.destroy();
        assertNull(ads.getIconAd());
        assertNull(ads.getInnerAd());
    }

    @Test
    public void clickWithoutAdInfoStillCounts() throws Exception {
        started();
        // A click with null ad info still reaches the listener exactly once.
        AdReporter.getInstance().handleClick(null);
        assertEquals(1, count("click"));
    }

    @Test
    public void notificationThemeTurnsDarkInNightMode() throws Exception {
        started();
        assertFalse(NotificationThemes.isDarkTheme("通知"));
        // Adding the night qualifier switches the configuration, and isDarkTheme follows it.
        RuntimeEnvironment.setQualifiers("+night");
        assertTrue(NotificationThemes.isDarkTheme("通知"));
    }

    @Test
    public void switchesHoldAdsBackAndReleaseThem() throws Exception {
        String duid = started();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // With the switch closed, both pushed ads go to the cache (two cacheAd requests) instead
        // of showing.
        AdPush.setAdBt(AdBtState.CLOSE);
        server.push(duid, "p_noti");
        server.push(duid, "p_icon");
        waitFor(() -> server.hits("/a_p/cacheAd").size() == 2);
        // The pause gives a wrongly shown ad time to appear before the check that none did.
        settle(300);
        assertTrue(notifications().isEmpty());
        assertNull(InAppAdManager.getInstance().getIconAd());

        // Opening the switch releases both cached ads: the notification posts and the icon shows.
        AdPush.setAdBt(AdBtState.OPEN);
        waitForNotification();
        waitFor(() -> shown(InAppAdManager.getInstance().getIconAd()));

        // While disabled on foreground, the next notification push arrives, bringing arrival
        // events to two, but posts nothing while the activity is in front. Stopping the activity
        // lets it post, making two notifications.
        AdPush.disableADPushOnForeground(true);
        server.push(duid, "p_noti");
        waitFor(() -> events("103", "w_noti") == 2);
        settle(500);
        assertEquals(1, notifications().size());
        activity.pause().stop(); // the app goes to the background
        waitFor(() -> notifications().size() == 2);
    }

    @Test
    public void failedReportIsSavedAndSentAtNextStart() throws Exception {
        String duid = started();
        // The server now fails event reports, so the exposure report fails.
        server.failEvents = true;
        server.push(duid, "p_noti");
        waitForNotification();
        // The failed exposure is retried once, giving two 102 hits.
        waitFor(() -> events("102", "w_noti") == 2); // the exposure and its retry failed
        // Going to the background writes the failed entries to cacheDir/mob.log, one Base64 line
        // per entry; two lines are expected.
        Robolectric.buildActivity(Activity.class).setup().pause().stop(); // to the background: the log is written
        File log = new File(app.getCacheDir(), "mob.log");
        waitFor(() -> log.exists() && new String(java.nio.file.Files.readAllBytes(log.toPath())).split("\n").length == 2);
        // Appends an entry dated eight days back, in the same Base64-per-line form.
        try (FileWriter w = new FileWriter(log, true)) { // and an entry older than seven days
            String old = "{\"appKey\":\"\",\"workId\":\"old\",\"errorMsg\":\"x\",\"logType\":\"102\",\"time\":\""
                    + (System.currentTimeMillis() - 8 * 86400000L) + "\"}";
            w.write(Base64.encodeToString(old.getBytes("UTF-8"), Base64.NO_WRAP) + "\n");
        }

        server.reset();
        // Clearing only AdPushManager's instance makes the next startApp act as a fresh start in
        // the same process.
        setStatic(AdPushManager.class, "instance", null); // the next start of the app
        startApp(true);
        // At the next start the saved entries go to errorMsg and the log file is deleted.
        waitFor(() -> server.hits("/a_p/errorMsg").size() >= 2 && !log.exists());
        settle(300);
        List<Map<String, String>> sent = server.hits("/a_p/errorMsg");
        // Exactly two are sent, both for w_noti, so the eight-day-old entry is dropped.
        assertEquals(2, sent.size());
        for (Map<String, String> e : sent) assertEquals("w_noti", e.get("wokId"));
        // The arrival report failed first and is sent first.
        assertEquals("103", sent.get(0).get("logType")); // the arrival report failed first
    }

    /**
     * Counts the event requests that match both log_type and work.
     */
    int events(String logType, String workId) {
        int n = 0;
        for (Map<String, String> e : server.hits("/a_p/event")) {
            if (logType.equals(e.get("log_type")) && workId.equals(e.get("work"))) n++;
        }
        return n;
    }

    int count(String call) {
        int n = 0;
        for (String c : calls) if (c.equals(call)) n++;
        return n;
    }

    /**
     * True only when the ad exists and its dialog is showing.
     */
    static boolean shown(com.mob.adpush.view2.AdView ad) {
        return ad != null && ad.isDialogShowing();
    }

    String text(View root, String id) {
        return ((android.widget.TextView) root.findViewById(ResHelper.getIdRes(app, id))).getText().toString();
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    Notification waitForNotification() throws Exception {
        waitFor(() -> !notifications().isEmpty());
        return notifications().get(0);
    }

    /** Runs the main looper until the condition holds (the SDK works on its own threads), for up to 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks the condition first. While it is false, the main looper is idled, the 10 s
        // deadline is checked, and the loop sleeps 20 ms before trying again.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    /**
     * Uses waitFor instead of a plain sleep, so main-thread work keeps running during the pause.
     */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Reads a private static field, e.g. AdReporter's pendingLogs list.
     */
    static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Writes a private static field; setUp uses it to set the SDK singletons to null.
     */
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
