/*
 * Base for exceptions that skip stack capture: fillInStackTrace is overridden to record nothing
 * when an instance is constructed.
 */
package util.exception;

public abstract class StacklessException extends Exception {

    /**
     * Read once at class load; true when the surefire.test.class.path system property is set.
     */
    protected static final boolean IN_TEST_RUN =
            System.getProperty("surefire.test.class.path") != null;

    protected static final StackTraceElement[] EMPTY_STACK = new StackTraceElement[0];

    StacklessException() {
        super();
    }

    StacklessException(Throwable cause) {
        super(cause);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return null;
    }
}
