/*
 * Runs Kotlin lambdas on the main thread through the shared executor, either at once or after a
 * delay; the delayed task's Future carries its result.
 */
package app.shortcut;

import app.task.executor.WorkManagerTaskExecutor;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import kotlin.jvm.functions.Function0;

public final class TaskRunner {
    public static final WorkManagerTaskExecutor executor = new WorkManagerTaskExecutor();

    public static void runOnMainThread(Function0<?> task) {
        executor.getMainExecutor().execute(task::invoke);
    }

    /** Runs the task on the main thread after the delay; cancelling the Future stops it. */
    public static Future<Object> runDelayed(long delayMillis, Function0<?> task) {
        // A cancelled FutureTask skips its body when the handler later runs it.
        FutureTask<Object> future = new FutureTask<>(task::invoke);
        executor.mainHandler.postDelayed(future, delayMillis);
        return future;
    }
}
