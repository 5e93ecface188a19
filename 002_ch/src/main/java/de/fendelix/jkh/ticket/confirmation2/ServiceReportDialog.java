package de.fendelix.jkh.ticket.confirmation2;

import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.SplitPanel;
import ch.soltarex.http.ProgressListener;

/**
 * <p>The ServiceReportDialog displays the confirmation summary, acceptance
 * and signature screens.</p>
 */
public class ServiceReportDialog extends SplitPanel implements ProgressListener {

	/** The service summary dialog. */
	private ServiceSummaryDialog summaryPage;
	
	/** The service acceptance page, i.e. fax, email, signer. */
	private AcceptancePage acceptPage;
	
	/** The report form holding the signature page. */
	protected ServiceReportForm serviceForm;

	/**
	 * Creates a new ServiceReportDialog with the given pointer to the given owner.
	 * @param owner The pointer to the enclosing view.
	 */
	public ServiceReportDialog(FieldDescriptor owner) {
		// The dialog owns the summary and acceptance pages; the form it creates holds only the
		// signature tab and reaches the pages through getAcceptPage and getSummaryPage, so they
		// are built first.
		super(owner, null, -50, -66);
		summaryPage = new ServiceSummaryDialog(owner, this);
		acceptPage = new AcceptancePage(owner, this);
		serviceForm = new ServiceReportForm(owner, this);
		addPanel(summaryPage, 2, 1);
		addPanel(acceptPage, 1, 1);
		addPanel(serviceForm, 1, 1);
	}

	/**
	 * Stores the data according to the given command and writes the data
	 * into the transaction if available.
	 */
	@Override
	public int handleCommand(String command) {
		// All commands go to the report form, which handles this dialog as its parent.
		return serviceForm.handleCommand(command);
	}

	/**
	 * Returns the resource text registered for the CmdSummary resource command.
	 */
	@Override
	public String getTitle() {
		return resources.getString("CmdSummary");
	}

	/**
	 * Returns the command names of the report form.
	 */
	@Override
	public String[] getCommandNames() {
		// The dialog offers the same commands as the form, so they too shrink to back and print
		// once the report is sent.
		return serviceForm.getCommandNames();
	}

	/**
	 * Returns whether the report page has been accepted.
	 * @return True if the report page has been accepted, false otherwise.
	 */
	public boolean isAccepted() {
		return acceptPage.isAccepted();
	}

	/**
	 * Sets the edit flag of this panel and of the acceptance page.
	 * @param flag  flag set to True sets the pages to editable
	 */
	@Override
	public void setEditable(boolean flag) {
		// The summary page is not passed the flag; the form always keeps it read-only.
		super.setEditable(flag);
		acceptPage.setEditable(flag);
	}
	
	/**
	 * Returns the acceptance sub page for external access.
	 * @return The acceptance sub page.
	 */
	public AcceptancePage getAcceptPage() {
		return acceptPage;
	}
	
	/**
	 * Returns the summary sub page for external access.
	 * @return The summary sub page.
	 */
	public ServiceSummaryDialog getSummaryPage() {
		return summaryPage;
	}

	/**
	 * Returns the report form containing the report sub pages for external access.
	 * @return The report form.
	 */
	public ServiceReportForm getServiceForm() {
		return serviceForm;
	}

	/**
	 * Removes the signature if the confirmation has been accepted, sets the
	 * record state to 3 and writes the confirmation table.
	 */
	@Override
	public void onProgress(
		int aPercent) {
		if (acceptPage != null) {
			if (acceptPage.acceptedBox != null) {
				if (acceptPage.acceptedBox.getStringValue().length() > 0) {
					// The signature is cleared only when the acceptance box is ticked.
					serviceForm.getTableHandle().setCurrentField("SerSigSignature", "");
				}
			}
		}
		// The record state is set to 3 and written on every progress call, whatever the
		// percentage.
		serviceForm.getTableHandle().setCurrentField("__stat__", "3");
		serviceForm.getTableHandle().write();
	}
}
