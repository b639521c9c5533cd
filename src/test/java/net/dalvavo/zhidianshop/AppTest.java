package net.dalvavo.zhidianshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.SeekBar;

import com.google.gson.Gson;

import net.dalvavo.zhidianshop.captcha.widget.BlockPuzzleDialog;
import net.dalvavo.zhidianshop.login.LoginBeans;
import net.dalvavo.zhidianshop.network.BaseApi;
import net.dalvavo.zhidianshop.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.ShopServer;

/** Shared set-up of the app's job tests: a fresh stand-in server with two users, A and B. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Users are phone numbers, both with the same password.
     */
    protected static final String A = "13800000001", B = "13800000002", PASSWORD = "abc123";
    protected ShopServer server;
    protected Application app;

    @Before
    public void startApp() throws Exception {
        server = ShopServer.start();
        // Reset clears users and codes left by earlier tests before the two users are added.
        server.reset();
        server.addUser(A, PASSWORD);
        server.addUser(B, PASSWORD);
        app = RuntimeEnvironment.getApplication();
        // each test is a fresh process on a fresh device: the storage root is read again
        FileUtils.rootXMLPath = Environment.getExternalStorageDirectory().getPath() + "/dalvavo";
    }

    /** Closes the test's windows, as the app's process ends: the screens' countdown threads outlive the test. */
    @After
    public void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // The true flag removes each window at once instead of waiting for the looper.
        for (String name : windows.getViewRootNames()) windows.removeView(windows.getRootView(name), true);
    }

    /** Stores the user's login as LoginActivity does after /userlogin answers. */
    protected void login(String phone) throws Exception {
        // A real HTTP call to the stub server on the test thread, so no looper run is needed.
        String body = new OkHttpClient().newCall(new Request.Builder().url(BaseApi.BASE_URL + "/userlogin")
                .post(new FormBody.Builder().add("username", phone).add("password", PASSWORD).build()).build())
                .execute().body().string();
        // commit() rather than apply(), so the user is stored before the next screen reads it.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("user", new Gson().toJson(new Gson().fromJson(body, LoginBeans.class).getData())).commit();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /** Clicks a view and waits for the toast its job shows. */
    protected static void assertToast(String expected, View clicked) {
        // Clears earlier toasts, so an old one cannot satisfy the wait.
        ShadowToast.reset();
        clicked.performClick();
        // On timeout this fails with the expected text next to the latest toast's text.
        if (!until(() -> ShadowToast.showedToast(expected))) assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper, where the network callbacks arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", until(condition));
    }

    private static boolean until(BooleanSupplier condition) {
        // Waits in real time, up to 10 seconds, because network answers come from other threads;
        // each round runs the looper, checks, then sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            SystemClock.sleep(20);
        }
        return false;
    }

    /** Slides the open puzzle to the gap's place plus the offset, as a user drags it. */
    protected BlockPuzzleDialog slidePuzzle(int offset) throws Exception {
        BlockPuzzleDialog puzzle = (BlockPuzzleDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = puzzle.findViewById(R.id.puzzle_seekbar);
        // Waits until the dialog enables the bar before moving it.
        waitFor(bar::isEnabled);
        // The puzzle id is private; reflection reads it so the server can say where the gap is.
        java.lang.reflect.Field id = BlockPuzzleDialog.class.getDeclaredField("puzzleId");
        id.setAccessible(true);
        // Offset 0 is exactly the gap's place; other offsets let tests land beside it.
        bar.setProgress(server.puzzleX((String) id.get(puzzle)) + offset);
        // setProgress alone does not release the bar; calling onStopTrackingTouch stands for
        // lifting the finger, which submits the position.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        return puzzle;
    }

    /** Opens the puzzle with the screen's send button, solves it and returns the SMS code the phone gets. */
    protected String sendSmsCode(Activity a, int sendId, String phone) throws Exception {
        a.findViewById(sendId).performClick();
        slidePuzzle(0);
        // The server's code stays null until an SMS has been sent to the phone.
        waitFor(() -> server.smsCode(phone) != null);
        return server.smsCode(phone);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits for the AlertDialog a job shows and returns its message. */
    protected static String alertMessage() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
