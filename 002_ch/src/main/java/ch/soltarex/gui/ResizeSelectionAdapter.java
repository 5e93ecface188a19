/*
 * Selection listener that toggles a CollapsibleGroup. On first use it records the group's sizes
 * and pins the toggle button's width.
 */
package ch.soltarex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;

/** 
 * Listens to user hits.
 */
class ResizeSelectionAdapter extends SelectionAdapter {
	private final CollapsibleGroup target;
	
	ResizeSelectionAdapter(CollapsibleGroup target) {
		this.target = target;		
	}
	
	public void widgetSelected(SelectionEvent e) {
		// remember the sizes on first use
		if(CollapsibleGroup.getExpandedSize(this.target) == null) {
			// On the first selection, the button's current size is stored as the expanded size and
			// the panel content's size as the collapsed size. The button's width hint is then
			// fixed to that width, so later layouts keep it.
			CollapsibleGroup.setExpandedSize(this.target, CollapsibleGroup.getToggleButton(this.target).getSize());
			CollapsibleGroup.setCollapsedSize(this.target, this.target.panel.content.getSize());
			GridData gd = (GridData)CollapsibleGroup.getToggleButton(this.target).getLayoutData();
			gd.widthHint = CollapsibleGroup.getExpandedSize(this.target).x;
			CollapsibleGroup.getToggleButton(this.target).setLayoutData(gd);
			this.target.panel.content.layout();
		}
		this.target.toggle();						
	}
}
