package com.pelnefen.sandbox.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galrenex.leto.game.base.bean.GameModel;
import com.liulishuo.filedownloader.FileDownloader;
import com.pelnefen.sandbox.SandboxTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.PhoneServices;
import stubserver.game.GameServer;

/** A fresh sandbox and downloader in the test's application, the game platform stand-in and the phone's services. */
public class DownloadTestSupport {
    public static GameServer server;

    public static Application start() throws Exception {
        Application app = (Application) SandboxTestSupport.start(null);
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);   // the phone's free storage
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(LetoDownloader.class, "_inited", false);
        ReflectionHelpers.setStaticField(LetoDownloader.class, "_enableGameDetail", false);
        LetoDownloader.init(app);
        LetoDownloader.initDownloadTask();
        server = GameServer.start();
        return app;
    }

    public static void stop() {
        if (server.hold != null) server.hold.countDown();
        server.hold = null;
        FileDownloader.getImpl().pauseAll();
        PhoneServices.stopAll();
    }

    /** The platform's game 1001, whose package is the tiny APK. */
    public static GameModel tinyGame() {
        GameModel game = new GameModel();
        game.setId(1001);
        game.setName("Tiny Game");
        game.setPackagename(SandboxTestSupport.TINY_PKG);
        game.setPackageurl("http://api.game.example:8096/apk/1001.apk");
        game.setClassify(50);
        return game;
    }

    /** Lets the phone run services and the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            PhoneServices.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));   // the phone's clock moves on
        }
    }
}
