/*
 * Record panel for the details of a material order: shipping terms, order reason, requested
 * delivery date and a delivery address. When a keyed record is shown in edit mode, afterShow fills
 * an empty address from the first row of the Personal table and then applies the chosen order
 * reason through handle. A reason starting with XST empties and locks the address fields. Any
 * other non-empty reason fills the address when it is empty and unlocks it. validate checks the
 * fields in a fixed order and stops at the first failure, showing a message and moving focus to
 * that field.
 */
package de.fendelix.jkh.mat;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ComboField;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.FieldItem;
import ch.soltarex.gui.ItemWidget;
import ch.soltarex.gui.LabeledControl;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.util.mcUtilLocale;
import de.fendelix.jkh.system.SyncMessageHandler;

public class MatOrderDetail extends RecordPanel {

  ComboField shipConditions;
  ItemWidget partDelivery;
  MemoItem usage;
  FieldItem requestDelivery;
  ComboField orderReason;
  MemoItem name1;
  MemoItem name2;
  MemoItem street;
  MemoItem postalCode;
  MemoItem city;
  ComboField country;
  MemoItem phone;
  MemoItem fax;
  MemoItem email;
  MemoItem url;
  MemoItem mobile;

  /**
   *	Constructor.
   */
  public MatOrderDetail(FieldDescriptor desc, BasePanel panel){
    super(desc, panel, 1,2);
    // Java runs the superclass constructor first, so init builds the controls after it has
    // returned.
    init();
  }

  /**
   *	Get the title of this panel.
   *
   *  @return String
   */
  @Override
  public String getTitle(){
    return resources.getString("DetTitle");
  }

  /**
   *	Create the controls.
   *
   */
  private void init(){
    // Create the gui controls
    shipConditions = new ComboField(this, resources, "DetShipConditions", "ShipConditions1");
    partDelivery = new ItemWidget(this, resources, "", "DetPartDelivery", "DetPartDelivery", 1);
    usage = new MemoItem(this, resources, "DetUsage");
    requestDelivery = new FieldItem(this, 91, resources, "DetRequestDelivery");
    orderReason = new ComboField(this, resources, "MatOrderReason", "OrderReason1");
    name1 = new MemoItem(this, resources, "DetName1");
    name2 = new MemoItem(this, resources, "DetName2");
    street = new MemoItem(this, resources, "DetStreet");
    postalCode = new MemoItem(this, resources, "DetPlz");
    city = new MemoItem(this, resources, "DetCity");
    country = new ComboField(this, resources, "DetCountry", "DetCountry", "Country1", 1, 0);
    phone = new MemoItem(this, resources, "DetTel");
    fax = new MemoItem(this, resources, "DetFax");
    email = new MemoItem(this, resources, "DetEmail");
    url = new MemoItem(this, resources, "DetUrl");
    mobile = new MemoItem(this, resources, "DetMobile");

    // The highlighted controls are the ones validate requires, though the address fields are only
    // required when the reason is not XST.
    shipConditions.setHighlighted(true);
    orderReason.setHighlighted(true);
    name1.setHighlighted(true);
    street.setHighlighted(true);
    postalCode.setHighlighted(true);
    city.setHighlighted(true);
    country.setHighlighted(true);

    name1.setMaximum(40);
    name2.setMaximum(40);
    street.setMaximum(80);
    postalCode.setMaximum(10);
    city.setMaximum(40);
    phone.setMaximum(30);
    fax.setMaximum(30);
    email.setMaximum(240);
    url.setMaximum(130);
    usage.setMaximum(40);
  }

  /**
   * Clear the values. This panel has nothing to clear.
   *
   */
  @Override
  public void beforeShow(){
    // Nothing to do here
  }

  /**
   *  If a record with a key is being edited, prefill the address from the
   *  personal data and adjust it to the order reason.
   *
   */
  @Override
  public void afterShow(){
    // A null or empty key skips the prefill, as does a panel that is not editable.
    if (owner.getKey() != null && owner.getKey().length() > 0 && editable){
      fillPersonalAddress();
      // This runs after the prefill, so with an XST reason the address that was just filled is
      // cleared again and locked.
      handle(orderReason);
    }
  }

  /**
   * Get the code part of the selected order reason.
   *
   * @return String
   */
  public String getReasonCode(){
    // Returns what SyncMessageHandler.getTitlePart extracts from the combo value; validate
    // compares this same part against XST.
    return SyncMessageHandler.getTitlePart(orderReason.getStringValue());
  }

  /**
   * Validate the contents.
   *
   * @return boolean
   */
  public boolean validate(){
    // Each check returns false as soon as it fails, so the user is shown only one missing field at
    // a time.
    if (shipConditions.getStringValue().length() == 0){
      platform.showMessage(new ConfigBundle("ticket").getString("MsgEnterValueForField") + " " + shipConditions.getLabel(), 2);
      focusField(shipConditions);
      return false;
    }

    if (orderReason.getStringValue().length() == 0){
      platform.showMessage(new ConfigBundle("ticket").getString("MsgEnterValueForField") + " " + orderReason.getLabel(), 2);
      focusField(orderReason);
      return false;
    }

    // The order reason XST needs no address
    if (!SyncMessageHandler.getTitlePart(orderReason.getStringValue()).equals("XST")){
      // The address checks apply only when the extracted reason part is not exactly XST.
      if (name1.getStringValue().length() == 0){
        platform.showMessage(new ConfigBundle("ticket").getString("MsgEnterValueForField") + " " + name1.getLabel(), 2);
        focusField(name1);
        return false;
      }
      if (street.getStringValue().length() == 0){
        platform.showMessage(new ConfigBundle("ticket").getString("MsgEnterValueForField") + " " + street.getLabel(), 2);
        focusField(street);
        return false;
      }
      if (city.getStringValue().length() == 0){
        platform.showMessage(new ConfigBundle("ticket").getString("MsgEnterValueForField") + " " + city.getLabel(), 2);
        focusField(city);
        return false;
      }
      if (country.getStringValue().length() == 0){
        platform.showMessage(new ConfigBundle("ticket").getString("MsgEnterValueForField") + " " + country.getLabel(), 2);
        focusField(country);
        return false;
      }
      // This runs after the emptiness check, so an empty country gets the enter-value message
      // rather than this one. The raw combo value must begin with DE.
      if (!country.getStringValue().startsWith("DE")){
        platform.showMessage(new ConfigBundle("ticket").getString("MsgOnlyGermany") + " " + country.getLabel(), 2);
        focusField(country);
        return false;
      }
      if (postalCode.getStringValue().length() == 0){
        platform.showMessage(new ConfigBundle("ticket").getString("MsgEnterValueForField") + " " + postalCode.getLabel(), 2);
        focusField(postalCode);
        return false;
      }
      // The postal code is checked against the extracted part of the country value. It is only
      // reached once both fields are non-empty and the country starts with DE.
      if (!SyncMessageHandler.isValidPostalCode(SyncMessageHandler.getTitlePart(country.getStringValue()), postalCode.getStringValue())){
        platform.showMessage(resources.getString("MsgPLZMustFitPattern"), 2);
        focusField(postalCode);
        return false;
      }
    }

    // Only a value of exactly 8 characters is compared with today, so an empty date passes.
    // Because after is strict, a requested date equal to the current day is rejected.
    if (requestDelivery.getStringValue().length() == 8){
      if (! mcUtilLocale.getDayTransfer2Date(requestDelivery.getStringValue()).after(mcUtilLocale.getDayTransfer2Date(mcUtilLocale.getCurrentDay()))){
        platform.showMessage(new ConfigBundle("ticket").getString("MsgDateMustBeInFuture"), 2);
        focusField(requestDelivery);
        return false;
      }
    }
    return true;
  }

  /**
   * Fill an empty address from the personal record and make the address editable.
   */
  private void fillPersonalAddress(){
    // Eleven fields are tested, including url. A single typed value anywhere blocks the prefill,
    // so user input is never overwritten.
    if (name1.getStringValue().length() == 0
        && name2.getStringValue().length() == 0
        && street.getStringValue().length() == 0
        && postalCode.getStringValue().length() == 0
        && city.getStringValue().length() == 0
        && country.getStringValue().length() == 0
        && phone.getStringValue().length() == 0
        && fax.getStringValue().length() == 0
        && email.getStringValue().length() == 0
        && url.getStringValue().length() == 0
        && mobile.getStringValue().length() == 0){
      TableHandle personal = TableHandle.open("Personal");
      personal.activate();
      // An empty Personal table gets one appended row so that setRow(0) has a row to read.
      if (personal.getRowCount() == 0) personal.appendRow();
      personal.setRow(0);
      name1.setStringValue(personal.getCurrentField("PerName1"));
      name2.setStringValue(personal.getCurrentField("PerName2"));
      // Street and house number are joined with a single space into one field.
      street.setStringValue(personal.getCurrentField("PerStreet") + " " + personal.getCurrentField("PerNumber"));
      postalCode.setStringValue(personal.getCurrentField("PerPlz"));
      city.setStringValue(personal.getCurrentField("PerCity"));
      country.setStringValue(personal.getCurrentField("PerCountry"));
      phone.setStringValue(personal.getCurrentField("PerTel"));
      fax.setStringValue(personal.getCurrentField("PerFax"));
      email.setStringValue(personal.getCurrentField("PerEmail"));
      mobile.setStringValue(personal.getCurrentField("PerMobile"));
    }
    // The fields are unlocked whether or not the prefill ran; url is left out of this list.
    name1.setEditable(true);
    name2.setEditable(true);
    street.setEditable(true);
    postalCode.setEditable(true);
    city.setEditable(true);
    country.setEditable(true);
    phone.setEditable(true);
    fax.setEditable(true);
    email.setEditable(true);
    mobile.setEditable(true);
 }

  /**
   * Reverse of fillPersonalAddress: it empties the same ten fields and locks them, and url is left
   * as it is.
   */
  private void clearAddress(){
    name1.setStringValue("");
    name2.setStringValue("");
    street.setStringValue("");
    postalCode.setStringValue("");
    city.setStringValue("");
    country.setStringValue("");
    phone.setStringValue("");
    fax.setStringValue("");
    email.setStringValue("");
    mobile.setStringValue("");
    name1.setEditable(false);
    name2.setEditable(false);
    street.setEditable(false);
    postalCode.setEditable(false);
    city.setEditable(false);
    country.setEditable(false);
    phone.setEditable(false);
    fax.setEditable(false);
    email.setEditable(false);
    mobile.setEditable(false);
 }

 /**
  * Handles a changed control. The order reason XST clears the address,
  * any other order reason fills it.
  *
  * @param cs LabeledControl
  */
  @Override
  public void handle(LabeledControl cs){
    // No control changes are handled while config is null.
    if (config == null){
      return;
    }
    if (cs == orderReason){
      // A reason starting with XST clears the address. An empty reason changes nothing, and any
      // other reason goes through fillPersonalAddress, which only fills the address when all of
      // its fields are empty.
      if (orderReason.getStringValue().startsWith("XST")){
        clearAddress();
      }else if (orderReason.getStringValue().length() > 0){
        fillPersonalAddress();
      }
    }
  }
}
