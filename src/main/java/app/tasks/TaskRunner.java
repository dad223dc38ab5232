package app.tasks;

import java.util.logging.Logger;

/**
 * The task runner's shared parts: Companion.getLogger() is the logger task events go to.
 */
public final class TaskRunner {
    public static final Companion Companion = new Companion();

    private TaskRunner() {
    }

    public static final class Companion {
        private final Logger logger = Logger.getLogger(TaskRunner.class.getName());

        public Logger getLogger() {
            return logger;
        }
    }
}
