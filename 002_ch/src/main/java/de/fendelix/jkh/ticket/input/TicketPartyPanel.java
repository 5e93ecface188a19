/*
 * Edits the customer party of a ticket: name, address, country and contact fields with length
 * limits. The panel is editable only for order types "TofService" and "TofInstall". In that case
 * beforeShow marks name 1, street, city, postcode and country as highlighted, and
 * checkRequiredFields treats every highlighted field as required. The check reports and focuses
 * the first empty one.
 */
package de.fendelix.jkh.ticket.input;

import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ComboField;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.TextFieldWrapper;

/**
 * Ticket Party panel
 */
public class TicketPartyPanel extends RecordPanel 
{
    MemoItem name1Field;
    MemoItem name2Field;
    MemoItem streetField;
    MemoItem cityField;
    MemoItem postcodeField;
    ComboField countryField;
    /**
     * The title field spans 1 column on compact devices and 3 otherwise.
     */
    private TextFieldWrapper customerTitle = null;
    private String orderType = null;
    
    /** Constructor */    
    public TicketPartyPanel( FieldDescriptor fd, BasePanel owner,String orderType)
    {
        super( fd, owner,1,2 );
        title=resources.getString( "TidParTitle" );
        this.orderType = orderType;
        customerTitle = new TextFieldWrapper(this, resources,"TidParCusTitle",
        		(platform.isCompactDevice() ? 1 : 3),0);
        customerTitle.setLabelFontStyle(0, 0, 0);
        name1Field = new MemoItem( this, resources, "TidParCusName1" );
        name2Field = new MemoItem( this, resources, "TidParCusName2" );
        streetField = new MemoItem( this, resources, "TidParCusStreet" );        
        postcodeField = new MemoItem( this, resources, "TidParCusPostcode" );
        cityField = new MemoItem( this, resources, "TidParCusCity" );
        // The country is a combo whose value checkRequiredFields tests for emptiness like the text
        // fields.
        countryField = new ComboField(this, resources, "TidParCusCountry","TidParCusCountry", "Country1",1,0);        
        
        // Contact fields are created without kept references. Their limits are 30 characters for
        // phone, mobile and fax, 240 for e-mail and 130 for the web address.
        new MemoItem( this, resources, "TidParCusPhone" ).setMaximum( 30 );
        new MemoItem( this, resources, "TidParCusMobile" ).setMaximum( 30 );
        new MemoItem( this, resources, "TidParCusFax" ).setMaximum( 30 );
        new MemoItem( this, resources, "TidParCusEMail" ).setMaximum( 240 );
        new MemoItem( this, resources, "TidParCusURL" ).setMaximum( 130 );
        
        // Limits: 40 for each name, 80 for street, 10 for postcode, 40 for city.
        name1Field.setMaximum(40);
        name2Field.setMaximum(40);
        streetField.setMaximum(80);
        postcodeField.setMaximum(10);
        cityField.setMaximum(40);
        // orderType must not be null. Editability is set here and again in beforeShow.
        setEditable(orderType.equals("TofService") || orderType.equals("TofInstall"));
    }

	/**
	 * Nothing is written here; in OnTheFlyTicketDialog the shared record is written by the
	 * dialog's own handle.
	 */
	@Override
	public void beforeHide() {}

	public boolean checkRequiredFields()
	{
	    // Checks run in the order name 1, name 2, street, city, postcode, country. Only the first
	    // empty highlighted field is reported and focused.
	    if(name1Field.isHighlighted()){ //required
	    	if (name1Field.getStringValue().length() < 1){
		        platform.showMessage(resources.getString("MsgEnterValueForField") + " " + name1Field.getLabel(),
		                        2);
		        super.focusField(name1Field);
		        return false;
	    	}
	    }
	    // beforeShow here does not highlight name2Field, so this check applies only if it is
	    // highlighted elsewhere.
	    if(name2Field.isHighlighted()){ //required
		    if (name2Field.getStringValue().length() < 1){
		        platform.showMessage(resources.getString("MsgEnterValueForField") + " " + name2Field.getLabel(),
		                        2);
		        super.focusField(name2Field);
		        return false;
		    }
	    }
	    if(streetField.isHighlighted()){ //required
		    if (streetField.getStringValue().length() < 1){
		        platform.showMessage(resources.getString("MsgEnterValueForField") + " " + streetField.getLabel(),
		                        2);
		        super.focusField(streetField);
		        return false;
		    }
	    }
	    if(cityField.isHighlighted()){ //required
		    if (cityField.getStringValue().length() < 1){
		        platform.showMessage(resources.getString("MsgEnterValueForField") + " " + cityField.getLabel(),
		                        2);
		        super.focusField(cityField);
		        return false;
		    }
	    }
	    if(postcodeField.isHighlighted()){ //required
		    if (postcodeField.getStringValue().length() < 1){
		        platform.showMessage(resources.getString("MsgEnterValueForField") + " " + postcodeField.getLabel(),
		                        2);
		        super.focusField(postcodeField);
		        return false;
		    }
	    }
	    if(countryField.isHighlighted()){ //required
		    if (countryField.getStringValue().length() < 1)
		    {
		        platform.showMessage(resources.getString("MsgEnterValueForField") + " " + countryField.getLabel(),
		                        2);
		        super.focusField(countryField);
		        return false;
		    }		    	
	    }	    
	    // True when no highlighted field is empty, including when nothing is highlighted.
	    return true;
	}
	
	
	@Override
	public void beforeShow() 
	{	 
		// Editability is worked out again from orderType on every beforeShow.
		setEditable(orderType.equals("TofService") || orderType.equals("TofInstall"));
		// Required marks are set only on an editable panel.
		if(isEditable()){
			name1Field.setHighlighted(true);
			streetField.setHighlighted(true);
			cityField.setHighlighted(true);
			postcodeField.setHighlighted(true);
			countryField.setHighlighted(true);
            
		}		    
	}
}
