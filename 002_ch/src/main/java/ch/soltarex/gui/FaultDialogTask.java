/*
 * Runnable that shows a fault in the controller's warning window: it sets the fault text, plays
 * the fault sound and optionally schedules an automatic close, then records the callback and a
 * result of -1 before opening the window.
 */
package ch.soltarex.gui;

import ch.soltarex.http.ProgressListener;
import ch.soltarex.util.cdcUtil;
import ch.soltarex.util.mcUtilFault;

class FaultDialogTask implements Runnable {

    private final HttpQueueDialog controller;
    private final ProgressListener callback;
    private final mcUtilFault fault;

    FaultDialogTask(HttpQueueDialog aController, mcUtilFault aFault, ProgressListener aCallback) {
        controller = aController;
        fault = aFault;
        callback = aCallback;
    }

    public void run() {
        HttpQueueDialog.getWarningText(controller).setStringValue(fault.getFaultString());
        cdcUtil.getInstance().playSound("Fault");
        // Auto-close applies only in batch mode with a positive timeout; the controller's out
        // timer task then runs after that many milliseconds through the display's timerExec, and
        // both branches leave a comm trace line when comm tracing is on.
        if (HttpQueueDialog.isBatchActive(controller) && HttpQueueDialog.getBatchTimeout(controller) > 0) {
            if (HttpQueueDialog.getTrace(controller).isComm()) {
                HttpQueueDialog.getTrace(controller).writeCommTrace("swtGuiDialogHttp", "showWarning","close auto " + HttpQueueDialog.getBatchTimeout(controller));
            }
            HttpQueueDialog.getApp(controller).display.timerExec(HttpQueueDialog.getBatchTimeout(controller), HttpQueueDialog.getOutTimerTask(controller));
        } else if (HttpQueueDialog.getTrace(controller).isComm()) {
            HttpQueueDialog.getTrace(controller).writeCommTrace("swtGuiDialogHttp", "showWarning", "close wait");
        }
        HttpQueueDialog.setPendingCallback(controller, callback);
        HttpQueueDialog.setResult(controller, -1);
        HttpQueueDialog.getHost(controller).open(HttpQueueDialog.getWarningWindow(controller), false, false);
    }
}
