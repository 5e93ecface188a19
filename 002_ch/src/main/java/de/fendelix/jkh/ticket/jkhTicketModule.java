/*
 * Ticket module that chooses which screens the main frame shows for ticket, confirmation, cash
 * sales and material options. init sets the "ticket" config bundle and the XML builder, and
 * getOptions picks the menu entries depending on whether the technician in the Personal table has
 * their own stock. handleCommand maps an option to a panel through createScreen on large devices
 * or createDetailScreen on compact ones, installs it in MainFrame, disposes the previous view and
 * records the option as caption. The public static material fields are shared strings that any
 * class can read or set; none of the methods shown here touch them.
 */
package de.fendelix.jkh.ticket;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.KeyedItem;
import ch.soltarex.gui.MainFrame;

import de.fendelix.jkh.mat.SparePartsList;
import de.fendelix.jkh.mat.TechStockList;
import de.fendelix.jkh.ticket.confirmation.ConfirmationDetailForm;
import de.fendelix.jkh.ticket.confirmation.ConfirmationOverviewList;
import de.fendelix.jkh.ticket.confirmation.ConfirmationPanel;
import de.fendelix.jkh.ticket.input.OnTheFlyTicketDialog;
import de.fendelix.jkh.ticket.input.TicketDetail;
import de.fendelix.jkh.ticket.input.TicketListPage;
import de.fendelix.jkh.ticket.input.TicketOverview;

public class jkhTicketModule extends KeyedItem {
    /**
     * The "with" lists differ from the "without" lists only by the trailing MenuCashSales entry.
     */
    private static String[] menusWithCashSales = {"MenuTicketList", "MenuConfirmationList", "MenuTicketOnTheFlyService", "MenuTicketOnTheFlyInstall", "MenuCashSales"};
    private static String[] menusWithoutCashSales = {"MenuTicketList", "MenuConfirmationList", "MenuTicketOnTheFlyService", "MenuTicketOnTheFlyInstall"};

    private static String[] technicianMenusWithCashSales = {"MenuTicketList", "MenuConfirmationList", "MenuTicketOnTheFlyService", "MenuTicketOnTheFlyInstall", "MenuCashSales"};
    private static String[] technicianMenusWithoutCashSales = {"MenuTicketList", "MenuConfirmationList", "MenuTicketOnTheFlyService", "MenuTicketOnTheFlyInstall"};


    /**
     * Used-material and return-material values are held in static fields, so a single set exists
     * for the whole program.
     */
    public static String usedMaterialNo = "";
    public static String usedMaterialDesc = "";
    public static String usedMaterialUnit = "";
    public static String usedMaterialPlant = "";
    public static String usedMaterialStorageLocation = "";
    public static String usedMaterialStockType = "";
    public static String usedMaterialStorageFlag = "";
    public static String usedMaterialBatchNo = "";
    public static String usedMaterialBatchNoFlag = "";
    public static String usedMaterialReturnFlag = "";
    public static String returnMaterialNo = "";
    public static String returnMaterialDesc = "";
    public static String returnMaterialUnit = "";
    public static String returnMaterialStorageFlag = "";
    public static String returnMaterialBatchNo = "";
    public static String returnMaterialBatchNoFlag = "";
    public static String returnMaterialReturnFlag = "";

    @Override
    public int init() {

        // Always returns 0; the source set here is replaced again on every handleCommand call.
        source = new ConfigBundle("ticket");
        store = new TicketXmlBuilder();

        return 0;
    }

    @Override
    public String getAbbr() {
        // The same abbreviation is accepted by handleCommand as an option meaning "reopen the last
        // screen".
        return "Tic";
    }

    @Override
    public String[] getOptions() {
        // The Personal table is read on every call. An empty table gets one blank row, so row 0
        // exists, PerTechStock reads empty, and the menus without cash sales are returned.
        TableHandle person = TableHandle.open("Personal");
        person.activate();

        if (person.getRowCount() == 0) {
            person.appendRow();
        }

        person.setRow(0);

        // The cash sales menu is only offered to technicians with their own stock
        if (person.getCurrentField("PerTechStock").length() == 0) {
            // A compact device picks the technician lists. Both pairs hold the same entries, so
            // only the stock check changes the menu today.
            return (MainFrame.getInstance().isCompactDevice()) ? technicianMenusWithoutCashSales : menusWithoutCashSales;
        } else {
            return (MainFrame.getInstance().isCompactDevice()) ? technicianMenusWithCashSales : menusWithCashSales;
        }
    }

    @Override
    public int handleCommand(String option) {
        BasePanel displayPanel;

        // "Tic" reopens the last screen shown; on the first call, when caption is still null, it
        // opens the ticket list.
        if (option == "Tic") {
            if (caption == null) {
                option = "MenuTicketList";
            } else {
                option = caption;
            }
        }

        // The bundle is reset to "ticket" on each call because the material options switch it to
        // "material" while creating their panel.
        source = new ConfigBundle("ticket");

        displayPanel = null;

        // A compact device gets detail screens, otherwise list screens. The same option can give
        // different classes, e.g. MenuConfirmationList gives ConfirmationOverviewList or
        // ConfirmationPanel.
        if (MainFrame.getInstance().isCompactDevice()) {
            displayPanel = createDetailScreen(option);
        } else {
            displayPanel = createScreen(option);
        }

        // An option with no matching panel returns -2 and leaves the current view and caption
        // unchanged.
        if (displayPanel != null) {
            MainFrame.getInstance().setModel(displayPanel);

            // The old view is disposed only when a different panel replaces it, and caption stores
            // the option so a later "Tic" returns to it.
            if (view != displayPanel) {
                if (view != null) {
                    view.dispose();
                }

                view = displayPanel;
            }

            caption = option;
            return 0;
        } else {
            return -2;
        }
    }

    /**
     * Large-device screens; an option without a branch here, such as "CmdStatus" or
     * "CmdTicketDetail", returns null, so handleCommand answers -2.
     */
    public BasePanel createScreen(String option) {
        BasePanel result;

        result = null;

        if (option == "MenuTicketList") {
            result = new TicketListPage(this);
        } else if (option == "MenuConfirmationList") {
            result = new ConfirmationPanel(this);
        } else if (option == "CmdSummary") {
            result = new de.fendelix.jkh.ticket.confirmation2.ServiceReportDialog(this);
        } else if (option == "MenuCashSales") {
            result = new CashSalesList(this);
        } else if (option == "MenuTicketOnTheFlyService") {
            result = new OnTheFlyTicketDialog(this, null, "TofService");
        } else if (option == "MenuTicketOnTheFlyInstall") {
            result = new OnTheFlyTicketDialog(this, null, "TofInstall");
        } else if (option == "/QuerySpareParts") {
            // Each material option switches the source to the "material" bundle before creating
            // its list, and handleCommand resets it on the next call.
            source = new ConfigBundle("material");
            result = new SparePartsList(this, 3);
        } else if (option == "/QueryTechStock") {
            source = new ConfigBundle("material");
            result = new TechStockList(this, 3);
        } else if (option == "CmdTechStock") {
            source = new ConfigBundle("material");
            result = new TechStockList(this, 4);
        } else if (option == "CmdSpareParts") {
            source = new ConfigBundle("material");
            result = new SparePartsList(this, 4);
        } else if (option == "CmdSparePartsQueryForRepl") {
            source = new ConfigBundle("material");
            result = new SparePartsList(this, 5);
        } else if (option == "CmdConfirmation") {
            result = new ConfirmationPanel(this);
        }

        return result;
    }

    /**
     * Compact-device screens; the detail, status and confirmation forms take the module's current
     * key, so that key must be set before these options are sent.
     */
    public BasePanel createDetailScreen(String option) {
        BasePanel result;

        result = null;

        if (option == "MenuTicketList") {
            result = new TicketOverview(this, null);
        } else if (option == "CmdTicketDetail") {
            result = new TicketDetail(this, null, this.getKey());
        } else if (option == "MenuConfirmationList") {
            result = new ConfirmationOverviewList(this, null);
        } else if (option == "CmdConfirmationDetail") {
            result = new ConfirmationDetailForm(this, null, this.getKey());
        } else if (option == "CmdSummary") {
            result = new de.fendelix.jkh.ticket.confirmation2.ServiceReportForm(this, null);
        } else if (option == "CmdStatus") {
            result = new TicketStatus(this, null, this.getKey());
        } else if (option == "MenuCashSales") {
            result = new CashSalesList(this);
        } else if (option == "MenuTicketOnTheFlyService") {
            result = new OnTheFlyTicketDialog(this, null, "TofService");
        } else if (option == "MenuTicketOnTheFlyInstall") {
            result = new OnTheFlyTicketDialog(this, null, "TofInstall");
        } else if (option == "/QuerySpareParts") {
            source = new ConfigBundle("material");
            result = new SparePartsList(this, 3);
        } else if (option == "/QueryTechStock") {
            source = new ConfigBundle("material");
            result = new TechStockList(this, 3);
        } else if (option == "CmdTechStock") {
            source = new ConfigBundle("material");
            result = new TechStockList(this, 4);
        } else if (option == "CmdSpareParts") {
            source = new ConfigBundle("material");
            result = new SparePartsList(this, 4);
        } else if (option == "CmdSparePartsQueryForRepl") {
            source = new ConfigBundle("material");
            result = new SparePartsList(this, 5);
        } else if (option == "CmdConfirmation") {
            result = new ConfirmationDetailForm(this, null, this.getKey());
        }

        return result;
    }
}
