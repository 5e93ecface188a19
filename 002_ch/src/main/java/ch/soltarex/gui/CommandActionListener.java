/*
 * Forwards the action command of each event it receives to the calendar dialog's onButton, so one
 * listener can serve several buttons.
 */
package ch.soltarex.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class CommandActionListener implements ActionListener {
    private final CalendarDialog window;
    
    CommandActionListener(final CalendarDialog window) {
      this.window = window;
    }

    public void actionPerformed(final ActionEvent e) {
      this.window.onButton(e.getActionCommand());
    }
  }
