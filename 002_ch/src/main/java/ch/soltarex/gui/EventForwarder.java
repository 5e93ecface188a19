/*
 * Listens for SWT events and hands each one, together with its TimePicker, to the static
 * TimePicker.forwardEvent, so the picker's event handling stays inside TimePicker.
 */
package ch.soltarex.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

//=============================================================================
class EventForwarder implements Listener {
  //---------------------------------------------------------------------------
  EventForwarder(TimePicker instance) {
    owner = instance;
  }
  // forward all events to the owner -------------------------------------------
  private final TimePicker owner;
  //---------------------------------------------------------------------------
  public void handleEvent(Event event) {
    //-------------------------------------------------------------------------
    TimePicker.forwardEvent(owner, event);
  }
}
//=============================================================================
