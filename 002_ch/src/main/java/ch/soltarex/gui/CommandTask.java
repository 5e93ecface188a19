package ch.soltarex.gui;

/**
 *  Task to pass a command to the window of the current state
 */
class CommandTask implements Runnable {

	private final HttpQueueDialog panel;

	CommandTask(HttpQueueDialog panel) {
		this.panel = panel;
	}

	/**
	 * Sends a confirming command to the window named by the current state code; any other state
	 * does nothing.
	 */
	public void run() {
		if (HttpQueueDialog.getState(panel) == "F") {
			HttpQueueDialog.getFaultWindow(panel).handleCommand("CmdOkx");
		} else if (HttpQueueDialog.getState(panel) == "W") {
			HttpQueueDialog.getWarningWindow(panel).handleCommand("CmdOkx");
		} else if (HttpQueueDialog.getState(panel) == "O") {
			HttpQueueDialog.getOutQueueTable(panel).handleCommand("CmdSnd");
		}
	}
}
