/*
 * A read-only panel with four multi-line text items for the TidNoc fields. No values are set here,
 * and setEditable(false) runs after all four items exist.
 */
package de.fendelix.jkh.ticket.input;

import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.MultiLineTextField;
import ch.soltarex.gui.RecordPanel;

public class NoticeCodesDialog extends RecordPanel
{
    public NoticeCodesDialog(FieldDescriptor fieldDescriptor, BasePanel owner)
    {
        super(fieldDescriptor, owner, 1, 3);
        title= resources.getString("TidNocTitle");

        // Entry fields
        new MultiLineTextField(this, resources
            , "TidNocDevCode", "TidNocDevCode", 2, 3, 0);
        new MultiLineTextField(this, resources
            , "TidNocProCode", "TidNocProCode", 2, 3, 0);
        new MultiLineTextField(this, resources
            , "TidNocActCode", "TidNocActCode", 2, 3, 0);
        // The text item gets size argument 8 and the three code items get 2, while their other
        // arguments match.
        new MultiLineTextField(this, resources
            , "TidNocText", "TidNocText", 8, 3, 0);

        setEditable(false);
    }
}
