package ch.soltarex.gui;

class DateRangeUpdater implements Runnable {
   private final EditableTable table;
   DateRangeUpdater(EditableTable table) {
      this.table = table;
   }

   @Override
   public void run() {
      // Reapplies the stored sort: primary column and direction, then secondary. The cell handler,
      // when present, gets the same four values so its layout matches the row order.
      EditableTable.sortStateOf(table).applySort(SortState.getSortColumn(EditableTable.sortStateOf(table)),
              SortState.isSortAscending(EditableTable.sortStateOf(table)),
              SortState.getSecondColumn(EditableTable.sortStateOf(table)),
              SortState.isSecondAscending(EditableTable.sortStateOf(table)));
      if (EditableTable.cellHandlerOf(table) != null) {
         EditableTable.cellHandlerOf(table).updateLayout(SortState.getSortColumn(EditableTable.sortStateOf(table)),
                 SortState.isSortAscending(EditableTable.sortStateOf(table)),
                 SortState.getSecondColumn(EditableTable.sortStateOf(table)),
                 SortState.isSecondAscending(EditableTable.sortStateOf(table)));
      }
   }
}
