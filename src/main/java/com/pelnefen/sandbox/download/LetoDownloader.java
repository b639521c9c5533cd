/*
 * Static facade for the download module: it configures FileDownloader and DownloadManager, keeps
 * the chosen style and the game-detail switch, and routes download requests to a screen. init sets
 * up DownloadManager, which initDownloadTask then reads through getInstance. A guard makes
 * repeated init calls skip setup. startDownload sends a game to LetoApkGameDetailActivity only
 * when detail pages are enabled and the game asks for one; otherwise it goes to
 * LetoGameDownloadActivity. The save-path and float-view methods delegate to FileDownloadUtils and
 * DownloadFloatView.
 */
package com.pelnefen.sandbox.download;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.pelnefen.sandbox.download.ui.LetoApkGameDetailActivity;
import com.pelnefen.sandbox.download.view.DownloadFloatView;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.galrenex.leto.game.base.LetoScene;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.view.BaseDownloadFloat;

import java.io.File;

public class LetoDownloader {
    private static final String TAG = LetoDownloader.class.getSimpleName();
    /**
     * Unset until setStyle is called, so getStyle returns null before then.
     */
    private static DownloadStyle _downloadStyle;
    private static boolean _inited;
    /**
     * False by default; changed only through supportGameDetail.
     */
    private static boolean _enableGameDetail;

    public static boolean enableGameDetail() {
        return _enableGameDetail;
    }

    public static String getDefaultSaveRootPath() {
        return FileDownloadUtils.getDefaultSaveRootPath();
    }

    public static DownloadStyle getStyle() {
        return _downloadStyle;
    }

    public static void init(Application context) {
        // Logging is switched on at every call, before the guard.
        FileDownloadLog.NEED_LOG = true;
        if (_inited) return;
        // Connections time out after 30 seconds to connect and 30 seconds to read (30 * 1000 ms
        // each).
        FileDownloader.setupOnApplicationOnCreate(context).connectionCreator(
                new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration().connectTimeout(30 * 1000).readTimeout(30 * 1000))).commit();
        DownloadManager.init(context);
        _inited = true;
    }

    public static void initDownloadTask() {
        DownloadManager.getInstance().loadTasks();
    }

    public static boolean isInited() {
        return _inited;
    }

    public static BaseDownloadFloat newDownloadFloat(Activity activity, int offsetX, int offsetY, int viewWidth, int viewHeight) {
        return DownloadFloatView.showFloat(activity, offsetX, offsetY, viewWidth, viewHeight);
    }

    public static BaseDownloadFloat newDownloadFloat(Activity activity) {
        return DownloadFloatView.showFloat(activity);
    }

    /**
     * A path is accepted only if it is non-empty, exists and is a directory; otherwise the reason
     * is logged and the previous root stays.
     */
    public static void setDefaultSaveRootPath(String defaultSaveRootPath) {
        if (TextUtils.isEmpty(defaultSaveRootPath)) {
            LetoTrace.d(TAG, "set default path fail: path is empty");
            return;
        }
        if (!new File(defaultSaveRootPath).exists()) {
            LetoTrace.d(TAG, "set default path fail: please create path firstly");
            return;
        }
        if (!new File(defaultSaveRootPath).isDirectory()) {
            LetoTrace.d(TAG, "set default path fail: the path is not directory");
            return;
        }
        FileDownloadUtils.setDefaultSaveRootPath(defaultSaveRootPath);
    }

    public static void setStyle(DownloadStyle style) {
        _downloadStyle = style;
    }

    public static void startDownload(Context context, GameModel gameModel) {
        LetoTrace.d("call downloader to download: " + gameModel.getPackageurl());
        // gameModel must be non-null because its URL is logged first. The detail page needs both
        // the global switch and isShowDetail() == 1.
        if (_enableGameDetail && gameModel.isShowDetail() == 1) {
            LetoApkGameDetailActivity.start(context, gameModel);
        } else {
            // With no request id given, the current time in milliseconds, as a string, serves as
            // one.
            LetoGameDownloadActivity.start(context, "", gameModel, LetoScene.DEFAULT, String.valueOf(System.currentTimeMillis()), 0);
        }
    }

    public static void startDownload(Context context, GameModel gameModel, String requestId) {
        LetoTrace.d("call downloader to download: " + gameModel.getPackageurl());
        if (_enableGameDetail && gameModel.isShowDetail() == 1) {
            LetoApkGameDetailActivity.start(context, gameModel);
        } else {
            LetoGameDownloadActivity.start(context, "", gameModel, LetoScene.DEFAULT, requestId, 0);
        }
    }

    public static void startDownload(Context context, String apkName, GameModel gameModel, boolean autoOpen, LetoScene letoScene, String reportId, boolean removeTaskRecord, int showTips) {
        // Only gameModel, autoOpen and removeTaskRecord reach the screen, through open().
        LetoGameDownloadActivity.open(context, LetoGameDownloadActivity.class, gameModel, autoOpen, removeTaskRecord);
    }

    /**
     * 设置是否启用游戏详情页
     */
    public static void supportGameDetail(boolean support) {
        _enableGameDetail = support;
    }

    public static void startDownload(Context context, String apkName, String apkUrl, boolean autoOpen, LetoScene letoScene, String reportId, boolean removeTaskRecord, int showTips) {
        LetoTrace.d("call downloader to download: " + apkUrl);
        // This URL variant passes every argument on to LetoGameDownloadActivity.start unchanged.
        LetoGameDownloadActivity.start(context, apkName, apkUrl, autoOpen, letoScene, reportId, removeTaskRecord, showTips);
    }
}
