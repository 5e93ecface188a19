/*
 * Handles commands of the delete confirmation panel for its HttpQueueDialog owner, using the
 * owner's resultCode to tell an out-queue delete (IntFortyTwo) from an in-queue delete
 * (IntFiftyOne).
 */
package ch.soltarex.gui;

import ch.soltarex.ResourceKeys;

import org.eclipse.swt.widgets.Composite;

	class DeleteDialog extends BasePanel {
	private final HttpQueueDialog owner3;
	DeleteDialog(HttpQueueDialog owner, Composite parent, int align, int orientation) {
		super(parent, align, orientation);
		this.owner3 = owner;
	}

	public int handleCommand(String cmdName) {

		if (cmdName == "CmdOkx") {

			// delete out queue entry
			if (owner3.resultCode == ResourceKeys.IntFortyTwo) {
				// While more than one out entry remains, the selected row is removed and
				// IntFortyOne is reported; the last entry runs finishTask instead.
				if (owner3.outCount > 1) {
					owner3.removeOutRow();
					owner3.notifyError(ResourceKeys.IntFortyOne, "");
				} else {
					owner3.finishTask.run();
				}

			// delete in queue entry
			} else if (owner3.resultCode == ResourceKeys.IntFiftyOne) {
				owner3.host.close();
				owner3.state = "I";
				owner3.removeInRow();
			}
		} else if (owner3.resultCode == ResourceKeys.IntFiftyOne) {
			owner3.host.close();
			owner3.state = "I";
		} else {
			owner3.notifyError(owner3.resultCode, "");
		}
		return 0;
	}
}
