/*
 * Stand-in for pv.awt.PVDay of the third-party pv AWT calendar library, which no registry serves:
 * an AWT day view. It holds appointments (pv.util.Appointment) and shows those of its date in
 * rows of `delta` minutes from midnight to the end time, scrolled so that the start time is the top
 * row; an optional caption shows the date between two buttons that move it by a day. Only the
 * members ch.soltarex.gui.CalendarDialog and CalendarPanel2 use.
 * m_focus is the clicked row, counted from the caption row (when shown) and then from midnight.
 */
package pv.awt;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import pv.util.Appointment;

public class PVDay extends Canvas
{
	/** action mask bit: the date changed */
	public static final int		ACTION_DATE = 32;
	/** action mask bit: a row got the focus */
	public static final int		ACTION_FOCUS = 8192;

	private static final int	NONE = 0, DATE_BACK = 1, DATE_NEXT = 2, TIME_UP = 3, TIME_DOWN = 4;

	/** focused row (caption row first when shown, then the time rows from midnight), -1 = none */
	public int					m_focus = -1;

	private Date				date = midnight (new Date ());
	private Vector				appointments = new Vector ();
	private int					startTime;
	private int					endTime = 24 * 60;
	private int					delta = 30;
	/** first time row shown, startTime / delta after fix() */
	private int					top;
	private boolean				twelveHours;
	private boolean				editable = true;
	private boolean				focusRectangle = true;
	private boolean				showCaption;
	private boolean				showDOW = true;
	private boolean				darkPressedButton = true;
	private boolean				showRowLabels = true;
	private boolean				useLocale;
	private int					spinBorder = 2;
	private int					spinDateHeight = 12;
	private int					spinTimeHeight = 12;
	private int					rowLabelAlign = Label.RIGHT;
	private int					captionAlign = Label.CENTER;
	private int					captionBorder = 2;
	private Color				spinColor = SystemColor.control;
	private int					actionMask = -1;
	private ActionListener		actionListener;
	private int					pressed = NONE;
	/** the week this day is part of (its scrolling moves all days), or null */
	PVWeek						week;
	/** shows only the row labels (the time column of a week) */
	boolean						labelsOnly;

	public PVDay ()
	{
		fix ();
		addMouseListener (new MouseAdapter ()
		{
			public void mousePressed (MouseEvent e)
			{
				pressed = partAt (e.getX (), e.getY ());
				if (pressed == NONE)
					focusRow (e.getY ());
				requestFocus ();
				repaint ();
			}

			public void mouseReleased (MouseEvent e)
			{
				int part = pressed;

				pressed = NONE;
				repaint ();
				if (part != NONE && part == partAt (e.getX (), e.getY ()))
				{
					if (part == DATE_BACK || part == DATE_NEXT)
					{
						Calendar cal = Calendar.getInstance ();
						cal.setTime (date);
						cal.add (Calendar.DATE, part == DATE_BACK ? -1 : 1);
						setDate (cal.getTime ());
						fire (ACTION_DATE);
					}
					else
						scroll (part == TIME_UP ? -1 : 1, true);
				}
			}
		});
		addMouseWheelListener (e -> scroll (e.getWheelRotation (), true));
		addKeyListener (new KeyAdapter ()
		{
			public void keyPressed (KeyEvent e)
			{
				if (editable && e.getKeyCode () == KeyEvent.VK_DELETE && m_focus > captionRows () - 1)
				{
					// an editable day deletes the appointments of its date that cover the focused row
					long from = date.getTime () + (m_focus - captionRows ()) * delta * 60000L;
					for (int i = appointments.size () - 1; i >= 0; i--)
					{
						Appointment app = get (i);
						if (onDate (app) && app.m_time < from + delta * 60000L && app.m_time + app.m_length * 60000L > from)
							delete (i);
					}
					repaint ();
				}
			}
		});
	}

	public Date getDate ()
	{
		return date;
	}

	public void setDate (Date day)
	{
		date = midnight (day);
		repaint ();
	}

	public void addActionListener (ActionListener listener)
	{
		actionListener = AWTEventMulticaster.add (actionListener, listener);
	}

	/** @param mask sum of the ACTION_ bits that notify the action listeners */
	public void setActionMask (int mask)
	{
		actionMask = mask;
	}

	/** first row shown, minutes from midnight */
	public void setStartTime (int minutes)
	{
		startTime = minutes;
		fix ();
		repaint ();
	}

	/** end of the last row, minutes from midnight */
	public void setEndTime (int minutes)
	{
		endTime = minutes;
		fix ();
		repaint ();
	}

	/** minutes per row */
	public void setDelta (int minutes)
	{
		delta = minutes;
		fix ();
		repaint ();
	}

	public int getDelta ()
	{
		return delta;
	}

	/** scrolls the rows to the start time (again) */
	public void fix ()
	{
		top = Math.max (0, Math.min (startTime / delta, rowCount () - 1));
	}

	/** moves the rows shown by the given number of rows (all days of a week together) */
	public void scroll (int rows, boolean repaintNow)
	{
		if (week != null)
			week.scrollDays (rows, repaintNow);
		else
			shift (rows, repaintNow);
	}

	void shift (int rows, boolean repaintNow)
	{
		startTime = Math.max (0, Math.min ((top + rows) * delta, (rowCount () - 1) * delta));
		fix ();
		if (repaintNow)
			repaint ();
	}

	public Appointment add (Date start, String text, int length)
	{
		Appointment app = new Appointment (start, text, length, null);

		appointments.addElement (app);
		repaint ();
		return app;
	}

	public int getCount ()
	{
		return appointments.size ();
	}

	public Appointment get (int index)
	{
		return (Appointment) appointments.elementAt (index);
	}

	public void delete (int index)
	{
		appointments.removeElementAt (index);
		repaint ();
	}

	public Vector getAppointments ()
	{
		return appointments;
	}

	void setAppointments (Vector list)
	{
		appointments = list;
	}

	public void setTwelveHours (boolean twelve)
	{
		twelveHours = twelve;
		repaint ();
	}

	/** an editable day deletes appointments with the Delete key */
	public void setEditable (boolean edit)
	{
		editable = edit;
	}

	public void setFocusRectangle (boolean show)
	{
		focusRectangle = show;
		repaint ();
	}

	public void setShowCaption (boolean show)
	{
		showCaption = show;
		repaint ();
	}

	/** day of week in the caption */
	public void setShowDOW (boolean show)
	{
		showDOW = show;
		repaint ();
	}

	public void setDarkPressedButton (boolean dark)
	{
		darkPressedButton = dark;
	}

	public void setShowRowLabels (boolean show)
	{
		showRowLabels = show;
		repaint ();
	}

	/** caption date in the default locale's format instead of ISO */
	public void setUseLocale (boolean locale)
	{
		useLocale = locale;
		repaint ();
	}

	/** gap between the caption's edges and its date buttons, pixels */
	public void setSpinBorder (int border)
	{
		spinBorder = border;
	}

	/** height (and width) of the caption's date buttons, pixels */
	public void setSpinDateHeight (int height)
	{
		spinDateHeight = height;
	}

	/** height of the time spin strips above and below the rows, pixels (0 = none) */
	public void setSpinTimeHeight (int height)
	{
		spinTimeHeight = height;
	}

	/** @param align java.awt.Label.LEFT, CENTER or RIGHT */
	public void setRowLabelText3D (int align)
	{
		rowLabelAlign = align;
	}

	/** @param align java.awt.Label.LEFT, CENTER or RIGHT */
	public void setCaptionText3D (int align)
	{
		captionAlign = align;
	}

	public void setCaptionBorder (int border)
	{
		captionBorder = border;
	}

	public void setSpinColor (Color color)
	{
		spinColor = color;
	}

	/** copies the look (not date, times or appointments) to another day */
	void copyTo (PVDay day)
	{
		day.twelveHours = twelveHours;
		day.editable = editable;
		day.focusRectangle = focusRectangle;
		day.showCaption = showCaption;
		day.showDOW = showDOW;
		day.darkPressedButton = darkPressedButton;
		day.showRowLabels = showRowLabels;
		day.useLocale = useLocale;
		day.spinBorder = spinBorder;
		day.spinDateHeight = spinDateHeight;
		day.spinTimeHeight = spinTimeHeight;
		day.rowLabelAlign = rowLabelAlign;
		day.captionAlign = captionAlign;
		day.captionBorder = captionBorder;
		day.spinColor = spinColor;
		day.actionMask = actionMask;
		day.setBackground (getBackground ());
	}

	int captionAlignment ()
	{
		return captionAlign;
	}

	int startMinutes ()
	{
		return startTime;
	}

	/** the date as the caption shows it */
	String caption ()
	{
		DateFormat fmt = useLocale ? DateFormat.getDateInstance (DateFormat.MEDIUM) : new SimpleDateFormat ("yyyy-MM-dd");

		return (showDOW ? new SimpleDateFormat ("EEE ").format (date) : "") + fmt.format (date);
	}

	public Dimension getPreferredSize ()
	{
		FontMetrics fm = getFontMetrics (font ());

		return new Dimension (labelWidth (fm) + (labelsOnly ? 0 : 120), rowsTop (fm) + 10 * rowHeight (fm) + spinTimeHeight);
	}

	public void update (Graphics g)
	{
		paint (g);
	}

	public void paint (Graphics g)
	{
		int w = getWidth (), h = getHeight ();
		if (w <= 0 || h <= 0)
			return;
		Image buffer = createImage (w, h);
		Graphics bg = buffer.getGraphics ();
		FontMetrics fm = bg.getFontMetrics (font ());
		int rowH = rowHeight (fm), y0 = rowsTop (fm), labelW = labelWidth (fm);
		int rowsBottom = h - spinTimeHeight;
		SimpleDateFormat timeFmt = new SimpleDateFormat (twelveHours ? "h:mm a" : "HH:mm");

		bg.setFont (font ());
		bg.setColor (getBackground ());
		bg.fillRect (0, 0, w, h);
		if (showCaption)
		{
			int capH = y0 - spinTimeHeight, btnW = spinBorder + spinDateHeight, btnY = (capH - spinDateHeight) / 2;
			spinButton (bg, spinBorder, btnY, spinDateHeight, spinDateHeight, -1, pressed == DATE_BACK);
			spinButton (bg, w - btnW, btnY, spinDateHeight, spinDateHeight, 1, pressed == DATE_NEXT);
			text (bg, fm, caption (), btnW, w - 2 * btnW, (capH - fm.getHeight ()) / 2 + fm.getAscent (), captionAlign);
		}
		if (spinTimeHeight > 0)
		{
			spinButton (bg, 0, y0 - spinTimeHeight, w, spinTimeHeight, -2, pressed == TIME_UP);
			spinButton (bg, 0, rowsBottom, w, spinTimeHeight, 2, pressed == TIME_DOWN);
		}
		bg.setClip (0, y0, w, rowsBottom - y0);
		for (int row = top, y = y0; row < rowCount () && y < rowsBottom; row++, y += rowH)
		{
			if (!labelsOnly && m_focus == row + captionRows ())
			{
				bg.setColor (SystemColor.textHighlight);
				bg.fillRect (labelW, y, w - labelW, rowH);
				if (focusRectangle)
				{
					bg.setColor (SystemColor.textText);
					bg.drawRect (labelW, y, w - labelW - 1, rowH - 1);
				}
			}
			bg.setColor (SystemColor.controlShadow);
			bg.drawLine (0, y + rowH - 1, w, y + rowH - 1);
			if (showRowLabels)
			{
				bg.setColor (getForeground ());
				text (bg, fm, timeFmt.format (new Date (date.getTime () + row * delta * 60000L)), 0, labelW, y + 1 + fm.getAscent (), rowLabelAlign);
			}
		}
		if (showRowLabels && !labelsOnly)
			bg.drawLine (labelW - 1, y0, labelW - 1, rowsBottom);
		for (int i = 0; !labelsOnly && i < appointments.size (); i++)
		{
			Appointment app = get (i);
			if (!onDate (app))
				continue;
			long minutes = (app.m_time - date.getTime ()) / 60000L;
			int y = y0 + (int) ((minutes - (long) top * delta) * rowH / delta);
			int ah = Math.max (3, app.m_length * rowH / delta);
			bg.setColor (app.m_color != null ? app.m_color : SystemColor.info);
			bg.fillRect (labelW + 2, y, w - labelW - 4, ah);
			bg.setColor (SystemColor.infoText);
			bg.drawRect (labelW + 2, y, w - labelW - 5, ah - 1);
			if (app.m_text != null)
			{
				Graphics tg = bg.create (labelW + 2, y, w - labelW - 4, ah);
				tg.drawString (app.m_text, 3, fm.getAscent () + 1);
				tg.dispose ();
			}
		}
		bg.dispose ();
		g.drawImage (buffer, 0, 0, this);
	}

	//- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	private static Date midnight (Date day)
	{
		Calendar cal = Calendar.getInstance ();

		cal.setTime (day);
		cal.set (Calendar.HOUR_OF_DAY, 0);
		cal.set (Calendar.MINUTE, 0);
		cal.set (Calendar.SECOND, 0);
		cal.set (Calendar.MILLISECOND, 0);
		return cal.getTime ();
	}

	Font font ()
	{
		return getFont () != null ? getFont () : new Font (Font.DIALOG, Font.PLAIN, 12);
	}

	private boolean onDate (Appointment app)
	{
		return midnight (app.getDate ()).equals (date);
	}

	private int rowCount ()
	{
		return Math.max (1, (endTime + delta - 1) / delta);
	}

	private int captionRows ()
	{
		return showCaption ? 1 : 0;
	}

	private int rowHeight (FontMetrics fm)
	{
		return fm.getHeight () + 2;
	}

	private int rowsTop (FontMetrics fm)
	{
		int capH = showCaption ? Math.max (fm.getHeight (), spinDateHeight) + 2 * captionBorder : 0;

		return capH + spinTimeHeight;
	}

	private int labelWidth (FontMetrics fm)
	{
		return showRowLabels ? fm.stringWidth (twelveHours ? "12:00 PM" : "00:00") + 6 : 0;
	}

	private int partAt (int x, int y)
	{
		FontMetrics fm = getFontMetrics (font ());
		int y0 = rowsTop (fm), capH = y0 - spinTimeHeight, btnW = spinBorder + spinDateHeight;

		if (showCaption && y < capH)
			return x < btnW ? DATE_BACK : x >= getWidth () - btnW ? DATE_NEXT : NONE;
		if (spinTimeHeight > 0 && y >= capH && y < y0)
			return TIME_UP;
		if (spinTimeHeight > 0 && y >= getHeight () - spinTimeHeight)
			return TIME_DOWN;
		return NONE;
	}

	private void focusRow (int y)
	{
		FontMetrics fm = getFontMetrics (font ());
		int y0 = rowsTop (fm);
		int row = y < y0 ? -1 : top + (y - y0) / rowHeight (fm);

		if (!labelsOnly && row >= 0 && row < rowCount ())
		{
			m_focus = row + captionRows ();
			fire (ACTION_FOCUS);
		}
	}

	private void fire (int kind)
	{
		if ((actionMask & kind) != 0 && actionListener != null)
			actionListener.actionPerformed (new ActionEvent (this, ActionEvent.ACTION_PERFORMED, kind == ACTION_DATE ? "date" : "focus"));
	}

	private void text (Graphics g, FontMetrics fm, String s, int x, int width, int baseline, int align)
	{
		int sw = fm.stringWidth (s);

		g.setColor (getForeground ());
		if (align == Label.CENTER)
			x += (width - sw) / 2;
		else if (align == Label.RIGHT)
			x += width - sw - 3;
		else
			x += 3;
		g.drawString (s, x, baseline);
	}

	/** a button with an arrow: direction -1 left, 1 right, -2 up, 2 down */
	private void spinButton (Graphics g, int x, int y, int w, int h, int direction, boolean down)
	{
		int a = Math.max (2, Math.min (w, h) - 4);
		int cx = x + w / 2, cy = y + h / 2;

		g.setColor (down && darkPressedButton ? spinColor.darker () : spinColor);
		g.fill3DRect (x, y, w, h, !down);
		g.setColor (getForeground ());
		if (direction == -1)
			g.fillPolygon (new int[] {cx - a / 2, cx + a / 2, cx + a / 2}, new int[] {cy, cy - a / 2, cy + a / 2}, 3);
		else if (direction == 1)
			g.fillPolygon (new int[] {cx + a / 2, cx - a / 2, cx - a / 2}, new int[] {cy, cy - a / 2, cy + a / 2}, 3);
		else if (direction == -2)
			g.fillPolygon (new int[] {cx, cx - a / 2, cx + a / 2}, new int[] {cy - a / 2, cy + a / 2, cy + a / 2}, 3);
		else
			g.fillPolygon (new int[] {cx, cx - a / 2, cx + a / 2}, new int[] {cy + a / 2, cy - a / 2, cy - a / 2}, 3);
	}
}
