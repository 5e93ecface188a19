/*
 * Sends every resize event it receives to FieldListPanel.onResize; it keeps no state, so one
 * instance can serve many widgets.
 */
package ch.soltarex.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Resize listener shared by the form panels, on their content and scroll pane: both seed the
 * widget data keys "sh", "ch" and "w" that the size adjustment reads.
 */
class LayoutResizeListener implements Listener {
	public void handleEvent(Event event) {
		FieldListPanel.onResize(event);
	}
}
