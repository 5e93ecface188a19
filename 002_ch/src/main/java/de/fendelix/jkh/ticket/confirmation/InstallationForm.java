/*
 * Edits the installation measurements of a record: tension and power input for L1 to L3, safety,
 * inlet, fan post-run and cross section, each as a numeric text item. The constructor sets each
 * field's range and decimals and starts the form non-editable. beforeShow highlights five of the
 * fields when the form is editable, and validateInput requires a value in each highlighted field.
 * The required set therefore follows the editable state as it was at the last beforeShow.
 */
package de.fendelix.jkh.ticket.confirmation;

import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ComboField;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.TextItem;

public class InstallationForm extends RecordPanel {

    ComboField layoutComponent;
    TextItem tensionL1;
    TextItem tensionL2;
    TextItem tensionL3;
    TextItem powerInputL1;
    TextItem powerInputL2;
    TextItem powerInputL3;
    TextItem safety;
    TextItem inlet;
    TextItem fanPostRun;
    TextItem crossSection;


    public InstallationForm(FieldDescriptor descriptor, BasePanel parent, String title) {
        super(descriptor, parent, 1, 2);
        // The title comes from the resources under CodInsTitle.
        this.title = resources.getString("CodInsTitle");

        // inlet and crossSection are created with 18 where the others use 15. They are also the
        // only two fields set to one decimal below.
        tensionL1 = new TextItem(this, 15, resources, "CodInsTensionL1", 1);
        tensionL2 = new TextItem(this, 15, resources, "CodInsTensionL2", 1);
        tensionL3 = new TextItem(this, 15, resources, "CodInsTensionL3", 1);
        powerInputL1 = new TextItem(this, 15, resources, "CodInsPowerInputL1", 1);
        powerInputL2 = new TextItem(this, 15, resources, "CodInsPowerInputL2", 1);
        powerInputL3 = new TextItem(this, 15, resources, "CodInsPowerInputL3", 1);
        safety = new TextItem(this, 15, resources, "CodInsSafety", 1);
        inlet = new TextItem(this, 18, resources, "CodInsInlet", 1);
        fanPostRun = new TextItem(this, 15, resources, "CodInsFanPostRun", 1);
        crossSection = new TextItem(this, 18, resources, "CodInsCrossSection", 1);

        //Set range
        tensionL1.setMaximum(999);
        // Together with the minimum of 1 set below, the ranges are 1 to 999 for tension and fan
        // post-run, 1 to 99 for power input and safety, 1 to 1000 for inlet and 1 to 9999 for
        // cross section.
        tensionL2.setMaximum(999);
        tensionL3.setMaximum(999);
        powerInputL1.setMaximum(99);
        powerInputL2.setMaximum(99);
        powerInputL3.setMaximum(99);
        safety.setMaximum(99);
        inlet.setMaximum(1000);
        fanPostRun.setMaximum(999);
        crossSection.setMaximum(9999);
  
        
        tensionL1.setMinimum(1);
        tensionL2.setMinimum(1);
        tensionL3.setMinimum(1);
        powerInputL1.setMinimum(1);
        powerInputL2.setMinimum(1);
        powerInputL3.setMinimum(1);
        safety.setMinimum(1);
        inlet.setMinimum(1);
        fanPostRun.setMinimum(1);
        crossSection.setMinimum(1);
        
        // Only these two fields take one decimal; the rest have no decimals set.
        inlet.setDecimals(1);
        crossSection.setDecimals(1);
        
        // The form starts non-editable; beforeShow sets the controls from the editable state.
        setEditable(false);

     }

    @Override
    public void beforeShow() {
        // Only the L1 tension and power input are highlighted, together with safety, inlet and
        // fanPostRun. L2, L3 and crossSection never are. Highlighting is also cleared when the
        // form is not editable, so a form that turns read-only loses it.
        if (isEditable()){
            tensionL1.setHighlighted(true);
            powerInputL1.setHighlighted(true);
            safety.setHighlighted(true);
            inlet.setHighlighted(true);
            fanPostRun.setHighlighted(true);
        }else{
            tensionL1.setHighlighted(false);
            powerInputL1.setHighlighted(false);
            safety.setHighlighted(false);
            inlet.setHighlighted(false);
            fanPostRun.setHighlighted(false);
        }
    }    

    /**
     * The checks run in a fixed order, and the first empty highlighted field stops the check with
     * a message, the focus on that field and false.
     */
    public boolean validateInput() {

        //no validation required if form is non editable
        if (!editable) {
            return true;
        }
        
        // For example, an empty but highlighted tensionL1 shows the MsgEnterValueForField text
        // followed by its label. An empty tensionL2 never fails, because it is not highlighted.
        if (tensionL1.isHighlighted() && (tensionL1.getStringValue().length() < 1)) {
                platform.showMessage(resources.getString("MsgEnterValueForField") + " " + tensionL1.getLabel(), 2);
                focusField(tensionL1);
                return false;
        }
        
        if (powerInputL1.isHighlighted() && (powerInputL1.getStringValue().length() < 1)) {
                platform.showMessage(resources.getString("MsgEnterValueForField") + " " + powerInputL1.getLabel(), 2);
                focusField(powerInputL1);
                return false;
        }
        
        if (safety.isHighlighted() && (safety.getStringValue().length() < 1)) {
                platform.showMessage(resources.getString("MsgEnterValueForField") + " " + safety.getLabel(), 2);
                focusField(safety);
                return false;
        }
      
        if (inlet.isHighlighted() && (inlet.getStringValue().length() < 1)) {
                platform.showMessage(resources.getString("MsgEnterValueForField") + " " + inlet.getLabel(), 2);
                focusField(inlet);
                return false;
        }
        
        if (fanPostRun.isHighlighted() && (fanPostRun.getStringValue().length() < 1)) {
                platform.showMessage(resources.getString("MsgEnterValueForField") + " " + fanPostRun.getLabel(), 2);
                focusField(fanPostRun);
                return false;
        }

        // Reached when every highlighted field has a value, or when none is highlighted.
        return true;
    }
}
