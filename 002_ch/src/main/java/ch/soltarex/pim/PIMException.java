/*
 * A checked exception for failed PIM operations that carries a numeric reason code alongside its
 * message.
 */
package ch.soltarex.pim;

/**
 * Exception thrown when a PIM operation fails.
 */
public class PIMException extends Exception {

    public static final int REASON_OK = 0;
    public static final int REASON_NOT_SUPPORTED = 1;
    public static final int REASON_COMMIT_FAILED = 2;
    public static final int REASON_INVALID_ARGUMENT = 3;
    public static final int LIST_CLOSED = 4;

    /**
     * Stays REASON_OK (0) unless the two-argument constructor supplies a reason, so the other two
     * constructors always report 0.
     */
    private int reason = REASON_OK;

    public int getReason() {
        return reason;
    }

    public PIMException() {
    }

    public PIMException(String s) {
        super(s);
    }

    public PIMException(String s, int reason) {
        super(s);
        this.reason=reason;
    }
}
