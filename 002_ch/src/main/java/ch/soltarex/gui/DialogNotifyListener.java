/*
 * Wakes one thread waiting on the message panel's timer object whenever the SWT event fires;
 * notify must be called while holding that object's monitor, hence the synchronized block.
 */
package ch.soltarex.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DialogNotifyListener implements Listener {
  private final MessagePanel dialog;
  
  DialogNotifyListener(final MessagePanel dialog) {
    this.dialog = dialog;
  }

  public void handleEvent(final Event event) {
    synchronized(MessagePanel.getTimer(this.dialog)) {
      MessagePanel.getTimer(this.dialog).notify();
    }
  }
}
