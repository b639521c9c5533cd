/*
 * Binds one recommended-game row: name, intro, a one-decimal score, a rounded icon and a download
 * button whose label follows the game's download and install state. onBind builds a GameModel from
 * the row's OtherGame, hands it to the button with this holder's downloadListener, and calls
 * updateButtonState, which finds the saved download task by game id and reattaches the listener to
 * a running download. When that download finishes, the listener reports statistics and calls
 * installApk, whose callbacks report again, post LetoSandBoxAppEvent messages and rerun
 * updateButtonState on the main handler. Tapping the row starts the game through LetoComponent
 * instead.
 */
package com.pelnefen.sandbox.download.detail2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnefen.sandbox.download.DownloadManager;
import com.pelnefen.sandbox.download.R;
import com.pelnefen.sandbox.download.beans.OtherGame;
import com.pelnefen.sandbox.download.listener.DelegatingDownloadListener;
import com.pelnefen.sandbox.download.view.GameDownloadProgessButton;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.galrenex.leto.game.base.LetoComponent;
import com.galrenex.leto.game.base.bean.GameExtendInfo;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.event.LetoSandBoxAppEvent;
import com.galrenex.leto.game.base.listener.ILetoApkInstallListener;
import com.galrenex.leto.game.base.mgc.holder.CommonViewHolder;
import com.galrenex.leto.game.base.model.TasksManagerModel;
import com.galrenex.leto.game.base.statistic.ApkGameEvent;
import com.galrenex.leto.game.base.statistic.ApkGameEventReport;
import com.galrenex.leto.game.base.statistic.GameEventReport;
import com.galrenex.leto.game.base.statistic.GameReportInfo;
import com.galrenex.leto.game.base.statistic.MiniGameEvent;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.ColorUtil;
import com.galrenex.leto.game.base.utils.GlideUtil;
import com.galrenex.leto.game.base.utils.MResource;
import com.galrenex.leto.game.base.utils.MainHandler;
import com.galrenex.leto.game.base.utils.TimeUtil;
import com.galrenex.leto.game.base.utils.ToastUtil;
import com.galrenex.leto.game.base.widget.ClickGuard;

import java.io.File;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class OtherGameViewHolder extends CommonViewHolder<OtherGame> {

    Context context;

    private TextView gameNameView;
    private TextView descView;
    private ImageView iconView;
    private TextView scoreView;
    private GameDownloadProgessButton downloadButton;

    /**
     * Position given at creation; the click handler reads it through OtherGameViewHolder.this,
     * while onBind's own position parameter shadows it inside onBind.
     */
    int position;

    private static final String LOG_TAG = OtherGameViewHolder.class.getSimpleName();
    /**
     * Download record for the bound game; updateButtonState sets it, possibly to null, and the
     * progress callback fills it lazily when still null, so a download started after binding still
     * drives the button.
     */
    private TasksManagerModel tasksModel;
    /**
     * Rebuilt on each bind; installApk's callbacks read this field, so their reports describe the
     * item bound at the time they fire.
     */
    GameModel gameModel;
    /**
     * Created on the first tap and kept afterwards, so later taps, even after rebinding at another
     * position, reuse the first values.
     */
    GameExtendInfo extendInfo;

    public OtherGameViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
        context = itemView.getContext();
        downloadButton = itemView.findViewById(R.id.leto_open_btn);
        gameNameView = itemView.findViewById(R.id.leto_tv_game_name);
        descView = itemView.findViewById(R.id.leto_tv_desc);
        iconView = itemView.findViewById(R.id.leto_game_icon);
        scoreView = itemView.findViewById(R.id.leto_tv_score);
    }

    /**
     * attachToRoot is false, so parent only supplies layout parameters and the view is returned
     * unattached.
     */
    public static OtherGameViewHolder create(Context context, ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.leto_game_detail_list_item_other_game, parent, false);
        return new OtherGameViewHolder(itemView, position);
    }

    @Override
    public void onBind(OtherGame item, int position) {
        Context context = itemView.getContext();
        gameNameView.setText(item.getGame_name());
        descView.setText(item.getGameIntro());
        // The pattern rounds to one decimal and always keeps it: 4.56 becomes "4.6", and 3 becomes
        // "3.0".
        DecimalFormat format = new DecimalFormat("0.0");
        String score = format.format(item.getGame_star());
        scoreView.setText(score);
        GlideUtil.loadRoundedCorner(context, item.getGame_icon(), iconView, 20);
        gameModel = new GameModel();
        // Name, package and URL are set before the two parseInt calls, so a non-numeric classify
        // leaves those set but skips the id; any failure is swallowed and binding continues.
        try {
            gameModel.setName(item.getGame_name());
            gameModel.setPackagename(item.getPackageName());
            gameModel.setPackageurl(item.getApk_url());
            gameModel.setClassify(Integer.parseInt(item.getClassify()));
            gameModel.setId(Integer.parseInt(item.getGame_id()));
        } catch (Throwable throwable) {
        }

        downloadButton.setProgressDrawable(context.getResources().getDrawable(R.drawable.leto_game_detail_process_button_progressbar_style));
        downloadButton.setTextColor(ColorUtil.parseColor("#000000"));
        downloadButton.setFileDownloadListener(downloadListener);
        downloadButton.setGameBean(gameModel);
        // Looks up the task by gameModel's id, so the model must be built first; if no task is
        // found, the label is left as the button showed it before.
        updateButtonState(gameModel);
        itemView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Without an APK URL the tap only shows the not-online toast and launches nothing.
                if (TextUtils.isEmpty(item.getApk_url())) {
                    ToastUtil.s(context, MResource.getIdByName(context, "R.string.leto_game_not_online"));
                    return true;
                }
                if (extendInfo == null) {
                    // Arguments are the creation position, 0, the one-based bind position and 0; a
                    // row bound at position 2 records 3.
                    extendInfo = new GameExtendInfo(OtherGameViewHolder.this.position, 0, position + 1 , 0);
                }
                GameModel game = new GameModel();
                // game_id must parse as an int here; unlike the block in onBind, nothing catches a
                // failure.
                game.setId(Integer.parseInt(item.getGame_id()));
                game.setName(item.getGame_name());
                game.setIcon(item.getGame_icon());
                game.setVersion(item.getVersion());
                game.setPackageurl(item.getApk_url());
                game.setPackagename(item.getPackageName());
                // Classify is forced to 50 regardless of the item's own classify, which onBind
                // parsed into gameModel.
                game.setClassify(50);
                LetoComponent.startApkApp(context, game);
                return true;
            }
        });
    }

    /**
     * 更新进度状态
     */
    private void updateButtonState(GameModel game) {

        // Tasks are keyed by the game id as a string, so id 123 looks up "123"; with no record the
        // button keeps its earlier label and progress.
        tasksModel = DownloadManager.getInstance().getTaskModel("" + game.getId());
        if (tasksModel == null) return;

        // Status comes from FileDownloader's own record for this URL and path, not from the
        // DownloadManager totals read next.
        final int status = FileDownloader.getImpl().getStatus(tasksModel.getUrl(), tasksModel.getPath());
        long totalSize = DownloadManager.getInstance().getTotal(tasksModel.getId());
        long doneSize = DownloadManager.getInstance().getSoFar(tasksModel.getId());
        // Sizes are in whole megabytes with a floor of 1: 500 KB gives 0, raised to 1, and
        // 15,728,640 bytes gives 15.
        long totalLength = Math.max(totalSize / 1024 / 1024, 1);
        long doneLength = Math.max(doneSize / 1024 / 1024, 1);

        // Checks run in order installed, file present, neither: an installed package shows Open
        // even if the APK is still on disk, and a present file shows Install without looking at
        // the download status.
        if (LetoComponent.installedApkGame(context.getApplicationContext(), game.getPackagename())) {
            downloadButton.setText("打开");
        } else if (new File(tasksModel.getPath()).exists()) {
            downloadButton.setText("安装");
        } else {
            downloadButton.setText("下载");
            LetoTrace.d(LOG_TAG, tasksModel.getId() + " 恢复下载进度：  进度："+DownloadManager.getInstance().getTotal(tasksModel.getId()) + "--> " + DownloadManager.getInstance().getSoFar(tasksModel.getId()));
            // Restores the saved percentage so a paused or running row shows its progress after
            // rebinding.
            downloadButton.setProgress(DownloadManager.getInstance().getProgress(tasksModel.getId()));
            // Reached only when the APK file is absent, so completed here means a finished task
            // whose file no longer exists, and the row offers Download again.
            switch (status) {
                // 下载仍在进行，重新挂上监听
                case FileDownloadStatus.warn:
                case FileDownloadStatus.pending:
                case FileDownloadStatus.connected:
                case FileDownloadStatus.progress:
                case FileDownloadStatus.started:
                    // The running task gets a new listener wrapping this holder's
                    // downloadListener, so its later callbacks update this row's button instead of
                    // whichever holder attached before.
                    FileDownloader.getImpl().replaceListener(tasksModel.getId(), new DelegatingDownloadListener(downloadListener));
                    break;

                //暂停
                case FileDownloadStatus.paused:
                    // Continue label; the progress restored above stays visible.
                    downloadButton.setText("继续");
                    break;

                case FileDownloadStatus.completed:
                    downloadButton.setText("下载");
                    break;

                default:
                    downloadButton.setText("下载");
                    break;
            }
        }
    }

    /**
     * Reads the holder's current fields when a callback fires, not values captured at bind time,
     * so a rebound holder updates its newest item.
     */
    FileDownloadListener downloadListener = new FileDownloadSampleListener() {

        @Override
        protected void completed(BaseDownloadTask task) {
            LetoTrace.d(LOG_TAG, "下载完成");
            try {
                if (task != null) {
                    downloadButton.setProgress(100);
                    downloadButton.setText("安装");
                }
                // The task must carry a GameModel tag and a Long start time under tag key 2; if
                // either is missing or of another type, the catch prints the error and no
                // installation starts.
                GameModel apkBean = (GameModel) task.getTag();
                long duration = TimeUtil.getStartDuration((long) task.getTag(2));

                GameReportInfo info = new GameReportInfo(context.getApplicationContext());
                info.setGame_id(apkBean.getAppId());
                info.setClassify(apkBean.getClassify());
                info.setTime_sec(duration);
                // Classify 50 goes to the APK report and also posts a LetoSandBoxAppEvent with
                // code 2; any other classify only gets the mini-game report.
                if (apkBean.getClassify() == 50) {
                    info.setAction(ApkGameEvent.LETO_GAME_DOWNLOAD_END.getValue());
                    ApkGameEventReport.reportStatisticLog(context.getApplicationContext(), info, null);
                    EventBus.getDefault().post(new LetoSandBoxAppEvent(2, 0, "", apkBean));
                } else {
                    info.setAction(MiniGameEvent.LETO_GAME_DOWNLOAD_END.getValue());
                    GameEventReport.reportStatisticLog(context.getApplicationContext(), info, null);
                }
                // Installation begins only after both reports, using the path FileDownloader saved
                // to.
                installApk(task.getPath());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            try {
                if (downloadButton != null) {
                    if (tasksModel == null)
                        tasksModel  = DownloadManager.getInstance().getTaskModel("" + gameModel.getId());
                    if (tasksModel != null) {
                        // Percentage comes from DownloadManager's record, not from the soFarBytes
                        // and totalBytes arguments; 42 shows as "42%".
                        downloadButton.setProgress(DownloadManager.getInstance().getProgress(tasksModel.getId()));
                        downloadButton.setText(DownloadManager.getInstance().getProgress(tasksModel.getId()) + "%");
                    }
                }
                LetoTrace.d(LOG_TAG, "下载中：" + task.getId() + "  进度：" + task.getLargeFileSoFarBytes() + "--> " + task.getLargeFileSoFarBytes());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    };

    private void installApk(final String apkPath) {
        // Taken before the install request, so the reported duration covers everything from the
        // request to onAppInstalled.
        final long startTime = System.currentTimeMillis();
        LetoComponent.installApkPackage(context, apkPath, new ILetoApkInstallListener() {
            @Override
            public void onAppInstalled() {
                long time = TimeUtil.getStartDuration(startTime);
                GameReportInfo info = new GameReportInfo(context.getApplicationContext());
                info.setGame_id(gameModel.getAppId());
                info.setTime_sec(time);
                info.setClassify(gameModel.getClassify());
                info.setAction(ApkGameEvent.LETO_GAME_INSTALL_END.getValue());
                ApkGameEventReport.reportStatisticLog(context.getApplicationContext(), info, null);
                EventBus.getDefault().post(new LetoSandBoxAppEvent(5, 0, "", gameModel));

                // Posted to the main handler so the button is updated on the UI thread whatever
                // thread calls back; updateButtonState can then switch the label to Open.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        updateButtonState(gameModel);
                    }
                });
            }

            @Override
            public void onAppInstallFailed(final String errorMsg) {
                LetoTrace.d(LOG_TAG, "onAppInstallFailed: " + errorMsg);
                GameReportInfo info = new GameReportInfo(context.getApplicationContext());
                // No time is reported for a failure, unlike the success path.
                info.setGame_id(gameModel.getAppId());
                info.setClassify(gameModel.getClassify());
                info.setAction(ApkGameEvent.LETO_GAME_INSTALL_FAIL.getValue());

                ApkGameEventReport.reportStatisticLog(context.getApplicationContext(), info, null);
                // The error message travels with code 6; the toast below shows only a fixed
                // install-failed text.
                EventBus.getDefault().post(new LetoSandBoxAppEvent(6, 0, errorMsg, gameModel));

                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.s(context, "安装失败");
                    }
                });
            }
        });

        // The start report and code 4 event are sent after installApkPackage returns, so a
        // callback that runs synchronously inside that call is reported before them.
        GameReportInfo info = new GameReportInfo(context.getApplicationContext());
        info.setGame_id(gameModel.getAppId());
        info.setClassify(gameModel.getClassify());
        info.setAction(ApkGameEvent.LETO_GAME_INSTALL_START.getValue());
        ApkGameEventReport.reportStatisticLog(context.getApplicationContext(), info, null);
        EventBus.getDefault().post(new LetoSandBoxAppEvent(4, 0, "", gameModel));
    }

}
