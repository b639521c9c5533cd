/*
 * Handles sign-in for this app. A tap on the login button checks runtime permissions, validates
 * the phone number and password, then sends them through the shared Retrofit UserBinService. A
 * successful reply has its data serialized into the private "data" preferences under "user", which
 * RetrofitUtilApi.getToken later parses for the token header, and the screen closes two seconds
 * later. Once the request is queued a loading dialog is shown, and each reply path closes it from
 * a background thread after a two-second pause. Separate links open registration and password
 * reset, and the Back key is swallowed so it does not close this screen.
 */
package net.dalvavo.zhidianshop.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.alert.InfoDialog;
import net.dalvavo.zhidianshop.beans.ErrorBeans;
import net.dalvavo.zhidianshop.dialog.LoadDialogUtils;
import net.dalvavo.zhidianshop.home.ResetPasswordActivity;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.UserBinService;
import net.dalvavo.zhidianshop.registered.RegisteredActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it; onCreate reassigns it each time to the same "data" file
     * that BaseBack and RetrofitUtilApi also open.
     */
    private static SharedPreferences sp;
    private BluetoothAdapter mBluetoothAdapter;
    private Button loginBtn;
    private EditText username;
    private EditText password;
    private TextView Registered;
    /**
     * Holds the most recent toast; each new message replaces the reference.
     */
    private Toast toast;
    private UserBinService userBinService;
    /**
     * Set to this in onCreate so the anonymous listeners and Retrofit callbacks below can pass the
     * activity as a Context.
     */
    private Activity activity;
    /**
     * Created lazily by infoDialog() and reused for later permission prompts.
     */
    private InfoDialog.Builder infoDialog;
    /**
     * The loading dialog of the latest login request; replaced on each tap that passes validation
     * and closed by whichever callback runs.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_login);
        sp = this.getSharedPreferences("data", Context.MODE_PRIVATE);
        loginBtn = this.findViewById(R.id.login_btn);
        username = this.findViewById(R.id.login_username);
        password = this.findViewById(R.id.login_password);
        // Built from the shared Retrofit, whose interceptor adds the device and token headers to
        // this login call as well.
        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Registered = this.findViewById(R.id.registered_btn);
        Registered.setOnClickListener(v -> startActivity(new Intent(activity, RegisteredActivity.class)));

        this.findViewById(R.id.reset_password_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,ResetPasswordActivity.class);
                startActivity(intent);
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Runtime permission checks exist only from API 23 (M); older devices skip this block
            // and go straight to validation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Missing any one of the three permissions blocks the login; all three must be
                // granted.
                if(activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

                    infoDialog().setMessage("抱歉您的权限不足,其打开相应的访问权限\n1,手机状态\n2,文件存储\n3,位置定位")
                            .setButton("去开启权限", view -> {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }).create().show();
                    // No request is sent; tapping login again after granting repeats every check.
                    return;
                }
            }
                // Trimmed first, so a username of only spaces counts as empty.
                if(username.getText().toString().trim().length() < 1){
                    toast= Toast.makeText(activity,"账号不允许为空",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                // Accepts 11-digit numbers that start with 1 followed by a digit from 3 to 9:
                // 13812345678 passes, 12812345678 fails on its second digit and 1381234567 fails
                // for being one digit short.
                Pattern pattern = Pattern.compile("^1[3|4|5|6|7|8|9][0-9]{9}$");
                Matcher matcher = pattern.matcher(username.getText().toString().trim());
                if(!matcher.matches()){
                    toast= Toast.makeText(activity,"手机号码格式不正确",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                // Only emptiness is checked; the trimmed value is also what gets sent, so leading
                // and trailing spaces never reach the server.
                if(password.getText().toString().trim().length() < 1){
                    toast= Toast.makeText(activity,"密码不允许为空",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                // Shown before the call is queued; onResponse and onFailure below each close it.
                loadingDialog = LoadDialogUtils.createLoadingDialog(activity,"登录中......");
                // Retrofit runs the call off the main thread and delivers onResponse or onFailure
                // back on the main thread on Android.
                userBinService.login(username.getText().toString().trim(),password.getText().toString().trim()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx HTTP status: the error body is parsed as ErrorBeans and its
                        // message shown.
                        if(!response.isSuccessful()){
                            try {
                                ErrorBeans errorBeans = new Gson().fromJson(response.errorBody().string(),ErrorBeans.class);
                                toast= Toast.makeText(activity,errorBeans.getMessage(),Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                            } catch (IOException | RuntimeException e) {
                                toast= Toast.makeText(activity,e.getMessage(),Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                            }finally {
                                // The pause lets the toast be read before the loading dialog goes;
                                // sleeping on a new thread keeps the main thread responsive.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(2000);
                                            LoadDialogUtils.closeDialog(loadingDialog);
                                        } catch (InterruptedException  e) {
                                            LoadDialogUtils.closeDialog(loadingDialog);
                                        }
                                    }
                                }).start();
                            }
                            // Runs once the finally block has started the close thread, so the
                            // success handling below is skipped.
                            return;
                        }
                        try {
                            String requestData = response.body().string();
                            // A 2xx reply can still carry an application status; only 200 counts
                            // as a successful login.
                            LoginBeans beans = new Gson().fromJson(requestData,LoginBeans.class);
                            if(beans.getStatus() != 200){
                                toast= Toast.makeText(activity,beans.getMessage(),Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                                // Returning here still runs the finally block, so the loading
                                // dialog closes in this case too.
                                return;
                            }else {
                                // commit writes synchronously and returns whether it succeeded, so
                                // the screen only closes once the user data, which getToken parses
                                // for the token header, is stored.
                                if(sp.edit().putString("user",new Gson().toJson(beans.getData())).commit()){
                                    // Finishes the activity two seconds later, about when the
                                    // finally block closes the loading dialog.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(2000);
                                                finish();
                                            } catch (InterruptedException  e) {
                                                finish();
                                            }
                                        }
                                    }).start();
                                }else{
                                    // Storing failed: the user stays on this screen and can try
                                    // again.
                                    toast= Toast.makeText(activity,"设备异常稍后重试!",Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER,0,0);
                                    toast.show();
                                }
                            }
                        } catch (IOException e) {
                            // Reading the response body failed; the same retry message is shown.
                            toast= Toast.makeText(activity,"设备异常稍后重试!",Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        }finally {
                                // Runs on every path of the try above, including the early return
                                // for a non-200 status.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(2000);
                                            LoadDialogUtils.closeDialog(loadingDialog);
                                        } catch (InterruptedException  e) {
                                            LoadDialogUtils.closeDialog(loadingDialog);
                                        }
                                    }
                                }).start();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Same delayed close as the other paths, while the toast below appears at
                        // once.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                    LoadDialogUtils.closeDialog(loadingDialog);
                                } catch (InterruptedException  e) {
                                    LoadDialogUtils.closeDialog(loadingDialog);
                                }
                            }
                        }).start();
                        // This one message is shown for every Throwable that onFailure receives.
                        toast= Toast.makeText(activity,"请求服务器超时",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                });
            }
        });
    }
    /**
     * Builds one InfoDialog.Builder for this activity on first use and hands back that same
     * builder on later calls.
     */
    public InfoDialog.Builder infoDialog() {
        if (infoDialog == null) {
           infoDialog = new InfoDialog.Builder(activity);
       }
       return infoDialog;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back on both key down and key up stops the default handling from finishing the
        // activity; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
