/*
 * Shows text in a multi-line wrapping field. Stored values pass through
 * mcUtilString.decodeTabEnter on the way in, and the widget's text passes through encodeTabEnter
 * on the way out, so callers always deal in the encoded form.
 */
package ch.soltarex.gui;

import ch.soltarex.util.mcUtilString;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

class TabEncodedTextField extends TextControl {
  //---------------------------------------------------------------------------
  public TabEncodedTextField(BasePanel panelContext, boolean hasScrollbar) {
    // The vertical scrollbar is added only when hasScrollbar is true.
    super(panelContext.content, "", 
      SWT.MULTI|SWT.WRAP|SWT.BORDER|((hasScrollbar)? SWT.V_SCROLL : 0)
    );
  }
  //---------------------------------------------------------------------------
  TabEncodedTextField(Composite parent, int style) {
    //-------------------------------------------------------------------------
    super(parent, "", style);
  }
  //---------------------------------------------------------------------------
  public void setStringValue(String value) {
    //-------------------------------------------------------------------------
    newValue = lastValue = mcUtilString.decodeTabEnter(value);
    // The decoded form, also stored in newValue and lastValue, is what the user sees and edits.
    text.setText(newValue);
  }

  public String getStringValue() {
    //-------------------------------------------------------------------------
    return mcUtilString.encodeTabEnter(text.getText());
  }

  //---------------------------------------------------------------------------
}
