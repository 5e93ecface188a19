/*
 * Handles the main shell's events by type. A close is vetoed while the content area is hidden or
 * when the exit command returns -9. Activation shows the keyboard on compact devices. A
 * double-click or a sash drag resizes the tree through its GridData width hint. Selections send a
 * widget's or item's String data as a command, either to its owning panel or to the frame.
 */
package ch.soltarex.gui;

import ch.soltarex.util.cdcUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;

class ShellEventListener implements Listener {
	private final MainFrame mainWindow;
	
	// base width of the tree, measured on the first sash move (-1 until then)
	int minWidth;

	ShellEventListener(MainFrame mainFrame) {
		mainWindow = mainFrame;
		minWidth = -1;
	}

	public void handleEvent(Event event) {
		switch (event.type) {
		case SWT.Close:
			if (MainFrame.getTrace(mainWindow).isStandard()) {
				MainFrame.getTrace(mainWindow).writeStandardTrace("mcGuiFrame", "<init>", "event:shell close");
			}
			
			// closing is vetoed while the content area is hidden or when the exit command refuses
			if (!MainFrame.getContentArea(mainWindow).getVisible() || mainWindow.handleCommand("CmdExi")==-9) {
				event.doit = false;
			}
			break;
			
		case SWT.Activate:
			if (mainWindow.isCompactDevice()) {
				// show keyboard
				cdcUtil.getInstance().showKeyboard(true);
			}
			break;

		case SWT.Resize:
			if (mainWindow.isCompactDevice()) {
			}
			break;
			
		case SWT.MouseDoubleClick:
			{
					int width = ((Control)MainFrame.getTreeView(mainWindow).tree).computeSize(SWT.DEFAULT,0).x;
					
					// Before any sash drag, minWidth is still -1, so the hint comes out one pixel
					// under the tree's preferred width.
					MainFrame.getTreeData(mainWindow).widthHint = width + minWidth;
					
					((Composite)mainWindow.shell).layout();
					
					ScrollBar scrollBar = ((Scrollable)MainFrame.getTreeView(mainWindow).tree).getHorizontalBar();
					// The first layout applies the hint so the scrollbar range is current; a
					// maximum above 100 then replaces the hint, and a second layout applies that
					// value.
					if (scrollBar!=null && scrollBar.getMaximum()>100) {
						MainFrame.getTreeData(mainWindow).widthHint = scrollBar.getMaximum();
					}
										
					((Composite)mainWindow.shell).layout();
			}
			break;
			
		case SWT.Selection:
			if (!MainFrame.isCeDevice(mainWindow) && event.widget instanceof Sash) {
					
					if (minWidth==-1) {
						// first sash move: remember the tree's base width
						minWidth = MainFrame.getTreeView(mainWindow).tree.computeSize(0,0).x;
					}

					// The sash x minus the base width becomes the hint: a sash at 260 with base 20
					// gives 240. Layout runs only when this value differs from the current hint.
					int width = event.x - minWidth;
					if (width!=MainFrame.getTreeData(mainWindow).widthHint) {
						MainFrame.getTreeData(mainWindow).widthHint = width;
						((Composite)mainWindow.shell).layout();
					}
					// This break keeps sash events out of the command routing below.
					break;
			}
			// tree item, tool item or push button
			if (event.item != null && event.item.getData() instanceof String) {
				mainWindow.handleCommand((String)event.item.getData());
				break;
			}
			if (event.widget != null && event.widget.getData() instanceof String) {
				// A widget tagged with an "OWNER" panel sends its command to that panel; untagged
				// widgets fall back to the frame.
				BasePanel owner = (BasePanel)event.widget.getData("OWNER");
				if (owner!=null) {
					owner.handleCommand((String)event.widget.getData());
				} else {
					mainWindow.handleCommand((String)event.widget.getData());
				}
			}
			break;
		}
	}

}
