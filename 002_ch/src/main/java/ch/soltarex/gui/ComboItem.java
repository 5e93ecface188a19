/*
 * Builds a FormItem around a ComboControl and places its combo widget in the owner's grid with the
 * given span and size. The list methods pass straight to that combo. The widget's "ITEM" data
 * points back to this item, so events on the combo can find it.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

/**
 * Creates a drop-down list and label, if provided, with the given name.
 * 
 * The default layout is a label followed by the list. Choosing an entry is passed to the
 * owner's handle method.
 */
public class ComboItem extends FormItem {
	final ComboControl comboWidget;

	/**
	 * Constructor for ComboItem.
	 */
	public ComboItem(RecordPanel owner, ConfigBundle bundle, String key) {
		// With only a key, the key also serves as the id, the span is one column and the size is
		// 0.
		this(owner, bundle, key, key, 1, 0);
	}	
	
	/**
	 * Constructor for ComboItem.
	 */
	public ComboItem(RecordPanel owner, ConfigBundle bundle, String key, int horizontalSpan) {
		this(owner, bundle, key, key, horizontalSpan, 0);
	}	

	public ComboItem(
		RecordPanel owner,
		ConfigBundle bundle,
		String key,
		String id,
		int horizontalSpan,
		int horizontalSize) {
		super(owner, bundle, key, id, 0, horizontalSpan, horizontalSize);
		// control and comboWidget refer to the same object.
		this.control = this.comboWidget = new ComboControl(owner, FormItem.lookupText(bundle, key));
		this.control.setId(id);
		// The grid data is applied to the combo widget itself and kept in gridData.
		this.gridData = applyGridData(this.comboWidget.composite, horizontalSpan, horizontalSize);
		this.comboWidget.composite.setData("ITEM", this);
	}

	public void add(String item) {
		this.comboWidget.composite.add(item);
	}

	public String getItem(int index) {
		return this.comboWidget.composite.getItem(index);
	}

	public int getItemCount() {
		return this.comboWidget.composite.getItemCount();
	}

	public void removeItem(String item) {
		// Removes by text; Combo.remove(String) throws IllegalArgumentException when no entry has
		// that text.
		this.comboWidget.composite.remove(item);
	}

	public void removeAll() {
		this.comboWidget.composite.removeAll();
	}

	public int getSelectionIndex() {
		// Returns -1 when nothing is selected.
		return this.comboWidget.composite.getSelectionIndex();
	}
}
