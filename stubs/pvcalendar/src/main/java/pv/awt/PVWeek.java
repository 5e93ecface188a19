/*
 * Stand-in for pv.awt.PVWeek of the third-party pv AWT calendar library, which no registry serves:
 * an AWT week view of PVDay columns (weeks x days per week from the start date), all sharing one
 * list of appointments, under a date selector that moves the start by a week, beside a column of
 * row times. Day 0 is also the template whose look fix() copies to the other days. Only the
 * members ch.soltarex.gui.CalendarPanel2 uses.
 */
package pv.awt;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import pv.util.Appointment;

public class PVWeek extends Panel
{
	/** the days shown, PVDay, week by week */
	public Vector				m_days = new Vector ();

	private Vector				appointments = new Vector ();
	private Date				date;
	private int					numberOfWeeks = 1;
	private int					numberOfDays = 7;
	private int					startTime;
	private int					endTime = 24 * 60;
	private int					delta = 30;
	private boolean				timeBarOnLeft = true;
	/** 0 none, 1 raised, 2 sunken */
	private int					shadow = 1;
	private int					shadowWidth = 2;
	private DateSelector		selector = new DateSelector ();
	private Panel				dayPanel = new Panel ();
	private Panel				timePanel = new Panel ();
	private ActionListener		actionListener;

	public PVWeek ()
	{
		super (new BorderLayout ());
		PVDay first = new PVDay ();
		date = first.getDate ();
		first.week = this;
		first.setAppointments (appointments);
		m_days.addElement (first);
		add (selector, BorderLayout.NORTH);
		add (dayPanel, BorderLayout.CENTER);
		fix ();
	}

	public Date getDate ()
	{
		return date;
	}

	/** the first day shown */
	public void setDate (Date day)
	{
		dayAt (0).setDate (day);
		date = dayAt (0).getDate ();
		fix ();
	}

	public void addActionListener (ActionListener listener)
	{
		actionListener = AWTEventMulticaster.add (actionListener, listener);
	}

	public DateSelector dateSelector ()
	{
		return selector;
	}

	public void setTimeScrollBarOnLeft (boolean left)
	{
		timeBarOnLeft = left;
		fix ();
	}

	/** @param type 0 none, 1 raised, 2 sunken frame */
	public void setShadow (int type)
	{
		shadow = type;
		repaint ();
	}

	public void setShadowWidth (int width)
	{
		shadowWidth = width;
		invalidate ();
	}

	public void setStartTime (int minutes)
	{
		startTime = minutes;
	}

	public void setEndTime (int minutes)
	{
		endTime = minutes;
	}

	public void setDelta (int minutes)
	{
		delta = minutes;
	}

	public int getDelta ()
	{
		return delta;
	}

	public void setNumberOfWeeks (int weeks)
	{
		numberOfWeeks = weeks;
	}

	public void setNumberOfDays (int days)
	{
		numberOfDays = days;
	}

	public PVDay dayAt (int index)
	{
		return (PVDay) m_days.elementAt (index);
	}

	/**
	 * @param color RGB of the appointment, -1 for the days' default colour
	 */
	public Appointment add (Date start, String text, int length, int color)
	{
		Appointment app = new Appointment (start, text, length, color == -1 ? null : new Color (color));

		appointments.addElement (app);
		repaintDays ();
		return app;
	}

	/**
	 * Applies weeks, days per week, start date, times and the look of day 0 to all days and lays
	 * them out.
	 */
	public void fix ()
	{
		int count = numberOfWeeks * numberOfDays;
		PVDay template = dayAt (0);
		Calendar cal = Calendar.getInstance ();

		while (m_days.size () < count)
		{
			PVDay day = new PVDay ();
			day.week = this;
			day.setAppointments (appointments);
			m_days.addElement (day);
		}
		m_days.setSize (count);
		dayPanel.removeAll ();
		dayPanel.setLayout (new GridLayout (numberOfWeeks, numberOfDays, 1, 1));
		timePanel.removeAll ();
		timePanel.setLayout (new GridLayout (numberOfWeeks, 1, 1, 1));
		for (int i = 0; i < count; i++)
		{
			PVDay day = dayAt (i);
			cal.setTime (date);
			cal.add (Calendar.DATE, i / numberOfDays * 7 + i % numberOfDays);
			template.copyTo (day);
			day.setDate (cal.getTime ());
			times (day);
			dayPanel.add (column (new Label (day.caption (), template.captionAlignment ()), day));
			if (i % numberOfDays == 0)
			{
				PVDay times = new PVDay ();
				template.copyTo (times);
				times.week = this;
				times.labelsOnly = true;
				times.setShowRowLabels (true);
				times (times);
				timePanel.add (column (new Label (""), times));
			}
		}
		remove (timePanel);
		add (timePanel, timeBarOnLeft ? BorderLayout.WEST : BorderLayout.EAST);
		validate ();
		repaint ();
		selector.repaint ();
	}

	public Insets getInsets ()
	{
		return shadow != 0 ? new Insets (shadowWidth, shadowWidth, shadowWidth, shadowWidth) : new Insets (0, 0, 0, 0);
	}

	public void paint (Graphics g)
	{
		g.setColor (getBackground ());
		for (int i = 0; shadow != 0 && i < shadowWidth; i++)
			g.draw3DRect (i, i, getWidth () - 1 - 2 * i, getHeight () - 1 - 2 * i, shadow == 1);
		super.paint (g);
	}

	/** scrolls all days and the time column together */
	void scrollDays (int rows, boolean repaintNow)
	{
		PVDay first = dayAt (0);
		Component[] cells = timePanel.getComponents ();

		for (int i = 0; i < m_days.size (); i++)
			dayAt (i).shift (rows, repaintNow);
		for (int i = 0; i < cells.length; i++)
			((PVDay) ((Panel) cells[i]).getComponent (1)).shift (rows, repaintNow);
		startTime = first.startMinutes ();
	}

	//- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	private void times (PVDay day)
	{
		day.setStartTime (startTime);
		day.setEndTime (endTime);
		day.setDelta (delta);
		day.fix ();
	}

	private Panel column (Label header, PVDay day)
	{
		Panel cell = new Panel (new BorderLayout ());

		cell.add (header, BorderLayout.NORTH);
		cell.add (day, BorderLayout.CENTER);
		return cell;
	}

	private void repaintDays ()
	{
		for (int i = 0; i < m_days.size (); i++)
			dayAt (i).repaint ();
	}

	private void moveWeeks (int weeks)
	{
		Calendar cal = Calendar.getInstance ();

		cal.setTime (date);
		cal.add (Calendar.DATE, 7 * weeks);
		setDate (cal.getTime ());
		if (actionListener != null)
			actionListener.actionPerformed (new ActionEvent (this, ActionEvent.ACTION_PERFORMED, "date"));
	}

	/**
	 * The bar above the days: the dates shown between a back and a forward button, each moving
	 * them by a week.
	 */
	public class DateSelector extends Canvas
	{
		private boolean		useLocale;
		/** width of the buttons, 0 = as wide as the bar is high */
		private int			buttonWidth;

		DateSelector ()
		{
			addMouseListener (new MouseAdapter ()
			{
				public void mouseReleased (MouseEvent e)
				{
					if (e.getX () < buttonWidth ())
						moveWeeks (-1);
					else if (e.getX () >= getWidth () - buttonWidth ())
						moveWeeks (1);
				}
			});
		}

		/** dates in the default locale's format instead of ISO */
		public void setUseLocale (boolean locale)
		{
			useLocale = locale;
			repaint ();
		}

		public void setButtonWidth (int width)
		{
			buttonWidth = width;
			repaint ();
		}

		public Dimension getPreferredSize ()
		{
			FontMetrics fm = getFontMetrics (dayAt (0).font ());

			return new Dimension (200, fm.getHeight () + 6);
		}

		public void paint (Graphics g)
		{
			DateFormat fmt = useLocale ? DateFormat.getDateInstance (DateFormat.MEDIUM) : new SimpleDateFormat ("yyyy-MM-dd");
			String text = fmt.format (date) + " - " + fmt.format (dayAt (m_days.size () - 1).getDate ());
			FontMetrics fm = g.getFontMetrics (dayAt (0).font ());
			int w = getWidth (), h = getHeight (), bw = buttonWidth ();

			g.setFont (dayAt (0).font ());
			g.setColor (getBackground ());
			g.fill3DRect (0, 0, bw, h, true);
			g.fill3DRect (w - bw, 0, bw, h, true);
			g.setColor (getForeground ());
			g.drawString ("<", (bw - fm.stringWidth ("<")) / 2, (h + fm.getAscent () - fm.getDescent ()) / 2);
			g.drawString (">", w - bw + (bw - fm.stringWidth (">")) / 2, (h + fm.getAscent () - fm.getDescent ()) / 2);
			g.drawString (text, (w - fm.stringWidth (text)) / 2, (h + fm.getAscent () - fm.getDescent ()) / 2);
		}

		private int buttonWidth ()
		{
			return buttonWidth > 0 ? buttonWidth : getHeight ();
		}
	}
}
