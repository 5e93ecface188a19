package ch.soltarex.gui;

/**
 *  Task to confirm with the callback and then run the finish task
 */
class ConnectTask implements Runnable {

	private final HttpQueueDialog panel;

	ConnectTask(HttpQueueDialog panel) {
		this.panel = panel;
	}

	/**
	 * If the callback confirms the last code and text, the finish task runs; otherwise the
	 * callback completes.
	 */
	public void run() {
		if (HttpQueueDialog.getCallback(panel).onResult(false, HttpQueueDialog.getLastCode(panel), HttpQueueDialog.getLastText(panel))) {
			HttpQueueDialog.getApp(panel).runOnUi(HttpQueueDialog.getFinishTask(panel), false);
		} else {
			HttpQueueDialog.getCallback(panel).reset();
		}
	}
}
