/*
 * Lets the user change the login password with an SMS code that is only sent after a block-puzzle
 * captcha. Tapping send disables the button and shows the puzzle. A non-empty token is exchanged
 * with the captcha service for an SMS, and a reply of "1" starts a thread running SendMsg, which
 * posts each remaining second through mlhandler. Submit validates locally, sends the code, old
 * password and new password in one request, and closes the screen once the success dialog is
 * confirmed.
 */
package net.dalvavo.zhidianshop.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.dalvavo.zhidianshop.BaseActivity;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.captcha.network.CaptchaBindServer;
import net.dalvavo.zhidianshop.captcha.widget.BlockPuzzleDialog;
import net.dalvavo.zhidianshop.network.BaseBack;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.SubmitBaseBack;
import net.dalvavo.zhidianshop.network.UserBinService;

public class PasswordActivity extends BaseActivity {

    private CaptchaBindServer captchaBindServer;
    private UserBinService userBinService;
    private BlockPuzzleDialog blockPuzzleDialog;

    private EditText PasswordOld, PasswordNew, PasswordNewQr, PasswordSmsCode;
    private TextView sendSmsBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        blockPuzzleDialog = new BlockPuzzleDialog(this);
        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);
        captchaBindServer = RetrofitUtilApi.getRetrofit().create(CaptchaBindServer.class);
        sendSmsBtn = findViewById(R.id.send_sms_btn);
        PasswordOld = findViewById(R.id.password_old);
        PasswordNew = findViewById(R.id.password_new);
        PasswordNewQr = findViewById(R.id.password_new_qr);
        PasswordSmsCode = findViewById(R.id.password_sms_code);

        findViewById(R.id.password_edit_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failure is shown. The trimmed new
                // password must be 6 to 11 characters, but the comparison and the request use the
                // untrimmed text. For example, " abc12 " trims to 5 characters and is rejected,
                // while "abc123 " trims to 6 and is sent with its space.
                if (PasswordOld.getText().toString().trim().length() < 1) {
                    ToastShow("旧密码不能为空");
                } else if (PasswordNew.getText().toString().trim().length() < 6) {
                    ToastShow("新密码不能低于6位");
                } else if (PasswordNew.getText().toString().trim().length() > 11) {
                    ToastShow("新密码不能大于11位");
                } else if (!(PasswordNewQr.getText().toString().equals(PasswordNew.getText().toString()))) {
                    ToastShow("两次密码不一致");
                } else if (PasswordSmsCode.getText().toString().trim().length() < 1) {
                    ToastShow("短信验证码不能为空");
                } else {
                    userBinService.UpdateUserPassword(PasswordSmsCode.getText().toString(), PasswordOld.getText().toString(), PasswordNew.getText().toString()).enqueue(new SubmitBaseBack<String>(activity, getSupportFragmentManager()) {
                        @Override
                        protected void onSuccess(String s) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage("密码修改成功");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Confirming the message also finishes this activity, unlike a
                                    // plain dismiss.
                                    finish();
                                }
                            }).show();
                        }
                    });
                }
            }
        });
        // Runs when the puzzle dialog reports a result. A blank token ends with an error toast.
        // Otherwise an SMS is requested, and a reply other than "1", a failed request or a
        // cancelled puzzle makes the button clickable again.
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
                            sendSmsBtn.setClickable(true);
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
                        sendSmsBtn.setClickable(true);
                    }
                });
            }

            @Override
            public void cancel() {
                sendSmsBtn.setClickable(true);
            }
        });
        sendSmsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the puzzle opens, so more taps cannot stack puzzles or SMS
                // requests. It stays disabled until the countdown reaches zero.
                sendSmsBtn.setClickable(false);
                blockPuzzleDialog.show();
            }
        });
    }

    /**
     * Packs the seconds as a what-1 message so the label change runs on mlhandler's looper instead
     * of the countdown thread.
     */
    protected void UpdateSendMsgTime(String seconds) {
        android.os.Message msg = new android.os.Message();
        msg.what = 1;
        msg.obj = seconds;
        mlhandler.sendMessage(msg);
    }

    /**
     * Declared after onCreate, but field initializers run when the activity is constructed, so
     * mlhandler and time exist before any click. A message carrying "0" replaces the countdown
     * text with the resend prompt, unlocks the button and resets time to 60.
     */
    private final Handler mlhandler = new Handler(Looper.myLooper()) {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                sendSmsBtn.setText(msg.obj + "秒后重新发送");
                if (msg.obj.equals("0")) {
                    sendSmsBtn.setClickable(true);
                    time = 60;
                    sendSmsBtn.setText("点击发送验证码");
                }
            }
        }
    };
    private int time = 60;

    /**
     * Sleeps about a minute in total, hence the separate thread. From 60 it posts "59" down to "0"
     * over sixty one-second steps, and the final "0" ends the lockout.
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
}
