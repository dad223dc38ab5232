/*
 * Stackless failure signal, shared across callers outside test runs and built fresh for each call
 * inside a Surefire run.
 */
package util.exception;

public final class FailureException extends StacklessException {

    private static final FailureException INSTANCE = new FailureException();
    static {
        INSTANCE.setStackTrace(EMPTY_STACK);
    }
    private FailureException() { super(); }
    private FailureException(Throwable cause) { super(cause); }

    public static FailureException getInstance() {
        if (IN_TEST_RUN) return new FailureException();
        return INSTANCE;
    }

    /**
     * Outside test runs the cause is dropped and the shared instance, which has no cause, is
     * returned; only test runs keep it.
     */
    public static FailureException getWithCause(Throwable cause) {
        if (IN_TEST_RUN) return new FailureException(cause);
        return INSTANCE;
    }

}
