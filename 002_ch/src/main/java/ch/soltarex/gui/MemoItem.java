/*
 * Builds a TextField with only the border style and tags its text widget with this item, so the
 * owner's handlers can find the item from the widget.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.SWT;

/**
 * Creates a plain single-line text field and label, if provided, with the given name: a
 * TextField without the password style.
 */
public class MemoItem extends TextField {

	/**
	 * Constructor for MemoItem.
	 */
	public MemoItem(RecordPanel owner, ConfigBundle bundle, String key) {
		// A key alone also serves as the id, with a span of one column and a size of 0.
		this(owner, bundle, key, key, 1, 0);
	}	
	
	/**
	 * Constructor for MemoItem.
	 */
	public MemoItem(RecordPanel owner, ConfigBundle bundle, String key, int horizontalSpan) {
		this(owner, bundle, key, key, horizontalSpan, 0);
	}	

	public MemoItem(
		RecordPanel owner,
		ConfigBundle bundle,
		String key,
		String id,
		int horizontalSpan,
		int horizontalSize) {
		super(owner, bundle, key, id, horizontalSpan, horizontalSize, SWT.BORDER);
		// Under "ITEM" Enter and committed changes reach the owner (CmdEnt starts a list search).
		this.textField.text.setData("ITEM", this);
	}
}
