/*
 * Runs the daily sign-in task of up to three ad-watching steps and shows the progress on a ring
 * and on the button text. A click shows an interstitial ad, and when it closes or fails the
 * server's risk check is called with the device coordinates; its reply either blocks the step or
 * picks a rewarded video or a short-video feed. Each finished ad yields a key that is posted with
 * the coordinates, and the server answers with the number of steps now done. That number drives
 * the shared UI state: ring 50, 75 or 100, button text, and the button turns unclickable at 3. The
 * rewarded video is loaded ahead of time in onCreate and reloaded after each use, so it is ready
 * whenever the risk check asks for it.
 */
package net.dalvavo.zhidianshop.renwu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.kc.openset.OSETInsert;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETRewardVideo;
import com.kc.openset.OSETVideoContent;
import com.kc.openset.OSETVideoContentListener;
import com.kc.openset.OSETVideoListener;

import net.dalvavo.zhidianshop.BaseActivity;
import net.dalvavo.zhidianshop.Common;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.beans.renwu.TaskCheckBeans;
import net.dalvavo.zhidianshop.dialog.LoadDialogUtils;
import net.dalvavo.zhidianshop.network.BaseBack;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.UserBinService;
import net.dalvavo.zhidianshop.utils.LocationUtils;
import net.dalvavo.zhidianshop.viewutil.CircleProgressView;

public class SignAdActivity extends BaseActivity {

    //定位信息
    private Location location;
    /**
     * Loaded in onCreate and replaced after each close or short-video submit; the click flow calls
     * showRewardAd on whatever instance is here, so one must already be loaded.
     */
    private OSETRewardVideo rewardVideo;
    private UserBinService userBinService;

    //初始进度
    private int progressNum = 0;
    private CircleProgressView circle_progress;
    private TextView progressText;
    /**
     * Made unclickable once a reply reports step 3, so no further interstitial or risk check can
     * start that day.
     */
    private CardView SignBtn;
    private TextView cardView_sign_btn_text;
    //加载中
    private Dialog loadingDialog;

    //当前为第几步任务,默认为第一步
    private int signTaskIndex = 0;

    //经度
    private String Longitude = "116.397128";
    //纬度
    private String Latitude = "22.6463721";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_ad);
        // Loading starts before the views are set up, so the rewarded video can be ready by the
        // time a risk check asks for it.
        rewardVideoinit();
        LocationUtils locationUtils=LocationUtils.getInstance(activity);
        location=locationUtils.showLocation();
        // If showLocation returns null, getLongitude throws a NullPointerException that lands in
        // the catch, so requests always carry some coordinates.
        try {
            Longitude = String.valueOf(location.getLongitude());
            Latitude = String.valueOf(location.getLatitude());
        }catch (Exception e){
            Longitude="116.397128";
            Latitude="22.6463721";
        }
        // The service must exist before onStart, because getSignData uses it there; onStart always
        // follows onCreate.
        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);
        circle_progress = findViewById(R.id.circle_progress);
        SignBtn = findViewById(R.id.cardView_sign_btn);
        progressText = findViewById(R.id.progress_text);
        cardView_sign_btn_text = findViewById(R.id.cardView_sign_btn_text);
        //初始化进度条为0
        circle_progress.startAnimProgress(progressNum, 1200);
        // Every animated value is mirrored into the label, e.g. an animation to 75 ends with
        // "75%".
        circle_progress.setOnAnimProgressListener(new CircleProgressView.OnAnimProgressListener() {
            @Override
            public void valueUpdate(int value) {
                progressText.setText(String.valueOf(value) + "%");
            }
        });

        SignBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示一个dialog
                loadingDialog = LoadDialogUtils.createLoadingDialog(activity, "加载中......");
                //插屏广告
                OSETInsert.getInstance().show(activity, "0E3D431C16428DBFC1A1B80404C7405C", new OSETListener() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onClick() {

                        // A click only dismisses the dialog; the risk check starts from onClose,
                        // not here.
                        LoadDialogUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onClose() {
                        LoadDialogUtils.closeDialog(loadingDialog);
                        // The risk check decides the next step: status false shows the wait
                        // message, otherwise getNum picks the ad, e.g. num 2 plays the rewarded
                        // video and num 0 opens the short-video feed.
                        userBinService.AdvertisingSignDangerDetection(Longitude, Latitude).enqueue(new BaseBack<TaskCheckBeans.DataDTO>(activity, getSupportFragmentManager()) {
                            @Override
                            protected void onSuccess(TaskCheckBeans.DataDTO taskCheckBeansDataDTO) {
                                if (taskCheckBeansDataDTO.isStatus()) {
                                    //不为0是激励任务否则为isVideo短视频广告
                                    if (taskCheckBeansDataDTO.getNum() != 0) {
                                        //播放激励
                                        rewardVideo.showRewardAd(activity);
                                    } else {
                                        //播放短视频广告
                                        ShortVideoContent();
                                    }
                                } else {
                                    ToastShow("请15秒后继续任务");
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        LoadDialogUtils.closeDialog(loadingDialog);
                        // Same body as onClose, so a change to the risk-check handling must be
                        // made in both callbacks.
                        userBinService.AdvertisingSignDangerDetection(Longitude, Latitude).enqueue(new BaseBack<TaskCheckBeans.DataDTO>(activity, getSupportFragmentManager()) {
                            @Override
                            protected void onSuccess(TaskCheckBeans.DataDTO taskCheckBeansDataDTO) {
                                if (taskCheckBeansDataDTO.isStatus()) {
                                    //不为0是激励任务否则为isVideo短视频广告
                                    if (taskCheckBeansDataDTO.getNum() != 0) {
                                        //播放激励
                                        rewardVideo.showRewardAd(activity);
                                    } else {
                                        //播放短视频广告
                                        ShortVideoContent();
                                    }
                                } else {
                                    ToastShow("请15秒后继续任务");
                                }
                            }
                        });
                    }

                    @Override
                    public void onItemError(String errorCode, String errorMessage) {
                        // An item error only closes the dialog and starts no risk check, so the
                        // user has to click again.
                        LoadDialogUtils.closeDialog(loadingDialog);
                    }
                });
            }
        });
    }

    /**
     * 展示短视频广告任务
     */
    private void ShortVideoContent() {
        // Settings go on the shared singleton before it is shown: verification on, one reward,
        // down time 300 and the completion text.
        OSETVideoContent.getInstance()
                .setVerify(true)
                .setRewardCount(1)
                .setDownTime(300)
                .setDesc("恭喜本次任务已完成");
        // Only onTimeOver moves the task forward, by posting its key; the other callbacks only log
        // or show an error.
        OSETVideoContent.getInstance().showVideoContentForActivity(this, "83D74819F1466B52A679B77ADE974D3C", new OSETVideoContentListener() {

            @Override
            public void endVideo(int position, boolean showVerify) {
                super.endVideo(position, showVerify);
                Log.e("opensetVideoContent", "视频结束播放:" + position);

            }

            @Override
            public void onError(String code, String message) {
                // Shows the ad SDK's code and message in a dialog; nothing is posted to the
                // server, so the step stays undone.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("短视频任务获取失败稍后重试\n" + "错误代码1：" + code + "\n错误信息2：" + message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }

            @Override
            public void onTimeOver(String key) {
                //完成任务的时候请求后台接口，修改后台的任务进度
                super.onTimeOver(key);
                // The key from the finished feed goes to the server together with the same
                // coordinates the risk check used.
                SubmitShortVideoRequest(key);
            }

            @Override
            public void onClose() {
                super.onClose();
                Log.e("opensetVideoContent", "onClose");
            }

            @Override
            public void pauseVideo(int position, boolean showVerify) {
                super.pauseVideo(position, showVerify);
                Log.e("opensetVideoContent", "视频暂停播放:" + position);
            }

            @Override
            public void resumeVideo(int position, boolean showVerify) {
                super.resumeVideo(position, showVerify);
                Log.e("opensetVideoContent", "视频重新播放:" + position);
            }

            @Override
            public void startVideo(int position, boolean showVerify) {
                super.startVideo(position, showVerify);
                Log.e("opensetVideoContent", "视频开始播放:" + position);
            }
        });
    }

    /**
     * Loads a fresh rewarded video; onClose destroys the shown one and calls this again before
     * submitting, so a failed submit still leaves a loaded one.
     */
    private void rewardVideoinit() {
        rewardVideo = new OSETRewardVideo();
        rewardVideo.setVerify(true);
        rewardVideo.setServiceReward(true)
                .setUserId(Common.userId);
        rewardVideo.load(activity, "F0AC2584CF8ADC186CAD01E4AE6E16BB",new OSETVideoListener() {
            @Override
            public void onLoad() {
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onVideoStart() {

            }


            @Override
            public void onClose(String key) {
                // The order matters: the shown instance is destroyed, a new one starts loading,
                // and only then is the key posted.
                Log.d("madong", "签到激励视频回调: "+key);
                //发送请求
                rewardVideo.destory();
                rewardVideoinit();
                SubmitRewardSignRequest(key);
            }

            @Override
            public void onClick() {

            }

            @Override
            public void onItemError(String code, String message) {

            }

            @Override
            public void onError(String code, String message) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("奖励任务获取失败稍后重试\n" + "错误代码1：" + code + "\n错误信息2：" + message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }

            @Override
            public void onReward(String key) {

            }

            @Override
            public void onVideoEnd(String key) {

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (circle_progress != null) {
            circle_progress.destroy();
        }
        // Releases the rewarded video held when the activity ends, whichever reload produced it.
        rewardVideo.destory();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so returning from another screen shows the
        // server's current step count.
        getSignData();
    }

    /**
     * 获取现在所完成的签到步骤
     */
    private void getSignData() {
        userBinService.getUserNowSignNumber().enqueue(new BaseBack<Integer>(activity, getSupportFragmentManager()) {
            @Override
            protected void onSuccess(Integer integer) {
                // Maps the step count to UI: 1 gives 50 and the second-step text, 2 gives 75 and
                // the third-step text, 3 gives 100 and disables the button; anything else, such as
                // 0, resets to 0 and the first-step text.
                switch (integer){
                    case 1:
                        //已经完成第一步
                        signTaskIndex = integer;
                        cardView_sign_btn_text.setText("开始进行第二步任务");
                        circle_progress.startAnimProgress(50, 1200);
                        break;
                    case 2:
                        //已经完成第二步
                        signTaskIndex = integer;
                        cardView_sign_btn_text.setText("开始进行第三步任务");
                        circle_progress.startAnimProgress(75, 1200);
                        break;
                    case 3:
                        //已经完成第三步
                        signTaskIndex = integer;
                        cardView_sign_btn_text.setText("今天任务已全部完成");
                        SignBtn.setClickable(false);
                        circle_progress.startAnimProgress(100, 1200);
                        break;
                        default:
                            //初始化值
                            signTaskIndex = integer;
                            cardView_sign_btn_text.setText("开始进行第一步任务");
                            circle_progress.startAnimProgress(0, 1200);
                            break;
                }
            }
        });
    }


    /**
     * 上传激励广告签到
     */
    private void SubmitRewardSignRequest(String key) {
        userBinService.AddRewardAdvertisingSign(key, Longitude, Latitude).enqueue(new BaseBack<Integer>(activity, getSupportFragmentManager()) {
            @Override
            protected void onSuccess(Integer integer) {
                Log.d("madong", "激励视频签到回调: "+integer);
                // There is no default branch here, unlike getSignData, so a value outside 1 to 3
                // leaves the button, ring and signTaskIndex as they were.
                switch (integer){
                    case 1:
                        //已经完成第一步
                        signTaskIndex = integer;
                        cardView_sign_btn_text.setText("开始进行第二步任务");
                        circle_progress.startAnimProgress(50, 1200);
                        break;
                    case 2:
                        //已经完成第二步
                        signTaskIndex = integer;
                        cardView_sign_btn_text.setText("开始进行第三步任务");
                        circle_progress.startAnimProgress(75, 1200);
                        break;
                    case 3:
                        //已经完成第三步
                        signTaskIndex = integer;
                        cardView_sign_btn_text.setText("今天任务已全部完成");
                        SignBtn.setClickable(false);
                        circle_progress.startAnimProgress(100, 1200);
                        break;
                }
            }
        });
    }



    /**
     * 上传短视频签到
     */
    private void SubmitShortVideoRequest(String key) {
        userBinService.updateVideoAdvertisingSignNumber(key, Longitude, Latitude).enqueue(new BaseBack<Integer>(activity, getSupportFragmentManager()) {
            @Override
            protected void onSuccess(Integer integer) {
                // Same mapping as in SubmitRewardSignRequest; the rewarded-video reload below runs
                // whatever value comes back.
                switch (integer){
                    case 1:
                        //已经完成第一步
                        signTaskIndex = integer;
                        cardView_sign_btn_text.setText("开始进行第二步任务");
                        circle_progress.startAnimProgress(50, 1200);
                        break;
                    case 2:
                        //已经完成第二步
                        signTaskIndex = integer;
                        cardView_sign_btn_text.setText("开始进行第三步任务");
                        circle_progress.startAnimProgress(75, 1200);
                        break;
                    case 3:
                        //已经完成第三步
                        signTaskIndex = integer;
                        cardView_sign_btn_text.setText("今天任务已全部完成");
                        SignBtn.setClickable(false);
                        circle_progress.startAnimProgress(100, 1200);
                        break;
                }
                // The short-video path also reloads the rewarded video, because the next step may
                // be a rewarded one; the unused one it replaces is released first.
                rewardVideo.destory();
                rewardVideoinit();
            }

        });
    }
}
