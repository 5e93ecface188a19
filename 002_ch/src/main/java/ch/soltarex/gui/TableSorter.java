/*
 * Sorts the rows of an EditableTable by one primary and an optional secondary column, and marks
 * the header texts with direction prefixes. applySort stores the keys and then calls
 * mcUtilQuicksort with this object as comparator, so compare reads the fields set just before; the
 * sorted items are then rebuilt as new rows and the originals removed, with selection and
 * read-only flags carried across. clear strips the markers and resets the keys, and the static
 * accessors expose the four key fields.
 */
package ch.soltarex.gui;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.util.mcUtilLocale;
import ch.soltarex.util.mcUtilQuicksort;
import ch.soltarex.util.mcUtilQuicksortImpl;

import java.text.Collator;
import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

class TableSorter implements mcUtilQuicksortImpl {

    /**
     * Index into the owner's column definitions and header columns; -1 means no sort is active.
     */
    private int sortColumn;
    private boolean sortAscending;
    private int secondColumn;
    private boolean secondAscending;
    private Collator collator;
    private final EditableTable owner;

    TableSorter(EditableTable owner) {
        this.owner = owner;

        this.collator = Collator.getInstance(Locale.getDefault());

        this.sortColumn = -1;
        this.sortAscending = true;
    }

    public void clear() {
        if (sortColumn > -1) {
            String sColText = ((Item) EditableTable.columnsOf(owner)[sortColumn]).getText();
            // A marker is a two-character prefix, for example "» Name" becomes "Name"; a header
            // that is only the marker becomes empty.
            if (sColText.startsWith("\u00ab ") || sColText.startsWith("\u00bb ") || sColText.startsWith("< ") || sColText.startsWith("> ")) {
                String sWorkText = sColText.length() > 2 ? sColText.substring(2) : "";
                EditableTable.columnsOf(owner)[sortColumn].setText(sWorkText);
            }
            if (secondColumn > -1) {
                sColText = ((Item) EditableTable.columnsOf(owner)[secondColumn]).getText();
                if (sColText.startsWith("\u00ab ") || sColText.startsWith("\u00bb ") || sColText.startsWith("< ") || sColText.startsWith("> ")) {
                    String sWorkText = sColText.length() > 2 ? sColText.substring(2) : "";
                    EditableTable.columnsOf(owner)[secondColumn].setText(sWorkText);
                }
            }

            // The reset happens only when a sort was active; otherwise clear changes nothing.
            sortColumn = -1;
            sortAscending = true;
            secondColumn = -1;
            secondAscending = false;
        }
    }

    public synchronized void applySort(int aColOfs, boolean aAscending, int aSecondOfs, boolean aSecondAsc) {
        sortColumn = aColOfs;
        sortAscending = aAscending;
        secondColumn = aSecondOfs;
        secondAscending = aSecondAsc;

        // Markers are stripped from every header first, so a column never carries two prefixes
        // after repeated sorts.
        for (int i = 1; i <= EditableTable.columnCountOf(owner); i++) {
            String sColText = ((Item) EditableTable.columnsOf(owner)[i - 1]).getText();
            if (sColText.startsWith("\u00ab ") || sColText.startsWith("\u00bb ") || sColText.startsWith("< ") || sColText.startsWith("> ")) {
                String sWorkText = sColText.length() > 2 ? sColText.substring(2) : "";
                EditableTable.columnsOf(owner)[i - 1].setText(sWorkText);
            }
        }

        // Primary ascending gets "» " and descending "« "; the secondary gets "> " or "< " and is
        // marked only when its index is not negative.
        EditableTable.columnsOf(owner)[aColOfs].setText((aAscending ? "\u00bb " : "\u00ab ") + ((Item) EditableTable.columnsOf(owner)[aColOfs]).getText());
        if (aSecondOfs > -1) {
            EditableTable.columnsOf(owner)[aSecondOfs].setText((aSecondAsc ? "> " : "< ") + ((Item) EditableTable.columnsOf(owner)[aSecondOfs]).getText());
        }

        // The selected row and column are saved and the selection cleared because the rows are
        // about to be recreated; the selected row's item object is kept to find its copy
        // afterwards.
        int rTableSel = EditableTable.rowOf(owner);
        int rColSel = EditableTable.colOf(owner);
        EditableTable.changeSelectionOf(owner, false, -1, -1);

        if (EditableTable.fixedLayoutOf(owner)) {
            owner.clearCheckMarks();
        }

        owner.setRedraw(false);

        TableItem activeItem = rTableSel > -1 ? owner.table.getItem(rTableSel) : null;
        TableItem selectedItem = null;

        TableItem tableItems[] = owner.table.getItems();

        // Example with 3 rows: the count grows to 6, the sorted rows are copied into rows 3 to 5,
        // then rows 0 to 2 are removed, leaving the sorted rows at 0 to 2.
        int offsetOfs = tableItems.length;
        mcUtilQuicksort.sort(tableItems, this);

        // copy the sorted rows behind the existing ones, then drop the originals
        owner.table.setItemCount(offsetOfs * 2);
        for (int i = 0; i < offsetOfs; i++) {
            TableItem item1 = tableItems[i];
            TableItem item2 = owner.table.getItem(offsetOfs + i);
            // Table text and image indexes run from 0 to columnCount inclusive, one more than the
            // column definitions, matching compareItems, which reads text at aColumn + 1.
            for (int j = 0; j <= EditableTable.columnCountOf(owner); j++) {
                item2.setText(j, item1.getText(j));
                item2.setImage(j, item1.getImage(j));
            }
            // Identity match finds which new row holds the formerly selected row's content.
            if (activeItem == item1) {
                selectedItem = item2;
            }
            ((Widget) item2).setData("__readonly__", ((Widget) item1).getData("__readonly__"));
        }

        owner.table.remove(0, offsetOfs - 1);

        owner.setRedraw(true);
        ((Composite) owner.table).layout();
        ((Control) owner.table).redraw();
        ((Control) owner.table).update();

        // The selection is restored at the new row index with the old column, only if a row was
        // selected before.
        if (selectedItem != null) {
            EditableTable.changeSelectionOf(owner, false, owner.table.indexOf(selectedItem), rColSel);
        }
    }

    /**
     * Compares the text at aColumn + 1 of both rows by column type: 92 and 91 parse time and day
     * strings to dates, 5 and 15 parse integers, 8, 18 and 102 parse numbers with the column's
     * scale, and anything else uses the default-locale collator. Typed columns return -1, 0 or 2.
     */
    private int compareItems(int aType, int aColumn, TableItem aItem1, TableItem aItem2) {
        int result;
        String item1 = aItem1.getText(aColumn + 1);
        String item2 = aItem2.getText(aColumn + 1);

        if (aType == 92 || aType == 91) {
            Date j;
            Date k;

            if (aType == 92) {
                j = mcUtilLocale.getTimeLocale2Date(item1);
                k = mcUtilLocale.getTimeLocale2Date(item2);
            } else {
                j = mcUtilLocale.getDayLocale2Date(item1);
                k = mcUtilLocale.getDayLocale2Date(item2);
            }

            // An unparsable value counts as ProtocolConstants.EpochDate, so it sorts with that
            // date instead of failing.
            if (j == null) {
                j = ProtocolConstants.EpochDate;
            }
            if (k == null) {
                k = ProtocolConstants.EpochDate;
            }

            if (j.equals(k)) {
                result = 0;
            } else {
                result = j.before(k) ? -1 : 2;
            }
        } else if (aType == 5 || aType == 15) {
            Number j = mcUtilLocale.getLocale2Num(item1, 0);
            Number k = mcUtilLocale.getLocale2Num(item2, 0);

            if (j == null) {
                j = ProtocolConstants.ZeroNumber;
            }
            if (k == null) {
                k = ProtocolConstants.ZeroNumber;
            }

            if (j.equals(k)) {
                result = 0;
            } else {
                result = j.intValue() < k.intValue() ? -1 : 2;
            }
        } else if (aType == 8 || aType == 18 || aType == 102) {
            Number j = mcUtilLocale.getLocale2Num(item1, EditableTable.columnDefsOf(owner)[aColumn].getScale());
            Number k = mcUtilLocale.getLocale2Num(item2, EditableTable.columnDefsOf(owner)[aColumn].getScale());

            if (j == null) {
                j = ProtocolConstants.ZeroNumber;
            }
            if (k == null) {
                k = ProtocolConstants.ZeroNumber;
            }

            // Scaled numbers compare as doubles, for example 1.5 against 2.25 gives -1.
            if (j.doubleValue() == k.doubleValue()) {
                result = 0;
            } else {
                result = j.doubleValue() < k.doubleValue() ? -1 : 2;
            }
        } else {
            result = collator.compare(item1, item2);
        }
        return result;
    }

    /**
     * Called by mcUtilQuicksort; it needs sortColumn to be a valid index, so it is only meaningful
     * during applySort. Descending flips the sign of the primary result, so 2 becomes -2.
     */
    public int compare(Object aItem1, Object aItem2) {

        int result = compareItems(EditableTable.columnDefsOf(owner)[sortColumn].getType(), sortColumn, (TableItem) aItem1, (TableItem) aItem2);
        if (!sortAscending) {
            result = -result;
        }
        // The secondary column decides only ties of the primary and applies its own direction.
        if (result == 0 && secondColumn > -1) {
            result = compareItems(EditableTable.columnDefsOf(owner)[secondColumn].getType(), secondColumn, (TableItem) aItem1, (TableItem) aItem2);
            if (!secondAscending) {
                result = -result;
            }
        }
        return result;
    }

    /**
     * Static accessors read or set the sort key fields of a given sorter; each setter returns the
     * value it stored.
     */
    static int getSortColumn(TableSorter owner) {
        return owner.sortColumn;
    }

    static int setSortColumn(TableSorter owner, int newValue) {
        return owner.sortColumn = newValue;
    }

    static boolean isSortAscending(TableSorter owner) {
        return owner.sortAscending;
    }

    static boolean setSortAscending(TableSorter owner, boolean newValue) {
        return owner.sortAscending = newValue;
    }

    static int getSecondColumn(TableSorter owner) {
        return owner.secondColumn;
    }

    static int setSecondColumn(TableSorter owner, int newValue) {
        return owner.secondColumn = newValue;
    }

    static boolean isSecondAscending(TableSorter owner) {
        return owner.secondAscending;
    }

    static boolean setSecondAscending(TableSorter owner, boolean newValue) {
        return owner.secondAscending = newValue;
    }
}
