/*
 * Edits the cause and action codes of a confirmation together with their groups, a device-control
 * code, three flags and a service-hour counter. When editable, beforeShow always requires the four
 * code combos. It requires and unlocks the counter, device control and the DIN and test-clean
 * flags only if the owning ConfirmationDetailForm reports header data, and it locks direct invoice
 * when the Personal table's distribution channel is "06". Both beforeShow and handle call
 * copyCodeFile with Cause1 and Action1 and the group's title part, so the code lists follow the
 * chosen groups; handle also clears the dependent code when a group changes. validateInput then
 * checks the highlighted fields in order.
 */
package de.fendelix.jkh.ticket.confirmation;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ComboField;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.ItemWidget;
import ch.soltarex.gui.LabeledControl;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.TextItem;
import de.fendelix.jkh.system.SyncMessageHandler;

/**
 * Form for maintaining ticket code maintenance data
 */
public class CodeMaintenanceForm extends RecordPanel {
    
    // Form fields
    TextItem serviceHourCounter;

    ComboField causeField;
    ComboField actionField;
    ComboField causeGroupField;
    ComboField actionGroupField;
    
    ItemWidget dinFlag;
    ItemWidget testCleanFlag;

    ComboField deviceControlField;
    public ItemWidget directInvoiceFlag;
    /**
     * The owner, kept as a BasePanel but cast to ConfirmationDetailForm in beforeShow, so an
     * editable show needs that concrete owner.
     */
    BasePanel detailForm;

    
    /**
     * Builds the fields and leaves the panel read-only, so beforeShow takes the disabled branch
     * until setEditable(true) is called.
     */
    public CodeMaintenanceForm(FieldDescriptor descriptor, BasePanel owner, String tableSpec) {
        super(descriptor, owner, 1, 4);
        this.detailForm = owner;
        
        title = resources.getString("CodMaiTitle");		
        causeGroupField = new ComboField(this, resources, "CodMaiCauseGrp", "CodMaiCauseGrp", "CauseGrp1", platform.isCompactDevice()?3:1, 70);
        causeField = new ComboField(this, resources, "CodMaiCause", "CodMaiCause", "Cause1", platform.isCompactDevice()?3:1, 70);
        actionGroupField = new ComboField(this, resources, "CodMaiActionGrp", "CodMaiActionGrp", "ActionGrp1", platform.isCompactDevice()?3:1, 70);
        actionField = new ComboField(this, resources, "CodMaiAction", "CodMaiAction", "Action1", platform.isCompactDevice()?3:1, 70);

        deviceControlField = new ComboField(this, resources, "CodMaiCodeDevice", "CodMaiCodeDevice", "DeviceControl1", 3, 0);
        dinFlag = new ItemWidget(this, resources, "", "CodMaiDinFlag", "CodMaiDinFlag", 3);
        testCleanFlag = new ItemWidget(this, resources, "", "CodMaiTestCleanFlag", "CodMaiTestCleanFlag", 3);
        serviceHourCounter = new TextItem(this, 15, resources, "CodMaiServHourCounter", 3);
        // Bounds 1 to 99999 are set on the widget; validateInput itself only rejects an empty
        // value.
        serviceHourCounter.setMaximum(99999);
        serviceHourCounter.setMinimum(1);
        directInvoiceFlag = new ItemWidget(this, resources, "", "CodMaiDirectInvoice", "CodMaiDirectInvoice", 3);
        
        setEditable(false);

        causeField.setWidthHint(70);
        actionField.setWidthHint(70);
        causeGroupField.setWidthHint(70);
        actionGroupField.setWidthHint(70);
    }
    

	
    @Override
	public void beforeShow() {
		if (isEditable()) {
			causeField.setHighlighted(true);
			actionField.setHighlighted(true);
			causeGroupField.setHighlighted(true);
			actionGroupField.setHighlighted(true);
			

			// An empty Personal table gets one appended row, so that getField on row 0 below has a
			// row to read.
			TableHandle table = TableHandle.open("Personal");
			table.activate();
			if (table.getRowCount() == 0) {
				table.appendRow();
			}
			
			boolean isChannel06 = table.getField(0, "PerDistrChannel").equals("06");
			
			// Only this branch sets the direct-invoice flag; the read-only branch leaves its
			// editable state as it was. Channel "06" locks it, and any other value unlocks it.
			directInvoiceFlag.setEditable(!isChannel06);
			
			// One header-data check drives the highlight and editable state of the counter, device
			// control and both flags, so they are required exactly when header data exists.
			boolean b = ((ConfirmationDetailForm)detailForm).headerDataExists();			
			
			serviceHourCounter.setHighlighted(b);
			serviceHourCounter.setEditable(b);

			deviceControlField.setHighlighted(b);
			deviceControlField.setEditable(b);
					
			dinFlag.setHighlighted(b);
			dinFlag.setEditable(b);

			testCleanFlag.setHighlighted(b);
			testCleanFlag.setEditable(b);
			
		} else {
			causeField.setHighlighted(false);
			actionField.setHighlighted(false);
			causeGroupField.setHighlighted(false);
			actionGroupField.setHighlighted(false);

			serviceHourCounter.setHighlighted(false);
			serviceHourCounter.setEditable(false);
			
			deviceControlField.setHighlighted(false);
			deviceControlField.setEditable(false);
					
			dinFlag.setHighlighted(false);
			dinFlag.setEditable(false);
			
			testCleanFlag.setHighlighted(false);
			testCleanFlag.setEditable(false);	
		}


		// copy a filtered subset of *1 into *
		SyncMessageHandler.copyCodeFile("Cause1", "Cause1" + SyncMessageHandler.getTitlePart(causeGroupField.getStringValue()));
		// Like the cause list above, the action list is refreshed on every show in either branch,
		// so it matches the action group currently loaded.
		SyncMessageHandler.copyCodeFile("Action1", "Action1" + SyncMessageHandler.getTitlePart(actionGroupField.getStringValue()));
    }

    
    public boolean validateInput() {
        if (!editable) return true;
        
        // The order is cause group, cause, action group, action, device control, counter; the DIN
        // and test-clean flags are highlighted but never checked here.
        if (causeGroupField.isHighlighted() && causeGroupField.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField") + " " + causeGroupField.getLabel(), 2);
            focusField(causeGroupField);
            return false;
        }
        
        if (causeField.isHighlighted() && causeField.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField") + " " + causeField.getLabel(), 2);
            focusField(causeField);
            return false;
        }
        
        if (actionGroupField.isHighlighted() && actionGroupField.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField") + " " + actionGroupField.getLabel(), 2);
            focusField(actionGroupField);
            return false;
        }

        if (actionField.isHighlighted() && actionField.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField") + " " + actionField.getLabel(), 2);
            focusField(actionField);
            return false;
        }
        
        if (deviceControlField.isHighlighted() && deviceControlField.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField") + " " + deviceControlField.getLabel(), 2);
            focusField(deviceControlField);
            return false;
        }
        
		if (serviceHourCounter.isHighlighted() && serviceHourCounter.getStringValue().length() < 1) {
			platform.showMessage(resources.getString("MsgEnterValueForField") + " " + serviceHourCounter.getLabel(), 2);
			focusField(serviceHourCounter);
			return false;
		}

        
        return true;
    }

	@Override
	public void handle(LabeledControl c) {
		// filter possible code for Cause and Action
		if (c == causeGroupField) {
			// The cause is cleared before refiltering because a code picked under the old group
			// may not belong to the new one; switching the group leaves the cause empty until a
			// new one is chosen.
			causeField.setStringValue("");
			SyncMessageHandler.copyCodeFile("Cause1", "Cause1" + SyncMessageHandler.getTitlePart(causeGroupField.getStringValue()));
		}
		if (c == actionGroupField) {
			// As with causes, changing the action group empties the action and rebuilds its list
			// from the new group's title part.
			actionField.setStringValue("");
			SyncMessageHandler.copyCodeFile("Action1", "Action1" + SyncMessageHandler.getTitlePart(actionGroupField.getStringValue()));
		}
	}
}
