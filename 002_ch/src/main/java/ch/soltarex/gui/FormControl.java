/*
 * Abstract base for the application's form controls. A subclass stores its SWT widget in the
 * control field, and the static hook methods attach one shared ControlEventListener to that widget
 * for focus, key, double-click, traverse, selection and dispose events. The handle methods and
 * most EditableControl methods are empty defaults for subclasses to override. forwardEvent gives
 * package code a way into the private key handling. The constructor leaves control null, so a
 * subclass must set it before setId, getId or setFont is called.
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

/**
 * This class is a generic base class used for controls specific to this 
 * application.
 */

abstract class FormControl implements EditableControl {
	static MainFrame app = MainFrame.instance;
	
	/**
	 * One listener instance serves every control, so unhookFocusIn can remove exactly the listener
	 * that hookFocusIn added.
	 */
	static private Listener listener = new ControlEventListener();
	
    static void hookFocusIn(Control control) {
		control.addListener(SWT.FocusIn,listener);		
	}
    
    static void unhookFocusIn(Control control) {
		control.removeListener(SWT.FocusIn,listener);		
	}
    
    static void hookFocusOut(Control control) {
		control.addListener(SWT.FocusOut,listener);		
	}
    
    static void hookKeyboard(Control control) {
    	control.addListener(SWT.KeyDown,listener);
    	control.addListener(SWT.MouseDoubleClick,listener);
    	control.addListener(SWT.Traverse,listener);    	
    }
    
    static void hookDefaultSelect(Widget widget) {
    	widget.addListener(SWT.Selection,listener);
    }

    static void hookTraverse(Control control) {
    	control.addListener(SWT.Traverse,listener);
    }
    
    static void hookDispose(Control control) {
		control.addListener(SWT.Dispose,listener);		
	}

    /**
     * Highlighting only counts for editable controls; a read-only highlighted control gets the
     * read-only colors.
     */
    static void applyColors(Control control, boolean editable, boolean highlighted) {
    	if(editable && highlighted) {
    		control.setForeground(Colors.mandatoryForeColor);
    		control.setBackground(Colors.mandatoryBackColor);
    	}
    	else
    	if(editable) {
    		control.setForeground(Colors.editableForeColor);
    		control.setBackground(Colors.editableBackColor);
    	}
    	else {
    		control.setForeground(Colors.readonlyForeColor);
    		control.setBackground(Colors.readonlyBackColor);
    	}
    }

	public FormControl() {
	}
	
	public void setId(String id) {
		// The id is stored as the widget's default data, which is separate from keyed data such as
		// setData("CONTROL", ...), so the two do not overwrite each other.
		control.setData(id);		
	}
	
	public String getId() {
		return (String)control.getData();		
	}
	
    void handleFocusIn(Event e) {
    }
    
    void handleFocusOut(Event e) {
    }
    
    void handleDialog(Event e) {
    }
    
    /**
     * In a table cell, Tab and Shift+Tab traversal is cancelled by clearing doit and detail, so
     * focus stays in the cell. On a form, Return triggers validate instead. After a cancelled Tab,
     * detail is TRAVERSE_NONE, so the second check cannot also fire.
     */
    private void handleKeyEvent(Event e) {
    	// Catch tab key while in table context
    	if(control.getParent() instanceof Table
        && (e.detail == SWT.TRAVERSE_TAB_NEXT 
         || e.detail == SWT.TRAVERSE_TAB_PREVIOUS)) {
            e.doit = false;
            e.detail = SWT.TRAVERSE_NONE;               
        }
    	// Validate content if we're on a form
        if(e.detail == SWT.TRAVERSE_RETURN
        && !(control.getParent() instanceof Table)) {            
            validate();            
        }    	
    }
    
    void handleDispose(Event e) {
    }
    
	/**
	 * A width of 0 makes the control fill its cell and ignores align. Any other width sets it as
	 * the width hint with the given alignment. Both cases grab extra horizontal space.
	 */
	protected void setLayoutHint(Control control, int width, int align) {
		GridData gridData = new GridData(GridData.GRAB_HORIZONTAL);
		if(width == 0) {
			gridData.horizontalAlignment = GridData.FILL;			
		}
		else {
			gridData.horizontalAlignment = align;
			gridData.widthHint = width;
		}
		control.setLayoutData(gridData);
	}	
	
	boolean validate() {
		return true;
	}
	
	void setFont(Font font) {
		control.setFont(font);				
	}
    
    public void setFontStyle(int faceCode, int sizeCode, int styleCode) {
    	if(control != null) {
    		Font font = Colors.createFontByCode(faceCode,sizeCode,styleCode);
    		control.setFont(font);
    	}
    }
	    
	public void setEditable(boolean value) {
	}
	
	public boolean isEditable() {
		return true;
	}
	
	/**
	 * Only subclasses change this flag; the base setHighlighted leaves it untouched.
	 */
	boolean highlighted;
	public void setHighlighted(boolean value) {
	}

	public boolean isHighlighted() {
		return highlighted;
	}
	
	public void setLocked(boolean value) {
	}
	
	public void setMaximum(int max) {
	}
	
	public void setStringValue(String value) {
	}
	
	public String getStringValue() {
		return "";
	}
	
	/**
	 * Returns false while no widget has been assigned.
	 */
	public boolean hasFocus() {
		return control != null ? control.isFocusControl() : false;		
	}
	
	public void unhookFocus() {
	}
	
    Control control;
    String title;
    int type;

	/**
	 * Static entry point that lets package code reach the private handleKeyEvent for a given
	 * control.
	 */
	static void forwardEvent(FormControl control, Event e) {
		control.handleKeyEvent(e);
	}

}
