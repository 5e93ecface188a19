package de.fendelix.jkh.ticket.input;

import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ComboField;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.FieldItem;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.util.mcUtilLocale;

import java.util.Date;

/**
 * Maintenance data of a ticket. It is editable only for service types "TofService" and
 * "TofInstall". For those types the dispatcher and phone fields are not created.
 */
public class MaintenanceDialog extends RecordPanel
{
    /**
     * Type of service, imposes edit mode
     */
    private String serviceType= null;

    /**
     * Entry fields
     */
    ComboField priority;
    MemoItem description;
    FieldItem startDate, startTime, endDate, endTime;
    MemoItem caller;
    MemoItem phone;
    MemoItem dispatcher;

    /**
     * Constructor
     * @param fieldDescriptor Field descriptor of the dialog
     * @param owner           Enclosing panel
     * @param serviceType     Type of service, imposes edit mode
     */
    public MaintenanceDialog(FieldDescriptor fieldDescriptor, BasePanel owner, String serviceType)
    {
        // serviceType must not be null, since equals is called on it in the constructor and in
        // beforeShow.
        super(fieldDescriptor, owner, 1, 4);
        title= resources.getString("TidMaiTitle");
        this.serviceType= serviceType;

        // Entry fields
        this.priority= new ComboField(this, resources, "TidMaiPrio", "TidMaiPrio"
            , "Priority1", 3, 0);
        startDate= new FieldItem(this, 91, resources, "TidMaiStartDate", platform.isCompactDevice() ? 3 : 1);
        startTime= new FieldItem(this, 92, resources, "TidMaiStartTime", platform.isCompactDevice() ? 3 : 1);
        endDate= new FieldItem(this, 91, resources, "TidMaiEndDate", platform.isCompactDevice() ? 3 : 1);
        endTime= new FieldItem(this, 92, resources, "TidMaiEndTime", platform.isCompactDevice() ? 3 : 1);
        description= new MemoItem(this, resources, "TidMaiDesc", 3);
        // Dispatcher and phone exist only for service types other than "TofService" and
        // "TofInstall". Otherwise the fields stay null, so any new code using them must check for
        // null first.
        if (!serviceType.equals("TofService") && !serviceType.equals("TofInstall"))
        {
            dispatcher= new MemoItem(this, resources, "TidMaiDispatcher", 3);
        }
        caller= new MemoItem(this, resources, "TidMaiCaller", 3);
        if (!serviceType.equals("TofService") && !serviceType.equals("TofInstall"))
        {
            phone= new MemoItem(this, resources, "TidMaiPhone", 3);
            // The length limit is set here because phone exists only inside this branch.
            phone.setMaximum(30);
        }

        // Edit mode follows from the service type alone. beforeShow re-applies the same rule.
        setEditable(serviceType.equals("TofService") || serviceType.equals("TofInstall"));
        description.setMaximum(40);
    }

    @Override
    public void beforeHide()
    {
    }

    /**
     * Checks the required fields in display order and stops at the first empty one. It shows a
     * message and moves the focus there. Required flags are set only in beforeShow, so for
     * read-only service types only the date comparison below can fail.
     */
    public boolean validate()
    {
        // Check required fields
        if(priority.isHighlighted() && priority.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField")
                + " " + priority.getLabel(), 2);
            focusField(priority);
            return false;
        }

        if(description.isHighlighted() && description.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField")
                + " " + description.getLabel(), 2);
            focusField(description);
            return false;
        }

        if(startDate.isHighlighted() && startDate.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField")
                + " " + startDate.getLabel(), 2);
            focusField(startDate);
            return false;
        }

        if(startTime.isHighlighted() && startTime.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField")
                + " " + startTime.getLabel(), 2);
            focusField(startTime);
            return false;
        }

        if(endDate.isHighlighted() && endDate.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField")
                + " " + endDate.getLabel(), 2);
            focusField(endDate);
            return false;
        }

        if(endTime.isHighlighted() && endTime.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField")
                + " " + endTime.getLabel(), 2);
            focusField(endTime);
            return false;
        }

        if(caller.isHighlighted() && caller.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField")
                + " " + caller.getLabel(), 2);
            focusField(caller);
            return false;
        }

        // End must not be before start
        Date start= mcUtilLocale.getTimestampTransfer2Date(startDate.getStringValue()
            + startTime.getStringValue());
        Date end= mcUtilLocale.getTimestampTransfer2Date(endDate.getStringValue()
            + endTime.getStringValue());

        // Date and time strings are joined into one timestamp before comparing. An end equal to
        // the start is accepted; only an end strictly before it is rejected.
        if(end.before(start))
        {
            platform.showMessage(resources.getString("MsgEndBeforeStart")
                , 2);
            // Focus goes to the end date, not the end time, even if only the times differ.
            focusField(endDate);
            return false;
        }

        return true;
    }

    /**
     * Make fields editable depending on service type and mark them
     * as required.
     */
    @Override
    public void beforeShow()
    {
        // Re-evaluated on every clear, so edit mode always matches the service type. Required
        // flags are only ever switched on here, never off. Dispatcher and phone are never marked
        // required.
        setEditable(serviceType.equals("TofService") || serviceType.equals("TofInstall"));

        if (isEditable())
        {
            priority.setHighlighted(true);
            description.setHighlighted(true);
            startDate.setHighlighted(true);
            startTime.setHighlighted(true);
            endDate.setHighlighted(true);
            endTime.setHighlighted(true);
            caller.setHighlighted(true);
        }
    }
}
