/*
 * One shared AbortException without a stack trace, returned by every getInstance call so throwing
 * it allocates nothing.
 */
package util.exception;

public final class AbortException extends StacklessException {

    private static final AbortException INSTANCE = new AbortException();

    static {
        INSTANCE.setStackTrace(EMPTY_STACK);
    }

    private AbortException() {
        super();
    }

    public static AbortException getInstance() {
        return INSTANCE;
    }

}
