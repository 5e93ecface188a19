/*
 * Hides the frame only if it still exists, since a disposed frame cannot be touched, and
 * reactivates the main shell in either case.
 */
package ch.soltarex.gui;

/**
 * Runs when the dialog frame is still visible after its close: hides it and gives the main shell
 * back the focus.
 */
class FocusRunnable implements Runnable {
	private final Dialog2 dialog;

	FocusRunnable(Dialog2 dialog) {
		this.dialog = dialog;
	}

	public void run() {
		if (!Dialog2.getFrame(dialog).isDisposed()) {
			Dialog2.getFrame(dialog).setVisible(false);
		}
		Dialog2.getShell(dialog).setActive();
	}
}
