/*
 * Applies the toolbar choice lists to the week view. It parses the selected texts as numbers,
 * stores the selected indexes in the panel, reconfigures the view and redraws it.
 */
package ch.soltarex.gui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ChoiceChangeListener implements ItemListener
{
   ChoiceChangeListener(CalendarPanel2 parent) {
      this.owner = parent;
   }
   private final CalendarPanel2 owner ;

  /**
   * Called when the number of weeks, the days per week or the time increment is changed via
   * the toolbar's choice lists. Reads the numbers from the selected texts and updates the
   * week view.
   */
  public void itemStateChanged(ItemEvent e)
  {
    // Each selected text must parse as an int. A non-numeric entry, or no selection, makes
    // parseInt throw NumberFormatException before anything is changed.
    int weeks = Integer.parseInt(CalendarPanel2.getWeeksChoice(owner).getSelectedItem());
    int days = Integer.parseInt(CalendarPanel2.getDaysChoice(owner).getSelectedItem());
    int delta = Integer.parseInt(CalendarPanel2.getDeltaChoice(owner).getSelectedItem());
    CalendarPanel2.setWeeks(owner, CalendarPanel2.getWeeksChoice(owner).getSelectedIndex(), weeks);
    CalendarPanel2.setDays(owner, CalendarPanel2.getDaysChoice(owner).getSelectedIndex(), days);
    CalendarPanel2.setDeltaIndex(owner, CalendarPanel2.getDeltaChoice(owner).getSelectedIndex());
    CalendarPanel2.getWeekView(owner).setNumberOfWeeks(weeks);
    CalendarPanel2.getWeekView(owner).setNumberOfDays(days);
    // The start hour becomes minutes, so start hour 7 gives 420. The end is always 25 hours, 1500
    // minutes, whatever the choices are.
    CalendarPanel2.getWeekView(owner).setStartTime(CalendarPanel2.getStartHour(owner) * 60);
    CalendarPanel2.getWeekView(owner).setEndTime((24 + 1) * 60);
    CalendarPanel2.getWeekView(owner).setDelta(delta);
    // fix runs only after every setter, so it sees the complete new settings before the repaint.
    CalendarPanel2.getWeekView(owner).fix();
    ((Component) CalendarPanel2.getWeekView(owner)).repaint();
  }
}
