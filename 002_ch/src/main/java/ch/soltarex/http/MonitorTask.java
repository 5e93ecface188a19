/*
 * Watches the owning connection once a second for as long as it stays connected, and closes it on
 * the first failure seen. A pass checks four things in order: a fault reported by the push server,
 * a failed VPN test, a bad RAS status, and a failed ping. Each pass runs only when the owner's
 * disconnect barrier is won through tryGetBarrier, so it never runs alongside a disconnect that
 * holds the barrier. The VPN, RAS and ping checks fire only on seconds that are multiples of their
 * own interval. A failure closes the connection, ends the loop and sends the owner's fault to the
 * gateway.
 */
package ch.soltarex.http;

import jni.jniRas;

class MonitorTask implements Runnable {

    private final HttpConnection2 owner;

    MonitorTask(HttpConnection2 owner) {
        this.owner = owner;
    }

    /**
     * Intended as the body of a thread; it returns once a check has failed or the owner reports
     * itself disconnected.
     */
    public void run() {
        boolean exit = false;
        // Counts one-second sleeps since start and is never reset, so intervals are measured from
        // here: with a VPN polling rate of 30 the VPN test runs at seconds 30, 60, 90 and so on.
        int secondCounter = 0;

        if (HttpConnection2.getTrace(owner).isComm()) {
            HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(),
                    HttpConnection2.getRunControlAction(),
                    "runnable started");
        }
        // The loop ends either when a check in this pass failed or when the owner stops reporting
        // itself connected, for example after another thread closed it.
        while (!exit && owner.isConnected()) {
            HttpConnection2.sleepFor(owner, 1000);
            // The counter advances even when the barrier is not won below, so a skipped second
            // still counts toward the next interval.
            ++secondCounter;
            // When tryGetBarrier fails, the whole pass is skipped for this second and no check
            // runs.
            if (HttpConnection2.getDisconnectBarrier(owner).tryGetBarrier()) {
                // The connection state is read again under the barrier, since it may have been
                // closed between the loop test and taking the barrier.
                if (owner.isConnected()) {
                    // check whether the push server has detected an error
                    if ((HttpConnection2.getExternalFault(owner) != null) &&
                            (HttpConnection2.getExternalFault(owner).isFault())) {
                        if (HttpConnection2.getTrace(owner).isComm()) {
                            HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(),
                                    HttpConnection2.getRunControlAction(),
                                    "push error " + secondCounter);
                        }
                        // copy is called with the owner's fault, which the notification after this
                        // pass reports, and then the owner's external fault reference is cleared.
                        HttpConnection2.getExternalFault(owner).copy(owner.getFault());
                        owner.setExternalFault(null);
                        HttpConnection2.closeConnection(owner);
                        exit = true;
                    }
                    // Every later check is guarded by !exit, so at most one check closes the
                    // connection per pass; requiring a rate above 0 both disables the check and
                    // prevents a modulo by zero.
                    if (!exit && HttpConnection2.isVpnEnabled(owner) &&
                            HttpConnection2.getVpnConnection(owner).isLoaded() &&
                            HttpConnection2.getVpnPollingRate(owner) > 0 &&
                            secondCounter % HttpConnection2.getVpnPollingRate(owner) == 0) {
                        // check vpn connection
                        if (!HttpConnection2.getVpnConnection(owner).test()) {
                            if (HttpConnection2.getTrace(owner).isComm()) {
                                HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(),
                                        HttpConnection2.getRunControlAction(),
                                        "VPN error " + secondCounter);
                            }
                            HttpConnection2.closeConnection(owner);
                            exit = true;
                        } else {
                            if (HttpConnection2.getTrace(owner).isComm()) {
                                HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(),
                                        HttpConnection2.getRunControlAction(),
                                        "VPN ok " + secondCounter);
                            }
                        }
                    }
                    if (!exit && HttpConnection2.isRasEnabled(owner) &&
                            HttpConnection2.getRasInterval(owner) > 0 &&
                            secondCounter % HttpConnection2.getRasInterval(owner) == 0) {
                        // check ras connection
                        int status = HttpConnection2.getRasConnection(owner).getConnectionStatus();
                        // A status of 0 or jniRas.COMMAND_FAILED counts as healthy; any other
                        // value is treated as a RAS error and closes the connection.
                        if (status == 0 || status == jniRas.COMMAND_FAILED) {
                            if (HttpConnection2.getTrace(owner).isComm()) {
                                HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(),
                                        HttpConnection2.getRunControlAction(),
                                        "RAS ok " + secondCounter);
                            }
                        } else {
                            if (HttpConnection2.getTrace(owner).isComm()) {
                                HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(),
                                        HttpConnection2.getRunControlAction(),
                                        "RAS error " + secondCounter);
                            }
                            HttpConnection2.closeConnection(owner);
                            exit = true;
                        }
                    }
                    if (!exit && HttpConnection2.isPingEnabled(owner) &&
                            HttpConnection2.getPingInterval(owner) > 0 &&
                            secondCounter % HttpConnection2.getPingInterval(owner) == 0) {
                        // check ping
                        if (HttpConnection2.getPingHandler(owner).ping(false)) {
                            if (HttpConnection2.getTrace(owner).isComm()) {
                                HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(),
                                        HttpConnection2.getRunControlAction(),
                                        "ping ok " + secondCounter);
                            }
                        } else {
                            if (HttpConnection2.getTrace(owner).isComm()) {
                                HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(),
                                        HttpConnection2.getRunControlAction(),
                                        "ping error " + secondCounter);
                            }
                            HttpConnection2.closeConnection(owner);
                            exit = true;
                        }
                    }
                }
                // Freed on every path that won the barrier, including after closeConnection, so a
                // waiting disconnect can proceed.
                HttpConnection2.getDisconnectBarrier(owner).freeBarrier();
            }
            // Runs outside the barrier and at most once, because exit also ends the loop; the
            // owner's fault is reported together with the fixed code passed here.
            if (exit) {
                // for some reason the connection broke down
                // notify caller
                HttpConnection2.getGateway().notifyFaultCode(owner.getFault(), null, -99);
            }
        }
        if (HttpConnection2.getTrace(owner).isComm()) {
            HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(),
                    HttpConnection2.getRunControlAction(),
                    "runnable ended");
        }
    }
}
