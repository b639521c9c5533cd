/*
 * Robolectric tests for the utilities: VAcheck's album reading and its shell command runner, the
 * device-id file, the preferences helper, IpUtils and the popup's window dimming. Media is
 * registered under MediaStore.AUTHORITY, so VAcheck's album query reaches it. Each image id also
 * gets a one-byte stream on the shadow resolver, which makes the order of the opened images
 * visible.
 */
package net.dalvavo.zhidianshop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import net.dalvavo.zhidianshop.AppTest;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.popupwindow.popuwin;
import net.dalvavo.zhidianshop.user.SettingActivity;
import net.dalvavo.zhidianshop.viewutil.PhoneUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UtilsTest extends AppTest {

    /** The phone's media store: images 1-3, with album and modification time; the image files are registered in the test. */
    public static class Media extends ContentProvider {
        /**
         * Each row is {_ID, album, date_modified}.
         */
        static final Object[][] IMAGES = {{1, "dalvavo", 100}, {2, "Camera", 300}, {3, "dalvavo", 200}};
        /**
         * Holds the cursor from the latest query so a test can check that it was closed.
         */
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] p, String selection, String[] args, String order) {
            // A query with any other selection or sort order fails the test inside the provider.
            assertEquals("bucket_display_name=?", selection);
            assertEquals(MediaStore.Images.Media.DATE_MODIFIED + " DESC", order);
            List<Object[]> rows = new ArrayList<>();
            for (Object[] i : IMAGES) if (i[1].equals(args[0])) rows.add(i);
            // Sorts by date, newest first: for "dalvavo", image 3 (200) comes before image 1
            // (100).
            rows.sort((x, y) -> (Integer) y[2] - (Integer) x[2]);
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, "bucket_display_name", "date_modified"});
            for (Object[] r : rows) c.addRow(r);
            return last = c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void albumImagesComeNewestFirstAndTheVirtualAppCheckRuns() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        for (String id : new String[]{"1", "2", "3"}) {
            // Each stream holds one byte, the id's own digit.
            shadowOf(app.getContentResolver()).registerInputStream(Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), new ByteArrayInputStream(id.getBytes()));
        }
        List<String> read = new ArrayList<>();
        for (InputStream in : VAcheck.getImageIns(app, "dalvavo")) {
            read.add(String.valueOf((char) in.read()));
            in.close();
        }
        // Image 2 belongs to "Camera" and is left out; the rest come newest first.
        assertEquals(java.util.Arrays.asList("3", "1"), read);
        // checkVA is only required to finish without throwing.
        VAcheck.checkVA(app);
    }

    @Test
    public void theAlbumQueryIsClosed() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // No image belongs to "Screenshots", so the list is empty.
        assertTrue(VAcheck.getImageIns(app, "Screenshots").isEmpty());
        // The cursor must be closed even when the query finds no rows.
        assertTrue(Media.last.isClosed());
    }

    @Test(timeout = 30000)
    public void aCommandsLongOutputIsReadWhole() throws Exception {
        // exec is private, so the test reaches it by reflection.
        Method exec = VAcheck.class.getDeclaredMethod("exec", String.class);
        exec.setAccessible(true);
        // seq prints 1 to 30000, one per line, about 169 KB in all; the text must end with the
        // last two lines, so a reader that stops early fails. The 30 s timeout turns a hang into a
        // failure.
        assertTrue(((String) exec.invoke(null, "seq 30000")).endsWith("\n29999\n30000\n"));
    }

    @Test
    public void deviceIdFilePrefsAndNetworkFacts() {
        String id = PhoneUtils.getUniqueId(app);
        assertEquals(id, FileUtils.StringreadFromXML());
        // With the id file already written, writing another value returns false.
        assertFalse(FileUtils.writeToXML("another"));
        assertTrue(FileUtils.deleteFiles());
        assertEquals("", FileUtils.StringreadFromXML());
        // After the file is deleted, the same id comes back and is written again.
        assertEquals(id, PhoneUtils.getUniqueId(app));
        assertEquals(id, FileUtils.StringreadFromXML());

        SharedPreferencesUtil prefs = new SharedPreferencesUtil(app);
        assertTrue(prefs.setDtata("k", "v"));
        // The helper stores its values in the "user" preferences file.
        assertEquals("v", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("k", null));
        assertTrue(prefs.removeData("k"));
        assertNull(prefs.getData("k"));

        assertTrue(IpUtils.getIpAddress().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        // The regex alternation accepts either the given id unchanged or six upper-case hex pairs
        // joined by colons.
        assertTrue(IpUtils.getNewMac(id).matches(id + "|([0-9A-F]{2}:){5}[0-9A-F]{2}"));
    }

    @Test
    public void popupClosesWithItsButtonAndRestoresTheWindow() {
        SettingActivity screen = open(SettingActivity.class);
        FrameLayout content = new FrameLayout(screen);
        View close = new View(screen);
        close.setId(R.id.popu_guanbi);
        content.addView(close);
        // The popup gets its content, a size of 300 by 200, the activity and its window, whose
        // alpha it changes.
        popuwin popup = new popuwin(content, 300, 200, screen, screen.getWindow());
        popup.showAtLocation(screen.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popup.backgroundAlpha(0.5f);
        assertEquals(0.5f, screen.getWindow().getAttributes().alpha, 0f);
        // The view with id popu_guanbi must both dismiss the popup and put the window's alpha back
        // to 1.
        close.performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0f);
    }
}
