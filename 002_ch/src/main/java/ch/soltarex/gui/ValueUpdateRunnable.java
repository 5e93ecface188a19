/*
 * Clears the dialog's last fired command, so a later key press can fire a command again.
 */
package ch.soltarex.gui;

/**
 * Forgets the command last fired by a key, so the next key press may fire again.
 */
class ValueUpdateRunnable implements Runnable {
	private final Dialog2 dialog;

	ValueUpdateRunnable(Dialog2 dialog) {
		this.dialog = dialog;
	}

	public void run() {
		Dialog2.setCommand(dialog, null);
	}
}
