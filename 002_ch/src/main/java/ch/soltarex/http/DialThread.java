/*
 * Thread started by sendMessage: under the disconnect barrier it clears the shared fault, then
 * plays back the demo response or sends the request. It releases the barrier and reports one of
 * three outcomes to the callback through the gateway: fault, warning, or success. In batch mode it
 * finally restarts the auto-disconnect timer.
 */
package ch.soltarex.http;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.ResourceKeys;
import ch.soltarex.util.mcUtilFault;

/**
 * The send thread of sendMessage: sends the request (or plays the demo response back) and
 * reports the result to the callback through the gateway. The send window is already open.
 */
class DialThread extends Thread {

    /**
     * Connection whose fault, barrier, handlers and settings this send uses.
     */
    private final HttpConnection2 owner;
    private final ProgressListener callback;
    /**
     * Used only in the start trace, to tell sends apart.
     */
    private final String queueDesc;
    private final String request;
    /**
     * Name of the recorded response played back in demo mode; request is sent only outside demo
     * mode.
     */
    private final String responseName;

    DialThread(HttpConnection2 owner, ProgressListener callback, String queueDesc, String request, String responseName) {
        this.owner = owner;
        this.callback = callback;
        this.queueDesc = queueDesc;
        this.request = request;
        this.responseName = responseName;
    }

    public void run() {
        mcUtilFault fault = owner.getFault();
        ConnectListener gateway = HttpConnection2.getGateway();

        if (HttpConnection2.getTrace(owner).isComm()) {
            HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(), "send", "thread started " + queueDesc);
        }
        // Holding the barrier keeps a timed disconnect from closing the connection during the
        // send.
        HttpConnection2.getDisconnectBarrier(owner).getBarrier();
        // Reset before sending, so a fault from an earlier send is not reported for this one.
        fault.reset();
        if (HttpConnection2.isDemoMode2(owner)) {
            HttpConnection2.runDemoPlaybackOf(owner, false, responseName);
        } else {
            HttpConnection2.connectPingOf(owner, false, request, "");
        }
        HttpConnection2.getDisconnectBarrier(owner).freeBarrier();

        // A fault is checked before a warning, so a send with both is reported as a fault with
        // code ErrorCodeMinusTwo.
        if (fault.isFault()) {
            gateway.notifyFaultCode(fault, callback, ProtocolConstants.ErrorCodeMinusTwo);
        } else if (fault.isWarning()) {
            gateway.notifyFault(fault, callback, ResourceKeys.IntZero);
        } else {
            // Timing details exist only for a real send, so demo playback never shows them.
            if (HttpConnection2.isInfoMsg(owner) && !HttpConnection2.isDemoMode2(owner)) {
                HttpConnection2.getListener().showMessage(HttpConnection2.getPingHandler(owner).describeTiming(), 0);
            }
            gateway.notifyEntry(callback, HttpConnection2.RESULT_OK);
        }

        // sendMessage stopped the auto-disconnect timer; in batch mode it starts again here.
        if (HttpConnection2.isBatchEnabled(owner)) {
            HttpConnection2.startDisconnectTimerOf(owner);
        }
    }
}
