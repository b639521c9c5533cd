/*
 * Tests the points-transfer screen. transfer fills the recipient, amount and pay password, ticks
 * the agreement box, submits, presses the dialog's confirm button and expects a given toast.
 * Refused attempts leave A's balance at 100, while a correct one moves 30 to B and shows up signed
 * in each user's history.
 */
package net.dalvavo.zhidianshop.user;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.ListView;

import net.dalvavo.zhidianshop.AppTest;
import net.dalvavo.zhidianshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.Map;

public class ZhuanzengActivityTest extends AppTest {

    private static void transfer(String toast, ZhuanzengActivity z, String to, String num, String palpassword) {
        type(z, R.id.zz_to_username, to);
        type(z, R.id.zz_num, num);
        type(z, R.id.zz_palpassword, palpassword);
        ((CheckBox) z.findViewById(R.id.zz_checkbox)).setChecked(true);
        z.findViewById(R.id.zz_submit).performClick();
        // -1 is DialogInterface.BUTTON_POSITIVE, so the toast is expected after the confirm press.
        assertToast(toast, ShadowAlertDialog.getLatestAlertDialog().getButton(-1));
    }

    private static String historyValue(ZhuanzengActivity z) {
        ListView history = z.findViewById(R.id.zz_history);
        waitFor(() -> history.getCount() > 0);
        // The first history row is a Map whose "value" entry holds the signed amount.
        return (String) ((Map<?, ?>) history.getItemAtPosition(0)).get("value");
    }

    @Test
    public void transfersPointsWithThePayPasswordAndRefusesMistakes() throws Exception {
        server.user(A).palpassword = "246810";
        server.user(A).integral = new BigDecimal(100);
        login(A);
        ZhuanzengActivity z = open(ZhuanzengActivity.class);
        transfer("支付密码错误", z, B, "30", "135790");
        transfer("转赠用户不存在", z, "13900000009", "30", "246810");
        // 101 is one more than A's balance of 100.
        transfer("豆豆余额不足", z, B, "101", "246810");
        // compareTo is used because BigDecimal.equals also compares scale, so 100 and 100.00 would
        // differ.
        assertEquals(0, new BigDecimal(100).compareTo(server.user(A).integral));
        transfer("转赠成功", z, B, "30", "246810");
        assertEquals(0, new BigDecimal(70).compareTo(server.user(A).integral));
        assertEquals(0, new BigDecimal(30).compareTo(server.user(B).integral));
        assertEquals("-30", historyValue(z));
        login(B);
        assertEquals("+30", historyValue(open(ZhuanzengActivity.class)));
    }
}
