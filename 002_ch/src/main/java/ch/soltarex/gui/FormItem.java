package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/**
 * Creates a field and a corresponding label with the given key. The actual
 * encapsulated field depends on the flavor chosen.
 */
public abstract class FormItem implements LabeledControl {
	
	RecordPanel owner;
	LabelItem labelField;
	FormControl control;
	GridData gridData;
	protected String key;
	protected String id;
	protected String[] items;
	protected int type;
	protected int horizontalSpan;
	protected int widthHint;
	
	/**
	 * A null bundle or null key returns the key unchanged, possibly null. An empty key returns ""
	 * without a lookup. Otherwise the bundle value is returned, with the key as default.
	 */
	static String lookupText(ConfigBundle bundle, String key) {
		String string = key;
		if((bundle != null) && (key != null)) {
			if(key.length() > 0) {
				string = bundle.getString(key, key);
			}
			else {
				string = "";
			}
		}	
		return string;
	}
	
	/**
	 * A size of 0 fills and grabs the extra width; any other value, negative included, becomes a
	 * fixed width hint. The data is returned so the caller can set heightHint.
	 */
	static GridData applyGridData(Control control, int horizontalSpan, int size) {
		GridData gridData = new GridData();
		gridData.horizontalSpan = horizontalSpan;
		if(size == 0) {		
			gridData.horizontalAlignment = GridData.FILL;		
			gridData.grabExcessHorizontalSpace = true;
		}
		else {
			gridData.widthHint = size;
		}
		control.setLayoutData(gridData);
		return gridData;		
	}

	/**
	 * Return the key for this object.
	 */
	public String getKey() {
		return this.key;
	}
	/**
	 * Return the type for this object.
	 */
	public int getType() {
		return this.type;
	}
	/**
	 * Return the horizontal span for this object.
	 */
	public int getHorizontalSpan() {
		return this.horizontalSpan;
	}	
	/**
	 * Return the width hint for this object.
	 */
	public int getWidthHint() {
		return this.widthHint;
	}	
	/**
	 * Constructor for FormItem.
	 * Text is asked from bundle using key if a non-<code>null</code> bundle and key were provided.
	 */	
	public FormItem(RecordPanel owner, ConfigBundle bundle, String key, String id,
		int type, int horizontalSpan, int widthHint) {
		// The label is created before the subclass creates its control, so it comes first among
		// the owner's children. this.owner is not set yet, which is why owner is passed in.
		this.createLabel(owner, bundle, key);	
		this.owner = owner;
		this.id = id;
		this.type = type;
		this.horizontalSpan = horizontalSpan;
		this.widthHint = widthHint;
	}	
	/**
	 * Constructor for FormItem.
	 */
	public FormItem(RecordPanel owner, ConfigBundle bundle, String key, String[] values,
		int type, int horizontalSpan, int widthHint) {
		// This variant has a null id; getId then returns null.
		this(owner, bundle, key, (String)null, type, horizontalSpan, widthHint);
		this.items = values;
	}	
	void createLabel(RecordPanel owner, ConfigBundle bundle, String key) {
		// A null key creates no label, and setLabel and getLabel need one.
		if(key != null) {
			this.labelField = new LabelItem(owner);
			this.labelField.setStringValue(FormItem.lookupText(bundle, key));
			// A positive Colors.labelWidth fixes the label width; otherwise SWT's default sizing
			// applies.
			if(Colors.labelWidth > 0) {
				GridData gridData = new GridData();
				gridData.widthHint = Colors.labelWidth;
				this.labelField.label.setLayoutData(gridData);
			}	
		}
	}
	/**
	 * Set the displayed string.
	 */
	public void setLabel(String value) {
		this.labelField.setStringValue(value);
	}	
	/**
	 * Return the label for the receiver.
	 */
	public String getLabel() {
		return this.labelField.getStringValue();
	}	
	/**
	 * Set the indent level.
	 */
	public void setIndent(int step) {
		if(this.labelField != null) {
			this.labelField.setLevel(step);
		}	
	}	
	/**
	 * Set the style and size.
	 */
	public void setLabelFontStyle(int style, int size, int transform) {
		if(this.labelField != null) {
			this.labelField.setFontStyle(style, size, transform);
		}	
	}

	/**
	 * Return the id for this object.
	 */	
	public String getId() {
		return this.id;
	}	
			
	/**
	 * Return the choices, or <code>null</code> if none were given.
	 */	
	public String[] getChoices() {
		return this.items;
	}	
				
	/**
	 * Apply the font style to the control.
	 */
	public void setFontStyle(
		int type, 
		int size, 
		int transform)
	{
		// control stays null until the subclass constructor assigns it, hence the guards in the
		// methods below.
		if(this.control != null) {
			this.control.setFontStyle(type, size, transform);
			this.control.control.computeSize(SWT.DEFAULT,SWT.DEFAULT,true);			
		}	
	}	
			
	/**
	 * set the control read-only
	 */
	public void setEditable(boolean value) {
		if(this.control != null) {
			this.control.setEditable(value);
		}
	}	
	
	/**
	 * Return true if the control is editable.
	 */
	public boolean isEditable() {
		return (this.control != null) ? this.control.isEditable() : false;
	}
	
	/**
	 * Set the highlighted state of the control.
	 */
	public void setHighlighted(boolean value) {
		if(this.control != null) {
			this.control.setHighlighted(value);
		}
	}	
	
	/**
	 * Return the highlighted state of the control.
	 */
	public boolean isHighlighted() {
		return (this.control != null) ? this.control.isHighlighted() : false;
	}	
	
	/**
	 * Set the locked state of the control.
	 */
	public void setLocked(boolean value) {
		if(this.control != null) {
			this.control.setLocked(value);
		}
	}	
	
	/**
	 * Set the maximum number of characters that can be entered.
	 */
	public void setMaximum(int maximum) {
		if(this.control != null) {
			this.control.setMaximum(maximum);
		}
	}	
	
	/**
	 * Set the displayed string.
	 */
	public void setStringValue(String value) {
		if(this.control != null) {
			this.control.setStringValue(value);
		}
	}	
	
	/**
	 * Return the displayed string.
	 */
	public String getStringValue() {
		return (this.control != null) ? this.control.getStringValue() : null;
	}
	/**
	 * Return true if control has focus.
	 */
	public boolean hasFocus() {
		// Unlike the other accessors this has no null guard, so control must be set.
		return this.control.hasFocus();
	}
	
}
