package ch.soltarex.gui;

import ch.soltarex.util.mcUtilLocale;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

/**
 * User interface to enter or display calendar date
 */
public class CalendarPanel extends RecordPanel implements CommandHandler {

	// instance state
	protected Calendar calendar = Calendar.getInstance();
	protected Label weekdayLabels [] = new Label [7];
	/**
	 * 42 buttons give six rows of seven days, enough for any month: at most 7 leading days plus 31
	 * is 38.
	 */
	protected Button dayButtons [] = new Button [42];
	protected Button selectedButton;
	protected Combo monthCombo;
	protected Combo yearCombo;

	// class state
	private static int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
	private static DateFormatSymbols dateSymbols = new DateFormatSymbols();
	/**
	 * Declared after firstDayOfWeek and dateSymbols because static fields initialize in order and
	 * the constructor reads both; placed earlier it would see 0 and null.
	 */
	private static CalendarPanel instance = new CalendarPanel();

	static {
		instance.disposed = true;
	}
	private Dialog2 dialog;

	/**
	 * Get the only instance of calendar panel
	 */
	public static CalendarPanel getInstance() {
		return instance;
	}

	private CalendarPanel() {
		// One record row of seven columns; the month and year combos below span 4 and 3 of them.
		super(null, null, 1, 7);
		setMaxWidth(240);
		dialog = Dialog2.getDefault();
		commandNames = Dialog2.okCancelDeleteCommands;
		contentLayout.makeColumnsEqualWidth = true; // 7 columns
		GridKeyNavigator navigator = new GridKeyNavigator(this);

		// create month field
		monthCombo = new Combo(content,SWT.BORDER|SWT.READ_ONLY);
		String months[] = dateSymbols.getMonths();
		monthCombo.setItems(months);
		// getMonths returns 13 entries and the last is empty for the Gregorian calendar; removing
		// it keeps combo index equal to Calendar.MONTH.
		monthCombo.remove(12); // we don't need empty month in calendar
		GridData data = new GridData();
		data.horizontalSpan = 4; // 4 columns
		monthCombo.setLayoutData(data);
		monthCombo.addListener(SWT.Selection, navigator);
		monthCombo.setFont(Colors.editFont);
		
		// create year field
		yearCombo = new Combo(content,SWT.BORDER|SWT.READ_ONLY);
		data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		data.horizontalSpan = 3; // 3 columns
		yearCombo.setLayoutData(data);
		yearCombo.addListener(SWT.Selection, navigator);
		yearCombo.setFont(Colors.editFont);
		
		// create labels to contain week days
		String weekdays[] = dateSymbols.getShortWeekdays();

		for (int i=0;i<7;i++) {
			weekdayLabels[i] = new Label(content,SWT.NONE);
			weekdayLabels[i].setAlignment(SWT.CENTER);
			data = new GridData(GridData.FILL_HORIZONTAL);
			weekdayLabels[i].setLayoutData(data);
			// getShortWeekdays is indexed 1..7 from Sunday with slot 0 unused, so columns rotate
			// by the locale's first day: Monday first (2), column 6 gives 8, wrapped to 1, Sunday.
			int myday = i + firstDayOfWeek;
			if (myday > 7) myday = myday - 7;
			String day = weekdays[myday];
			weekdayLabels[i].setText(day);
			weekdayLabels[i].setBackground(Colors.bodyBackColor);
			weekdayLabels[i].setFont(Colors.label1Font);
		}

		// create buttons to represent calendar day
		for (int i=0;i<42;i++) {
			dayButtons[i] = new Button(content,SWT.BORDER|SWT.TOGGLE);
			data = new GridData(GridData.FILL_HORIZONTAL|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.VERTICAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_BEGINNING);
			data.horizontalIndent = 1;
			dayButtons[i].setLayoutData(data);
			dayButtons[i].setText("");
			dayButtons[i].setFont(Colors.editFont);
			dayButtons[i].addListener(SWT.Selection, navigator); // handle selections
			dayButtons[i].addListener(SWT.Traverse, navigator); // handle keyboard traversal
		}
	}

	/**
	 * Open a date dialog for a value
	 */
	public void openWithValue(String title, String value) {
		this.title = title;
		// value must not be null; only its first 8 characters become the result kept on cancel,
		// and an empty value opens on today.
		if (value.length() > 8) {
			result = value.substring(0,8);
		} else {
			result = value;
		}
		// initialize calendar with current date or given value
		calendar.setTime(value.length() > 0 ? mcUtilLocale.getDayTransfer2Date(value) : mcUtilLocale.getCurrentDate());
		// initialize month field
		int month = calendar.get(Calendar.MONTH);
		monthCombo.select(month);
		// A non-null placeholder so fillCalendar may mark the day of the loaded date as selected.
		selectedButton = dayButtons[0];
		int year = calendar.get(Calendar.YEAR);
		fillCalendar(year,month);
		// open calendar panel
		dialog.open(this);
	}

	/**
	 * Handle commands from either dialog
	 */
	public int handleCommand(String commandName) {
		command = commandName;
		// OK returns a date only while a day button is toggled on; otherwise the result set by
		// openWithValue stands, as it does for cancel.
		if (commandName.equals("CmdOkx") && selectedButton != null && selectedButton.getSelection()) {
			// return selected date
			result = mcUtilLocale.getDayDate2Transfer(calendar.getTime());
		} else if (commandName.equals("CmdDel")) {
			// clear the date
			result = "";
		}
		dialog.close();
		// the next time calendar is opened, we want nothing selected
		if (selectedButton != null) {
			selectedButton.setSelection(false);
			selectedButton.redraw();
		}
		return 0;
	}

	// private implementation
	
	/**
	 * Fill calender with values of current month and show previous month and next month days in another color.
	 */
	private void fillCalendar(int year, int month) {
		// create calendar for supplied date
		Calendar first = Calendar.getInstance();
		first.set(year,month,1);
		// determine last day of month
		Calendar last = (Calendar)first.clone();
		// Last day of the month is the first of the next month minus one day.
		last.add(Calendar.MONTH,1);
		last.set(Calendar.DATE,1);
		last.add(Calendar.DATE,-1);
		// determine number of days in previous month to display
		int weekday = first.get(Calendar.DAY_OF_WEEK);
		// Days from the locale's first weekday to the 1st. A month starting on that weekday gets a
		// full leading week, so previousDays is 1..7. Monday first (2), 1st on Wednesday (4): 2
		// leading days.
		if (weekday < firstDayOfWeek) weekday = weekday + 7;
		int previousDays = Math.abs(weekday-firstDayOfWeek);
		if (previousDays == 0) previousDays = 7;
		// determine number of days in month
		int daysInMonth = last.get(Calendar.DATE);
		// determine number of days in next month to display
		int nextDays = 42-daysInMonth-previousDays;
		// determine year of displayed month to fill year combo
		int thisYear = first.get(Calendar.YEAR);
		// fill year combo with 7 years (displayed year +/-3 years)
		yearCombo.removeAll();
		for (int i=0;i<7;i++) {
			yearCombo.add(Integer.toString(thisYear-3+i));
		}
		// Index 3 is the displayed year itself, centred among the seven.
		yearCombo.select(3);
		// get last day of previous month
		first.add(Calendar.DATE,-1);
		// Day number of the previous month's last day, e.g. 30, used to number the leading cells.
		int prevMonthLastDay = first.get(Calendar.DAY_OF_MONTH);

		// get calendar date
		int gridDay = calendar.get(Calendar.DATE);
		int gridMonth = calendar.get(Calendar.MONTH);
		int gridYear = calendar.get(Calendar.YEAR);
		
		for (int i=0;i<42;i++) {
			// i starts with 0
			int gridDate;
			if (i < previousDays) {
				// days in previous month 
				dayButtons[i].setForeground(content.getDisplay().getSystemColor(SWT.COLOR_WHITE));
				// With 30 and 2 leading cells this gives 29 and 30.
				gridDate = prevMonthLastDay-previousDays+i+1;
				dayButtons[i].setText(Integer.toString(gridDate));
				// Month offset relative to the month combo, read back by onDayClicked: -1
				// previous, 0 shown, 1 next.
				dayButtons[i].setData("-1");
			} else if (i < daysInMonth + previousDays ) {
				//actual month
				dayButtons[i].setForeground(content.getDisplay().getSystemColor(SWT.COLOR_BLACK));
				gridDate = i-previousDays + 1;
				dayButtons[i].setText(Integer.toString(gridDate));
				dayButtons[i].setData("0");
			} else {
				// days in next month 
				dayButtons[i].setForeground(content.getDisplay().getSystemColor(SWT.COLOR_WHITE));
				gridDate = i-previousDays-daysInMonth+1;
				dayButtons[i].setText(Integer.toString(gridDate));
				dayButtons[i].setData("1");
			}
			if (gridDate == gridDay && selectedButton != null) {
				// selected button is in shown month
				// must check month and year too
				// if month/year of selected button
				// do not correspond to the shown month/year
				// the button should not be selected
				int selYear = Integer.parseInt(yearCombo.getItem(yearCombo.getSelectionIndex()));
				int selMonth = monthCombo.getSelectionIndex();
				// Turn the cell's offset into its real month and year, wrapping across the year
				// boundary.
				if (i < previousDays) {
					selMonth--;
					if (selMonth == -1) {
						selMonth = 11;
						selYear--;
					}
				} else if (i >= (daysInMonth + previousDays)) {
					selMonth++;
					if (selMonth == 12) {
						selMonth = 0;
						selYear++;
					}
				}
				if (selMonth == gridMonth && selYear == gridYear) {
					// all matches
					dayButtons[i].setSelection(true);
					selectedButton = dayButtons[i];
					selectedButton.redraw();
					selectedButton.setFocus();
				}
			}
		}
	}

	// event handlers

	/**
	 * Respond to year change and rebuild calendar
	 */
	private void onYearChanged(Event event) {
		// Month changes arrive here too; the calendar is rebuilt and the chosen year becomes the
		// centre of the year list.
		int year = Integer.parseInt(yearCombo.getItem(yearCombo.getSelectionIndex()));
		int month = monthCombo.getSelectionIndex();
		if (selectedButton != null) {
			// fillCalendar reselects a cell only while selectedButton is non-null, so after a
			// deselect nothing is marked.
			selectedButton.setSelection(false);
			selectedButton.redraw();
		}
		fillCalendar(year,month);
	}

	/**
	 * Respond to days in calendar and set the users selected date
	 */
	private void onDayClicked(Event event) {
		Button button = (Button)event.widget;
		if (event.widget != selectedButton) {
			// the new button was clicked
			// if previous selected button is set
			// it must be deselected
			if (selectedButton != null) {
				selectedButton.setSelection(false);
				selectedButton.redraw();
			}
			selectedButton = (Button)event.widget;
			// in any case force calendar to redraw
			// so remaining selection is set to no selection
			selectedButton.redraw();
		}
		if (button.getSelection()) {
			int day = Integer.parseInt(button.getText());
			int year = Integer.parseInt(yearCombo.getItem(yearCombo.getSelectionIndex()));
			// Data holds the cell's month offset, so a leading cell shown for January gives -1 and
			// wraps to December of the previous year.
			int month = Integer.parseInt((String)button.getData()) + monthCombo.getSelectionIndex();
			if (month == -1) {
				year = year - 1;
				month = 11;
			} else if (month == 12) {
				year = year + 1;
				month = 0;
			}
			calendar.set(year,month,day);
		} else {
			// if the button is deselected
			// the selection in calendar must be
			// set to null
			// so dialog returns to previous value
			selectedButton = null;
		}
	}

	/**
	 * Dispatch a day click to the calendar panel
	 */
	static void dispatchDayClick(CalendarPanel calendar, Event event) {
		// Static entry points let the key navigator in this package reach the private handlers.
		calendar.onDayClicked(event);
	}

	/**
	 * Dispatch a month or year change to the calendar panel
	 */
	static void dispatchYearChange(CalendarPanel calendar, Event event) {
		calendar.onYearChanged(event);
	}
}
