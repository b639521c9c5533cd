/*
 * Exercises LSBEngine's public jobs with both test APKs installed for user 0. The jobs covered are
 * imported-app marks, per-user installs, sizes and data clearing, uninstall notices, launching and
 * stopping, the heartbeat, permission prerequisites, guest install requests, virtual users,
 * shortcuts and relaunch. Lifecycle callbacks reach the events list through the recorder listener.
 * Tests act as the guest through the remote listener and the supervisor that LSBEngine returns for
 * a launch intent. Work posted to the main looper runs only when idle advances it, so most steps
 * idle before asserting.
 */
package com.pelnefen.sandbox.engine;

import static com.pelnefen.sandbox.SandboxTestSupport.TINY_PKG;
import static com.pelnefen.sandbox.SandboxTestSupport.TWO_PKG;
import static com.pelnefen.sandbox.SandboxTestSupport.launchIntent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.pelnefen.sandbox.SandboxTestSupport;
import com.pelnefen.sandbox.app.foundation.FoundationPendingActivity;
import com.pelnefen.sandbox.bean.InstalledAppInfo;
import com.pelnefen.sandbox.bean.LSBUserInfo;
import com.pelnefen.sandbox.container.interfaces.IAppLifecycleRemoteListener;
import com.pelnefen.sandbox.container.interfaces.IAppRequestListener;
import com.pelnefen.sandbox.engine.listener.AppLifecycleListener;
import com.pelnefen.sandbox.engine.listener.AppObserver;
import com.pelnefen.sandbox.engine.listener.IAppLifecycleListener;
import com.pelnefen.sandbox.engine.listener.IAppRequestHandler;
import com.pelnefen.sandbox.engine.listener.IShortcutInfoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The engine's jobs as a host app calls them, on the stand-ins for the guest processes. */
@RunWith(RobolectricTestRunner.class)
public class LSBEngineJobsTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Each lifecycle callback is stored as a string of kind, package and user, such as launched
     * com.example.tinygame 0.
     */
    private final IAppLifecycleListener listener = SandboxTestSupport.recorder(events);
    private Context context;
    private LSBEngine engine;

    @Before
    public void setUp() throws Exception {
        // A fixed pid lets rebootAndRelaunchRunToTheirEnd check that exactly this process was
        // killed.
        ShadowProcess.setPid(4321);
        context = SandboxTestSupport.start(null);
        engine = LSBEngine.get();
        // Both APKs are installed for user 0 before each test, which later assertions such as the
        // user array {0, 2} rely on.
        SandboxTestSupport.installBoth(context);
    }

    /**
     * Advancing the main looper's clock by ms runs everything due up to then; idle(0) runs only
     * what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void marksUsersAndSizesOfInstalledApps() throws Exception {
        engine.addImportedApp(TINY_PKG);
        assertTrue(engine.isImportedApp(TINY_PKG));
        assertFalse(engine.isImportedApp(TWO_PKG));
        engine.removeImportedApp(TINY_PKG);
        assertFalse(engine.isImportedApp(TINY_PKG));

        // Installing for user 2 succeeds only for a package already installed, and its users then
        // include the original user 0.
        assertTrue(engine.installAppForUser(2, TWO_PKG));
        assertFalse(engine.installAppForUser(2, "com.example.none"));
        assertArrayEquals(new int[]{0, 2}, engine.getAppInstalledUsers(TWO_PKG));
        assertTrue(engine.isAppInstalledForUser(2, TWO_PKG));
        assertFalse(engine.isAppInstalledForUser(2, TINY_PKG));
        // With TINY_PKG hidden for user 0, one app is visible there; user 2 has only TWO_PKG, so
        // both counts are 1.
        engine.setPackageHidden(0, TINY_PKG, true);
        assertEquals(1, engine.getInstalledAppsAsUser(0, 0).size());
        assertEquals(1, engine.getInstalledAppsAsUser(2, 0).size());

        // The install size equals the APK file's length.
        assertEquals(SandboxTestSupport.apk(context, "tiny.apk").length(), engine.getAppInstallSize(TINY_PKG));
        // A 100-byte file is the only data in user 2's folder, so the data size is exactly 100 and
        // clearApp brings it to 0.
        try (FileOutputStream out = new FileOutputStream(new File(EnginePaths.getUserFile(2, TWO_PKG), "save.dat"))) {
            out.write(new byte[100]);
        }
        assertEquals(100, engine.getAppDataSize(2, TWO_PKG));
        assertTrue(engine.clearApp(TWO_PKG));
        assertEquals(0, engine.getAppDataSize(2, TWO_PKG));
        assertFalse(engine.clearApp("com.example.none"));
    }

    @Test
    public void uninstallsAsTheObserverHears() {
        final List<String> heard = new ArrayList<>();
        engine.registerObserver(new AppObserver() {
            @Override
            public void onAppUninstalled(String packageName) {
                heard.add(packageName);
            }

            @Override
            public void onAppUninstalledAsUser(int userId, String packageName) {
                heard.add(userId + " " + packageName);
            }
        });
        engine.installAppForUser(2, TWO_PKG);

        // The per-user uninstall reports through onAppUninstalledAsUser with user 2, and the full
        // uninstall through onAppUninstalled. A second uninstall of the same package returns false
        // and adds nothing to heard.
        assertTrue(engine.uninstallAppAsUser(TWO_PKG, 2));
        assertTrue(engine.uninstallApp(TINY_PKG));
        assertFalse(engine.uninstallApp(TINY_PKG));

        assertEquals("[2 com.example.tinytwo, com.example.tinygame]", heard.toString());
        List<InstalledAppInfo> left = engine.getInstalledApps(0);
        assertEquals(1, left.size());
        assertEquals(TWO_PKG, left.get(0).packageName);
        // Uninstalling also empties the app's data folder.
        assertFalse(EnginePaths.getAppDataDir(TINY_PKG).list().length > 0);
    }

    @Test
    public void stopsRunningApps() {
        engine.launchApp(TINY_PKG, 0, listener);
        engine.launchApp(TWO_PKG, 0, listener);
        // idle(0) lets both launches finish before one is killed.
        idle(0);
        engine.killApp(TINY_PKG, 0);
        assertFalse(engine.isAppRunning(TINY_PKG));
        assertTrue(engine.isAppRunning(TWO_PKG));

        // gentlyExitApp leaves the app stopped by the time it returns.
        engine.gentlyExitApp(TWO_PKG, 0);
        assertFalse(engine.isAppRunning(TWO_PKG));

        engine.launchApp(TINY_PKG, 0, listener);
        engine.launchApp(TWO_PKG, 3, listener);
        // killAllApps also stops the instance launched for user 3.
        engine.killAllApps();
        assertFalse(engine.isAppRunning(TINY_PKG) || engine.isAppRunning(TWO_PKG, 3));
    }

    @Test
    public void relaunchingATerminatedAppKillsOnlyItsUsersProcess() {
        engine.launchApp(TINY_PKG, 0, listener);
        engine.launchApp(TINY_PKG, 1, listener);
        idle(0);
        // Reporting user 1's instance as terminated through its own remote listener ends only that
        // instance.
        LSBEngine.getAppLifecycleListener(launchIntent(TINY_PKG, 1)).onAppTerminated(TINY_PKG, 1);

        // Relaunching for user 1 must leave user 0's copy running, and the events show no
        // termination for user 0.
        engine.launchApp(TINY_PKG, 1, listener);
        idle(0);

        assertTrue(engine.isAppRunning(TINY_PKG, 0));
        assertEquals("[launched com.example.tinygame 0, launched com.example.tinygame 1, "
                + "terminated com.example.tinygame 1, launched com.example.tinygame 1]", events.toString());
    }

    @Test
    public void launchingAnAppWithoutLaunchIntentFails() {
        // An unknown package has no launch intent, so the listener hears failed and the engine
        // does not keep it marked as launching.
        engine.launchApp("com.example.none", 0, listener);

        assertEquals("[failed com.example.none 0]", events.toString());
        assertFalse(engine.isAppLaunching("com.example.none"));
    }

    @Test
    public void heartbeatTellsTheForegroundAndBackgroundApps() {
        final List<String> beats = new ArrayList<>();
        // With an interval argument of 10, 11 s of idle yields exactly two beats. Each beat names
        // tinygame on top and tinytwo in the background.
        engine.setSandboxHeartbeatListener((top, background) -> beats.add(top + " " + background), 10, false);
        engine.launchApp(TINY_PKG, 0, listener);
        engine.launchApp(TWO_PKG, 0, listener);
        idle(0);
        // TWO_PKG goes to the background, which leaves TINY_PKG reported as the top app.
        LSBEngine.getAppLifecycleListener(launchIntent(TWO_PKG, 0)).onAppEnterBackground(TWO_PKG, 0);

        idle(11000);
        assertEquals("[com.example.tinygame [com.example.tinytwo], com.example.tinygame [com.example.tinytwo]]", beats.toString());

        // With the flag true and TINY_PKG now in the background too, 3 s of idle adds no beat, so
        // the count stays 2.
        engine.setSandboxHeartbeatListener((top, background) -> beats.add(top + " " + background), 1000, true);
        LSBEngine.getAppLifecycleListener(launchIntent(TINY_PKG, 0)).onAppEnterBackground(TINY_PKG, 0);
        idle(3000);
        assertEquals(2, beats.size());
    }

    @Test
    public void heartbeatGoesOnWhileAnAppReportsFromItsBinderThread() throws Exception {
        engine.setSandboxHeartbeatListener((top, background) -> { }, 1000, false);
        engine.launchApp(TINY_PKG, 0, listener);
        engine.launchApp(TWO_PKG, 0, new AppLifecycleListener());
        idle(0);
        IAppLifecycleRemoteListener two = LSBEngine.getAppLifecycleListener(launchIntent(TWO_PKG, 0));
        final AtomicBoolean beating = new AtomicBoolean(true);
        // the guest reports on its binder thread while the main looper beats
        Thread binder = new Thread(() -> {
            while (beating.get()) {
                two.onAppTerminated(TWO_PKG, 0);
                two.onAppLaunched(TWO_PKG, 0);
            }
        });
        binder.start();
        try {
            idle(200000 * 1000L);
        } finally {
            // The flag is cleared and the thread joined in finally, so a failing idle does not
            // leave the thread looping.
            beating.set(false);
            binder.join();
        }
    }

    @Test
    public void permissionsAreAskedBeforeALaunchThatGoesOnAfterTheResult() {
        final List<String> asked = new ArrayList<>();
        // The handler records what a launch must ask for. Tinytwo needs nothing and launches at
        // once, while tinygame waits for a result.
        engine.setAppPrerequisiteHandler((packageName, permissions) -> asked.add(packageName + Arrays.toString(permissions)));
        engine.launchApp(TWO_PKG, 0, listener);
        engine.launchApp(TINY_PKG, 0, listener);
        idle(0);
        assertEquals("[launched com.example.tinytwo 0]", events.toString());

        String[] perms = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // The denied result leads to a second request to the handler, giving the second entry in
        // asked.
        engine.deliverAppPermissionsResult(perms, new int[]{-1, -1});
        // Granting on the application makes later permission checks pass.
        shadowOf((Application) context).grantPermissions(perms);
        engine.deliverAppPermissionsResult(perms, new int[]{0, 0});
        // The repeated success launches nothing more, so events hold a single tinygame launch.
        engine.deliverAppPermissionsResult(perms, new int[]{0, 0});
        idle(0);

        // tiny.apk names no target SDK, so Android adds WRITE_EXTERNAL_STORAGE to what it asks
        String ask = "com.example.tinygame" + Arrays.toString(perms);
        assertEquals("[" + ask + ", " + ask + "]", asked.toString());
        assertEquals("[launched com.example.tinytwo 0, launched com.example.tinygame 0]", events.toString());
    }

    @Test
    public void guestInstallAndUninstallRequestsReachTheHandler() throws Exception {
        final List<String> requests = new ArrayList<>();
        engine.setAppRequestHandler(new IAppRequestHandler() {
            @Override
            public void onHandleInstall(Intent data, String message) {
                requests.add("install " + data.getData() + " " + message);
            }

            @Override
            public void onHandleUninstall(String packageName) {
                requests.add("uninstall " + packageName);
            }
        });
        // The returned listener is the one a guest calls; idle(0) then runs any work the two
        // requests posted before the check.
        IAppRequestListener guestSide = engine.getAppRequestListener();
        guestSide.onRequest(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/new.apk")), "from game");
        guestSide.onRequestRemoved(TWO_PKG);
        idle(0);

        assertEquals("[install file:///sdcard/new.apk from game, uninstall com.example.tinytwo]", requests.toString());
        // Once cleared, the engine returns no request listener.
        engine.clearAppRequestListener();
        assertNull(engine.getAppRequestListener());
    }

    @Test
    public void virtualUsers() {
        int before = engine.getUsers().size();
        // New users take consecutive ids, the id after Bob's has no info, and the calling process
        // stays user 0.
        LSBUserInfo alice = engine.createUser("Alice", 0);
        LSBUserInfo bob = engine.createUser("Bob", 1);

        assertEquals(alice.id + 1, bob.id);
        assertEquals("Bob", engine.getUserInfo(bob.id).name);
        assertEquals(before + 2, engine.getUsers().size());
        assertNull(engine.getUserInfo(bob.id + 1));
        assertEquals(0, engine.myUserId());
    }

    @Test
    public void shortcutsAreRemovedWithTheIntentTheyWereCreatedWith() {
        IShortcutInfoProvider rename = new IShortcutInfoProvider() {
            @Override
            public String getName(String name) {
                return name + " Pro";
            }

            @Override
            public Bitmap getIcon(Bitmap icon) {
                return null;
            }
        };
        // A shortcut needs an installed package, and user 2's label passes through the provider to
        // become Tiny Two Pro.
        assertTrue(engine.createShortcut(0, TINY_PKG, null));
        assertTrue(engine.createShortcut(2, TWO_PKG, rename));
        assertFalse(engine.createShortcut(0, "com.example.none", null));
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(2, pinned.size());
        // The pinned order is not relied on; this id is the package name followed by the user id.
        ShortcutInfo two = pinned.get(pinned.get(0).getId().equals("com.example.tinytwo2") ? 0 : 1);
        assertEquals("Tiny Two Pro", two.getShortLabel());

        // Removal broadcasts the same label and the intent the shortcut was created with, compared
        // here by URI.
        assertTrue(engine.removeShortcut(2, TWO_PKG, null, rename));
        List<Intent> broadcasts = shadowOf((Application) context).getBroadcastIntents();
        Intent removal = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", removal.getAction());
        assertEquals(two.getShortLabel(), removal.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent removed = removal.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(two.getIntent().toUri(0), removed.toUri(0));

        // Starting the shortcut's intent through FoundationPendingActivity launches the app for
        // user 2.
        Robolectric.buildActivity(FoundationPendingActivity.class, two.getIntent()).create();
        assertTrue(engine.isAppRunning(TWO_PKG, 2));
    }

    @Test
    public void rebootAndRelaunchRunToTheirEnd() throws Exception {
        final List<String> installs = new ArrayList<>();
        engine.registerObserver(new AppObserver() {
            @Override
            public void onAppInstalled(String packageName) {
                installs.add(packageName);
            }
        });
        engine.launchApp(TINY_PKG, 0, listener);
        // The supervisor comes from the launch intent of the running instance.
        EngineSupervisor supervisor = LSBEngine.getEngineSupervisor(launchIntent(TINY_PKG, 0));

        // relaunchApp kills this process (pid 4321), and after 3 s of idle the app has been
        // launched a second time.
        assertTrue(supervisor.relaunchApp(TINY_PKG, 0));
        assertTrue(ShadowProcess.wasKilled(4321));
        idle(3000);
        assertEquals("[launched com.example.tinygame 0, launched com.example.tinygame 0]", events.toString());
        // Installing two.apk for user 4 reports its package to the observer.
        engine.installApp(SandboxTestSupport.apk(context, "two.apk").getPath(), 4);
        assertEquals("[com.example.tinytwo]", installs.toString());

        // With pid 0 and the server waited for, relaunchApp now returns false.
        ShadowProcess.setPid(0);
        engine.waitForServer();
        assertFalse(supervisor.relaunchApp(TINY_PKG, 0));
    }
}
