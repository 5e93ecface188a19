/*
 * Wraps an SWT Label with the label font and the body background. Its value is the label text, and
 * a null value is shown as empty.
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * This class implements the label component of this application: the caption of a form item,
 * or a plain text shown in a label. The widget's default data stays free, so the record panel
 * never takes a label for a value field.
 */

class LabelItem extends FormControl {
	Label label;

	public LabelItem(BasePanel form) {
		this(form.content,SWT.NONE);
	}

	LabelItem(Composite parent, int style) {
		super();
		control = label = new Label(parent,style);
		setFont(Colors.label1Font);
		label.setBackground(Colors.bodyBackColor);
	}

	/**
	 * Indents the label by the given number of levels, one blank's width per level.
	 */
	void setLevel(int level) {
		GC gc = new GC(label);
		// The step is the width of one blank in the label's font; a width of 4 pixels gives level
		// 3 an indent of 12.
		int step = gc.textExtent(" ").x;
		gc.dispose();
		// An existing GridData is reused, so the span and alignment set earlier stay and only the
		// indent changes.
		GridData gridData = (label.getLayoutData() instanceof GridData) ? (GridData)label.getLayoutData() : new GridData();
		gridData.horizontalIndent = level * step;
		label.setLayoutData(gridData);
	}

	public void setStringValue(String value) {
		label.setText((value != null) ? value : "");
	}

	public String getStringValue() {
		return label.getText();
	}
}
