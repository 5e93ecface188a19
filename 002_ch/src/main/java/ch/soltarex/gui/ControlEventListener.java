package ch.soltarex.gui;

import org.eclipse.swt.SWT;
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
        // Returns null when the widget carries no "CONTROL" data; only the dispose case checks for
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
            case SWT.KeyDown: {
                // On key down, Enter first passes the item to its owner and then sends CmdEnt; Esc
                // sends CmdEsc.
                if (ev.keyCode == SWT.CR || ev.keyCode == SWT.ESC) {
                    FormItem item = getItem(ev);
                    if (item != null && ev.keyCode == SWT.CR) {
                        item.owner.handle((LabeledControl)item);
                        item.owner.handleCommand("CmdEnt");
                    }
                    else if (item != null && ev.keyCode == SWT.ESC) {
                        item.owner.handleCommand("CmdEsc");
                    }
                }
                // F4 is handled like a double click
                if (ev.keyCode != SWT.F4) {
                    break;
                }
            }
            case SWT.MouseDoubleClick: {
                getControl(ev).handleDialog(ev);
                break;
            }
            // NaviButton frees its image in handleDispose.
            case SWT.Dispose: {
                FormControl control = getControl(ev);
                if (control != null) {
                    control.handleDispose(ev);
                }
                break;
            }
            case SWT.FocusIn: {
                getControl(ev).handleFocusIn(ev);
                // A handler can end the chain by setting ev.type to SWT.None. Otherwise focus in
                // also runs the focus-out and selection code below.
                if (ev.type == SWT.None) {
                    break;
                }
            }
            case SWT.FocusOut: {
                getControl(ev).handleFocusOut(ev);
                if (ev.type == SWT.None) {
                    break;
                }
            }
            case SWT.Selection: {
                // A radio button also reports the selection it loses, and that event is ignored
                // here.
                if ((ev.widget.getStyle() & SWT.RADIO) > 0 && !((Button)ev.widget).getSelection()) {
                    break;
                }
                FormItem item = getItem(ev);
                if (item != null) {
                    item.owner.handle((LabeledControl)item);
                }
                break;
            }
            case SWT.Traverse: {
                FormControl.forwardEvent(getControl(ev), ev);
                break;
            }
        }
    }
}
