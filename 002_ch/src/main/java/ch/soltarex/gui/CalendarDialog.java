/*
 * Shows a day-planner picker for dates and times in an AWT frame laid over the SWT main shell,
 * kept as one shared instance. showDialogWithButtons rebuilds the command buttons, resets the
 * start time, interval and date, and places the frame. It then posts WindowShowTask to the SWT
 * display and spins the SWT event loop on a small modal focus shell, so the call does not return
 * while that shell is open and visible. Button presses go to onButton, which asks the caller's
 * DateRangeListener whether to close, and close runs WindowClearThread synchronously on the SWT
 * thread. Helper listener classes read and change the dialog through the static accessors, and the
 * appointment methods fill or query the day view between shows.
 */
package ch.soltarex.gui;

import ch.soltarex.ConfigKeys;
import ch.soltarex.ProtocolConstants;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.mcUtilLocale;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import pv.awt.PVButton;
import pv.awt.PVDay;
import pv.awt.PVTime;
import pv.util.Appointment;

public class CalendarDialog {
	/**
	 * Built when the class loads, so MainFrame.instance.shell must exist before this class is
	 * first used.
	 */
	private static CalendarDialog instance = new CalendarDialog();

	/**
	 * The hour of day at which the time field and the day view start, read from the
	 * "calendar-start" setting. The day view receives it converted to minutes.
	 */
	private int startHour;
	/**
	 * The date the day view is reset to on each show. It is taken from the day view at
	 * construction and replaced through setSelectedDate.
	 */
	private Date selectedDate;

	private Shell shell;
	/**
	 * Small application-modal SWT shell that blocks input to the main shell while the AWT frame is
	 * up. Its visibility also controls the event loop in showDialogWithButtons.
	 */
	private Shell focusShell;
	private java.awt.Frame frame;
	private java.awt.Panel topPanel;
	private java.awt.Choice deltaChoice;
	/**
	 * Index into deltaChoice, where 2 selects the "60" entry.
	 */
	private int deltaIndex = 2;
	private PVTime timeField;

	private PVDay dayView;
	private DateRangeListener callback;

	private java.awt.Panel buttonPanel;
	private java.awt.event.ActionListener buttonListener;

	public static CalendarDialog getInstance() {
		return instance;
	}

	private CalendarDialog() {
		this.shell = MainFrame.instance.shell;
		focusShell = new Shell(shell, SWT.APPLICATION_MODAL);
		startHour = ConfigBundle.getProjectConfig().getInt("calendar-start", ConfigKeys.CalendarStartValue);

		frame = new java.awt.Frame();
		frame.addWindowListener(new WindowCloseListener(this));
		frame.setLayout(new java.awt.BorderLayout());
		frame.setResizable(false);

		// set up panel
		TimeDeltaListener deltaListener = new TimeDeltaListener(this);
		DatePickerListener datePickerListener = new DatePickerListener(this);
		TimeFieldListener timeFieldListener = new TimeFieldListener(this);

		topPanel = new java.awt.Panel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		frame.add(topPanel, java.awt.BorderLayout.NORTH);
		// AWT needs its own Color, so the SWT theme colour is copied component by component. The
		// same is done for the day view and the button bar.
		topPanel.setBackground(new java.awt.Color(Colors.bodyBackColor.getRed(), Colors.bodyBackColor.getGreen(), Colors.bodyBackColor.getBlue()));

		java.awt.Label label = new java.awt.Label(ConfigBundle.getGuiConfig().getString("CalDelta"));
		topPanel.add(label);

		deltaChoice = new java.awt.Choice();
		java.awt.Dimension deltaSize = deltaChoice.getSize();
		// Only the width is overridden, and the height keeps the choice's current value.
		deltaSize.width = 65;
		deltaChoice.setSize(deltaSize);
		deltaChoice.addItem("10");
		deltaChoice.addItem("30");
		deltaChoice.addItem("60");
		deltaChoice.addItem("120");
		deltaChoice.select(deltaIndex);
		deltaChoice.addItemListener(deltaListener);
		topPanel.add(deltaChoice);
		topPanel.add(new java.awt.Label(ConfigBundle.getGuiConfig().getString("CalStart")));

		timeField = new PVTime();
		java.awt.Dimension timeFieldSize = timeField.getSize();
		timeFieldSize.width = 50;
		timeField.setSize(timeFieldSize);
		timeField.setShowSeconds(false);
		timeField.setDelta(3600);
		timeField.setLeadingZero(true);
		timeField.setTwelveHours(false);
		Calendar calendar = Calendar.getInstance();
		// The time field starts at startHour:00 on today's date, and showDialogWithButtons repeats
		// this on every show.
		calendar.set(Calendar.HOUR_OF_DAY, startHour);
		calendar.set(Calendar.MINUTE, 0);
		timeField.setTime(calendar.getTime());
		timeField.addTextListener(timeFieldListener);
		topPanel.add(timeField);

		dayView = new PVDay();
		frame.add(dayView, java.awt.BorderLayout.CENTER);
		selectedDate = dayView.getDate();
		dayView.addActionListener(datePickerListener);

		// dayView caption
		dayView.setTwelveHours(false);
		dayView.setEditable(false);
		dayView.setFocusRectangle(false);

		// dayView
		dayView.setStartTime(startHour * 60);
		dayView.setEndTime(1500);
		dayView.setDelta(60);
		dayView.setSpinBorder(9);
		dayView.setSpinDateHeight(12);
		dayView.setSpinTimeHeight(15);
		dayView.setRowLabelText3D(java.awt.Label.LEFT);
		dayView.setShowCaption(true);
		dayView.setCaptionText3D(java.awt.Label.LEFT);
		dayView.setCaptionBorder(9);

		dayView.setBackground(new java.awt.Color(Colors.bodyBackColor.getRed(), Colors.bodyBackColor.getGreen(), Colors.bodyBackColor
				.getBlue()));
		dayView.setSpinColor(new java.awt.Color(Colors.scrollBarBackColor.getRed(), Colors.scrollBarBackColor.getGreen(), Colors.scrollBarBackColor.getBlue()));
		dayView.setActionMask(8224);

		// set up buttonPanel
		buttonPanel = new java.awt.Panel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		frame.add(buttonPanel, java.awt.BorderLayout.SOUTH);
		buttonPanel.setBackground(new java.awt.Color(Colors.cmdBarBackColor.getRed(), Colors.cmdBarBackColor.getGreen(), Colors.cmdBarBackColor.getBlue()));
		// One listener serves all buttons. addButton sets each button's action command to its
		// image name, so the listener receives the command id.
		buttonListener = new CommandActionListener(this);

		focusShell.setSize(10, 10);
		// FocusFrontListener runs whenever the focus shell gains focus.
		focusShell.addFocusListener(new FocusFrontListener(this));
	}

	public void close() {
		// Closing is skipped when the frame is not showing, so a second call does nothing.
		if (frame.isShowing()) {
			shell.getDisplay().syncExec(new WindowClearThread(this));
		}
	}

	/**
	 * Loads imageName + ".gif" as the button's only image and sizes the button 2 px larger than
	 * the image in each direction. The name also serves as the action command.
	 */
	private void addButton(String imageName) {
		PVButton button = new PVButton("");

		button.setFileImageAt(ImageWidget.toResourcePath(imageName + ".gif"), 0);
		button.setCanGetFocus(false);
		button.setShadow(0);
		button.setActionCommand(imageName);
		button.addActionListener(buttonListener);
		button.setSize(button.getImageAt(0).getWidth(null) + 2, button.getImageAt(0).getHeight(
				null) + 2);

		buttonPanel.add(button);
	}

	/**
	 * Same as showDialogWithButtons, using Dialog2.okOnlyCommands as the button set.
	 */
	public void showDialog(DateRangeListener callback, String title) {
		showDialogWithButtons(callback, title, Dialog2.okOnlyCommands);
	}

	public void showDialogWithButtons(DateRangeListener callback, String title, String[] buttonChoices) {
		// The callback is replaced on every show. Buttons left from a previous show are removed so
		// only this call's choices appear, and an empty array gets a single "CmdOkx" button.
		this.callback = callback;
		// clear old buttons
		buttonPanel.removeAll();
		int i, n;
		n = buttonChoices.length;
		for (i = 0; i < n; i++) {
			addButton(buttonChoices[i]);
		}
		// if no buttons are given use the standard OK button
		if (n == 0) {
			addButton("CmdOkx");
		}

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, startHour);
		calendar.set(Calendar.MINUTE, 0);
		timeField.setTime(calendar.getTime());

		Point loc = shell.getLocation();
		Point size = shell.getSize();

		frame.setTitle(title);

		// With the shell off the origin or not compact, a 240 x 295 frame is centred on it: an 800 x
		// 600 shell at (100, 50) puts the frame at (380, 205). At x = 0 and when compact, the frame
		// covers the shell instead, 240 wide unless the shell is wider than 250.
		if (loc.x != 0 || !MainFrame.instance.isCompactDevice()) {
			int width = 240;

			int xpos = (size.x / 2 - width / 2);
			int ypos = (size.y / 2 - 145);
			frame.setLocation(loc.x + xpos, loc.y + ypos);
			frame.setSize(width, 295);
		} else if (MainFrame.instance.isCompactDevice() == true) {
			frame.setLocation(loc.x, loc.y);
			frame.setSize((size.x > 250) ? size.x : 240, size.y);
		}

		// The focus shell is packed and then centred on the main shell, independent of where the
		// frame was placed.
		focusShell.pack();
		Point senderSize = focusShell.getSize();

		// position the focus shell centered relative to the parent
		loc.x = loc.x + size.x / 2 - senderSize.x / 2;
		loc.y = loc.y + size.y / 2 - senderSize.y / 2;
		focusShell.setLocation(loc);

		deltaIndex = 2; // 10min=0, 30min=1, 1h=2, 2h=3
		dayView.setStartTime(startHour * 60); // minutes
		dayView.setEndTime(1500); // minutes
		dayView.setDate(selectedDate);
		deltaChoice.select(deltaIndex);
		dayView.setDelta(60); // minutes
		dayView.m_focus = -1; // no time is selected

		// Showing the frame is posted asynchronously, so it runs from the event loop below after
		// the focus shell has opened.
		shell.getDisplay().asyncExec(new WindowShowTask(this));

		focusShell.open();

		Display display = focusShell.getDisplay();
		// Dispatches SWT events until the focus shell is disposed or hidden, keeping this call
		// blocked while the dialog is up.
		while (!focusShell.isDisposed() && focusShell.isVisible()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	public void addAppointment(String from_time, String to_time, String text, String color) {
		Date from = mcUtilLocale.getTimestampTransfer2Date(from_time);
		Date to = mcUtilLocale.getTimestampTransfer2Date(to_time);
		// The length is the time difference divided by MillisPerMinute and truncated to an int.
		int length = (int) ((to.getTime() - from.getTime()) / ProtocolConstants.MillisPerMinute);

		Appointment appointment = dayView.add(from, text, length);
		// A null or empty colour leaves the appointment with the day view's default colour.
		if (color != null && color.length() > 0) {
			appointment.m_color = Colors.parseAwtColor(color);
		}
	}


	/**
	 * Each row holds start, end, text and colour in columns 0 to 3. Existing appointments are
	 * removed first, and the view repaints once after all rows have been added.
	 */
	public void setAppointments(String[][] appointmentArray) {
		removeAll();
		int i, n;
		n = appointmentArray.length;
		for (i = 0; i < n; i++) {
			addAppointment(appointmentArray[i][0], appointmentArray[i][1], appointmentArray[i][2], appointmentArray[i][3]);
		}
		dayView.repaint();
	}

	public void removeAppointmentsOn(Date dayDate) {
		int i;
		Calendar appointmentCal = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(dayDate);
		// Walking from the last index down keeps the unvisited indices valid as entries are
		// deleted.
		for (i = dayView.getCount() - 1; i >= 0; i--) {
			appointmentCal.setTime(dayView.get(i).getDate());
			// Matches on calendar year, month and day only, so an appointment at any time on
			// dayDate counts.
			if (appointmentCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
					&& appointmentCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
					&& appointmentCal.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
				dayView.delete(i);
			}
		}
	}

	public void removeAll() {
		int i;
		for (i = dayView.getCount() - 1; i >= 0; i--) {
			dayView.delete(i);
		}
	}

	public String getSelectedDate() {
		return mcUtilLocale.getDayDate2Transfer(dayView.getDate());
	}

	public String getFocusedTime() {
		// An m_focus of -1 means no row is selected and yields "". Otherwise m_focus - 1 times the
		// interval gives minutes, so row 3 at a 60-minute interval gives 120. That value is
		// converted to milliseconds with MillisPerMinute and formatted as a transfer time.
		if (dayView.m_focus > -1) {
			int min = dayView.m_focus - 1;
			min *= dayView.getDelta();
			long time = min * ProtocolConstants.MillisPerMinute;
			return mcUtilLocale.getTimeDate2Transfer(new Date(time));
		} else {
			return "";
		}
	}

	public int getAppointmentCount() {
		// Counts the day view's appointment collection, and the index i in the getters below is an
		// index into dayView.get.
		return dayView.getAppointments().size();
	}

	public String getAppointmentStart(int i) {
		return mcUtilLocale.getTimeDate2Transfer(new Date(dayView.get(i).m_time));
	}

	public String getAppointmentEnd(int i) {
		Appointment app = dayView.get(i);
		// The end time is the start plus length minutes.
		return mcUtilLocale.getTimeDate2Transfer(new Date(app.m_time + ProtocolConstants.MillisPerMinute * app.m_length));
	}

	public Date getAppointmentDate(int i) {
		return dayView.get(i).getDate();
	}
	
	public int getAppointmentLength(int i) {
		return dayView.get(i).m_length;
	}

	public void setTitleAsync(String title) {
		// The title changes later on the SWT thread through TextInfoShowTask, and this method
		// returns without waiting.
		shell.getDisplay().asyncExec(new TextInfoShowTask(this, title));
	}

	public void setDate(String centerDate) {
		// Moves the day view to the date parsed from the transfer string. selectedDate is not
		// changed, so the next show resets the view to it.
		dayView.setDate(mcUtilLocale.getDayTransfer2Date(centerDate));
	}

	/**
	 * Passes the command to the callback and closes the dialog if the callback returns
	 * a non-zero result or if there is no callback.
	 */
	public int onButton(String actionName) {
		if (callback != null) {
			if (callback.handleCommand(actionName) != 0) {
				close();
			}
		} else {
			close();
		}
		return 0;
	}

	/**
	 * Static accessors giving the dialog's helper classes access to its private state.
	 */
	static java.awt.Frame getFrame(CalendarDialog obj) {
		return obj.frame;
	}
	static Shell getFocusShell(CalendarDialog obj) {
		return obj.focusShell;
	}
	static PVDay getDayView(CalendarDialog obj) {
		return obj.dayView;
	}
	static PVTime getTimeField(CalendarDialog obj) {
		return obj.timeField;
	}
	static java.awt.Choice getDeltaChoice(CalendarDialog obj) {
		return obj.deltaChoice;
	}
	static void setDeltaIndex(CalendarDialog obj, int index) {
		obj.deltaIndex = index;
	}
	static int getStartHour(CalendarDialog obj) {
		return obj.startHour;
	}
	static void setStartHour(CalendarDialog obj, int hour) {
		obj.startHour = hour;
	}
	static Date getSelectedDateOf(CalendarDialog obj) {
		return obj.selectedDate;
	}
	static void setSelectedDate(CalendarDialog obj, Date date) {
		obj.selectedDate = date;
	}
	static DateRangeListener getCallback(CalendarDialog obj) {
		return obj.callback;
	}
}
