/*
 * Shows an image captcha for the logged-in user and checks the typed answer with the server.
 * onStart reads the user saved as JSON under "user" in the "data" preferences and loads the image
 * by username; the refresh button repeats that load. onCreateView runs first and opens those
 * preferences. Confirm sends the answer and, only on status 200, calls Confirm on the registered
 * callback and closes; the close button calls cancel and closes. The callback must be set through
 * imgDialogCallback before either button is used.
 */
package net.dalvavo.zhidianshop.imgcode;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;

import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.beans.BaseStatus;
import net.dalvavo.zhidianshop.login.LoginDataBeans;
import net.dalvavo.zhidianshop.network.BaseApi;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.UserBinService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImgCodeDialog extends DialogFragment {
    private View view;
    private ImageView imgCode;
    private EditText imgCodeText;
    private ImgDialogCallbackInterface imgDialogCallbackInterface;
    private UserBinService userBinService;
    private Toast toast;
    private static SharedPreferences sp;
    private LoginDataBeans loginDataBeans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused if the fragment builds its view again.
        if (view == null) {
            view = inflater.inflate(R.layout.imgcode_dialog, container);
        }
        sp = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);
        imgCode = view.findViewById(R.id.img_code);
        imgCodeText = view.findViewById(R.id.img_code_text);
        view.findViewById(R.id.shuaxin_img_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redisKey parameter carries the username, and t, the current time in
                // milliseconds, makes each URL distinct, so a refresh fetches a new image instead
                // of one cached for the same address.
                Glide.with(getActivity())
                        .load(BaseApi.BASE_URL + "/getImgCode?redisKey="
                                + loginDataBeans.getUsername()
                                + "&t="
                                + String.valueOf(new Date().getTime()))
                        .into(imgCode);
            }
        });
        view.findViewById(R.id.img_code_guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgDialogCallbackInterface.cancel("关闭了dialog");
                dismiss();
            }
        });
        view.findViewById(R.id.img_code_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is caught locally, with no request sent.
                if (imgCodeText.getText().length() < 1) {
                    ToastShow("请输入验证码");
                    return;
                }
                userBinService.SendTokenSms(imgCodeText.getText().toString())
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    // A non-2xx reply or a missing body gets the generic error
                                    // toast.
                                    if (!response.isSuccessful() || response.body() == null) {
                                        ToastShow("系统错误稍后重试");
                                        return;
                                    }
                                    // Reading the body can throw IOException, handled below with
                                    // the same generic toast.
                                    String result = response.body().string();
                                    Log.d("appdebug", "onResponse: " + result);
                                    BaseStatus baseStatus = new Gson().fromJson(result, BaseStatus.class);
                                    // Any status other than 200 shows the server's own message and
                                    // leaves the dialog open, so the user can retry or refresh.
                                    if (baseStatus.getStatus() != 200) {
                                        ToastShow(baseStatus.getMessage());
                                        return;
                                    }
                                    // The callback runs before dismiss, so the caller hears of
                                    // success first.
                                    imgDialogCallbackInterface.Confirm("点击了确定");
                                    dismiss();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    ToastShow("系统错误稍后重试");
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Network failures and timeouts end here, with the dialog left
                                // open.
                                ToastShow("服务器超时");
                            }
                        });
            }
        });
        return view;
    }

    public void ToastShow(String mas) {
        toast = Toast.makeText(getActivity(), mas, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public void imgDialogCallback(ImgDialogCallbackInterface imgDialogCallbackInterface) {
        this.imgDialogCallbackInterface = imgDialogCallbackInterface;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read on every start, so the image key follows whichever user is currently saved.
        loginDataBeans = new Gson().fromJson(sp.getString("user", null), LoginDataBeans.class);
        Glide.with(getActivity())
                .load(BaseApi.BASE_URL + "/getImgCode?redisKey="
                        + loginDataBeans.getUsername()
                        + "&t="
                        + String.valueOf(new Date().getTime()))
                .into(imgCode);
    }
}
