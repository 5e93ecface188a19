/*
 * Lists received stock from the "ReceiptStock" table so that confirmed quantities can be entered
 * and sent. beforeShow opens the table and attaches this view; beforeHide commits any open cell
 * edit, writes and releases it. CmdRfr writes the table and requests fresh receipt data; CmdSnd
 * commits and writes, runs validateConfirm, and sends a confirm request built from the table.
 * cellChanged rounds non-whole confirmed quantities up for rows whose unit is the localized piece
 * unit. Replies through onProgress are ignored.
 */
package de.fendelix.jkh.mat;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TableControl;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;

public class ReceiptStockList extends TablePanel implements ProgressListener {
    private ColumnSpec[] columns = {
            new ColumnSpec("RecMatNbr", 0, 80),
            new ColumnSpec("RecMatDesc", 0, 150),
            new ColumnSpec("RecBatchNbr", 0, 100),
            new ColumnSpec("RecQuantity", 18, 50, false, "1;1"),
            new ColumnSpec("RecUnit", 0, 50),
            new ColumnSpec("RecConfirmed", 18, 50, true, "1;1"),
            new ColumnSpec("RecMatOrdNumber", 0, 150),
            new ColumnSpec("__key__", 0, 0), };

    private final static String listTraceName = "jkhMatListReceiptStock";
    private final static String listBeforeShowEvent = "BeforeShow";
    private final static String listBeforeRemoveEvent = "BeforeRemove";

    public ReceiptStockList(FieldDescriptor editField) {
        super(editField, null, true, false);
        loadData("ReceiptStock", editField.getResources(),
                columns);
        getTable().setHeaderSortEnabled(true);
        setMoveable(true);
    }

    @Override
    public void beforeShow() {
        if (trace.isError())
            trace.writeErrorTrace(listTraceName, listBeforeShowEvent,
                    "attach list:ReceiptStock");
        // Attaching this view makes the opened table's rows show in this panel.
        config = TableHandle.open("ReceiptStock");
        config.attachView(this);
        config.activate();
    }

    @Override
    public void afterShow() {
        setCommands(new String[] { "CmdTus", "CmdTur", "CmdTdt" });
    }

    @Override
    public void beforeHide() {
        if (config != null) {
            if (trace.isError())
                trace.writeErrorTrace(listTraceName, listBeforeRemoveEvent,
                        "detach list:ReceiptStock");

            // An unfinished cell edit is committed first, otherwise it would be lost on write.
            getTable().commitPendingEdit();
            config.write();
            config.release();
            config = null;
        }
    }

    @Override
    public void onProgress(int result) {
    }

    @Override
    public String getTitle() {
        return resources.getString("RecTitle");
    }

    @Override
    public String[] getCommandNames() {
        return new String[] { "CmdRfr", "CmdSnd" };
    }

    @Override
    public int handleCommand(String appCommand) {
        if (appCommand.equals("CmdRfr")) {
            // Local edits are written before the refresh request goes out.
            config.write();
            HttpConnection2.getInstance().sendMessage(this,
                    ReturnStockResponses.buildReceiptStockRequest(),
                    "requestReceiptStock100", "responseReceiptStock100");
            return 0;
        } else if (appCommand.equals("CmdSnd")) {
            // Ends any cell edit first, so its value is part of what is sent.
            getTable().commitPendingEdit();
            config.write();
            // A failed validation has already shown its message, so the command just ends.
            if (!validateConfirm())
                return 0;

            if (trace.isDemoMode()) {
                jkhMatModule.writeFile("responseConfirmMat100",
                        ReturnStockResponses.buildConfirmMatResponse(config));
            }
            HttpConnection2.getInstance().sendMessage(
                    this,
                    ReturnStockResponses.buildConfirmMatRequest(config),
                    "requestConfirmMat100",
                    "responseConfirmMat100");
            return 0;
        }
        return super.handleCommand(appCommand);
    }

    /**
     * Rows with an empty confirmed value are skipped; each confirmed row must equal its booked
     * quantity, and every row of its order must be confirmed too. For example, booked 5 and
     * confirmed 3 on the second row shows "#2: " with the need-equal text. If either value does
     * not parse, the quantity checks are skipped for that row. At least one confirmed row is
     * needed.
     */
    private boolean validateConfirm() {
        boolean anyConfirmed = false;
        for (int i = 0; i < config.getRowCount(); ++i) {
            // getCurrentField reads the current row, so it is moved to row i first.
            config.setRow(i);
            if (config.getCurrentField("RecConfirmed").length() > 0) {
                anyConfirmed = true;
                try {
                    double booked = Double.parseDouble(config
                            .getCurrentField("RecQuantity"));
                    double confirmed = Double.parseDouble(config
                            .getCurrentField("RecConfirmed"));
                    // Confirmed above booked is rejected with the 1-based row number.
                    if (booked < confirmed) {
                        platform.showMessage(
                                "#"
                                        + (i + 1)
                                        + ": "
                                        + resources
                                                .getString("MsgConfirmedTooHigh"),
                                1);
                        return false;
                    }
                } catch (NumberFormatException ex) {
                }

                try {
                    double booked = Double.parseDouble(config
                            .getCurrentField("RecQuantity"));
                    double confirmed = Double.parseDouble(config
                            .getCurrentField("RecConfirmed"));
                    // Confirmed below booked is rejected as well, so only equal quantities pass.
                    if (booked > confirmed) {
                        platform.showMessage(
                                "#"
                                        + (i + 1)
                                        + ": "
                                        + resources
                                                .getString("MsgConfirmedNeedEqual"),
                                1);
                        return false;
                    }
                } catch (NumberFormatException ex) {
                }
                // all rows of the same order must be confirmed together
                for (int k = 0; k < config.getRowCount(); ++k)
                    if (config.getField(k, "RecConfirmed").length() == 0
                            && config.getField(k, "RecMatOrdNumber").equals(
                                    config.getField(i, "RecMatOrdNumber"))) {
                        platform.showMessage(
                                resources
                                        .getString("MsgConfirmedAllForDoc")
                                        + (k + 1), 1);
                        return false;
                    }
            }
        }

        // Reached with nothing confirmed, including an empty table.
        if (!anyConfirmed) {
            platform.showMessage(
                    resources.getString("MsgNothingToSend"), 1);
            return false;
        }

        return true;
    }

    public TableControl getGrid() {
        return getTable();
    }

    @Override
    public boolean cellChanged(String columnId, int row, int column, String oldValue,
            String newValue) {
        // Only the confirmed column of rows in the piece unit is checked; other edits are
        // accepted.
        if (columnId.equals("RecConfirmed")) {
            TableControl table = getTable();
            if (table.getCellByKey("RecUnit", row).equals(
                    resources.getString("MatUnitPiece"))) {
                double fieldValue = 0.0;
                try {
                    // Unparsable input counts as 0.0, which is whole, so it passes unrounded.
                    fieldValue = Double.valueOf(newValue);
                } catch (NumberFormatException ex) {
                    fieldValue = 0.0;
                }
                // For example, 2.3 becomes "3.0" in the cell, a rounding notice is shown, and
                // false is returned; 3 passes unchanged.
                if (Math.ceil(fieldValue) != fieldValue) {
                    table.setCellByKey("RecConfirmed", Double.toString(Math
                            .ceil(fieldValue)), row);
                    platform
                            .showMessage(
                                    resources
                                            .getString("MsgQuanRounded"),
                                    0);

                    return false;
                }
            }
        }
        return true;
    }
}
