package ch.soltarex.gui;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener for events from the GUI controls. Most events are forwarded
 * to the FormControl object for further handling. Also a Enter/Esc key
 * in a FormItem propagates a command back to the FormItem's owner panel.
*/
class ControlEventListener implements Listener {
    /**
     * Returns the FormControl object for the supplied event.
     *
     * @param ev  GUI event object
     * @return    the FormControl this event is sent from
    */
    private FormControl getControl(Event ev) {
        // Returns null when the widget carries no "CONTROL" data; only the type 12 case checks for
        // that.
        return (FormControl)ev.widget.getData("CONTROL");
    }

    /**
     * Returns the FormItem object associated with the supplied event.
     *
     * @param ev  GUI event object
     * @return    the FormItem this event is sent from
    */
    private FormItem getItem(Event ev) {
        return (FormItem)ev.widget.getData("ITEM");
    }

    public void handleEvent(Event ev) {
        switch (ev.type) {
            case 1: {
                // On key down, Enter (13) first passes the item to its owner and then sends
                // CmdEnt; Esc (27) sends CmdEsc.
                if (ev.keyCode == 13 || ev.keyCode == 27) {
                    FormItem item = getItem(ev);
                    if (item != null && ev.keyCode == 13) {
                        item.owner.handle((LabeledControl)item);
                        item.owner.handleCommand("CmdEnt");
                    }
                    else if (item != null && ev.keyCode == 27) {
                        item.owner.handleCommand("CmdEsc");
                    }
                }
                // F4 is handled like a double click
                if (ev.keyCode != 16777229) {
                    break;
                }
            }
            case 8: {
                getControl(ev).handleDialog(ev);
                break;
            }
            // Type 12 is the dispose event. NaviButton frees its image in handleDispose.
            case 12: {
                FormControl control = getControl(ev);
                if (control != null) {
                    control.handleDispose(ev);
                }
                break;
            }
            case 15: {
                getControl(ev).handleFocusIn(ev);
                // A handler can end the chain by setting ev.type to 0. Otherwise focus in also
                // runs the focus-out and selection code below.
                if (ev.type == 0) {
                    break;
                }
            }
            case 16: {
                getControl(ev).handleFocusOut(ev);
                if (ev.type == 0) {
                    break;
                }
            }
            case 13: {
                // Style bit 0x10 is SWT.RADIO. A radio button also reports the selection it loses,
                // and that event is ignored here.
                if ((ev.widget.getStyle() & 0x10) > 0 && !((Button)ev.widget).getSelection()) {
                    break;
                }
                FormItem item = getItem(ev);
                if (item != null) {
                    item.owner.handle((LabeledControl)item);
                }
                break;
            }
            // Type 31 is the traverse event.
            case 31: {
                FormControl.forwardEvent(getControl(ev), ev);
                break;
            }
        }
    }
}
