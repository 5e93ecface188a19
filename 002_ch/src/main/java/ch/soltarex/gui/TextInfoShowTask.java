/*
 * Hides the calendar dialog's frame and focus shell, shows the text through MessageDialog, and
 * once show returns makes both visible again and brings the frame to the front.
 */
package ch.soltarex.gui;

class TextInfoShowTask implements Runnable {
  private final CalendarDialog parent;
  private final String text;
  
  TextInfoShowTask(final CalendarDialog parent, final String text) {
    this.parent = parent;
    this.text = text;
  }

  public void run() {
      CalendarDialog.getFrame(this.parent).toBack();
      CalendarDialog.getFrame(this.parent).setVisible(false);
      CalendarDialog.getFocusShell(this.parent).setVisible(false);
      MessageDialog.create().show("TextInfo", "", this.text);
      CalendarDialog.getFocusShell(this.parent).setVisible(true);
      CalendarDialog.getFrame(this.parent).setVisible(true);
      CalendarDialog.getFrame(this.parent).toFront();
  }
}
