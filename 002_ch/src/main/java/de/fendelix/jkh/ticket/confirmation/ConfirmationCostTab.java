/*
 * Lists the cost lines of the record named by the owner's key in an editable table with day, code,
 * quantity, unit and text columns. beforeShow opens the "ConfirmationCost" table for that key and
 * attaches this view, and beforeHide writes it back and releases it, so the two calls must come in
 * pairs. afterShow picks the commands from the editable state. cellChanged fills the unit from the
 * "Code" table when a cost code is entered, and validateInput checks every row before the data is
 * accepted.
 */
package de.fendelix.jkh.ticket.confirmation;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.http.ProgressListener;

public class ConfirmationCostTab extends TablePanel implements ProgressListener {

    /**
     * Holds the same panel that is passed to super as owner; handleCommand forwards CmdTad to it.
     */
    private BasePanel ownerPanel;

    

    /**
     * One ColumnSpec per column, in display order. The code column carries "ActCost1", the same
     * key cellChanged uses to open the Code table.
     */
    private ColumnSpec[] columns = {
        new ColumnSpec("CodCosDay", 91, 70, true),
        new ColumnSpec("CodCosCode", 103, 60, true, "ActCost1"),
        new ColumnSpec("CodCosQuan", 8, 80, true),
        new ColumnSpec("CodCosUnit", 0, 50, false),
        new ColumnSpec("CodCosText", 0, 180, true),
        
        
    };
    private static final String tabName = "jkhTicketTabListConfirmationCost";
    private static final String beforeShowEvent = "BeforeShow";
    private static final String beforeRemoveEvent = "BeforeRemove";

    public ConfirmationCostTab(FieldDescriptor descriptor, BasePanel owner, String name) {
        super(descriptor, owner, false, false);
        this.ownerPanel = owner;
        
        
        // Builds the table from columns under the name "ConfirmationCost" before header sorting is
        // turned on.
        loadData("ConfirmationCost", resources, columns);
        getTable().setHeaderSortEnabled(true);

        setMoveable(true);
    }

    @Override
    public void afterShow() {
        title = resources.getString("CodCosTitle");

        // An editable tab adds CmdTad and CmdTde to the three commands that both modes share. The
        // same array is passed as both context menu arguments.
        if (isEditable()) {
            commands = new String[]{
                "CmdTad", "CmdTde", "CmdTur", "CmdTus", "CmdTdt"};
        } else {
            commands = new String[]{"CmdTur", "CmdTus", "CmdTdt"};
        }
        setCommands(commands);
        setContextMenus(commands, commands);
    }

    @Override
    public void beforeShow() {
        if (owner.getKey() != null) {

            if (owner.getKey().length() > 0) {
            }
        }
        if (trace.isError()) {
            trace.writeErrorTrace(tabName, beforeShowEvent, "attach list:ConfirmationCost" + owner.getKey());
        }
        // Opens the table on each show, even when the key is null or empty, so every beforeShow
        // needs a matching beforeHide to write and release it.
        config = TableHandle.openKeyed("ConfirmationCost", owner.getKey());
        config.attachView(this);
        config.activate();
    }

    @Override
    public void beforeHide() {
        if (config != null) {
            if (trace.isError()) {
                trace.writeErrorTrace(tabName, beforeRemoveEvent, "detach list:ConfirmationCost");
            }
            // Same order as the other tabs: commitPendingEdit, write, release, then null.
            getTable().commitPendingEdit();
            config.write();
            config.release();
            config = null;
        }
    }

    /**
     * A non-editable tab passes without checks. An empty table fails with MsgNoCost. Otherwise the
     * rows are checked in order: text length, then code, then quantity. The first failure shows a
     * message, selects the faulty cell and returns false.
     */
    public boolean validateInput() {
        if (!editable) {
            return true;
        }
        if (getTable().getRowCount() == 0){
            platform.showMessage(resources.getString("MsgNoCost"), 2);
            return false;
        }
            
        //begin: cycle via all rows
        for (int i = 0; i < getTable().getRowCount(); i++) {
            

            //begin: check work description
            if ((getTable().getCellByKey("CodCosText", i).length() > 40)) {
                // The row shown to the user is one-based; for example, a 41-character text at
                // index 2 is reported as row 3 with max 40.
                platform.showMessage(resources.getString("MsgValueTooLong") + " "
                        + resources.getString("CodCosText") + " "
                        + resources.getString("MsgRow") + Integer.toString(i + 1) + " "
                        + "(" + resources.getString("MsgMax") + " 40)",
                        2);
                getTable().setSelectedCell(i, getTable().getColumnIndex("CodCosText"));
                return false;
            }
            //end: check work description

            //begin: check cost code
            if ((getTable().getCellByKey("CodCosCode", i).length() < 1)) {
                platform.showMessage(resources.getString("MsgEnterValueForField") + " " + resources.getString("CodCosCode") + " " + resources.getString("MsgRow") + Integer.toString(i + 1), 2);
                getTable().setSelectedCell(i, getTable().getColumnIndex("CodCosCode"));
                return false;
            }
            //end: check cost code

            //begin: check quan.length
            if (((getTable().getCellByKey("CodCosQuan", i).length() < 1))) {
                platform.showMessage(resources.getString("MsgEnterValueForField") + " " + resources.getString("CodCosQuan") + " " + resources.getString("MsgRow") + Integer.toString(i + 1), 2);
                getTable().setSelectedCell(i, getTable().getColumnIndex("CodCosQuan"));
                return false;
            }
            //end: check quan.length

            }//end: cycle via all rows

        return true;
    }

    /**
     * Forwards CmdTad to the owner panel after the line has been added.
     * @see ch.soltarex.gui.TablePanel#handleCommand(java.lang.String)
     */
    @Override
    public int handleCommand(String cmd) {
        // super runs first so the new line exists, and then the owner's result is returned instead
        // of the superclass's.
        if (cmd == "CmdTad") {
            super.handleCommand(cmd);
            return ownerPanel.handleCommand(cmd);
        }
        return super.handleCommand(cmd);
    }

    @Override
    public boolean cellChanged(String columnId, int row, int column, String oldText, String newText) {
        // Clearing the code also clears the unit. An unknown code restores the old text. A known
        // code fills the unit from column Cod2 of the matching code row.
        if (columnId.equals("CodCosCode")) {
            // Both the cleared case and the unknown-code case return false. A known code returns
            // true, and so does any edit to another column.
            if (newText.length() == 0) {
                getTable().setCellByKey("CodCosCode", "", row);
                getTable().setCellByKey("CodCosUnit", "", row);
                return false;
            }
            // The Code table is opened and searched again on every code edit; the match is looked
            // up in column Cod1.
            TableHandle code = TableHandle.openKeyed("Code", "ActCost1");
            code.activate();
            int codeRow = code.findRow("Cod1", 0, newText, true);
            if (codeRow > -1) {
                getTable().setCellByKey("CodCosUnit", code.getField(codeRow, "Cod2"), row);
            } else {
                getTable().setCellByKey("CodCosCode", oldText, row);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Progress notifications are ignored by this tab.
     */
    @Override
    public void onProgress(int step) {
    }
}
