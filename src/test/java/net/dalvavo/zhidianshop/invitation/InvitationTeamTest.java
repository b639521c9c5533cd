/*
 * Checks the invitation screen and the team list together. A new user is added on the server with
 * A's invitation code as parent. A's invitation screen must then show the code, the link built
 * from BaseApi.BASE_INVITATION, and a QR image that decodes back to that link. A's team then lists
 * that one member, while B's team is empty.
 */
package net.dalvavo.zhidianshop.invitation;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.dalvavo.zhidianshop.AppTest;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.network.BaseApi;
import net.dalvavo.zhidianshop.user.TeamActivity;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

public class InvitationTeamTest extends AppTest {

    @Test
    public void invitationQrCarriesTheCodeAndTheTeamListsWhoUsedIt() throws Exception {
        String code = server.user(A).invitationCode;
        // Setting parentId to A's code is what places the new user in A's team.
        server.addUser("13800000003", PASSWORD).parentId = code;
        login(A);
        InvitationActivity inv = open(InvitationActivity.class);
        waitFor(() -> code.equals(text(inv, R.id.invitation_code)));
        assertEquals(BaseApi.BASE_INVITATION + code, text(inv, R.id.invitation_link));
        Bitmap qr = ((BitmapDrawable) ((ImageView) inv.findViewById(R.id.invitation_qr)).getDrawable()).getBitmap();
        // The bitmap's pixels are copied into an int array, the form RGBLuminanceSource takes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Decoding the rendered bitmap proves the image actually encodes the link, not only that
        // some image was set.
        assertEquals(BaseApi.BASE_INVITATION + code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText()); // a generated code, not a photo

        TeamActivity team = open(TeamActivity.class);
        waitFor(() -> "团队人数：1".equals(text(team, R.id.team_num)));
        // List items are maps, and the "title" key holds the member's phone number.
        assertEquals("13800000003", ((Map<?, ?>) ((ListView) team.findViewById(R.id.team_list)).getItemAtPosition(0)).get("title"));
        login(B);
        TeamActivity other = open(TeamActivity.class);
        // B invited no one, so the count must read 0.
        waitFor(() -> "团队人数：0".equals(text(other, R.id.team_num)));
    }
}
