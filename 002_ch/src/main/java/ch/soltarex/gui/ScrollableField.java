/*
 * Form item whose control is a ProgressControl, showing a percentage as a scale when horizontal or
 * as a progress bar otherwise. setValue starts the control's animation toward a percent, and reset
 * stops it. The shorter constructors reuse fieldKey as the panel name, with a span of 1 and a
 * width hint of 0 unless given.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

public class ScrollableField extends FormItem {
	ProgressControl delegate;
    Thread worker;

    public ScrollableField(RecordPanel panel, boolean horizontal, int cxLimit, ConfigBundle bundle, String fieldKey) {
        this(panel, horizontal, cxLimit, bundle, fieldKey, fieldKey, 1, 0);
    }

    public ScrollableField(RecordPanel panel, boolean horizontal, int cxLimit, ConfigBundle bundle, String fieldKey, int horizontalSpan) {
        this(panel, horizontal, cxLimit, bundle, fieldKey, fieldKey, horizontalSpan, 0);
    }

    public ScrollableField(RecordPanel panel, boolean horizontal, int cxLimit, ConfigBundle bundle, String fieldKey, String panelName, int horizontalSpan,
            int widthHint) {
        super(panel, bundle, fieldKey, panelName, 0, horizontalSpan, widthHint);
		control = delegate = new ProgressControl(panel, horizontal, cxLimit);
		control.setId(panelName);
		// Layout data goes on the widget actually shown, so the grid places the scale or the bar.
		if (horizontal) {
			gridData = applyGridData(delegate.scale, horizontalSpan, widthHint);
		} else {
			gridData = applyGridData(delegate.progressBar, horizontalSpan, widthHint);
		}
    }

	public void setValue(int percent) {
		delegate.startAnimation(percent);
	}

    public void reset() {
        delegate.stopAnimation();
    }
}
