/*
 * Stand-in for pv.util.Appointment of the third-party pv AWT calendar library, which no registry
 * serves. One entry of a PVDay / PVWeek: start time, length in minutes, text and colour; only the
 * members ch.soltarex.gui.CalendarDialog and CalendarPanel2 use.
 */
package pv.util;

import java.awt.Color;
import java.util.Date;

public class Appointment
{
	/** start, milliseconds since the epoch */
	public long		m_time;
	/** length in minutes */
	public int		m_length;
	/** fill colour; null paints in the view's default colour */
	public Color	m_color;
	public String	m_text;

	public Appointment (Date date, String text, int length, Color color)
	{
		m_time = date.getTime ();
		m_text = text;
		m_length = length;
		m_color = color;
	}

	/** the start as a Date */
	public Date getDate ()
	{
		return new Date (m_time);
	}
}
