/*
 * Routes SWT focus, selection and traverse events to static ValueField handlers, passing the
 * ValueField stored on the source widget under the key "This".
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

	class EventRouter implements Listener {

	/**
	 * return the field stored under the key "This"
	 */
	public ValueField getWidgetOwner(Event event) {
		return (ValueField) event.widget.getData("This");
	}

	/**
	 * route events to field controls
	 */
	public void handleEvent(Event event) {
		// Other event types are ignored; a widget without "This" data passes a null owner.
		switch (event.type) {
			case SWT.FocusIn:
				ValueField.forwardFocus(getWidgetOwner(event), event);
				break;
			case SWT.FocusOut:
				ValueField.forwardFocusOut(getWidgetOwner(event), event);
				break;
			case SWT.Selection:
				ValueField.forwardClick(getWidgetOwner(event), event);
				break;
			case SWT.Traverse:
				ValueField.forwardKey(getWidgetOwner(event), event);
		}
	}
}
