/*
 * Waits on its own monitor, either for up to three seconds or until notified, and then runs the
 * given action synchronously on the message panel's display thread. An interrupt during the wait
 * ends the thread without running the action.
 */
package ch.soltarex.gui;

import org.eclipse.swt.widgets.Widget;

class DelayedSyncExecThread extends Thread {
  private final MessagePanel owner;
  private final Runnable action;
  private final int waitMode;

  DelayedSyncExecThread(final MessagePanel owner, final int waitMode,
    final Runnable action
  ) {
    this.owner = owner;
    this.waitMode = waitMode;
    this.action = action;
  }

  public void run() {
    try {
      if(this.waitMode == 0) {
        synchronized(this) { wait(3000L); }
      } else {
        synchronized(this) { wait(); }
      }
      
      ((Widget)this.owner).getDisplay().syncExec(this.action);
    } catch(final InterruptedException ie) {}
  }
}
