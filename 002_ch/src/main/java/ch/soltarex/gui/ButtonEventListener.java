/*
 * Turns key and button events into dialog commands. Escape and Enter go through the current
 * command bar and fire only when the bar offers that command. A button click skips the bar and
 * hands its label straight to the current dialog's handleCommand.
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Keys of the modal dialog: Escape fires CmdCan and Enter fires CmdOkx, each only when the
 * current command bar offers it enabled. Serves the Traverse events of the frame (so Escape never
 * closes the frame shell itself) and the display-wide KeyDown filter while the dialog is open. A
 * button's Selection hands its text to the page as the command (the calculator's keys).
 */
class ButtonEventListener implements Listener {
	private final Dialog2 dialog;

	ButtonEventListener(Dialog2 dialog) {
		this.dialog = dialog;
	}

	public void handleEvent(Event event) {
		String key = null;
		if (event.type == SWT.Traverse) {
			if (event.detail == SWT.TRAVERSE_ESCAPE) {
				event.doit = false;
				key = "CmdCan";
			} else if (event.detail == SWT.TRAVERSE_RETURN) {
				key = "CmdOkx";
			}
		} else if (event.type == SWT.Selection) {
			// The button's text is the command id, so a calculator key labelled 7 sends "7".
			Dialog2.getCurrentDialog(dialog).handleCommand(((Button) event.widget).getText());
		} else if (Dialog2.getDisplay(dialog).getActiveShell() == Dialog2.getFrame(dialog)) {
			if (event.keyCode == SWT.ESC) {
				key = "CmdCan";
			} else if ((event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR)
					&& !(event.widget instanceof Text && (((Text) event.widget).getStyle() & SWT.MULTI) != 0)) {
				// Enter in a multi-line text stays a line break.
				key = "CmdOkx";
			}
		}
		CommandBar bar = Dialog2.getCurrentBar(dialog);
		if (key != null && bar != null && !bar.isDisposed() && bar.isCommandEnabled(key)) {
			event.doit = false;
			// One key press may arrive as Traverse and KeyDown; the remembered command is cleared
			// only after the events of this press, so the command fires once.
			if (Dialog2.getCommand(dialog) == null) {
				Dialog2.setCommand(dialog, key);
				Dialog2.getDisplay(dialog).asyncExec(Dialog2.getResetTask(dialog));
				bar.fireCommand(key);
			}
			if (event.type == SWT.KeyDown) {
				// Setting the type to None stops later listeners and the widget from handling the
				// key.
				event.type = SWT.None;
			}
		}
	}
}
