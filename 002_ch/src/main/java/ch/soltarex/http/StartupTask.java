/*
 * Performs a delayed disconnect of the owner, meant to run on its own thread. It waits half a
 * second and then takes the owner's disconnect barrier with getBarrier. If the owner is still
 * connected and has a non-empty disconnect key, it notifies the gateway and sends that key through
 * a ping or, in demo mode, through demo playback. It then closes the connection, notifies the
 * gateway entry and frees the barrier.
 */
package ch.soltarex.http;

import ch.soltarex.ResourceKeys;

class StartupTask implements Runnable {

    private final HttpConnection2 owner;

    StartupTask(HttpConnection2 owner) {
        this.owner = owner;
    }

    public void run() {
        HttpConnection2.sleepFor(owner, 500);
        if (HttpConnection2.getTrace(owner).isComm()) {
            HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(),
                    HttpConnection2.getRunDisconnectAction(),
                    "runnable started");
        }
        // Holding the barrier for the whole sequence means monitor passes that use tryGetBarrier
        // skip their checks until it is freed.
        HttpConnection2.getDisconnectBarrier(owner).getBarrier();
        if (HttpConnection2.getTrace(owner).isComm()) {
            HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(),
                    HttpConnection2.getRunDisconnectAction(),
                    "after barrier");
        }
        // If the owner is already disconnected, nothing is sent or closed and the barrier is
        // simply released.
        if (owner.isConnected()) {
            // An empty disconnect key skips the notification and the disconnect request, but the
            // connection is still closed below.
            if (HttpConnection2.getDisconnectKey(owner).length() > 0) {
                owner.notifyGateway(ResourceKeys.IntThirtyOne, null);
                if (!HttpConnection2.isDemoMode2(owner)) {
                    HttpConnection2.connectPingOf(owner, true, HttpConnection2.getDisconnectKey(owner), "");
                } else {
                    HttpConnection2.runDemoPlaybackOf(owner, true, HttpConnection2.getSession(owner).getServer());
                }
            }
            HttpConnection2.closeConnection(owner);
            HttpConnection2.getGateway().notifyEntry(HttpConnection2.getCallback(owner), -12);
        }
        // Freed on both paths, so the barrier is never left held after this task.
        HttpConnection2.getDisconnectBarrier(owner).freeBarrier();
        if (HttpConnection2.getTrace(owner).isComm()) {
            HttpConnection2.getTrace(owner).writeCommTrace(HttpConnection2.getTraceTag(),
                    HttpConnection2.getRunDisconnectAction(),
                    "runnable ended");
        }
    }
}
