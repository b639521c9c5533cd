package net.dalvavo.zhidianshop.renwu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.dalvavo.zhidianshop.MainActivity;
import net.dalvavo.zhidianshop.login.LoginBeans;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.UserBinService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import stubserver.ShopServer;

/** The task screens' shared set-up: the stand-in server, a logged-in user with real-name done, the server's clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class TaskTestBase {
    static final String PHONE = "13912345678", LON = "116.397128", LAT = "22.6463721";
    final Application app = RuntimeEnvironment.getApplication();
    ShopServer server;
    UserBinService api;
    private Dispatcher dispatcher;
    private LocalDateTime now;

    @Before
    public void logIn() throws Exception {
        server = ShopServer.start();
        // Reset so each test starts from the same server state.
        server.reset();
        // The clock starts at 09:00, which is the time the record tests expect on their log rows.
        at(LocalDateTime.of(2026, 12, 1, 9, 0));
        Retrofit retrofit = RetrofitUtilApi.getRetrofit();
        // This is the app's own OkHttp dispatcher, so settle and clickThenElsewhere see the
        // screens' real requests.
        dispatcher = ((OkHttpClient) retrofit.callFactory()).dispatcher();
        api = retrofit.create(UserBinService.class);
        server.addUser(PHONE, "secret1");
        // Stored as LoginActivity stores it; then real-name as ShimingActivity submits it.
        LoginBeans login = new Gson().fromJson(api.login(PHONE, "secret1").execute().body().string(), LoginBeans.class);
        // commit() writes at once, so the stored user is in place before any screen reads it.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("user", new Gson().toJson(login.getData())).commit();
        api.UserShiMingInfoUpdate("11010519491231002X", "张三").execute();
        // A fixed ANDROID_ID keeps device-derived values the same from run to run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3f9c0e1b2d4f60");
    }

    void at(LocalDateTime time) {
        now = time;
        // The server reads local times at +08:00; for example, 09:00 becomes 01:00 UTC, and
        // nextDay moves exactly 24 hours.
        server.clock = Clock.fixed(time.toInstant(ZoneOffset.ofHours(8)), ZoneOffset.ofHours(8));
    }

    void later(int seconds) {
        at(now.plusSeconds(seconds));
    }

    void nextDay() {
        at(now.plusDays(1));
    }

    /** Idles the main looper until no request is running and nothing is left to do. */
    void settle() throws InterruptedException {
        // This gives up after 1000 rounds of 10 ms, about ten seconds.
        for (int i = 0; i < 1000; i++, Thread.sleep(10)) {
            shadowOf(getMainLooper()).idle();
            // A finished request posts its answer to the looper, so the test waits for both no
            // running calls and an idle looper.
            if (dispatcher.runningCallsCount() == 0 && shadowOf(getMainLooper()).isIdle()) return;
        }
        throw new AssertionError("requests still running");
    }

    /** Clicks; once the screen's first request is answered, and before its answer is handled, the user acts elsewhere. */
    void clickThenElsewhere(View button, Callable<?> elsewhere) throws Exception {
        AtomicBoolean answered = new AtomicBoolean();
        // OkHttp calls this when its running calls drop to zero, which means the first request has
        // finished.
        dispatcher.setIdleCallback(() -> answered.set(true));
        button.performClick();
        // Tasks run one at a time only until the request is in flight or done, so its answer's
        // handler is not run yet.
        for (int i = 0; i < 100 && dispatcher.runningCallsCount() == 0 && !answered.get(); i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        // This waits for the network without idling the looper, so the answer stays unhandled
        // while elsewhere runs.
        for (int i = 0; i < 1000 && dispatcher.runningCallsCount() > 0; i++) Thread.sleep(10);
        elsewhere.call();
        settle();
    }

    /** Opens the profile tab on the main screen, clicks one of its entries and opens the screen it starts. */
    <T extends Activity> T fromProfile(int entry, Class<T> screen) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(entry).performClick();
        return next(main, screen);
    }

    <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return opened;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The server's answer to one of the app's own calls, as the user's other phone would see it. */
    static JsonObject answer(Call<ResponseBody> call) throws Exception {
        // The body is read once here and parsed into an object.
        return JsonParser.parseString(call.execute().body().string()).getAsJsonObject();
    }

    JsonObject taskCentre() throws Exception {
        return answer(api.getTaskCenterData()).getAsJsonObject("data");
    }
}
