/*
 * Checks the login screen's field validation and its handling of a gateway error page.
 * openLoginFromStart starts MainActivity, takes the intent it launches, grants the permissions in
 * StartApp.USER_GRANTED and builds LoginActivity from that intent. clickLogin fills both fields,
 * clicks, and returns the latest toast text.
 */
package net.dalvavo.zhidianshop.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import net.dalvavo.zhidianshop.AppTest;
import net.dalvavo.zhidianshop.MainActivity;
import net.dalvavo.zhidianshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StartApp;

public class LoginActivityTest extends AppTest {

    // The launcher opens the login screen when no user is stored; the user has granted the permissions in settings.
    private LoginActivity openLoginFromStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // With no user stored, the first started activity must be the login screen.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartApp.USER_GRANTED);
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static String clickLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // The toast is read straight after the click, which suits the field checks; the gateway
        // test waits for its toast instead.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginFieldChecks() {
        LoginActivity login = openLoginFromStart();
        assertEquals("账号不允许为空", clickLogin(login, "  ", "secret"));
        // An account of spaces only and an 11-digit number starting 128 are each refused with
        // their own message.
        assertEquals("手机号码格式不正确", clickLogin(login, "12812345678", "secret"));
    }

    @Test
    public void aGatewayErrorPageIsToldWithoutACrash() {
        LoginActivity login = openLoginFromStart();
        server.gatewayError = 502;
        // Earlier toasts are cleared so that the count below only reflects the error response.
        ShadowToast.reset();
        clickLogin(login, A, PASSWORD);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The screen must stay open after the error.
        assertFalse(login.isFinishing());
    }
}
