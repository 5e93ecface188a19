/*
 * Wraps an SWT check box as a form control whose value is a string: any non-blank text checks it,
 * and reading it back gives "X" or an empty string. The button stores this wrapper under
 * "CONTROL", so event code can get from the widget back to it.
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class CheckBoxControl extends FormControl {
  Button button;

  public CheckBoxControl(BasePanel context, String label) {
    this(context.content, label, SWT.CHECK);
  }

  CheckBoxControl(Composite parent, String label, int style) {
    control = button = new Button(parent, style);
    button.setData("CONTROL", this);
    hookDefaultSelect(button);
    setFont(Colors.editFont);
   ((Control) button).setBackground(Colors.bodyBackColor);
    button.setText(label);
  }

  public void setEditable(boolean flag) {
    ((Control) button).setEnabled(flag);
  }

  public boolean isEditable() {
    return ((Control) button).getEnabled();
  }

  @Override
  public void setStringValue(String record) {
    // Null, empty and a single space all uncheck the box, while "X", "0" or any other text checks
    // it.
    if (record != null && record.length() >0 && !record.equals(" ")) {
      button.setSelection(true);
    } else {
      button.setSelection(false);
    }
  }

  public String getStringValue() {
    return (button.getSelection()) ? "X" : "";
  }
}
//=============================================================================
