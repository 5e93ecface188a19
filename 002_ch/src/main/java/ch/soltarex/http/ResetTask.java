/*
 * Runnable for the batch disconnect timer: it traces the firing, marks the timer as stopped and
 * closes an open connection silently.
 */
package ch.soltarex.http;

/**
 * Batch disconnect timer: drops an open connection silently when the timer fires.
 */
class ResetTask implements Runnable {

    private final HttpConnection2 owner;

    ResetTask(HttpConnection2 owner) {
        this.owner = owner;
    }

    public void run() {
        if (HttpConnection2.getTrace(owner).isComm()) {
            HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(),
                    HttpConnection2.getRunBatchDisconnectAction(),
                    "timer fired");
        }
        // Cleared before disconnecting, so the owner sees no pending disconnect timer while the
        // disconnect runs.
        HttpConnection2.setDisconnectTimerRunning(owner, false);
        // When no connection is open, firing the timer only clears the flag.
        if (owner.isConnected()) {
            HttpConnection2.disconnectSilentlyOf(owner, true);
        }
    }
}
