/*
 * Runnable that fetches the current fault from MessageParser and removes the sent row before
 * choosing what follows: a warning is reported through the controller, an empty out queue resets
 * the callback, and otherwise the out table is told to send the next entry.
 */
package ch.soltarex.gui;

import ch.soltarex.ResourceKeys;
import ch.soltarex.data.MessageParser;
import ch.soltarex.util.mcUtilFault;

class FaultCheckTask implements Runnable {

    private final HttpQueueDialog controller;

    FaultCheckTask(HttpQueueDialog aController) {
        controller = aController;
    }

    public void run() {
        mcUtilFault ltFault = MessageParser.getFault();
        HttpQueueDialog.invokeRemoveOutRow(controller);
        if (ltFault.isWarning()) {
            controller.notifyFaultCode(ltFault, null, ResourceKeys.IntFortyTwo);
        } else if (HttpQueueDialog.getOutCount(controller) == 0) {
            HttpQueueDialog.getCallback(controller).reset();
        } else {
            HttpQueueDialog.getOutQueueTable(controller).handleCommand("CmdSnd");
        }
    }
}
