/*
 * A daemon thread that sleeps delay milliseconds, then queues the owner's animation Runnable on
 * the display thread, and repeats. It stops once the owner's control is disposed or the thread is
 * interrupted.
 */
package ch.soltarex.gui;

/**
 * Drives the animation of a progress control: every delay milliseconds its animation step runs on
 * the UI thread, until the thread is interrupted or the control is disposed.
 */
class TimerThread extends Thread {
	private final ProgressControl owner;
	private final int delay;

	TimerThread(ProgressControl owner, int delay) {
		this.owner = owner;
		this.delay = delay;
		// A daemon thread does not keep the JVM alive after the application ends.
		setDaemon(true);
	}

	public void run() {
		try {
			while (!isInterrupted() && !owner.control.isDisposed()) {
				// An interrupt during the sleep throws InterruptedException, which leaves the loop
				// through the empty catch below.
				Thread.sleep(delay);
				ImageWidget.getDisplay().asyncExec(ProgressControl.getAnimation(owner));
			}
		} catch (InterruptedException ie) {
		}
	}
}
