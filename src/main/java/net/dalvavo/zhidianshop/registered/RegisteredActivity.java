/*
 * Drives the sign-up screen: it gets an SMS code behind a slider puzzle, then checks the form and
 * submits the registration. Tapping the send label shows the puzzle, and the puzzle's token goes
 * to the SMS endpoint. A successful send starts a background loop that posts the remaining seconds
 * to a main-thread handler, which updates the label and re-enables it at zero. The shared counter
 * time is decremented only by that loop and reset only by the handler. The register button runs
 * the field checks in a fixed order and, once all pass, sends the form. A status of 200 opens a
 * dialog whose button closes the activity, and any other status toasts the server's message.
 */
package net.dalvavo.zhidianshop.registered;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;

import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.beans.BaseStatus;
import net.dalvavo.zhidianshop.captcha.network.CaptchaBindServer;
import net.dalvavo.zhidianshop.captcha.widget.BlockPuzzleDialog;
import net.dalvavo.zhidianshop.network.BaseBack;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.UserBinService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/*
注册页面
 */
public class RegisteredActivity extends AppCompatActivity {
    /**
     * qpassword is only compared with password and is never sent; the other four fields go into
     * the registration request.
     */
    private EditText phone, password, qpassword, yzm, yqm;
    private CheckBox istiaokuanbtn;
    /**
     * Holds the latest toast made by the register handlers; each check makes a new one before
     * showing it.
     */
    private Toast toast;
    /**
     * Changed only by the checkbox listener, so it starts false even if the layout shows the box
     * ticked, and it stays false until the box is changed.
     */
    private boolean misChecked;
    private TextView msgSendeText;
    /**
     * SendMsg's worker thread decrements this before each post, and the handler sets it back to 30
     * when "0" arrives, so a full run posts 29, 28 … 0.
     */
    private int time = 30;
    private Button regBtn;
    UserBinService userBinService;
    private CaptchaBindServer captchaBindServer;
    private BlockPuzzleDialog blockPuzzleDialog;
    /**
     * Runs on the countdown thread, where views must not be touched, so the text is sent as a
     * what=1 message to mlhandler, which runs on the main looper.
     */
    protected void UpdateSendMsgTime(String seconds) {
        Message message = new Message();
        message.what=1;
        message.obj = seconds;
        mlhandler.sendMessage(message);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        phone = findViewById(R.id.phoneet);
        istiaokuanbtn = findViewById(R.id.istiaokuan);
        msgSendeText = findViewById(R.id.msgsend);
        regBtn = findViewById(R.id.regbtn);
        yzm = findViewById(R.id.yanzhengma);
        yqm = findViewById(R.id.yqm);
        password = findViewById(R.id.password);
        qpassword = findViewById(R.id.qpassword);

        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);
        captchaBindServer = RetrofitUtilApi.getRetrofit().create(CaptchaBindServer.class);
        // One dialog is created and reused for every tap; its result listener is set once below.
        blockPuzzleDialog = new BlockPuzzleDialog(this);

        // Tapping the label disables it and opens the puzzle, as ResetPasswordActivity does; once the
        // code is sent, a 30-second countdown runs on a new thread. The label becomes clickable again
        // when the puzzle is closed, the send fails or the handler receives "0".
        msgSendeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgSendeText.setClickable(false);
                blockPuzzleDialog.show();
            }
        });
        blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
            @Override
            public void onResultsClick(String token) {
                // The phone number is read when the puzzle is solved, so an edit made while the
                // puzzle was open changes the number used.
                captchaBindServer.CaptchaSendSmsCode(phone.getText().toString().trim(), token)
                        .enqueue(new BaseBack<String>(RegisteredActivity.this, getSupportFragmentManager()) {
                    @Override
                    protected void onSuccess(String data) {
                        // The countdown sleeps for about 30 seconds, so it runs on its own thread
                        // and reaches the label only through mlhandler; the label stays
                        // unclickable until "0" arrives.
                        new Thread(() -> SendMsg(phone.getText().toString().trim())).start();
                    }

                    @Override
                    protected void onFailed(int status, String message) {
                        msgSendeText.setClickable(true);
                    }
                });
            }

            @Override
            public void cancel() {
                msgSendeText.setClickable(true);
            }
        });
        istiaokuanbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                misChecked = isChecked;
            }
        });
        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first failure, so one toast appears per tap. Emptiness is
                // judged on trimmed text, so spaces alone count as empty, while the request below
                // sends the untrimmed text.
                if (phone.getText().toString().trim().length() < 1){
                    toast = Toast.makeText(RegisteredActivity.this,"手机号不能为空",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                if (password.getText().toString().trim().length() < 1){
                    toast = Toast.makeText(RegisteredActivity.this,"密码不能为空",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                if (qpassword.getText().toString().trim().length() < 1){
                    toast = Toast.makeText(RegisteredActivity.this,"确认密码不能为空",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                // The passwords are compared exactly as typed, as the password is sent.
                if ( ! qpassword.getText().toString().equals(password.getText().toString())){
                    toast = Toast.makeText(RegisteredActivity.this,"两次密码输入不一致",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                if (yzm.getText().toString().trim().length() < 1){
                    toast = Toast.makeText(RegisteredActivity.this,"验证码不能为空",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                if (yqm.getText().toString().trim().length() < 1){
                    toast = Toast.makeText(RegisteredActivity.this,"邀请码不能为空",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                if (!misChecked){
                    toast = Toast.makeText(RegisteredActivity.this,"先同意服务服务条款",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                // Reached only when every field check passes and the terms box is ticked.
                userBinService.reg(phone.getText().toString(),
                        yzm.getText().toString(),
                        password.getText().toString(),
                        yqm.getText().toString()).enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit delivers this callback on the main thread on Android, so toasts
                        // and the dialog are shown directly.
                        try {
                            // A non-2xx answer's body is {"message"}; its message shows like a refusal's.
                            BaseStatus status = new Gson().fromJson(response.isSuccessful() ? response.body().string()
                                    : response.errorBody().string(), BaseStatus.class);
                            if (status.getStatus() != 200) {
                                toast = Toast.makeText(RegisteredActivity.this, status.getMessage(), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                                return;
                            }
                            // Success shows a dialog instead of a toast; its button is the only
                            // path here that closes the screen.
                            AlertDialog.Builder builder = new AlertDialog.Builder(RegisteredActivity.this);
                            builder.setTitle("支点商城提示");
                            builder.setMessage("注册成功");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            builder.show();
                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
            }
        });
    }
    /**
     * Built while the activity is constructed on the main thread, so Looper.myLooper() is the main
     * looper and messages from the countdown thread are handled where views may be changed.
     */
    private final Handler mlhandler = new Handler(Looper.myLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
                    if(msg.what==1) {
                        msgSendeText.setText(msg.obj+"秒后重新发送");
                        // On "0" the text just set is replaced, the label is made clickable and
                        // time goes back to 30, so the next send counts from 29 again.
                        if (msg.obj.equals("0")){
                            msgSendeText.setClickable(true);
                            time = 30;
                            msgSendeText.setText("点击发送验证码");
                        }
                    }

        }
    };
    /**
     * Thirty rounds of a one-second sleep, each followed by a decrement and a post, take time from
     * 30 to 0. An interrupted sleep is logged and the loop carries on, so that step's post comes
     * early.
     */
    protected void  SendMsg(final String phone){
                Message message = new Message();
                message.what =1 ;
                for (int i = 0; i < 30; i++) {
                    try {
                        Thread.sleep(1000);
                        UpdateSendMsgTime( String.valueOf( --time));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
    }
}
