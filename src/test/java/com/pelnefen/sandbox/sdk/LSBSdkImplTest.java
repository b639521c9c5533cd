/*
 * Registers sign-in and pay listeners on the LSBSdkImpl singleton and records what they hear in a
 * list. The first test puts a host handler on a Robolectric activity, signs in, then pays twice,
 * first with the static paid flag off and then with it on. The second checks that a listener that
 * throws on one success notice still gets the next one. tearDown clears the paid flag, because it
 * is static and outlives each test.
 */
package com.pelnefen.sandbox.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.pelnefen.sandbox.SandboxTestSupport;
import com.pelnefen.sandbox.sdk.lsb.ILSBPayRemoteListener;
import com.pelnefen.sandbox.sdk.lsb.ILSBSignInRemoteListener;
import com.pelnefen.sandbox.sdk.lsb.LSBOrderInfo;
import com.pelnefen.sandbox.sdk.lsb.LSBUserInfo;
import com.pelnefen.sandbox.wrap.HostSdkRequestHandler;
import com.pelnefen.sandbox.wrap.LetoSandBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A guest's sign-in and pay requests reach the host handler, and its answers reach the guest. */
@RunWith(RobolectricTestRunner.class)
public class LSBSdkImplTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private LSBUserInfo user;

    @After
    public void tearDown() {
        HostSdkRequestHandler.setPaid(false);
    }

    private static LSBOrderInfo order(String cpOrderId) {
        LSBOrderInfo order = new LSBOrderInfo();
        order.setCpOrderId(cpOrderId);
        order.setProductPrice(6f);
        return order;
    }

    @Test
    public void guestSignsInAndPaysThroughTheHostHandler() {
        SandboxTestSupport.start(null);
        // The host handler must be in place before the guest's requests, since the answers come
        // from it.
        LetoSandBox.addLSBSdkRequestHandler(Robolectric.buildActivity(Activity.class).setup().get());
        LSBSdkImpl sdk = LSBSdkImpl.getInstance();
        sdk.addLSBSignInListener(new ILSBSignInRemoteListener.Stub() {
            @Override
            public void onLSBSignInSuccess(LSBUserInfo userInfo) {
                user = userInfo;
            }

            @Override
            public void onLSBSignInCancelled() {
                events.add("cancelled");
            }

            @Override
            public void onLSBSignInFailed(String reason) {
                events.add("sign-in failed");
            }
        });
        sdk.addLSBPayListener(new ILSBPayRemoteListener.Stub() {
            @Override
            public void onLSBPaySuccess(String cpOrderId, String huoOrderId) {
                // The suffix "huo" is added only when the host's order id differs from the guest's
                // cp order id.
                events.add("paid " + cpOrderId + " " + (huoOrderId.equals(cpOrderId) ? "" : "huo"));
            }

            @Override
            public void onLSBPayCancelled(String cpOrderId) {
                events.add("pay cancelled " + cpOrderId);
            }

            @Override
            public void onLSBPayFailed(String cpOrderId, String reason) {
                events.add("not paid " + cpOrderId);
            }
        });

        sdk.startLSBSignIn("guest");
        // The paid flag is still false, so this order is expected to fail as "not paid cp-1".
        sdk.startLSBPay("guest", order("cp-1"));
        HostSdkRequestHandler.setPaid(true);
        // After setPaid(true), the same request with cp-2 is expected to succeed.
        sdk.startLSBPay("guest", order("cp-2"));

        // These checks run right after the calls, with no idling of the looper, so the answers
        // must arrive during the calls themselves.
        assertNotNull(user.getMemId());
        assertNotNull(user.getUserToken());
        // Neither cancel nor a sign-in failure shows up, and the two pay results keep their order.
        assertEquals("[not paid cp-1, paid cp-2 huo]", events.toString());
    }

    @Test
    public void aListenerThatThrowsDoesNotStopLaterNotices() {
        LSBSdkImpl sdk = LSBSdkImpl.getInstance();
        sdk.addLSBPayListener(new ILSBPayRemoteListener.Stub() {
            @Override
            public void onLSBPaySuccess(String cpOrderId, String huoOrderId) {
                events.add("paid " + cpOrderId);
                // Only the cp-3 notice throws; cp-4 goes through the same listener without error.
                if (cpOrderId.equals("cp-3")) throw new IllegalArgumentException("guest failed");
            }

            @Override
            public void onLSBPayCancelled(String cpOrderId) {
            }

            @Override
            public void onLSBPayFailed(String cpOrderId, String reason) {
            }
        });
        // Whether the exception reaches this caller or not, the catch lets the test go on to the
        // second notice.
        try {
            sdk.notifyHuoPaySuccess("cp-3", "huo-3");
        } catch (IllegalArgumentException expected) {
        }
        sdk.notifyHuoPaySuccess("cp-4", "huo-4");

        assertEquals("[paid cp-3, paid cp-4]", events.toString());
    }
}
