/*
 * Starts the shared program and opens the day view from the display thread. It gives the view a
 * date and one appointment, then checks what the view reports and that its frame lies inside the
 * main shell. It also waits until the appointment's colour appears on screen, and a robot click on
 * OK must hide the view and clear its appointments. The week view is then built with one
 * appointment for today, opened in the default Dialog2, checked the same way, and closed and
 * disposed.
 */
package ch.soltarex.gui;

import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.soltarex.util.mcUtilLocale;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.Date;

import org.eclipse.swt.widgets.Composite;
import org.junit.Test;

/**
 * The AWT day view (CalendarDialog) and week view (CalendarPanel2, through SWT_AWT) open over
 * the main shell and show the dates and appointments they are given.
 */
public class CalendarTest {
	/**
	 * Created only after start(), so shows() can be used only from that point on.
	 */
	private Robot robot;

	/** true once the screen shows the colour inside the rectangle */
	private boolean shows(Rectangle area, Color color) {
		// Scans every pixel of the capture for an exact RGB match and stops at the first hit; a
		// blended shade of the colour does not count.
		BufferedImage image = robot.createScreenCapture(area);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if (image.getRGB(x, y) == color.getRGB()) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void dayAndWeekViewsShowGivenAppointments() throws Exception {
		MainFrame frame = RunningProgram.start();
		// AWT after SWT: the other way round both load GTK
		robot = new Robot();
		// The SWT bounds are read on the display thread and copied into an AWT rectangle, so
		// contains() can compare them with AWT frame bounds.
		Rectangle shell = ui(() -> {
			org.eclipse.swt.graphics.Rectangle r = frame.shell.getBounds();
			return new Rectangle(r.x, r.y, r.width, r.height);
		});

		// day view: date and appointment set by the caller once it is open (as its callback would)
		String day = "20270115";
		CalendarDialog dialog = ui(CalendarDialog::getInstance);
		java.awt.Frame awt = CalendarDialog.getFrame(dialog);
		// asyncExec rather than ui(): showDialog may hold the display thread while the view is
		// open, so the test waits for the frame to show instead.
		frame.display.asyncExec(() -> dialog.showDialog(null, "Day"));
		waitFor(awt::isShowing);
		ui(() -> {
			dialog.setDate(day);
			// One row holds a start and an end (the day plus a six-digit time), a title and an
			// R,G,B colour; the end 143000 and the colour 250,200,0 are what the checks below look
			// for.
			dialog.setAppointments(new String[][] { { day + "130000", day + "143000", "Visit", "250,200,0" } });
			return null;
		});
		assertEquals(day, dialog.getSelectedDate());
		assertEquals("143000", dialog.getAppointmentEnd(0));
		assertTrue(shell.contains(awt.getBounds()));
		waitFor(() -> shows(awt.getBounds(), new Color(250, 200, 0)));
		// its OK button closes it
		Point ok = ((java.awt.Container) awt.getComponent(2)).getComponent(0).getLocationOnScreen();
		robot.mouseMove(ok.x + 3, ok.y + 3);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor(() -> !awt.isShowing() && dialog.getAppointmentCount() == 0);

		// week view from today in the shared dialog frame
		String today = mcUtilLocale.getDayDate2Transfer(new Date());
		CalendarPanel2 week = ui(() -> new CalendarPanel2(null, null));
		ui(() -> {
			week.addAppointment(today + "090000", today + "103000", "Visit", "0,160,250");
			Dialog2.getDefault().open(week, false);
			return null;
		});
		// today is formatted by the same mcUtilLocale call as the appointment keys, so the
		// selected day must match it exactly.
		assertEquals(today, week.getSelectedDay());
		Composite weekFrame = ui(() -> Dialog2.getDefault().getFrame());
		Rectangle area = ui(() -> {
			org.eclipse.swt.graphics.Rectangle r = weekFrame.getBounds();
			return new Rectangle(r.x, r.y, r.width, r.height);
		});
		assertTrue(shell.contains(area));
		waitFor(() -> shows(area, new Color(0, 160, 250)));
		ui(() -> {
			Dialog2.getDefault().close();
			week.dispose();
			return null;
		});
	}
}
