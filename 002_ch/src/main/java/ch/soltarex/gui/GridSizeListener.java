/*
 * Sizes up to four panes of a split panel on each resize by setting GridData width and height
 * hints. The first pane takes the fixed or percentage size. Other panes get that size or the
 * remaining "fill" space, depending on how the earlier panes span the grid. The final layout call
 * then applies the hints.
 */
package ch.soltarex.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// Resize listener for grid panel
class GridSizeListener implements Listener {
	private final SplitPanel owner;
	private final int heightSpec;
	private final int widthSpec;
	
	// size=+value or size=-percent
	GridSizeListener(SplitPanel splitPanel, int width, int height) {
		owner = splitPanel;
		widthSpec = width;
		heightSpec = height;
	}

	public void handleEvent(Event event) {
		// set width, divide available space
		Point client = owner.content.getSize();
		// A negative spec is a percentage of the client size, and a positive one is used as is:
		// with spec -30 and client width 500, 0 - (-30*500/100) = 150. The multiplication comes
		// before the integer division, so precision is kept.
		int width = (widthSpec<0)?0 - widthSpec*client.x/100:widthSpec;
		int height = (heightSpec<0)?0 - heightSpec*client.y/100:heightSpec;
		// The fill size is what remains after the first column, both margins and one spacing: 500
		// - 150 - 2*5 - 5 = 335 with margin 5 and spacing 5.
		int fillWidth = client.x-width-(2*owner.contentLayout.marginWidth)-(owner.contentLayout.horizontalSpacing);
		int fillHeight = client.y-height-(2*owner.contentLayout.marginHeight)-(owner.contentLayout.verticalSpacing);
		
		GridData gridData,gridData1,gridData2;
		
		// first pane
		gridData = null;
		if (SplitPanel.getFirstPane(owner)!=null) {
			gridData = (GridData)(SplitPanel.getFirstPane(owner)).getLayoutData();
			// A hint is set only on an axis where the pane spans one cell; a pane spanning two
			// cells keeps its existing hint on that axis.
			if (gridData.horizontalSpan==1) {
				gridData.widthHint = width;
			}
			if (gridData.verticalSpan==1) {
				gridData.heightHint = height;
			}
			(SplitPanel.getFirstPane(owner)).setLayoutData(gridData);
		}
		
		// second pane
		gridData1 = null;
		if (SplitPanel.getSecondPane(owner)!=null) {
			gridData1 = (GridData)(SplitPanel.getSecondPane(owner)).getLayoutData();
			if (gridData1.horizontalSpan==1) {
				// The second pane sits beside the first when the first spans two rows or a single
				// cell, so it takes the fill width; when the first spans two columns, the second
				// goes below it and matches the first width.
				if (gridData.verticalSpan==2 || (gridData.horizontalSpan==1 && gridData.verticalSpan==1)) {
					gridData1.widthHint = fillWidth;
				} else {
					gridData1.widthHint = width;
				}
			}
			if (gridData1.verticalSpan==1) {
				// When the first pane spans two columns, the second pane is below it and takes the
				// remaining height.
				if (gridData.horizontalSpan==2) {
					gridData1.heightHint = fillHeight;
				} else {
					gridData1.heightHint = height;
				}
			}
			(SplitPanel.getSecondPane(owner)).setLayoutData(gridData1);
		}
		
		// third pane
		gridData2 = null;
		if (SplitPanel.getThirdPane(owner)!=null) {
			gridData2 = (GridData)(SplitPanel.getThirdPane(owner)).getLayoutData();
			if(gridData2.horizontalSpan==1) {
				// The third pane takes the fill width only if there is no fourth pane and the
				// second does not span two rows; otherwise it shares the first column width.
				if (SplitPanel.getFourthPane(owner)==null && gridData1.verticalSpan!=2) {
					gridData2.widthHint = fillWidth;
				} else {
					gridData2.widthHint = width;
				}
			}
			if(gridData2.verticalSpan==1) {
				gridData2.heightHint = fillHeight;
			}
			(SplitPanel.getThirdPane(owner)).setLayoutData(gridData2);
		}
		
		// fourth pane
		gridData2 = null;
		if (SplitPanel.getFourthPane(owner)!=null) {
			gridData2 = (GridData)(SplitPanel.getFourthPane(owner)).getLayoutData();
			// The fourth pane always takes the remaining area in both directions.
			gridData2.widthHint = fillWidth;
			gridData2.heightHint = fillHeight;
			(SplitPanel.getFourthPane(owner)).setLayoutData(gridData2);
		}
		
		// update layout
		owner.content.layout();
	}
}
