/*
 * Shows the user's contribution-value history. The list view is set up in onCreate, and onStart
 * requests the records from the server each time the screen starts. The raw response body is
 * parsed with Gson into GxiangzhiBeans, and a new GongxianzhiAdapter wrapped in EmptyAdapter is
 * installed, replacing any adapter from an earlier load. HTTP errors and network failures show a
 * message instead and leave the list as it was.
 */
package net.dalvavo.zhidianshop.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import net.dalvavo.zhidianshop.BaseActivity;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.beans.ErrorBeans;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.UserBinService;
import net.dalvavo.zhidianshop.renwu.EmptyAdapter;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class GxianzhiActivity extends BaseActivity {
    private UserBinService userBinService;
    private RecyclerView gxzLogRecyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gxianzhi);
        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);
        gxzLogRecyclerview = findViewById(R.id.gxz_log_recyclerview);
        // The vertical layout manager is attached before any adapter, so the list can draw as soon
        // as the first response installs one.
        gxzLogRecyclerview.setLayoutManager(new LinearLayoutManager(activity,RecyclerView.VERTICAL,false));
    }

    @Override
    protected void onStart() {
        super.onStart();
        getUsergongxianzhilist();
    }

    //  获取贡献值记录
    private void getUsergongxianzhilist(){
        // Typing the call to ResponseBody leaves all parsing to this callback: the raw JSON is
        // logged and then mapped by Gson, and error bodies are decoded separately.
        userBinService.getUserCredisList().enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    try {
                        // On an HTTP error the server's message is shown; if the error body cannot
                        // be read or is not that JSON, a generic network message is shown instead.
                        ErrorBeans errorBeans = new Gson().fromJson(response.errorBody().string(), ErrorBeans.class);
                        ToastShow(errorBeans.getMessage());
                    } catch (IOException | RuntimeException e) {
                        ToastShow("网络连接失败稍后重试");
                    }
                    return;
                }
                try {
                    // string() reads and consumes the body, so it is read once into json, which is
                    // then used for both logging and parsing.
                    String json = response.body().string();
                    Log.d("madong", "贡献值数据: "+json);
                    GxiangzhiBeans gxiangzhiBeans = new Gson().fromJson(json, GxiangzhiBeans.class);
                    // A new adapter pair is built on each load, so every start rebuilds the list
                    // from the latest data instead of adding to the old rows.
                    gxzLogRecyclerview.setAdapter(new EmptyAdapter(new GongxianzhiAdapter(activity,gxiangzhiBeans.getData()),activity));
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastShow("网络连接失败稍后重试");
                }
            }

            // Network failures leave the list as it was and show the network message.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastShow("网络连接失败稍后重试");
            }
        });
    }
}
