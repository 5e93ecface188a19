package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.layout.GridData;

/**
 * Creates an image widget and a corresponding label with the given key.
 */
public class CustomField extends FormItem {
	
	final ImageWidget fieldControl;
	
	/**
	 * Constructor for CustomField.
	 */
	public CustomField(
			RecordPanel owner, 
			String name, 
			ConfigBundle bundle, 
			String key) {
		this(owner, name, bundle, key, 1, 0);
	}	
	
	/**
	 * Constructor for CustomField with span.
	 */
	public CustomField(
		RecordPanel owner,
		String name,
		ConfigBundle bundle,
		String key,
		int horizontalSpan) {
		this(owner, name, bundle, key, horizontalSpan, 0);
	}	

	/**
	 * Constructor for CustomField with span and size.
	 */
	public CustomField(
		RecordPanel owner,
		String name,
		ConfigBundle bundle,
		String key,
		int horizontalSpan,
		int horizontalSize) {
		// The item gets a null id while the control gets an empty one, so getId returns
		// null.
		super(owner, bundle, key, (String)null, 109, horizontalSpan, horizontalSize);
		this.control = this.fieldControl = new ImageWidget(owner.content, name);		
		this.control.setId("");
		GridData gd = new GridData();
		gd.horizontalSpan = horizontalSpan;			
		// A width of 0 centres the canvas, where applyGridData would fill; any other value fixes
		// the width.
		if(horizontalSize == 0) {
			gd.horizontalAlignment = GridData.CENTER;
			gd.grabExcessHorizontalSpace = true;
		}
		else {
			gd.widthHint = horizontalSize;
		}
		this.fieldControl.canvas.setLayoutData(gd);

	}

}
