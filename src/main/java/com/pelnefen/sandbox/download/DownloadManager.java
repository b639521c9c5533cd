package com.pelnefen.sandbox.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galrenex.leto.game.base.model.TasksManagerModel;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Download records of APK games, kept per game id in SharedPreferences. A record's id is the id
 * FileDownloader gives the task of its URL saved at the default path, so it addresses the running task.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final Map<String, TasksManagerModel> tasks = new LinkedHashMap<>();

    private DownloadManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("leto_download_tasks", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        instance = new DownloadManager(context);
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    /** Reads the saved records into memory. */
    public synchronized void loadTasks() {
        tasks.clear();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            tasks.put(e.getKey(), gson.fromJson((String) e.getValue(), TasksManagerModel.class));
        }
    }

    public synchronized List<TasksManagerModel> getTasks() {
        return new ArrayList<>(tasks.values());
    }

    public synchronized TasksManagerModel getTaskById(String gameId) {
        return tasks.get(gameId);
    }

    public TasksManagerModel getTaskModel(String gameId) {
        return getTaskById(gameId);
    }

    public TasksManagerModel getTasksManagerModel(String gameId) {
        return getTaskById(gameId);
    }

    public synchronized TasksManagerModel addTask(String gameId, String name, String icon, String url) {
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(url)) return null;
        String path = FileDownloadUtils.getDefaultSaveFilePath(url);
        TasksManagerModel model = new TasksManagerModel(FileDownloadUtils.generateId(url, path), gameId, name, icon, url, path);
        updateTask(model);
        return model;
    }

    public synchronized void updateTask(TasksManagerModel model) {
        tasks.put(model.getGameId(), model);
        prefs.edit().putString(model.getGameId(), gson.toJson(model)).apply();
    }

    public synchronized void removeTask(String gameId) {
        tasks.remove(gameId);
        prefs.edit().remove(gameId).apply();
    }

    public void removeTask(TasksManagerModel model) {
        removeTask(model.getGameId());
    }

    /** Marks the records of a finished task with status 8 (finished, file not yet checked). */
    public synchronized void setCompleted(int taskId) {
        for (TasksManagerModel model : getTasks()) {
            if (model.getId() == taskId) {
                model.setStatus(8);
                updateTask(model);
            }
        }
    }

    public int getTaskId(String url) {
        return FileDownloadUtils.generateId(url, FileDownloadUtils.getDefaultSaveFilePath(url));
    }

    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getSoFar(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    /** 0-100; 0 while the size is unknown. */
    public int getProgress(int id) {
        long total = getTotal(id);
        return total <= 0 ? 0 : (int) Math.min(100, getSoFar(id) * 100 / total);
    }
}
