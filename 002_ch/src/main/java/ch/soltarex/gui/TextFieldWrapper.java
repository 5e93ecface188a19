package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.SWT;

/**
 * This class defines a form item that shows its value in a label using the 
 * edit font.
 */

public class TextFieldWrapper extends FormItem {
	final LabelItem labelItem;
	
	public TextFieldWrapper(RecordPanel owner, ConfigBundle bundle, String key) {
		// Defaults to a span of 1 and no width hint.
		this(owner,bundle,key,1,0);
	}
	
	public TextFieldWrapper(RecordPanel owner, ConfigBundle bundle, String key, int horizontalSpan, int widthHint) {
		super(owner,bundle,key,(String)null,SWT.NONE,horizontalSpan,widthHint);
		labelItem = new LabelItem(owner);
		control = labelItem;
		labelItem.label.setFont(Colors.editFont);
		// The layout data is applied to the inner label, the widget placed in the grid.
		gridData = applyGridData(labelItem.label,horizontalSpan,widthHint);
	}
}
