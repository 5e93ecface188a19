/*
 * Collects an equipment address in a form whose items are bound by resource field names. Only the
 * service types TofService and TofInstall make the form editable. For those types, beforeShow
 * marks name, street, city, postcode and country as required by highlighting them. validate checks
 * the highlighted fields and stops at the first failure, showing a message and moving the focus
 * there. For other service types this class highlights nothing, so none of its checks fire.
 */
package de.fendelix.jkh.ticket.input;

import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ComboField;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.RecordPanel;
import de.fendelix.jkh.system.SyncMessageHandler;

public class EquipmentAddressDialog extends RecordPanel
{
    /**
     * Type of service, imposes edit mode
     */
    private String serviceType= null;

    /**
     * Entry fields
     */
    MemoItem name;
    /**
     * Only the items that beforeShow and validate use are kept in fields, and the optional items
     * are created without a reference.
     */
    MemoItem street;
    MemoItem city;
    MemoItem postcode;
    ComboField country;

    /**
     * Constructor
     * @param fieldDescriptor Field descriptor of the dialog
     * @param owner           Enclosing panel
     * @param serviceType     Type of service, imposes edit mode
     */
    public EquipmentAddressDialog(FieldDescriptor fieldDescriptor, BasePanel owner, String serviceType)
    {
        // serviceType must not be null, since equals is called on it here and in beforeShow.
        super(fieldDescriptor, owner, 1, 2);
        title= resources.getString("TidEqaTitle");
        this.serviceType= serviceType;

        // Entry fields
        this.name= new MemoItem(this, resources, "TidEqaName1");
        // Items without a reference get their maximum in the same statement, because nothing else
        // can reach them later.
        new MemoItem(this, resources, "TidEqaName2").setMaximum(40);
        this.street= new MemoItem(this, resources, "TidEqaStreet");
        this.postcode= new MemoItem(this, resources, "TidEqaPostcode");
        this.city= new MemoItem(this, resources, "TidEqaCity");
        new MemoItem(this, resources, "TidEqaDistrict").setMaximum(40);
        this.country= new ComboField(this, resources, "TidEqaCountry", "TidEqaCountry"
            , "Country1", 1, 0);
        new MemoItem(this, resources, "TidEqaPhone").setMaximum(30);
        new MemoItem(this, resources, "TidEqaMobile").setMaximum(30);
        new MemoItem(this, resources, "TidEqaFax").setMaximum(30);
        new MemoItem(this, resources, "TidEqaEMail").setMaximum(240);
        new MemoItem(this, resources, "TidEqaURL").setMaximum(130);

        // Editability depends only on serviceType, which is fixed after construction, so
        // beforeShow computes the same value again.
        setEditable(serviceType.equals("TofService") || serviceType.equals("TofInstall"));
        name.setMaximum(40);
        street.setMaximum(80);
        postcode.setMaximum(10);
        city.setMaximum(40);
    }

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

        // This class only ever switches highlights on, never off.
        if (isEditable())
        {
            name.setHighlighted(true);
            street.setHighlighted(true);
            city.setHighlighted(true);
            postcode.setHighlighted(true);
            country.setHighlighted(true);
        }
    }

    /**
     * The checks run as name, street, city, country, postcode, which is not the display order.
     * Because postcode comes last, its pattern test runs only after a required country has been
     * found non-empty.
     */
    public boolean validate()
    {
        // Check required fields
        if(name.isHighlighted() && name.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField")
                + " " + name.getLabel(), 2);
            focusField(name);
            return false;
        }

        if(street.isHighlighted() && street.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField")
                + " " + street.getLabel(), 2);
            focusField(street);
            return false;
        }

        if(city.isHighlighted() && city.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField")
                + " " + city.getLabel(), 2);
            focusField(city);
            return false;
        }

        if(country.isHighlighted() && country.getStringValue().length() < 1)
        {
            platform.showMessage(resources.getString("MsgEnterValueForField")
                + " " + country.getLabel(), 2);
            focusField(country);
            return false;
        }

        if(postcode.isHighlighted())
        {
            if(postcode.getStringValue().length() < 1)
            {
                platform.showMessage(resources.getString("MsgEnterValueForField")
                    + " " + postcode.getLabel(), 2);
                focusField(postcode);
                return false;
            }
            else
            {
                // The combo value is reduced by getTitlePart and passed with the postcode to
                // isValidPostalCode. A false result rejects the postcode with
                // MsgPLZMustFitPattern.
                String cty= SyncMessageHandler.getTitlePart(country.getStringValue());

                if(!SyncMessageHandler.isValidPostalCode(cty, postcode.getStringValue()))
                {
                    platform.showMessage(resources.getString("MsgPLZMustFitPattern")
                        , 2);
                    focusField(postcode);
                    return false;
                }
            }
        }

        // Reached only when no highlighted field failed its check.
        return true;
    }
}
