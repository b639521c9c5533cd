package com.pelnefen.sandbox.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrenex.leto.game.base.LetoComponent;
import com.galrenex.leto.game.base.LetoScene;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.listener.ILetoApkInstallListener;
import com.galrenex.leto.game.base.main.BaseActivity;
import com.galrenex.leto.game.base.model.TasksManagerModel;
import com.galrenex.leto.game.base.utils.GlideUtil;
import com.galrenex.leto.game.base.utils.ToastUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.pelnefen.sandbox.download.view.GameDownloadProgessButton;

import java.io.File;

/**
 * The direct download page: a game's icon and name over a progress button. The download starts on
 * opening; a click pauses or resumes it, installs a finished one into the sandbox, or opens the game.
 */
public class LetoGameDownloadActivity extends BaseActivity {
    private static final String EXTRA_GAME = "game", EXTRA_AUTO_OPEN = "auto_open", EXTRA_REMOVE_RECORD = "remove_record";

    protected GameModel game;
    protected GameDownloadProgessButton downloadButton;
    private boolean autoOpen, removeTaskRecord;

    public static void start(Context context, String apkName, GameModel game, LetoScene scene, String reportId, int showTips) {
        open(context, LetoGameDownloadActivity.class, game, false, false);
    }

    /** A bare URL becomes an APK game named by its task id. */
    public static void start(Context context, String apkName, String apkUrl, boolean autoOpen, LetoScene scene, String reportId, boolean removeTaskRecord, int showTips) {
        GameModel game = new GameModel();
        game.setId(DownloadManager.getInstance().getTaskId(apkUrl));
        game.setName(apkName);
        game.setPackageurl(apkUrl);
        game.setClassify(50);
        open(context, LetoGameDownloadActivity.class, game, autoOpen, removeTaskRecord);
    }

    protected static void open(Context context, Class<? extends Activity> page, GameModel game, boolean autoOpen, boolean removeTaskRecord) {
        Intent intent = new Intent(context, page).putExtra(EXTRA_GAME, game)
                .putExtra(EXTRA_AUTO_OPEN, autoOpen).putExtra(EXTRA_REMOVE_RECORD, removeTaskRecord);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected int layoutId() {
        return R.layout.leto_activity_game_download;
    }

    protected boolean startsAtOnce() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        game = (GameModel) getIntent().getSerializableExtra(EXTRA_GAME);
        autoOpen = getIntent().getBooleanExtra(EXTRA_AUTO_OPEN, false);
        removeTaskRecord = getIntent().getBooleanExtra(EXTRA_REMOVE_RECORD, false);
        setContentView(layoutId());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.leto_game_name)).setText(game.getName());
        GlideUtil.loadRoundedCorner(this, game.getIcon(), (ImageView) findViewById(R.id.leto_game_icon), 17);
        downloadButton = findViewById(R.id.leto_download);
        downloadButton.setFileDownloadListener(listener);
        downloadButton.setGameBean(game);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
        if (startsAtOnce() && !LetoComponent.installedApkGame(this, game.getPackagename())) onButtonClick();
    }

    void onButtonClick() {
        if (LetoComponent.installedApkGame(this, game.getPackagename())) {
            LetoComponent.launchApkApp(this, game.getPackagename(), null);
            return;
        }
        TasksManagerModel task = DownloadManager.getInstance().getTaskById("" + game.getId());
        int status = task == null ? FileDownloadStatus.INVALID_STATUS : FileDownloader.getImpl().getStatus(task.getUrl(), task.getPath());
        if (status == FileDownloadStatus.completed && new File(task.getPath()).exists()) {
            install(task.getPath());
        } else if (FileDownloadStatus.isIng(status)) {
            LetoAppDownloadManager.pause(game);
        } else {
            LetoAppDownloadManager.start(game, listener);
        }
    }

    private void install(String path) {
        if (TextUtils.isEmpty(game.getPackagename())) {
            PackageInfo apk = getPackageManager().getPackageArchiveInfo(path, 0);
            if (apk != null) game.setPackagename(apk.packageName);
        }
        downloadButton.setText("安装中");
        LetoComponent.installApkPackage(this, path, new ILetoApkInstallListener() {
            @Override
            public void onAppInstalled() {
                downloadButton.setText("打开");
                if (removeTaskRecord) DownloadManager.getInstance().removeTask("" + game.getId());
                if (autoOpen) LetoComponent.launchApkApp(LetoGameDownloadActivity.this, game.getPackagename(), null);
            }

            @Override
            public void onAppInstallFailed(String msg) {
                downloadButton.setText("安装");
                ToastUtil.s(LetoGameDownloadActivity.this, "安装失败");
            }
        });
    }

    private final FileDownloadListener listener = new FileDownloadSampleListener() {
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            int progress = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
            downloadButton.setProgress(progress);
            downloadButton.setText(progress + "%");
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            downloadButton.setText("继续");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            downloadButton.setText("重试");
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            downloadButton.setProgress(100);
            install(task.getPath());
        }
    };
}
