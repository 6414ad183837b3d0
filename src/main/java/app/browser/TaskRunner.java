/*
 * Lazily creates one shared instance whose single-thread executor runs tasks one at a time, in the
 * order they were submitted. getInstance is synchronized, so two concurrent first calls still
 * create only one runner.
 */
package app.browser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the program's background work on one thread. */
public final class TaskRunner {
    public static TaskRunner instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
