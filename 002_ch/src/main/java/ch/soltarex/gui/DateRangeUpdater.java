/*
 * Runnable that reapplies a table's current sort and, when the table has a cell handler, passes
 * the same sort to that handler for its layout.
 */
package ch.soltarex.gui;

class DateRangeUpdater implements Runnable {
   private final EditableTable table;
   DateRangeUpdater(EditableTable table) {
      this.table = table;
   }

   @Override
   public void run() {
      // Reads the primary and secondary sort column and direction from the sort state, in that
      // order, and sorts again by them.
      EditableTable.sortStateOf(table).applySort(TableSorter.getSortColumn(EditableTable.sortStateOf(table)),
              TableSorter.isSortAscending(EditableTable.sortStateOf(table)),
              TableSorter.getSecondColumn(EditableTable.sortStateOf(table)),
              TableSorter.isSecondAscending(EditableTable.sortStateOf(table)));
      // Skipped when no cell handler is set.
      if (EditableTable.cellHandlerOf(table) != null) {
         EditableTable.cellHandlerOf(table).updateLayout(TableSorter.getSortColumn(EditableTable.sortStateOf(table)),
                 TableSorter.isSortAscending(EditableTable.sortStateOf(table)),
                 TableSorter.getSecondColumn(EditableTable.sortStateOf(table)),
                 TableSorter.isSecondAscending(EditableTable.sortStateOf(table)));
      }
   }
}
