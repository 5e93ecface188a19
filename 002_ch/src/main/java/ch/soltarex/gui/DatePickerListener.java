/*
 * Forwards date changes from a `CalendarDialog`'s day view. When the view's date differs from the
 * stored selection, the callback gets the old selection as start and end, then the new date as
 * start and end. The new date is then stored.
 */
package ch.soltarex.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

class DatePickerListener implements ActionListener
{
   DatePickerListener(CalendarDialog parent) {
      this.owner = parent;
   }

   private final CalendarDialog owner ;
  /**
   * Called when the active date changes.
   * Notifies the callback if the date differs from the selected one.
   * @see CalendarDialog#setSelectedDate
   */
  public void actionPerformed(ActionEvent e)
  {
    // do nothing if the date has not changed
    Date d = CalendarDialog.getDayView(owner).getDate();
    if (!d.equals(CalendarDialog.getSelectedDateOf(owner)))
    {
      CalendarDialog.getCallback(owner).setDateRange(CalendarDialog.getSelectedDateOf(owner), CalendarDialog.getSelectedDateOf(owner), d, d);
    }
    // Stored even when unchanged, so the next event is compared with the latest date.
    CalendarDialog.setSelectedDate(owner, d);
  }
}
