/*
 * Fills the owning HttpQueueDialog's fault window from a fault object when run, using that
 * dialog's static accessors. It shows the fatal icon for a client fault and the error icon
 * otherwise, sets the fault code, text and detail, and plays the fault sound. When a batch is
 * active with a positive timeout, the dialog's timer task is scheduled after that delay. Otherwise
 * no timer is set, and both cases are traced when comm tracing is on.
 */
package ch.soltarex.gui;

import ch.soltarex.http.ProgressListener;
import ch.soltarex.util.cdcUtil;
import ch.soltarex.util.mcUtilFault;

class FaultDialogUpdater implements Runnable {

    private final HttpQueueDialog owner;

    private final ProgressListener callback;

    private final mcUtilFault fault;

    private final int result;

    //-------------------------------------------------------------------------
    FaultDialogUpdater(HttpQueueDialog owner, mcUtilFault fault, ProgressListener callback, int result) {
        this.owner = owner;
        this.fault = fault;
        this.callback = callback;
        this.result = result;
    }

    //-------------------------------------------------------------------------
    public void run() {
        if (fault.isClientFault()) {
            HttpQueueDialog.getFaultIcon(owner).setImage(HttpQueueDialog.getFaultFatalImage(owner));
        } else {
            HttpQueueDialog.getFaultIcon(owner).setImage(HttpQueueDialog.getFaultErrorImage(owner));
        }
        HttpQueueDialog.getFaultText(owner).setStringValue(fault.getFaultCode());
        HttpQueueDialog.getFaultInfo(owner).setStringValue(fault.getFaultString());
        HttpQueueDialog.getFaultExtra(owner).setStringValue(fault.getFaultDetail());
        cdcUtil.getInstance().playSound("Fault");
        if (HttpQueueDialog.isBatchActive(owner) && HttpQueueDialog.getBatchTimeout(owner) > 0) {
            if (HttpQueueDialog.getTrace(owner).isComm()) {
                HttpQueueDialog.getTrace(owner).writeCommTrace("swtGuiDialogHttp", "showFault", "close auto " + HttpQueueDialog.getBatchTimeout(owner));
            }
            HttpQueueDialog.getApp(owner).display.timerExec(HttpQueueDialog.getBatchTimeout(owner), HttpQueueDialog.getOutTimerTask(owner));
        } else if (HttpQueueDialog.getTrace(owner).isComm()) {
            HttpQueueDialog.getTrace(owner).writeCommTrace("swtGuiDialogHttp", "showFault", "close wait");
        }
        // The callback and result are stored on the dialog before the fault window opens, so they
        // are in place once it shows.
        HttpQueueDialog.setPendingCallback(owner, callback);
        HttpQueueDialog.setResult(owner, result);
        HttpQueueDialog.getHost(owner).open(HttpQueueDialog.getFaultWindow(owner), false, false);
    }
}
