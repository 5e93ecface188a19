/*
 * On its own thread, hides the calendar dialog's frame, removes its contents through removeAll,
 * and hides its focus shell, in that order.
 */
package ch.soltarex.gui;

class WindowClearThread extends Thread {
  private final CalendarDialog window;
  
  WindowClearThread(final CalendarDialog window) {
    this.window = window;
  }

  public void run() {
    CalendarDialog.getFrame(this.window).setVisible(false);
    this.window.removeAll();
    CalendarDialog.getFocusShell(this.window).setVisible(false);
  }
}
