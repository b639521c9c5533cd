/*
 * Drives the od banner view inside Robolectric against a local stub ad server. loadAd fetches a
 * slot's banner and puts its title in titleView, and each click starts ODWebViewActivity with the
 * landing url. The first test shows that repeated clicks open the page every time, but the
 * /event/click hit and the listener's onClick come once per impression, and reloading gives a
 * fresh impId. The second shows that two slots load independently and that a slot the server has
 * no banner for reaches onNo.
 */
package com.od;

import android.app.Activity;
import android.content.Intent;

import com.od.banner.ODBannerView;
import com.od.banner.ODWebViewActivity;
import com.od.util.ODListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ad.AdServer;

import static com.mob.adpush.AdPushTest.settle;
import static com.mob.adpush.AdPushTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The od banner: the server's banner becomes the view's data; a click opens the page, reported once per impression. */
@RunWith(RobolectricTestRunner.class)
public class ODBannerTest {
    @Test
    public void bannerShowsAndReportsOneClickPerImpression() throws Exception {
        AdServer server = AdServer.start();
        // Clearing the stub server's recorded hits makes the click counts below start from this
        // test's own requests.
        server.reset();
        final List<String> calls = new CopyOnWriteArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ODBannerView banner = new ODBannerView(activity, new ODListener() {
            public void onClick() { calls.add("click"); }
            public void onNo(int code, String message) { calls.add("no " + code); }
        });
        activity.setContentView(banner);
        banner.loadAd("slot1");
        // loadAd returns before the banner arrives, so the test waits until the title is filled.
        waitFor(() -> banner.titleView.getText().length() > 0);
        assertEquals("智店精选", banner.titleView.getText().toString());

        banner.performClick();
        banner.performClick();
        // Both clicks started an activity. Each is taken off the started queue in order and must
        // carry the same landing url.
        for (int i = 0; i < 2; i++) {
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(ODWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://tracker.example/landing/od", page.getStringExtra("url"));
        }
        waitFor(() -> server.hits("/event/click").size() == 1);
        // The pause after the first report gives a duplicate report time to show up before exactly
        // one is counted.
        settle(300);
        assertEquals(1, server.hits("/event/click").size());
        assertEquals(1, calls.size());

        banner.loadAd("slot1"); // a new impression
        String first = server.hits("/event/click").get(0).get("impId");
        // The reload finishes asynchronously, so clicks repeat until a second report arrives,
        // which marks the new impression.
        waitFor(() -> banner.performClick() && server.hits("/event/click").size() == 2);
        settle(300);
        assertEquals(2, calls.size());
        assertNotEquals(first, server.hits("/event/click").get(1).get("impId"));
    }

    @Test
    public void eachSlotShowsItsOwnBannerAndASlotWithNoneCallsOnNo() throws Exception {
        AdServer.start();
        final List<String> calls = new CopyOnWriteArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ODListener listener = new ODListener() {
            public void onClick() { calls.add("click"); }
            public void onNo(int code, String message) { calls.add("no " + code); }
        };
        // Both views share one listener, so calls collects the outcomes of both slots.
        ODBannerView second = new ODBannerView(activity, listener), unknown = new ODBannerView(activity, listener);
        second.loadAd("slot2");
        unknown.loadAd("slot9");
        // Both loads run at once. The wait ends when slot2's title is set and the unknown slot has
        // called back.
        waitFor(() -> second.titleView.getText().length() > 0 && !calls.isEmpty());
        assertEquals("今日特价", second.titleView.getText().toString());
        assertEquals(1, calls.size());
        assertEquals("no 0", calls.get(0)); // the server's code for no banner
        assertEquals("", unknown.titleView.getText().toString());
    }
}
