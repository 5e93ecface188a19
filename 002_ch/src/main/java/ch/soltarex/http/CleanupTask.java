/*
 * Runnable for the batch connect timer: it traces the firing, marks the timer as stopped and opens
 * a silent connection if none is open.
 */
package ch.soltarex.http;

/**
 * Batch connect timer: connects silently when the timer fires and no connection is open.
 */
class CleanupTask implements Runnable {

    private final HttpConnection2 owner;

    CleanupTask(HttpConnection2 owner) {
        this.owner = owner;
    }

    public void run() {
        if (HttpConnection2.getTrace(owner).isComm()) {
            HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(),
                    HttpConnection2.getRunBatchConnectAction(),
                    "timer fired");
        }
        // Cleared before connecting, so the owner already sees no pending connect timer while the
        // connect runs.
        HttpConnection2.setConnectTimerRunning(owner, false);
        // If a connection is already open when the timer fires, nothing more is done.
        if (!owner.isConnected()) {
            HttpConnection2.connectSilentlyOf(owner, true);
        }
    }
}
