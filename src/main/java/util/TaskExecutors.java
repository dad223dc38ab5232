/*
 * One shared cached pool: it starts a thread for each task that finds none idle and reuses idle
 * threads.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for blocking device calls.
 */
public final class TaskExecutors {
    public static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "device-task");
        // As daemon threads, they do not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutors() {
    }
}
