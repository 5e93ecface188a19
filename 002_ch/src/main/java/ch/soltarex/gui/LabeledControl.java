/*
 * Editable control that also carries a label with indent and font style, an id, choices and a
 * focus query.
 */
package ch.soltarex.gui;

public interface LabeledControl extends EditableControl {
	void setLabel(String text);

	String getLabel();

	void setIndent(int spacing);

	void setLabelFontStyle(int style, int size, int transform);

	String getId();

	String[] getChoices();

	boolean hasFocus();
}
