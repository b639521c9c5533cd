/*
 * Tests the host entry LetoDownloader.startDownload. It opens the direct download page, or the
 * detail page when detail support is on and the game asks for it. Pages are built from the intent
 * that startDownload leaves on the application. One test runs the whole path of download, install
 * and launch in the sandbox, and another follows the floating progress view through a pause and a
 * failing second download.
 */
package com.pelnefen.sandbox.download;

import static com.pelnefen.sandbox.download.DownloadTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galrenex.leto.game.base.LetoComponent;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.view.BaseDownloadFloat;
import com.pelnefen.sandbox.SandboxTestSupport;
import com.pelnefen.sandbox.download.ui.LetoApkGameDetailActivity;
import com.pelnefen.sandbox.download.view.GameDownloadProgessButton;
import com.pelnefen.sandbox.engine.LSBEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The host app's entry: LetoDownloader.startDownload, the pages it opens and the floating progress view. */
@RunWith(RobolectricTestRunner.class)
public class LetoDownloaderTest {
    private Application app;
    private final GameModel game = DownloadTestSupport.tinyGame();

    @Before
    public void setUp() throws Exception {
        app = DownloadTestSupport.start();
    }

    @After
    public void tearDown() {
        DownloadTestSupport.stop();
    }

    private Intent startDownload() {
        LetoDownloader.startDownload(app, game);
        // Taking the intent off the application's list leaves the next call to see only its own
        // page.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theDetailPageOpensOnlyWhenEnabledAndTheGameHasOne() {
        game.setShowDetail(1);
        // showDetail alone is not enough; without supportGameDetail(true) the direct page still
        // opens.
        assertEquals(LetoGameDownloadActivity.class.getName(), startDownload().getComponent().getClassName());
        LetoDownloader.supportGameDetail(true);
        assertEquals(LetoApkGameDetailActivity.class.getName(), startDownload().getComponent().getClassName());
        game.setShowDetail(0);
        // With support on, a game whose showDetail is 0 still gets the direct page.
        assertEquals(LetoGameDownloadActivity.class.getName(), startDownload().getComponent().getClassName());
    }

    @Test
    public void theDetailPageShowsTheGameFromThePlatform() throws Exception {
        game.setShowDetail(1);
        LetoDownloader.supportGameDetail(true);
        Activity page = Robolectric.buildActivity(LetoApkGameDetailActivity.class, startDownload()).setup().get();
        final RecyclerView others = page.findViewById(R.id.leto_other_games);
        // Waiting for the one other game shows that the platform's detail response has been bound
        // before the rest is checked.
        await(() -> others.getChildCount() == 1);

        assertEquals("一个很小的示例游戏。", ((TextView) page.findViewById(R.id.leto_game_intro)).getText().toString());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.leto_screenshots)).getAdapter().getItemCount());
        RecyclerView tags = page.findViewById(R.id.leto_tags);
        // Child 1 is read, so the tag list must hold at least two entries.
        assertEquals("休闲", ((TextView) tags.getChildAt(1).findViewById(R.id.leto_tag_name)).getText().toString());
        assertEquals("Coming Soon", ((TextView) others.getChildAt(0).findViewById(R.id.leto_tv_game_name)).getText().toString());
        // Clicking a game that is not yet released only shows a toast.
        others.getChildAt(0).performClick();
        assertEquals("游戏尚未上线", ShadowToast.getTextOfLatestToast());
        // The page's own button still reads 下载 and game 1001 has no record, so opening the detail
        // page downloads nothing by itself.
        assertEquals("下载", ((GameDownloadProgessButton) page.findViewById(R.id.leto_download)).getText());
        assertEquals(null, DownloadManager.getInstance().getTaskById("1001"));
    }

    @Test
    public void theDirectPageDownloadsInstallsAndOpensTheGame() throws Exception {
        DownloadTestSupport.server.hold = new CountDownLatch(1);
        Activity page = Robolectric.buildActivity(LetoGameDownloadActivity.class, startDownload()).setup().get();
        final GameDownloadProgessButton button = page.findViewById(R.id.leto_download);
        await(() -> button.getText().equals("49%"));   // the platform holds the 821-byte APK at byte 410
        DownloadTestSupport.release();
        await(() -> button.getText().equals("打开"));
        assertTrue(LetoComponent.installedApkGame(app, SandboxTestSupport.TINY_PKG));

        // Clicking the finished button launches the installed game inside the sandbox, which
        // LSBEngine then reports as running.
        button.performClick();
        await(() -> LSBEngine.get().isAppRunning(SandboxTestSupport.TINY_PKG));
    }

    @Test
    public void theFloatingViewShowsTheProgressAndKeepsItWhenPausedOrFailed() throws Exception {
        DownloadTestSupport.server.hold = new CountDownLatch(1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final BaseDownloadFloat view = LetoDownloader.newDownloadFloat(host);
        // The floating view's second child is its percentage text.
        final TextView text = (TextView) view.getChildAt(1);
        final List<String> calls = new ArrayList<>();
        // The listener records only pause callbacks, so the test can wait until the pause has
        // actually reached it.
        LetoAppDownloadManager.start(game, new FileDownloadSampleListener() {
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                calls.add("paused");
            }
        });
        await(() -> text.getText().toString().equals("49%"));

        LetoAppDownloadManager.pause(game);
        await(() -> calls.contains("paused"));
        // Pausing keeps the last percentage shown instead of clearing it.
        assertEquals("49%", text.getText().toString());
        // A second game with a failing URL and a new id makes the view follow the new task, which
        // shows 0% rather than the old 49%.
        game.setPackageurl("http://api.game.example:8096/apk/404.apk");
        game.setId(404);
        LetoAppDownloadManager.start(game, null);
        await(() -> text.getText().toString().equals("0%"));
    }
}
