/*
 * Builds a FormItem around a ppGuiSignature and sizes its canvas in the owner's grid. The owner's
 * content must use a GridLayout, because the layout is cast.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.layout.GridLayout;

/**
 * Creates a signature field and label, if provided, with the given name. The field fills the
 * rest of the grid row and is the given number of pixels high; its value is the signature as a
 * string of hex digits.
 */
public class SignatureItem extends FormItem {
	final ppGuiSignature signature;

	public SignatureItem(RecordPanel owner, ConfigBundle bundle, String key, int height) {
		super(owner, bundle, key, key, 0, 0, 0);
		// control and signature refer to the same object.
		this.control = this.signature = new ppGuiSignature(owner);
		this.control.setId(key);
		final GridLayout layout = (GridLayout)owner.content.getLayout();
		// A label takes the first column, so the field spans the remaining ones.
		this.horizontalSpan = ((key == null) || (layout.numColumns < 2)) ? layout.numColumns : layout.numColumns - 1;
		this.gridData = applyGridData(this.signature.canvas, this.horizontalSpan, 0);
		this.gridData.heightHint = height;
	}
}
