/*
 * Wraps a Combo (a read-only drop-down on forms) as a form control. Default selection and keys are
 * hooked so the owner hears of them. Editability is shown by enabling or disabling the whole
 * combo, with matching colours.
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * This class implements the drop-down list control component of this application. The value is
 * the text of the selected entry.
 */

class ComboControl extends FormControl {
	Combo composite;

	private boolean editable = true;

	public ComboControl(BasePanel form, String title) {
		this(form.content,title,SWT.DROP_DOWN | SWT.READ_ONLY);
	}

	ComboControl(Composite parent, String title, int style) {
		super();
		control = composite = new Combo(parent,style);
		// The "CONTROL" data links the widget back to this wrapper.
		composite.setData("CONTROL",this);
		hookDefaultSelect(composite);
		hookKeyboard(composite);
		this.title = title;
		setFont(Colors.editFont);
		setEditable(true);
	}

	public void setEditable(boolean value) {
		editable = value;
		// A combo that is not editable is disabled, so its list cannot be opened at all.
		composite.setEnabled(value);
		applyColors(composite,value,highlighted);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setHighlighted(boolean value) {
		if(highlighted != value) {
			highlighted = value;
			setEditable(isEditable());
		}
	}

	/**
	 * Selects the entry with this text; a text that is no entry clears the selection.
	 */
	public void setStringValue(String value) {
		// indexOf returns -1 when no entry matches. Example: with entries A and B, the value C
		// deselects everything.
		int index = composite.indexOf(value);
		if(index > -1) {
			composite.select(index);
		}
		else {
			composite.deselectAll();
		}
	}

	public String getStringValue() {
		return composite.getText();
	}
}
