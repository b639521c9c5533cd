/*
 * Shows the list returned by getUserIntegralList in a pull-to-refresh RecyclerView. getData runs
 * once on create and again on each pull. Every successful reply replaces the adapter with a new
 * IntegralAdapter wrapped in EmptyAdapter. The error-status, read-failure and network-failure
 * paths each stop the spinner, and the error and network paths also show a toast.
 */
package net.dalvavo.zhidianshop.renwu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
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

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class IntegralInfoActivity extends BaseActivity {
    private RecyclerView IntegralRecyclerView;
    private UserBinService userBinService;
    private Handler handler = new Handler(Looper.myLooper());
    private SwipeRefreshLayout IntegralDownRefresh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_info);
        IntegralDownRefresh = findViewById(R.id.integral_down_refresh);
        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);
        IntegralRecyclerView = findViewById(R.id.jifen_info_recyclerview);
        IntegralRecyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
        getData();
        IntegralDownRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        IntegralRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("madong", "onScrollStateChanged: "+newState);
            }
        });
    }
    private void getData(){
        // Retrofit delivers these callbacks on the main thread on Android, so the adapter and the
        // spinner are changed directly.
        userBinService.getUserIntegralList().enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ErrorBeans errorBeans;
                if (!response.isSuccessful()){
                    try {
                        // An error body that cannot be read, is empty or is not JSON falls back to
                        // the generic toast.
                        errorBeans = new Gson().fromJson(response.errorBody().string(),ErrorBeans.class);
                        ToastShow(errorBeans.getMessage());
                    } catch (IOException | RuntimeException e) {
                        ToastShow("系统错误稍后重试");
                    }
                    // Runs after either toast, so a failed pull ends the spinner even when the
                    // error body cannot be parsed.
                    IntegralDownRefresh.setRefreshing(false);
                    return;
                }
                try {
                    // An OkHttp body can be read only once, so the text is kept in json for both
                    // the parse and the log line.
                    String json = response.body().string();
                    IntegralLogBeans integralLogBeans = new Gson().fromJson(json, IntegralLogBeans.class);
                    Log.d("madong", "onResponse: " + json);
                    // A fresh adapter replaces the old one rather than updating it, so rows from
                    // an earlier reply never remain.
                    IntegralRecyclerView.setAdapter(new EmptyAdapter(new IntegralAdapter(integralLogBeans.getData(),activity),activity));
                    IntegralDownRefresh.setRefreshing(false);
                } catch (IOException e) {
                    IntegralDownRefresh.setRefreshing(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Timeouts, lost connections and other transport failures all end here with the
                // same message.
                ToastShow("网络超时");
                IntegralDownRefresh.setRefreshing(false);
            }
        });
    }
}
