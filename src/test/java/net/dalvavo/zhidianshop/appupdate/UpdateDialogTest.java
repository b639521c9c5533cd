/*
 * Drives the in-app update flow against the test server: startUpdate goes from the version prompt
 * to UpdateDialog and starts the download, and each test then checks one outcome. The server
 * fields set before login decide the offered version, the description shown and the APK bytes
 * served. When no APK is set, the download is expected to fail. Results are read from Robolectric
 * shadows: the next started activity for the installer intent, the file under
 * FileUtils.rootXMLPath, and the dialog's progress bar.
 */
package net.dalvavo.zhidianshop.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import net.dalvavo.zhidianshop.AppTest;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.alert.InfoDialog;
import net.dalvavo.zhidianshop.user.TeamActivity;
import net.dalvavo.zhidianshop.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

public class UpdateDialogTest extends AppTest {

    /** Any request from an older version gets status 112; its dialog opens UpdateDialog and starts the download. */
    private UpdateDialog startUpdate(TeamActivity screen) {
        // The prompt only appears once the server's answer has arrived, so the test waits for it
        // before casting the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
        InfoDialog info = (InfoDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", text(info.getWindow().getDecorView(), R.id.info_dialog_message));
        info.findViewById(R.id.info_dialog_btn).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("show") != null);
        // The fragment is found by the tag "show"; the rotation test looks it up again by the same
        // tag after recreate.
        UpdateDialog update = (UpdateDialog) screen.getSupportFragmentManager().findFragmentByTag("show");
        // The server field holds a literal backslash followed by n, set as "\\n" in the tests, and
        // the dialog must show a real line break, so this also checks that conversion.
        assertEquals("修复问题\n提升速度", text(update.getView(), R.id.app_update_describe));
        update.getView().findViewById(R.id.app_update_btn).performClick();
        return update;
    }

    @Test
    public void downloadsTheNewVersionWithProgressAndHandsItToTheInstaller() throws Exception {
        server.latestVersion = "1.0.1";
        server.updateDescribe = "修复问题\\n提升速度";
        // A Random with a fixed seed fills 200,000 bytes, so the content is the same on every run
        // and the byte-for-byte comparison below catches truncation or reordering.
        server.apk = new byte[200_000];
        new Random(7).nextBytes(server.apk);
        login(A);
        TeamActivity screen = open(TeamActivity.class);
        UpdateDialog update = startUpdate(screen);
        // The install intent is waited for first, and the file and progress checks follow it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over through the app's content provider authority rather than a plain
        // file URI.
        assertEquals("net.dalvavo.zhidianshop.provider", install.getData().getAuthority());
        assertArrayEquals(server.apk, Files.readAllBytes(new File(FileUtils.rootXMLPath + "/apk/zhidianshop.apk").toPath()));
        // Progress is polled rather than read once, because the bar's last update may land after
        // the install intent.
        waitFor(() -> ((ProgressBar) update.getView().findViewById(R.id.app_update_process)).getProgress() == 100);
    }

    @Test
    public void theUpdateDialogOutlivesARotation() throws Exception {
        server.latestVersion = "1.0.1";
        server.updateDescribe = "修复问题\\n提升速度";
        login(A);
        ActivityController<TeamActivity> screen = Robolectric.buildActivity(TeamActivity.class).setup();
        startUpdate(screen.get());
        // recreate() destroys and rebuilds the activity as a rotation does, so the dialog has to
        // be fetched from the new instance's fragment manager.
        screen.recreate();
        UpdateDialog update = (UpdateDialog) screen.get().getSupportFragmentManager().findFragmentByTag("show");
        assertEquals("修复问题\n提升速度", text(update.getView(), R.id.app_update_describe));
    }

    @Test
    public void aFailedDownloadInstallsNothing() throws Exception {
        server.latestVersion = "1.0.1";
        server.updateDescribe = "修复问题\\n提升速度";
        login(A);
        UpdateDialog update = startUpdate(open(TeamActivity.class));
        Thread.sleep(500); // the server's 404 for the missing APK comes back well within this
        waitFor(() -> true);
        // A failed download must leave no install intent, no APK file on disk and the progress bar
        // at 0.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(FileUtils.rootXMLPath + "/apk/zhidianshop.apk").exists());
        assertEquals(0, ((ProgressBar) update.getView().findViewById(R.id.app_update_process)).getProgress());
    }
}
