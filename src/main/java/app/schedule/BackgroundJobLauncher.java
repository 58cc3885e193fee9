/*
 * Submits the loader's refresh to the executor and keeps its Future by name, so it can be
 * cancelled later; both methods lock the instance, which guards the map.
 */
package app.schedule;

import app.adloader.AdLoader;
import app.adloader.StringLookup;
import app.shortcut.TaskRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Runs the ad refresh as background work on the task executor's worker thread.
 */
public final class BackgroundJobLauncher {
    public static final BackgroundJobLauncher INSTANCE = new BackgroundJobLauncher();

    public final Map<String, Future<?>> pendingWork = new HashMap<>();

    public synchronized void scheduleWork() {
        Future<?> work = TaskRunner.executor.executorService.submit(() -> AdLoader.INSTANCE.scheduleRefresh());
        pendingWork.put(StringLookup.lookup(""), work);
    }

    public synchronized void cancelWork(String name) {
        Future<?> work = pendingWork.remove(name);
        if (work != null) {
            // Passing false lets a refresh that is already running finish; only one not yet
            // started is stopped.
            work.cancel(false);
        }
    }
}
