/*
 * Runnable whose run opens the cell dialog of the given table.
 */
package ch.soltarex.gui;

class RefreshTask implements Runnable {
   private final EditableTable table;

   RefreshTask(EditableTable table) {
      this.table = table;
   }

   @Override
   public void run() {
      table.openCellDialog();
   }
}
