/*
 * Checks the password-reset screen against the test server: the SMS code goes out only after the
 * slider puzzle passes, the two new passwords must match, and only the named user's password
 * changes. The two gateway-error tests set a 502 on the server and expect a toast instead of a
 * crash. In the first, the send button must be usable again; in the second, the stored password
 * must stay unchanged.
 */
package net.dalvavo.zhidianshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import net.dalvavo.zhidianshop.AppTest;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.captcha.widget.BlockPuzzleDialog;
import net.dalvavo.zhidianshop.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ResetPasswordActivityTest extends AppTest {

    @Test
    public void resetsOneUsersPasswordAfterThePuzzleAndSmsCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.reset_password_btn).performClick();
        // The reset screen is built from the intent the login screen's button started, so this
        // also checks that the button launches it.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(reset, R.id.reset_username, A);
        reset.findViewById(R.id.reset_send_sms_btn).performClick();
        // slidePuzzle(40) is expected to fail, and the tip text plus the missing SMS code confirm
        // nothing was sent; slidePuzzle(0) then passes.
        BlockPuzzleDialog puzzle = slidePuzzle(40);
        waitFor(() -> "验证失败，请重试".equals(text(puzzle.getWindow().getDecorView(), R.id.puzzle_tip)));
        assertNull(server.smsCode(A));
        slidePuzzle(0);
        waitFor(() -> server.smsCode(A) != null);

        type(reset, R.id.reset_new_password, "new123");
        type(reset, R.id.reset_qr_password, "new124");
        type(reset, R.id.reset_password_sms_code, server.smsCode(A));
        // With mismatched passwords the submit is refused by toast, and only after the
        // confirmation is corrected does it succeed.
        assertToast("两次密码不一致", reset.findViewById(R.id.password_reset_submit));
        type(reset, R.id.reset_qr_password, "new123");
        reset.findViewById(R.id.password_reset_submit).performClick();
        assertEquals("密码重置成功", alertMessage());
        assertEquals("new123", server.user(A).password);
        // User B keeps the default password, which shows that the reset touched only A.
        assertEquals(PASSWORD, server.user(B).password);
    }

    @Test
    public void aGatewayErrorPageLeavesTheCodeToBeAskedAgain() throws Exception {
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        type(reset, R.id.reset_username, A);
        // The error is set after the username is typed but before the code is requested, so it
        // hits the SMS request.
        server.gatewayError = 502;
        reset.findViewById(R.id.reset_send_sms_btn).performClick();
        slidePuzzle(0);
        // The send button must be clickable again after the failure so the user can ask for a new
        // code.
        waitFor(() -> ShadowToast.shownToastCount() > 0 && reset.findViewById(R.id.reset_send_sms_btn).isClickable());
    }

    @Test
    public void aGatewayErrorPageOnTheResetIsToldWithoutACrash() {
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        server.gatewayError = 502;
        type(reset, R.id.reset_username, A);
        type(reset, R.id.reset_new_password, "new123");
        type(reset, R.id.reset_qr_password, "new123");
        type(reset, R.id.reset_password_sms_code, "123456");
        reset.findViewById(R.id.password_reset_submit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The failed submit must leave A's password as it was.
        assertEquals(PASSWORD, server.user(A).password);
    }
}
