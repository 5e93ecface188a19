/*
 * Overrides computeSize so that layouts give the canvas the image's size, falling back to the
 * normal canvas size when the widget reports none.
 */
package ch.soltarex.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Canvas of an ImageWidget: its preferred size is the size of the image.
 */
class SizedCanvas extends Canvas {
	private final ImageWidget widget;

	SizedCanvas(ImageWidget widget, Composite parent, int style) {
		super(parent, style);
		this.widget = widget;
	}

	/**
	 * A given hint replaces the image size in that direction.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point size = ImageWidget.getSize(widget);
		if (size == null) {
			return super.computeSize(wHint, hHint, changed);
		}
		// -1 is SWT.DEFAULT; an 80x40 image with hints (-1, 20) gives 80x20.
		return new Point(wHint == -1 ? size.x : wHint, hHint == -1 ? size.y : hHint);
	}
}
