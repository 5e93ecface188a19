/*
 * ValueField is a composite that edits a number, a day date or a time of day in a single-line text
 * placed between a down-arrow and an up-arrow button, with the kind chosen by a numeric type code.
 * Focus, traverse and button events all go to one shared static listener, and the static forward
 * methods pass them on to the private handlers. commit parses the text through mcUtilLocale and
 * clears it with an error message on failure. On success it rounds or steps the value with
 * stepDate, stepTime or stepNumber, and it notifies the FormItem stored under "ITEM" whenever the
 * committed text differs from lastText. setText and getText convert between transfer format and
 * the displayed locale format.
 */
package ch.soltarex.gui;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.cdcUtil;
import ch.soltarex.util.mcUtilLocale;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

class ValueField extends Composite {

	/**
	 * The composite, the text and both buttons each store a reference to this field under this
	 * key.
	 */
	private static final String DATA_KEY = "This";

	/**
	 * Action codes passed to commit and on to the step methods: commit only rounds, up and down
	 * move by one step.
	 */
	static final int ACTION_COMMIT = 0;
	static final int ACTION_UP = 1;
	static final int ACTION_DOWN = 2;

	/**
	 * A single static instance serves the events of every ValueField.
	 */
	private static final Listener listener = new EventRouter();

	//Instance data- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	int type;

	Button upButton;
	Button downButton;
	Text text;

	/**
	 * The layout data are kept as fields so the size setters can change their hints and
	 * setEditable can reuse them when it recreates the buttons.
	 */
	GridData upButtonData = new GridData(GridData.FILL_VERTICAL);
	GridData textData = new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_CENTER);
	GridData downButtonData = new GridData(GridData.FILL_VERTICAL);

	/**
	 * lastText is the text of the last committed value and newValue is the text produced by the
	 * latest commit; commit compares them to decide whether to notify the owner.
	 */
	String lastText = "", newValue = "";
	/**
	 * Filled by parseDate, parseTime or the locale parsers in commit, and read by stepDate and
	 * stepTime.
	 */
	Date date;

	/**
	 * -1 means no fixed height or width was requested.
	 */
	int height = -1;
	int fixedWidth = -1;

	/**
	 * Measured from the up button each time setEditable(true) creates the buttons, and used to
	 * widen the text when they are removed.
	 */
	int buttonWidth = -1;
	int buttonHeight = -1;
	int borderWidth;

	/**
	 * rule 1 always rounds up, -1 always rounds down, and 0 rounds half away from zero; see
	 * stepNumber.
	 */
	int step;
	int decimals;
	int rule = 0;

	/**
	 * Bounds are compared with the integer stepNumber works on, which has the decimals folded in,
	 * so with 3 decimals a minimum of 1500 means 1.5.
	 */
	long minValue = Long.MIN_VALUE;
	long maxValue = Long.MAX_VALUE;

	boolean editable;

	//Public methods- - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	public void setMinValue(String min) {
		try {
			// Text that does not parse, null included, removes the lower bound.
			this.minValue = Long.parseLong(min);
		} catch (NumberFormatException ignored) {
			minValue = Long.MIN_VALUE;
		}
	}

	public void setMaxValue(String max) {
		try {
			// Text that does not parse, null included, removes the upper bound.
			this.maxValue = Long.parseLong(max);
		} catch (NumberFormatException ignored) {
			maxValue = Long.MAX_VALUE;
		}
	}//end setMaxValue

	//Construction methods- - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	public ValueField(Composite parent, int style, int type)
	{
		// SWT.CENTER is the same bit as SWT.EMBEDDED, which on GTK keeps the children from being
		// drawn; the alignment belongs to the text, set below by type.
		super(parent, style & ~SWT.CENTER);
		setData(DATA_KEY, this);
		this.type = type;

		// Read once; setHeight and setEditable subtract it on both sides of a height or width.
		borderWidth = getBorderWidth();

		//this composite is a grid of 3 columns: button, text, button
		GridLayout layout = new GridLayout();
		// No margins or spacing, so the buttons sit directly against the text.
		layout.numColumns = 3;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		setLayout(layout);

		int textStyle = SWT.SINGLE;
		// Types 15 and 18 fall through to 5 and 8 and only add a lower bound of 0; 91 steps days
		// by 1, 92 steps minutes by 5, and 102 keeps 2 decimals with a minimum of 0.
		switch (type) {
		case 15:
			minValue = 0;
			//falls through
		case 5:
			step = 5;
			decimals = 0;
			textStyle |= SWT.RIGHT;
			break;

		case 18:
			minValue = 0;
			//falls through
		case 8:
			step = 5;
			decimals = 3;
			textStyle |= SWT.RIGHT;
			break;

		case 91:
			step = 1;
			textStyle |= SWT.CENTER;
			break;

		case 92:
			step = 5;
			textStyle |= SWT.CENTER;
			break;

		case 102:
			minValue = 0;
			step = 1;
			decimals = 2;
			textStyle |= SWT.RIGHT;
			break;
		}

		text = new Text(this, textStyle);
		text.setData(DATA_KEY, this);
		text.setLayoutData(textData);
		text.setFont(text.getFont());
		// This must follow the creation of text, because setEditable moves the new down button
		// above it and measures it; editable starts false, so this call really creates the
		// buttons.
		setEditable(true);

		// Focus given to the composite is passed on to the text, while leaving the text and its
		// arrow keys are handled on the text itself.
		addListener(SWT.FocusIn, listener);
		text.addListener(SWT.FocusOut, listener);
		text.addListener(SWT.Traverse, listener);

	}//end <init>

	//EventRouter event handlers - - - - - - - - - - - - - - - - - - - - - - - - -

	private void focusText(Event e) {
		text.setFocus();
	}

	private void onFocusOut(Event e) {
		// A focus move onto an arrow button does not commit, because the click commits on its own;
		// in every non-committing case the event is neutralised by clearing its type and doit.
		if (editable
			&& !upButton.isFocusControl()
			&& !downButton.isFocusControl()
			&& !lastText.equals(text.getText()))
		{
			commit(ACTION_COMMIT);
			lastText = newValue;
		}
		else {
			e.type = SWT.None;
			e.doit = false;
		}
	}

	private void onButtonClick(Event e) {
		// Focus returns to the text before the step, so a later focus-out still commits normally.
		text.setFocus();
		if (e.widget == upButton) commit(ACTION_UP);
		else commit(ACTION_DOWN);
	}

	private void onKey(Event e) {
		if (!editable) return;

		//the arrow keys arrive as traversal events
		if ((e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) && (e.keyCode == SWT.ARROW_UP)) {
			// Setting the detail to TRAVERSE_NONE keeps focus in the text while the arrow key
			// steps the value.
			e.doit = true;
			e.detail = SWT.TRAVERSE_NONE;
			commit(ACTION_UP);
		}
		else if ((e.detail == SWT.TRAVERSE_ARROW_NEXT) && (e.keyCode == SWT.ARROW_DOWN)) {
			e.doit = true;
			e.detail = SWT.TRAVERSE_NONE;
			commit(ACTION_DOWN);
		}
	}

	//Arrow initiated actions (increase, decrease, nothing)- - - - - - - - - - - -

	private static boolean dayFirst;

	static {
		// The flag is set when 'M' comes before 'd' in the default locale's date pattern, and
		// parseDate then reads the month before the day.
		String pattern = new SimpleDateFormat().toPattern();
		if (pattern.indexOf('M') < pattern.indexOf('d')) dayFirst = true;
		else dayFirst = false;
	}

	private boolean parseDate(String text) {
		boolean parsed = false;
		int offset, month, day, year;

		int l = text.length();
		// Only 4 to 8 digits are accepted; anything else is left to the locale parser in commit.
		if ((l <= 3) || (l >= 9)) return parsed;

		boolean digits = true;
		for (int i = 0; (i < l) && digits; i++) {
			if ((text.charAt(i) < '0') || (text.charAt(i) > '9')) digits = false;
		}
		if (!digits) return parsed;

		month = day = year = offset = -1;

		// With dayFirst false, "31121999" gives day 31, month 12, year 1999, and "3121999" gives
		// day 3, month 12, year 1999.
		if (l == 4) {
			//1231
			if (!dayFirst) {
				day = text.charAt(0) - 48;
				month = text.charAt(1) - 48;
			}
			else {
				day = text.charAt(1) - 48;
				month = text.charAt(0) - 48;
			}
			offset = 2;
		}
		else if ((l == 5) || (l == 7)) {
			//31122 or 3121999
			if (!dayFirst) {
				day = text.charAt(0) - 48;
				month = (text.charAt(1) - 48) * 10 + (text.charAt(2) - 48);
			}
			else {
				month = text.charAt(0) - 48;
				day = (text.charAt(1) - 48) * 10 + (text.charAt(2) - 48);
			}
			offset = 3;
		}
		else {
			//311299 or 31121999
			if (!dayFirst) {
				day = (text.charAt(0) - 48) * 10 + (text.charAt(1) - 48);
				month = (text.charAt(2) - 48) * 10 + (text.charAt(3) - 48);
			}
			else {
				month = (text.charAt(0) - 48) * 10 + (text.charAt(1) - 48);
				day = (text.charAt(2) - 48) * 10 + (text.charAt(3) - 48);
			}
			offset = 4;
		}

		//the remaining digits are the year
		if (offset > -1) {
			// The remaining digits are used as the year value just as they stand, so "311299" sets
			// year 99.
			year = Integer.parseInt(text.substring(offset));

			// A lenient Calendar rolls values out of range over into the next month or year
			// instead of rejecting them.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.MONTH, month - 1);
			calendar.set(Calendar.YEAR, year);
			date = calendar.getTime();
			// The text is rewritten in locale format, and date stays set for stepDate.
			this.text.setText(mcUtilLocale.getDayDate2Locale(date));

			parsed = true;
		}
		return parsed;
	}//end parseDate

	/**
	 * Interprets short digit input such as 5 or 105 as a time of day (05:00, 01:05)
	 */
	private boolean parseTime(String text) {
		boolean parsed = false;
		int offset, hour, minute;

		int l = text.length();
		if ((l <= 0) || (l >= 5)) return parsed;

		boolean digits = true;
		for (int i = 0; (i < l) && digits; i++) {
			if ((text.charAt(i) < '0') || (text.charAt(i) > '9')) digits = false;
		}
		if (!digits) return parsed;

		hour = offset = -1;
		minute = 0;

		//one or three digits: the first digit is the hour
		if ((l == 1) || (l == 3)) {
			offset = 1;
			hour = text.charAt(0) - 48;
		}
		else {
			//12 or 1230
			offset = 2;
			hour = (text.charAt(0) - 48) * 10 + (text.charAt(1) - 48);
		}
		// For 3 or 4 digits the first minute digit must be between 0 and 6, and the minute must be
		// under 60; "105" gives 01:05 and "1230" gives 12:30.
		if ((offset > -1) && (hour < 24) && ((l < 3) || ((text.charAt(offset) >= '0') && (text.charAt(offset) <= '6')))) {
			if (offset + 1 < l) minute = (text.charAt(offset) - 48) * 10 + (text.charAt(offset + 1) - 48);
			if (minute < 60) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);
				date = calendar.getTime();
				this.text.setText(mcUtilLocale.getTimeDate2Locale(date));
				parsed = true;
			}
		}
		return parsed;
	}//end parseTime

	boolean commit(int action) {
		boolean noException = true;

		try {
			// Empty text skips parsing, and each step method returns at once for a commit with
			// empty text.
			newValue = text.getText().trim();
			if (newValue.length() > 0) {
				switch (type) {
				case 5:
				case 15:
					newValue = mcUtilLocale.getLocale2Number(newValue, decimals);
					if (newValue.length() == 0) throw new Exception(); //incorrect number
					break;

				case 91:
					//accepts short digit input like 01012004 or 0101
					if (!parseDate(newValue)) date = mcUtilLocale.getDayLocale2Date(newValue);
					if (date == null) throw new Exception();
					break;

				case 92:
					//accepts short digit input like 104 for 01:04
					if (!parseTime(newValue)) date = mcUtilLocale.getTimeLocale2Date(newValue);
					if (date == null) throw new Exception();
					break;

				default:
					newValue = mcUtilLocale.getLocale2Number(newValue, decimals);
					if (newValue.length() == 0) throw new Exception(); //incorrect number
					break;
				}

			}
		} catch (Exception e) {
			noException = false;
			// On failure the text is cleared and the message shows a sample value in the format
			// this type expects.
			if (!text.isDisposed()) {
				text.setText("");

				StringBuffer sb = new StringBuffer(ConfigBundle.getGuiConfig().getString("MsgFormatError"));
				sb.append(" ");
				switch (type) {
				case 5:
				case 15:
					sb.append(mcUtilLocale.getNumber2Locale("2005", decimals));
					break;

				case 91:
					sb.append(mcUtilLocale.getDayTransfer2Locale("19991216"));
					break;

				case 92:
					sb.append(mcUtilLocale.getTimeTransfer2Locale("103000"));
					break;

				default:
					sb.append(mcUtilLocale.getNumber2Locale("2005.25", decimals));
					break;
				}

				MainFrame.getInstance().showMessage(sb.toString(), 2);
			}
		}

		// Reached only after a successful parse; the same step methods round on a commit and move
		// by a step for the arrows.
		if (noException) {
			//round the value or apply the requested step
			switch (type) {
			case 91:
				stepDate(action);
				break;

			case 92:
				stepTime(action);
				break;

			default:
				stepNumber(action);
				break;
			}

		}

		// Also reached after a failed parse, so a cleared field notifies the owner whenever
		// newValue differs from lastText.
		if (!lastText.equals(newValue)) {
			lastText = newValue;

			//notify the owner of the item that the value changed
			FormItem item = (FormItem)text.getData("ITEM");
			if (item != null) item.owner.handle((LabeledControl)item);
		}

		return noException;
	}//end commit

	//Specific editing methods- - - - - - - - - - - - - - - - - - - - - - - - - -

	/**
	 * Steps a day date (type 91)
	 */
	void stepDate(int action) {
		if (newValue.length() == 0) {
			// With empty text an arrow starts from the current process date and shows it without
			// stepping.
			if (action == ACTION_COMMIT) return;

			//get process date
			date = mcUtilLocale.getDayTransfer2Date(cdcUtil.getInstance().getCurrDate());
			action = ACTION_COMMIT;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Setting the hour to noon keeps the date on the same day when a whole number of days in
		// milliseconds is added across a daylight-saving change.
		calendar.set(Calendar.HOUR_OF_DAY, 12);  //noon

		long target = 0;
		switch (action) {
		case ACTION_UP:
			// Steps below 30 move by days; steps of 30 or more move by one calendar month.
			if (step < 30) target = calendar.getTime().getTime() + (step * ProtocolConstants.MillisPerDay);
			else {
				calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
				target = calendar.getTime().getTime();
			}
			break;
		case ACTION_COMMIT:
			target = calendar.getTime().getTime();
			break;
		case ACTION_DOWN:
			if (step < 30) target = calendar.getTime().getTime() - (step * ProtocolConstants.MillisPerDay);
			else {
				calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
				target = calendar.getTime().getTime();
			}
			break;
		}

		newValue = mcUtilLocale.getDayDate2Locale(new Date(target));
		text.setText(newValue);
		text.setSelection(newValue.length());
	}

	/**
	 * Steps a time of day (type 92)
	 */
	void stepTime(int action) {
		if (newValue.length() == 0) {
			if (action == ACTION_COMMIT) return;

			//get process time
			date = mcUtilLocale.getTimeTransfer2Date(cdcUtil.getInstance().getCurrTime());
			action = ACTION_COMMIT;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		// The minute is first cut down to the step grid; with step 5, 10:07 gives r 2 and min 5.
		int r = min % step;
		if (r != 0) min = min / step * step;

		// From 10:07, up gives 10:10 and down stays at 10:05, because the cut already moved it
		// down; a commit rounds 10:08 (r 3) up to 10:10.
		switch (action) {
		case ACTION_UP:
			min += step;
			break;
		case ACTION_COMMIT:
			if (r != 0) {
				if ((rule == 1) || ((min > 0) && (r >= (step + step % 2) / 2))) min += step;
				else if ((rule == -1) || ((min < 0) && (-r >= (step + step % 2) / 2))) min -= step;
			}
			break;
		case ACTION_DOWN:
			if (r == 0) min -= step;
			break;
		}

		// Wraps across the hour and midnight, so 23:55 up becomes 00:00 and 00:00 down becomes
		// 23:55.
		if (min > 59) {
			hour++;
			if (hour > 23) hour = 0;
			if (min == 60) min = 0;
			else min = step;
		}
		else if (min < 0) {
			hour--;
			if (hour < 0) hour = 23;
			min = 60 - step;
		}

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		newValue = mcUtilLocale.getTimeDate2Locale(calendar.getTime());
		text.setText(newValue);
		text.setSelection(newValue.length());
	}//end stepTime

	/**
	 * Steps numeric values (every type but 91 and 92)
	 */
	void stepNumber(int action)
	{
		int length = newValue.length();
		if (length == 0) {
			// With empty text an arrow press shows 0 instead of moving by a step.
			if (action == ACTION_COMMIT) return;
			newValue = "0";
			length = newValue.length();
			action = ACTION_COMMIT;
		}

		long i;
		try {
			i = Long.parseLong(padDecimals(newValue));
		} catch (NumberFormatException e) {
			// Unparsable text falls back to 0 when 0 lies within the bounds, and otherwise to the
			// nearer bound.
			if ((minValue <= 0) && (maxValue >= 0)) i = 0;
			else if (minValue > 0) i = minValue;
			else if (maxValue < 0) i = maxValue;
			else i = 0;
		}

		// Java division truncates toward zero; with step 5, 7 becomes 5 and -7 becomes -5, so up
		// skips its step for a cut negative value and down skips it for a cut positive one.
		long r = i % step;
		if (r != 0) i = i / step * step;

		boolean negativeNewValue = (i < 0);

		switch (action) {
		case ACTION_UP:
			if ((r == 0) || !negativeNewValue) i += step;
			break;
		case ACTION_COMMIT:
			// Type 8 with "1.234" becomes 1234, is cut to 1230 with r 4, and since 4 >= 3 it
			// rounds to 1235, shown as 1.235.
			if (r != 0) {
				if ((rule == 1) || ((i > 0) && (r >= (step + step % 2) / 2))) i += step;
				else if ((rule == -1) || ((i < 0) && (-r >= (step + step % 2) / 2))) i -= step;
			}
			break;
		case ACTION_DOWN:
			if ((r == 0) || negativeNewValue) i -= step;
			break;
		}

		if (i > maxValue) i = maxValue;
		else if (i < minValue) i = minValue;

		negativeNewValue = (i < 0);
		StringBuffer buffer = new StringBuffer(length);
		buffer.append(Math.abs(i));

		//pad left with zeros so that at least one integer digit remains
		int digits = buffer.length();
		// With 3 decimals, 5 is padded to "0005" and then gets a point, giving 0.005.
		for (int pad = decimals - digits; pad >= 0; pad--) { buffer.insert(0, '0'); digits++; }
		if (decimals == digits) { buffer.insert(0, '0'); digits++; }
		if (decimals > 0) buffer.insert(digits - decimals, '.');

		//negativeNewValue
		if (negativeNewValue) buffer.insert(0, '-');

		newValue = mcUtilLocale.getNumber2Locale(buffer.toString(), decimals);
		text.setText(newValue);
		text.setSelection(newValue.length());
	}//end stepNumber

	/**
	 * Generically pads up the decimals of a number and drops the decimal point
	 */
	String padDecimals(String text) {
		// With 2 decimals, "1.5" gives "150", "12" gives "1200" and "-1.5" gives "-150", so the
		// result is the value in units of the last decimal.
		int l = text.length();
		int dot = text.indexOf('.');
		StringBuffer padded = new StringBuffer(l);

		if (dot > 0) padded.append(text.substring(0, dot)); //integer

		if (dot == -1) padded.append(text); //handle 0, -1231, 1, 10, etc.
		//else handle 0.1, -1231.21231, 1.3, etc.

		int l1 = decimals;
		if (dot > -1) {
			padded.append(text.substring(dot + 1)); //decimals
			l1 -= (l - 1 - dot);
		}

		for (int i = l1 - 1; i >= 0; i--) {
			padded.append('0');
		}

		return padded.toString();
	}

	//Width-height specific- - - - - - - - - - - - - - - - - - - - - - - - - - - -

	public void setButtonWidth(int width) {
		// Both arrow buttons get the same width hint.
		upButtonData.widthHint = downButtonData.widthHint = width;
		buttonWidth = width;
		layout();
	}

	public void setTextWidth(int width) {
		textData.widthHint = width;
		fixedWidth = width;
		layout();
	}

	public void setHeight(int height) {
		this.height = height;

		final GridData data1 = upButtonData;
		final GridData data2 = downButtonData;
		// A given height includes the composite border on top and bottom, so the hint is reduced
		// by twice borderWidth.
		if (height == -1) data2.heightHint = data1.heightHint = textData.heightHint = height;
		else {
			height = height - borderWidth - borderWidth;
			data2.heightHint = data1.heightHint = textData.heightHint = height;
		}
		layout();
	}

	public void setEditable(boolean e) {
		if (e != editable) {
			editable = e;
			text.setEditable(e);

			// Once the buttons are gone, the text is widened by the space of both buttons and
			// borders so the field keeps its width, and it keeps at least the buttons' height.
			if (e == false) {
				upButton.dispose();
				downButton.dispose();
				if (fixedWidth != -1) textData.widthHint = fixedWidth + 2 * buttonWidth + 2 * borderWidth;
				else textData.widthHint = text.computeSize(-1, -1, false).x + 2 * buttonWidth + 2 * borderWidth;
				//keep at least the height the buttons had
				if (this.height == -1) {
					int h = buttonHeight - 2 * borderWidth;
					if (h > text.computeSize(-1, -1, false).y) textData.heightHint = h;
				}
			}
			else {
				// The down button is moved in front of the text and the up button is added after
				// it, giving the order down, text, up.
				downButton = new Button(this, SWT.ARROW | SWT.DOWN);
				downButton.setData(DATA_KEY, this);
				downButton.setLayoutData(downButtonData);
				downButton.moveAbove(text);
				downButton.addListener(SWT.Selection, listener);

				upButton = new Button(this, SWT.ARROW | SWT.UP);
				upButton.setData(DATA_KEY, this);
				upButton.setLayoutData(upButtonData);
				upButton.addListener(SWT.Selection, listener);

				buttonWidth = upButton.computeSize(-1, -1, false).x;
				buttonHeight = upButton.computeSize(-1, -1, false).y;

				//reset initial text width/height
				if (fixedWidth != -1) textData.widthHint = fixedWidth;
				else textData.widthHint = -1;
				if (this.height == -1) textData.heightHint = -1;
			}
			layout();
		}
	}//end setEditable

	public boolean isEditable() {
		return editable;
	}

	//Data specific- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	public void setText(String value) {
		switch (type) {
		case 92:
			// Setting lastText as well means an unchanged text does not commit on the next
			// focus-out.
			lastText = newValue = mcUtilLocale.getTimeTransfer2Locale(value);
			break;

		case 91:
			lastText = newValue = mcUtilLocale.getDayTransfer2Locale(value);
			break;

		default:
			lastText = newValue = mcUtilLocale.getNumber2Locale(value, decimals);
			break;
		}

		text.setText(lastText);
		text.setSelection(lastText.length());
	}//end setText

	/**
	 * Commits the current input and returns it in transfer format
	 */
	public String getText() {
		String value = "";

		// The input is committed first, so rounding and format checks apply before it is converted
		// back to transfer format.
		commit(ACTION_COMMIT);
		switch (type) {
		case 92:
			value = mcUtilLocale.getTimeLocale2Transfer(text.getText());
			break;

		case 91:
			value = mcUtilLocale.getDayLocale2Transfer(text.getText());
			break;

		default:
			value = mcUtilLocale.getLocale2Number(text.getText(), decimals);
			break;
		}

		return value;
	}//end getText

	//Inherited Control methods - - - - - - - - - - - - - - - - - - - - - - - - -

	public void setSize(int width, int height) {
		// The size is routed through the layout hints so the next layout keeps it.
		setTextWidth(width);
		setHeight(height);
		super.setSize(width, height);
	}

	public void setSize(Point size) {
		setSize(size.x, size.y);
	}

	public void setForeground(Color color) {
		text.setForeground(color);
	}

	public void setBackground(Color color) {
		text.setBackground(color);
		super.setBackground(color);
	}

	public void setFont(Font font) {
		// The layout is redone even when the font is unchanged.
		if (font != text.getFont()) text.setFont(font);
		layout();
	}

	//friendly methods- - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	static void forwardFocus(ValueField field, Event e) {
		// Package-level entry points that give the shared listener access to the private handlers.
		field.focusText(e);
	}

	static void forwardFocusOut(ValueField field, Event e) {
		field.onFocusOut(e);
	}

	static void forwardClick(ValueField field, Event e) {
		field.onButtonClick(e);
	}

	static void forwardKey(ValueField field, Event e) {
		field.onKey(e);
	}

}//end ValueField
