/*
 * Edits a date, a time or both through one or two ValueField children. Type 91 or 92 puts a single
 * field on the parent, and 93 puts both in a bordered two-column composite that becomes the
 * control. The constructor hooks focus and keyboard events on each field's text, sets step sizes
 * from settings, and shares one measured spinner button width across all instances through static
 * fields. Focus-out validates a field only when its text changed since the previous focus-out.
 * handleDialog feeds picker results back through a synthetic FocusOut, so the same path validates
 * them. Values are exchanged as strings, a combined value being the date text followed by the time
 * text.
 */
package ch.soltarex.gui;

import ch.soltarex.ConfigKeys;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.mcUtilLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

/**
 * DateTimeField is a custom component which displays date and time values.
 * <P>
 * Type 91 shows a date field, 92 a time field and 93 both.
 */
class DateTimeField extends FormControl {

	// static settings:
	private static final int dateWidth = app.getIntSetting("layout-date-width",
			0);
	/**
	 * Both layout widths come from settings with 0 as fallback and are used only as layout hints
	 * for the combined type 93.
	 */
	private static final int timeWidth = app.getIntSetting("layout-time-width",
			0);

	/**
	 * Measured from the first field ever created, then reused by every later instance, because
	 * measuring happens only while defaultButtonWidth is 0.
	 */
	static int defaultButtonWidth = 0;
	static int compactButtonWidth = 0;

	// compound holds the child controls for a common layout:

	Composite container;
	ValueField dateField;
	ValueField timeField;

	// metrics:

	int buttonWidth;
	int dateTextWidth;
	int timeTextWidth;
	int spacing;
	int trailingGap;

	int timeDelta; // for the time picker

	/**
	 * Text seen at the last focus-out of each field; handleFocusOut compares against it to skip
	 * validation when nothing changed.
	 */
	private String lastTimeText = "";
	private String eventTimeText = "";
	private String lastDateText = "";
	private String eventDateText = "";

	// main:

	public DateTimeField(BasePanel parent, String title, int type) {
		// Type 93 fields get no border of their own, because the surrounding composite is created
		// with SWT.BORDER.
		this(parent.content, title, type,
				(type == 93 ? SWT.CENTER
						: SWT.CENTER | SWT.BORDER));
	}

	DateTimeField(Composite parent, String title, int type, int style) {

		this.title = title;
		this.type = type;

		// provide the compound as the main control
		if (type == 93) {
			container = new Composite(parent, SWT.BORDER);
			control = container;

			// The composite, each field and each text carry this object under the "CONTROL" data
			// key.
			container.setData("CONTROL", this);

			GridLayout gl = new GridLayout();
			gl.numColumns = 2;
			gl.makeColumnsEqualWidth = false;
			gl.marginWidth = 0;
			gl.marginHeight = 0;
			gl.horizontalSpacing = 3;
			gl.verticalSpacing = 0;
			container.setLayout(gl);
			container.setBackground(Colors.bodyBackColor);
		}

		// add a field for the date:
		if (type == 91 || type == 93) {

			dateField = new ValueField((type == 91 ? parent
					: container), style, 91);

			dateField.setBackground(Colors.editableBackColor);
			dateField.setData("CONTROL", this);
			dateField.text.setData("CONTROL", this);

			hookFocusIn(dateField.text);
			hookFocusOut(dateField.text);
			hookKeyboard(dateField.text);

			if (type == 91) {
				control = dateField;
			} else {
				setLayoutHint(dateField, dateWidth, GridData.HORIZONTAL_ALIGN_BEGINNING);
			}

			// Steps come from the "daydelta" and "timedelta" settings. For type 93 the date call
			// runs while timeField is still null, so each call reaches its own branch of setDelta.
			setDelta(91, app.getIntSetting("daydelta", ConfigKeys.DayDeltaValue));
		}

		// add a field for the time:
		if (type == 92 || type == 93) {

			timeField = new ValueField((type == 92 ? parent
					: container), style, 92);
			timeField.setBackground(Colors.editableBackColor);
			timeField.setData("CONTROL", this);
			timeField.text.setData("CONTROL", this);

			hookFocusIn(timeField.text);
			hookFocusOut(timeField.text);
			hookKeyboard(timeField.text);

			if (type == 92) {
				control = timeField;
			} else {
				setLayoutHint(timeField, timeWidth, GridData.HORIZONTAL_ALIGN_END);
			}

			setDelta(92, app.getIntSetting("timedelta", ConfigKeys.TimeDeltaValue));
		}

		// button width is measured once from the first created field:
		if (defaultButtonWidth == 0) {
			defaultButtonWidth = (type == 91 ? dateField
					: timeField).upButton.computeSize(SWT.DEFAULT,
					SWT.DEFAULT, true).x;

			// The compact width is 60% of the measured one plus a setting, in integer arithmetic:
			// 20 pixels measured and 2 extra give 14.
			compactButtonWidth = 6 * defaultButtonWidth / 10
					+ app.getIntSetting("layout-sprinner-width-extra", ConfigKeys.LayoutSpinnerWidthExtraValue);
		}

		// The compact width applies only outside tables while app.isCompactDevice() is true.
		if (!(parent instanceof Table) && app.isCompactDevice()) {
			buttonWidth = compactButtonWidth;
		} else {
			buttonWidth = defaultButtonWidth;
		}

		if (!app.isCompactDevice()) {
			spacing = 6;
		} else {
			spacing = 2;
		}

		if (dateField != null) {
			dateField.setButtonWidth(buttonWidth);
		}

		if (timeField != null) {
			timeField.setButtonWidth(buttonWidth);
		}

		// setFont also caches text widths, and setEditable applies matching colors; both need the
		// fields created above.
		setFont(Colors.editFont);
		setEditable(true);
	}

	// eventing:

	void handleFocusIn(Event e) {

		if (isEditable()) {

			// select the whole input text of the focused field

			if (dateField != null && e.widget == dateField.text) {
				// On focus, all text is selected, so typing replaces the whole value.
				int cc = dateField.text.getCharCount();
				if (cc > -1)
				dateField.text.setSelection(0, cc);
			} else if (timeField != null && e.widget == timeField.text) {
				int cc = timeField.text.getCharCount();
				if (cc > -1)
					timeField.text.setSelection(0, cc);
			}
		}

		e.type = SWT.None;
		e.doit = true;
	}

	void handleFocusOut(Event e) {

		// validate when the contents changed, otherwise let the event pass

		String lt = null, et = null;

		// The last text is updated before the comparison, so lt holds the previous value and the
		// next focus-out compares against this one. A widget other than the two texts leaves the
		// event untouched.
		if (dateField != null && e.widget == dateField.text) {
			lt = lastDateText;
			et = eventDateText = lastDateText = dateField.text.getText();
		} else if (timeField != null && e.widget == timeField.text) {
			lt = lastTimeText;
			et = eventTimeText = lastTimeText = timeField.text.getText();
		}

		if (lt != null) {
			// When the control is not editable or the text is unchanged, the event passes with
			// doit true; otherwise validate commits the focused subfield.
			if (isEditable() && !lt.equals(et))
				validate();
			else {
				e.type = SWT.None;
				e.doit = true;
			}
		}
	}

	// opens the date or time picker for the field of the event

	void handleDialog(Event event) {
		if (isEditable()) {

			if (dateField != null && event.widget == dateField.text) {

				// open date picker

				CalendarPanel dp = CalendarPanel.getInstance();

				String date = dateField.getText();
				dp.openWithValue(
						(title != null ? title : ConfigBundle.getGuiConfig()
								.getString("DlgDatTitle")), date);

				String value = dp.getResult();

				// A result that is not cancelled and differs from the field text is written in
				// locale format. Firing FocusOut then runs it through handleFocusOut, so it is
				// validated like typed input.
				if (dp.getCommand() != "CmdCan"
						&& !date.equals(value)) {
					dateField.text.setText(mcUtilLocale
							.getDayTransfer2Locale(value));
					dateField.text.notifyListeners(SWT.FocusOut, new Event());
				}

				dp.dispose();
				dateField.text.setFocus();

			} else if (timeField != null && event.widget == timeField.text) {

				// open time picker

				TimePicker tp = TimePicker.getInstance();

				String time = timeField.getText();
				tp.open((title != null ? title : ConfigBundle.getGuiConfig()
						.getString("DlgTimTitle")), time, timeDelta);

				String value = tp.getResult();

				// The time picker follows the same flow, with timeDelta as its step.
				if (tp.getCommand() != "CmdCan"
						&& !time.equals(value)) {
					timeField.text.setText(mcUtilLocale
							.getTimeTransfer2Locale(value));
					timeField.text.notifyListeners(SWT.FocusOut, new Event());
				}

				tp.dispose();
				timeField.text.setFocus();
			}
		}
	}

	// state & interfacing:

	boolean validate() {
		// Returns false when neither subfield has focus; for type 93 the date text is checked
		// first.
		boolean valid = false;

		// commit only the focused subfield

		if (type != 92
				&& dateField.text.isFocusControl()) {

			valid = dateField.commit(ValueField.ACTION_COMMIT);
		}

		else if (type != 91
				&& timeField.text.isFocusControl()) {

			valid = timeField.commit(ValueField.ACTION_COMMIT);
		}

		return (valid);
	}

	void setFont(Font font) {

		// Metrics are measured on the date text for type 91 and on the time text otherwise,
		// including 93, using the sample values 99991231 and 235959 in locale format.
		ValueField field = (type == 91 ? dateField : timeField);

		if (dateField != null)
			dateField.setFont(font);

		if (timeField != null)
			timeField.setFont(font);

		// cache metrics

		GC gc = new GC(field.text);
		dateTextWidth = gc.textExtent(mcUtilLocale
				.getDayTransfer2Locale("99991231")).x;
		timeTextWidth = gc.textExtent(mcUtilLocale
				.getTimeTransfer2Locale("235959")).x;
		gc.dispose();
	}

	public void setEditable(boolean editable) {

		if (dateField != null) {
			dateField.setEditable(editable);
			applyColors(dateField, editable, highlighted);
		}

		if (timeField != null) {
			timeField.setEditable(editable);
			applyColors(timeField, editable, highlighted);
		}
	}

	public boolean isEditable() {

		// Editability is read from the date field when there is one, else from the time field;
		// setEditable keeps both the same.
		return (dateField != null ? dateField.isEditable() : timeField
				.isEditable());
	}

	public void setHighlighted(boolean highlighted) {
		// Colors depend on highlighted, so a change reapplies them through setEditable with the
		// current editability.
		if (this.highlighted != highlighted) {
			this.highlighted = highlighted;
			setEditable(isEditable());
		}
	}

	public void setStringValue(String content) {
		// The length picks the target: 6 characters go only to the time field and 8 only to the
		// date field. The date field receives the whole string, and a string of 14 or more gives
		// the time field characters 8 to 13, HHMISS.
		if (dateField != null && content.length() != 6) {
			dateField.setText(content);
		}

		// distribute CCYYMMDDHHMISS:

		if (timeField != null && content.length() != 8) {
			timeField.setText(content.length() >= 14 ? content.substring(8, 14)
					: content);
		}
	}

	public String getStringValue() {

		StringBuffer content = new StringBuffer(14);

		// A combined control returns the concatenation only when both parts are non-empty;
		// otherwise it returns an empty string.
		if (dateField != null && timeField != null) {
			if (dateField.getText().length() > 0
					&& timeField.getText().length() > 0) {
				content.append(dateField.getText()).append(timeField.getText());
			}
		} else if (dateField != null) {
			content.append(dateField.getText());
		} else if (timeField != null) {
			content.append(timeField.getText());
		}

		return (content.toString());
	}

	public boolean hasFocus() {

		return ((dateField != null && dateField.text.isFocusControl())
				|| (timeField != null && timeField.text.isFocusControl()));
	}

	public void setDelta(int type, int value) {

		// Date steps are set for type 91, or for any type except 92 when there is no time field.
		// Type 92, or any call on a control without a date field, sets the time step and
		// timeDelta. A combined control given 93 changes nothing. Steps are stored as absolute
		// values, while timeDelta keeps its sign for the picker.
		if (dateField != null && type != 92) {
			if (timeField == null || type == 91) {
				dateField.step = Math.abs(value);
			}
		} else {
			timeDelta = value;
			timeField.step = Math.abs(value);
		}
	}

	public void unhookFocus() {
		// Only the focus-in hooks are removed; the focus-out and keyboard hooks stay.
		if (dateField != null)
			unhookFocusIn(dateField.text);
		if (timeField != null)
			unhookFocusIn(timeField.text);
	}
}
