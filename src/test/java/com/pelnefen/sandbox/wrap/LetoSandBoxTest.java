/*
 * Checks that starting the sandbox in the test process counts as the main process and calls
 * onLetoSandboxReady once. A second test builds a fresh LetoAppManager, waits for its init, and
 * checks that installing the tiny APK calls its update listener once and puts the app at the end
 * of its list.
 */
package com.pelnefen.sandbox.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelnefen.sandbox.SandboxTestSupport;
import com.pelnefen.sandbox.engine.listener.IInitializeListener;
import com.pelnefen.sandbox.sdk.LetoApk;
import com.pelnefen.sandbox.wrap.model.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LetoSandBoxTest {

    @Test
    public void initRunsInTheMainProcessAndReportsReady() {
        final AtomicInteger ready = new AtomicInteger();
        SandboxTestSupport.start(new IInitializeListener() {
            @Override
            public void onAppProcessStarted() {
            }

            @Override
            public void onAppProcessReady(String packageName) {
            }

            @Override
            public void onLetoSandboxReady() {
                // Only this callback is counted; the test expects exactly one call.
                ready.incrementAndGet();
            }
        });
        assertTrue(LetoSandBox.isMainProcess());
        assertEquals(1, ready.get());
    }

    @Test
    public void appManagerListsAnInstalledAppAndTellsItsListener() throws Exception {
        Context context = SandboxTestSupport.start(null);
        // Clears the static singleton, so init builds a new manager instead of returning an
        // earlier one.
        LetoAppManager.mInstance = null;
        LetoAppManager manager = LetoAppManager.init(context);
        // Polls at most 100 times, sleeping 20 ms and running the main looper each time, so about
        // two seconds, because init needs both real time and main-looper tasks.
        for (int i = 0; i < 100 && !manager.isInitSuccess(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(manager.isInitSuccess());
        final AtomicInteger updates = new AtomicInteger();
        manager.addUpdateListener(updates::incrementAndGet);

        LetoApk.installPackage(context, SandboxTestSupport.tinyApk(context).getPath(), null);

        // One install gives exactly one update.
        assertEquals(1, updates.get());
        // The newly installed app is expected as the last entry of the list.
        AppData data = manager.getAppList().get(manager.getAppList().size() - 1);
        assertEquals(SandboxTestSupport.TINY_PKG, data.getPkgName());
        assertEquals("Tiny Game", data.getName());
        assertEquals("1.2.3", data.getVersionName());
        assertEquals(7, data.getVersionCode());
    }
}
