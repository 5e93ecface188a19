/*
 * On any command, closes the fault panel, sets its owner's state to E and hands the owner's result
 * to a pending progress listener.
 */
package ch.soltarex.gui;

import org.eclipse.swt.widgets.Composite;

	class FaultDialog extends BasePanel {
	private final HttpQueueDialog owner2;
	FaultDialog(HttpQueueDialog owner, Composite parent, int align, int orientation) {
		super(parent, align, orientation);
		this.owner2 = owner;
	}

	public int handleCommand(String cmdName) {
		if (owner2.batchActive) {
			if (owner2.batchTimeout > 0) {
					// A negative delay cancels the batch timer still pending for outTimerTask.
					content.getDisplay().timerExec(-1, owner2.outTimerTask);
			}
		}
		owner2.state = "E";
		owner2.host.close();
		if (owner2.pendingCallback != null) {
			owner2.pendingCallback.onProgress(owner2.result);
		}
		return 0;
	}
}
