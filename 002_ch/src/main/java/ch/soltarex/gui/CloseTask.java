/*
 * Runnable that closes the controller's host window at most once, by switching its state to "E"
 * before closing, and then reports resultCode to an optional progress callback.
 */
package ch.soltarex.gui;

import ch.soltarex.http.ProgressListener;

class CloseTask implements Runnable {

    private final HttpQueueDialog controller;
    private final ProgressListener callback;
    private final int resultCode;

    CloseTask(HttpQueueDialog aController, ProgressListener aCallback, int aResultCode) {
        controller = aController;
        callback = aCallback;
        resultCode = aResultCode;
    }

    public void run() {
        if (HttpQueueDialog.getState(controller) != "E") {
            HttpQueueDialog.setState(controller, "E");
            HttpQueueDialog.getHost(controller).close();
        }
        // The callback is notified even when the host was already closed.
        if (callback != null) {
            callback.onProgress(resultCode);
        }
    }
}
