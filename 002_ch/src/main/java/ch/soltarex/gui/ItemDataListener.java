/*
 * Listener that runs, through the given command handler, the command string stored as data on the
 * item that sent the event.
 */
package ch.soltarex.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;

class ItemDataListener implements Listener {
   private final EditableTable table;
   private final CommandHandler handler;
   
   ItemDataListener(EditableTable table, CommandHandler handler) {
      this.table = table;
      this.handler = handler;
   }
      
   @Override
   public void handleEvent(final Event event) {
   /* 
    * Runs the command stored as data of the item that sent the event.
    */
        final Item item = (Item)event.widget;
        // Items without data are ignored, and data of a type other than String fails this cast.
        final String cmd = (String)item.getData();
        if (cmd != null) {
           handler.handleCommand(cmd);
        }
   }
};
