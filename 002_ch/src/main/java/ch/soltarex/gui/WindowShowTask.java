/*
 * Shows the calendar dialog's frame and brings it to the front.
 */
package ch.soltarex.gui;

class WindowShowTask implements Runnable {
  private final CalendarDialog window;
  
  WindowShowTask(final CalendarDialog window) {
    this.window = window;
  }

  public void run() {
      CalendarDialog.getFrame(this.window).show();
      CalendarDialog.getFrame(this.window).toFront();
  }
}
