/*
 * Shows a single multi-line text field, "TidTxtText", in a record panel that is always read-only,
 * with the localized title "TidTxtTitle".
 */
package de.fendelix.jkh.ticket.input;

import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.MultiLineTextField;
import ch.soltarex.gui.RecordPanel;

/**
 * <p>Title: TicketTextPanel</p>
 *
 * <p>Description: Ticket Text</p>
  */

public class TicketTextPanel extends RecordPanel{
    
    /** Constructor */
    public TicketTextPanel( FieldDescriptor fd, BasePanel owner)
    {
        super(fd, owner,1,4);
        title=resources.getString("TidTxtTitle");    
        
        // multi line text field
        new MultiLineTextField(this, resources,
                                                 "TidTxtText", "TidTxtText",8, 4, 0);
        
        setEditable(false);
    }


}
