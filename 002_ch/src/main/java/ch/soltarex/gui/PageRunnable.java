package ch.soltarex.gui;

class PageRunnable implements Runnable {
	private final MainFrame mainWindow;
	private final String text;
	private final int msgType;
	
	/**
	 * Holds one showMessage call as a Runnable. The arguments are fixed at construction.
	 */
	PageRunnable(MainFrame mainFrame, String text, int msgType) {
		mainWindow = mainFrame;
		this.text = text;
		this.msgType = msgType;
	}

	public void run() {
		mainWindow.showMessage(text, msgType);
	}
}
