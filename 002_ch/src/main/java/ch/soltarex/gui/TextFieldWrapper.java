package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.SWT;

/**
 * This class defines a form item that shows its value in a label using the 
 * edit font.
 */

public class TextFieldWrapper extends FormItem {
	final LabelItem textField;
	
	public TextFieldWrapper(RecordPanel owner, ConfigBundle bundle, String key) {
		// Defaults to column 1, row 0.
		this(owner,bundle,key,1,0);
	}
	
	public TextFieldWrapper(RecordPanel owner, ConfigBundle bundle, String key, int col, int row) {
		super(owner,bundle,key,(String)null,SWT.NONE,col,row);
		textField = new LabelItem(owner);
		control = textField;
		textField.label.setFont(Colors.editFont);
		// The layout data is applied to the inner label, the widget placed in the grid.
		gridData = applyGridData(textField.label,col,row);
	}
}
