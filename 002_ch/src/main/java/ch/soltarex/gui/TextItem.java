/*
 * A numeric form item whose control is a SpinnerField labelled from the bundle text for key; the
 * same key also becomes the control's id. The constructor sets up the field, its layout data and
 * the back reference from the editor's text widget to this item. The two setters pass limits and
 * format on to the spinner and its editor after construction.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.SWT;

/**
 * Creates a numeric spin field and label, if provided, with the given name. The type selects the
 * number format as in SpinnerField; the field keeps the width of its text.
 */
public class TextItem extends FormItem {
	/**
	 * Typed view of the control inherited from FormItem, kept so the spinner's editor and decimal
	 * settings can be reached without a cast.
	 */
	final SpinnerField spinner;

	/**
	 * Constructor for TextItem.
	 */
	public TextItem(RecordPanel owner, int type, ConfigBundle bundle, String key) {
		this(owner, type, bundle, key, 1);
	}	

	/**
	 * Constructor for TextItem.
	 */
	public TextItem(RecordPanel owner, int type, ConfigBundle bundle, String key, int horizontalSpan) {
		super(owner, bundle, key, key, type, horizontalSpan, SWT.DEFAULT);
		// control and spinner refer to the same object.
		this.control = this.spinner = new SpinnerField(owner, FormItem.lookupText(bundle, key), type);
		this.control.setId(key);
		// Layout data goes on the spinner's editor widget with the requested span, so a span of 2
		// lets the editor stretch across two grid columns.
		this.gridData = applyGridData(this.spinner.editor, horizontalSpan, SWT.DEFAULT);
		// The "ITEM" data lets a committed change reach the owner.
		this.spinner.editor.text.setData("ITEM", this);
	}

	/**
	 * Set the smallest value that can be entered.
	 */
	public void setMinimum(int minimum) {
		// The editor takes its lower bound as text, so minimum 5 is passed as "5".
		this.spinner.editor.setMinValue(String.valueOf(minimum));
	}

	/**
	 * Set the number of decimals.
	 */
	public void setDecimals(int decimals) {
		this.spinner.setDecimals(decimals);
	}
}
