/*
 * Runs a task-center screen where each task is gated by server checks and earns credit only after
 * an ad is watched. onCreate reads the device location into the coordinate strings, binds the
 * views, and wires the buttons. Each time the screen returns to the foreground, onStart refreshes
 * the counters from the server. The interstitial, reward-video and news-feed callbacks report
 * completion keys through the same service, together with the coordinates. The rewardVideo field
 * is reloaded after every close, so one loaded video is kept ready for the daily button and is
 * released in onDestroy.
 */
package net.dalvavo.zhidianshop.renwu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.kc.openset.OSETInsert;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETNews;
import com.kc.openset.OSETNewsListener;
import com.kc.openset.OSETRewardVideo;
import com.kc.openset.OSETVideoListener;

import java.math.BigDecimal;

import net.dalvavo.zhidianshop.BaseActivity;
import net.dalvavo.zhidianshop.Common;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.beans.renwu.RenwuCenterDataBeans;
import net.dalvavo.zhidianshop.beans.renwu.TaskCheckBeans;
import net.dalvavo.zhidianshop.dialog.LoadDialogUtils;
import net.dalvavo.zhidianshop.network.BaseBack;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.UserBinService;
import net.dalvavo.zhidianshop.utils.LocationUtils;

public class RenwuActivity extends BaseActivity {
    private TextView RenwuDailyNum;
    private TextView RenwuUserIntegral;
    private TextView RenwuUserLianxu;
    private TextView RenwuUserNowIntegral;
    private TextView SignBtn;
    private RecyclerView SignRecyclerView;
    private Dialog loadingDialog;
    private UserBinService userBinService;
    private Location location;
    /**
     * Fallback coordinates, used when no location is available; onCreate overwrites both, and
     * every task request sends them as strings.
     */
    private String Longitude = "116.397128";
    private String Latitude = "22.6463721";

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, for example after SignAdActivity finishes, so
        // the counters and sign-in state are refetched each time. userBinService is assigned in
        // onCreate, which always runs before onStart.
        Initialize();
    }

    private void Initialize() {
        // 获取用户任务中心各项数据
        userBinService.getTaskCenterData().enqueue(new BaseBack<RenwuCenterDataBeans.DataDTO>(activity,getSupportFragmentManager()){
            @Override
            protected void onSuccess(RenwuCenterDataBeans.DataDTO data) {
                // 填充基本数据
                RenwuUserIntegral.setText(data.getIntegral().stripTrailingZeros().toPlainString());
                RenwuUserNowIntegral.setText(data.getNowIntegral()+"");
                RenwuUserLianxu.setText(data.getSignNum()+"");
                // The denominators are fixed in the text: three daily video runs and one reading
                // run.
                RenwuDailyNum.setText("已完成 "+data.getDailyTsakNum()+"/3");
                renwu_yuedu_num.setText("已完成 "+data.getCreditNum()+"/1");
                // 填充签到数据
                SignRecyclerView.setAdapter(new UserSignAdapter(data.getUserSignListData(),activity));
                // 判断当前是否签到，更改按钮样式
                if (data.getNowIntegral().compareTo(BigDecimal.ZERO)==1){
                    // onCreate's setOnClickListener makes the view clickable again, so this works
                    // only because it runs afterwards, from the async response.
                    SignBtn.setClickable(false);
                    SignBtn.setText("今天已签到完成");
                }
            }
        });
    }
    /**
     * Replaced by each loadReward call and shown by the daily-task button once the interval check
     * passes.
     */
    private OSETRewardVideo rewardVideo;
    /**
     * Builds a new rewarded video each time it is called. It runs at creation and again each
     * time a video closes, so a fresh ad is ready for the next of the three daily runs. The
     * server-verified reward is tied to Common.userId.
     */
    private void loadReward(){
        rewardVideo = new OSETRewardVideo();
        rewardVideo.setVerify(true);// 开启激励视频验证 true:开启  false:关闭
        rewardVideo.setServiceReward(true).setUserId(Common.userId);
        rewardVideo.load(activity, "F0AC2584CF8ADC186CAD01E4AE6E16BB", new OSETVideoListener() {
            @Override
            public void onLoad() {
            }
            @Override
            public void onShow() {
            }
            @Override
            public void onVideoStart() {
                Log.e("RewardVideo","onVideoStart---");
            }
            @Override
            public void onVideoEnd(String key) {

            }
            @Override
            public void onReward(String key) {
                Log.d("madong", "每日任务激励广告key: "+key);
            }
            @Override
            public void onError(String code, String errorMsg) {
                // A load failure only shows a dismissible notice; loadReward is not called again
                // from here.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("任务获取失败稍后重试");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
            @Override
            public void onItemError(String code, String errorMsg) {

            }
            // The key passed on close, not the one from onReward, is what the server gets. The used
            // ad is replaced at once, so a failed submit still leaves a loaded one for the next try.
            @Override
            public void onClose(String key) {
                rewardVideo.destory();
                loadReward();
                SubmitDailyRewardRequest(key);
            }

            @Override
            public void onClick() {

            }
        });
    }

    /**
     * Reports one completed daily video. On success the server returns the new count, which
     * replaces the label.
     */
    private void SubmitDailyRewardRequest(String key){
        userBinService.UserAddDailyTask(key, Longitude,Latitude).enqueue(new BaseBack<Integer>(activity,getSupportFragmentManager()) {
            @Override
            protected void onSuccess(Integer integer) {
                Log.d("madong", "每日任务激励视频回调: "+integer);
                RenwuDailyNum.setText("已完成 "+integer+"/3");
            }
        });
    }

    /**
     * Reports a finished reading session with its key. The returned count replaces the reading
     * label, which is out of one.
     */
    private void SubmitCareditRequest(String key){
        userBinService.addCreditLog(key, Longitude,Latitude).enqueue(new BaseBack<Integer>(activity,getSupportFragmentManager()) {
            @Override
            protected void onSuccess(Integer integer) {
                Log.d("madong", "阅读任务回调: "+integer);
                renwu_yuedu_num.setText("已完成 "+integer+"/1");
            }
        });
    }
    private TextView renwu_yuedu_num;
    /**
     * Kept as a field because it is assigned inside a try block and then read later from the
     * asynchronous OAID callback.
     */
    String username;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renwu);
        // A null result makes the getters below throw, and the catch then restores the fallback
        // strings.
        location= LocationUtils.getInstance(activity).showLocation();
        try {
            Longitude=String.valueOf(location.getLongitude());//经度
            Latitude=String.valueOf(location.getLatitude());//纬度
        }catch (Exception e){
            Longitude="116.397128";//经度
            Latitude="22.6463721";//纬度
        }

        // From API 21 on, content is laid out behind the status and navigation bars. The
        // navigation bar is hidden and made transparent, and dark status-bar icons are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//顶部状态栏的颜色设置
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // Starts loading the first reward video early, so one is likely ready when the daily
        // button is pressed.
        loadReward();
        RenwuDailyNum=findViewById(R.id.renwu_daily_num);
        SignRecyclerView=findViewById(R.id.SignRecyclerView);
        // Must be created here, before onStart calls Initialize and before any button can send a
        // request.
        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);
        RenwuUserIntegral=findViewById(R.id.renwu_my_integral);
        RenwuUserLianxu=findViewById(R.id.renwu_lianxu_sign);
        RenwuUserNowIntegral=findViewById(R.id.renwu_now_integral);
        SignBtn=findViewById(R.id.renwu_user_sign_btn);
        renwu_yuedu_num=findViewById(R.id.renwu_yuedu_num);
        // Sets up the layout manager and spacing only; the adapter is attached later, when
        // Initialize gets its response.
        UserSign();
        //关闭按钮
        findViewById(R.id.renwu_guanbi_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenwuActivity.this.finish();
            }
        });
        //一键阅读任务
        findViewById(R.id.renwu_yuedu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 首先判断任务间隔时间
                userBinService.QueryCreditIntervalTime(Longitude,Latitude).enqueue(new BaseBack<TaskCheckBeans.DataDTO>(activity,getSupportFragmentManager()) {
                    @Override
                    protected void onSuccess(TaskCheckBeans.DataDTO dataDTO) {
                        if (dataDTO.isStatus()){
                            // 可以领取奖励
                            DailyReadingTask();
                        }else{
                            ToastShow("请15秒后继续任务");
                        }
                    }
                });
            }
        });
        //每日三次任务
        findViewById(R.id.meiri_task_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays up while the interstitial loads, and each listener
                // callback closes it.
                loadingDialog = LoadDialogUtils.createLoadingDialog(activity,"加载中......");
                // Both a failed interstitial and a closed one lead to the same interval check. The
                // reward video is shown only after the interstitial has finished one way or the
                // other.
                OSETInsert.getInstance().show(activity, "0E3D431C16428DBFC1A1B80404C7405C",new OSETListener() {
                    @Override
                    public void onError(String code, String message) {
                        LoadDialogUtils.closeDialog(loadingDialog);
                        // 首先判断任务间隔时间
                        userBinService.QueryDailyIntervalTime(Longitude,Latitude).enqueue(new BaseBack<TaskCheckBeans.DataDTO>(activity,getSupportFragmentManager()) {
                            @Override
                            protected void onSuccess(TaskCheckBeans.DataDTO dataDTO) {
                                // A true status means the interval has passed, so the preloaded
                                // video is shown. Its onClose then submits the key and loads a
                                // replacement.
                                if (dataDTO.isStatus()){
                                    // 可以领取奖励
                                    rewardVideo.showRewardAd(activity);
                                }else{
                                    ToastShow("请15秒后继续任务");
                                }
                            }
                        });
                    }

                    @Override
                    public void onItemError(String code, String message) {
                        LoadDialogUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onShow() {
                        LoadDialogUtils.closeDialog(loadingDialog);
                    }
                    @Override
                    public void onClick() {
                        LoadDialogUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onClose() {
                        LoadDialogUtils.closeDialog(loadingDialog);
                        // 首先判断任务间隔时间
                        userBinService.QueryDailyIntervalTime(Longitude,Latitude).enqueue(new BaseBack<TaskCheckBeans.DataDTO>(activity,getSupportFragmentManager()) {
                            @Override
                            protected void onSuccess(TaskCheckBeans.DataDTO dataDTO) {
                                // This branch mirrors the onError path, so the daily task still
                                // goes ahead when no interstitial appears.
                                if (dataDTO.isStatus()){
                                    // 可以领取奖励
                                    rewardVideo.showRewardAd(activity);
                                }else{
                                    ToastShow("请15秒后继续任务");
                                }
                            }
                        });
                    }
                });
            }
        });
        //签到按钮
        findViewById(R.id.renwu_user_sign_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in happens in another screen; the result shows up when onStart refreshes
                // the data after the user comes back.
                navigationTo(SignAdActivity.class);
            }
        });
        //趣赚任务墙按钮
        findViewById(R.id.renwu_renwuqiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the daily button, an interstitial failure here ends the flow with a
                // toast; the task wall opens only from onClose.
                loadingDialog = LoadDialogUtils.createLoadingDialog(activity,"加载中......");
                OSETInsert.getInstance().show(activity, "0E3D431C16428DBFC1A1B80404C7405C",new OSETListener() {
                    @Override
                    public void onError(String code, String message) {
                        LoadDialogUtils.closeDialog(loadingDialog);
                        Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();

                    }
                    @Override
                    public void onItemError(String code, String message) {
                        LoadDialogUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onShow() {
                        LoadDialogUtils.closeDialog(loadingDialog);
                    }
                    @Override
                    public void onClick() {
                        LoadDialogUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onClose() {
                        LoadDialogUtils.closeDialog(loadingDialog);
                        // A missing username, whether empty or thrown while reading local data,
                        // stops the flow with a notice before any device id is requested.
                        try {
                            username=getLocaldata().getUsername();
                            if (TextUtils.isEmpty(username)){
                                MyAlertDialogShow().setTitle("系统提示")
                                        .setMessage("用户信息获取失败,稍后重试")
                                        .setButton("确认", (view) -> {

                                        }).create().show();
                                return;
                            }
                        }catch (Exception e){
                            MyAlertDialogShow().setTitle("系统提示")
                                    .setMessage("用户信息获取失败,稍后重试")
                                    .setButton("确认", (view) -> {

                                    }).create().show();
                            return;
                        }
                        try {
                            // When OAID is supported, the id arrives asynchronously and the task
                            // wall is started from the callback. Otherwise the IMEI is read at
                            // once instead.
                            if (DeviceID.supportedOAID(activity)) {// 设备是否支持获取OAID
                                DeviceID.getOAID(activity, new IGetter() {
                                    @Override
                                    public void onOAIDGetComplete(String deviceId) {
                                        Log.d("madong", "异步OAID/AAID: " + deviceId);
                                        Intent intent = new Intent(activity, TaskWallActivity.class);
                                        intent.putExtra("username",username);
                                        intent.putExtra("deviceInfo",deviceId);
                                        startActivity(intent);
                                    }
                                    @Override
                                    public void onOAIDGetError(Exception error) {
                                        Log.e("madong", "失败OAID/AAID: " + error.toString());
                                        //获取失败回调
                                        MyAlertDialogShow().setTitle("系统提示")
                                                .setMessage("设备id获取失败！不能进行任务")
                                                .setButton("确认", (view) -> {

                                                }).create().show();
                                    }
                                });
                            } else {// 回退使用IMEI等机器码获取
                                try {
                                    Intent intent = new Intent(activity, TaskWallActivity.class);
                                    intent.putExtra("username",username);
                                    // getIMEI may throw, for example without the needed
                                    // permission; the inner catch shows the same notice as an OAID
                                    // failure.
                                    intent.putExtra("deviceInfo",DeviceIdentifier.getIMEI(activity));//IMEI
                                    startActivity(intent);
                                }catch (Exception e){
                                    Log.e("madong", "获取IMEI失败: "+e.getMessage() );
                                    MyAlertDialogShow().setTitle("系统提示")
                                            .setMessage("设备id获取失败！不能进行任务")
                                            .setButton("确认", (view) -> {

                                            }).create().show();
                                }
                            }
                        }catch (Exception e){
                            // Catches exceptions from the support check or from starting the OAID
                            // request itself, so the user always gets a notice instead of a crash.
                            MyAlertDialogShow().setTitle("系统提示")
                                    .setMessage("设备id获取失败！不能进行任务")
                                    .setButton("确认", (view) -> {

                                    }).create().show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Called only after the reading-interval check succeeds. Whether the interstitial fails or
     * closes, the same verified news feed opens.
     */
    private void DailyReadingTask(){
        loadingDialog = LoadDialogUtils.createLoadingDialog(activity,"加载中......");
        OSETInsert.getInstance().show(activity, "0E3D431C16428DBFC1A1B80404C7405C",new OSETListener() {
            @Override
            public void onError(String code, String message) {
                LoadDialogUtils.closeDialog(loadingDialog);
                // Verification and the insert and banner ids are set on the shared news instance
                // right before each showNews call, so each run uses this configuration.
                OSETNews.getInstance().setVerfiy(true);//开启 防刷验证 true 开启  false 关闭
                OSETNews.getInstance().setInsertId("0E3D431C16428DBFC1A1B80404C7405C");//设置插屏ID
                OSETNews.getInstance().setBannerId("1D5FE87B1CF076C8E53DD1A0822CBCCD");//设置Banner ID
                OSETNews.getInstance().showNews(activity, "0EB0F6225B8953037803F18EF7203550", 300,6, new OSETNewsListener() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onTimeOver(String key) {
                        // The key comes from onTimeOver, not from onClose, which does nothing.
                        // Only a session that reaches its time limit is reported to the server.
                        Log.d("madong", "阅读任务开始奖励了: "+key);
                        SubmitCareditRequest(key);
                    }
                });
            }

            @Override
            public void onItemError(String code, String message) {
                LoadDialogUtils.closeDialog(loadingDialog);
            }

            @Override
            public void onShow() {
                LoadDialogUtils.closeDialog(loadingDialog);
            }

            @Override
            public void onClick() {
                LoadDialogUtils.closeDialog(loadingDialog);
            }

            @Override
            public void onClose() {
                LoadDialogUtils.closeDialog(loadingDialog);

                OSETNews.getInstance().setVerfiy(true);//开启 防刷验证 true 开启  false 关闭
                OSETNews.getInstance().setInsertId("0E3D431C16428DBFC1A1B80404C7405C");//设置插屏ID
                OSETNews.getInstance().setBannerId("1D5FE87B1CF076C8E53DD1A0822CBCCD");//设置Banner ID
                OSETNews.getInstance().showNews(activity, "0EB0F6225B8953037803F18EF7203550", 300,6, new OSETNewsListener() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onTimeOver(String key) {
                        Log.d("madong", "阅读任务开始奖励了: "+key);
                        SubmitCareditRequest(key);
                    }
                });
            }
        });
    }

    /**
     * Lays the sign-in list out horizontally with a 2dp gap converted to pixels; 7 is passed to
     * the decoration as its first argument.
     */
    private void UserSign(){
        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        SignRecyclerView.setLayoutManager(layoutManager);
        SignRecyclerView.addItemDecoration(new GridSpacingItemDecoration(7,
                dp2px(activity,2), false));
        SignRecyclerView.setHasFixedSize(true);
    }
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 2dp at density
        // 3.0 gives 6.5, which becomes 6, and at density 1.5 gives 3.5, which becomes 3.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("madong", "onDestroy: 销毁");
        // Releases the reward video loaded most recently and the shared interstitial instance when
        // the screen is destroyed.
        rewardVideo.destory();
        OSETInsert.getInstance().destory();
    }
}
