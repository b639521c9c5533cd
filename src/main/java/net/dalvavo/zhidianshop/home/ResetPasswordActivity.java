/*
 * Lets a user reset a password by phone number. The send button checks the number, disables itself
 * and opens a slider puzzle dialog, whose token is posted with the number to request an SMS code.
 * When the server answers "1", a background thread counts 60 seconds down through the handler,
 * which re-enables the button at zero. The submit button validates number, password, confirmation
 * and code in turn, then posts the reset and closes the screen once the user acknowledges success.
 */
package net.dalvavo.zhidianshop.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.captcha.network.CaptchaBindServer;
import net.dalvavo.zhidianshop.captcha.widget.BlockPuzzleDialog;
import net.dalvavo.zhidianshop.network.BaseBack;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.SubmitBaseBack;
import net.dalvavo.zhidianshop.network.UserBinService;

public class ResetPasswordActivity extends AppCompatActivity {
    private EditText reset_username, reset_new_password, reset_qr_password,
            reset_password_sms_code;
    private BlockPuzzleDialog blockPuzzleDialog;
    private CaptchaBindServer captchaBindServer;
    private UserBinService userBinService;
    private Activity activity;
    private TextView reset_send_sms_btn;
    private Toast toast;

    /**
     * Seconds left in the resend countdown: decremented on the countdown thread, and reset to 60
     * by the handler on the UI thread once the label reaches zero.
     */
    private int time = 60;
    /**
     * An Activity's fields are initialized on the main thread, so Looper.myLooper() binds this
     * handler to the UI thread, where the countdown thread's updates can safely touch views.
     */
    private final Handler mlhandler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Only what == 1 messages, posted by UpdateSendMsgTime, carry a countdown value; obj
            // holds the remaining seconds as a String.
            if (msg.what == 1) {
                reset_send_sms_btn.setText(msg.obj + "秒后重新发送");
                // At "0" the countdown label set just above is replaced and the button restored,
                // so after 60 seconds another code can be requested.
                if (msg.obj.equals("0")) {
                    reset_send_sms_btn.setClickable(true);
                    time = 60;
                    reset_send_sms_btn.setText("点击发送验证码");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Kept so the anonymous listeners below can pass the Activity itself, since inside them
        // "this" is the listener.
        activity = this;
        captchaBindServer = RetrofitUtilApi.getRetrofit().create(CaptchaBindServer.class);
        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);
        blockPuzzleDialog = new BlockPuzzleDialog(this);
        reset_username = findViewById(R.id.reset_username);
        reset_new_password = findViewById(R.id.reset_new_password);
        reset_qr_password = findViewById(R.id.reset_qr_password);
        reset_password_sms_code = findViewById(R.id.reset_password_sms_code);
        reset_send_sms_btn = findViewById(R.id.reset_send_sms_btn);
        findViewById(R.id.password_reset_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check shows its own centered toast and returns, so only the first problem
                // found is reported.
                if (reset_username.getText().toString().trim().length() < 1) {
                    toast = Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // Needs exactly 11 digits, starting with 1 and then a digit from 3 to 9:
                // 13812345678 passes, while 12812345678 and the 10-digit 1381234567 fail.
                if (!Pattern.compile("^1[3|4|5|6|7|8|9][0-9]{9}$").matcher(reset_username.getText().toString().trim()).matches()) {
                    toast = Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (reset_new_password.getText().toString().trim().length() < 1) {
                    toast = Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // With the next check, this keeps the trimmed password between 6 and 11
                // characters: "abc12" (5) is rejected, while "abc123" (6) and "abcdef12345" (11)
                // pass.
                if (reset_new_password.getText().toString().trim().length() < 6) {
                    toast = Toast.makeText(getApplicationContext(), "密码长度不能少于6位", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (reset_new_password.getText().toString().trim().length() > 11) {
                    toast = Toast.makeText(getApplicationContext(), "密码长度不能超过11位", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                // Both fields are compared after trimming, so a trailing space in just one still
                // matches; the confirmation itself is never sent.
                if (!reset_qr_password.getText().toString().trim().equals(reset_new_password.getText().toString().trim())) {
                    toast = Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                if (reset_password_sms_code.getText().toString().trim().length() < 1) {
                    toast = Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                String user_name = reset_username.getText().toString().trim();
                String new_pwd = reset_new_password.getText().toString().trim();
                String sms_code = reset_password_sms_code.getText().toString().trim();
                userBinService.ResetUserPassword(user_name, sms_code, new_pwd)
                        .enqueue(new SubmitBaseBack<String>(activity, getSupportFragmentManager()) {
                            @Override
                            protected void onSuccess(String data) {
                                // The activity finishes only when the dialog's button is tapped,
                                // so the success message stays until acknowledged.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage("密码重置成功");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        activity.finish();
                                    }
                                }).show();
                            }
                        });
            }
        });
        // result is the puzzle's verification token; an empty one means no token was produced.
        blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
            @Override
            public void onResultsClick(String result) {
                if (TextUtils.isEmpty(result)) {
                    toast = Toast.makeText(getApplicationContext(), "系统错误稍后重试", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Log.d("appdebug", "Token: " + result);
                    captchaBindServer.CaptchaSendSmsCode(reset_username.getText().toString().trim(), result)
                            .enqueue(new BaseBack<String>(activity, getSupportFragmentManager()) {
                                @Override
                                protected void onSuccess(String data) {
                                    // "1" (case ignored) means the SMS went out; any other value
                                    // re-enables the button for another try.
                                    if (!data.equalsIgnoreCase("1")) {
                                        reset_send_sms_btn.setClickable(true);
                                        toast = Toast.makeText(getApplicationContext(), "短信发送失败", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        return;
                                    }
                                    toast = Toast.makeText(getApplicationContext(), "验证码发送成功", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    // The countdown sleeps a second per step, so it gets its own
                                    // thread; on the UI thread it would freeze the screen for a
                                    // minute.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SendMsg();
                                        }
                                    }).start();
                                }

                                @Override
                                protected void onFailed(int status, String message) {
                                    // A failed request starts no countdown, so the button is given
                                    // back at once.
                                    reset_send_sms_btn.setClickable(true);
                                }
                            });
                }
            }

            @Override
            public void cancel() {
                reset_send_sms_btn.setClickable(true);
            }
        });

        reset_send_sms_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reset_username.getText().toString().trim().length() < 1) {
                    toast = Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (!Pattern.compile("^1[3|4|5|6|7|8|9][0-9]{9}$").matcher(reset_username.getText().toString().trim()).matches()) {
                    toast = Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // Disabled before the puzzle opens so repeated taps cannot open more dialogs or
                // request several codes; the puzzle callbacks decide when it is clickable again.
                reset_send_sms_btn.setClickable(false);
                blockPuzzleDialog.show();

            }
        });
    }

    protected void UpdateSendMsgTime(String time) {
        // Goes through the handler because the caller runs on the countdown thread, and views may
        // be changed only on the UI thread.
        Message message = new Message();
        message.what = 1;
        message.obj = time;
        mlhandler.sendMessage(message);
    }

    // Resend countdown: posts the remaining seconds to the UI handler once per second.
    protected void SendMsg() {
        // A fixed 60 steps: starting from 60, the posted values are 59, 58, … 0, the last about 60
        // seconds in. An interrupted sleep skips that step's decrement and post, and the loop goes
        // on.
        for (int i = 0; i < 60; i++) {
            try {
                Thread.sleep(1000);
                --time;
                UpdateSendMsgTime(String.valueOf(time));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
