package com.pelnefen.sandbox.download;

import static com.pelnefen.sandbox.download.DownloadTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galrenex.leto.game.base.LetoComponent;
import com.galrenex.leto.game.base.bean.GameModel;
import com.pelnefen.sandbox.SandboxTestSupport;
import com.pelnefen.sandbox.download.view.GameDownloadProgessButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class LetoDownloaderTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = DownloadTestSupport.start();
    }

    @After
    public void tearDown() {
        DownloadTestSupport.stop();
    }

    @Test
    public void downloadsInstallsAndOpensAGameFromTheDirectPage() throws Exception {
        GameModel game = DownloadTestSupport.tinyGame();
        DownloadTestSupport.server.hold = new CountDownLatch(1);
        LetoDownloader.startDownload(app, game);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LetoGameDownloadActivity.class.getName(), intent.getComponent().getClassName());

        LetoGameDownloadActivity page = Robolectric.buildActivity(LetoGameDownloadActivity.class, intent).setup().get();
        final GameDownloadProgessButton button = page.findViewById(R.id.leto_download);
        await(() -> { System.out.println("DBG text=" + button.getText()); return button.getText().equals("49%"); });   // the platform holds the 821-byte APK at byte 410
        DownloadTestSupport.server.hold.countDown();
        await(() -> button.getText().equals("打开"));
        assertTrue(LetoComponent.installedApkGame(app, SandboxTestSupport.TINY_PKG));
    }
}
