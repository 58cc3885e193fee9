/*
 * Supplies two executors: one that runs work on the main thread by posting each runnable to a
 * Handler tied to the main Looper, and a single-thread ExecutorService built from a counting
 * ThreadFactory. The factory gives each thread it creates a name ending in an increasing number
 * and stores that thread in workerThread, which stays null until the factory creates a thread.
 */
package app.task.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Default implementation of {@link TaskExecutor}.
 */
public class WorkManagerTaskExecutor implements TaskExecutor {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            mainHandler.post(runnable);
        }
    };
    public final ThreadFactory threadFactory = new ThreadFactory() {
        public int count = 0;
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = Executors.defaultThreadFactory().newThread(runnable);
            // The first thread gets suffix 0 and the next gets 1, because count is read before it
            // is incremented.
            thread.setName("WorkManager-WorkManagerTaskExecutor-thread-" + count);
            count++;
            workerThread = thread;
            return thread;
        }
    };

    public final ExecutorService executorService = Executors.newSingleThreadExecutor(threadFactory);
    /**
     * Volatile, so a thread other than the one that ran the factory sees the latest stored thread
     * reference.
     */
    public volatile Thread workerThread;

    public Executor getMainExecutor() {
        return mainExecutor;
    }
}
