package de.fendelix.jkh.ticket.input;

import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ComboField;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.LabeledControl;
import ch.soltarex.gui.MultiLineTextField;
import ch.soltarex.gui.RecordPanel;
import de.fendelix.jkh.system.SyncMessageHandler;

/**
 * Record data for a ticket placed on the fly.
 */
public class TicketOnTheFlyMain extends RecordPanel {

  ComboField 			deviceField;
  ComboField 			problemField;
  ComboField 			deviceGroupField;
  ComboField 			problemGroupField;

  MultiLineTextField	descriptionField;
  BasePanel 			parentView;


  /**
   * Constructor. 
   * @param fieldDescr FieldDescriptor
   * @param parent BasePanel
   * @param currentKey String
   */
  public TicketOnTheFlyMain(FieldDescriptor fieldDescr, BasePanel parent, String currentKey ) {
    super(fieldDescr, parent, 1, 4);
    title = resources.getString("TofMaiTitle");

  	parentView = parent;
  	
  	deviceGroupField = new ComboField(this, resources, "TofMaiDeviceGrp", "TofMaiDeviceGrp", "DeviceGrp1", platform.isCompactDevice() ? 3 : 1, 70);
  	
  	deviceField = new ComboField(this, resources, "TofMaiDevice", "TofMaiDevice", "Device1", platform.isCompactDevice() ? 3 : 1, 70);
  	problemGroupField = new ComboField(this, resources, "TofMaiProblemGrp", "TofMaiProblemGrp", "ProblemGrp1", platform.isCompactDevice() ? 3 : 1, 70);
  	problemField = new ComboField(this, resources, "TofMaiProblem", "TofMaiProblem", "Problem1", platform.isCompactDevice() ? 3 : 1, 70);
  	descriptionField = new MultiLineTextField(this, resources, "TofMaiDesc", "TofMaiDesc", 8, 4, 0);

  	// All controls start read-only. beforeShow enables them for a new entry.
  	setEditable(false);

	deviceField.setWidthHint(70);
  	deviceGroupField.setWidthHint(70);
  	problemField.setWidthHint(70);
  	problemGroupField.setWidthHint(70);
  	// Caps the description at 500 characters. beforeShow applies the same limit again when
  	// preparing a new entry.
  	descriptionField.setMaximum(500);
  }

  /**
   * Focus method, writes the current row. 
   */
  @Override
  public void beforeHide() {
  		if (config != null) {
			// Writes the current row only when a table is attached. Without one, leaving the panel
			// stores nothing.
			config.write();  		
  		}
  }

  /**
   * Performs test for valid values prior to write to table.
   * @return <B>boolean</B> True if all fields are valid,
   */
  public boolean validateInput() {
  		// Fields are checked in screen order. The first enabled field that is empty gets a message
  		// and the focus, and the check stops there. Disabled fields are never required.
  		if(deviceGroupField.isHighlighted() && deviceGroupField.getStringValue().length() < 1) {
			platform.showMessage(resources.getString("MsgEnterValueForField") + " " + deviceGroupField.getLabel(), 2);
			focusField(deviceGroupField);
			return(false);
  		}
  		if(deviceField.isHighlighted() && deviceField.getStringValue().length() < 1) {
			platform.showMessage(resources.getString("MsgEnterValueForField") + " " + deviceField.getLabel(), 2);
			focusField(deviceField);
			return(false);
  		}
  		if(problemGroupField.isHighlighted() && problemGroupField.getStringValue().length() < 1) {
			platform.showMessage(resources.getString("MsgEnterValueForField") + " " + problemGroupField.getLabel(), 2);
			focusField(problemGroupField);
			return(false);
  		}
  		if(problemField.isHighlighted() && problemField.getStringValue().length() < 1) {
			platform.showMessage(resources.getString("MsgEnterValueForField") + " " + problemField.getLabel(), 2);
			focusField(problemField);
			return(false);
  		}
  		if(descriptionField.isHighlighted() && descriptionField.getStringValue().length() < 1) {
			platform.showMessage(resources.getString("MsgEnterValueForField") + " " + descriptionField.getLabel(), 2);
			focusField(descriptionField);
			return(false);
  		}
	  	return(true);
  }

  /**
   * Prepare for new entry in table. Activate all field controls
   * and load the device and problem codes of the selected groups.
   */
  @Override
  public void beforeShow() {
  	setEditable(true);
  	deviceGroupField.setHighlighted(true);
  	deviceField.setHighlighted(true);
  	problemGroupField.setHighlighted(true);
  	problemField.setHighlighted(true);
  	descriptionField.setHighlighted(true);
  	descriptionField.setMaximum(500);

    // Ties the "Device1" and "Problem1" code lists, which the device and problem combos read, to
    // the currently selected groups. The title part of each group value is used as the suffix.
    SyncMessageHandler.copyCodeFile("Device1", "Device1" + SyncMessageHandler.getTitlePart(deviceGroupField.getStringValue()));
    SyncMessageHandler.copyCodeFile("Problem1", "Problem1" + SyncMessageHandler.getTitlePart(problemGroupField.getStringValue()));
  }

  /**
   * Invoked from a number of GUI primitives, which have a special
   * relation to the dialog and is interested in the callback.
   * @param target <B>LabeledControl</B>:
   * The object from which the handling command orginates.
   */
  @Override
  public void handle(LabeledControl target) {
  // target handling
    if (target == deviceGroupField) {
    	// A new group invalidates the chosen device, so the device is cleared before its code list
    	// is switched to the new group.
    	deviceField.setStringValue("");
        SyncMessageHandler.copyCodeFile("Device1", "Device1" + SyncMessageHandler.getTitlePart(deviceGroupField.getStringValue()));    	
    }
    if (target == problemGroupField) {
    	// Same rule for problems: clear the selection, then load the problem codes of the new
    	// group.
    	problemField.setStringValue("");
        SyncMessageHandler.copyCodeFile("Problem1", "Problem1" + SyncMessageHandler.getTitlePart(problemGroupField.getStringValue()));    	
    }
  }

}
