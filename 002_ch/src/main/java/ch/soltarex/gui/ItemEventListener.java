package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * Listener to handle multiple item events
 */
class ItemEventListener implements Listener {

	private FormItem2 getItem(Widget widget) {
		return (FormItem2) widget.getData("ITEM");
	}

	/**
	 * Dispatch event to correct method
	 */
	public void handleEvent(Event event) {
		switch (event.type) {
			case SWT.Selection:
				// check if sent by radio button and not yet selected
				if ((event.widget.getStyle() & SWT.RADIO) > 0 && !((Button) event.widget).getSelection()) return;
				FormItem2 sender = getItem(event.widget);
				if (sender != null) {
					FormItem2.getContainerOf(sender).onFieldExit(sender);
				}
				break;
			case SWT.Dispose:
				// ICON data has loaded image hosted in control
				Image image = (Image)event.widget.getData("IMAGE");
				if (image != null && !image.isDisposed()) {
					image.dispose();
				}
				break;
			case SWT.FocusOut:
				System.out.println("FocusOut");
				break;
			default:
				break;
		}
	}
}
