/*
 * Edits the address of a confirmation: the constructor builds the fields, caps their maximum
 * values and leaves the panel read-only. beforeShow highlights name 1, street, city, postcode,
 * country and room only while the panel is editable, and validateInput treats exactly those
 * highlighted fields as required. The editable state must therefore be set before the panel is
 * shown for the checks to match. Validation stops at the first empty field, shows a message naming
 * it and moves focus there; the postcode is also checked against the selected country.
 */
package de.fendelix.jkh.ticket.confirmation;

import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ComboField;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.RecordPanel;
import de.fendelix.jkh.system.SyncMessageHandler;

/**
 * Form for maintaining the address part of the confirmation.
 */
public class AddressCodeForm extends RecordPanel {
    
    // Form fields
    MemoItem name1Field;
    MemoItem name2Field;
    MemoItem streetField;
    MemoItem postcodeField;
    MemoItem cityField;
    ComboField countryField;
    MemoItem phoneField;
    MemoItem faxField;
    MemoItem emailField;
    MemoItem urlField;
    MemoItem roomField;
    
    public AddressCodeForm(FieldDescriptor descriptor, BasePanel owner) {
        super(descriptor, owner, 1, 2);
        
        title = resources.getString("CodAdrTitle");
        
        name1Field = new MemoItem(this, resources, "CodAdrName1");
        name2Field = new MemoItem(this, resources, "CodAdrName2");
        streetField = new MemoItem(this, resources, "CodAdrStreet");
        postcodeField = new MemoItem(this, resources, "CodAdrPostcode");
        cityField = new MemoItem(this, resources, "CodAdrCity");
        countryField = new ComboField(this, resources, "CodAdrCountry", "CodAdrCountry", "Country1", 1, 0);
        phoneField = new MemoItem(this, resources, "CodAdrPhone");
        faxField = new MemoItem(this, resources, "CodAdrFax");
        emailField = new MemoItem(this, resources, "CodAdrEMail");
        urlField = new MemoItem(this, resources, "CodAdrURL");
        roomField = new MemoItem(this, resources, "CodAdrRoom");
        
        // Name 2, phone, fax, e-mail and URL get limits here but are never highlighted, so
        // validateInput never requires them.
        name1Field.setMaximum(40);
        name2Field.setMaximum(40);
        streetField.setMaximum(80);
        postcodeField.setMaximum(10);
        cityField.setMaximum(40);
        phoneField.setMaximum(30);
        faxField.setMaximum(30);
        emailField.setMaximum(240);
        urlField.setMaximum(130);
        roomField.setMaximum(8);
        
        // Starts read-only; with editable false, beforeShow clears every highlight and
        // validateInput accepts any input.
        setEditable(false);
    }
    
    
    @Override
    public void beforeShow() {
        if (isEditable())
        {
            name1Field.setHighlighted(true);
            streetField.setHighlighted(true);
            cityField.setHighlighted(true);
            postcodeField.setHighlighted(true);
            countryField.setHighlighted(true);
            roomField.setHighlighted(true);
        }
        else
        {
            name1Field.setHighlighted(false);
            streetField.setHighlighted(false);
            cityField.setHighlighted(false);
            postcodeField.setHighlighted(false);
            countryField.setHighlighted(false);
            roomField.setHighlighted(false);
        }
    }

    public boolean validateInput() {
        // Tests the editable field directly, so a read-only panel passes even if highlights were
        // left on by an earlier beforeShow.
        if (!editable) return true;
        
        // Checks run in a fixed order: name 1, street, city, country, postcode, room. For example,
        // with street and city both empty, only street is reported and focused.
        if (name1Field.isHighlighted() && name1Field.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField") + " " + name1Field.getLabel(), 2);
            focusField(name1Field);
            return false;
        }
        
        if (streetField.isHighlighted() && streetField.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField") + " " + streetField.getLabel(), 2);
            focusField(streetField);
            return false;
        }
        
        if (cityField.isHighlighted() && cityField.getStringValue().length() < 1) 
        {
            platform.showMessage(resources.getString("MsgEnterValueForField") + " " + cityField.getLabel(), 2);
            focusField(cityField);
            return false;
        }
        
        if (countryField.isHighlighted() && countryField.getStringValue().length() < 1) 
        {
            platform.showMessage(resources.getString("MsgEnterValueForField") + " " + countryField.getLabel(), 2);
            focusField(countryField);
            return false;
        }
        
        
        // Country is checked before postcode, so when both are highlighted the pattern check below
        // never receives an empty country.
        if (postcodeField.isHighlighted()) 
        {
        	if (postcodeField.getStringValue().length() < 1) {
                platform.showMessage(resources.getString("MsgEnterValueForField") + " " + postcodeField.getLabel(), 2);
                focusField(postcodeField);
                return false;
        	}            
            // The pattern check receives the title part of the country value, not the raw combo
            // string; its failure message does not name the field, so only the focus shows which
            // one failed.
            if(!SyncMessageHandler.isValidPostalCode(SyncMessageHandler.getTitlePart(countryField.getStringValue()),postcodeField.getStringValue())){
                platform.showMessage(resources.getString("MsgPLZMustFitPattern"), 2);
                focusField(postcodeField);
                return false;            	
            }
        }
        
        if (roomField.isHighlighted() && roomField.getStringValue().length() < 1) 
        {
            platform.showMessage(resources.getString("MsgEnterValueForField") + " " + roomField.getLabel(), 2);
            focusField(roomField);
            return false;
        }
        
        return true;
    }
}
