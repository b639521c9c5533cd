package com.pelnefen.sandbox.wrap.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a job on a background thread and hands its result to the done callback on the main thread.
 * A job that throws delivers nothing.
 */
public class BackgroundTask<T> {
    /**
     * Cached pool: a new thread for each concurrent job, with idle threads reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback<T> {
        void onDone(T result);
    }

    private final Callable<T> job;

    private BackgroundTask(Callable<T> job) {
        this.job = job;
    }

    public static <T> BackgroundTask<T> run(Callable<T> job) {
        return new BackgroundTask<>(job);
    }

    public void done(final Callback<T> callback) {
        // Nothing runs until done is called, and each call runs the job again.
        EXECUTOR.execute(() -> {
            try {
                final T result = job.call();
                // The result is posted to the main thread, so the callback may touch views.
                MAIN.post(() -> callback.onDone(result));
            } catch (Exception e) {
                // The exception is only printed and the callback is never called, so a failure
                // looks the same as a job still running.
                e.printStackTrace();
            }
        });
    }
}
