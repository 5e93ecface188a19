/*
 * Brings the calendar dialog's frame to the front whenever the control this listener watches gains
 * focus.
 */
package ch.soltarex.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusFrontListener extends FocusAdapter {
  private final CalendarDialog window;
  
  FocusFrontListener(final CalendarDialog window) {
    this.window = window;
  }

  public void focusGained(final FocusEvent e) {
    CalendarDialog.getFrame(this.window).toFront();
  }
}
