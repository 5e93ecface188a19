/*
 * Applies the time-increment choice of a `CalendarDialog` to its day view. The handler stores the
 * chosen index and parses the item text as the increment. It then resets the view's start time to
 * the stored start hour in minutes and its end time to a fixed 1500, sets the increment, and fixes
 * and repaints the view.
 */
package ch.soltarex.gui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TimeDeltaListener implements ItemListener
{
   TimeDeltaListener(CalendarDialog parent) {
      this.owner = parent;
   }
   private final CalendarDialog owner ;

  /**
   * Called when the time increment is changed via the time delta choice list.
   * Extracts the numeric value of the selected text and updates the day view
   * component.
   */
  public void itemStateChanged(ItemEvent e)
  {
    CalendarDialog.setDeltaIndex(owner, CalendarDialog.getDeltaChoice(owner).getSelectedIndex());
    // Parse the selected String to get the time increment.
    int delta = Integer.parseInt(CalendarDialog.getDeltaChoice(owner).getSelectedItem());
    // Start time is in minutes, e.g. a start hour of 8 gives 480.
    CalendarDialog.getDayView(owner).setStartTime(CalendarDialog.getStartHour(owner) * 60);
    CalendarDialog.getDayView(owner).setEndTime(1500);
    CalendarDialog.getDayView(owner).setDelta(delta);
    CalendarDialog.getDayView(owner).fix();
    ((Component) CalendarDialog.getDayView(owner)).repaint();
  }
}
