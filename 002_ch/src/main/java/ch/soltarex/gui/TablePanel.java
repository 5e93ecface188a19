/*
 * Wraps one EditableTable in a panel and passes most row and field methods straight to it, while
 * getRow and setRow only keep a row number of the panel's own. loadData sets name, the key under
 * which column layouts are loaded, saved and reset. handleCommand turns table command strings into
 * table calls, asking through a dialog before any delete, and returns 0 for a command it knows and
 * -2 otherwise. onHide and onShow keep the selected row's key in a static map keyed by the class
 * name, so a later panel of the same class reselects that row.
 */
package ch.soltarex.gui;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Event;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableData;

/**
 * BasePanel holding a single table; implements TableData by delegating to it.
*/
public class TablePanel extends BasePanel implements TableData, UiCallbacks {
    /** Tabelle */
    EditableTable table;
    private ColumnSpec[] columns;
    /** Actual row */
    private int row;
    /** Key of the selected row, per panel class. */
    protected static Hashtable rowKeys;

    public TableControl getTable() {
        return table;
    }

    /**
     * Constructor
     *
     * @param owner
     * @param parent
    */
    public TablePanel(FieldDescriptor owner, BasePanel parent) {
        // Both flags are false, so the table starts read-only and CmdTde deletes only the single
        // selected row.
        this(owner, parent, false, false);
    }

    public TablePanel(FieldDescriptor owner, BasePanel parent, boolean editable, boolean fixedLayout) {
        super(owner, parent, 0, 1);
        // -1 stands for no row; getRow reports it until setRow is called.
        row = -1;
        table = new EditableTable(this, this, editable, fixedLayout);
        this.editable = editable;
        // The table fills the panel in both directions.
        table.table.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    /**
     * name becomes the key for loadColumnLayout here and for refresh, CmdTus and CmdTur later, so
     * it is set before the layout is loaded.
     */
    public void loadData(String rcId, ConfigBundle reso, ColumnSpec[] columns) {
        name = rcId;
        this.columns = columns;
        int cols = columns.length;
        table.setColumns(reso, columns);
        table.loadColumnLayout(rcId);
    }

    /**
     * Replaces the columns only: name stays as it was and no stored layout is loaded.
     */
    public void setData2(ConfigBundle reso, ColumnSpec[] columns) {
        this.columns = columns;
        table.setColumns(reso, columns);
    }

    /**
     * Reloads the column layout stored under the name set by loadData.
     */
    public void refresh() {
        table.loadColumnLayout(name);
    }

    /**
     * Legt fest ob die Zeilen verschoben werden duerfen.
     *
     * @param on
    */
    public void setMoveable(boolean on) {
        table.setMoveable(on);
    }

    public void setSortable(boolean on) {
        table.setHeaderSortEnabled(on);
    }

    public void setContextMenus(String[] cmds, String[] imgs) {
        table.setContextMenus(this, resources, cmds, imgs);
    }

    /**
     * Selects the row whose key was remembered for this panel class.
    */
    public void onShow() {
        // The map entry is shared by every panel of the same class. If no row's __key__ cell
        // matches, the selection is left as it is.
        String rk = (String)TablePanel.rowKeys.get(getClass().getName());
        if (rk != null) {
            int ndx = table.findRow2("__key__", 0, rk, true);
            if (ndx > -1) {
                table.setSelectedRow(ndx);
            }
        }
    }

    /**
     * Remembers the key of the selected row for this panel class.
    */
    public void onHide() {
        // rk starts empty so that both no selection and an empty key reach the removal below; a
        // selected row with key "" clears the entry instead of keeping an older one.
        String rk = "";
        int ndx = table.getSelectedRow();
        if (ndx > -1) {
            rk = table.getCellByKey("__key__", ndx);
            if (rk.length() > 0) {
                TablePanel.rowKeys.put(getClass().getName(), rk);
            }
        }
        if (rk.length() == 0) {
            TablePanel.rowKeys.remove(getClass().getName());
        }
    }

    public void setEditable(boolean on) {
        super.setEditable(on);
        table.setEditable(on);
    }

    /**
     * Handles the table commands.
     *
     * @param cmd
    */
    public int handleCommand(String cmd) {
        // Every command, known or not, first sends a synthetic resize event to the table's
        // listener.
        Event event = new Event();
        event.type = SWT.Resize;
        table.listener.handleEvent(event);
        if (cmd.equals("CmdTus")) {
            // Saves the current column layout under name and tells the user.
            table.saveColumnLayout(name);
            BasePanel.platform.showMessage(ConfigBundle.getGuiConfig().getString("MsgUserPrefSave"), 0);
            return 0;
        }
        if (cmd.equals("CmdTur")) {
            MessageDialog dlg = MessageDialog.create();
            dlg.show("TextQuery", title, ConfigBundle.getGuiConfig().getString("MsgReallyUserPrefReset"));
            // Only OK resets; any other dialog result leaves the layout, and the command still
            // counts as handled.
            int r = (dlg.getCommand().equals("CmdOkx")) ? 0 : -9;
            dlg.dispose();
            if (r == 0) {
                table.resetColumnLayout(name);
                BasePanel.platform.showMessage(ConfigBundle.getGuiConfig().getString("MsgUserPrefReset"), 0);
            }
            return 0;
        }
        if (cmd.equals("CmdTuc")) {
            table.clearCheckMarks();
            return 0;
        }
        if (cmd.equals("CmdTdt")) {
            table.openCellDialog();
            return 0;
        }
        if (cmd.equals("CmdTda")) {
            table.commitPendingEdit();
            // The delete-all question is asked only when the table has rows. confirmDeleteAll shows
            // the dialog and returns 0 on OK.
            if (table.getRowCount() > 0 && confirmDeleteAll() == 0) {
                table.removeAllRows();
            }
            return 0;
        }
        int ndx;
        int[] ndxs;
        int i;
        int v;
        if (cmd.equals("CmdTde")) {
            table.commitPendingEdit();
            // Without a fixed layout only the one selected row is deleted; with it, the whole
            // multi-row selection is asked about.
            if (!table.isFixedLayout()) {
                ndx = table.getSelectedRow();
                if (ndx != -1) {
                    final int w = confirmDeleteRow(ndx);
                    if (w == 0) {
                        table.removeRow(ndx);
                    }
                }
            }
            else {
                ndx = table.getSelectedRow();
                ndxs = table.getSelectedRows();
                if (ndxs.length > 0 && confirmDeleteRows(ndxs) == 0) {
                    // Removes from the end of the array backwards: for [2, 5], row 5 goes first,
                    // so row 2 is still at index 2 when its turn comes, provided the indexes are
                    // ascending.
                    for (i = ndxs.length - 1; i >= 0; --i) {
                        table.removeRow(ndxs[i]);
                    }
                }
                else if (ndx != -1) {
                    v = confirmDeleteRow(ndx);
                    if (v == 0) {
                        table.removeRow(ndx);
                    }
                }
            }
            return 0;
        }
        if (cmd.equals("CmdTcy")) {
            return 0;
        }
        if (cmd.equals("CmdTin")) {
            ndx = table.getSelectedRow();
            if (ndx > -1) {
                // Inserts at the selected index and then selects column 0 of that same index;
                // nothing happens when no row is selected.
                table.insertRow(ndx);
                table.setSelectedCell(ndx, 0);
            }
            return 0;
        }
        if (cmd.equals("CmdTad")) {
            // Appends one row and selects it: with 3 rows the count becomes 4 and row 3 is
            // selected. The table takes the keys (F4, typing), also when it was empty before.
            ndx = table.getRowCount();
            table.setNumRows(ndx + 1);
            table.setSelectedRow(ndx);
            table.table.setFocus();
            return 0;
        }
        // -2 tells the caller that the command isn't a table command.
        return -2;
    }

    public boolean cellChanged(String columnId, int row, int col, String oldValue, String newValue) {
        // Accepts every cell change; the other callbacks below do nothing or return false.
        return true;
    }

    public void cellSelected(int row, int col) {
    }

    public boolean matchCommand(String command, int row, int col) {
        return false;
    }

    public void updateLayout(int item, boolean dflt, int count, boolean wheelChanged) {
    }

    /**
     * Fragt ob das Element wirklich gelöscht werden soll
     *
     * @param keyUiQuestion
    */
    private int confirmDelete(String keyUiQuestion) {
        MessageDialog dlg = MessageDialog.create();
        dlg.show("TextQuery", ConfigBundle.getGuiConfig().getString("DlgDelTitle"), ConfigBundle.getGuiConfig().getString(keyUiQuestion));
        // Only a dialog closed with CmdOkx confirms; every other command gives -9. The dialog is
        // disposed before the result returns.
        int r = (dlg.getCommand().equals("CmdOkx")) ? 0 : -9;
        dlg.dispose();
        return r;
    }

    /** Asks before deleting a single row; 0 confirms. */
    public int confirmDeleteRow(int row) {
        return confirmDelete("DelSingle");
    }

    /** Asks before deleting several rows; 0 confirms. */
    public int confirmDeleteRows(int[] rows) {
        return confirmDelete("DelMulti");
    }

    /** Asks before deleting all rows; 0 confirms. */
    public int confirmDeleteAll() {
        return confirmDelete("DelAll");
    }

    /**
     * Returns an empty label for every key and value.
     */
    public String lookupLabel(String key, String value1) {
        return "";
    }

    public int findRow2(String col, int type, String key, boolean b) {
        // This and the methods through removeAllRows pass straight to the table.
        return table.findRow2(col, type, key, b);
    }

    public boolean hasColumn(String name) {
        return table.hasColumn(name);
    }

    public int getRowCount() {
        return table.getRowCount();
    }

    public void setRowCount(int rows) {
        table.setNumRows(rows);
    }

    public void appendRow() {
        table.appendRow();
    }

    public void insertRow(int atRow) {
        table.insertRow(atRow);
    }

    public void removeRow(int atRow) {
        table.removeRow(atRow);
    }

    public void removeAllRows() {
        table.removeAllRows();
    }

    public int getRow() {
        // The panel's own row number, separate from the table's selected row; setRow doesn't move
        // the selection.
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setField(int tableRow, String colName, String value) {
        table.setField(tableRow, colName, value);
    }

    public String getField(int tableRow, String colName) {
        return table.getField(tableRow, colName);
    }

    public void load(char decimalSep, char[] inArr, int off, int len) {
        table.load(decimalSep, inArr, off, len);
    }

    public char[] getText() {
        return table.getText();
    }

    public void attachView(TableData obj) {
    }

    public String[] getColumnIds() {
        return table.getColumnIds();
    }

    public String[] getRowFields(int r) {
        return table.getRowFields(r);
    }

    static {
        // Created once when the class loads and shared by every TablePanel and subclass instance.
        TablePanel.rowKeys = new Hashtable();
    }
}
