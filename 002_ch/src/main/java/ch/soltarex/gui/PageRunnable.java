package ch.soltarex.gui;

class PageRunnable implements Runnable {
	private final MainFrame mainWindow;
	private final String label;
	private final int value;
	
	/**
	 * Holds one showMessage call as a Runnable. The arguments are fixed at construction.
	 */
	PageRunnable(MainFrame mainFrame, String labelText, int rgb) {
		mainWindow = mainFrame;
		label = labelText;
		value = rgb;
	}

	public void run() {
		mainWindow.showMessage(label, value);
	}
}
