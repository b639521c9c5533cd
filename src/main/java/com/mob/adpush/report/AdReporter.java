/*
 * Sends the ad SDK's reports: a device activation post, cached-ad notices, error logs, and click,
 * not-shown and show-error event GETs built from URL templates. Event URLs get their __TOKEN__
 * placeholders filled in the query only. The query is then AES-encrypted with the ad's key and
 * sent as a single p2 parameter. Every async send goes through submit onto AdPushManager.executor,
 * and each GET retries once after 100 ms. When the retry also fails, a LogEntry is added to the
 * static pendingLogs list. saveLogs writes that list to mob.log in the cache directory, and a
 * later loadLogs replays the file through reportInterfaceError.
 */
package com.mob.adpush.report;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;

import com.mob.MobSDK;
import com.mob.adpush.base.Manager;
import com.mob.adpush.impl.AdPushManager;
import com.mob.adpush.model.AdInfo;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.Hashon;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Singleton whose HTTP helper and timeout settings are shared by every report task. The
 * constructor is private, so obtain it through getInstance.
 */
public class AdReporter {
    private final NetworkHelper networkHelper = new NetworkHelper();
    /**
     * The private constructor sets this to 5 s connect and 10 s read, and every httpGet below
     * reuses the same object.
     */
    private final NetworkHelper.NetworkTimeOut timeoutConfig = new NetworkHelper.NetworkTimeOut();
    private static volatile AdReporter instance;
    /**
     * Shared across threads: saveLog and loadLogs add to it, and saveLogs iterates it inside a
     * lock on AdReporter.class. Nothing here removes entries, so each saveLogs writes out the
     * whole list again.
     */
    private static final List<LogEntry> pendingLogs = Collections.synchronizedList(new LinkedList<LogEntry>()); // 待提报日志

    /**
     * Adds a random 1 to 100 to the current minute, second and millisecond, giving 1 to 1217.
     * Example: a draw of 42 at 07 min 30 s 250 ms gives 42+7+30+250=329.
     */
    public int nextSeed() {
        int seed = new Random().nextInt(100) + 1;
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int ms = calendar.get(Calendar.MILLISECOND);
        seed = seed + minute + second + ms;
        // Same as the previous result: draw again by recursion. The inner call stores its own
        // result in lastSeed, so two consecutive calls never return the same value.
        if (lastSeed == seed) {
            seed = nextSeed();
        } else {
            lastSeed = seed;
        }
        return seed;
    }

    /**
     * Starts at 0, which nextSeed can never produce, so the first call never recurses.
     */
    private int lastSeed;

    // 读取缓存日志并上报
    public void loadLogs() {
        // Each line of mob.log is the Base64 of one JSON-serialized entry written by saveLogs.
        // Lines older than a week are skipped and the rest are posted one by one on the calling
        // thread. The file is deleted only after every line has been read.
        try {
            Context context = MobSDK.getContext();
            File cacheFile = context.getCacheDir();
            // Same path that saveLogs writes. When the file is absent there is nothing to replay.
            File tempFile = new File(cacheFile.getAbsolutePath() + "/mob.log");
            if (!tempFile.exists()) {
                return;
            }
            BufferedReader br = null;
            // Declared outside the loop so the catch block can still reach the last entry built.
            LogEntry logEntry = null;
            try {
                br = new BufferedReader(new FileReader(tempFile));
                String line;
                while ((line = br.readLine()) != null) {
                    // Decoded with NO_WRAP to match saveLogs, which writes each entry as a single
                    // line.
                    byte[] bytes = Base64.decode(line, Base64.NO_WRAP);
                    line = new String(bytes);
                    Hashon hashon = new Hashon();
                    // The LogEntry(Map) constructor reads the keys appKey, workId, errorMsg,
                    // logType and time. If time is missing, parseLong gets null and throws, which
                    // ends the loop in the catch.
                    HashMap<String, String> map = hashon.fromJson(line, HashMap.class);
                    logEntry = new LogEntry(map);
                    // Example: an entry stamped eight days ago is older than now minus
                    // WEEK_IN_MILLIS (604800000 ms), so it is dropped without being sent.
                    if (System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS > Long.parseLong(logEntry.time)) { // 跳过7天前的日志
                        continue;
                    }
                    // reportInterfaceError catches its own errors, so an entry that fails to send
                    // here is not requeued.
                    reportInterfaceError(logEntry);
                }
                // Reached only when the whole file was read without an exception. Any failure
                // leaves the file in place.
                tempFile.delete();
            } catch (Throwable t) {
                Logger.getInstance().logError("BufferedReader:" + t.getMessage());
                // Adds the most recently built entry back to pendingLogs. If the failure came
                // before that line's entry was constructed, this is the previous line's entry. It
                // is null when the first line fails.
                pendingLogs.add(logEntry);
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (Throwable t) {
                    ErrorLogger.getInstance().e("BufferedReader finnaly:" + t.getMessage());
                }
            }
        } catch (Throwable throwable) {
            ErrorLogger.getInstance().e("loadLog:" + throwable.getMessage());
        }
    }

    //激活上报
    public void uploadDeviceInfo() {
        // Collects app key, device id and device fields and posts them synchronously on the
        // caller's thread. A failure is only logged, with no retry and nothing queued.
        try {
            Context context = MobSDK.getContext();
            DeviceHelper deviceHelper = DeviceHelper.getInstance(context);
            String appKey = MobSDK.getAppkey();
            String reqTime = String.valueOf(System.currentTimeMillis());
            String duid = AdPushManager.getInstance().deviceId;
            String make = deviceHelper.getBrand(); //手机制造厂商
            String model = deviceHelper.getModel();
            String osVersion = deviceHelper.getOSVersionName();
            String carrier = deviceHelper.getCarrier();
            String packageName = deviceHelper.getPackageName();
            String logType = "107";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("appkey", appKey);
            paramsMap.put("sdkVersion", "2.2.0");
            paramsMap.put("reqTime", reqTime);
            paramsMap.put("duid", duid);
            paramsMap.put("make", make);
            paramsMap.put("model", model);
            paramsMap.put("os", "android");
            paramsMap.put("osv", osVersion);
            paramsMap.put("carrier", carrier);
            paramsMap.put("logType", logType);
            paramsMap.put("packageName", packageName);
            String url = "http://monitor.dsp.example/a_p/init";
            RequestClient.getInstance().requestSynchronized(paramsMap, url, false);
        } catch(Throwable t) {
            ErrorLogger.getInstance().e("uploadDevInfo:" + t.getMessage());
        }
    }

    /**
     * The size check here is an early exit on the caller's thread. It is repeated inside the task
     * because the task runs later on the executor.
     */
    public void saveLogs() {
        if (pendingLogs.size() == 0) {
            return;
        }
        submit(new ReportTask() {
            @Override
            public void doWork() {
                // This class lock stops two saveLogs tasks from writing the same file at once.
                // getInstance uses the same lock.
                synchronized (AdReporter.class) {
                    if (pendingLogs.size() == 0) {
                        return;
                    }
                    Context context = MobSDK.getContext();
                    File cacheFile = context.getCacheDir();
                    File tempFile = new File(cacheFile.getAbsolutePath() + "/mob.log");
                    // A creation failure is only logged. The FileWriter below still tries to open
                    // the path itself.
                    if (!tempFile.exists()) {
                        try {
                            tempFile.createNewFile();
                        } catch (Throwable e) {
                            ErrorLogger.getInstance().e("file.createNewFile:" + e.getMessage());
                        }
                    }
                    BufferedWriter bw = null;
                    try {
                        // Opened without append, so each run replaces the file's contents with the
                        // current list.
                        bw = new BufferedWriter(new FileWriter(tempFile));
                        Hashon hashon = new Hashon();
                        for (LogEntry entry : pendingLogs) {
                            // One entry per line: its JSON encoded as UTF-8, then Base64 without
                            // line breaks, so loadLogs can read it back with readLine.
                            bw.write(Base64.encodeToString((hashon.fromObject(entry).getBytes("UTF-8")), Base64.NO_WRAP));
                            bw.newLine();
                        }
                    } catch (Throwable t) {
                        // A failure partway through is only logged. Whatever was already buffered
                        // is flushed when close runs in the finally block.
                        Logger.getInstance().logError("writeLog BufferedWriter:" + t.getMessage());
                    } finally {
                        if (bw != null) {
                            try {
                                bw.close();
                            } catch (Throwable t) {
                                ErrorLogger.getInstance().e("writeLog BufferedWriter finnaly:" + t.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    // 构造事件上报URL
    private String buildEventUrl(String eventUrl, AdInfo info) throws Throwable {
        // Splits the URL at its first '?' and fills tokens in the query part only, then encrypts
        // the result and URL-encodes its Base64. Without a '?', indexOf returns -1 and substring
        // throws; callers then take their retry path with an empty URL.
        int location = eventUrl.indexOf("?");
        String requestUrl = eventUrl.substring(0, location);
        String sendParameters = eventUrl.substring(location + 1);
        Context context = MobSDK.getContext();
        DeviceHelper deviceHelper = DeviceHelper.getInstance(context);
        // 获取需要传递的信息
        sendParameters = sendParameters.replace("__WORKID__", info.workId);

        // String.replace throws on a null replacement, so a null app key, device id or device
        // field aborts the whole build.
        sendParameters = sendParameters.replace("__APPKEY__", MobSDK.getAppkey());
        sendParameters = sendParameters.replace("__SDKVERSION__", "2.2.0");
        sendParameters = sendParameters.replace("__REQTIME__", String.valueOf(System.currentTimeMillis()));
        sendParameters = sendParameters.replace("__DUID__", AdPushManager.getInstance().deviceId);
        sendParameters = sendParameters.replace("__MAKE__", deviceHelper.getBrand());
        sendParameters = sendParameters.replace("__MODEL__", deviceHelper.getModel());
        // __OS__ receives the OS version name and __OSV__ the integer version. Neither token
        // contains the other, so the order of these replacements does not matter.
        sendParameters = sendParameters.replace("__OS__", deviceHelper.getOSVersionName());
        sendParameters = sendParameters.replace("__OSV__", String.valueOf(deviceHelper.getOSVersionInt()));
        sendParameters = sendParameters.replace("__CARRIER__", deviceHelper.getCarrier());
        sendParameters = sendParameters.replace("__REQID__", String.valueOf(info.requestId));
        sendParameters = sendParameters.replace("__ADLOCATIONID__", String.valueOf(info.adLocationId));
        sendParameters = sendParameters.replace("__ADFORM__", String.valueOf(info.adForm));
        // The whole filled query is encrypted as one string with the ad's own encryptKey, so only
        // p2 appears in the final URL.
        byte[] bytes = Data.AES128Encode(info.encryptKey, sendParameters);
        String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
        ErrorLogger.getInstance().d("original ad url: " + sendParameters);
        ErrorLogger.getInstance().d("ad url: " + encoded);
        // Example: host/path?a=__WORKID__ becomes host/path?p2= followed by the URL-encoded Base64
        // of the encrypted text "a=" plus the work id. urlEncode is needed because Base64 output
        // can contain '+', '/' and '='.
        return requestUrl + "?p2=" + Data.urlEncode(encoded);
    }

    // 上报未展示事件
    public void reportNotShow(final String url, final AdInfo info) {
        // An empty url or null info is ignored. Otherwise the task builds and sends the URL. On
        // any failure it waits 100 ms and sends once more, then queues an entry with log type 107.
        if (TextUtils.isEmpty(url) || info == null) {
            return;
        }
        submit(new ReportTask() {
            @Override
            public void doWork() {
                // Starts empty so the retry still has a value when building the URL threw.
                String tempUrl = "";
                try {
                    tempUrl = buildNotShowUrl(url, info);
                    networkHelper.httpGet(tempUrl, null,
                            null, timeoutConfig);
                } catch (Throwable t) {
                    try {
                        Thread.sleep(100);
                        networkHelper.httpGet(tempUrl, null,
                                null, timeoutConfig);
                    } catch (Throwable throwable) {
                        Logger.getInstance().logError("uploadEventNotShow:" + throwable.getMessage());
                        saveLog(info, throwable.getMessage(), String.valueOf(107));
                    }
                }
            }
        });
    }

    // 构造未曝光URL
    private String buildNotShowUrl(String url, AdInfo info) throws Throwable {
        // Same token filling and encryption as buildEventUrl. It also rewrites log_type=102 to
        // 107, so a template with any other log_type value keeps that value.
        int location = url.indexOf("?");
        String requestUrl = url.substring(0, location);
        String sendParameters = url.substring(location + 1);
        Context context = MobSDK.getContext();
        DeviceHelper deviceHelper = DeviceHelper.getInstance(context);
        // 获取需要传递的信息
        sendParameters = sendParameters.replace("__WORKID__", info.workId);
        sendParameters = sendParameters.replace("__APPKEY__", MobSDK.getAppkey());
        sendParameters = sendParameters.replace("__SDKVERSION__", "2.2.0");
        sendParameters = sendParameters.replace("__REQTIME__", String.valueOf(System.currentTimeMillis()));
        sendParameters = sendParameters.replace("__DUID__", AdPushManager.getInstance().deviceId);
        sendParameters = sendParameters.replace("__MAKE__", deviceHelper.getBrand());
        sendParameters = sendParameters.replace("__MODEL__", deviceHelper.getModel());
        sendParameters = sendParameters.replace("__OS__", deviceHelper.getOSVersionName());
        sendParameters = sendParameters.replace("__OSV__", String.valueOf(deviceHelper.getOSVersionInt()));
        sendParameters = sendParameters.replace("__CARRIER__", deviceHelper.getCarrier());
        sendParameters = sendParameters.replace("__REQID__", String.valueOf(info.requestId));
        sendParameters = sendParameters.replace("__ADFORM__", String.valueOf(info.adForm));
        sendParameters = sendParameters.replace("__ADLOCATIONID__", String.valueOf(info.adLocationId));
        sendParameters = sendParameters.replace("log_type=102", "log_type=107");
        byte[] bytes = Data.AES128Encode(info.encryptKey, sendParameters);
        String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
        ErrorLogger.getInstance().d("original ad url: " + sendParameters);
        ErrorLogger.getInstance().d("ad url: " + encoded);
        return requestUrl + "?p2=" + Data.urlEncode(encoded);
    }

    // 上报广告事件
    public void reportEvent(final String url, final AdInfo info) {
        // After a failed retry, the saved type is 103 when url equals the ad's clickUrl and 102
        // otherwise. A null clickUrl makes equals throw, and then no entry is saved.
        if (TextUtils.isEmpty(url) || info == null) {
            return;
        }
        submit(new ReportTask() {
            @Override
            public void doWork() throws Throwable {
                String eventUrl = "";
                try {
                    eventUrl = buildEventUrl(url, info);
                    networkHelper.httpGet(eventUrl, null,
                            null, timeoutConfig);
                } catch (Throwable t) {
                    try {
                        Thread.sleep(100);
                        networkHelper.httpGet(eventUrl, null,
                                null, timeoutConfig);
                    } catch (Throwable throwable) {
                        Logger.getInstance().logError("uploadEvent:" + t.getMessage());
                        try {
                            if (info.clickUrl.equals(url)) {
                                saveLog(info, throwable.getMessage(), String.valueOf(103));
                            } else {
                                saveLog(info, throwable.getMessage(), String.valueOf(102));
                            }
                        } catch (Throwable ignore) {
                            Logger.getInstance().logError("uploadEvent:" + t.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts one LogEntry synchronously; loadLogs calls this once per replayed line. Errors are
     * only logged, so an entry that fails here is gone once loadLogs deletes the file.
     */
    public void reportInterfaceError(LogEntry error) {
        try {
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("appkey", error.appKey);
            paramsMap.put("wokId", error.workId);
            paramsMap.put("errorMsg", error.errorMsg);
            paramsMap.put("logType", error.logType);
            String url = "http://monitor.dsp.example/a_p/errorMsg";
            // Unlike the other posts in this class, this URL is passed through
            // MobSDK.checkRequestUrl before sending.
            url = MobSDK.checkRequestUrl(url);
            RequestClient.getInstance().requestSynchronized(paramsMap, url, false);
        } catch (Throwable t) {
            ErrorLogger.getInstance().e("uploadInterfacesErrors:" + t.getMessage());
        }
    }

    // 广告展示时发生错误
    public void reportShowError(final AdInfo info, final int errorCode) {
        // No url check: a null showUrl makes buildShowErrorUrl throw, which leads to the retry
        // with an empty URL and then a saved entry with log type 105.
        if (info == null) {
            return;
        }
        submit(new ReportTask() {
            @Override
            public void doWork() {
                String tempUrl = "";
                try {
                    tempUrl = buildShowErrorUrl(info.showUrl, info, errorCode);
                    networkHelper.httpGet(tempUrl, null,
                            null, timeoutConfig);
                } catch (Throwable t) {
                    try {
                        Thread.sleep(100);
                        networkHelper.httpGet(tempUrl, null,
                                null, timeoutConfig);
                    } catch (Throwable throwable) {
                        ErrorLogger.getInstance().e("uploadEventShowError:" + throwable.getMessage());
                        saveLog(info, throwable.getMessage(), String.valueOf(105));
                    }
                }
            }
        });
    }

    /**
     * Stamps the entry with the current epoch milliseconds as a string, which loadLogs later
     * parses for its one-week cutoff. The entry lives only in memory until saveLogs runs. A null
     * info throws here and is only logged.
     */
    public void saveLog(AdInfo info, String errorMsg, String logType) {
        try {
            LogEntry entry = new LogEntry(MobSDK.getAppkey(), info.workId, errorMsg, logType, String.valueOf(System.currentTimeMillis()));
            pendingLogs.add(entry);
        } catch (Throwable t) {
            ErrorLogger.getInstance().e("saveLog:" + t.getMessage());
        }
    }

    // 构造展示错误URL
    private String buildShowErrorUrl(String url, AdInfo info, int errorCode)
            throws Throwable {
        int location = url.indexOf("?");
        String requestUrl = url.substring(0, location);
        String sendParameters = url.substring(location + 1);
        Context context = MobSDK.getContext();
        DeviceHelper deviceHelper = DeviceHelper.getInstance(context);
        // 获取需要传递的信息
        sendParameters = sendParameters.replace("__WORKID__", info.workId);
        sendParameters = sendParameters.replace("__APPKEY__", MobSDK.getAppkey());
        sendParameters = sendParameters.replace("__SDKVERSION__", "2.2.0");
        sendParameters = sendParameters.replace("__REQTIME__", String.valueOf(System.currentTimeMillis()));
        sendParameters = sendParameters.replace("__DUID__", AdPushManager.getInstance().deviceId);
        sendParameters = sendParameters.replace("__MAKE__", deviceHelper.getBrand());
        sendParameters = sendParameters.replace("__MODEL__", deviceHelper.getModel());
        sendParameters = sendParameters.replace("__OS__", deviceHelper.getOSVersionName());
        sendParameters = sendParameters.replace("__OSV__", String.valueOf(deviceHelper.getOSVersionInt()));
        sendParameters = sendParameters.replace("__CARRIER__", deviceHelper.getCarrier());
        sendParameters = sendParameters.replace("__REQID__", String.valueOf(info.requestId));
        sendParameters = sendParameters.replace("__ADFORM__", String.valueOf(info.adForm));
        sendParameters = sendParameters.replace("__ADLOCATIONID__", String.valueOf(info.adLocationId));
        // Rewrites the template's log_type=102 to 105; all other tokens match buildNotShowUrl.
        sendParameters = sendParameters.replace("log_type=102", "log_type=105");
        // Appended after token replacement, so it is encrypted with the rest. Example: code 3 adds
        // &error_code=3 to the plaintext.
        sendParameters += "&error_code=" + errorCode;
        byte[] bytes = Data.AES128Encode(info.encryptKey, sendParameters);
        String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
        ErrorLogger.getInstance().d("original ad url: " + sendParameters);
        ErrorLogger.getInstance().d("ad url: " + encoded);
        return requestUrl + "?p2=" + Data.urlEncode(encoded);
    }

    // 上报缓存广告
    public void reportCacheAd(final String workId) {
        // Posts the work id with app key and device id on the executor. A failure is swallowed by
        // ReportTask.run; it is neither retried nor queued.
        submit(new ReportTask() {
            @Override
            public void doWork() throws Throwable {
                String appKey = MobSDK.getAppkey();
                String duid = AdPushManager.getInstance().deviceId;
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("appkey", appKey);
                map.put("sdkVersion", "2.2.0");
                map.put("duid", duid);
                map.put("os", "android");
                map.put("logType", "200");
                map.put("workId", workId);
                String url = "http://monitor.dsp.example/a_p/cacheAd";
                RequestClient.getInstance().requestSynchronized(map, url, false);
            }
        });
    }

    /**
     * The deep link is used only when an installed activity resolves it; otherwise the landing URL
     * is opened. The click is reported even when launching threw. The manager's onAdClick callback
     * fires even when info is null.
     */
    public void handleClick(AdInfo info) {
        if (info != null) {
            try {
                Intent intent = null;
                if (!TextUtils.isEmpty(info.deepLink)) {
                    Intent adIntent = new Intent();
                    adIntent.setAction(Intent.ACTION_VIEW);
                    adIntent.setData(Uri.parse(info.deepLink));
                    adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PackageManager packageManager = MobSDK.getContext().getPackageManager();
                    // MATCH_DEFAULT_ONLY limits the check to activities that accept implicit
                    // intents with the DEFAULT category.
                    if (packageManager.resolveActivity(adIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        // 安装了该应用
                        intent = adIntent;
                    }
                }
                if (intent == null && !TextUtils.isEmpty(info.landingUrl)) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(info.landingUrl));
                }
                if (intent != null) {
                    // Passes the intent together with a fresh nextSeed value.
                    BitmapProcessor.launch(intent, nextSeed());
                }
            } catch (Throwable t) {
                Logger.getInstance().logError("launchActivity:" + t.getMessage());
            }
            reportEvent(info.clickUrl, info);
        }
        Manager manager = AdPushManager.getInstance();
        // A null callbacks object is skipped instead of being called.
        if (manager.callbacks() != null) {
            manager.callbacks().onAdClick();
        }
    }

    /**
     * Double-checked locking: the volatile field makes the fully constructed instance visible to
     * threads that skip the lock.
     */
    public static AdReporter getInstance() {
        // double check
        if (instance == null) {
            synchronized (AdReporter.class) {
                if (instance == null) {
                    instance = new AdReporter();
                }
            }
        }
        return instance;
    }

    /**
     * One failed report as held in pendingLogs and mob.log. Every field is a string, and time
     * holds epoch milliseconds.
     */
    public static class LogEntry {
        String appKey;
        String workId;
        String errorMsg;
        String logType;
        String time;

        public LogEntry(String appKey, String workId, String errorMsg, String logType, String time) {
            this.appKey = appKey;
            this.workId = workId;
            this.errorMsg = errorMsg;
            this.logType = logType;
            this.time = time;
        }

        /**
         * Rebuilds an entry from a map parsed in loadLogs. Absent keys leave their fields null.
         */
        public LogEntry(Map<String, String> map) {
            this.appKey = map.get("appKey");
            this.workId = map.get("workId");
            this.errorMsg = map.get("errorMsg");
            this.logType = map.get("logType");
            this.time = map.get("time");
        }
    }

    /**
     * If execute throws (for example on rejection), the message is logged and the task is dropped
     * without running.
     */
    public static final <T extends ReportTask> void submit(T task) {
        try {
            AdPushManager.executor.execute(task);
        } catch (Throwable t) {
            Logger.getInstance().log(t.getMessage());
        }
    }

    private AdReporter() {
        timeoutConfig.connectionTimeout = 5 * 1000;
        timeoutConfig.readTimout = 10 * 1000;
    }

    /**
     * run discards any Throwable from doWork, so callers never see an error or a result.
     */
    public static abstract class ReportTask implements Runnable {
        @Override
        public final void run() {
            try {
                String name = "";
                if (!TextUtils.isEmpty(name)) {
                    Thread.currentThread().setName(name);
                }
                doWork();
            } catch (Throwable ignore) {
            }
        }

        public abstract void doWork() throws Throwable;
    }
}
