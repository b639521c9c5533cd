/*
 * Wraps another FileDownloadListener and forwards its six callbacks by reflection, because Java
 * lets code outside the listener's package call a protected method only through a reference of its
 * own subclass type, not on an arbitrary FileDownloadListener. Each lookup targets the method
 * declared on FileDownloadListener, so invoke dispatches to the delegate's override. Forwarding
 * failures are printed and swallowed; progress, completed, paused and error then post a progress
 * event when the task's tag is a GameModel with classify 50.
 */
package com.pelnefen.sandbox.download.listener;

import com.pelnefen.sandbox.download.DownloadManager;
import com.pelnefen.sandbox.download.events.LetoApkDownloadProgressEvent;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.galrenex.leto.game.base.bean.GameModel;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

/**
 * Forwards the protected callbacks to the wrapped listener via reflection
 * and posts APK download progress events.
 */
public class DelegatingDownloadListener extends FileDownloadListener{

    /**
     * May be null; then only the progress events and the completed record update happen.
     */
    private FileDownloadListener delegate;

    public DelegatingDownloadListener(FileDownloadListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Pending is only forwarded; no progress event is posted for it.
     */
    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (delegate != null) {
            try {
                // Looked up on every call; setAccessible lifts the protected check so invoke
                // reaches the delegate's override.
                Method method = FileDownloadListener.class.getDeclaredMethod("pending", BaseDownloadTask.class, int.class, int.class);
                method.setAccessible(true);
                method.invoke(delegate, task, soFarBytes, totalBytes);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (delegate != null) {
            try {
                Method method = FileDownloadListener.class.getDeclaredMethod("progress", BaseDownloadTask.class, int.class, int.class);
                method.setAccessible(true);
                method.invoke(delegate, task, soFarBytes, totalBytes);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // The task's tag must be a GameModel or null; any other type makes this cast throw out of
        // the callback, after the delegate has already run.
        GameModel apkBean = (GameModel) task.getTag();
        if (apkBean != null && apkBean.getClassify() == 50) {
            LetoApkDownloadProgressEvent event = new LetoApkDownloadProgressEvent();
            event.pkgName = apkBean.getPackagename();
            // Float percentage capped at 100: 30 of 120 bytes gives 25. With totalBytes 0, a
            // nonzero soFar gives Infinity, capped to 100, and 0 of 0 gives NaN, which casts to 0.
            event.progress = (int) Math.min(100f, (soFarBytes * 1.0f / totalBytes) * 100f);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        // the record is marked finished (status 8) so the progress button checks its file once
        DownloadManager.getInstance().setCompleted(task.getId());
        if (delegate != null) {
            try {
                Method method = FileDownloadListener.class.getDeclaredMethod("completed", BaseDownloadTask.class);
                method.setAccessible(true);
                method.invoke(delegate, task);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        GameModel apkBean = (GameModel) task.getTag();
        if (apkBean != null && apkBean.getClassify() == 50) {
            LetoApkDownloadProgressEvent event = new LetoApkDownloadProgressEvent();
            event.pkgName = apkBean.getPackagename();
            // Completion reports 100 without reading byte counts.
            event.progress =  100;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (delegate != null) {
            try {
                Method method = FileDownloadListener.class.getDeclaredMethod("paused", BaseDownloadTask.class, int.class, int.class);
                method.setAccessible(true);
                method.invoke(delegate, task, soFarBytes, totalBytes);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        GameModel apkBean = (GameModel) task.getTag();
        if (apkBean != null && apkBean.getClassify() == 50) {
            LetoApkDownloadProgressEvent event = new LetoApkDownloadProgressEvent();
            event.pkgName = apkBean.getPackagename();
            // Long multiplication keeps the percentage from overflowing: 30,000,000 bytes times
            // 100 exceeds the int range, but in long it gives 50 for a 60,000,000-byte total; a
            // total of 0 or less reports 0.
            event.progress = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        if (delegate != null) {
            try {
                Method method = FileDownloadListener.class.getDeclaredMethod("error", BaseDownloadTask.class, Throwable.class);
                method.setAccessible(true);
                method.invoke(delegate, task, e);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        GameModel apkBean = (GameModel) task.getTag();
        if (apkBean != null && apkBean.getClassify() == 50) {
            LetoApkDownloadProgressEvent event = new LetoApkDownloadProgressEvent();
            event.pkgName = apkBean.getPackagename();
            // Uses the task's long byte counters rather than callback arguments, so files past the
            // int range still give a correct percentage; a total of 0 or less reports 0.
            event.progress = task.getLargeFileTotalBytes() > 0 ? (int) (task.getLargeFileSoFarBytes() * 100 / task.getLargeFileTotalBytes()) : 0;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void warn(BaseDownloadTask task) {
        if (delegate != null) {
            try {
                // Warn is only forwarded; no progress event is posted for it.
                Method method = FileDownloadListener.class.getDeclaredMethod("warn", BaseDownloadTask.class);
                method.setAccessible(true);
                method.invoke(delegate, task);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
