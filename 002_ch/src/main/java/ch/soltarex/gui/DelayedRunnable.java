/*
 * When run, schedules the wrapped task on the frame's SWT display after the given milliseconds;
 * timerExec must itself be called on the UI thread.
 */
package ch.soltarex.gui;

class DelayedRunnable implements Runnable {
	private final MainFrame mainWindow;
	private final int delay;
	private final Runnable task;
	
	DelayedRunnable(MainFrame mainFrame, int millis, Runnable runnable) {
		mainWindow = mainFrame;
		delay = millis;
		task = runnable;
	}

	public void run() {
		mainWindow.display.timerExec(delay, task);
	}
}
