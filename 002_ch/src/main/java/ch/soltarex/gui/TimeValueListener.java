/*
 * Reacts to edits of the start-time picker in a CalendarPanel2. It rounds the picked time down to
 * the whole hour and, when that hour differs from the panel's stored start hour, scrolls the week
 * view so its top shows that hour. It then records the new hour in the panel. All state lives in
 * the panel and is reached through its static accessors.
 */
package ch.soltarex.gui;

import java.awt.Component;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Calendar;

class TimeValueListener implements TextListener
{
   TimeValueListener(CalendarPanel2 parent) {
      this.owner = parent;
   }
   /**
    * The panel whose time picker, week view and start hour this listener reads and writes.
    */
   private final CalendarPanel2 owner ;
  /**
   * Called when the start time changes.
   * If changed to a new hour, the top of the week view is updated to show that hour.
   * @see CalendarPanel2#setStartHour
   */
  public void textValueChanged(TextEvent e)
  {
    // An empty or unparsable picker gives no time, so nothing changes.
    if (CalendarPanel2.getTimePicker(owner).getTime() == null)
    {
      return;
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(CalendarPanel2.getTimePicker(owner).getTime());
    if (cal.get(Calendar.MINUTE) > 0)
    {
      // the minutes were non-zero: round down to the nearest hour
      cal.set(Calendar.MINUTE, 0);
      // If writing the rounded time back fires this listener again, the minutes are then 0 and no
      // second write follows.
      CalendarPanel2.getTimePicker(owner).setTime(cal.getTime());
    }
    // Example: a pick of 9:30 is set to 9:00 above, so hour is 9 and the week view starts at 9 *
    // 60 = 540 minutes.
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    if (hour != CalendarPanel2.getStartHour(owner))
    {
      // change top of week view to correspond to the time that was selected
      CalendarPanel2.getWeekView(owner).setStartTime(hour * 60);
      CalendarPanel2.getWeekView(owner).fix();
      ((Component) CalendarPanel2.getWeekView(owner)).repaint();
      // Recorded last, so a later edit within the same hour leaves the week view alone.
      CalendarPanel2.setStartHour(owner, hour);
    }
  }
}
