package net.dalvavo.zhidianshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.gson.Gson;

import net.dalvavo.zhidianshop.login.LoginActivity;
import net.dalvavo.zhidianshop.login.LoginDataBeans;

import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.ShopServer;
import stubserver.StartApp;

/**
 * The start command's order: the servers are up before the phone starts the app. Surefire runs this class in a JVM
 * of its own (pom.xml, execution servers-first), so no other test's phone has started first.
 */
public class ServersFirstTest extends AppTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once before any test in the class, so the servers are up before the app is
        // launched.
        StartApp.startServers();
    }

    @Test
    public void theMemberLogsInWhenTheServersStartedFirst() throws Exception {
        // Permissions are granted before launch, so the login click goes straight to the server.
        shadowOf(app).grantPermissions(StartApp.USER_GRANTED);
        LoginActivity login = (LoginActivity) StartApp.launch(app);
        type(login, R.id.login_username, ShopServer.MEMBER_PHONE);
        type(login, R.id.login_password, ShopServer.MEMBER_PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // Login finishes only after the server answers and the user is stored.
        waitFor(login::isFinishing);
        String stored = app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("user", null);
        // The stored token must be the one the server issued for the member.
        assertEquals(server.user(ShopServer.MEMBER_PHONE).token, new Gson().fromJson(stored, LoginDataBeans.class).getToken());
    }
}
