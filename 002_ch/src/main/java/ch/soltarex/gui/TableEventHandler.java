package ch.soltarex.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Centralized event handler for table-related events.
 *
 * This handler is responsible for SWT event handles associated with the underlying
 * table widget including keyboard navigation, mouse selection, cell editing, and
 * clipboard interaction.
 */
class TableEventHandler implements Listener {

   private final EditableTable table;
   private final UiCallbacks validator;
   private final boolean fitFirstColumn;

   TableEventHandler(EditableTable table, boolean fitFirstColumn, UiCallbacks validator) {
      this.table = table;
      this.fitFirstColumn = fitFirstColumn;
      this.validator = validator;
   }

   @Override
   public void handleEvent(final Event event) {
      // EditableTable keeps the current cell separately from the widget selection; the cases below
      // keep the two in step.
      switch (event.type) {
         case SWT.KeyDown:
            // Keys act only when there is a current cell, meaning row and column are both at least
            // 0.
            if (EditableTable.rowOf(table) > -1 && EditableTable.colOf(table) > -1) {
               if (event.keyCode == SWT.F2) {
                  // F2 pressed; begin editing of contents of current cell
                  EditableTable.startEditOf(table, (char)0);

               } else if (event.keyCode == SWT.F4) {
                  // F4 pressed; open a selection list.
                  table.openCellDialog();

               } else if (event.character > 32 && event.character != 127) {
                  // Begin editing of contents of current cell
                  EditableTable.startEditOf(table, event.character);
                  // Printable characters (above 32, excluding 127) start editing with that
                  // character as the first input. doit=false stops the table from handling the key
                  // as well.
                  event.doit = false;
               }
            }
            break;

         case SWT.KeyUp:
            // Ctrl+C arrives as character 3. The stateMask must be exactly CTRL, and releasing
            // Ctrl itself is excluded.
            if (EditableTable.rowOf(table) > -1 && EditableTable.colOf(table) > -1 && event.stateMask == SWT.CTRL && event.keyCode != SWT.CONTROL &&
                  event.character == 3) {
               // CTRL + c pressed. -> Copy content of current cell to the clipboard

               String selection;

               selection = table.getCell(EditableTable.rowOf(table), EditableTable.colOf(table));
               // A null cell copies nothing.
               if (selection == null) {
                  event.doit = false;
                  break;
               }
               if (selection.length() == 0) {
                  event.doit = false;
               }
               // This uses the AWT system clipboard, with the table passed as ClipboardOwner.
               final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
               final StringSelection obj = new StringSelection(selection);
               clipboard.setContents(obj, table);
            }
            break;

         case SWT.MouseDown:
            // mouse button pressed; synchronize selection
            if (event.button == 1) {
               // left button only
               Point cellIndex;

               // x is the row and y the widget column; widget column 0 is the row header, so the
               // model column is y-1.
               cellIndex = EditableTable.cellAtOf(table, event);
               // A click on the row header (y == 0) changes nothing. A -1 in either coordinate is
               // a header click, which commits any open edit.
               if (cellIndex.x > -1 && cellIndex.y > 0) {
                  EditableTable.changeSelectionOf(table, true, cellIndex.x, cellIndex.y - 1);

               } else if (cellIndex.x == -1 || cellIndex.y == -1) {
                  // column header clicked
                  EditableTable.commitEditOf(table);
               }
            }
            break;

         case SWT.MouseDoubleClick:
            if (event.button == 1) {
               if (EditableTable.isEditableOf(table)) {
                  // When auto-edit is off, or for a column of type -7, a double click opens the
                  // editor.
                  if (EditableTable.colOf(table) > -1 && (!EditableTable.isAutoEditOf(table) || EditableTable.columnDefsOf(table)[EditableTable.colOf(table)].getType() == -7)) {
                     // begin editing of contents of current cell;
                     // make text field appear and set the cursor
                     EditableTable.startEditOf(table, (char)0);
                  } else {
                     // The validator gets the column id, row and column. A redraw follows when
                     // there is no validator or it does not match the command.
                     final Point cell = EditableTable.cellAtOf(table, event);

                     // send an event to the "parent" with the row and column values
                     // of the clicked cell.
                     if (this.validator == null ||
                           (cell.x > -1 && !validator.matchCommand(EditableTable.columnDefsOf(table)[EditableTable.colOf(table)].getId(), cell.x, EditableTable.colOf(table)))) {
                        // the click was not handled by the validator
                        EditableTable.scheduleRedrawOf(table);
                     }
                  }

               } else {
                  // Not editable --> only process command line selection
                  final Point cell = EditableTable.cellAtOf(table, event);
                  // In a read-only table the column id acts as a command and is sent with column
                  // -1. "__stat__" shows the row fault instead.
                  if (cell.x > -1 && cell.y > 0) {
                     // not a column header; announce selection but only if the table is not editable
                     final String command = EditableTable.columnDefsOf(table)[cell.y - 1].getId();
                     if ("__stat__".equals(command)) {
                        // status column clicked
                        EditableTable.showFaultOf(table);

                     } else if (this.validator != null) {
                        // ask the parent whether the "selection event" should have an effect
                        validator.matchCommand(command, cell.x, -1);
                     }
                  }
               }
            }
            break;

         case SWT.Paint: {
            // table paints self; "paint" current cell border
            Rectangle cell;

            // The focus rectangle is drawn only while a row is selected.
            if (table.table.getSelectionIndex() > -1) {
               // paint focus rectangle around current cell
               if (EditableTable.rowOf(table) > -1 && EditableTable.colOf(table) > -1) {
                  // column 0 of the table is the row header
                  cell = table.table.getItem(EditableTable.rowOf(table)).getBounds(EditableTable.colOf(table) + 1);
                  // The shared rectangle is overwritten with the repaint area. The focus is drawn
                  // only when the cell overlaps that area.
                  EditableTable.tmpBoundsOf(table).x = event.x;
                  EditableTable.tmpBoundsOf(table).y = event.y;
                  EditableTable.tmpBoundsOf(table).width = event.width;
                  EditableTable.tmpBoundsOf(table).height = event.height;
                  if (cell.intersects(EditableTable.tmpBoundsOf(table))) {
                     event.gc.drawFocus(cell.x, cell.y, cell.width, cell.height);
                  }
               }
               // auto-cutoff the row header;
               if (EditableTable.rowNumberWidthOf(table) == 0 && fitFirstColumn && table.table.getColumnCount() > 0 && table.table.getItemCount() > 0) {
                  // Measured once, while the width is still 0 and at least one item exists: column
                  // 0 gets the x offset of the first item's column-0 bounds.
                  EditableTable.setRowNumberWidthOf(table, table.table.getItem(0).getBounds(0).x);
                  table.table.getColumn(0).setWidth(fitFirstColumn ? EditableTable.rowNumberWidthOf(table) : 0);
               }
            }
         }
         break;

         case SWT.Dispose:
            table.handleDispose(event);
            break;

         case SWT.Selection: {
            // A Selection event from a TableColumn is a header click, not a row selection.
            if (event.widget instanceof TableColumn) {
               // table header column clicked
               table.handleHeaderClick(event);

            } else {
               // a row was selected
               if (EditableTable.rowOf(table) == -1) {
                  // no current row yet
                  final int row = table.table.indexOf((TableItem)event.item);
                  // With no current row yet, the selected row becomes current at column 0.
                  table.setSelectedCell(row, 0);

               } else if (EditableTable.rowOf(table) != table.table.getSelectionIndex()) {
                  // set the selection mark if not synchronized yet
                  table.table.setSelection(EditableTable.rowOf(table));
               }
            }
         }
         break;

         case SWT.Traverse:
            // Traversal keys are handled by EditableTable.
            EditableTable.handleKeyEventOf(table, event);
            break;

         default:
            // ignore
      }
   }
}
