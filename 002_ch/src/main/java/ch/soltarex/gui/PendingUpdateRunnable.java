/*
 * Drains the dialog's pending queue from the front. It stops at the first entry that is the
 * current, undisposed dialog, closes it with its "co" data as the command, and leaves any later
 * entries queued.
 */
package ch.soltarex.gui;

/**
 * Runs when a scheduled close is due. Pending dialogs are taken from the front of the queue; the
 * one still shown is closed with its stored text as the command. Dialogs closed or replaced
 * meanwhile are only dropped from the queue.
 */
class PendingUpdateRunnable implements Runnable {
	private final Dialog2 dialog;

	PendingUpdateRunnable(Dialog2 dialog) {
		this.dialog = dialog;
	}

	public void run() {
		while (Dialog2.getPendingDialogs(dialog).size() > 0) {
			BasePanel pending = (BasePanel) Dialog2.getPendingDialogs(dialog).elementAt(0);
			Dialog2.getPendingDialogs(dialog).removeElementAt(0);
			if (pending == Dialog2.getCurrentDialog(dialog) && !pending.content.isDisposed()) {
				pending.command = (String) pending.content.getData("co");
				dialog.close();
				break;
			}
		}
	}
}
