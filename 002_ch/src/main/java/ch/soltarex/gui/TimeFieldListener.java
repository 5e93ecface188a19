/*
 * Keeps a `CalendarDialog`'s time field on whole hours and scrolls its day view to the chosen
 * hour. Minutes are cut to zero, 21:00 is moved to 0:00 and 23:00 to 20:00, each written back to
 * the field. The view's start time and the stored start hour change only when the resulting hour
 * differs from the stored one.
 */
package ch.soltarex.gui;

import java.awt.Component;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Calendar;

class TimeFieldListener implements TextListener
{
   TimeFieldListener(CalendarDialog parent) {
      this.owner = parent;
   }
   private final CalendarDialog owner ;
  /**
   * Called when the time changes.
   * If changed to a new hour, the top of the day view is updated to show that hour.
   * @see CalendarDialog#setStartHour
   */
  public void textValueChanged(TextEvent e)
  {
    // An empty or unparsable field yields no time and is ignored.
    if (CalendarDialog.getTimeField(owner).getTime() == null)
    {
      return;
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(CalendarDialog.getTimeField(owner).getTime());
    // Example: 14:35 becomes 14:00 and is written back to the field.
    if (cal.get(Calendar.MINUTE) > 0)
    {
      // the minutes were non-zero: round down to the nearest hour
      cal.set(Calendar.MINUTE, 0);
      CalendarDialog.getTimeField(owner).setTime(cal.getTime());
    }
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    if (hour == 21) // 9 PM
    {
      hour = 0; // 12 AM
      cal.set(Calendar.HOUR_OF_DAY, 0);
      CalendarDialog.getTimeField(owner).setTime(cal.getTime());
    }
    if (hour == 23) // 11 PM
    {
      hour = 20; // 8 PM
      cal.set(Calendar.HOUR_OF_DAY, 20);
      CalendarDialog.getTimeField(owner).setTime(cal.getTime());
    }
    // Comparing with the stored hour avoids redrawing when repeated events keep the same hour; the
    // new hour is stored after the view is updated.
    if (hour != CalendarDialog.getStartHour(owner))
    {
      // change top of day view to correspond to the time that was selected
      CalendarDialog.getDayView(owner).setStartTime(hour * 60);
      CalendarDialog.getDayView(owner).fix();
      ((Component) CalendarDialog.getDayView(owner)).repaint();
      CalendarDialog.setStartHour(owner, hour);
    }
  }
}
