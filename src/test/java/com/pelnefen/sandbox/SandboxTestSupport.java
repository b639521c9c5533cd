/*
 * Gives sandbox tests a fresh engine and sample guests. start replaces the engine singleton, drops
 * the app manager and kills tracked guests, and only then calls LetoSandBox.init. apk copies a
 * bundled test APK into the cache dir, and installBoth installs both samples from there.
 * launchIntent reads the process manager's private map of running guests, and recorder turns
 * lifecycle callbacks into strings a test can compare.
 */
package com.pelnefen.sandbox;

import android.content.Context;
import android.content.Intent;

import com.pelnefen.sandbox.app.ipc.AppProcessManager;
import com.pelnefen.sandbox.container.AppManagerService;
import com.pelnefen.sandbox.engine.LSBEngine;
import com.pelnefen.sandbox.engine.listener.AppLifecycleListener;
import com.pelnefen.sandbox.engine.listener.IInitializeListener;
import com.pelnefen.sandbox.wrap.LetoSandBox;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

/** Starts a fresh sandbox engine in the test's application, as the host app does. */
public class SandboxTestSupport {
    public static final String TINY_PKG = "com.example.tinygame";
    public static final String TWO_PKG = "com.example.tinytwo";

    public static Context start(IInitializeListener listener) {
        // A new engine built by its constructor replaces the static instance, so nothing installed
        // or registered by an earlier test carries over.
        ReflectionHelpers.setStaticField(LSBEngine.class, "INSTANCE", ReflectionHelpers.callConstructor(LSBEngine.class));
        // The app manager singleton is cleared the same way, so the previous test's service is not
        // handed out again.
        ReflectionHelpers.setStaticField(AppManagerService.class, "instance", null);
        // Guests left running by an earlier test are stopped, because the process manager is not
        // reset like the two singletons.
        AppProcessManager.get().killAllApps();
        Context context = RuntimeEnvironment.getApplication();
        LetoSandBox.init(context, listener);
        return context;
    }

    /** A small real APK (built with aapt): com.example.tinygame 1.2.3, label "Tiny Game". */
    public static File tinyApk(Context context) throws Exception {
        return apk(context, "tiny.apk");
    }

    /** tiny.apk: com.example.tinygame 1.2.3 asking READ_PHONE_STATE; two.apk: com.example.tinytwo 2.0. */
    public static File apk(Context context, String name) throws Exception {
        File apk = new File(context.getCacheDir(), name);
        // The APK is a classpath resource at the root. If it is missing, in is null and the copy
        // throws.
        try (InputStream in = SandboxTestSupport.class.getResourceAsStream("/" + name)) {
            // Replacing an existing file lets every test copy the APK again into the shared cache
            // dir.
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return apk;
    }

    public static void installBoth(Context context) throws Exception {
        // Both samples go through the engine's own installer, from their cache copies, with the
        // same flag value.
        LSBEngine.get().installApp(apk(context, "tiny.apk").getPath(), 4);
        LSBEngine.get().installApp(apk(context, "two.apk").getPath(), 4);
    }

    /** The intent the process manager started a guest with, as the guest's activity gets it. */
    public static Intent launchIntent(String packageName, int userId) {
        Map<String, Intent> running = ReflectionHelpers.getField(AppProcessManager.get(), "running");
        // Entries are keyed as user, slash, package, for example "3/com.example.tinytwo". A guest
        // that is not running gives null.
        return running.get(userId + "/" + packageName);
    }

    /** Writes each lifecycle event as "event pkg user". */
    public static AppLifecycleListener recorder(final List<String> events) {
        return new AppLifecycleListener() {
            @Override
            public void onAppLaunched(String packageName, int userId) {
                events.add("launched " + packageName + " " + userId);
            }

            @Override
            public void onAppLaunchFailed(String packageName, int userId) {
                events.add("failed " + packageName + " " + userId);
            }

            @Override
            public void onAppEnterBackground(String packageName, int userId) {
                events.add("background " + packageName + " " + userId);
            }

            @Override
            public void onAppEnterForeground(String packageName, int userId) {
                events.add("foreground " + packageName + " " + userId);
            }

            @Override
            public void onAppTerminated(String packageName, int userId) {
                events.add("terminated " + packageName + " " + userId);
            }
        };
    }
}
