package ch.soltarex.gui;

/**
 * An editable control that also carries a label, an indent and a list of choices.
 */
public interface LabeledControl extends EditableControl {
	void setLabel(String text);

	String getLabel();

	void setIndent(int spacing);

	void setSelection(int index, int start, int end);

	String getDisplayText();

	String[] getChoices();

	boolean hasFocus();
}
