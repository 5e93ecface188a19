/*
 * Applies a connection change to the main frame: the title bar item is updated, the current page's
 * changed flag takes the connected value, each module gets "CmdCon" or "CmdDis", and the matching
 * connect or disconnect sound plays.
 */
package ch.soltarex.gui;

import ch.soltarex.util.cdcUtil;

/**
 * Task to change connection state
 */
class ConnectionStateTask implements Runnable {

	/** the main frame to update */
	private final MainFrame connection;
	/** connection active */
	private final boolean connected;
	/** passed on to the title bar state */
	private final boolean showNotification;

	ConnectionStateTask(MainFrame connection,boolean connected,boolean showNotification) {
		this.connection = connection;
		this.connected = connected;
		this.showNotification = showNotification;
	}

	public void run() {
		MainFrame.getTitleBar(connection).updateConnectItem(connected, showNotification);
		// The current page can be null, so setChanged is only called when a page is shown.
		if (MainFrame.getCurrentPage(connection) != null) {
			MainFrame.getCurrentPage(connection).setChanged(connected);
		}
		for (int i=0;i<MainFrame.getModuleCount(connection);i++) {
			MainFrame.getModules(connection)[i].handleCommand(connected ? "CmdCon":"CmdDis");
		}
		if (connected) {
			cdcUtil.getInstance().playSound("Connect");
		} else {
			cdcUtil.getInstance().playSound("Disconnect");
		}
	}
}
