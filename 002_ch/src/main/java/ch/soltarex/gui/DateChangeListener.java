/*
 * Reacts to the week view moving to another first date by passing the panel its old range and the
 * new one.
 */
package ch.soltarex.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

class DateChangeListener implements ActionListener
{
   DateChangeListener(CalendarPanel2 parent) {
      this.owner = parent;
   }

   private final CalendarPanel2 owner ;
  /**
   * Called when the week view's first date changes.
   * Passes the panel's range and the range now shown to the panel's setDateRange.
   * @see CalendarPanel2#setDateRange
   */
  public void actionPerformed(ActionEvent e)
  {
    // do nothing if the date has not changed
    Date d = CalendarPanel2.getWeekView(owner).getDate();
    // Only a real change calls setDateRange. The new end is computed from the new start, while the
    // old start and end come from the panel.
    if (!d.equals(CalendarPanel2.getStartDate(owner)))
    {
      owner.setDateRange(CalendarPanel2.getStartDate(owner), CalendarPanel2.getEndDate(owner), d, CalendarPanel2.computeEndDateOf(owner, d));
    }
  }
}
