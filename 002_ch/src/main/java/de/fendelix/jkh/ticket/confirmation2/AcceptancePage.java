package de.fendelix.jkh.ticket.confirmation2;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ComboField;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.FormItem;
import ch.soltarex.gui.ItemWidget;
import ch.soltarex.gui.LabeledControl;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.RecordPanel;

/**
 * <p>The AcceptancePage holds the customer's acceptance details of the
 * 'Confirmation' table: e-mail, fax, description, signer and the accepted flag.</p>
 * <p>The 'SerAddFaxCountry' field holds the fax country whereas
 * 'SerAddFax' holds the fax number.</p>
 */
public class AcceptancePage extends RecordPanel {

	/** A pointer to the parent if the signature is used within the summary screen. */
	private BasePanel parent;
	
	/** The email entry field. */
	private FormItem emailField;
	
	/** The fax entry field. */
	private FormItem faxField;
	
	/** The description entry field. */
	private FormItem descriptionField;
	
	/** The service signer field. */
	private FormItem signerField;

	/** The checkbox for marking the confirmation as accepted. */
	public FormItem acceptedBox;

	/** The combo box used for selecting fax country prefixes. */
	private ComboField faxCountryField;

	/**
	 * Creates a new AcceptancePage with the given pointer to the given owner.
	 * @param owner The pointer to the enclosing view.
	 * @param parent A pointer to the parent base panel if the panel is used
	 * within the report screen, null otherwise.
	 */
	public AcceptancePage(FieldDescriptor owner, BasePanel parent) {
		// The parent is the ServiceReportForm when standalone, or the ServiceReportDialog when
		// embedded.
		super(owner, parent, 1, 4);
		this.parent = parent;
		title = resources.getString("SerAddTitle");

		// Length limits: e-mail and fax 130 characters, description and signer 40.
		emailField = new MemoItem(this, resources, "SerAddEmail", 3);
		emailField.setMaximum(130);
		// The country combo writes SerAddFaxCountry, with its choices taken from the Country1 code
		// list.
		faxCountryField = new ComboField(this, resources, "SerAddFax", "SerAddFaxCountry", "Country1", 1, 150);
		faxField =  new MemoItem(this, resources, null, "SerAddFax", 2, 0);
		faxField.setMaximum(130);
		descriptionField = new MemoItem(this, resources, "SerAddDesc", 3);
		descriptionField.setMaximum(40);
		signerField = new MemoItem(this, resources, "SerAddSigner", 3);
		signerField.setMaximum(40);
		acceptedBox = new ItemWidget(this, resources, "", "SerAddAccepted", "SerAddAccepted", 3);
	}

	/**
	 * Overridden to do nothing.
	 */
	@Override
	public void beforeShow() {
	}

	/**
	 * Stores the title as command, takes over the parent's confirmation table and
	 * locks fields depending on the acceptance, direct invoice and signature pad state.
	 */
	@Override
	public void afterShow() {
		setStatusText(resources.getString("SerAddTitle"));
		
		// the parent is either the report form or the report dialog
		if (parent instanceof ServiceReportForm) {
			// This page shares the owning form's Confirmation table instead of opening its own.
			config = ((ServiceReportForm) parent).getTableHandle();
		} else if (parent != null) {
			config = ((ServiceReportDialog) parent).serviceForm.getTableHandle();
		}
		// afterShow only ever locks fields; apart from the signer control, nothing is unlocked here
		// again.
		if (isEditable()) {
			// lock the signer once the confirmation has been accepted
			if (config.getCurrentField("SerAddAccepted").length() > 0) {
				signerField.setEditable(false);
				signerField.setHighlighted(false);
				acceptedBox.setEditable(false);
			} else {
				signerField.setHighlighted(true);
			}
			// direct invoices lock the contact fields
			if (config.getCurrentField("CodMaiDirectInvoice").length() > 0) {
				emailField.setEditable(false);
				faxField.setEditable(false);
				faxCountryField.setEditable(false);
				descriptionField.setEditable(false);
			}
			// without a signature pad the e-mail and fax fields are locked
			TableHandle personalTable = TableHandle.open("Personal");
			personalTable.activate();
			// Row 0 of the Personal table decides whether a signature pad is configured.
			if (personalTable.getField(0, "PerSignPad").length() == 0) {
				emailField.setEditable(false);
				faxField.setEditable(false);
				faxCountryField.setEditable(false);
			}
			personalTable.close();
		}
	}

	/**
	 * Returns whether the fax combo field entry is valid.
	 * @return Returns true if either the field is not editable, or the entry is empty,
	 * or the fax country has been selected, or false otherwise.
	 */
	public boolean isFaxValid() {
		// A fax number without a country is refused only while the country field is editable; with
		// both filled, or the number empty, it passes.
		if (faxCountryField.isEditable()) {
			if (faxField.getStringValue().length() > 0) {
				if (faxCountryField.getStringValue().length() == 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Handles changes of the given control. When the accepted box changes, the acceptance
	 * is reset with a warning if no signature exists while a signature pad is configured,
	 * or if no signer has been entered.
	 * @param component The widget component
	 */
	@Override
	public void handle(LabeledControl component) {
		if (component == acceptedBox) {
			TableHandle personalTable = TableHandle.open("Personal");
			personalTable.activate();
			personalTable.setRow(0);
			// The Personal table is read and closed before the checks.
			String signPad = personalTable.getField(0, "PerSignPad");
			personalTable.close();
			String signatureValue;
			if (parent != null) {
				if (parent instanceof ServiceReportForm) {
					// When embedded, the live signature widget is checked; standalone, the stored
					// field on row 0 is used.
					signatureValue = ((ServiceReportForm) parent).signaturePage.signature.getStringValue();
				} else {
					signatureValue = ((ServiceReportDialog) parent).serviceForm.signaturePage.signature.getStringValue();
				}
			} else {
				signatureValue = config.getField(0, "SerSigSignature");
			}
			
			// test whether a signature exists
			if (signatureValue.length() == 0 && signPad.length() > 0 && acceptedBox.getStringValue().length() > 0) {
				// Acceptance is refused with a warning, first when a pad is configured but nothing
				// has been signed, otherwise when the signer is editable and empty.
				acceptedBox.setStringValue(" ");
				platform.showMessage(resources.getString("MsgSignFirst"), 2);
			} else if (signerField.isHighlighted() && signerField.getStringValue().length() < 1) {
				acceptedBox.setStringValue(" ");
				platform.showMessage(resources.getString("MsgEnterValueForField") + " " + resources.getString("SerAddSigner"), 2);
			}
			
			// refresh all sub forms
			if (parent instanceof ServiceReportDialog) {
				((ServiceReportDialog) parent).getServiceForm().refreshAll();
			} else if (parent != null) {
				((ServiceReportForm) parent).refreshAll();
			}

			// The table is written at once so that the accepted flag is stored without a separate
			// save.
			if (parent != null) {
				// write the confirmation table to store the field value
				if (parent instanceof ServiceReportForm) {
					((ServiceReportForm) parent).getTableHandle().write();
				} else {
					((ServiceReportDialog) parent).serviceForm.getTableHandle().write();
				}
			}
		}
	}

	/**
	 * Overridden to do nothing.
	 */
	@Override
	public void beforeHide() {
	}

	/**
	 * Returns whether the report page has been accepted.
	 * @return True if the report page has been accepted, false otherwise.
	 */
	public boolean isAccepted() {
		// Any non-empty value counts as accepted.
		return acceptedBox.getStringValue().length() > 0;
	}
}
