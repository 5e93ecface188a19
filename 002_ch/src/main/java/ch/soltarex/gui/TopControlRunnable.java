/*
 * Makes the frame's current view the view layout's top control. It then re-lays out the view area,
 * because that change only shows after layout runs.
 */
package ch.soltarex.gui;

class TopControlRunnable implements Runnable {
	private final MainFrame mainWindow;
	
	TopControlRunnable(MainFrame mainFrame) {
		mainWindow = mainFrame;
	}
	
	public void run() {
		MainFrame.getViewLayout(mainWindow).topControl = MainFrame.getCurrentView(mainWindow);
		MainFrame.getViewArea(mainWindow).layout();
	}
}
