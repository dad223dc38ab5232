package app.tasks;

import java.util.logging.Logger;

/**
 * The task runner's shared parts: j.a() is the logger task events go to.
 */
public final class e_2 {
    public static final Companion j = new Companion();

    private e_2() {
    }

    public static final class Companion {
        private final Logger logger = Logger.getLogger(e_2.class.getName());

        public Logger a() {
            return logger;
        }
    }
}
