/*
 * Embeds an AWT week-schedule view inside an SWT panel through an SWT_AWT frame, with a toolbar
 * above it offering choices for weeks, days and row interval plus a start-hour picker. The
 * constructor builds the parts in order: toolbar, time picker, week view, then the initial start
 * hour, selections and period. Appointments arrive as transfer-format timestamps and are removed
 * per calendar day or all at once. getSelectedDay and getFocusedTime report the view's date and
 * focused row back in transfer format. The listener objects are handed this panel and reach its
 * private fields only through the package-level static accessors at the end.
 */
package ch.soltarex.gui;

import ch.soltarex.ConfigKeys;
import ch.soltarex.ProtocolConstants;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.mcUtilLocale;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.GridData;

import pv.awt.PVDay;
import pv.awt.PVEdit;
import pv.awt.PVTime;
import pv.awt.PVWeek;
import pv.util.Appointment;

public class CalendarPanel2 extends BasePanel implements DateRangeListener {

	private Frame frame;
	private Panel toolbar;

	private PVTime timePicker;
	private int startHour;

	private PVWeek weekView;

	private Choice weeksChoice;
	/**
	 * Each index is the selected item of its choice and must agree with the matching count: index
	 * 0 of weeksChoice is "1" and of daysChoice is "5", matching numberOfWeeks 1 and numberOfDays
	 * 5, while deltaIndex 2 selects "60", the delta given to the view.
	 */
	private int weeksIndex;
	private Choice daysChoice;
	private int daysIndex;
	private Choice deltaChoice;
	private int deltaIndex = 2;

	private int numberOfWeeks = 1;
	private int numberOfDays = 5;

	/**
	 * startDate is read from the view in the constructor, and endDate is derived from it by
	 * computeEndDate.
	 */
	private Date startDate;
	private Date endDate;

	public CalendarPanel2(FieldDescriptor headerField, BasePanel parentPanel) {
		super(headerField, parentPanel, SWT.NONE, 1);

		content.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The "calendar-start" setting falls back to ConfigKeys.CalendarStartValue; this hour sets
		// both the picker's initial time and the view's first visible minute.
		startHour = MainFrame.instance.getIntSetting("calendar-start", ConfigKeys.CalendarStartValue);

		// create a container frame
		frame = SWT_AWT.new_Frame(content);

		// add a toolbar to the frame
		toolbar = new Panel(new FlowLayout(FlowLayout.LEFT));
		frame.add(toolbar, BorderLayout.NORTH);

		// style the toolbar
		toolbar.setBackground(new Color(Colors.bodyBackColor.getRed(), Colors.bodyBackColor
				.getGreen(), Colors.bodyBackColor.getBlue()));

		ChoiceChangeListener choiceChangeListener = new ChoiceChangeListener(this);

		toolbar.add(new Label(ConfigBundle.getGuiConfig().getString("CalWeeks")));
		weeksChoice = new Choice();
		toolbar.add(weeksChoice);
		weeksChoice.addItem("1");
		weeksChoice.addItem("2");
		weeksChoice.addItem("3");
		weeksChoice.addItem("4");
		weeksChoice.addItemListener(choiceChangeListener);

		toolbar.add(new Label(ConfigBundle.getGuiConfig().getString("CalDays")));
		daysChoice = new Choice();
		toolbar.add(daysChoice);
		daysChoice.addItem("5");
		daysChoice.addItem("7");
		daysChoice.addItemListener(choiceChangeListener);

		toolbar.add(new Label(ConfigBundle.getGuiConfig().getString("CalDelta")));
		deltaChoice = new Choice();
		toolbar.add(deltaChoice);
		deltaChoice.addItem("10");
		deltaChoice.addItem("30");
		deltaChoice.addItem("60");
		deltaChoice.addItem("120");
		deltaChoice.addItemListener(choiceChangeListener);

		toolbar.add(new Label(ConfigBundle.getGuiConfig().getString("CalStart")));
		timePicker = new PVTime();
		toolbar.add(timePicker);
		Dimension d = timePicker.getSize();
		d.width = 50;
		timePicker.setSize(d);

		timePicker.setShowSeconds(false);
		timePicker.setDelta(60 * 60);
		timePicker.setLeadingZero(true);
		timePicker.setTwelveHours(false);

		// The picker starts at startHour:00 on the current day, minutes cleared.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, startHour);
		cal.set(Calendar.MINUTE, 0);
		timePicker.setTime(cal.getTime());
		((PVEdit) timePicker).addTextListener(new TimeValueListener(this));

		// add the schedule display to the containerFrame
		weekView = new PVWeek();
		frame.add(weekView, BorderLayout.CENTER);

		// The period begins at the view's own date, and the end follows from the initial 1 week of
		// 5 days, 4 days later.
		startDate = weekView.getDate();
		endDate = computeEndDate(startDate);

		// connect the listener
		DateChangeListener dateChangeListener = new DateChangeListener(this);
		weekView.addActionListener(dateChangeListener);

		weekView.dateSelector().setUseLocale(true);
		weekView.dateSelector().setButtonWidth(0);
		weekView.setTimeScrollBarOnLeft(false);
		weekView.setShadow(0);
		weekView.setShadowWidth(0);

		// Start and end are minutes from midnight: with startHour 8 the view runs from 480 to
		// 1500, one hour into the next day.
		weekView.setStartTime(startHour * 60); // show minutes
		weekView.setEndTime((24 + 1) * 60); // show minutes
		weekView.setDelta(60);

		// customize template
		weekView.dayAt(0).setShowDOW(false);
		weekView.dayAt(0).setDarkPressedButton(false);
		weekView.dayAt(0).setRowLabelText3D(0);
		weekView.dayAt(0).setShowRowLabels(false);
		weekView.dayAt(0).setCaptionText3D(0);
		weekView.dayAt(0).setUseLocale(true);
		weekView.dayAt(0).setEditable(false);
		weekView.dayAt(0).scroll(7, false);
		weekView.dayAt(0).fix();

		weekView.fix();

		Calendar cal0 = Calendar.getInstance();
		cal0.set(Calendar.HOUR_OF_DAY, startHour);
		cal0.set(Calendar.MINUTE, 0);
		timePicker.setTime(cal0.getTime());
		weekView.setStartTime(startHour * 60); // show minutes
		weekView.setEndTime((24 + 1) * 60); // show minutes

		// The stored date, the selection indices and the week and day counts are applied only
		// after the template is fixed.
		weekView.setDate(startDate);
		weeksChoice.select(weeksIndex);
		daysChoice.select(daysIndex);
		deltaChoice.select(deltaIndex);

		weekView.setNumberOfWeeks(numberOfWeeks);
		weekView.setNumberOfDays(numberOfDays);

		weekView.setDelta(60);
		// After this last fix(), the first day's focus row is set to -1, so getFocusedTime returns
		// an empty string until a row is focused.
		weekView.fix();

		((PVDay) (weekView.m_days.elementAt(0))).m_focus = -1;
	}

	/**
	 * Compute last date for period.
	 * 
	 * @param startDate
	 * @return given date plus period.
	 */
	private Date computeEndDate(Date startDate) {
		// The end is the last shown day, not the day after: (weeks − 1) × 7 + days − 1 days are
		// added, so 1 week of 5 days gives 4 days and 2 weeks of 7 days gives 13.
		long delta = (((numberOfWeeks - 1) * 7) + numberOfDays - 1) * ProtocolConstants.MillisPerDay;
		return new Date(startDate.getTime() + delta);
	}

	/**
	 * Add an appointment of given duration and text on calendar view.
	 * 
	 * @param start
	 * @param end
	 * @param text
	 * @param color
	 */
	public void addAppointment(String start, String end, String text,
			String color) {

		// Both timestamps are parsed from transfer format, and the duration is their difference in
		// whole minutes, truncated: two times 90.5 minutes apart give 90.
		java.util.Date start2 = mcUtilLocale.getTimestampTransfer2Date(start);
		java.util.Date end2 = mcUtilLocale.getTimestampTransfer2Date(end);
		
		long duration = (end2.getTime() - start2.getTime()) / ProtocolConstants.MillisPerMinute;
		Appointment app = weekView.add(start2, text, (int) duration, -1);
		// A null or empty color string leaves the appointment's color as added; otherwise
		// Colors.parseAwtColor converts it.
		if (color != null && color.length() > 0) {
			app.m_color = Colors.parseAwtColor(color);
		}
	}

	/**
	 * Remove the appointments on the date.
	 * 
	 * @param date
	 */
	public void removeAppointmentsOn(Date date) {

		// Only year, month and day of month are compared in the default time zone, so an
		// appointment at any time on that date matches; calDay is reused for every appointment.
		Calendar calDay0 = Calendar.getInstance();
		Calendar calDay = Calendar.getInstance();
		calDay0.setTime(date);
		int i;

		for (Enumeration e = weekView.m_days.elements(); e.hasMoreElements();) {
			PVDay day = (PVDay) e.nextElement();
			// Indices run from the last appointment down, so deleting index i does not shift the
			// ones still to visit.
			for (i = day.getCount() - 1; i >= 0; i--) {

				calDay.setTime(day.get(i).getDate());

				if (calDay.get(Calendar.YEAR) == calDay0.get(Calendar.YEAR)
						&& calDay.get(Calendar.MONTH) == calDay0
								.get(Calendar.MONTH)
						&& calDay.get(Calendar.DATE) == calDay0
								.get(Calendar.DATE)) {
					day.delete(i);
				}
			}
		}
	}

	/**
	 * Every day of the view is emptied, but the days themselves stay.
	 */
	public void removeAll() {

		int i;

		for (Enumeration e = weekView.m_days.elements(); e.hasMoreElements();) {
			PVDay day = (PVDay) e.nextElement();
			// Deleting from the end keeps each remaining index valid.
			for (i = day.getCount() - 1; i >= 0; i--) {
				day.delete(i);
			}
		}
	}

	/**
	 * Return the selected day in transfer format.
	 * 
	 * @return selected date.
	 */
	public String getSelectedDay() {
		// The view's current date is formatted as a transfer day string.
		return (mcUtilLocale.getDayDate2Transfer(weekView.getDate()));
	}

	/**
	 * Return the time of the focused row in transfer format, or an empty
	 * string if no row has the focus.
	 * 
	 * @return selected time.
	 */
	public String getFocusedTime() {

		// Only the first day's focus row is read; rows lie getDelta() minutes apart, so row 3 with
		// delta 60 adds 180 minutes to the view's date before formatting as transfer time.
		int min, row = ((PVDay) weekView.m_days.elementAt(0)).m_focus;

		if (row > -1) {
			min = row * weekView.getDelta();
			Date d = weekView.getDate();
			return (mcUtilLocale.getTimeDate2Transfer(new Date(d.getTime()
					+ min * ProtocolConstants.MillisPerMinute)));
		} else {
			return ("");
		}
	}

	/**
	 * The range passed in is not stored, so startDate and endDate keep their constructor values.
	 */
	public void setDateRange(Date startDate, Date endDate,
			Date startRangeDate, Date endRangeDate) {
	}

	/**
	 * Static accessors giving the panel's helper classes access to its private state.
	 */
	static PVWeek getWeekView(CalendarPanel2 obj) {
		return obj.weekView;
	}
	static PVTime getTimePicker(CalendarPanel2 obj) {
		return obj.timePicker;
	}
	static int getStartHour(CalendarPanel2 obj) {
		return obj.startHour;
	}
	static void setStartHour(CalendarPanel2 obj, int hour) {
		obj.startHour = hour;
	}
	static Choice getWeeksChoice(CalendarPanel2 obj) {
		return obj.weeksChoice;
	}
	static Choice getDaysChoice(CalendarPanel2 obj) {
		return obj.daysChoice;
	}
	static Choice getDeltaChoice(CalendarPanel2 obj) {
		return obj.deltaChoice;
	}
	/**
	 * Only the index and count change here; the view and endDate are left as they are.
	 */
	static void setWeeks(CalendarPanel2 obj, int index, int weeks) {
		obj.weeksIndex = index;
		obj.numberOfWeeks = weeks;
	}
	static void setDays(CalendarPanel2 obj, int index, int days) {
		obj.daysIndex = index;
		obj.numberOfDays = days;
	}
	static void setDeltaIndex(CalendarPanel2 obj, int index) {
		obj.deltaIndex = index;
	}
	static Date getStartDate(CalendarPanel2 obj) {
		return obj.startDate;
	}
	static Date getEndDate(CalendarPanel2 obj) {
		return obj.endDate;
	}
	/**
	 * Lets helpers derive an end date from the panel's current week and day counts.
	 */
	static Date computeEndDateOf(CalendarPanel2 obj, Date startDate) {
		return obj.computeEndDate(startDate);
	}
}
