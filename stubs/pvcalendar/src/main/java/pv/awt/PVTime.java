/*
 * Stand-in for pv.awt.PVTime of the third-party pv AWT calendar library, which no registry serves:
 * a time-of-day edit field (hours, minutes, optional seconds, 12 or 24 hours) whose Up/Down keys
 * step the time by a delta in seconds. Only the members ch.soltarex.gui.CalendarDialog and
 * CalendarPanel2 use.
 */
package pv.awt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PVTime extends PVEdit
{
	private boolean		showSeconds = true;
	private boolean		leadingZero;
	private boolean		twelveHours;
	/** step of the Up/Down keys in seconds */
	private int			delta = 60;
	/** the day the time belongs to (that of the last setTime) */
	private Date		day = new Date ();

	public PVTime ()
	{
		super (5);
	}

	public void setShowSeconds (boolean show)
	{
		Date time = getTime ();

		showSeconds = show;
		if (time != null)
			setTime (time);
	}

	/** @param seconds step of the Up/Down keys */
	public void setDelta (int seconds)
	{
		delta = seconds;
	}

	public void setLeadingZero (boolean leading)
	{
		Date time = getTime ();

		leadingZero = leading;
		if (time != null)
			setTime (time);
	}

	public void setTwelveHours (boolean twelve)
	{
		Date time = getTime ();

		twelveHours = twelve;
		if (time != null)
			setTime (time);
	}

	public void setTime (Date time)
	{
		day = time;
		String text = format ().format (time);
		if (!text.equals (getText ()))
			setText (text);
	}

	/**
	 * The time shown, on the day of the last setTime, or null while the text is no valid time.
	 */
	public Date getTime ()
	{
		Calendar dayCal = Calendar.getInstance ();
		Calendar timeCal = Calendar.getInstance ();
		SimpleDateFormat fmt = format ();

		fmt.setLenient (false);
		try
		{
			timeCal.setTime (fmt.parse (getText ().trim ()));
		}
		catch (ParseException e)
		{
			return null;
		}
		dayCal.setTime (day);
		dayCal.set (Calendar.HOUR_OF_DAY, timeCal.get (Calendar.HOUR_OF_DAY));
		dayCal.set (Calendar.MINUTE, timeCal.get (Calendar.MINUTE));
		dayCal.set (Calendar.SECOND, timeCal.get (Calendar.SECOND));
		dayCal.set (Calendar.MILLISECOND, 0);
		return dayCal.getTime ();
	}

	protected void spin (int steps)
	{
		Date time = getTime ();

		if (time != null)
		{
			// the time wraps within its day
			Calendar cal = Calendar.getInstance ();
			cal.setTime (time);
			int secs = (cal.get (Calendar.HOUR_OF_DAY) * 3600 + cal.get (Calendar.MINUTE) * 60 + cal.get (Calendar.SECOND)
					+ steps * delta) % 86400;
			if (secs < 0)
				secs += 86400;
			cal.set (Calendar.HOUR_OF_DAY, secs / 3600);
			cal.set (Calendar.MINUTE, secs / 60 % 60);
			cal.set (Calendar.SECOND, secs % 60);
			setTime (cal.getTime ());
		}
	}

	private SimpleDateFormat format ()
	{
		StringBuffer pattern = new StringBuffer ();

		pattern.append (twelveHours ? (leadingZero ? "hh" : "h") : (leadingZero ? "HH" : "H"));
		pattern.append (":mm");
		if (showSeconds)
			pattern.append (":ss");
		if (twelveHours)
			pattern.append (" a");
		return new SimpleDateFormat (pattern.toString ());
	}
}
