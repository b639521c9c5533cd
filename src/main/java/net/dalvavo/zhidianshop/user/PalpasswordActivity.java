/*
 * Lets the user set or change a payment password, using an SMS code that is only sent after a
 * block-puzzle captcha. Tapping the send button disables it and shows the puzzle. A non-empty
 * puzzle token is exchanged with the captcha service for an SMS, and a reply of "1" starts a
 * thread that counts down through mlhandler, which rewrites the button label and unlocks the
 * button at zero. Submit checks the new-password fields locally and sends the code, old password
 * and new password in one request. onStart asks whether a password exists and hides the
 * old-password inputs when the answer is "0".
 */
package net.dalvavo.zhidianshop.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dalvavo.zhidianshop.BaseActivity;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.captcha.network.CaptchaBindServer;
import net.dalvavo.zhidianshop.captcha.widget.BlockPuzzleDialog;
import net.dalvavo.zhidianshop.network.BaseBack;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.SubmitBaseBack;
import net.dalvavo.zhidianshop.network.UserBinService;

public class PalpasswordActivity extends BaseActivity {
    private UserBinService userBinService;
    private CaptchaBindServer captchaBindServer;
    private Button SubmitPalPassword;
    private BlockPuzzleDialog blockPuzzleDialog;

    private EditText newPalPassword,qrnewPalPassword,palSmstext,oldPalPassword;
    private LinearLayout jiuMimaBox;
    private TextView sendSmsPalBtn;

    /**
     * Created with the looper of the thread that constructs the activity, so messages posted from
     * the countdown thread are handled there and may touch the label. Each what-1 message first
     * writes "<n>秒后重新发送". When n is "0" that text is replaced at once by the resend prompt, the
     * button becomes clickable and time returns to 60 for the next send.
     */
    private final Handler mlhandler = new Handler(Looper.myLooper()) {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                sendSmsPalBtn.setText(msg.obj + "秒后重新发送");
                if (msg.obj.equals("0")) {
                    sendSmsPalBtn.setClickable(true);
                    time = 60;
                    sendSmsPalBtn.setText("点击发送验证码");
                }
            }
        }
    };
    /**
     * Seconds left in the SMS countdown. Only SendMsg decrements it, and only mlhandler puts it
     * back to 60.
     */
    private int time = 60;


    /**
     * Packs the seconds as a what-1 message so the label change is applied by mlhandler, not by
     * the calling background thread.
     */
    protected void UpdateSendMsgTime(String seconds) {
        android.os.Message msg = new android.os.Message();
        msg.what = 1;
        msg.obj = seconds;
        mlhandler.sendMessage(msg);
    }

    /**
     * Sleeps about a minute in total, so it is only run on its own thread. Starting from 60, sixty
     * one-second steps post "59", "58" and so on down to "0", and that last post ends the lockout.
     */
    protected void SendMsg() {
        for (int i = 0; i < 60; i++) {
            try {
                Thread.sleep(1000);
                UpdateSendMsgTime(String.valueOf(--time));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palpassword);
        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);
        blockPuzzleDialog = new BlockPuzzleDialog(this);
        captchaBindServer = RetrofitUtilApi.getRetrofit().create(CaptchaBindServer.class);
        //支付密码修改
        sendSmsPalBtn = findViewById(R.id.send_sms_palbtn);
        palSmstext = findViewById(R.id.pal_sms_text);
        oldPalPassword = findViewById(R.id.pal_old_password);
        newPalPassword = findViewById(R.id.pal_new_password);
        qrnewPalPassword = findViewById(R.id.pal_qr_password);
        SubmitPalPassword = findViewById(R.id.tijiao_palpassword_btn);
        jiuMimaBox = findViewById(R.id.jiu_mima_box);
        SubmitPalPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, on untrimmed text. The SMS code and old-password
                // fields get no local check.
                if (newPalPassword.getText().length() < 1) {
                    ToastShow("密码不允许为空");
                } else if (qrnewPalPassword.getText().length() < 1) {
                    ToastShow("密码不允许为空");
                } else {
                    // Both fields are compared exactly as typed, as the new password is sent.
                    if (!(qrnewPalPassword.getText().toString().equals(newPalPassword.getText().toString()))) {
                        ToastShow("两次密码不一致");
                        return;
                    }

                    // All three values are sent as typed. When onStart has hidden the old-password
                    // field, its text is still read and sent.
                    userBinService.UpdateUserpalpassword(palSmstext.getText().toString(),oldPalPassword.getText().toString(),newPalPassword.getText().toString()).enqueue(new SubmitBaseBack<String>(activity, getSupportFragmentManager()) {
                        @Override
                        protected void onSuccess(String s) {
                            // The dialog only closes itself, so the activity and the typed fields
                            // remain after a successful change.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage("支付密码修改成功");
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
        // Runs when the puzzle dialog finishes. A blank token ends with an error toast. Otherwise
        // an SMS is requested, and a reply other than "1", a failed request or a cancelled puzzle
        // makes the button clickable again so the user can retry.
        blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
            @Override
            public void onResultsClick(String uuid) {
                if (TextUtils.isEmpty(uuid)) {
                    ToastShow("系统错误稍后重试");
                    return;
                }
                captchaBindServer.CaptchaTokenSendSmsCode(uuid).enqueue(new BaseBack<String>(activity, getSupportFragmentManager()) {
                    @Override
                    protected void onSuccess(String data) {
                        if (!data.equalsIgnoreCase("1")) {
                            sendSmsPalBtn.setClickable(true);
                            ToastShow("短信发送失败");
                        } else {
                            ToastShow("短信发送成功");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SendMsg();
                                }
                            }).start();
                        }
                    }

                    @Override
                    protected void onFailed(int status, String message) {
                        sendSmsPalBtn.setClickable(true);
                    }
                });
            }

            @Override
            public void cancel() {
                sendSmsPalBtn.setClickable(true);
            }
        });
        sendSmsPalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the puzzle opens, so repeated taps cannot stack puzzles or SMS
                // requests. It stays disabled through the countdown.
                sendSmsPalBtn.setClickable(false);
                blockPuzzleDialog.show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        //判断有没有密码
        userBinService.getPalPasswordStarus().enqueue(new BaseBack<String>(activity, getSupportFragmentManager()) {
            @Override
            protected void onSuccess(String status) {
                if (status.equalsIgnoreCase("0")) {
                    jiuMimaBox.setVisibility(View.GONE);
                    oldPalPassword.setVisibility(View.GONE);
                }
            }
        });
    }
}
