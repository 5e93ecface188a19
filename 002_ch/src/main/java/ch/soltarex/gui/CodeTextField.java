/*
 * Wraps a single-line Text as a form control for a code value; on forms an arrow button opens the
 * shared code selection dialog. lastValue holds the value last set or reported. FocusOut passes on
 * to the owner only when the text differs from it, so focus changes without an edit stay silent. A
 * code picked in the dialog is written to the text and followed by a synthetic FocusOut, which
 * goes through the same comparison.
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * This class implements the code control component of this application. On a form the code text
 * sits in a container with a drop-down button; in a table it is the cell editor alone. The button,
 * a double click or F4 opens the code selection list of the code type.
 */

class CodeTextField extends FormControl implements Listener {
	/**
	 * Null when the parent is a Table; in that case there is no button either.
	 */
	Composite container;
	Text codeText;
	GridData codeLayoutData;
	Button codeButton;
	String codeType;
	/**
	 * Starts empty, so a new field whose text is still empty reports no change on its first
	 * FocusOut.
	 */
	String lastValue = "";

	private boolean editable = true;

	public CodeTextField(BasePanel form, String title, String codeType) {
		this(form.content,title,codeType,SWT.DEFAULT);
	}

	/**
	 * A width other than SWT.DEFAULT becomes the width hint of the code text.
	 */
	CodeTextField(Composite parent, String title, String codeType, int width) {
		super();
		this.title = title;
		this.codeType = codeType;
		codeLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
		if(width != SWT.DEFAULT) {
			codeLayoutData.widthHint = width;
		}
		if(parent instanceof Table) {
			// In a table the text sits directly in the Table, with no border, container or button.
			codeText = new Text(parent,SWT.SINGLE);
		}
		else {
			container = new Composite(parent,SWT.NONE);
			GridLayout gl = new GridLayout();
			gl.numColumns = 2;
			gl.marginWidth = 0;
			gl.marginHeight = 0;
			gl.horizontalSpacing = 0;
			gl.verticalSpacing = 0;
			container.setLayout(gl);
			container.setBackground(Colors.bodyBackColor);
			codeText = new Text(container,SWT.SINGLE | SWT.BORDER);
			codeText.setLayoutData(codeLayoutData);
			codeButton = new Button(container,SWT.ARROW | SWT.DOWN);
			codeButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
			codeButton.addListener(SWT.Selection,this);
		}
		// control is the Text in both layouts, so FormControl operations act on the text, not on
		// the container.
		control = codeText;
		// The "CONTROL" data links the widget back to this wrapper.
		codeText.setData("CONTROL",this);
		hookFocusIn(codeText);
		hookFocusOut(codeText);
		hookKeyboard(codeText);
		setFont(Colors.editFont);
		setEditable(true);
	}

	public void handleEvent(Event e) {
		// After the dialog closes the focus returns to the text, whether or not a code was picked.
		handleDialog(e);
		codeText.setFocus();
	}

	void handleFocusIn(Event e) {
		if(isEditable()) {
			// Selecting the whole text lets typing replace the code; read-only fields leave the
			// caret as it is.
			codeText.setSelection(0,codeText.getCharCount());
		}
		// Turning the event into None stops the listeners after this one from seeing it, while
		// doit true still lets the widget take the focus.
		e.type = SWT.None;
		e.doit = true;
	}

	/**
	 * Only a changed code of an editable field lets the event pass on to the owner.
	 */
	void handleFocusOut(Event e) {
		String newValue = codeText.getText();
		// Example: lastValue "A1" and text "A1" on leaving swallows the event; text "B2" sets
		// lastValue to "B2" and the event goes on.
		if(!isEditable() || lastValue.equals(newValue)) {
			e.type = SWT.None;
			e.doit = true;
		}
		else {
			lastValue = newValue;
		}
	}

	/**
	 * Read-only fields never open the list. A picked code is applied when the list was not
	 * cancelled and the code differs; the synthetic FocusOut then reports the change.
	 */
	void handleDialog(Event e) {
		if(!isEditable()) {
			return;
		}
		CodeSelectDialog dialog = CodeSelectDialog.getInstance();
		String code = codeText.getText();
		dialog.open(title,codeType,code);
		String value = dialog.getResult();
		// A cancelled dialog, or the same code picked again, leaves the text as it is. Otherwise
		// the new text differs from lastValue, so the synthetic FocusOut reaches the owner.
		if(!"CmdCan".equals(dialog.getCommand()) && !code.equals(value)) {
			codeText.setText(value);
			codeText.notifyListeners(SWT.FocusOut,new Event());
		}
		// The dialog is disposed after every open, whether or not a code was applied.
		dialog.dispose();
	}

	public void setEditable(boolean value) {
		editable = value;
		codeText.setEditable(value);
		// codeButton is null for table cell editors.
		if(codeButton != null) {
			codeButton.setEnabled(value);
		}
		applyColors(codeText,value,highlighted);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setHighlighted(boolean value) {
		// Only a real change redoes the colours, by reapplying the current editable state.
		if(highlighted != value) {
			highlighted = value;
			setEditable(isEditable());
		}
	}

	/**
	 * A maximum of 0 or less removes the limit.
	 */
	public void setMaximum(int max) {
		codeText.setTextLimit(max > 0 ? max : Text.LIMIT);
	}

	public void setStringValue(String value) {
		// A value set from code also becomes lastValue, so the next FocusOut does not report it as
		// a user change.
		lastValue = value;
		codeText.setText(value);
	}

	public String getStringValue() {
		return codeText.getText();
	}

	public boolean hasFocus() {
		return codeText.isFocusControl();
	}

	public void unhookFocus() {
		unhookFocusIn(codeText);
	}
}
