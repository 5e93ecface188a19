/*
 * Lets the Mat tests drive the main window by position instead of by widget reference. page
 * returns the current model. type gathers every visible text or combo field of all shells in
 * depth-first order and writes into the n-th one. column reads a table column back as one
 * comma-joined string for simple assertions.
 */
package de.fendelix.jkh.mat;

import static ch.soltarex.gui.RunningProgram.ui;

import ch.soltarex.gui.EditorPanel;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.TableControl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Works the form fields and lists the main window shows (shared by the Mat and Sys tests).
 */
public final class MatData {

	private MatData() {
	}

	/** The page the main window shows. */
	public static EditorPanel page() throws Exception {
		return ui(() -> MainFrame.getInstance().getModel());
	}

	/** Types into the n-th visible field (text or combo) of the main window; enter also presses Return there. */
	public static void type(int n, String value, boolean enter) throws Exception {
		ui(() -> {
			List<Control> fields = new ArrayList<>();
			// All shells are searched, so the fields of any open dialog also count towards n.
			for (Shell shell : Display.getCurrent().getShells()) {
				collect(shell, fields);
			}
			Control field = fields.get(n);
			if (field instanceof Combo) {
				((Combo) field).setText(value);
				// A combo change is announced with a Selection event so the form's listeners see
				// it; a text field gets no event here.
				field.notifyListeners(SWT.Selection, new Event());
			} else {
				((org.eclipse.swt.widgets.Text) field).setText(value);
			}
			if (enter) {
				Event event = new Event();
				event.keyCode = SWT.CR;
				field.notifyListeners(SWT.KeyDown, event);
			}
			return null;
		});
	}

	private static void collect(Composite parent, List<Control> fields) {
		for (Control child : parent.getChildren()) {
			// Hidden controls and everything inside them are skipped, so hiding part of a form
			// shifts the numbering of the fields after it.
			if (!child.isVisible()) {
				continue;
			}
			if (child instanceof org.eclipse.swt.widgets.Text || child instanceof Combo) {
				fields.add(child);
			} else if (child instanceof Composite) {
				collect((Composite) child, fields);
			}
		}
	}

	/** One column of a list, rows joined by ",". */
	public static String column(TableControl table, String column) throws Exception {
		return ui(() -> {
			StringBuilder text = new StringBuilder();
			for (int row = 0; row < table.getRowCount(); row++) {
				// Cells are joined without a trailing comma. An empty cell gives an empty item,
				// such as "X," for the cells X and empty, and an empty table gives "".
				text.append(row > 0 ? "," : "").append(table.getCellByKey(column, row));
			}
			return text.toString();
		});
	}
}
