/*
 * Static wrapper around FileDownloader that maps each game to a download task through
 * DownloadManager. The game's id, as a string, finds its TasksManagerModel record, and that
 * record's integer id is the FileDownloader task id used for pausing and for swapping listeners.
 * start adds a record first when none exists. Every listener passed in is wrapped in a
 * DelegatingDownloadListener, and delete and removeDownloadListener install one built from null.
 * pause, delete, start and the two listener methods are synchronized on the class, so they run one
 * at a time across threads.
 */
package com.pelnefen.sandbox.download;

import android.content.Context;

import com.pelnefen.sandbox.download.listener.DelegatingDownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.model.TasksManagerModel;

public class LetoAppDownloadManager {

    private static final String TAG = "LetoAppDownloadManager";

    Context mContext;
    public static LetoAppDownloadManager mInstance;


    /**
     * Pauses by FileDownloader id; callers first resolve that id from the task record.
     */
    private static void pause(int id) {
        FileDownloader.getImpl().pause(id);
    }

    public synchronized static void pause(GameModel game) {
        if (game == null)
            return;
        // Failures from the lookup or the pause are printed and swallowed, so callers see no
        // error.
        try {

            TasksManagerModel entity = DownloadManager.getInstance().getTaskById("" + game.getId());
            if (entity == null) return;
            pause(entity.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void delete(GameModel game) {
        if (game == null)
            return;
        try {

            TasksManagerModel entity = DownloadManager.getInstance().getTaskById("" + game.getId());
            if (entity == null) return;
            // The listener is replaced before pausing, so callbacks caused by the pause reach the
            // delegate built from null rather than the old listener.
            FileDownloader.getImpl().replaceListener(entity.getId(),new DelegatingDownloadListener(null));

            pause(entity.getId());
            // The record is removed only after the pause, keyed by the game id string.
            DownloadManager.getInstance().removeTask("" + game.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static BaseDownloadTask createDownloadTask(GameModel game, FileDownloadListener listener) {

        // Looks up a live task by the id that DownloadManager derives from the package URL; if one
        // is found, it is kept and only given the new listener.
        int id = DownloadManager.getInstance().getTaskId(game.getPackageurl());
        BaseDownloadTask.IRunningTask task = FileDownloadList.getImpl().get(id);

        BaseDownloadTask baseDownloadTask;

        if (task != null && task instanceof BaseDownloadTask) {
            baseDownloadTask = ((BaseDownloadTask)task);
            baseDownloadTask.setListener(new DelegatingDownloadListener(listener));
            return baseDownloadTask;
        }

        // A new task reports progress up to 300 times and updates its speed at most every 400 ms.
        // It carries the game as its tag and the creation time under tag key 2. It is returned
        // unstarted, so the caller must call start().
        baseDownloadTask = FileDownloader.getImpl().create(game.getPackageurl())
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(game)
                .setTag(2, System.currentTimeMillis())
                .setListener(new DelegatingDownloadListener(listener));
        return baseDownloadTask;
    }

    public synchronized static void start(GameModel entity, FileDownloadListener listener)
    {
        try{
            // An existing record means the game was queued before: a running task only gets the
            // new listener, and anything else is started again.
            TasksManagerModel model = DownloadManager.getInstance().getTaskById("" + entity.getId());
            if (model != null) {
                int id = DownloadManager.getInstance().getTaskId(entity.getPackageurl());
                BaseDownloadTask.IRunningTask task = FileDownloadList.getImpl().get(id);

                if (task != null && task instanceof BaseDownloadTask) {
                    BaseDownloadTask baseDownloadTask = ((BaseDownloadTask)task);
                    // An existing task object that is not running is reused (FileDownloader refuses to
                    // start a used task again) and restarted with the new listener.
                    if(baseDownloadTask.isRunning()){
                        baseDownloadTask.setListener(new DelegatingDownloadListener(listener));
                    }else{
                        baseDownloadTask.reuse();
                        createDownloadTask(entity,listener).start();
                    }
                }else{
                    createDownloadTask(entity,listener).start();
                }
            } else {
                // With no record, one is added from the game's id, name, icon and URL, and the
                // download starts only if the add returned a record.
                TasksManagerModel tasksManagerModel = DownloadManager.getInstance().addTask("" + entity.getId(), entity.getName(), entity.getIcon(), entity.getPackageurl());
                if (tasksManagerModel != null) {
                    createDownloadTask(entity,listener).start();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public synchronized static void removeDownloadListener(GameModel entity)
    {
        if(entity==null)
            return;
        // Unlike in pause and delete, exceptions from this lookup are not caught.
        TasksManagerModel model = DownloadManager.getInstance().getTaskById("" + entity.getId());
        if(model!=null) {
            FileDownloader.getImpl().replaceListener(model.getId(), new DelegatingDownloadListener(null));
        }
    }

    public synchronized static void replaceDownloadListener(GameModel entity,FileDownloadListener listener)
    {
        if(entity==null)
            return;
        // A null listener returns early with the old listener left in place;
        // removeDownloadListener is the way to detach.
        if(listener==null)
            return;
        TasksManagerModel model = DownloadManager.getInstance().getTaskById("" + entity.getId());

        if(model!=null){
            FileDownloader.getImpl().replaceListener(model.getId(),new DelegatingDownloadListener(listener));
        }

    }
}
