/*
 * Builds a record form with a date field and a number field, opens each field's picker as a user
 * would, and checks the value written back. F4 on the date brings up the calendar, whose Delete
 * empties the field. A double-click on the number brings up the calculator, whose keyed result
 * lands in the field. The form is disposed at the end.
 */
package ch.soltarex.gui;

import static ch.soltarex.gui.RunningProgram.dialog;
import static ch.soltarex.gui.RunningProgram.later;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/** F4 on a date field opens the calendar, a double-click on a number field the calculator. */
public class PickersTest {

	@Test
	public void dateAndCalculatorPickersWriteBack() throws Exception {
		RunningProgram.start();
		RecordPanel form = ui(() -> new RecordPanel(1, 2));
		DateTimeField date = ui(() -> new DateTimeField(form, "Date", 91));
		SpinnerField number = ui(() -> new SpinnerField(form, "Number", 5));
		ui(() -> {
			date.setStringValue("20260214");
			return null;
		});

		// F4 on the date: the calendar's Delete empties the field
		later(() -> {
			Event key = new Event();
			key.keyCode = SWT.F4;
			date.dateField.text.notifyListeners(SWT.KeyDown, key);
		});
		CalendarPanel calendar = dialog(CalendarPanel.class);
		ui(() -> calendar.handleCommand("CmdDel"));
		waitFor(() -> ui(() -> date.getStringValue().isEmpty()));

		// double-click on the number: the key buttons 3, 0, 5, <= and OK (a multiple of the field's step)
		later(() -> number.editor.text.notifyListeners(SWT.MouseDoubleClick, new Event()));
		CalculatorPad pad = dialog(CalculatorPad.class);
		// The press calls are summed only so the chain fits one Callable; 305 followed by <=
		// leaves 30, which the next line waits for.
		ui(() -> press(pad, "3") + press(pad, "0") + press(pad, "5") + press(pad, "<=") + pad.handleCommand("CmdOkx"));
		waitFor(() -> ui(() -> "30".equals(number.getStringValue())));
		ui(() -> {
			form.container.dispose();
			return null;
		});
	}

	/**
	 * Fires Selection on every pad button whose text equals the key; it returns 0 so calls can be
	 * chained in one expression.
	 */
	private static int press(CalculatorPad pad, String key) {
		for (Control c : pad.content.getChildren()) {
			if (c instanceof Button && key.equals(((Button) c).getText())) {
				c.notifyListeners(SWT.Selection, new Event());
			}
		}
		return 0;
	}
}
