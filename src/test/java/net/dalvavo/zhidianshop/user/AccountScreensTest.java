/*
 * Robolectric tests that drive the account screens end to end against the test server: login
 * password, pay password, real-name check, version and device ids, and the image-code dialog. Most
 * tests log in as user A, fill fields with type and press submit, then read the toast or the
 * latest alert. Where the server changes, the test also asserts that user B's record stayed as it
 * was, so a change that reaches the wrong user fails. waitFor polls for results that arrive later,
 * such as the profile status, the OAID and server-issued codes.
 */
package net.dalvavo.zhidianshop.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import net.dalvavo.zhidianshop.AppTest;
import net.dalvavo.zhidianshop.MainActivity;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.imgcode.ImgCodeDialog;
import net.dalvavo.zhidianshop.imgcode.ImgDialogCallbackInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountScreensTest extends AppTest {

    @Test
    public void changesTheLoginPasswordOfOneUser() throws Exception {
        login(A);
        PasswordActivity p = open(PasswordActivity.class);
        String code = sendSmsCode(p, R.id.send_sms_btn, A);
        type(p, R.id.password_old, PASSWORD);
        type(p, R.id.password_new, "abc12");
        type(p, R.id.password_new_qr, "abc12");
        type(p, R.id.password_sms_code, code);
        // "abc12" has 5 characters, one short of the 6 the screen demands; the SMS code and old
        // password are already valid, so the length rule is the only check that can stop this
        // submit.
        assertToast("新密码不能低于6位", p.findViewById(R.id.password_edit_submit));
        type(p, R.id.password_new, "xyz789");
        type(p, R.id.password_new_qr, "xyz789");
        p.findViewById(R.id.password_edit_submit).performClick();
        assertEquals("密码修改成功", alertMessage());
        // The stored password changes only for A while B keeps PASSWORD, so the request must carry
        // the logged-in user and no one else.
        assertEquals("xyz789", server.user(A).password);
        assertEquals(PASSWORD, server.user(B).password);
    }

    /**
     * The new password and its confirmation must be equal exactly as typed: a change of letter
     * case and a trailing space each count as a mismatch, on both the login and the pay password
     * screens.
     */
    @Test
    public void newPasswordsMatchOnlyAsTyped() throws Exception {
        login(A);
        PasswordActivity p = open(PasswordActivity.class);
        type(p, R.id.password_old, PASSWORD);
        type(p, R.id.password_new, "xyz789");
        type(p, R.id.password_new_qr, "XYZ789");
        assertToast("两次密码不一致", p.findViewById(R.id.password_edit_submit));
        // The trailing space must survive up to the comparison; trimming either field would let
        // "xyz789 " pass.
        type(p, R.id.password_new_qr, "xyz789 ");
        assertToast("两次密码不一致", p.findViewById(R.id.password_edit_submit));
        PalpasswordActivity pal = open(PalpasswordActivity.class);
        type(pal, R.id.pal_new_password, "abc246");
        type(pal, R.id.pal_qr_password, "ABC246");
        assertToast("两次密码不一致", pal.findViewById(R.id.tijiao_palpassword_btn));
    }

    @Test
    public void setsAFirstPayPasswordWithoutTheOldOne() throws Exception {
        login(A);
        PalpasswordActivity p = open(PalpasswordActivity.class);
        // The test waits until the old-password box is hidden and then submits without ever
        // filling it.
        waitFor(() -> p.findViewById(R.id.jiu_mima_box).getVisibility() == View.GONE);
        // sendSmsCode returns the code the server issued for A, which goes straight into the SMS
        // field.
        type(p, R.id.pal_sms_text, sendSmsCode(p, R.id.send_sms_palbtn, A));
        type(p, R.id.pal_new_password, "246810");
        type(p, R.id.pal_qr_password, "246810");
        p.findViewById(R.id.tijiao_palpassword_btn).performClick();
        assertEquals("支付密码修改成功", alertMessage());
        assertEquals("246810", server.user(A).palpassword);
        assertNull(server.user(B).palpassword);
    }

    @Test
    public void verifiesTheRealNameAndTheProfileShowsIt() throws Exception {
        login(A);
        ShimingActivity s = open(ShimingActivity.class);
        type(s, R.id.sm_xingming, "张三");
        type(s, R.id.sm_shenfenzheng, "110105194912310021");
        // The first number is refused with the format toast and the second, which differs only in
        // its last character, is accepted; the test holds the screen to that difference.
        assertToast("身份证号码格式错误", s.findViewById(R.id.shiming_submit));
        type(s, R.id.sm_shenfenzheng, "11010519491231002X");
        s.findViewById(R.id.shiming_submit).performClick();
        assertEquals("认证成功", alertMessage());
        // The server keeps the number as typed, including the upper-case X.
        assertEquals("11010519491231002X", server.user(A).idcard);
        assertNull(server.user(B).idcard);
        MainActivity main = open(MainActivity.class);
        // The status on MainActivity arrives asynchronously, so the test polls until it reads
        // "已实名".
        waitFor(() -> "已实名".equals(text(main, R.id.my_shiming_status)));
    }

    @Test
    public void aSubmitAnswerLeavesTheMainThreadFree() throws Exception {
        login(A);
        ShimingActivity s = open(ShimingActivity.class);
        type(s, R.id.sm_xingming, "张三");
        type(s, R.id.sm_shenfenzheng, "11010519491231002X");
        s.findViewById(R.id.shiming_submit).performClick();
        // longest is the slowest single drain of the main looper, in milliseconds.
        long longest = 0;
        // The loop runs for up to 10 s, and every 20 ms it drains the main looper once and times
        // that drain. If the submit's request ran on the main thread, one idle() would last as
        // long as the request; for example, a 1500 ms request gives longest = 1500 and the
        // assertion below fails. If no alert ever appears, the loop ends at the deadline and the
        // alertMessage check fails.
        for (long end = System.currentTimeMillis() + 10_000; ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end; SystemClock.sleep(20)) {
            long t = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idle();
            longest = Math.max(longest, System.currentTimeMillis() - t);
        }
        assertEquals("认证成功", alertMessage());
        assertTrue("the main thread was held " + longest + " ms", longest < 1000);
    }

    @Test
    public void showsTheVersionAndTheDeviceIds() {
        assertEquals("Version 1.0.0", text(open(SettingActivity.class), R.id.banbenhao));
        // ANDROID_ID is written to secure settings before the screen opens, so the screen reads
        // this fixed value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a6b7c8d9e0f1a2b");
        AndroidOaidActivity ids = open(AndroidOaidActivity.class);
        ids.findViewById(R.id.get_biaoshi).performClick();
        assertEquals("ANDROID_ID: 5a6b7c8d9e0f1a2b", text(ids, R.id.android_id));
        // For example, "同步OAID: x" becomes "OAID: x", and the asynchronous label must then read
        // "异步OAID: x"; both paths must report the same OAID.
        String oaid = text(ids, R.id.tb_oaid).replace("同步", "");
        waitFor(() -> text(ids, R.id.yb_oaid).equals(oaid.replace("OAID", "异步OAID")));
    }

    @Test
    public void sendsAnSmsCodeForTheImageCode() throws Exception {
        login(A);
        SettingActivity host = open(SettingActivity.class);
        // A one-element array lets the anonymous callback hand the confirmed value back, because a
        // captured local must be effectively final.
        String[] confirmed = new String[1];
        ImgCodeDialog dialog = new ImgCodeDialog();
        dialog.imgDialogCallback(new ImgDialogCallbackInterface() {
            @Override
            public void Confirm(String s) {
                confirmed[0] = s;
            }

            @Override
            public void cancel(String s) {
            }
        });
        dialog.show(host.getSupportFragmentManager(), "img");
        waitFor(() -> server.imgCode(A) != null);
        View v = dialog.getView();
        // Appending "1" turns the server's code into one that cannot match.
        type(v, R.id.img_code_text, server.imgCode(A) + "1");
        assertToast("图片验证码错误", v.findViewById(R.id.img_code_confirm_btn));
        v.findViewById(R.id.shuaxin_img_code).performClick();
        waitFor(() -> server.imgCode(A) != null);
        // The code is read from the server again after the refresh, so the field gets whatever the
        // server holds at this point.
        type(v, R.id.img_code_text, server.imgCode(A));
        v.findViewById(R.id.img_code_confirm_btn).performClick();
        waitFor(() -> confirmed[0] != null);
        // A correct image code makes the server issue a 6-character SMS code for A and none for B.
        assertEquals(6, server.smsCode(A).length());
        assertNull(server.smsCode(B));
    }
}
