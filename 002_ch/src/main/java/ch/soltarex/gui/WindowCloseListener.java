/*
 * Closes the owning `CalendarDialog` through its `close` method when the window's close button is
 * used.
 */
package ch.soltarex.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter
{
   WindowCloseListener(CalendarDialog parent) {
      this.owner = parent;
   }

   private final CalendarDialog owner ;

  /**
   * Closes this window.
   * @see CalendarDialog#close
   */
  public void windowClosing(WindowEvent e)
  {
     owner.close();
  }
}
