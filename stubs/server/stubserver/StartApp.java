/*
 * The start command's launcher (mvn -B -ntp -Pstart test): starts the stand-in servers, then runs the app on
 * Robolectric's phone as a launcher does: the manifest's Application, then the activity of the MAIN/LAUNCHER
 * filter, then each activity it starts. The permissions LoginActivity checks are granted as a user grants them
 * in the phone's settings. It saves a screenshot to target/start-screen.png and prints the visible texts, and the
 * warnings and errors the app logged on the way (what it did not get).
 */
package stubserver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static final String[] USER_GRANTED = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The servers are up before the phone starts the app, so its start-up calls reach them. */
    @BeforeClass
    public static void startServers() throws Exception {
        ShopServer.start();
        stubserver.ad.AdServer.start();
        stubserver.game.GameServer.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());
        shadowOf(app).grantPermissions(USER_GRANTED);
        Activity top = launch(app);
        System.out.println("[start] screen: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        File png = screenshot(root, new File("target/start-screen.png"));
        System.out.println("[start] screenshot: " + png.getAbsolutePath());
        for (String text : visibleTexts(root, new ArrayList<>())) System.out.println("[start] text: " + text);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.WARN) {
                System.out.println("[start] log " + (item.type == Log.WARN ? "W/" : "E/") + item.tag + ": " + item.msg
                        + (item.throwable == null ? "" : " (" + item.throwable + ")"));
            }
        }
    }

    /** Starts the launcher activity the manifest names, then every activity started from it; returns the top one. */
    public static Activity launch(Application app) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        // Only the first MAIN/LAUNCHER activity found is started, while a phone's launcher shows
        // an entry for each such activity.
        Intent intent = main.setClassName(app, found.get(0).activityInfo.name);
        Activity top = null;
        // A phone does not limit how many activities an app starts in a row; here at most 10
        // start, each gets about 2 s to settle, and a start asked for by the tenth is dropped.
        for (int i = 0; intent != null && i < 10; i++) {
            top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            settle(2000);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return top;
    }

    /** Lets the main looper run what the network threads post to it, for up to the given time. */
    public static void settle(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            PhoneServices.run();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File screenshot(View root, File file) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static List<String> visibleTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (t != null && t.length() > 0) out.add(t.toString());
            else if (hint != null && hint.length() > 0) out.add("(hint) " + hint);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visibleTexts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
