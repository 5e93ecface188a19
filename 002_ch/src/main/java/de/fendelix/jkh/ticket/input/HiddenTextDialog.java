/*
 * Displays two read-only multi-line texts that the caller fills through loadRecord. The values
 * come from the current row of a table holding TidHidTxtCode and TidHidTxtConf columns.
 */
package de.fendelix.jkh.ticket.input;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.MultiLineTextField;
import ch.soltarex.gui.RecordPanel;

public class HiddenTextDialog extends RecordPanel
{
    // Dialog items
    private MultiLineTextField code;
    private MultiLineTextField confirmation;

    // ________________________________________________________________________
    public HiddenTextDialog(FieldDescriptor	fieldDescriptor, BasePanel owner)
    {
        super(fieldDescriptor, owner, 1, 4);
        title= resources.getString("TidHidTxtTitle");

        // Entry fields
        code= new MultiLineTextField(this, resources, "TidHidTxtCode", "TidHidTxtCode", 8, 3, 0);
        confirmation= new MultiLineTextField(this, resources, "TidHidTxtConf", "TidHidTxtConf", 8, 3, 0);

        // The items are made read-only once here, and loadRecord changes only their values.
        setEditable(false);
    }

    // ________________________________________________________________________
    /**
     * Fill the fields from the current row of the given table
     */
    public void loadRecord(TableHandle fieldValues)
    {
        // Reads the row the caller has positioned, and this method does not move the row pointer.
        code.setStringValue(fieldValues.getCurrentField("TidHidTxtCode"));
        confirmation.setStringValue(fieldValues.getCurrentField("TidHidTxtConf"));
    }
}
