package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.SWT;

/**
 * Creates a text field and label, if provided, with the given name.
 * 
 * The default layout is a label followed by a text field.
 */
public class TextField extends FormItem {
	
	/**
	 * Measured once from the first text field and shared by all text fields; 0 means not yet
	 * measured.
	 */
	private static int heightHint;  
	final TextControl textField;
	

	/**
	 * Constructor for TextField.
	 */
	public TextField(RecordPanel owner, ConfigBundle bundle, String key) {
		this(owner, bundle, key, key, 1, 0);
	}	
	
	/**
	 * Constructor for TextField.
	 */
	public TextField(
		RecordPanel owner,
		ConfigBundle bundle,
		String key,
		int horizontalSpan) {
		this(owner, bundle, key, key, horizontalSpan, 0);
	}	


	public TextField(
		RecordPanel owner,
		ConfigBundle bundle,
		String key,
		String id,
		int horizontalSpan,
		int horizontalSize) {
		this(owner, bundle, key, id, horizontalSpan, horizontalSize, 4196352);
	}

	/**
	 * Constructor for subclasses that give the text style.
	 */
	protected TextField(
		RecordPanel owner,
		ConfigBundle bundle,
		String key,
		String id,
		int horizontalSpan,
		int horizontalSize,
		int style) {
		super(owner, bundle, key, id, 0, horizontalSpan, horizontalSize);
		// control and textField refer to the same object.
		this.control = this.textField = new TextControl(
				owner.content, 
				null,
				style);
		this.control.setId(id);
		// The layout data goes on the inner text widget.
		this.gridData = applyGridData(this.textField.text, horizontalSpan, horizontalSize);		
		if(TextField.heightHint == 0) {
			TextField.heightHint = this.textField.control.computeSize(-1,-1, false).y;
		}	
		if(MainFrame.getInstance().isCompactDevice()) {
			// On a compact device the row is 2 pixels lower than measured; setFontStyle applies the same
			// reduction to a fresh measurement.
			this.gridData.heightHint = TextField.heightHint - 2;
		}	
	}
	
	/**
	 * Recompute the height hint from the control's size.
	 */
	public void setFontStyle(
		int type, 
		int size, 
		int transform)
	{
		if(this.control != null) {
			int h = this.control.control.computeSize(SWT.DEFAULT,SWT.DEFAULT,true).y;
			
			this.gridData.heightHint = h - 2;
		}	
	}

}
