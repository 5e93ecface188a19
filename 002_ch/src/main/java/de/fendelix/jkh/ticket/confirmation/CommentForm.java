/*
 * Holds an internal and an external comment, each capped at 500. The external comment is always
 * highlighted and always required, because validateInput does not look at the editable state.
 * setEditable keeps the internal comment editable while the panel is read-only, as long as the
 * detail form is ready to send.
 */
package de.fendelix.jkh.ticket.confirmation;

import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.MultiLineTextField;
import ch.soltarex.gui.RecordPanel;

public class CommentForm extends RecordPanel {

    MultiLineTextField internalCommentField;
    MultiLineTextField externalCommentField;
    ConfirmationDetailForm detailForm;
	
    public CommentForm(FieldDescriptor descriptor, ConfirmationDetailForm owner) {
        super(descriptor, owner, 1, 4);
        detailForm = owner;
        title = resources.getString("CodComTitle");
        internalCommentField = new MultiLineTextField(this, resources, "CodComIntText", "CodComIntText", 8, 4, 0);
        internalCommentField.setMaximum(500);
        externalCommentField = new MultiLineTextField(this, resources, "CodComExtText", "CodComExtText", 8, 4, 0);
        externalCommentField.setMaximum(500);
        externalCommentField.setHighlighted (true);
        setEditable(false);
    }
    
    @Override
    public void beforeShow() {
        
    }

    public boolean validateInput() {
        if (externalCommentField.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField") + " " + externalCommentField.getLabel(), 2);
            focusField(externalCommentField);
            return false;
        }
        
        return true;
    }

    @Override
    public void setEditable(boolean isEditable) {
        super.setEditable(isEditable);

        // Skips the field when setEditable runs before internalCommentField is assigned.
        if (internalCommentField != null) {
	        // Read-only and ready to send gives an editable internal comment; otherwise it follows
	        // the panel.
	        if (!isEditable() && detailForm.isReadyToSend()){
	        	internalCommentField.setEditable(true);
		        }
	        else {
		        internalCommentField.setEditable(isEditable());
		        }
        }
    }
}
