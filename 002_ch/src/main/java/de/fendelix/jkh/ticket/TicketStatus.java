/*
 * Shows and changes the work status of the ticket whose key the owner holds. beforeShow opens the
 * Ticket row for that key, and updateButtonStates enables only the controls that fit the stored
 * StaIntStatus. handle checks the inputs for a Cmd button, writes them to the row, builds a
 * set-status XML request and passes it to HttpConnection2 with this panel as ProgressListener.
 * onProgress then runs, either from that connection or straight from handle when offline; for
 * trip, work or completion it calls saveConfirmation, which fills the confirmation overview,
 * confirmation and time tables for the same key. The shared state is the config table handle and
 * the owner's key, and both must be set before any of this runs.
 */
package de.fendelix.jkh.ticket;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.CommandItem;
import ch.soltarex.gui.ComboField;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.FieldItem;
import ch.soltarex.gui.LabeledControl;
import ch.soltarex.gui.ItemWidget;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.SplitPanel;
import ch.soltarex.gui.TableControl;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;
import ch.soltarex.util.mcUtilLocale;
import ch.soltarex.util.mcUtilTrace;

import de.fendelix.jkh.system.SyncMessageHandler;
import de.fendelix.jkh.ticket.input.TicketListPage;
import de.fendelix.jkh.ticket.input.TicketOverview;

import java.util.Date;

public class TicketStatus extends RecordPanel implements ProgressListener {

    /**
     * Set only when the constructor's view is a SplitPanel, otherwise null; a null value makes
     * onProgress skip both the list-page cleanup after completion and the button refresh.
     */
    private BasePanel parentView;
    private CommandItem acceptButton;
    private CommandItem rejectButton;
    private CommandItem tripButton;
    private CommandItem workButton;
    private CommandItem completedButton;
    private CommandItem interruptTechnicianButton;
    private CommandItem interruptCustomerButton;
    private ComboField rejectReason;
    private ComboField interruptReason;
    private FieldItem restartDate;
    /**
     * updateButtonStates sets this to "X" on every refresh, so a stored StaAssignToMe value is not
     * shown back.
     */
    private ItemWidget assignToMe;
	private String statusText = "";

    /**
     * The Cmd strings given to the buttons are the ids that handle later matches through
     * item.getId().
     */
    public TicketStatus(FieldDescriptor config, BasePanel view, String key) {
        super(config, view, 1, 4);

        // Any other kind of view is not kept, so onProgress treats this panel as having no parent.
        if (view instanceof SplitPanel) {
            parentView = view;
        }

        acceptButton = new CommandItem(this, resources, "StaAccept", "CmdAccept", 3);
        rejectButton = new CommandItem(this, resources, "StaReject", "CmdReject", 3);
        rejectReason = new ComboField(this, resources, "StaRejReason", "Reject1", "Reject1", 3, 0);

        tripButton = new CommandItem(this, resources, "StaTrip", "CmdTrip", 3);
        workButton = new CommandItem(this, resources, "StaWork", "CmdWork", 3);
        completedButton = new CommandItem(this, resources, "StaCompleted", "CmdCompleted", 3);

        interruptTechnicianButton = new CommandItem(this, resources, "StaIntT", "CmdInterruptTechnician", 3);
        interruptCustomerButton = new CommandItem(this, resources, "StaIntC", "CmdInterruptCustomer", 3);
        interruptReason = new ComboField(this, resources, "StaIntReason", "Break1", "Break1", 3, 0);

        assignToMe = new ItemWidget(this, resources, "", "StaAssignToMe", "StaAssignToMe", 3);
        restartDate = new FieldItem(this, 91, resources, "StaRestartDate", "StaRestartDate", 3, 0);
    }

    @Override
    public void beforeHide() {
    }

    @Override
    public void beforeShow() {
        // The keyed table is reopened on every show, so the panel follows whichever ticket key the
        // owner holds at that moment.
        config = TableHandle.openKeyed("Ticket", owner.getKey());
        config.activate();

        // An unknown key gives an empty result; one blank row is added so the getCurrentField
        // reads in updateButtonStates and handle have a row, and that row then has an empty
        // __key__.
        if (config.getRowCount() == 0) {
            config.appendRow();
        }
    }

    @Override
    public void afterShow() {
        platform.setTitle(getTitle());
        updateButtonStates();
    }

    /**
     * Chooses one of three control sets from the stored status. A rejected, completed, interrupted
     * or paused ticket, or a missing owner key, locks every control. Trip or work allows only the
     * next step and the interruption inputs. Any other value, including the empty status of a new
     * row, allows accept or reject until accepted, plus trip and work.
     */
    public void updateButtonStates() {
		String status = "";
		status = config.getCurrentField("StaIntStatus");

		// The status text shows the same title as the platform window, including the ticket key
		// when there is one.
		setStatusText(getTitle());

        if (status.equals("CmdReject") || status.equals("CmdCompleted") || status.equals("CmdInterruptCustomer") || status.equals("CmdInterruptTechnician") || status.equals("CmdBreakCustomer") || status.equals("CmdBreakTechnician")
			|| owner.getKey() == null || owner.getKey().length() < 1) {
            acceptButton.setEditable(false);
            rejectButton.setEditable(false);
            rejectReason.setEditable(false);
            tripButton.setEditable(false);
            workButton.setEditable(false);
            completedButton.setEditable(false);
            interruptTechnicianButton.setEditable(false);
            interruptCustomerButton.setEditable(false);
            interruptReason.setEditable(false);
            assignToMe.setEditable(false);
            restartDate.setEditable(false);
        } else if (status.equals("CmdTrip") || status.equals("CmdWork")) {
            acceptButton.setEditable(false);
            rejectButton.setEditable(false);
            rejectReason.setEditable(false);
            tripButton.setEditable(false);
            // For "CmdTrip", work is enabled and completed disabled; for "CmdWork" it is the
            // reverse, so completion is reachable only after work has started.
            workButton.setEditable(!status.equals("CmdWork"));
            completedButton.setEditable(status.equals("CmdWork"));
            interruptTechnicianButton.setEditable(true);
            interruptCustomerButton.setEditable(true);
            interruptReason.setEditable(true);
            assignToMe.setEditable(true);
            restartDate.setEditable(true);
        } else {
            // After "CmdAccept" the accept, reject and reason controls lock while trip and work
            // stay open; before that, all five are enabled.
            acceptButton.setEditable(!status.equals("CmdAccept"));
            rejectButton.setEditable(!status.equals("CmdAccept"));
            rejectReason.setEditable(!status.equals("CmdAccept"));
            tripButton.setEditable(true);
            workButton.setEditable(true);
            completedButton.setEditable(false);
            interruptTechnicianButton.setEditable(false);
            interruptCustomerButton.setEditable(false);
            interruptReason.setEditable(false);
            assignToMe.setEditable(false);
            restartDate.setEditable(false);
        }
        assignToMe.setStringValue("X");
        // Restart date and both reasons are reloaded from the stored row, so values saved by an
        // earlier reject or interruption reappear.
        restartDate.setStringValue(config.getCurrentField("StaRestartDate"));
        interruptReason.setStringValue(config.getCurrentField("StaIntReason"));
        rejectReason.setStringValue(config.getCurrentField("StaRejReason"));
    }

    @Override
    public void handle(LabeledControl item) {
        // Only ids starting with "Cmd" are acted on; any other control event does nothing here.
        String command = item.getId();

        if (command.startsWith("Cmd")) {
            if (owner.getKey() != null && owner.getKey().length() > 0) {
                String requestString;
                String statusString = null;
                String responseString = null;
                String rejectText = "";
                String breakReason = "";
                String restartDateField = "";
                String assignToMeField = "";

                // A reject needs a non-empty reason; without one the user is told, the combo gets
                // focus, and nothing is written or sent.
                if (command == "CmdReject") {
                    if (rejectReason.getStringValue().length() == 0) {
                        platform.showMessage(resources.getString("MsgEnterRejectReason"), 2);
                        focusField(rejectReason);
                        return;
                    }

                    // The reason is kept in a local for the request and also stored in the Ticket
                    // row so updateButtonStates shows it again.
                    rejectText = rejectReason.getStringValue();
                    config.setCurrentField("StaRejReason", rejectText);
                } else if (command == "CmdAccept") {
                } else if (command == "CmdCompleted") {
                } else if (command == "CmdInterruptTechnician" || command == "CmdInterruptCustomer") {
                    // Both interruption kinds need a reason and a restart date; each failed check
                    // returns before anything is written or sent.
                    if (interruptReason.getStringValue().length() == 0) {
                        platform.showMessage(resources.getString("MsgEnterValueForField") + " " + interruptReason.getLabel(), 2);
                        focusField(interruptReason);
                        return;
                    }

                    // Both values are turned into Date objects from day strings, so the comparison
                    // is by day: a restart date equal to today gives equal times and is refused,
                    // as is a date that does not parse.
                    Date restartDate = mcUtilLocale.getDayTransfer2Date(this.restartDate.getStringValue());

                    Date currentDate = mcUtilLocale.getDayTransfer2Date(mcUtilLocale.getCurrentDay());

                    // The restart date must lie after today
                    if (restartDate == null || restartDate.getTime() <= currentDate.getTime()) {
                        platform.showMessage(resources.getString("MsgValueNotInFuture") + " " + mcUtilLocale.getDayTransfer2Locale(this.restartDate.getStringValue()), 2);
                        focusField(this.restartDate);
                        return;
                    }

                    // The values go both into locals for the request and into the Ticket row, so
                    // the row and the message agree.
                    assignToMeField = assignToMe.getStringValue();
                    breakReason = interruptReason.getStringValue();
                    restartDateField = this.restartDate.getStringValue();
                    config.setCurrentField("StaAssignToMe", assignToMeField);
                    config.setCurrentField("StaRestartDate", restartDateField);
                    config.setCurrentField("StaIntReason", breakReason);
                }

                // Accept, completion, trip and work pass the empty-string defaults for reason,
                // restart date and assignment.
                requestString = TicketXmlBuilder.buildSetStatusRequest(command, owner.getKey(), rejectText, restartDateField, breakReason, assignToMeField);

                // statusString and responseString name the request and response message kinds
                // passed to sendMessage.
                statusString = "requestSetStatus100";
                responseString = "responseSetStatus100";

                // A row with no key, such as the blank one added in beforeShow, gets the owner's
                // key and the status "." before the write, so it is stored under this ticket.
                if (config.getCurrentField("__key__").length() == 0) {
                    config.setCurrentField("StaIntStatus", ".");
                    config.setCurrentField("__key__", owner.getKey());
                }

                if (config != null) {
                    config.write();
                }
                // In demo mode a response is built locally from the command's resource text and
                // its "Txt"-prefixed text and written under the response message name.
                if (mcUtilTrace.getInstance().isDemoMode()) {
                    SyncMessageHandler.writeDemoFile("responseSetStatus100", TicketXmlBuilder.buildSetStatusResponse(resources.getString(command), resources.getString("Txt" + command), command, owner.getKey(), rejectText, restartDateField));
                }

                // When connected, the reply arrives through this panel's onProgress. Offline, the
                // message is still handed over with a label in place of the response name; outside
                // demo mode a locally built response is reported with the current timestamp, and
                // onProgress(0) runs at once as if the send had worked.
                if (HttpConnection2.getInstance().isConnected()) {
                    HttpConnection2.getInstance().sendMessage(this, requestString, statusString, responseString);
                } else {
					HttpConnection2.getInstance().sendMessage(this, requestString, statusString, "requestSetStatus100" + ": " + resources.getString(command));
                    if (!mcUtilTrace.getInstance().isDemoMode()) {
                        platform.reportResult(1, this.getClass().toString(), mcUtilLocale.getTimestampDate2Transfer(mcUtilLocale.getCurrentDate()), TicketXmlBuilder.buildSetStatusResponse(resources.getString(command), resources.getString("Txt" + command), command, owner.getKey(), rejectText, restartDateField).toCharArray());
                    }
                    onProgress(0);
                }
            } else {
                // Without a ticket key every Cmd button only shows this message.
                platform.showMessage(resources.getString("MsgSelectTicket"), 1);
            }
        }
    }

    @Override
    public String getTitle() {
        // For a key of 4711 the title is the StaTitle text followed by " [4711]"; an empty or null
        // key gives the plain StaTitle text.
        if (owner.getKey() != null && owner.getKey().length() >= 1) {
            return resources.getString("StaTitle") + " " + "[" + owner.getKey() + "]";
        } else {
            return resources.getString("StaTitle");
        }
    }

    @Override
    public int handleCommand(String command) {
        // The back command goes to the owner's ticket list, and the owner's return value is passed
        // on.
        if (command.equals("CmdBck")) {
            return owner.handleCommand("MenuTicketList");
        } else {
            return super.handleCommand(command);
        }
    }

    /**
     * Prepares the local confirmation data for a ticket on trip, work or completion. It refuses
     * when the confirmation is locked, then creates or updates the overview row, creates the
     * Confirmation row once from the Ticket detail, and adds time rows for trip and work. All
     * opened table handles are closed before it returns, on the early exit as well.
     */
    private void saveConfirmation(String ticketKey, String status) {
        TableHandle confOv;
        TableHandle tioOv;
        TableHandle conf;
        TableHandle confTime;
        TableHandle tio;
        int confOvIndex;
        int tioIndex;
        boolean confirmationEditable = true;
        String cosHeaderData = "";

        confOv = TableHandle.open("ConfirmationOverview");
        confOv.activate();

        tioOv = TableHandle.open("TicketOverview");
        tioOv.activate();

        // findRow gives the row index, or a negative value when the key is missing, which the
        // checks below rely on.
        tioIndex = tioOv.findRow("__key__", 0, ticketKey, true);

        confOvIndex = confOv.findRow("__key__", 0, ticketKey, true);

        // A confirmation that was already sent or accepted must not be changed again
        if (confOvIndex >= 0) {
            confOv.setRow(confOvIndex);

            // confirmationEditable is cleared, which ends the method below, when CooServRep
            // is filled, __stat__ is 2 or 3, or the confirmation has SerAddAccepted.
            if (confOv.getCurrentField("CooServRep").length() > 0) {
                confirmationEditable = false;
            } else {
                if (confOv.getCurrentField("__stat__").equals("3") || confOv.getCurrentField("__stat__").equals("2")) {
                    confirmationEditable = false;
                } else {
                    conf = TableHandle.openKeyed("Confirmation", ticketKey);
                    conf.activate();

                    if (conf.getRowCount() > 0) {
                        conf.setRow(0);

                        if (conf.getCurrentField("SerAddAccepted").length() > 0) {
                            confirmationEditable = false;
                        }
                    }

                    conf.close();
                }
            }
        }

        if (!confirmationEditable) {
            // Only the two overview handles are open at this point; the Confirmation handle opened
            // in the check above was already closed.
            confOv.close();
            tioOv.close();

            platform.showMessage(resources.getString("MsgConfAlreadySent"), 0);
            return;
        }

        // A new overview row is built only when the ticket is in the ticket overview; each Tio
        // field is copied to the matching Coo field, with status "0" and an empty CooServRep so
        // the lock check above passes next time.
        if (confOvIndex < 0) {
            if (tioIndex > -1) {
                confOv.appendRow();
                // appendRow is followed by setRow to the last index so the setCurrentField calls
                // land on the new row.
                confOv.setRow(confOv.getRowCount() - 1);

                tioOv.setRow(tioIndex);

                confOv.setCurrentField("__stat__", "0");
                confOv.setCurrentField("CooServRep", "");
                confOv.setCurrentField("CooTicketNo", tioOv.getField(tioIndex, "TioTicketNo"));
                confOv.setCurrentField("CooDesc", tioOv.getField(tioIndex, "TioDesc"));
                confOv.setCurrentField("CooCustomer", tioOv.getField(tioIndex, "TioCustomer"));
                confOv.setCurrentField("CooStreet", tioOv.getField(tioIndex, "TioStreet"));
                confOv.setCurrentField("CooCity", tioOv.getField(tioIndex, "TioCity"));
                confOv.setCurrentField("CooCountry", tioOv.getField(tioIndex, "TioCountry"));
                confOv.setCurrentField("CooPrio", tioOv.getField(tioIndex, "TioPrio"));
                confOv.setCurrentField("CooTyp", tioOv.getField(tioIndex, "TioTyp"));
                confOv.setCurrentField("CooStartDate", tioOv.getField(tioIndex, "TioStartDate"));
                confOv.setCurrentField("CooStartTime", tioOv.getField(tioIndex, "TioStartTime"));
                confOv.setCurrentField("CooPostCode", tioOv.getField(tioIndex, "TioPostCode"));
                confOv.setCurrentField("CooHeaderData", tioOv.getField(tioIndex, "TioHeaderData"));
                confOv.setCurrentField("CooServGroup", tioOv.getField(tioIndex, "TioServGroup"));
                confOv.setCurrentField("CooEquiNo", tioOv.getField(tioIndex, "TioEquiNbr"));
                confOv.setCurrentField("CooEquiDesc", tioOv.getField(tioIndex, "TioEquiDesc"));
                confOv.setCurrentField("__key__", ticketKey);
                confOv.write();
                // The header data is kept for the Confirmation row below; it stays empty when an
                // overview row already existed.
                cosHeaderData = tioOv.getCurrentField("TioHeaderData");
            }
        } else {
            // An existing overview row gets the current day and time as its end stamp on every
            // call, so the last trip, work or completion wins.
            confOv.setRow(confOvIndex);
            confOv.setCurrentField("CooEndDate", mcUtilLocale.getCurrentDay());
            confOv.setCurrentField("CooEndTime", mcUtilLocale.getCurrentTime());

            if (tioIndex > 0) {
                confOv.setCurrentField("CooTicketNo", tioOv.getField(tioIndex, "TioTicketNo"));
            }

            confOv.write();
        }

        conf = TableHandle.openKeyed("Confirmation", ticketKey);
        conf.activate();

        tio = TableHandle.openKeyed("Ticket", ticketKey);
        tio.activate();

        // The Confirmation row is created only once per ticket; the address comes from the Ticket
        // detail's TidEqa fields, and the header data prefers the copy just taken from the
        // overview.
        if (conf.getRowCount() == 0) {
            conf.appendRow();
            conf.setRow(-2);
            conf.setCurrentField("__key__", ticketKey);
            conf.setCurrentField("CodAdrName1", tio.getCurrentField("TidEqaName1"));
            conf.setCurrentField("CodAdrName2", tio.getCurrentField("TidEqaName2"));
            conf.setCurrentField("CodAdrStreet", tio.getCurrentField("TidEqaStreet"));
            conf.setCurrentField("CodAdrPostcode", tio.getCurrentField("TidEqaPostcode"));
            conf.setCurrentField("CodAdrCity", tio.getCurrentField("TidEqaCity"));
            conf.setCurrentField("CodAdrCountry", tio.getCurrentField("TidEqaCountry"));
            conf.setCurrentField("CodAdrPhone", tio.getCurrentField("TidEqaPhone"));
            conf.setCurrentField("CodAdrFax", tio.getCurrentField("TidEqaFax"));
            conf.setCurrentField("CodAdrEMail", tio.getCurrentField("TidEqaEMail"));
            conf.setCurrentField("CodAdrURL", tio.getCurrentField("TidEqaURL"));
            conf.setCurrentField("CodAdrRoom", tio.getCurrentField("TidEqdRoom"));
            conf.setCurrentField("CodIntOrderTyp", tio.getCurrentField("TidIntOrderTyp"));
            conf.setCurrentField("CodHeaderData", cosHeaderData.length() > 0 ? cosHeaderData : tio.getCurrentField("TidHeaderData"));
            conf.setCurrentField("CooDesc", tio.getCurrentField("TidEqdEqTxt"));
            conf.setCurrentField("CooEquiNo", tio.getCurrentField("TidEqdEqNo"));
            conf.write();
        }

        confTime = TableHandle.openKeyed("ConfirmationTime", ticketKey);
        confTime.activate();

        // Trip opens the first time row only when none exists, and work with exactly one row
        // closes it and opens a second. For example, trip at 08:10 gives row 0 from 08:10; work at
        // 09:00 sets row 0 to 09:00 and adds row 1 from 09:00. Completion, or work with any other
        // row count, leaves the times unchanged.
        if (status.equals("CmdTrip") && confTime.getRowCount() == 0) {
            confTime.appendRow();
            confTime.setRow(-2);
            confTime.setCurrentField("CodTimCode", "");
            confTime.setCurrentField("CodTimDay", mcUtilLocale.getCurrentDay());
            confTime.setCurrentField("CodTimFrom", mcUtilLocale.getCurrentTime());
            confTime.setCurrentField("CodTimTo", "");
            confTime.setCurrentField("CodTimTechnicians", "");
            confTime.setCurrentField("CodTimOrder", "");
            confTime.write();
        } else if (status.equals("CmdWork") && confTime.getRowCount() == 1) {
            confTime.setRow(0);
            confTime.setCurrentField("CodTimTo", mcUtilLocale.getCurrentTime());
            confTime.appendRow();
            confTime.setRow(-2);
            confTime.setCurrentField("CodTimCode", "");
            confTime.setCurrentField("CodTimDay", mcUtilLocale.getCurrentDay());
            confTime.setCurrentField("CodTimFrom", mcUtilLocale.getCurrentTime());
            confTime.setCurrentField("CodTimTo", "");
            confTime.setCurrentField("CodTimTechnicians", "");
            confTime.setCurrentField("CodTimOrder", "");
            confTime.write();
        }

        confTime.close();
        conf.close();
        confOv.close();
        tioOv.close();
    }

    @Override
    public void onProgress(int statusCode) {
        int selRow;

        // Only codes 0 and -1 act on the stored status; any other code goes straight to the button
        // refresh.
        if (statusCode == 0 || statusCode == -1) {
            String status;

            // The status is read from the Ticket row, not from the button that was pressed.
            status = config.getCurrentField("StaIntStatus");

            // Completion also removes the ticket from the list table, writes the list's validator
            // and calls selectTicket when parentView is a TicketListPage. It returns before the
            // button refresh.
            if (status.equals("CmdCompleted")) {
                saveConfirmation(owner.getKey(), status);

                // With no list page, which includes a null parentView, completion ends after the
                // confirmation is saved.
                if (!(parentView instanceof TicketListPage)) {
                    return;
                }

                TicketListPage tlPage = (TicketListPage)parentView;
                TableControl tt = tlPage.ticketTable.getTable();

                // The key is searched in the list table; when it is missing, the table is left as
                // it is.
                selRow = tt.findRow2("__key__", 0, owner.getKey(), true);

                if (selRow > -1) {
                    tt.clearSelection();
                    tt.removeRow(selRow);

                    BasePanel ticketOverview = ((TicketListPage)parentView).ticketTable;
                    ticketOverview.getTableHandle().write();
                    ((TicketOverview)ticketOverview).selectTicket();
                }

                return;
            } else if (status.equals("CmdTrip") || status.equals("CmdWork")) {
                // Trip and work record their time rows and then continue to the button refresh.
                saveConfirmation(owner.getKey(), status);
            }
        }

        // Buttons are refreshed only inside a split view; in other layouts the panel keeps its old
        // enabled states.
        if (parentView instanceof SplitPanel) {
            updateButtonStates();
        }
    }

    @Override
    public void refresh2() {
        // Refreshing sends "CmdStatus" to the owner, which in the ticket module builds a new
        // status panel only on compact devices.
        owner.handleCommand("CmdStatus");
    }
}
