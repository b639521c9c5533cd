/*
 * Drives downloads of the tiny game through the game manager screen and its progress buttons. Each
 * test starts a fresh sandbox and downloader through DownloadTestSupport. Many tests then hold the
 * platform's response partway through the APK, open LetoAppManagerActivity from the download page
 * and act on its single row. The download record comes from DownloadManager under game id 1001,
 * and its live state comes from FileDownloader by url and path. Waiting goes through await, which
 * runs services and advances the main looper until a condition holds.
 */
package com.pelnefen.sandbox.download;

import static com.pelnefen.sandbox.download.DownloadTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenex.leto.game.base.LetoComponent;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.event.LetoSandBoxAppEvent;
import com.galrenex.leto.game.base.model.TasksManagerModel;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.pelnefen.sandbox.SandboxTestSupport;
import com.pelnefen.sandbox.download.view.GameDownloadProgessButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Downloads as the game manager screen (LetoAppManagerActivity) and the progress buttons handle them. */
@RunWith(RobolectricTestRunner.class)
public class LetoAppManagerTest {
    private Application app;
    private final GameModel game = DownloadTestSupport.tinyGame();
    /**
     * Types of LetoSandBoxAppEvent heard, filled only after a test registers this object on the
     * EventBus.
     */
    private final List<Integer> appEvents = new ArrayList<>();
    /**
     * The download page opened by openPage; the manager screen is started from it, so openPage
     * must run before openManagerRow.
     */
    private Activity page;

    @Before
    public void setUp() throws Exception {
        app = DownloadTestSupport.start();
    }

    @After
    public void tearDown() {
        DownloadTestSupport.stop();
    }

    @Subscribe
    public void onAppEvent(LetoSandBoxAppEvent event) {
        appEvents.add(event.type);
    }

    private void openPage() {
        LetoDownloader.startDownload(app, game);
        // startDownload only starts an activity, so its intent is taken from the application
        // shadow and the page is built by hand.
        page = Robolectric.buildActivity(LetoGameDownloadActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private View openManagerRow() {
        LetoAppManagerActivity.start(page);
        // Asserting exactly one child also checks that only the tiny game's record is listed.
        Activity manager = Robolectric.buildActivity(LetoAppManagerActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView list = manager.findViewById(R.id.list);
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    private TextView openMenu(View row) {
        row.findViewById(R.id.leto_operate).performClick();
        // The menu item is looked up from the activity's decor view rather than from the row
        // itself.
        return ((Activity) row.getContext()).getWindow().getDecorView().findViewById(R.id.leto_menu_operate);
    }

    private TasksManagerModel record() {
        return DownloadManager.getInstance().getTaskById("1001");
    }

    private int status() {
        // Status is keyed by the record's url and path, so it follows the file that record points
        // to.
        return FileDownloader.getImpl().getStatus(record().getUrl(), record().getPath());
    }

    private void holdHalfway() throws Exception {
        DownloadTestSupport.server.hold = new CountDownLatch(1);
        openPage();
        // The platform holds the 821-byte APK at byte 410, so the download sits at 49%. record()
        // is null until the download is registered, hence the null check first.
        await(() -> record() != null && FileDownloader.getImpl().getSoFar(record().getId()) == 410);
    }

    @Test
    public void aRunningDownloadIsPausedFromTheMenuAndResumedByItsButton() throws Exception {
        holdHalfway();
        View row = openManagerRow();
        TextView menu = openMenu(row);
        // A running download's menu reads 取消任务, and clicking it pauses the task rather than
        // deleting it, as the wait for paused shows.
        assertEquals("取消任务", menu.getText().toString());
        menu.performClick();
        await(() -> status() == FileDownloadStatus.paused);

        // Release lets the held response finish. The button click then resumes the paused task
        // through to installation.
        DownloadTestSupport.release();
        final GameDownloadProgessButton button = row.findViewById(R.id.leto_download);
        button.performClick();
        await(() -> button.getText().equals("打开"));
        assertTrue(LetoComponent.installedApkGame(app, SandboxTestSupport.TINY_PKG));
    }

    @Test
    public void aPausedDownloadIsDeletedFromTheMenu() throws Exception {
        holdHalfway();
        LetoAppDownloadManager.pause(game);
        await(() -> status() == FileDownloadStatus.paused);
        View row = openManagerRow();
        TextView menu = openMenu(row);
        // Once the task is paused, the same menu item reads 删除任务 and removes both the record and
        // the row.
        assertEquals("删除任务", menu.getText().toString());
        menu.performClick();

        assertNull(record());
        assertEquals(0, ((RecyclerView) row.getParent()).getAdapter().getItemCount());
    }

    @Test
    public void afterARestartTheRecordsReloadAndTheInstalledGameOpensThroughTheSandbox() throws Exception {
        openPage();
        await(() -> LetoComponent.installedApkGame(app, SandboxTestSupport.TINY_PKG));
        DownloadTestSupport.restart(app);
        // After the restart the record is gone until initDownloadTask reloads it.
        assertNull(record());
        LetoDownloader.initDownloadTask();

        View row = openManagerRow();
        GameDownloadProgessButton button = row.findViewById(R.id.leto_download);
        assertEquals("打开", button.getText());
        assertEquals("加载完成", ((TextView) row.findViewById(R.id.leto_app_status)).getText().toString());
        // The test subscribes only now, so only events caused by the click are recorded, and 7
        // arrives before 8.
        EventBus.getDefault().register(this);
        button.performClick();
        await(() -> appEvents.contains(8));
        assertEquals("[7, 8]", appEvents.toString());
    }

    @Test
    public void theRowsShowWhenTheHostHasSetAStyle() throws Exception {
        // A host style set before the page opens must not stop the row from showing;
        // openManagerRow asserts that exactly one row appears.
        LetoDownloader.setStyle(new DownloadStyle());
        holdHalfway();
        openManagerRow();
    }

    @Test
    public void aFailedDownloadsRowIsNotShownAsFinished() throws Exception {
        // The platform answers this URL with an error, so the download ends in the error state.
        game.setPackageurl("http://api.game.example:8096/apk/404.apk");
        openPage();
        await(() -> record() != null && status() == FileDownloadStatus.error);
        View row = openManagerRow();
        // An errored record's row shows 未完成 rather than the finished status that a completed one
        // gets.
        assertEquals("未完成", ((TextView) row.findViewById(R.id.leto_app_status)).getText().toString());
    }

    @Test
    public void aStoppedTaskThatIsStillListedStartsAgain() throws Exception {
        holdHalfway();
        // The running task is kept so it can be put back into FileDownloadList after it has
        // completed.
        BaseDownloadTask.IRunningTask task = FileDownloadList.getImpl().get(record().getId());
        DownloadTestSupport.release();
        await(() -> status() == FileDownloadStatus.completed);
        // Deleting the finished file means the next start can only succeed by fetching the file
        // again.
        assertTrue(new File(record().getPath()).delete());
        // as between a task's last message and its removal from the list
        ReflectionHelpers.callInstanceMethod(FileDownloadList.getImpl(), "addUnchecked",
                ReflectionHelpers.ClassParameter.from(BaseDownloadTask.IRunningTask.class, task));

        // Starting while a stale task for the same id is still listed must still download again,
        // which the wait for the file proves.
        LetoAppDownloadManager.start(game, null);
        await(() -> new File(record().getPath()).exists());
    }

    @Test
    public void aFinishedRecordWhoseFileIsGoneTurnsEveryButtonOfTheGameBackToDownload() throws Exception {
        DownloadTestSupport.server.hold = new CountDownLatch(1);
        LetoAppDownloadManager.start(game, null);
        LinearLayout screen = new LinearLayout(app);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(screen);
        GameDownloadProgessButton shown = new GameDownloadProgessButton(screen.getContext());
        // The first button is bound while the download is held, so it follows the whole download
        // before the record's status reaches 8.
        shown.setGameBean(game);
        screen.addView(shown);
        DownloadTestSupport.release();
        await(() -> record().getStatus() == 8);
        assertTrue(new File(record().getPath()).delete());

        // Binding a second button to the game finds the file missing and drops the record. The
        // first, already shown button also turns back to 下载.
        GameDownloadProgessButton another = new GameDownloadProgessButton(screen.getContext());
        another.setGameBean(game);
        screen.addView(another);
        assertNull(record());
        assertEquals("下载", shown.getText());
    }
}
