/*
 * Shows one confirmation, keyed by the owner's key, as eight tabs: times, materials, costs,
 * address, comments, mail, installation and documents. validate, getCommandNames and the CmdTad
 * branch all refer to the tabs by this index order. beforeShow opens the Confirmation record into
 * config and mirrors it onto the address, comment, mail and installation tabs. It also appends
 * materials left pending in jkhTicketModule and sets editability from the ConfirmationOverview
 * table. beforeHide writes and releases the record, and loadAll, refreshAll and releaseAll run the
 * same lifecycle over every tab. Commands save the tables, validate tab by tab, fill cost days and
 * send the confirmation through HttpConnection2.
 */
package de.fendelix.jkh.ticket.confirmation;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.TabPanel;
import ch.soltarex.gui.TableControl;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;
import ch.soltarex.util.mcUtilLocale;
import ch.soltarex.util.mcUtilTrace;

import de.fendelix.jkh.system.SyncMessageHandler;
import de.fendelix.jkh.ticket.TicketXmlBuilder;
import de.fendelix.jkh.ticket.jkhTicketModule;

/**
 * When it has no parent the form acts as its own ProgressListener; its onProgress does nothing.
 */
public class ConfirmationDetailForm extends TabPanel implements ProgressListener {

    private ConfirmationTimeTab timesPanel;
    private MaterialConfirmationTab materialsPanel;
    private ConfirmationCostTab costsPanel;
    private ConfirmationDocumentsTab documentsPanel;
    private AddressCodeForm addressPanel;
    private CommentForm commentsPanel;
    protected CodeMaintenanceForm mailPanel;
    private InstallationForm installationPanel;
    /**
     * Cleared by beforeShow for two service order types. Together with editAllowed and
     * hasHeaderData it decides whether the installation tab can be edited.
     */
    private boolean installationAllowed;
    private boolean hasHeaderData;
    private boolean editAllowed;
    /**
     * Set by writeMaterials when it appended rows. afterShow then switches to the material tab.
     */
    private boolean hasMaterialPart;
    /**
     * Index of the tab last reported to onTabChanged. getCommandNames adds tab-specific commands
     * for 1 (materials) and 7 (documents).
     */
    private int currentTab;
    private ProgressListener listener;
    /**
     * Set only when the parent is a ConfirmationPanel, in which case onTabChanged takes the
     * command list from the parent.
     */
    private ConfirmationPanel parentForm;

    private final static String FORM_NAME = "jkhTicketFormComfirmationDetail";

    private final static String EVENT_BEFORE_SHOW = "BeforeShow";
    private final static String EVENT_BEFORE_REMOVE = "BeforeRemove";

    public ConfirmationDetailForm(FieldDescriptor descriptor, BasePanel parent, String noKeyp) {
        super(descriptor, parent);

        if (parent instanceof ConfirmationPanel)
            parentForm = (ConfirmationPanel) parent;

        timesPanel = new ConfirmationTimeTab(descriptor, this, noKeyp);
        addTab(timesPanel, resources.getString("CodTimTitle"));
        materialsPanel = new MaterialConfirmationTab(descriptor, this, noKeyp);
        addTab(materialsPanel, resources.getString("CodMatTitle"));
        costsPanel = new ConfirmationCostTab(descriptor, this, noKeyp);
        addTab(costsPanel, resources.getString("CodCosTitle"));
        addressPanel = new AddressCodeForm(descriptor, this);
        addTab(addressPanel, resources.getString("CodAdrTitle"));
        commentsPanel = new CommentForm(descriptor, this);
        addTab(commentsPanel, resources.getString("CodComTitle"));
        mailPanel = new CodeMaintenanceForm(descriptor, this, noKeyp);
        addTab(mailPanel, resources.getString("CodMaiTitle"));
        installationPanel = new InstallationForm(descriptor, this, noKeyp);
        addTab(installationPanel, resources.getString("CodInsTitle"));
        documentsPanel = new ConfirmationDocumentsTab(descriptor, this, noKeyp);
        addTab(documentsPanel, resources.getString("CodDocTitle"));

        // A non-null parent must implement ProgressListener, otherwise this cast throws
        // ClassCastException.
        listener = (parent != null) ? (ProgressListener) parent : this;
        // The form stays read-only until beforeShow has worked out editability.
        setEditable(false);
    }

    @Override
    public void beforeShow() {
        // Both flags are reset on every show. A form without a key therefore keeps installation
        // allowed and header data absent.
        installationAllowed = true;
        hasHeaderData = false;
        if (owner.getKey() != null && owner.getKey().length() > 0) {
            if (trace.isError())
                trace.writeErrorTrace(FORM_NAME, EVENT_BEFORE_SHOW, "attach:Confirmation" + owner.getKey());
            // config is the inherited record handle. It stays open until beforeHide releases it,
            // and headerDataExists, save and the CmdTad branch read it while it is open.
            config = TableHandle.openKeyed("Confirmation", owner.getKey());
            // Only these four record panels mirror the record. The time, material, cost and
            // document tabs hold their own tables, which is why they get an explicit afterShow
            // below.
            config.setMirrors(new RecordPanel[]{addressPanel, commentsPanel, mailPanel, installationPanel});
            config.activate();

            // For either of these two order types installationAllowed is cleared, so the
            // installation tab stays read-only whatever the other flags say.
            if (config.getCurrentField("CodIntOrderTyp").equals("TioService")
                    || config.getCurrentField("CodIntOrderTyp").equals("TofService")) {
                installationAllowed = false;
            }

            // Appends any pending module materials to this key. It also sets hasMaterialPart,
            // which makes afterShow() jump to the material tab.
            writeMaterials();
            // An empty CodHeaderData keeps both the address and the installation tab read-only.
            hasHeaderData = config.getCurrentField("CodHeaderData").length() > 0;
        }

        // Time Panel
        editAllowed = canEdit(config);
        // canEdit returns false for an empty key before it reads config, so a form without a
        // record is always read-only.
        timesPanel.setEditable(editAllowed);
        // After their editable flag changes, afterShow runs again on the tabs that do not mirror
        // the record.
        timesPanel.afterShow();
        // Material Panel
        materialsPanel.setEditable(editAllowed);
        materialsPanel.afterShow();
        // Cost Panel
        costsPanel.setEditable(editAllowed);
        costsPanel.afterShow();
        // Mail Panel
        mailPanel.setEditable(editAllowed);
        // Address Panel
        addressPanel.setEditable(editAllowed && hasHeaderData);
        // Comment Panel
        commentsPanel.setEditable(editAllowed);
        // Installation Panel
        installationPanel.setEditable(editAllowed && installationAllowed && hasHeaderData);
        // Document Panel
        documentsPanel.setEditable(editAllowed);
        documentsPanel.afterShow();

        setEditable(editAllowed);
    }

    /**
     * beforeShow on this form runs first, so the record is open and editability is set before the
     * tabs reload.
     */
    public void loadAll() {
        // Main Record Panel
        beforeShow();
        // Material Panel
        materialsPanel.beforeShow();
        // Costs Panel
        costsPanel.beforeShow();
        // Time Panel
        timesPanel.beforeShow();
        // Document Panel
        documentsPanel.beforeShow();
        // Address Panel
        addressPanel.beforeShow();
        // Comment Panel
        commentsPanel.beforeShow();
        // Mail Panel
        mailPanel.beforeShow();
        // Installation Panel
        installationPanel.beforeShow();
    }

    /**
     * afterShow on this form runs first. It sets the title command and may switch to the material
     * tab.
     */
    public void refreshAll() {
        // Main Record Panel
        afterShow();
        // Material Panel
        materialsPanel.afterShow();
        // Costs Panel
        costsPanel.afterShow();
        // Time Panel
        timesPanel.afterShow();
        // Document Panel
        documentsPanel.afterShow();
        // Address Panel
        addressPanel.afterShow();
        // Comment Panel
        commentsPanel.afterShow();
        // Mail Panel
        mailPanel.afterShow();
        // Installation Panel
        installationPanel.afterShow();
    }

    /**
     * On this form beforeHide writes and releases the Confirmation record, so pending edits are
     * saved before the tabs release theirs.
     */
    public void releaseAll() {
        // Main Record Panel
        beforeHide();
        // Material Panel
        materialsPanel.beforeHide();
        // Documents Panel
        documentsPanel.beforeHide();
        // Costs Panel
        costsPanel.beforeHide();
        // Time Panel
        timesPanel.beforeHide();
        // Address Panel
        addressPanel.beforeHide();
        // Comment Panel
        commentsPanel.beforeHide();
        // Mail Panel
        mailPanel.beforeHide();
        // Installation Panel
        installationPanel.beforeHide();
    }

    @Override
    public void afterShow() {
        // The status line shows the same text as getTitle, including the key in brackets.
        setStatusText(getTitle());
        // hasMaterialPart is only reset by the next writeMaterials, so every afterShow until then
        // reselects the material tab. onTabChanged is called directly so currentTab and the shown
        // commands follow the switch.
        if (hasMaterialPart) {
            selectTab(1);
            onTabChanged(1);
        }
        // The command list depends on currentTab, which the tab switch above may just have
        // changed.
        setCommands(getCommandNames());
    }

    @Override
    public void beforeHide() {
        // The null check makes a second beforeHide, or one after a show without a key, do nothing.
        if (config != null) {
            if (trace.isError())
                trace.writeErrorTrace(FORM_NAME, EVENT_BEFORE_REMOVE, "detach:Confirmation");
            // The write comes before release so that edits made in the mirrored tabs are stored.
            config.write();
            config.release();
            config = null;
        }
    }

    @Override
    public String[] getCommandNames() {
        // Example: an editable form on tab 1 offers check, save, summary, spare parts and tech
        // stock. A read-only form whose overview status is 4 offers only summary and send.
        if (owner.getKey() == null || owner.getKey().length() == 0)
            return ProtocolConstants.EmptyStringArray;
        else if (!isEditable())
            if (isReadyToSend()) return new String[]{"CmdSummary", "CmdSnd"};
            else return new String[]{"CmdSummary"};
        else if (currentTab == 7)
            return new String[]{"CmdConfirmationCheck", "CmdSav", "CmdSummary", "CmdNew", "CmdOpn"};
        else if (currentTab == 1)
            return new String[]{"CmdConfirmationCheck", "CmdSav", "CmdSummary", "CmdSpareParts", "CmdTechStock"};
        else return new String[]{"CmdConfirmationCheck", "CmdSav", "CmdSummary"};
    }

    /**
     * Only valid while the record is open, because config is null after beforeHide.
     */
    public boolean headerDataExists() {
        return config.getCurrentField("CodHeaderData").length() > 0;
    }

    @Override
    public int handleCommand(String cmd) {
        if (cmd == "CmdBck") {
            // Back returns to the confirmation list by handing a menu command to the owner.
            return owner.handleCommand("MenuConfirmationList");
        } else if (cmd == "CmdSav") {
            save();
            return 0;
        } else if (cmd == "CmdSnd") {
            // The record and tab tables are stored before the send request for this key is built.
            save();
            // In demo mode a prepared send response is written to a demo file under the response
            // name.
            if (mcUtilTrace.getInstance().isDemoMode()) {
                SyncMessageHandler.writeDemoFile("responseSendConfirmation100", TicketXmlBuilder.buildSendConfirmationResponse(owner.getKey()));
            }
            // When connected, the request is sent with a null request name. Offline, it is sent
            // with the name requestSendConfirmation100, the response is reported to the platform
            // with a transfer timestamp, and onProgress(0) is called.
            if (HttpConnection2.getInstance().isConnected()) {
                HttpConnection2.getInstance().sendMessage(this, TicketXmlBuilder.buildSendConfirmationRequest(owner.getKey(), true), null, "responseSendConfirmation100");
            } else {
                HttpConnection2.getInstance().sendMessage(this, TicketXmlBuilder.buildSendConfirmationRequest(owner.getKey(), true), "requestSendConfirmation100", "responseSendConfirmation100");
                platform.reportResult(1, getClass().toString(), mcUtilLocale.getTimestampDate2Transfer(mcUtilLocale.getCurrentDate()), TicketXmlBuilder.buildSendConfirmationResponse(owner.getKey()).toCharArray());
                onProgress(0);
            }

            return 0;
        } else if (cmd == "CmdSpareParts" || cmd == "CmdTechStock") {
            // The tables are saved before the owner handles spare parts or tech stock, so the
            // owner sees stored data.
            save();
            owner.handleCommand(cmd);
            return 0;
        } else if (cmd == "CmdNew" || cmd == "CmdOpn") {
            // Creating and opening documents is delegated to the documents tab.
            return documentsPanel.handleCommand(cmd);
        } else if (cmd == "CmdTad") {
            // A day is filled in only on the cost tab (index 2), and only into the last row of the
            // cost table.
            if (getSelectedIndex() == 2) {
                String day;
                TableControl table = costsPanel.getTable();
                day = lastWorkDay();
                // Fallback order: the last filled time-row day, then the record's StaCompleted,
                // then StaWork, then today. Example: no time-row days, an empty StaCompleted and a
                // set StaWork give StaWork.
                if (day.length() < 1)
                    day = config.getCurrentField("StaCompleted");
                if (day.length() < 1)
                    day = config.getCurrentField("StaWork");
                if (day.length() < 1)
                    day = mcUtilLocale.getCurrentDay();
                table.setCellByKey("CodCosDay", day, table.getRowCount() - 1);
            }

            return 0;
        } else if (cmd == "CmdConfirmationCheck") {
            // The recipient is checked only when the direct invoice flag is set.
            validate(mailPanel.directInvoiceFlag.getStringValue().length() > 0);
            return 0;
        } else if (cmd == "CmdSummary") {
            save();
            // save runs before validation, so invalid data is still written. The summary opens
            // only when validation passes.
            if (validate(mailPanel.directInvoiceFlag.getStringValue().length() > 0)) {
                owner.handleCommand(cmd);
            }
            return 0;
        } else {
            return super.handleCommand(cmd);
        }
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onTabChanged(int tabId) {
        // The options come from the parent ConfirmationPanel when there is one, otherwise from
        // this form, so they follow the tab just selected.
        currentTab = tabId;
        if (parentForm != null)
            platform.setOptions(parentForm.getCommandNames());
        else
            platform.setOptions(getCommandNames());
    }

    @Override
    public String getTitle() {
        // Example: key "17" gives the CodTitle text followed by " [17]", or just "[17]" on a
        // compact device.
        if (owner.getKey() == null || owner.getKey().length() < 1)
            return resources.getString("CodTitle");
        else
            return ((!platform.isCompactDevice()) ? resources.getString("CodTitle") + " " : "") + "[" + owner.getKey() + "]";
    }

    public boolean validate(boolean checkRecipient) {
        // A read-only form always passes, since nothing in it can be changed.
        if (!editAllowed)
            return true;
        // Tabs are checked in index order. The first failing tab is selected and checked again,
        // and that second result is returned, so any later tabs go unchecked.
        if (!timesPanel.validateInput()) {
            selectTab(0);
            return timesPanel.validateInput();
        } else if (!materialsPanel.validateRows(checkRecipient, true)) {
            selectTab(1);
            return materialsPanel.validateRows(checkRecipient, false);
        } else if (!costsPanel.validateInput()) {
            selectTab(2);
            return costsPanel.validateInput();
        } else if (!addressPanel.validateInput()) {
            selectTab(3);
            return addressPanel.validateInput();
        } else if (!commentsPanel.validateInput()) {
            selectTab(4);
            return commentsPanel.validateInput();
        } else if (!mailPanel.validateInput()) {
            selectTab(5);
            return mailPanel.validateInput();
        } else if (!installationPanel.validateInput()) {
            selectTab(6);
            return installationPanel.validateInput();
        } else {
            // The documents tab is checked last and only when every other tab passed.
            boolean res = documentsPanel.validateInput();
            if (!res) {
                selectTab(7);
                return documentsPanel.validateInput();
            } else {
                return res;
            }
        }
    }

    /**
     * The form is read-only for any of these: no key, no overview row for the key, a filled
     * CooServRep, status 2, 3 or 4, or a filled SerAddAccepted on the record.
     */
    private boolean canEdit(TableHandle config) {
        boolean res = true;
        if ((owner.getKey() == null) || owner.getKey().length() == 0)
            return false;
        TableHandle servDir = TableHandle.open("ConfirmationOverview");
        servDir.activate();
        // Searches column __key__ from row 0 for this key. A negative result means the key has no
        // overview row.
        int row = servDir.findRow("__key__", 0, owner.getKey(), true);
        if (row < 0)
            res = false;
        else {
            servDir.setRow(row);
            if (servDir.getCurrentField("CooServRep").length() > 0)
                res = false;
            else if (servDir.getCurrentField("__stat__").equals("3")
                    || servDir.getCurrentField("__stat__").equals("2"))
                res = false;
            else if (servDir.getCurrentField("__stat__").equals("4"))
                res = false;
            else if (config != null && config.getCurrentField("SerAddAccepted").length() > 0)
                res = false;
        }
        // The overview handle is opened and closed within this call, so it never outlives it.
        servDir.close();
        return res;
    }

    /**
     * Ready only when the overview status is 4, which canEdit also treats as not editable. CmdSnd
     * is therefore offered only on read-only forms.
     */
    public boolean isReadyToSend() {
        if ((owner.getKey() == null) || owner.getKey().length() == 0)
            return false;
        TableHandle servDir = TableHandle.open("ConfirmationOverview");
        servDir.activate();
        int row = servDir.findRow("__key__", 0, owner.getKey(), true);
        if (row < 0) {
            servDir.close();
            return false;
        } else {
            if (servDir.getField(row, "__stat__").equals("4")) {
                servDir.close();
                return true;
            } else {
                servDir.close();
                return false;
            }
        }
    }

    /**
     * Needs the record to be open. config is null after beforeHide.
     */
    private void save() {
        // The record panels mirrored on config have no separate write here; the four tab tables
        // are written after it.
        config.write();
        timesPanel.getTableHandle().write();
        materialsPanel.getTableHandle().write();
        costsPanel.getTableHandle().write();
        documentsPanel.getTableHandle().write();
    }

    /**
     * Runs only when a used material number is pending and the key is set. It appends one used row
     * with the MaterialUsed icon. If a return material is pending too, it appends a second row
     * whose icon is MaterialRetoure, or MaterialTrash when the return flag is empty.
     */
    private void writeMaterials() {
        hasMaterialPart = false;
        if ((jkhTicketModule.usedMaterialNo.length() > 0) && owner.getKey().length() > 0) {
            hasMaterialPart = true;
            // This local handle shadows the config field. It is written and closed at the end,
            // separately from the Confirmation record.
            TableHandle config = TableHandle.openKeyed("ConfirmationMaterial", owner.getKey());
            config.activate();
            config.appendRow();
            config.setRow(config.getRowCount() - 1);
            config.setCurrentField("CodMatMatNo", jkhTicketModule.usedMaterialNo);
            config.setCurrentField("CodMatDesc", jkhTicketModule.usedMaterialDesc);
            config.setCurrentField("CodMatQuan", "");
            config.setCurrentField("CodMatUnit", jkhTicketModule.usedMaterialUnit);
            config.setCurrentField("CodMatStorageFlag", jkhTicketModule.usedMaterialStorageFlag);
            config.setCurrentField("CodMatReplFlag", "");
            config.setCurrentField("CodMatBatchNo", jkhTicketModule.usedMaterialBatchNo);
            config.setCurrentField("CodMatBatchNoFlag", jkhTicketModule.usedMaterialBatchNoFlag);
            config.setCurrentField("CodMatUsedFlag", "X");
            config.setCurrentField("CodMatDefectFlag", "");
            config.setCurrentField("CodMatReturnFlag", jkhTicketModule.usedMaterialReturnFlag);
            config.setCurrentField("CodMatSDOrderNo", "");
            config.setCurrentField("CodMatIcon", "MaterialUsed.png");
            if ((jkhTicketModule.returnMaterialNo.length() > 0) && owner.getKey().length() > 0) {
                config.appendRow();
                config.setRow(config.getRowCount() - 1);
                config.setCurrentField("CodMatMatNo", jkhTicketModule.returnMaterialNo);
                config.setCurrentField("CodMatDesc", jkhTicketModule.returnMaterialDesc);
                config.setCurrentField("CodMatQuan", "");
                config.setCurrentField("CodMatUnit", jkhTicketModule.returnMaterialUnit);
                config.setCurrentField("CodMatStorageFlag", jkhTicketModule.returnMaterialStorageFlag);
                config.setCurrentField("CodMatReplFlag", "");
                config.setCurrentField("CodMatBatchNo", jkhTicketModule.returnMaterialBatchNo);
                config.setCurrentField("CodMatBatchNoFlag", jkhTicketModule.returnMaterialBatchNoFlag);
                config.setCurrentField("CodMatUsedFlag", "");
                config.setCurrentField("CodMatDefectFlag", "");
                config.setCurrentField("CodMatReturnFlag", jkhTicketModule.returnMaterialReturnFlag);
                config.setCurrentField("CodMatSDOrderNo", "");
                config.setCurrentField("CodMatIcon", "MaterialRetoure.png");
                if (jkhTicketModule.returnMaterialReturnFlag.length() == 0)
                    config.setCurrentField("CodMatIcon", "MaterialTrash.png");
            }
            // Clearing the pending module fields stops the next beforeShow from appending the same
            // rows again.
            jkhTicketModule.usedMaterialNo = "";
            jkhTicketModule.usedMaterialDesc = "";
            jkhTicketModule.usedMaterialUnit = "";
            jkhTicketModule.usedMaterialPlant = "";
            jkhTicketModule.usedMaterialStorageLocation = "";
            jkhTicketModule.usedMaterialStockType = "";
            jkhTicketModule.usedMaterialStorageFlag = "";
            jkhTicketModule.usedMaterialBatchNo = "";
            jkhTicketModule.usedMaterialBatchNoFlag = "";
            jkhTicketModule.usedMaterialReturnFlag = "";
            jkhTicketModule.usedMaterialStockType = "";
            jkhTicketModule.returnMaterialNo = "";
            jkhTicketModule.returnMaterialDesc = "";
            jkhTicketModule.returnMaterialUnit = "";
            jkhTicketModule.returnMaterialStorageFlag = "";
            jkhTicketModule.returnMaterialBatchNo = "";
            jkhTicketModule.returnMaterialBatchNoFlag = "";
            jkhTicketModule.returnMaterialReturnFlag = "";
            config.write();
            config.close();
        }
    }

    /**
     * Walks back from the last time row to the first row with a filled day. Example: days "A", "",
     * "" give "A". If every day is empty, or there is no time row, the result is "".
     */
    private String lastWorkDay() {
        int lineCounter = timesPanel.getTable().getRowCount() - 1;
        String day = lineCounter < 0 ? "" : timesPanel.getTable().getCellByKey("CodTimDay", lineCounter);

        // The loop stops at row 0. With days "", "B", "" it moves from row 2 to row 1 and returns
        // "B".
        while (day.length() == 0 && lineCounter > 0) {
            lineCounter--;
            day = timesPanel.getTable().getCellByKey("CodTimDay", lineCounter);
        }
        return day;
    }

}
