package com.pelnefen.sandbox.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galrenex.leto.game.base.bean.GameModel;
import com.liulishuo.filedownloader.FileDownloader;
import com.pelnefen.sandbox.SandboxTestSupport;
import com.pelnefen.sandbox.container.AppManagerService;
import com.pelnefen.sandbox.engine.LSBEngine;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.PhoneServices;
import stubserver.game.GameServer;

/** A fresh sandbox and downloader in the test's application, the game platform stand-in and the phone's services. */
public class DownloadTestSupport {
    /**
     * Made anew by every start(). A latch in hold makes the platform stop partway through an APK
     * until it is counted down.
     */
    public static GameServer server;

    public static Application start() throws Exception {
        Application app = (Application) SandboxTestSupport.start(null);
        clearSandbox();
        // 1 << 20 is 1,048,576 blocks each, for the total, free and available counts.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);   // the phone's free storage
        // a new process: no event bus, and no FileDownloader message that Robolectric dropped from the main queue
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The station is a singleton that outlives a test, so both lists keep an earlier test's
        // entries unless emptied here.
        Object station = ReflectionHelpers.callStaticMethod(Class.forName("com.liulishuo.filedownloader.FileDownloadMessageStation"), "getImpl");
        ((List<?>) ReflectionHelpers.getField(station, "disposingList")).clear();
        ((Collection<?>) ReflectionHelpers.getField(station, "waitingQueue")).clear();
        // Resetting _inited lets init below set up again. _enableGameDetail goes back to off, so
        // supportGameDetail(true) in one test does not reach the next.
        ReflectionHelpers.setStaticField(LetoDownloader.class, "_inited", false);
        ReflectionHelpers.setStaticField(LetoDownloader.class, "_enableGameDetail", false);
        // Clears any style an earlier test set.
        LetoDownloader.setStyle(null);
        LetoDownloader.init(app);
        LetoDownloader.setDefaultSaveRootPath(app.getCacheDir().getPath());   // FileDownloader keeps the first test's
        LetoDownloader.initDownloadTask();
        server = GameServer.start();
        return app;
    }

    /** The engine's folder and running apps outlive a test. */
    private static void clearSandbox() {
        LSBEngine.get().killAllApps();
        LSBEngine.get().uninstallApp(SandboxTestSupport.TINY_PKG);
    }

    public static void stop() {
        clearSandbox();
        stopDownloads();
    }

    private static void stopDownloads() {
        // hold is null when no test held a download. Counting it down lets a sender still held by
        // the ending test finish.
        if (server.hold != null) server.hold.countDown();
        server.hold = null;
        // Stops any download still running so it cannot go on into the next test.
        FileDownloader.getImpl().pauseAll();
        PhoneServices.stopAll();
    }

    /** The app's process ends and starts again: services, downloader and sandbox registry start afresh. */
    public static void restart(Application app) {
        // Unlike start(), files and installed apps stay. Download records are not reloaded here:
        // until the caller runs initDownloadTask, getTaskById returns null.
        stopDownloads();
        // With the singleton gone, the next use builds a new AppManagerService, as a new process
        // would.
        ReflectionHelpers.setStaticField(AppManagerService.class, "instance", null);
        ReflectionHelpers.setStaticField(LetoDownloader.class, "_inited", false);
        LetoDownloader.init(app);
    }

    /** Lets the held download go on and waits until the platform has sent it and the phone has read it. */
    public static void release() throws Exception {
        // Only valid while a download is held. hold must not be null here.
        server.hold.countDown();
        server.hold = null;
        // sending() at 0 means the platform has written every byte. The sleep after it gives the
        // phone time to read them, since no condition is checked for that.
        await(() -> server.sending() == 0);
        Thread.sleep(200);
    }

    /** The platform's game 1001, whose package is the tiny APK. */
    public static GameModel tinyGame() {
        GameModel game = new GameModel();
        // The id doubles as the download record's key ("1001") and the APK's file name.
        game.setId(1001);
        game.setName("Tiny Game");
        game.setPackagename(SandboxTestSupport.TINY_PKG);
        // Tests swap in 404.apk to get a download that fails.
        game.setPackageurl("http://api.game.example:8096/apk/1001.apk");
        game.setClassify(50);
        return game;
    }

    /** Lets the phone run services and the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so one that already holds returns at once.
        // Each round sleeps 20 ms of real time, so at most about 500 rounds fit in the 10 s.
        for (long end = System.currentTimeMillis() + 10_000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            PhoneServices.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));   // the phone's clock moves on
        }
    }
}
