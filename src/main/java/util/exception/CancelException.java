/*
 * Stackless cancel signal: getInstance returns one shared instance, except under a Surefire test
 * run, where each call builds a new one.
 */
package util.exception;

public final class CancelException extends StacklessException {

    private static final CancelException INSTANCE = new CancelException();

    static {
        INSTANCE.setStackTrace(EMPTY_STACK);
    }

    private CancelException() {
        super();
    }

    public static CancelException getInstance() {
        if (IN_TEST_RUN) return new CancelException();
        return INSTANCE;
    }

}
