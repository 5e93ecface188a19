/*
 * Wraps an SWT Text as a form control. The constructor registers the instance as the widget's
 * "CONTROL" data, hooks focus events, and hooks keyboard events except for TabEncodedTextField.
 * lastValue records the text last seen, so focus-out can tell edited text from unchanged text. The
 * editable, locked and highlighted flags are combined in setEditable, which sets both the Text's
 * editability and its colors. handleDialog lets the user view or edit the text in a MessageDialog.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * This class implements the text control component of this application.
 */

class TextControl extends FormControl {
	Text text;	
	/**
	 * Both values start empty so that equals works before any setStringValue.
	 */
	String lastValue = "";
	String newValue = "";

	private boolean editable = true;
	private boolean locked;
	
	public TextControl(BasePanel form, String title) {
		this(form.content,title,SWT.BORDER);
	}
	
	TextControl(Composite parent, String title, int style) {
		super();
		text = new Text(parent,style);
		text.setData("CONTROL",this);
		control = text;
		hookFocusIn(text);
		hookFocusOut(text);
		if(!(this instanceof TabEncodedTextField)) {
			hookKeyboard(text);
		}
		this.title = title;
		setFont(Colors.editFont);
		text.setForeground(Colors.editableForeColor);
		text.setBackground(Colors.editableBackColor);
	}
	
	/**
	 * Selects the whole text when an editable field gains focus from its own widget. The event is
	 * then returned with type SWT.None and doit true.
	 */
	void handleFocusIn(Event e) {
		if(isEditable()
		&& text != null
		&& e.widget == text) {
			int charCount = text.getCharCount();
			if(charCount > -1) {
				text.setSelection(0,charCount);
			}
		}
		e.type = SWT.None;
		e.doit = true;
	}
	
    /**
     * If the text is read-only or unchanged, the event type is reset to SWT.None. Otherwise
     * lastValue is updated and the FocusOut type is kept. For example, with lastValue "abc" and
     * new text "abd", lastValue becomes "abd". Inside a table the type is always reset.
     */
    void handleFocusOut(Event e) {
    	newValue = text.getText();
        if(!text.getEditable()     // Text is ReadOnly
        ||  lastValue.equals(newValue)) {
			e.type = SWT.None;
			e.doit = true;
        }
        else {
        	lastValue = newValue;
        }
        if(text.getParent() instanceof Table) {
			e.type = SWT.None;
			e.doit = true;
		}
    }

	/**
	 * Password fields never open the dialog. When the result is copied back into an editable
	 * field, a synthetic FocusOut runs it through handleFocusOut like a normal edit.
	 */
	void handleDialog(Event e) {
		if((text.getStyle()&SWT.PASSWORD) != 0) {
			return;
		}
        MessageDialog msgDialog = MessageDialog.create();
        msgDialog.setMaximum(text.getTextLimit());
        msgDialog.show((isEditable()&&!locked) ? "TextEnter" : "TextInfo"
		,          title==null ? ConfigBundle.getGuiConfig().getString("DlgLtxTitle") : title
		,          text.getText()
		);
	    if(!text.isDisposed()) {
	        text.setText(msgDialog.getResult());
	        msgDialog.dispose();
	        if(text.getEditable()) {
	            text.notifyListeners(SWT.FocusOut, new Event());	            
	        }
	    }
	    msgDialog.dispose();
	    if(!text.isDisposed()) {
	        text.setFocus();
	    }
	}
	
    /**
     * Locking only makes the Text read-only; the colors follow value alone. An editable but locked
     * field is therefore read-only yet keeps the editable colors.
     */
    public void setEditable(boolean value) {
        this.editable = value;        
        if(value) {
            text.setEditable(!locked);
        }
        else {
            text.setEditable(false);
        }
        applyColors(text,value,highlighted);
    }
    
    public boolean isEditable() {
    	return editable;
    }
    
    /**
     * Acts only on a real change, and reapplies the colors through setEditable.
     */
    public void setHighlighted(boolean value) {
        if(highlighted != value) {
            highlighted = value;
            setEditable(isEditable());
        }
    }

    public void setLocked(boolean value) {
    	this.locked = value;    	
   		setEditable(editable);
    }
    
    public void setMaximum(int max) {
    	// A maximum of zero or less restores the default Text.LIMIT.
    	if(max > 0) text.setTextLimit(max);
    	else text.setTextLimit(Text.LIMIT);
    }

    public void setStringValue(String value) {
    	// Both values are reset, so a later focus-out without edits counts as unchanged.
    	newValue = lastValue = value;
        text.setText(value);
		if(text.getParent() instanceof Table) {
			text.setSelection(value.length());
		}
    }
    
    public String getStringValue() {
        return text.getText();
    }
    
	public void unhookFocus() {
		unhookFocusIn(text);
	}
}
