/*
 * Drives one row of a list of downloadable games: it shows a game's icon, name, size and download
 * state, and turns presses on its button into a launch, an install or a download start. onBind
 * stores the model and calls refreshState, which looks up the game's download record and picks the
 * button label, size text and status from whether the package is installed, whether the downloaded
 * file exists and the FileDownloader status. The shared downloadListener updates the same views
 * while a download runs and, on completion, starts the install through installApk. Each step
 * (download, install, launch) sends a statistics report and posts a LetoSandBoxAppEvent on the
 * default EventBus.
 */
package com.pelnefen.sandbox.download.detail2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnefen.sandbox.download.DownloadManager;
import com.pelnefen.sandbox.download.LetoAppDownloadManager;
import com.pelnefen.sandbox.download.LetoDownloader;
import com.pelnefen.sandbox.download.R;
import com.pelnefen.sandbox.download.events.RemoveGameEvent;
import com.pelnefen.sandbox.download.listener.DelegatingDownloadListener;
import com.pelnefen.sandbox.download.listener.OnGameItemListener;
import com.pelnefen.sandbox.download.view.GameDownloadProgessButton;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.galrenex.leto.game.base.LetoComponent;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.event.LetoSandBoxAppEvent;
import com.galrenex.leto.game.base.listener.ILetoApkInstallListener;
import com.galrenex.leto.game.base.listener.ILetoApkLaunchListener;
import com.galrenex.leto.game.base.mgc.holder.CommonViewHolder;
import com.galrenex.leto.game.base.model.TasksManagerModel;
import com.galrenex.leto.game.base.statistic.ApkGameEvent;
import com.galrenex.leto.game.base.statistic.ApkGameEventReport;
import com.galrenex.leto.game.base.statistic.GameEventReport;
import com.galrenex.leto.game.base.statistic.GameReportInfo;
import com.galrenex.leto.game.base.statistic.MiniGameEvent;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.DialogUtil;
import com.galrenex.leto.game.base.utils.GlideUtil;
import com.galrenex.leto.game.base.utils.MainHandler;
import com.galrenex.leto.game.base.utils.TimeUtil;
import com.galrenex.leto.game.base.utils.ToastUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * View holder for one game row; one instance is reused for whichever GameModel was bound last, so
 * all callbacks read the current gameModel and tasksModel fields rather than the values seen at
 * bind time.
 */
public class GameDownloadHolder extends CommonViewHolder<GameModel> {
    private static final String TAG = GameDownloadHolder.class.getSimpleName();

    /**
     * Used for dialogs, toasts and Glide loading; each statistics report takes its application
     * context instead.
     */
    Context context;
    View rootView;

    TextView sizeText;
    TextView statusText;
    ImageView iconView;
    TextView nameText;

    /**
     * 下载按钮 *
     */
    GameDownloadProgessButton downloadButton;

    /**
     * Both areas respond to clicks: the info area only notifies the listener, and the operate area
     * asks the listener to pause or delete.
     */
    View gameInfoView;
    View operateView;
    /**
     * Set first in onBind so that the download, install and launch callbacks report on the row's
     * current game.
     */
    GameModel gameModel;
    /**
     * Epoch milliseconds of the last download-button press, kept as a decimal string.
     */
    String lastClickTime;
    /**
     * Reset before each launch; onAppLaunched sets it so the launch-end report and event go out
     * once per press even if the callback fires again.
     */
    boolean launched = false;
    /**
     * Download record for the bound game, loaded by refreshState on each bind and lazily by
     * progress; while it is null, download-button presses only log.
     */
    private TasksManagerModel tasksModel;

    /**
     * One listener instance is handed to the button, to LetoAppDownloadManager.start and (wrapped)
     * to FileDownloader.replaceListener, so all progress and completion for this row arrives here.
     */
    FileDownloadListener downloadListener = new FileDownloadSampleListener() {
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Any exception is caught and printed, so a failed view update never propagates back
            // into the downloader callback.
            try {
                if (downloadButton != null) {
                    // Fetches the record if this callback arrives before refreshState found one
                    // for the bound game.
                    if (tasksModel == null) {
                        tasksModel = DownloadManager.getInstance().getTasksManagerModel(gameModel.getId() + "");
                    }
                    if (tasksModel != null) {
                        // Sizes come from DownloadManager by record id, not from the soFarBytes
                        // and totalBytes arguments.
                        long totalSize = DownloadManager.getInstance().getTotal(tasksModel.getId());
                        long soFarSize = DownloadManager.getInstance().getSoFar(tasksModel.getId());
                        // Integer division to whole megabytes, floored at 1: 5,500,000 bytes gives
                        // 5,500,000 / 1024 = 5371, then / 1024 = 5 MB, while 500,000 bytes gives 0
                        // and is raised to 1, so the text never reads 0MB.
                        totalSize = totalSize / 1024 / 1024;
                        totalSize = Math.max(totalSize, 1);
                        soFarSize = soFarSize / 1024 / 1024;
                        soFarSize = Math.max(soFarSize, 1);
                        sizeText.setText(soFarSize + "MB/" + totalSize + "MB");
                        // The same percentage drives both the fill and the label, for example 42
                        // gives a 42 fill and "42%".
                        downloadButton.setProgress(DownloadManager.getInstance().getProgress(tasksModel.getId()));
                        downloadButton.setText(DownloadManager.getInstance().getProgress(tasksModel.getId()) + "%");
                    }
                    if (statusText != null) {
                        statusText.setText("加载中");
                    }
                }
                LetoTrace.d(TAG, "下载中：" + task.getId() + "  进度：" + task.getLargeFileSoFarBytes() + "--> " + task.getLargeFileSoFarBytes());
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            LetoTrace.d(TAG, "下载完成");
            try {
                if (task != null) {
                    downloadButton.setProgress(100);
                    downloadButton.setText("安装");
                }
                // The casts require the task to carry the GameModel as its tag and a Long start
                // time under tag key 2; if either is missing the exception is caught below and the
                // reports, events and install are all skipped.
                GameModel bean = (GameModel) task.getTag();

                long startTime = (long) task.getTag(2);
                // Elapsed time since that start is reported as the download duration.
                long duration = TimeUtil.getStartDuration(startTime);
                GameReportInfo gameReportInfo = new GameReportInfo(context.getApplicationContext());
                gameReportInfo.setGame_id(bean.getAppId());
                gameReportInfo.setClassify(bean.getClassify());
                gameReportInfo.setTime_sec(duration);
                // Classify 50 reports through ApkGameEventReport with the APK event and also posts
                // a sandbox event with code 2; any other classify uses the mini-game report only.
                if (bean.getClassify() == 50) {
                    gameReportInfo.setAction(ApkGameEvent.LETO_GAME_DOWNLOAD_END.getValue());
                    ApkGameEventReport.reportStatisticLog(context.getApplicationContext(), gameReportInfo, null);
                    EventBus.getDefault().post(new LetoSandBoxAppEvent(2, 0, "", bean));
                } else {
                    gameReportInfo.setAction(MiniGameEvent.LETO_GAME_DOWNLOAD_END.getValue());
                    GameEventReport.reportStatisticLog(context.getApplicationContext(), gameReportInfo, null);
                }

                // The removal event is posted before the install begins, whatever the install
                // outcome.
                EventBus.getDefault().post(new RemoveGameEvent(bean));
                // Installs from the file the finished task wrote.
                installApk(task.getPath());
                if (statusText != null) {
                    statusText.setText("加载完成");
                }
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }
    };

    /**
     * Looks up every child view once by id; create is the usual way to build one with the expected
     * layout.
     */
    public GameDownloadHolder(Context context, View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.context = context;
        this.sizeText = rootView.findViewById(R.id.leto_app_size);
        this.statusText = rootView.findViewById(R.id.leto_app_status);
        this.iconView = rootView.findViewById(R.id.leto_game_icon);
        this.nameText = rootView.findViewById(R.id.leto_game_name);
        this.downloadButton = rootView.findViewById(R.id.leto_download);
        this.operateView = rootView.findViewById(R.id.leto_operate);
        this.gameInfoView = rootView.findViewById(R.id.leto_game_info);

        // A configured style has no settings for the row yet, so nothing is applied here.
        if (LetoDownloader.getStyle() != null) {
            LetoDownloader.getStyle();
        }
        if (LetoDownloader.getStyle() != null) {
            LetoDownloader.getStyle();
        }

        if (LetoDownloader.getStyle() != null) {
            LetoDownloader.getStyle();
        }
    }

    @Override
    public void onBind(GameModel model, int position) {
        this.gameModel = model;
        GlideUtil.loadRoundedCorner(context, model.getIcon(), iconView, 17);
        nameText.setText(model.getName());
        downloadButton.setFileDownloadListener(downloadListener);
        downloadButton.setGameBean(model);
        // Must run before any click: it loads tasksModel, which the download and operate handlers
        // below depend on.
        refreshState(model);

        // Icon and info-area presses only tell the listener that data changed.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onDataChanged();
                }
            }
        });
        gameInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onDataChanged();
                }
            }
        });
        // Chooses one action per press: launch if the package is installed, install if the
        // download completed and the file is on disk, otherwise start or restart the download;
        // with no record nothing happens.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LetoTrace.d(TAG, "click download button");
                if (clickListener != null) {
                    clickListener.onDataChanged();
                }
                lastClickTime = System.currentTimeMillis() + "";
                // Installation is checked by package name on every press, so a game removed
                // outside the app falls back to install or download.
                if (LetoComponent.installedApkGame(context.getApplicationContext(), model.getPackagename())) {
                    // The dialog stays up until the foreground, terminated, launched or failed
                    // callback dismisses it; the background callback leaves it.
                    DialogUtil.showDialog(itemView.getContext(), "");
                    long startTime = System.currentTimeMillis();
                    launched = false;
                    LetoComponent.launchApkApp(context.getApplicationContext(), model.getPackagename(), new ILetoApkLaunchListener() {
                        @Override
                        public void onAppEnterForeground() {
                            // Dismissal is posted through MainHandler rather than run on the
                            // callback's own thread.
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.dismissDialog();

                                }
                            });
                        }

                        @Override
                        public void onAppEnterBackground() {

                        }

                        @Override
                        public void onAppTerminated() {
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.dismissDialog();

                                }
                            });
                        }

                        @Override
                        public void onAppLaunched() {
                            if (launched) {
                                return;
                            }
                            launched = true;
                            // Duration runs from the startTime captured when the button was
                            // pressed.
                            long duration = TimeUtil.getStartDuration(startTime);
                            GameReportInfo gameReportInfo = new GameReportInfo(context.getApplicationContext());
                            gameReportInfo.setGame_id(gameModel.getAppId());
                            gameReportInfo.setClassify(gameModel.getClassify());
                            gameReportInfo.setAction(ApkGameEvent.LETO_GAME_LAUNCH_END.getValue());
                            gameReportInfo.setTime_sec(duration);
                            ApkGameEventReport.reportStatisticLog(context.getApplicationContext(), gameReportInfo, null);
                            EventBus.getDefault().post(new LetoSandBoxAppEvent(8, 0, "", model));
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.dismissDialog();

                                }
                            });
                        }

                        @Override
                        public void onAppLaunchFailed(final String msg) {
                            LetoTrace.d(TAG, "onAppLaunchFailed: " + msg);
                            GameReportInfo gameReportInfo = new GameReportInfo(context.getApplicationContext());
                            gameReportInfo.setGame_id(gameModel.getAppId());
                            gameReportInfo.setClassify(gameModel.getClassify());
                            gameReportInfo.setAction(ApkGameEvent.LETO_GAME_LAUNCH_FAIL.getValue());
                            ApkGameEventReport.reportStatisticLog(context.getApplicationContext(), gameReportInfo, null);
                            EventBus.getDefault().post(new LetoSandBoxAppEvent(9, 0, msg, model));
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.dismissDialog();
                                    ToastUtil.s(context, "启动失败");
                                }
                            });
                        }

                    });
                    // The launch-start report is sent after launchApkApp returns, so a callback
                    // that fires during that call is reported before it.
                    GameReportInfo gameReportInfo = new GameReportInfo(context.getApplicationContext());
                    gameReportInfo.setGame_id(gameModel.getAppId());
                    gameReportInfo.setClassify(gameModel.getClassify());
                    gameReportInfo.setAction(ApkGameEvent.LETO_GAME_LAUNCH_START.getValue());
                    ApkGameEventReport.reportStatisticLog(context.getApplicationContext(), gameReportInfo, null);
                    EventBus.getDefault().post(new LetoSandBoxAppEvent(7, 0, "", model));
                } else if (tasksModel != null) {
                    int status = FileDownloader.getImpl().getStatus(tasksModel.getUrl(), tasksModel.getPath());
                    // A completed status alone is not enough: if the file was deleted the download
                    // starts again from here.
                    if (status == FileDownloadStatus.completed) {
                        File apkFile = new File(tasksModel.getPath());
                        if (apkFile.exists()) {
                            installApk(tasksModel.getPath());
                        } else {
                            GameReportInfo gameReportInfo = new GameReportInfo(context.getApplicationContext());
                            gameReportInfo.setGame_id(gameModel.getAppId());
                            gameReportInfo.setClassify(gameModel.getClassify());
                            gameReportInfo.setAction(ApkGameEvent.LETO_GAME_DOWNLOAD_START.getValue());
                            ApkGameEventReport.reportStatisticLog(context.getApplicationContext(), gameReportInfo, null);
                            EventBus.getDefault().post(new LetoSandBoxAppEvent(0, 0, "", model));
                            LetoAppDownloadManager.start(gameModel, downloadListener);
                        }
                    } else {
                        GameReportInfo gameReportInfo = new GameReportInfo(context.getApplicationContext());
                        gameReportInfo.setGame_id(gameModel.getAppId());
                        gameReportInfo.setClassify(gameModel.getClassify());
                        gameReportInfo.setAction(ApkGameEvent.LETO_GAME_DOWNLOAD_START.getValue());
                        ApkGameEventReport.reportStatisticLog(context.getApplicationContext(), gameReportInfo, null);
                        EventBus.getDefault().post(new LetoSandBoxAppEvent(0, 0, "", model));
                        LetoAppDownloadManager.start(gameModel, downloadListener);
                    }
                } else {
                    LetoTrace.d(TAG, "tasksManagerModel is null");
                }
            }
        });
        // The model is also stored on the view as its tag for code that handles it.
        operateView.setTag(model);
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LetoTrace.d(TAG, "click ....");
                // Needs both a download record and a listener; otherwise the press is only logged.
                if (tasksModel != null && clickListener != null) {
                    int status = FileDownloader.getImpl().getStatus(tasksModel.getUrl(), tasksModel.getPath());
                    // flag 1 (pause) only while the download runs; a paused, failed or finished one can be deleted
                    clickListener.onItemClick(v, gameModel, FileDownloadStatus.isIng(status) ? 1 : 0);
                }
            }
        });
    }

    /**
     * Inflates the row layout without attaching it to the parent, as adapter-created item views
     * require.
     */
    public static GameDownloadHolder create(Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.leto_list_item_app_manager_info, parent, false);
        return new GameDownloadHolder(context, itemView);
    }

    /**
     * Precedence is installed package first, then a downloaded file on disk, then the
     * FileDownloader status; with no download record the views keep whatever they showed before.
     */
    private void refreshState(GameModel model) {
        // Re-read on every bind so a recycled holder does not keep the previous row's record.
        tasksModel = DownloadManager.getInstance().getTasksManagerModel(model.getId() + "");
        if (tasksModel != null) {
            int status = FileDownloader.getImpl().getStatus(tasksModel.getUrl(), tasksModel.getPath());
            long totalSize = DownloadManager.getInstance().getTotal(tasksModel.getId());
            long soFarSize = DownloadManager.getInstance().getSoFar(tasksModel.getId());
            totalSize = totalSize / 1024 / 1024;
            totalSize = Math.max(totalSize, 1);
            soFarSize = soFarSize / 1024 / 1024;
            soFarSize = Math.max(soFarSize, 1);
            // An installed game shows the open label with its total size, even if a download
            // record still exists.
            if (LetoComponent.installedApkGame(context.getApplicationContext(), model.getPackagename())) {
                downloadButton.setText("打开");
                sizeText.setText(totalSize + "MB");
                statusText.setText("加载完成");
            } else {
                File apkFile = new File(tasksModel.getPath());
                // A file on disk counts as ready to install regardless of the recorded status.
                if (apkFile.exists()) {
                    downloadButton.setText("安装");
                    sizeText.setText(totalSize + "MB");
                    statusText.setText("加载完成");
                } else {
                    downloadButton.setText("下载");
                    LetoTrace.d(TAG, tasksModel.getId() + " 恢复下载进度：  进度：" + DownloadManager.getInstance().getTotal(tasksModel.getId()) + "--> " + DownloadManager.getInstance().getSoFar(tasksModel.getId()));
                    // Restores the saved percentage before the status-specific labels are applied.
                    downloadButton.setProgress(DownloadManager.getInstance().getProgress(tasksModel.getId()));
                    // The warn status is handled like an active download: the listener is
                    // reattached and the progress text shown.
                    if (status != FileDownloadStatus.warn) {
                        // Completed status with no file on disk keeps the download label, so the
                        // next press downloads again.
                        if (status == FileDownloadStatus.completed) {
                            downloadButton.setText("下载");
                            sizeText.setText(totalSize + "MB");
                            statusText.setText("加载完成");
                        } else if (status == FileDownloadStatus.paused) {
                            downloadButton.setText("继续");
                            sizeText.setText(soFarSize + "MB/" + totalSize + "MB");
                            statusText.setText("已暂停");
                        } else if (status == FileDownloadStatus.pending || status == FileDownloadStatus.connected
                                || status == FileDownloadStatus.progress || status == FileDownloadStatus.started) {
                            // Reattaches this holder's listener, wrapped in
                            // DelegatingDownloadListener, to the running task so its further
                            // progress updates this row.
                            FileDownloader.getImpl().replaceListener(tasksModel.getId(), new DelegatingDownloadListener(downloadListener));
                            sizeText.setText(soFarSize + "MB/" + totalSize + "MB");
                            statusText.setText("加载中");
                        } else {
                            downloadButton.setText("下载");
                            sizeText.setText(totalSize + "MB");
                            statusText.setText("未完成");
                        }
                    } else {
                        FileDownloader.getImpl().replaceListener(tasksModel.getId(), new DelegatingDownloadListener(downloadListener));
                        sizeText.setText(soFarSize + "MB/" + totalSize + "MB");
                        statusText.setText("加载中");
                    }
                }
            }
        }
    }

    /**
     * Starts the package install and reports its start; the outcome arrives through the listener,
     * which reads gameModel at callback time, not at call time.
     */
    private void installApk(String path) {
        long startTime = System.currentTimeMillis();
        LetoComponent.installApkPackage(context, path, new ILetoApkInstallListener() {
            @Override
            public void onAppInstalled() {
                // Duration is measured from just before installApkPackage was called.
                long duration = TimeUtil.getStartDuration(startTime);
                GameReportInfo gameReportInfo = new GameReportInfo(context.getApplicationContext());
                gameReportInfo.setGame_id(gameModel.getAppId());
                gameReportInfo.setTime_sec(duration);
                gameReportInfo.setClassify(gameModel.getClassify());
                gameReportInfo.setAction(ApkGameEvent.LETO_GAME_INSTALL_END.getValue());

                ApkGameEventReport.reportStatisticLog(context.getApplicationContext(), gameReportInfo, null);
                EventBus.getDefault().post(new LetoSandBoxAppEvent(5, 0, "", gameModel));
                // Refreshes the row on the main handler so the button switches to its
                // installed-state label.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshState(gameModel);
                    }
                });
            }

            @Override
            public void onAppInstallFailed(final String msg) {
                LetoTrace.d(TAG, "onAppInstallFailed: " + msg);
                GameReportInfo gameReportInfo = new GameReportInfo(context.getApplicationContext());
                gameReportInfo.setGame_id(gameModel.getAppId());
                gameReportInfo.setClassify(gameModel.getClassify());
                gameReportInfo.setAction(ApkGameEvent.LETO_GAME_INSTALL_FAIL.getValue());

                ApkGameEventReport.reportStatisticLog(context.getApplicationContext(), gameReportInfo, null);
                EventBus.getDefault().post(new LetoSandBoxAppEvent(6, 0, msg, gameModel));
                // The failure is reported and posted with its message before the toast is shown.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.s(context, "安装失败");
                    }
                });
            }
        });
        // The install-start report and the code 4 event go out after installApkPackage returns, so
        // a synchronous result is reported before them.
        GameReportInfo gameReportInfo = new GameReportInfo(context.getApplicationContext());
        gameReportInfo.setGame_id(gameModel.getAppId());
        gameReportInfo.setClassify(gameModel.getClassify());
        gameReportInfo.setAction(ApkGameEvent.LETO_GAME_INSTALL_START.getValue());
        ApkGameEventReport.reportStatisticLog(context.getApplicationContext(), gameReportInfo, null);
        EventBus.getDefault().post(new LetoSandBoxAppEvent(4, 0, "", gameModel));
    }

    /**
     * May stay null; every handler checks it before use.
     */
    OnGameItemListener clickListener;

    /**
     * Replaces any earlier listener; handlers read the field when clicked, so a later call takes
     * effect without rebinding.
     */
    public void setClickListener(OnGameItemListener listener) {
        this.clickListener = listener;
    }
}
