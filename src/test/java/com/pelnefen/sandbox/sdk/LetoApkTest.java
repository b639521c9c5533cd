/*
 * Installs a real APK through LetoApk and records what the install and launch listeners hear. One
 * test clears the app manager's singleton after installing, to check that the package and its
 * version name are still found. The other tests cover a text file given an .apk name, which fails,
 * and launches of an installed app and of one that is not installed.
 */
package com.pelnefen.sandbox.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelnefen.sandbox.SandboxTestSupport;
import com.pelnefen.sandbox.container.AppManagerService;
import com.pelnefen.sandbox.sdk.listener.IApkInstallListener;
import com.pelnefen.sandbox.sdk.listener.IApkLaunchListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LetoApkTest {
    private final List<String> events = new ArrayList<>();
    private Context context;

    /**
     * Only installs and failures are recorded; the launch listener below records only launched and
     * launch failed.
     */
    private final IApkInstallListener installListener = new IApkInstallListener() {
        @Override
        public void onAppInstalled(String packageName) {
            events.add("installed " + packageName);
        }

        @Override
        public void onAppInstallFailed(String packageName, String error) {
            events.add("failed " + packageName);
        }
    };

    private final IApkLaunchListener launchListener = new IApkLaunchListener() {
        @Override
        public void onAppLaunched() {
            events.add("launched");
        }

        @Override
        public void onAppLaunchFailed() {
            events.add("launch failed");
        }

        @Override
        public void onAppEnterBackground() {
        }

        @Override
        public void onAppEnterForeground() {
        }

        @Override
        public void onAppTerminated() {
        }
    };

    @Before
    public void setUp() {
        context = SandboxTestSupport.start(null);
    }

    @Test
    public void installsARealApkThatOutlivesARestart() throws Exception {
        // The event is checked right after the call, so the install reports to its listener before
        // installPackage returns.
        LetoApk.installPackage(context, SandboxTestSupport.tinyApk(context).getPath(), installListener);

        assertEquals("[installed com.example.tinygame]", events.toString());
        // Clearing the static instance means the next queries cannot use the in-memory state of
        // the install above.
        ReflectionHelpers.setStaticField(AppManagerService.class, "instance", null);
        assertTrue(LetoApk.isAppInstalled(context, SandboxTestSupport.TINY_PKG));
        assertEquals("1.2.3", LetoApk.getApkVersionName(context, SandboxTestSupport.TINY_PKG));
        assertFalse(LetoApk.isAppInstalled(context, "com.example.none"));
    }

    @Test
    public void aFileThatIsNotAnApkFailsToInstall() throws Exception {
        // The file has an .apk name but only text inside, so it cannot be read as a package.
        File notApk = new File(context.getCacheDir(), "notes.apk");
        try (FileWriter w = new FileWriter(notApk)) {
            w.write("not a package");
        }
        LetoApk.installPackage(context, notApk.getPath(), installListener);

        // The failure reaches the listener with a null package name, as none comes from the file.
        assertEquals("[failed null]", events.toString());
    }

    @Test
    public void launchesAnInstalledAppAndFailsForOneNotInstalled() throws Exception {
        // A null listener is accepted here, since only the launches are under test.
        LetoApk.installPackage(context, SandboxTestSupport.tinyApk(context).getPath(), null);

        LetoApk.launchApp(context, SandboxTestSupport.TINY_PKG, launchListener);
        // The success is reported only after the main looper runs, while the failure for the
        // unknown package is recorded without idling.
        shadowOf(Looper.getMainLooper()).idle();
        LetoApk.launchApp(context, "com.example.none", launchListener);

        assertEquals("[launched, launch failed]", events.toString());
    }
}
