/*
 * Runs the connect steps of HttpConnection2 in a fixed order while holding the disconnect barrier.
 * The steps are RAS dial, VPN, HTTP handler setup, push listener, ping and session connect
 * message. Each step runs only while the owner's shared fault is clear, and each reports its step
 * id to the gateway. onConnected is called even after a fault, and only then is the barrier freed.
 * After that the out queue is offered if the connection is open.
 */
package ch.soltarex.http;

import ch.soltarex.ResourceKeys;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.mcUtilFault;
import ch.soltarex.util.mcUtilTrace;

/**
 * The connect thread: RAS or LAN, VPN, the HTTP settings, the push listener, the ping at connect
 * and the connect message, then onConnected. Each step reports "" when done and null when skipped
 * to the connect window. Demo mode uses no network.
 */
class ConnectTask implements Runnable {

    private final HttpConnection2 owner;

    ConnectTask(HttpConnection2 owner) {
        this.owner = owner;
    }

    public void run() {
        mcUtilTrace trace = HttpConnection2.getTrace(owner);
        ConnectListener gateway = HttpConnection2.getGateway();
        mcUtilFault fault = owner.getFault();
        // Demo mode skips every network step, so each of them reports null.
        boolean demo = HttpConnection2.isDemoMode2(owner);

        if (trace.isComm()) {
            trace.writeCommTrace(HttpConnection2.getTraceTag(), HttpConnection2.getRunConnectAction(), "runnable started");
        }
        // Taking the barrier first keeps a disconnect from running while the steps below use the
        // connections.
        HttpConnection2.getDisconnectBarrier(owner).getBarrier();

        // RAS is the first step, so it does not check the fault; connect reports its own failure
        // into the owner's fault.
        if (!demo && HttpConnection2.isRasEnabled(owner)) {
            HttpConnection2.getRasConnection(owner).connect(HttpConnection2.isRasManually(owner),
                    HttpConnection2.getRasGroup(owner), HttpConnection2.getRasTimeout(owner),
                    HttpConnection2.getRasEntryName(owner), HttpConnection2.getRasUser(owner),
                    HttpConnection2.getRasPassword(owner));
            // After a failed dial the step reports nothing, neither done nor skipped.
            if (!fault.isFault()) gateway.notifyError(ResourceKeys.IntTwentyTwo, "");
        } else {
            gateway.notifyError(ResourceKeys.IntTwentyTwo, null);
        }

        // The else branch also runs after an earlier fault, so a VPN step not reached is reported
        // as skipped.
        if (!fault.isFault() && !demo && HttpConnection2.isVpnEnabled(owner)) {
            HttpConnection2.getVpnConnection(owner).connect();
            if (!fault.isFault()) gateway.notifyError(ResourceKeys.IntTwentyThree, "");
        } else {
            gateway.notifyError(ResourceKeys.IntTwentyThree, null);
        }

        HttpConnection pingHandler = HttpConnection2.getPingHandler(owner);
        // The ping handler is only set up here; it is used again by the ping step below.
        if (!fault.isFault() && !demo) {
            pingHandler.connect(HttpConnection2.getServerUrl(owner), HttpConnection2.getServerUser(owner),
                    HttpConnection2.getServerPassword(owner), HttpConnection2.getSendTimeout(owner),
                    HttpConnection2.isUrlEncoded(owner), HttpConnection2.getUrlParameter(owner),
                    HttpConnection2.isUnicodeEncoded(owner), HttpConnection2.isZipped(owner),
                    HttpConnection2.isNativeMode(owner), HttpConnection2.isPinUseServerUrl(owner),
                    HttpConnection2.getPinTries(owner), HttpConnection2.getPinTimeout(owner));
        }

        // The push listener also depends on a clear fault, so a failed handler setup leaves it
        // off.
        if (!fault.isFault() && !demo && HttpConnection2.isPushEnabled(owner)) {
            HttpConnection2.getPushHandler(owner).listen(HttpConnection2.getPushPort(owner));
            if (!fault.isFault()) gateway.notifyError(ResourceKeys.IntTwentyFour, "");
        } else {
            gateway.notifyError(ResourceKeys.IntTwentyFour, null);
        }

        if (!fault.isFault() && !demo && HttpConnection2.isPinRequest(owner)) {
            // Earlier tries are quiet; only the last one reports a failure as a fault, unless the
            // ping is configured to warn only.
            boolean ok = false;
            for (int tries = 1; !ok && tries < HttpConnection2.getPinTries(owner); tries++) {
                ok = pingHandler.ping(true);
                if (!ok) HttpConnection2.getListener().showMessage(ConfigBundle.getGuiConfig().getString("MsgHttpPingTryAgain"), 1);
            }
            // The final ping passes the warning-only setting, so it is quiet only when warnings
            // replace the fault.
            if (!ok) ok = pingHandler.ping(HttpConnection2.isPinWarningOnly(owner));
            if (!ok && HttpConnection2.isPinWarningOnly(owner)) {
                HttpConnection2.getListener().showMessage(ConfigBundle.getGuiConfig().getString("FaultPingFailed"), 1);
            }
            // A failed ping in warning-only mode shows as skipped here, and the message above
            // tells the user.
            gateway.notifyError(ResourceKeys.IntTwentyFive, ok ? "" : null);
        } else {
            gateway.notifyError(ResourceKeys.IntTwentyFive, null);
        }

        // The connect message: the session name is the request, its description the demo response.
        String sessionKey = HttpConnection2.getSessionKey(owner);
        // A null or empty session key means no connect message is sent in either mode.
        if (!fault.isFault() && sessionKey != null && sessionKey.length() > 0) {
            if (!demo) {
                HttpConnection2.connectPingOf(owner, false, sessionKey, "");
            } else {
                HttpConnection2.runDemoPlaybackOf(owner, false, HttpConnection2.getSession(owner).getDescription());
            }
        }

        // Called whether or not a step failed; it runs before the barrier is freed.
        HttpConnection2.onConnectedOf(owner);
        HttpConnection2.getDisconnectBarrier(owner).freeBarrier();

        // Entries queued while offline are offered for sending now.
        if (owner.isConnected() && gateway.getOutQueueCount() > 0) {
            gateway.notifyError(ResourceKeys.IntFortyOne, "");
        }
        if (trace.isComm()) {
            trace.writeCommTrace(HttpConnection2.getTraceTag(), HttpConnection2.getRunConnectAction(), "runnable ended");
        }
    }
}
