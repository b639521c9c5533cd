/*
 * Drives the app's start, login screen, profile tab and logout through StartApp.launch against the
 * server that AppTest sets up. The stored login is read as the "user" string in the "data"
 * preferences, and it is null once the user is logged out. The tests cover the start state, the
 * permission and password checks at login, each profile entry's screen, logout, and tokens the
 * server rejects. exitStatusOnClick catches System.exit by installing a SecurityManager that
 * records the status and throws.
 */
package net.dalvavo.zhidianshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnefen.sandbox.cpl.CplManager;
import com.pelnefen.sandbox.wrap.LetoSandBox;

import net.dalvavo.zhidianshop.invitation.InvitationActivity;
import net.dalvavo.zhidianshop.login.LoginActivity;
import net.dalvavo.zhidianshop.login.LoginDataBeans;
import net.dalvavo.zhidianshop.renwu.IntegralInfoActivity;
import net.dalvavo.zhidianshop.user.GxianzhiActivity;
import net.dalvavo.zhidianshop.user.PalpasswordActivity;
import net.dalvavo.zhidianshop.user.PasswordActivity;
import net.dalvavo.zhidianshop.user.SettingActivity;
import net.dalvavo.zhidianshop.user.ShimingActivity;
import net.dalvavo.zhidianshop.user.TeamActivity;
import net.dalvavo.zhidianshop.user.ZhuanzengActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.security.Permission;

import stubserver.StartApp;

/** The app's own start, login, the profile tab and logout, as the start command runs them. */
public class StartTest extends AppTest {

    /**
     * The JSON of the logged-in user, or null when nobody is stored.
     */
    private String stored() {
        return app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("user", null);
    }

    @Test
    public void startRunsToTheEndAndOpensLogin() throws Exception {
        assertTrue(app instanceof MyApplication);
        assertTrue(LetoSandBox.isMainProcess());
        // the last call of onCreate's main-process branch got the per-launch id
        assertTrue(Common.userId.matches("\\d{13}[a-z]{8}"));
        // The same per-launch id is handed to CplManager as the media user id.
        assertEquals(Common.userId, CplManager.getMediaUserId());
        assertTrue(StartApp.launch(app) instanceof LoginActivity);
    }

    @Test
    public void loginChecksPermissionsAndPasswordThenShowsTheProfile() throws Exception {
        // No permissions have been granted yet, so the first click below meets the permission
        // check.
        LoginActivity login = (LoginActivity) StartApp.launch(app);
        type(login, R.id.login_username, A);
        type(login, R.id.login_password, "wrong1");
        login.findViewById(R.id.login_btn).performClick();
        // Without permissions, the click shows the info dialog with the permission message instead
        // of sending the login.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.info_dialog_message).startsWith("抱歉您的权限不足"));
        shadowOf(app).grantPermissions(StartApp.USER_GRANTED);
        // Once permissions are granted, a wrong password gets the server's error toast.
        assertToast("账号或密码错误", login.findViewById(R.id.login_btn));
        type(login, R.id.login_password, "");
        // An empty password is caught with its own toast.
        assertToast("密码不允许为空", login.findViewById(R.id.login_btn));
        type(login, R.id.login_password, PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // Waits until the preferences are written and the login screen has finished, since both
        // happen after the server answers.
        waitFor(() -> stored() != null && login.isFinishing());
        assertEquals(server.user(A).token, new Gson().fromJson(stored(), LoginDataBeans.class).getToken());

        // The server's integral is changed before the profile opens, so "25" can come only from
        // the server's answer.
        server.user(A).integral = new BigDecimal("25");
        Activity main = StartApp.launch(app);
        waitFor(() -> "25".equals(text(main, R.id.my_content_jifen)));
        assertEquals(A, text(main, R.id.my_username));
        assertEquals("0", text(main, R.id.my_content_gxz));
        assertEquals("未实名", text(main, R.id.my_shiming_status));
    }

    @Test
    public void profileEntriesOpenTheirScreensAndLogoutReturnsToLogin() throws Exception {
        // Stores the login directly, without going through the login screen.
        login(A);
        Activity main = StartApp.launch(app);
        waitFor(() -> "未实名".equals(text(main, R.id.my_shiming_status)));
        assertToast("商城功能开发中...", main.findViewById(R.id.my_daifukuan));
        // The task entry needs real-name checking first, so it shows an alert and starts no
        // screen.
        main.findViewById(R.id.my_renwu).performClick();
        assertEquals("请先实名", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The two arrays are parallel, nine entries each: clicking entries[i] must start
        // screens[i].
        int[] entries = {R.id.my_jifen_btn, R.id.my_gongxianzhi_btn, R.id.my_invitation_btn, R.id.my_setting_btn,
                R.id.my_security_setting, R.id.pal_password_edit, R.id.my_shiming_btn, R.id.my_team, R.id.doudou_zhuanzeng};
        Class<?>[] screens = {IntegralInfoActivity.class, GxianzhiActivity.class, InvitationActivity.class, SettingActivity.class,
                PasswordActivity.class, PalpasswordActivity.class, ShimingActivity.class, TeamActivity.class, ZhuanzengActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is
            // checked in turn.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.login_out).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出吗？", shadowOf(ask).getMessage().toString());
        // In this dialog the negative button is the one that confirms logout.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> stored() == null);
        // After logout, the next screen started is the login screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aTokenTheServerDoesNotAcceptLogsTheUserOut() throws Exception {
        // a token issued to another phone since, and a stored user without a token (sent as "0")
        for (String user : new String[]{"{\"token\":\"issued-before\",\"username\":\"" + A + "\"}", "{\"username\":\"" + A + "\"}"}) {
            // Each pass stores one kind of rejected user before launching.
            app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("user", user).commit();
            // Reset so that the wait below cannot match the previous pass's dialog.
            ShadowDialog.reset();
            StartApp.launch(app);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_message);
            assertEquals("登录已失效，请重新登录", message.getText().toString());
            // The dialog's button ends the process with status 0, and the stored user is gone by
            // then.
            assertEquals(0, exitStatusOnClick(ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_btn)));
            assertNull(stored());
        }
    }

    /** Clicks a view whose job ends the process, and returns the status it exits with. */
    private static int exitStatusOnClick(View view) {
        // The earlier manager is put back in finally, whatever the click does.
        SecurityManager before = System.getSecurityManager();
        // Stays at -1 if the click never calls exit.
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            // All other permission checks pass, including the one for putting the earlier manager
            // back.
            @Override public void checkPermission(Permission perm) { }
            // Records the status and throws, so the exit never takes place and the test goes on.
            @Override public void checkExit(int status) { exitStatus[0] = status; throw new SecurityException("exit"); }
        });
        try {
            view.performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        return exitStatus[0];
    }
}
