/*
 * Sets up app-wide services when the process starts, in two phases that Android runs in order:
 * attachBaseContext, then onCreate. The first phase installs multidex, builds a device id with
 * PhoneUtils and passes it with the context to a RetrofitUtilApi constructor, then initialises
 * LetoSandBox. The second phase grants the privacy policy result, sets an ad listener, and starts
 * crash reporting and the OSET ad SDK. On API 28 and up it also gives WebView a data directory per
 * process. It creates a random user id in Common.userId, and only in the main process it starts
 * the Leto SDKs and hands them that id.
 */
package net.dalvavo.zhidianshop;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.kc.openset.OSETSDK;
import com.kc.openset.listener.OSETInitListener;
import com.ledong.lib.leto.Leto;
import com.pelnefen.sandbox.cpl.LetoSandBoxCPL;
import com.pelnefen.sandbox.download.LetoDownloader;
import com.pelnefen.sandbox.wrap.LetoSandBox;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.mob.MobSDK;
import com.mob.adpush.AdPush;
import com.mob.adpush.MobAdListener;
import com.tencent.bugly.crashreport.CrashReport;

import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.viewutil.PhoneUtils;

public class MyApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run before any class from a secondary dex file is loaded, which is
        // why it comes directly after super.attachBaseContext and before every other call here.
        MultiDex.install(this);

        String uniqueId = PhoneUtils.getUniqueId(base);

        // The new instance is not stored; the constructor is called only for what it does with the
        // context and the device id.
        new RetrofitUtilApi(base, uniqueId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Log.e("aaaaaa","进程名："+getProcessName());
            if (!TextUtils.isEmpty(getProcessName())){
                String name="com.biyouxing.app.zdsc";
                if (getProcessName().equals(name)){
                }
            }
        }

        String appId = BaseAppUtil.getMetaStringValue(base, "MGC_CPL_APP_ID");
        String secretKey = BaseAppUtil.getMetaStringValue(base, "MGC_CPL_SECRET_KEY");
        LetoSandBox.init(base);
    }

    @Override
    public void onCreate() {

        super.onCreate();
        DeviceIdentifier.register(this);


        // 在此方法中提交用户隐私授权结果
        // 参数result:true表示授权/false表示禁止授权
        MobSDK.submitPolicyGrantResult(true, null);
        // 添加监听器
        AdPush.setMobAdListener(new MobAdListener() {
            @Override
            public void onAdClick() {
                // 当广告被点击后会回调该方法
                Log.e("AdPush--", "onAdClick");
            }

            @Override
            public void onAdExposure() {
                // 当广告展示后会回调该方法
                Log.e("AdPush--", "onAdExposure");
            }

            @Override
            public void onAdClose() {
                // 当广告被关闭后会回调该方法
                Log.e("AdPush--", "onAdClose");
            }
        });



        // 第三个参数为SDK调试模式开关，此处关闭
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Android 9 and later reject one WebView data directory shared by several processes. Using
        // the process name as the suffix gives each process its own directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            try {
                String processName = getProcessName();
                // This must happen before any WebView is created in this process, or the call
                // throws IllegalStateException, which the catch below prints instead of crashing
                // startup.
                WebView.setDataDirectorySuffix(processName);
            } catch (Exception e){
                e.printStackTrace();
            }
        }


        OSETSDK.getInstance().init(this, "YOUR_OSET_APP_KEY", new OSETInitListener() {
            @Override
            public void onSuccess() {
                // 当初始化成功时会回调该方法

            }

            @Override
            public void onError(String message) {

            }
        });



        //设置优量汇ID
        OSETSDK.getInstance().setYMID(this, "YOUR_YMID");

        // The id must be assigned before setMediaUserId reads it below. Because it is built from
        // the clock, each launch gets a new one.
        Common.userId = createRandom();

        Log.e("aaaaaaaadfsdf","当前版本号："+ Build.VERSION.SDK_INT+"——android O版本号："+Build.VERSION_CODES.O);
        if (LetoSandBox.isMainProcess()) {
            // LetoSDK需要在主进程初始化
            LetoTrace.setDebugMode(true);
            Leto.init(this);
            LetoDownloader.init(this);
            // The download records of earlier runs are reloaded, so finished games show as installed.
            LetoDownloader.initDownloadTask();
            LetoSandBoxCPL.setMediaUserId(Common.userId);
        }
    }

    // 当前时间戳加8个随机小写字母
    public static String createRandom(){
        long time=System.currentTimeMillis();
        String current=""+time;

        String letterChar="";
        for(int i=0;i<8;i++){
            // Math.random()*26 + 'a' is a double in [97, 123). The char cast truncates it, so 0.5
            // gives 13+97=110, which is 'n', and every result stays within 'a'..'z'.
            letterChar+=(char)(Math.random()* 26+'a');
        }

        return current+letterChar;
    }
}
