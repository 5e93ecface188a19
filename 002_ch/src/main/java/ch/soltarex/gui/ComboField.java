package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.SWT;

/**
 * Creates a code field and label with the given key and item.
 * 
 * The default layout is a label followed by a code field.
 */
public class ComboField extends FormItem {
	
	/**
	 * Shared hint like TextField's, but used without the 2 pixel reduction.
	 */
	private static int heightHint;  
	final CodeTextField comboField;
	
	/**
	 * Constructor for ComboField.
	 */
	public ComboField(RecordPanel owner, ConfigBundle bundle, String key, String item) {
		this(owner, bundle, key, key, item, 1, 0);
	}	
	
	/**
	 * Constructor for ComboField.
	 */
	public ComboField(RecordPanel owner, ConfigBundle bundle, String key, String id, String item) {
		this(owner, bundle, key, id, item, 1, 0);
	}	
	
	/**
	 * Constructor for ComboField.
	 */
	public ComboField(RecordPanel owner, ConfigBundle bundle, String key, String id, String item, int horizontalSpan, int horizontalSize) {
		super(owner, bundle, key, id, 0, horizontalSpan, horizontalSize);
		this.control = this.comboField = new CodeTextField(
				owner,
				FormItem.lookupText(bundle, key), 
				item);
		this.control.setId(id);
		// The layout data goes on the container, not on the code text.
		this.gridData = applyGridData(this.comboField.container, horizontalSpan, horizontalSize);		
		if(ComboField.heightHint == 0) {
			ComboField.heightHint = this.comboField.control.computeSize(-1,-1, false).y;
		}	
		if(MainFrame.getInstance().isCompactDevice()) {
			this.gridData.heightHint = ComboField.heightHint;
		}	
		// Gives code that holds only the code text a way back to this item, under "ITEM".
		this.comboField.codeText.setData("ITEM", this);
	}

	/**
	 * Changes only the hint; nothing here triggers a new layout.
	 */
	public void setWidthHint(int size) {
		this.comboField.codeLayoutData.widthHint = size;			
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
			
			this.gridData.heightHint = h;
		}	
	}
	
}
