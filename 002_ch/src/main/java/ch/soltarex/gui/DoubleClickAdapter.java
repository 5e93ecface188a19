/*
 * Re-lays out the frame's page composite on a mouse double-click, then forces a repaint of it.
 */
package ch.soltarex.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;

class DoubleClickAdapter extends MouseAdapter {
	private final ToolbarPanel owner;
	private final MainFrame mainWindow;
	
	DoubleClickAdapter(ToolbarPanel panel, MainFrame frame) {
		owner = panel;
		mainWindow = frame;
	}

	public void mouseDoubleClick(MouseEvent event) {
		// layout() recomputes the children's sizes and positions, and the redraw that follows
		// repaints the composite so the new arrangement shows at once.
		mainWindow.getPageComposite().layout();
		
		// force redraw
		((Control)mainWindow.getPageComposite()).redraw();
	}
}
