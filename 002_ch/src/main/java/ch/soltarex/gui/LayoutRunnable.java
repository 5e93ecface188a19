/*
 * Reads the current bar and holder from the dialog when it runs, not when it is created, so a bar
 * that changed meanwhile is the one shown.
 */
package ch.soltarex.gui;

/**
 * Puts the dialog's command bar back on top of its holder once a message has been shown.
 */
class LayoutRunnable implements Runnable {
	private final Dialog2 dialog;

	LayoutRunnable(Dialog2 dialog) {
		this.dialog = dialog;
	}

	public void run() {
		// Changing topControl alone has no visible effect until the holder is laid out.
		Dialog2.getStackLayout(dialog).topControl = Dialog2.getCurrentBar(dialog);
		Dialog2.getDialogHolder(dialog).layout();
	}
}
