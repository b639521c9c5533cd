/*
 * Loads the user's profile once per creation. If it carries an invitation code, the screen shows
 * the code, the link made by appending the code to BaseApi.BASE_INVITATION, and a 600 by 600 QR
 * bitmap of that same link with the launcher icon passed to the encoder. Request failures are left
 * to BaseBack, and only an empty code is handled here.
 */
package net.dalvavo.zhidianshop.invitation;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import net.dalvavo.zhidianshop.BaseActivity;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.network.BaseApi;
import net.dalvavo.zhidianshop.network.BaseBack;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.UserBinService;
import net.dalvavo.zhidianshop.qrutil.EncodingUtils;
import net.dalvavo.zhidianshop.user.UserContentBeans;

/**
 * 邀请好友: 显示我的邀请码和邀请链接二维码(BASE_INVITATION + 邀请码)
 */
public class InvitationActivity extends BaseActivity {
    private ImageView invitationQr;
    private TextView invitationCode, invitationLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        invitationQr = findViewById(R.id.invitation_qr);
        invitationCode = findViewById(R.id.invitation_code);
        invitationLink = findViewById(R.id.invitation_link);
        // The request is made in onCreate only, so returning to the screen does not refresh the
        // code.
        RetrofitUtilApi.getRetrofit().create(UserBinService.class).getUserContentData()
                .enqueue(new BaseBack<UserContentBeans.DataDTO>(activity, getSupportFragmentManager()) {
                    @Override
                    protected void onSuccess(UserContentBeans.DataDTO data) {
                        // A null or empty code shows a toast and leaves all three views unset.
                        if (TextUtils.isEmpty(data.getInvitationCode())) {
                            ToastShow("邀请码获取失败");
                            return;
                        }
                        String link = BaseApi.BASE_INVITATION + data.getInvitationCode();
                        invitationCode.setText(data.getInvitationCode());
                        invitationLink.setText(link);
                        // The QR code encodes exactly the text shown in invitationLink.
                        invitationQr.setImageBitmap(EncodingUtils.createQRCode(link, 600, 600,
                                BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)));
                    }
                });
    }
}
