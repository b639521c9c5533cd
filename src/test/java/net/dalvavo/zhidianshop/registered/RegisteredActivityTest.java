/*
 * Registers a new number from the login screen's register button, going through the SMS countdown,
 * the terms checkbox and the invitation code. The first two attempts are refused by toast, with no
 * alert shown and no user created. The correct code then creates the user with the typed password
 * and ShopServer.MEMBER_CODE as parent. Confirming the success alert finishes the screen.
 */
package net.dalvavo.zhidianshop.registered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import net.dalvavo.zhidianshop.AppTest;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ShopServer;

public class RegisteredActivityTest extends AppTest {

    @Test
    public void registersFromTheLoginScreenWithTheSmsCodeAndTheFreshServersInvitationCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.registered_btn).performClick();
        RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        String c = "13800000003";
        type(reg, R.id.phoneet, c);
        String code = sendSmsCode(reg, R.id.msgsend, c);
        // The send button's text switching to the countdown shows that the code request was
        // accepted.
        waitFor(() -> text(reg, R.id.msgsend).endsWith("秒后重新发送"));
        type(reg, R.id.password, "reg123");
        type(reg, R.id.qpassword, "reg123");
        type(reg, R.id.yqm, ShopServer.MEMBER_CODE); // the one member a fresh server holds
        // One extra digit makes the code wrong, so the second refusal comes from the code check.
        type(reg, R.id.yanzhengma, code + "0");
        // With the terms unchecked the click is refused first, before the code is looked at.
        assertToast("先同意服务服务条款", reg.findViewById(R.id.regbtn));
        ((CheckBox) reg.findViewById(R.id.istiaokuan)).setChecked(true);
        assertToast("短信验证码错误", reg.findViewById(R.id.regbtn));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(server.user(c));

        type(reg, R.id.yanzhengma, code);
        reg.findViewById(R.id.regbtn).performClick();
        assertEquals("注册成功", alertMessage());
        assertEquals("reg123", server.user(c).password);
        assertEquals(ShopServer.MEMBER_CODE, server.user(c).parentId);
        // B still has no parent, so the invitation code attached only to the new user.
        assertNull(server.user(B).parentId);
        // -1 is DialogInterface.BUTTON_POSITIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        waitFor(reg::isFinishing);
    }
}
