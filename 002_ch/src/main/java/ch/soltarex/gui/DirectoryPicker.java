/*
 * Wraps an SWT DirectoryDialog parented to the main shell. show opens it with the given title and
 * keeps the chosen directory for getDirectory, or an empty string on cancel. setDirectory and
 * setMessage configure the dialog, so they take effect on the next show.
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;

public class DirectoryPicker {
	private DirectoryDialog dialog;
	private String dir = "";

	public static boolean isSupported() {
		return true;
	}

	public DirectoryPicker() {
		dialog = new DirectoryDialog(MainFrame.instance.shell);
	}

	public DirectoryPicker(int style) {
		// Style 0 selects SWT.OPEN, and any other value selects SWT.SAVE.
		dialog = new DirectoryDialog(MainFrame.instance.shell, style == 0 ? SWT.OPEN : SWT.SAVE);
	}

	public void show(String text) {
		dialog.setText(text);
		if (dialog.open() != null) {
			dir = dialog.getFilterPath();
		} else {
			dir = "";
		}
	}

	public String getDirectory() {
		return dir;
	}

	public void setDirectory(String filterPath) {
		dialog.setFilterPath(filterPath);
	}

	public String getMessage() {
		return dialog.getMessage();
	}

	public void setMessage(String message) {
		dialog.setMessage(message);
	}
}
