/*
 * Ends the queue dialog whatever command arrives, ignoring the source. It first cancels a pending
 * batch timer, then either closes the host and hands the result to any pending callback, or
 * reports the error code.
 */
package ch.soltarex.gui;

import org.eclipse.swt.widgets.Composite;

/**
 * Panel that ends the queue dialog on any command.
 */
class ActionHandler extends BasePanel {
	
	private final HttpQueueDialog controller;
	
	/**
	 * Constructor for ActionHandler.
	 */
	ActionHandler(HttpQueueDialog controller, 
		Composite parent, int span, int flags) {
		super(parent, span, flags);
		this.controller = controller;
	}
	
	public int handleCommand(String source) {
		
		if(HttpQueueDialog.isBatchActive(this.controller)
				&& (HttpQueueDialog.getBatchTimeout(this.controller) > 0)) {
			// A negative delay makes SWT's timerExec cancel the scheduled runnable, so the batch
			// timeout task does not run afterwards.
			this.content.getDisplay().timerExec(-1, HttpQueueDialog.getTimerTask(this.controller));
		}	
			
		// A nonzero code goes to notifyError with an empty message instead, and this method does
		// not close the host then.
		if(HttpQueueDialog.getResultCode(this.controller).intValue() == 0) {
			HttpQueueDialog.setState(this.controller, "E");
			HttpQueueDialog.getHost(this.controller).close();
			if(HttpQueueDialog.getPendingCallback(this.controller) != null) {
				HttpQueueDialog.getPendingCallback(this.controller).onProgress(HttpQueueDialog.getResult(this.controller));
			}
		}
		else {
			this.controller.notifyError(HttpQueueDialog.getResultCode(this.controller), "");
		}	
		return 0;
	}
	
}
