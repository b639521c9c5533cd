/*
 * Submits an ID-card number and a name for verification. On start, it swaps the form for a success
 * panel when the server reports the user as already verified. Submit validates locally and shows a
 * single toast for the first failure. Only input that passes every check is sent, trimmed, through
 * UserShiMingInfoUpdate.
 */
package net.dalvavo.zhidianshop.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.dalvavo.zhidianshop.BaseActivity;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.network.BaseBack;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.SubmitBaseBack;
import net.dalvavo.zhidianshop.network.UserBinService;
import net.dalvavo.zhidianshop.utils.CheckIdCardUtil;

public class ShimingActivity extends BaseActivity {
    private UserBinService userBinService;
    private EditText idcard, name;
    private LinearLayout Sminfo,Smok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiming);
        idcard = findViewById(R.id.sm_shenfenzheng);
        name = findViewById(R.id.sm_xingming);
        Smok = findViewById(R.id.shiming_chenggong);
        Sminfo = findViewById(R.id.shiming_info);
        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);
        findViewById(R.id.shiming_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: an empty number, then
                // CheckIdCardUtil rejecting it, then a name length outside 2 to 7. Lengths count
                // the raw text, so one letter plus a trailing space has length 2 and passes, then
                // is trimmed to one character when sent.
                if (idcard.getText().toString().length() < 1) {
                    ToastShow("身份证号码不能为空");
                } else if (CheckIdCardUtil.checkIdCard(idcard.getText().toString()) == false) {
                    ToastShow("身份证号码格式错误");
                } else if (name.getText().toString().length() < 1) {
                    ToastShow("姓名不能为空");
                } else if (name.getText().toString().length() == 1) {
                    ToastShow("姓名格式错误");
                } else if (name.getText().toString().length() > 7) {
                    ToastShow("姓名格式错误");
                } else {
                    userBinService.UserShiMingInfoUpdate(idcard.getText().toString().trim(),name.getText().toString().trim()).enqueue(new SubmitBaseBack<String>(activity, getSupportFragmentManager()) {
                        @Override
                        protected void onSuccess(String s) {
                            // After success the dialog only closes itself. The form stays visible
                            // until the next onStart fetches the status again.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage("认证成功");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    });
                }
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Repeats on every onStart. Only a status of "1" hides the form and shows the success
        // panel, and any other value leaves the form in place.
        userBinService.getUserSmInfo().enqueue(new BaseBack<String>(activity, getSupportFragmentManager()) {
            @Override
            protected void onSuccess(String status) {
                if (status.equalsIgnoreCase("1")) {
                    Sminfo.setVisibility(View.GONE);
                    Smok.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
