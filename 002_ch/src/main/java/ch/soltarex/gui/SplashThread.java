/*
 * Waits three seconds in the background (an interrupt only cuts the wait short) and then runs a
 * HomeRefreshTask on the UI thread. syncExec blocks until that task finishes, so the intro sound
 * plays afterwards.
 */
package ch.soltarex.gui;

import ch.soltarex.util.cdcUtil;

class SplashThread extends Thread {
	private final MainFrame mainWindow;
	
	SplashThread(MainFrame frame) {
		mainWindow = frame;
	}

	public void run() {
		try {
			Thread.sleep(3000);
		} catch (InterruptedException ie) {
		}

		mainWindow.display.syncExec(new HomeRefreshTask(this));
		
		// play sound
		cdcUtil.getInstance().playSound("Intro");
	}

	static MainFrame getMainWindow(SplashThread splashThread) {
		return splashThread.mainWindow;
	}
}
