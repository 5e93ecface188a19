/*
 * Gives the queue dialog access to HttpConnection2: batch suspension, RAS login, resending of
 * out-queue entries and the end of out-queue processing. onResult resends one entry under the
 * disconnect barrier and records whether it failed. reset reports that last outcome through the
 * gateway, clears it and then calls close, which restarts the disconnect timer.
 */
package ch.soltarex.http;

import ch.soltarex.ProtocolConstants;

/**
 * The handler the queue dialog calls back: batch suspended while the in queue is processed, the
 * RAS login, the resend of out-queue entries and the end of out-queue processing.
 */
class FacadeHandler implements ConnectionEvents {

    private final HttpConnection2 owner;

    /**
     * Outcome of the most recent onResult only; an earlier failure is lost if a later resend
     * succeeds.
     */
    private boolean failed;

    FacadeHandler(HttpConnection2 owner) {
        this.owner = owner;
    }

    /**
     * The in queue is processed locally: no timed connect or disconnect may replace its window.
     */
    public void setBatchSuspended(boolean suspended) {
        owner.setBatchSuspended(suspended);
    }

    public boolean isBatchSuspended() {
        return owner.isBatchSuspended();
    }

    /**
     * OK in the RAS login window: connect with the user and password entered there.
     */
    public void onMessage(String user, String password) {
        // The connect runs in its own thread with the entered credentials.
        HttpConnection2.startConnectThreadOf(owner, user, password);
    }

    /**
     * Out-queue processing ended: show the fault of the last resend, otherwise close the window,
     * then let the batch cycle go on.
     */
    public void reset() {
        if (failed) {
            // No callback is passed, so the fault goes to the gateway's general display.
            HttpConnection2.getGateway().notifyFaultCode(owner.getFault(), null, ProtocolConstants.ErrorCodeMinusTwo);
        } else {
            HttpConnection2.getGateway().notifyEntry(null, HttpConnection2.RESULT_DONE);
        }
        // Cleared so the next processing run starts without a failure.
        failed = false;
        // The batch cycle goes on through the same step as a cancel.
        close();
    }

    /**
     * Out-queue processing cancelled.
     */
    public void close() {
        HttpConnection2.startDisconnectTimerOf(owner);
    }

    /**
     * Resends one out-queue entry; queuedTimestamp is logged with the transaction.
     */
    public boolean onResult(boolean notify, String request, String queuedTimestamp) {
        // Same barrier and fault reset as DialThread, so a timed disconnect cannot drop the
        // connection mid-send and an old fault is not read as this result.
        HttpConnection2.getDisconnectBarrier(owner).getBarrier();
        owner.getFault().reset();
        boolean ok = HttpConnection2.connectPingOf(owner, notify, request, queuedTimestamp);
        HttpConnection2.getDisconnectBarrier(owner).freeBarrier();
        failed = !ok;
        return ok;
    }
}
