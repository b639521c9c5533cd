/*
 * Shows one server-verified reward video as soon as it loads, with no other interaction. When the
 * video closes, the ad key is reported to the server. The screen finishes itself only when the
 * response body parses to status 200; any other outcome leaves it open.
 */
package net.dalvavo.zhidianshop.renwu;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.kc.openset.OSETRewardVideo;
import com.kc.openset.OSETVideoListener;

import java.io.IOException;

import net.dalvavo.zhidianshop.BaseActivity;
import net.dalvavo.zhidianshop.Common;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.beans.BaseStatus;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.UserBinService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 观看广告跳出激励广告页面
 */
public class RewardActivity extends BaseActivity {
    private OSETRewardVideo rewardVideo;
    private UserBinService userBinService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);
        initrw();
    }
    /**
     * Loading starts from onCreate, and the onLoad callback then shows the video immediately, so
     * the user sees the ad right after the screen opens.
     */
    private void initrw(){
        rewardVideo = new OSETRewardVideo();
        rewardVideo.setVerify(true);// 开启激励视频验证 true:开启  false:关闭
        rewardVideo.setServiceReward(true).setUserId(Common.userId);
        rewardVideo.load(activity, "F0AC2584CF8ADC186CAD01E4AE6E16BB", new OSETVideoListener() {
            @Override
            public void onLoad() {
                Log.d("madong", "广告加载了");
                rewardVideo.showRewardAd(activity);
            }
            @Override
            public void onShow() {

            }
            @Override
            public void onVideoStart() {

            }
            @Override
            public void onVideoEnd(String key) {

            }
            @Override
            public void onReward(String key) {

            }
            @Override
            public void onError(String code, String message) {

            }
            @Override
            public void onItemError(String code, String message) {

            }
            @Override
            public void onClose(String key) {
                // The video is released before the request is sent, and onDestroy calls destory on
                // it again.
                rewardVideo.destory();
                // The raw body is read as a string and parsed with Gson, because this call returns
                // a ResponseBody instead of going through BaseBack.
                userBinService.AddRewardAdvertisingSign(key, "1", "2").enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String json=response.body().string();
                                BaseStatus baseStatus = new Gson().fromJson(json, BaseStatus.class);
                                // Only status 200 closes the screen. Another status, a failed HTTP
                                // response, or an IOException while reading the body keeps the
                                // user here.
                                if (baseStatus.getStatus() == 200) {
                                    finish();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
            }
            @Override
            public void onClick() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rewardVideo.destory();
    }
}
