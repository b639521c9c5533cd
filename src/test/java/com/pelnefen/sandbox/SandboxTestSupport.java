package com.pelnefen.sandbox;

import android.content.Context;

import com.pelnefen.sandbox.container.AppManagerService;
import com.pelnefen.sandbox.engine.LSBEngine;
import com.pelnefen.sandbox.engine.listener.IInitializeListener;
import com.pelnefen.sandbox.wrap.LetoSandBox;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Starts a fresh sandbox engine in the test's application, as the host app does. */
public class SandboxTestSupport {
    public static final String TINY_PKG = "com.example.tinygame";

    public static Context start(IInitializeListener listener) {
        ReflectionHelpers.setStaticField(LSBEngine.class, "INSTANCE", ReflectionHelpers.callConstructor(LSBEngine.class));
        ReflectionHelpers.setStaticField(AppManagerService.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        LetoSandBox.init(context, listener);
        return context;
    }

    /** A small real APK (built with aapt): com.example.tinygame 1.2.3, label "Tiny Game". */
    public static File tinyApk(Context context) throws Exception {
        File apk = new File(context.getCacheDir(), "tiny.apk");
        try (InputStream in = SandboxTestSupport.class.getResourceAsStream("/tiny.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return apk;
    }
}
