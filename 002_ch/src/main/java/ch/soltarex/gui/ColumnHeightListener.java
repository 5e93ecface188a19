package ch.soltarex.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColumnHeightListener implements Listener {
   private final EditableTable table;
   ColumnHeightListener(EditableTable table) {
      this.table = table;
   }

   /**
    * Every item gets the fixed EditableTable.configuredRowHeight(), whatever it contains.
    */
   @Override
   public void handleEvent(final Event event) {
      // fixed height of the table items
      event.height = EditableTable.configuredRowHeight();
   }
};
