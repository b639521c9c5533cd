/*
 * Exercises the sandbox's manifest components in a Robolectric application whose pid is faked as
 * 77. The service and host providers answer an acquire call with the engine's app binder and pid.
 * Each guest-slot provider passes a client binder and vuid to the fork manager and returns the
 * manager's binder. The pending activity and service start the guest intent they carry, under the
 * user they carry. The file provider serves files shared or monitored through the engine, notifies
 * observers only for monitored names, and hands enc_ files through a pipe unchanged while refusing
 * escaping or missing paths.
 */
package com.pelnefen.sandbox.app.foundation;

import static com.pelnefen.sandbox.SandboxTestSupport.TINY_PKG;
import static com.pelnefen.sandbox.SandboxTestSupport.TWO_PKG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.pelnefen.sandbox.SandboxTestSupport;
import com.pelnefen.sandbox.app.AppForkManager;
import com.pelnefen.sandbox.container.ProcessUtils;
import com.pelnefen.sandbox.engine.LSBEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The providers and stub components the manifest registers for the sandbox, and file sharing. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    private static final String FILES = "content://net.dalvavo.zhidianshop.lsb.FileProvider/files/";
    private Context context;
    private ContentResolver resolver;
    private LSBEngine engine;

    @Before
    public void setUp() {
        // Both kinds of provider reply must echo this faked pid, which the tests check as 77.
        ShadowProcess.setPid(77);
        context = SandboxTestSupport.start(null);
        resolver = context.getContentResolver();
        engine = LSBEngine.get();
    }

    private String read(Uri uri) throws Exception {
        try (InputStream in = resolver.openInputStream(uri); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole stream one token. An empty stream gives "" instead
            // of throwing.
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    @Test
    public void providersAnswerWithTheEngineBinderAndPid() {
        for (String name : new String[]{"ServiceProvider", "HostProvider"}) {
            Uri uri = Uri.parse("content://net.dalvavo.zhidianshop.lsb." + name);
            Bundle reply = resolver.call(uri, "__LSB_acquire_service", null, null);
            // assertSame requires the reply to carry the very binder registered as "app".
            assertSame(ProcessUtils.getService("app"), reply.getBinder("__LSB_binder"));
            assertEquals(77, reply.getInt("__LSB_engine_pid"));
            // An unknown method name gets null rather than an empty bundle.
            assertNull(resolver.call(uri, "__LSB_other", null, null));
        }
    }

    @Test
    public void guestSlotsHandTheClientToTheForkManager() {
        for (int slot : new int[]{0, 99}) {
            IBinder client = new Binder();
            Bundle given = new Bundle();
            given.putBinder("__LSB_binder", client);
            // The vuid is 10000 plus the slot, for example 10099 for slot 99, so each round can be
            // told apart.
            given.putInt("__LSB_vuid", 10000 + slot);
            Bundle reply = resolver.call(Uri.parse("content://net.dalvavo.zhidianshop.lsb_app_" + slot), "__LSB_fork_client", null, given);

            assertSame(AppForkManager.get().asBinder(), reply.getBinder("__LSB_app"));
            assertEquals(77, reply.getInt("__LSB_pid"));
            // The fork manager holds a single client and vuid, so they are checked inside the loop
            // before the next slot overwrites them.
            assertSame(client, ReflectionHelpers.getField(AppForkManager.get(), "client"));
            assertEquals(10000 + slot, (int) ReflectionHelpers.getField(AppForkManager.get(), "vuid"));
        }
        assertNull(resolver.call(Uri.parse("content://net.dalvavo.zhidianshop.lsb_app_1"), "__LSB_other", null, new Bundle()));
    }

    @Test
    public void pendingComponentsHandOnTheGuestIntent() throws Exception {
        SandboxTestSupport.installBoth(context);
        // The stub carries the guest's launch intent for user 3 and the user id as separate
        // extras.
        Intent activityStub = new Intent().putExtra("__LSB_intent", engine.getLaunchIntent(TWO_PKG, 3)).putExtra("__LSB_uid", 3);
        // The stub finishes itself once created, having handed the intent on.
        assertTrue(Robolectric.buildActivity(FoundationPendingActivity.class, activityStub).create().get().isFinishing());
        Intent serviceStub = new Intent().putExtra("__LSB_intent", new Intent().setClassName(TINY_PKG, TINY_PKG + ".Sync")).putExtra("__LSB_uid", 5);
        // The service's hand-off is driven through startCommand, not through create alone.
        Robolectric.buildService(FoundationPendingService.class, serviceStub).create().startCommand(0, 1);
        // With a user id but no guest intent, nothing is started for user 4, as the last check
        // shows.
        Robolectric.buildActivity(FoundationPendingActivity.class, new Intent().putExtra("__LSB_uid", 4)).create();

        assertTrue(engine.isAppRunning(TWO_PKG, 3));
        assertTrue(engine.isAppRunning(TINY_PKG, 5));
        assertFalse(engine.isAppRunning(TWO_PKG, 4) || engine.isAppRunning(TINY_PKG, 4));
    }

    @Test
    public void sharedFilesReadBackThroughTheProvider() throws Exception {
        engine.shareFile("1001782", "MGC_APPID");
        engine.shareFile("昵称: 小明", "profile.txt");

        // Shared content is stored under the provider's cache path rather than files and is read
        // back by name.
        assertEquals("content://net.dalvavo.zhidianshop.lsb.FileProvider/cache/MGC_APPID", engine.getSharedFile("MGC_APPID").toString());
        assertEquals("1001782", read(engine.getSharedFile("MGC_APPID")));
        assertEquals("昵称: 小明", read(engine.getSharedFile("profile.txt")));
    }

    @Test
    public void fileObserversHearChangesOfMonitoredFiles() throws Exception {
        final List<String> heard = new ArrayList<>();
        engine.addFileObserver((name, content) -> heard.add(name + "=" + new String(content, java.nio.charset.StandardCharsets.UTF_8)));
        engine.monitorFile("save.json");
        engine.monitorFile("rank.json");
        for (String name : new String[]{"save.json", "rank.json", "other.json"}) {
            Uri uri = Uri.parse(FILES + name);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                out.write(("{\"" + name + "\":1}").getBytes("UTF-8"));
            }
            resolver.notifyChange(uri, null);
        }
        // Observer callbacks are delivered through the main looper, so it is drained before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();

        // other.json was written but never monitored, so only the two monitored names are heard,
        // in write order.
        assertEquals("[save.json={\"save.json\":1}, rank.json={\"rank.json\":1}]", heard.toString());
    }

    @Test
    public void encryptedFilesAreServedUnchangedWithoutADecrypter() throws Exception {
        // The file is written straight into filesDir, bypassing the provider. Its enc_ name is
        // then served through a pipe feeder thread.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "enc_level.txt"))) {
            out.write("level=7".getBytes("UTF-8"));
        }
        try (InputStream in = resolver.openInputStream(Uri.parse(FILES + "enc_level.txt"))) {
            // Robolectric's pipe is a file: read once the provider's feeder has written it
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof LSBFileProvider.PipeFeederThread) {
                    t.join(2000);
                }
            }
            // next() reads the first whitespace-free token, which here is the whole content.
            assertEquals("level=7", new Scanner(in, "UTF-8").next());
        }
        try {
            // The encoded ../ segments would climb out of the files dir, and the provider refuses
            // them with FileNotFoundException.
            read(Uri.parse(FILES + "..%2F..%2F..%2Fenc_level.txt"));
            fail();
        } catch (FileNotFoundException expected) {
        }
        try {
            // A missing enc_ file is refused the same way rather than returning an empty stream.
            read(Uri.parse(FILES + "enc_missing.txt"));
            fail();
        } catch (FileNotFoundException expected) {
        }
    }
}
