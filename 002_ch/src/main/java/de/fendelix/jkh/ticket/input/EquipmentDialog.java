/*
 * Shows equipment data in a form whose editability depends on the service type. TofService and
 * TofInstall make it editable, and for them beforeShow marks equipment number, equipment text and
 * room as required. Other types get extra warranty and contract items, but the form stays
 * read-only. validate reports the first empty required field in display order with a message and
 * focus.
 */
package de.fendelix.jkh.ticket.input;

import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.FieldItem;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.RecordPanel;

public class EquipmentDialog extends RecordPanel
{
    /**
     * Type of service, imposes edit mode
     */
    private String serviceType= null;

    /**
     * Dialog controls
     */
    MemoItem equipmentNo;
    /**
     * Only the three items that beforeShow and validate use are kept in fields.
     */
    MemoItem equipmentText;
    MemoItem room;

	//________________________________________________________________________
    /**
     * Constructor
     * @param fieldDescriptor Field descriptor of the dialog
     * @param owner           Enclosing panel
     * @param serviceType     Type of service, imposes edit mode
     */
    public EquipmentDialog(FieldDescriptor	fieldDescriptor, BasePanel owner, String serviceType)
    {
        // serviceType must not be null, since equals is called on it here and in beforeShow.
        super(fieldDescriptor, owner, 1, 2);
        title= resources.getString("TidEqdTitle");
        this.serviceType= serviceType;

        // Dialog elements
        equipmentNo= new MemoItem(this, resources, "TidEqdEqNo");
        equipmentText= new MemoItem(this, resources, "TidEqdEqTxt");
        // The warranty dates and contract number are created only for service types that leave the
        // form read-only. No reference to them is kept, so validate never checks them.
        if (!serviceType.equals("TofService") && !serviceType.equals("TofInstall"))
        {
            new FieldItem(this, 91, resources, "TidEqdWarStartDate");
            new FieldItem(this, 91, resources, "TidEqdWarEndDate");
            new MemoItem(this, resources, "TidEqdContNo");
        }
        room= new MemoItem(this, resources, "TidEqdRoom");

        // This is the same rule beforeShow applies, so the edit state is already correct before
        // the first show.
        setEditable(serviceType.equals("TofService") || serviceType.equals("TofInstall"));
        equipmentNo.setMaximum(18);
        equipmentText.setMaximum(40);
        room.setMaximum(8);
    }

	//________________________________________________________________________
    @Override
    public void beforeHide()
    {
    }

    /**
     * Make fields editable depending on service type and mark them
     * as required.
     */
    @Override
    public void beforeShow()
    {
        setEditable(serviceType.equals("TofService") || serviceType.equals("TofInstall"));

        // With serviceType fixed, the same three fields are highlighted on every show, and nothing
        // in this class clears the highlights.
        if (isEditable())
        {
            equipmentNo.setHighlighted(true);
            equipmentText.setHighlighted(true);
            room.setHighlighted(true);
        }
    }

    /**
     * Returns true when no highlighted field is empty. On the first empty one, it shows
     * MsgEnterValueForField with the field's label, focuses that field and returns false.
     */
    public boolean validate()
    {
        // Check required fields
        if(equipmentNo.isHighlighted() && equipmentNo.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField")
                + " " + equipmentNo.getLabel(), 2);
            focusField(equipmentNo);
            return false;
        }

        if(equipmentText.isHighlighted() && equipmentText.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField")
                + " " + equipmentText.getLabel(), 2);
            focusField(equipmentText);
            return false;
        }

        if(room.isHighlighted() && room.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField")
                + " " + room.getLabel(), 2);
            focusField(room);
            return false;
        }

        return true;
    }
}
