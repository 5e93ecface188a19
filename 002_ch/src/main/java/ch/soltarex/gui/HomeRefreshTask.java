/*
 * Re-enables the main window's controls, runs the home command, then redraws and lays out the home
 * page. If the home page needs a logon it runs the logon command; otherwise it marks the shared
 * HTTP connection as logged on. It touches SWT widgets, so it must run on the display thread.
 */
package ch.soltarex.gui;

import ch.soltarex.http.HttpConnection2;

import org.eclipse.swt.widgets.Control;

class HomeRefreshTask implements Runnable {
  private final SplashThread owner;
  
  HomeRefreshTask(final SplashThread owner) {
    this.owner = owner;
  }

  public void run() {
    SplashThread.getMainWindow(this.owner).setControlsEnabled(true);
    SplashThread.getMainWindow(this.owner).handleCommand("CmdHom");
    ((Control) MainFrame.getHomePage(SplashThread.getMainWindow(this.owner)).content).redraw();
    MainFrame.getHomePage(SplashThread.getMainWindow(this.owner)).content.layout();
    if (MainFrame.getHomePage(SplashThread.getMainWindow(this.owner)).requiresLogon()) {
      SplashThread.getMainWindow(this.owner).handleCommand("CmdLon");
    } else {
      HttpConnection2.getInstance().setLogon(true);
    }
  }
}
