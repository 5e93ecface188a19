/*
 * Numeric entry field built on ValueField, a text with spin buttons. It remembers its text on
 * focus in and commits through validate on focus out, but only when the text changed. handleDialog
 * edits the value in the shared CalculatorPad instead and, on a change, writes the localised
 * result back and fires FocusOut so the same commit path runs. Widths are set by font and device:
 * compact devices outside a Table get the narrower spin button and no offset.
 */
package ch.soltarex.gui;

import ch.soltarex.ConfigKeys;
import ch.soltarex.util.mcUtilLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

class SpinnerField extends FormControl {
	/**
	 * Shared by all instances and measured from the first instance's up button. narrowWidth is 70%
	 * of it plus the "layout-sprinner-width-extra" setting, so a 30 px button with an extra of 0
	 * gives 21.
	 */
	static int buttonWidth, narrowWidth;
	ValueField editor;
	int currentButtonWidth;
	int textWidth;
	int offset;
	private String lastText = "";
	private String currentText = "";

	public void setRule(int rule) {
		editor.rule = rule;
	}

	public void setStep(int step) {
		editor.step = step;
	}

	public void setDecimals(int decimals) {
		editor.decimals = decimals;
	}

	public SpinnerField(BasePanel parent, String name, int type) {
		this(parent.content, name, type, SWT.BORDER);
	}

	SpinnerField(Composite parent, String name, int type, int style) {
		this.title = name;
		this.type = type;
		control = editor = new ValueField(parent, style, type);
		// Both the ValueField and its inner text point back to this field under "CONTROL".
		editor.setData("CONTROL", this);
		editor.text.setData("CONTROL", this);
		hookFocusIn(editor.text);
		hookFocusOut(editor.text);
		hookKeyboard(editor.text);

		if (buttonWidth == 0) {
			buttonWidth = editor.upButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
			narrowWidth = 7 * buttonWidth / 10 + app.getIntSetting("layout-sprinner-width-extra", ConfigKeys.LayoutSpinnerWidthExtraValue);
		}
		// Spinners inside a Table, or on a device that is not compact, get the full button width;
		// otherwise the narrow one.
		if (parent instanceof Table || !app.isCompactDevice()) {
			currentButtonWidth = buttonWidth;
		} else {
			currentButtonWidth = narrowWidth;
		}
		// The offset is 6 only when the device is not compact and stays 0 otherwise.
		if (app.isCompactDevice()) {
		} else {
			offset = 6;
		}

		editor.setButtonWidth(currentButtonWidth);
		setFont(Colors.editFont);
		editor.setForeground(Colors.editableForeColor);
		editor.setBackground(Colors.editableBackColor);
	}

	@Override
	void handleFocusIn(Event event) {
		lastText = editor.getText().trim();
		// All text is selected on entry, so typing replaces the value.
		if (isEditable() && editor != null && event.widget == editor.text) {
			int max = editor.text.getCharCount();
			if (max > -1)
				editor.text.setSelection(0, max);
		}
		event.type = SWT.None;
		event.doit = true;
	}

	@Override
	void handleFocusOut(Event event) {
		currentText = editor.getText().trim();
		// Read-only fields and unchanged text skip validation, and both texts are compared after
		// trimming.
		if (!editor.isEditable() || lastText.equals(currentText)) {
			event.type = SWT.None;
			event.doit = true;
		} else {
			validate();
		}
	}

	void handleDialog(Event event) {
		if (!editor.isEditable()) {
			return;
		}
		CalculatorPad pad = CalculatorPad.getInstance();
		String lastText = editor.getText();
		// setup opens the pad, and the result is read once setup returns.
		pad.setup(editor.type, title, editor.getText());
		String newText = pad.getResult();
		// A cancel or unchanged text leaves the field as it is.
		if (pad.getCommand() == "CmdCan" || lastText.equals(newText)) {
			// entry unchanged
		} else {
			// The pad's plain number is reformatted with the field's decimals, and the synthetic
			// FocusOut sends it through the usual focus-out commit path.
			editor.text.setText(mcUtilLocale.getNumber2Locale(newText, editor.decimals));
			editor.text.notifyListeners(SWT.FocusOut, new Event());
		}
		// The pad is disposed after each use, and focus returns to the text.
		pad.dispose();
		editor.text.setFocus();
	}

	@Override
	boolean validate() {
		return editor.commit(ValueField.ACTION_COMMIT);
	}

	@Override
	void setFont(Font font) {
		editor.setFont(font);
		GC gc = new GC(editor.text);
		// The width is measured for "2147483647", the text of Integer.MAX_VALUE, and types 5 and
		// 15 get four fifths of it, so 100 px becomes 80.
		if (type == 5 || type == 15) {
			textWidth = 4 * gc.textExtent(String.valueOf(Integer.MAX_VALUE)).x / 5;
		} else {
			textWidth = gc.textExtent(String.valueOf(Integer.MAX_VALUE)).x;
		}

		gc.dispose();
		editor.setTextWidth(textWidth);
	}

	@Override
	public void setEditable(boolean enabled) {
		editor.setEditable(enabled);
		applyColors(editor, enabled, highlighted);
	}

	@Override
	public boolean isEditable() {
		return editor.isEditable();
	}

	@Override
	public void setHighlighted(boolean useAltColor) {
		// Returns early when nothing changes; otherwise setEditable reapplies the colours with the
		// new highlight state.
		if (highlighted == useAltColor) {
			return;
		}
		highlighted = useAltColor;
		setEditable(isEditable());
	}

	@Override
	public void setMaximum(int count) {
		editor.maxValue = count;
	}

	@Override
	public void setStringValue(String text) {
		editor.setText(text);
	}

	@Override
	public String getStringValue() {
		return editor.getText();
	}

	@Override
	public boolean hasFocus() {
		return editor.text.isFocusControl();
	}

	@Override
	public void unhookFocus() {
		unhookFocusIn(editor.text);
	}
}
