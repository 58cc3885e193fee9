package app.task.executor;

/**
 * Marker interface for task executors.
 */
public interface TaskExecutor {
}
