package com.pelnefen.sandbox.download.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnefen.sandbox.download.DownloadManager;
import com.pelnefen.sandbox.download.LetoAppDownloadManager;
import com.pelnefen.sandbox.download.R;
import com.pelnefen.sandbox.download.events.DownStatusChangeEvent;
import com.pelnefen.sandbox.download.listener.DelegatingDownloadListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.galrenex.leto.game.base.LetoComponent;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.bean.NetConnectEvent;
import com.galrenex.leto.game.base.model.TasksManagerModel;
import com.galrenex.leto.game.base.trace.LetoTrace;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下載進度按鈕
 *
 */

public class GameDownloadProgessButton extends FrameLayout  {
    private static final String LOG_TAG = GameDownloadProgessButton.class.getSimpleName();

    ProgressBar progressBar;
    TextView tipText;
    boolean enabled = true;
    int buttonBg;
    private Context context;

    FileDownloadListener listener;
    private TasksManagerModel taskModel;
    private GameModel gameModel;

    int textColor;

    public GameDownloadProgessButton(Context context) {
        super(context);
        this.context= context;
        initView();
    }

    public GameDownloadProgessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context= context;
        initView();
    }

    public GameDownloadProgessButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context= context;
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.leto_game_download_layout_progress_button, this, true);
        progressBar = findViewById(R.id.pb_download);
        tipText = findViewById(R.id.tv_download_tip);
        textColor = getResources().getColor(R.color.leto_white);
    }

    public void makeTextBold() {
        tipText.getPaint().setFakeBoldText(true);
    }

    public GameModel getGameBean() {
        return gameModel;
    }

    public String getText() {
        return tipText.getText().toString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        updateState(null);
        LetoTrace.d(LOG_TAG, "EventBus register");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            LetoTrace.d(LOG_TAG, "EventBus unregister");
        }
        if (taskModel != null) {
            FileDownloader.getImpl()
                    .replaceListener(taskModel.getId(), new DelegatingDownloadListener(null));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownFileStatusChange(DownStatusChangeEvent e) {
        if (gameModel == null) return;

        // the event's id is the task id; the game is named by gameId
        if (String.valueOf(gameModel.getId()).equals(e.gameId)) {
            updateState(e);
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onNetConnectEvent(NetConnectEvent event) {
        if (gameModel == null) return;
        taskModel = DownloadManager.getInstance().getTaskModel(gameModel.getId() + "");
        if (taskModel == null) return;
        byte status = FileDownloader.getImpl().getStatus(taskModel.getUrl(), taskModel.getPath());
        if (event.type == 1) {
            if (status == FileDownloadStatus.error || status == FileDownloadStatus.paused) {
                LetoTrace.e("start", "恢复下载：" + taskModel.getGameName());
                LetoAppDownloadManager.start(gameModel, listener);
            }
        } else {
            if (status == FileDownloadStatus.progress || status == FileDownloadStatus.started || status == FileDownloadStatus.connected) {
                LetoTrace.e("start", "暂停下载：" + taskModel.getGameName());
                FileDownloader.getImpl().pause(taskModel.getId());
            }
        }
    }

    /**
     * 设置按钮背景色
     */
    public void setButtonBg(int color) {
        buttonBg = color;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public void setFileDownloadListener(FileDownloadListener downloadListener) {
        listener = downloadListener;
    }

    public void setGameBean(GameModel game) {
        gameModel = game;
        TasksManagerModel taskModel = DownloadManager.getInstance().getTaskModel(game.getId() + "");
        if(taskModel != null && FileDownloader.getImpl().getStatus(taskModel.getUrl(),taskModel.getPath()) == FileDownloadStatus.progress){
            LetoAppDownloadManager.start(game, listener);
        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }



    public void setProgressDrawable(Drawable drawable) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(drawable);
        }
    }

    public void setText(String text) {
        tipText.setText(text);
    }

    public void setTextColor(int color) {
        textColor = color;
        tipText.setTextColor(textColor);
    }

    public void setTextSize(int size) {
        tipText.setTextSize(size);
    }

    private void updateState(DownStatusChangeEvent e) {
        if (gameModel == null) return;

        if (enabled) {
            progressBar.setEnabled(true);
            progressBar.setProgress(100);
            if(textColor!=0) {
                tipText.setTextColor(textColor);
            }else{
                tipText.setTextColor(getResources().getColor(R.color.leto_white));
            }

        } else {
            tipText.setTextColor(getResources().getColor(R.color.leto_text_lowgray));
            progressBar.setEnabled(false);
        }

        if (LetoComponent.supportApkGame() && LetoComponent.installedApkGame(getContext().getApplicationContext(), gameModel.getPackagename())) {
            tipText.setText("打开");
            return;
        }

        taskModel = DownloadManager.getInstance().getTaskModel(gameModel.getId() + "");

        if (taskModel == null) {
            tipText.setText("下载");
            return;
        }

        if (taskModel.getStatus() == 8) {
            File file = new File(taskModel.getPath());
            if (file.exists()) {
                taskModel.setStatus(0);
                DownloadManager.getInstance().updateTask(taskModel);
                tipText.setText("安装");
            } else {
                DownloadManager.getInstance().removeTask(taskModel);
                EventBus.getDefault().post(new DownStatusChangeEvent(taskModel.getId(), taskModel.getGameId(), null));
                return;
            }
        } else {
            final byte status = FileDownloader.getImpl().getStatus(taskModel.getUrl(), taskModel.getPath());
            switch (status) {
                case FileDownloadStatus.error:
                    tipText.setText("重试");
                    break;
                case FileDownloadStatus.INVALID_STATUS:
                case FileDownloadStatus.pending:
                    tipText.setText("等待");
                    break;
                case FileDownloadStatus.warn:
                case FileDownloadStatus.connected:
                case FileDownloadStatus.progress:
                case FileDownloadStatus.started:
                    tipText.setText(DownloadManager.getInstance().getProgress(taskModel.getId()) + "%");
                    if(textColor!=0) {
                        tipText.setTextColor(textColor);
                    }else{
                        tipText.setTextColor(getResources().getColor(R.color.leto_white));
                    }
                    break;
                case FileDownloadStatus.paused:
                    tipText.setText("暂停");
                    break;
                case FileDownloadStatus.blockComplete:{
                    if (LetoComponent.supportApkGame() && LetoComponent.installedApkGame(getContext().getApplicationContext(), gameModel.getPackagename())) {
                        tipText.setText("打开");
                    } else {
                        tipText.setText("安装");
                    }
                    break;
                }
                case FileDownloadStatus.retry:
                    tipText.setText("重试");
                    break;
                case FileDownloadStatus.completed:{
                    if (LetoComponent.supportApkGame() && LetoComponent.installedApkGame(getContext().getApplicationContext(), gameModel.getPackagename())) {
                        tipText.setText("启动");
                    } else {
                        tipText.setText("安装");
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }



}
