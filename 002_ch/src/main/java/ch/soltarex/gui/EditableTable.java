/*
 * Wraps an SWT Table as a form control that holds rows of string cells, with in-place and dialog
 * editing, header sorting, stored column layouts, status and lookup images, and a delimited text
 * import and export. Model column k is shown in table column k+1, because table column 0 is a
 * leading column that is either zero wide or sized for row numbers. setItemValue turns a transfer
 * value into display text or an image, and readCellValue turns it back, both chosen by the
 * column's type. changeSelection is the one path that moves the selected cell in row and col, and
 * it commits any open editor first. startEdit places an editor in the shared TableEditor, and
 * commitEdit or cancelEdit close it through endEdit.
 */
package ch.soltarex.gui;

import ch.soltarex.ConfigKeys;
import ch.soltarex.ProtocolConstants;
import ch.soltarex.ResourceKeys;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableData;
import ch.soltarex.data.TableHandle;
import ch.soltarex.util.mcUtilChar;
import ch.soltarex.util.mcUtilFault;
import ch.soltarex.util.mcUtilLocale;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

class EditableTable extends FormControl implements TableData, TableControl,
        ClipboardOwner {

	private static final String ID = "id";
	private static final int DEFAULT_PADDING = 4;
	private static final String CROSS_MARK = "\u00D7";
	private static final String PREV_ARROW = "\u00AB ";
	private static final String NEXT_ARROW = "\u00BB ";
	private static final String LESS_PREFIX = "< ";
	private static final String GREATER_PREFIX = "> ";

	/**
	 * Read once when the class loads; a configured value of 1 makes new instances start with
	 * autoEdit set.
	 */
	private static boolean clickOpensDialog = ConfigBundle.getProjectConfig()
			.getInt("table-click2-dialog", ConfigKeys.TableClick2DialogValue) == 1;
	/**
	 * Defaults to -1, and only a positive value makes the constructor install a
	 * ColumnHeightListener on SWT.MeasureItem.
	 */
	private static int rowHeight = ConfigBundle.getProjectConfig().getInt(
			"table-row-height", -1);
	/**
	 * getText and load both use these two characters, so text written by one can be parsed by the
	 * other.
	 */
	private static char fieldSeparator = ConfigBundle.getDeleteColumnChar();
	private static char recordSeparator = ConfigBundle.getDeleteRowChar();

	/**
	 * Display.getCurrent() returns null off the UI thread, so this class must first be loaded on
	 * the SWT UI thread.
	 */
	private static final Color selectedRowBackground = Display.getCurrent()
			.getSystemColor(SWT.COLOR_LIST_SELECTION);
	private static final Color selectedRowForeground = Display.getCurrent()
			.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
	/**
	 * readCellValue compares these images by identity to recover status codes, so each is loaded
	 * once and shared by every instance.
	 */
	private static Image statusQueuedImage = ImageWidget.loadImage(
			"StatusQueued", Colors.tableBackColor);
	private static Image statusOkImage = ImageWidget.loadImage("StatusOk",
			Colors.tableBackColor);
	private static Image statusOnAirImage = ImageWidget.loadImage(
			"StatusOnTheAir", Colors.tableBackColor);
	private static Image statusErrorImage = ImageWidget.loadImage(
			"StatusError", Colors.tableBackColor);
	private static Image statusNewImage = ImageWidget.loadImage("StatusNew",
			Colors.tableBackColor);

	/**
	 * Posts a RefreshTask through asyncExec, so the redraw runs later on the UI thread and not
	 * inside the caller's event.
	 */
	private void scheduleRedraw() {
		table.getDisplay().asyncExec(new RefreshTask(this));
	}

	Table table;
	Listener listener;
	private ScrollBar horizontalBar; // cached
	private TableEditor cellEditor; // cached

	private UiCallbacks cellHandler;
	/**
	 * Maps a lookup value to the image loaded for it in setItemValue; readCellValue searches it
	 * backwards to recover the value from an image, and handleDispose disposes every entry.
	 */
	private Hashtable imageCache = new Hashtable();

	private boolean editable;
	private boolean fixedLayout;
	private boolean autoEdit;
	private boolean hasReadonlyRows;
	/**
	 * Selected cell as model indices, -1 when nothing is selected; col indexes columns and
	 * columnDefs, and the matching table column is col + 1.
	 */
	private int row = -1;
	private int col = -1;

	private int columnCount;
	private TableColumn[] columns;
	private ColumnSpec[] columnDefs;

	/**
	 * Only used by setColumns, and only when fixedLayout is set; 0 means the leading column is
	 * packed to its content.
	 */
	private int rowNumberWidth; // width of the leading column

	/**
	 * Shared scratch rectangle, handed out through tmpBoundsOf.
	 */
	private Rectangle tmpBounds = new Rectangle(0, 0, 0, 0);

	/**
	 * Editor of the open in-place edit. A non-null, undisposed activeControl is the test that
	 * startEdit, commitEdit, cancelEdit and endEdit use for "an edit is open".
	 */
	private FormControl activeEditor;
	/**
	 * Width the column had before startEdit widened it for a spinner or date editor; 0 tells
	 * endEdit to leave the width alone.
	 */
	private int savedColumnWidth;
	private Control activeControl;
	/**
	 * Natural sizes of the check box and text editors, computed on the first edit of each kind and
	 * reused after that.
	 */
	private Point buttonSize;
	private Point textSize;

	/**
	 * Tracks whether header Selection listeners are installed, so setHeaderSortEnabled never adds
	 * them twice.
	 */
	private boolean columnListening;

	/**
	 * Moves the cell cursor one visible cell left (dir -1) or right in visual column order,
	 * wrapping to the previous or next row. event.doit becomes true only when stepping past the
	 * first cell of row 0 or the last cell of the last row; SWT then moves focus to the
	 * neighbouring control, and columns[newCol] is never read with newCol at -1. Example: 3 rows,
	 * cursor on the last visible column of row 1, moving right goes to row 2 at the first visible
	 * column.
	 */
	private void moveSelection(Event event, int row, int col, int dir) {
		event.doit = false;
		int newRow = row;
		int newCol;
		if (dir == -1) { // go left
			newCol = findAdjacentColumn('p');
			if (newCol == -1) { // at the beginning, continue on previous row
				newRow--;
				if (newRow == -1) { // at the beginng
					event.doit = true; // set focus on prev control
				} else {
					newCol = findAdjacentColumn('l');
				}
			}
		} else { // go right
			newCol = findAdjacentColumn('n');
			if (newCol == -1) { // at the end, continue on next row
				newRow++;
				if (newRow == table.getItemCount()) { // at the end
					event.doit = true; // send focus to next control
				} else {
					newCol = findAdjacentColumn('f');
				}
			}
		}
		if (!event.doit) {
			if (columns[newCol].getWidth() == 0) {
				moveSelection(event, newRow, newCol, dir); // skip hidden
															// columns
			} else {
				changeSelection(true, newRow, newCol);
			}
		}
	}

	/**
	 * Traverse events from the table move the cursor or start an edit. Events from the editor
	 * control, which startEdit wires to the same listener, go to the else branch: losing focus or
	 * Return commits, and Escape cancels.
	 */
	private void handleKeyEvent(Event event) {
		if (event.widget instanceof Table) {
			int maxRow = table.getItemCount();
			switch (event.detail) {
			case SWT.TRAVERSE_RETURN: // edit cell or run cell command
				// '\0' opens the editor on the stored value. On a read-only table the handler may
				// instead run a command bound to the cell.
				if (editable) {
					startEdit('\0');
				} else if (cellHandler != null) {
					if (row > -1 && col > -1) {
						cellHandler.matchCommand(columnDefs[col].getId(), row,
								col);
					}
				}
				break;
			case SWT.TRAVERSE_TAB_PREVIOUS: // previous cell
				if (row > -1 && col > -1) {
					moveSelection(event, row, col, -1);
				} else {
					// With no cursor yet, Shift+Tab enters at the last row's last visible column
					// and Tab at row 0's first visible column; both consume the event so focus
					// stays in the table.
					if (maxRow > 0 && columnCount > 0) {
						changeSelection(true, maxRow - 1,
								findAdjacentColumn('l'));
						event.doit = false;
					}
				}
				break;
			case SWT.TRAVERSE_TAB_NEXT: // next cell
				if (row > -1 && col > -1) {
					moveSelection(event, row, col, 1);
				} else {
					if (maxRow > 0 && columnCount > 0) {
						changeSelection(true, 0, findAdjacentColumn('f'));
						event.doit = false;
					}
				}
				break;
			case SWT.TRAVERSE_ARROW_PREVIOUS: // move left or up
				if (event.keyCode == SWT.ARROW_LEFT) {
					if (row > -1 && col > -1) {
						moveSelection(event, row, col, -1);
					} else {
						// TRAVERSE_NONE stops SWT's own traversal, so only this code moves the
						// selection.
						event.detail = SWT.TRAVERSE_NONE;
						if (maxRow > 0 && columnCount > 0) {
							if (row > -1 && col > -1) {
								changeSelection(true, row > 0 ? row - 1 : maxRow - 1, col);
							} else {
								changeSelection(true, 0, findAdjacentColumn('f'));
							}
						}
					}
				} else if (event.keyCode == SWT.ARROW_UP) {
					event.detail = SWT.TRAVERSE_NONE;
					if (maxRow > 0 && columnCount > 0) {
						if (row > -1 && col > -1) {
							// Up wraps from row 0 to the last row; for example, with 5 rows the
							// cursor moves from row 0 to row 4. Down, below, wraps from the last
							// row to row 0.
							changeSelection(true, row > 0 ? row - 1 : maxRow - 1, col);
						} else {
							changeSelection(true, 0, findAdjacentColumn('f'));
						}
					}
				}
				break;
			case SWT.TRAVERSE_ARROW_NEXT: // move right or down
				if (event.keyCode == SWT.ARROW_RIGHT) {
					moveSelection(event, row, col, 1);
				} else if (event.keyCode == SWT.ARROW_DOWN) {
					event.detail = SWT.TRAVERSE_NONE;
					if (maxRow > 0 && columnCount > 0) {
						if (row > -1 && col > -1) {
							changeSelection(true, row < maxRow - 1 ? row + 1 : 0, col);
						} else {
							changeSelection(true, 0, findAdjacentColumn('f'));
						}
					}
				}
				break;
			default:
				break;
			}
		} else {
			if (event.type == SWT.FocusOut || event.detail == SWT.TRAVERSE_RETURN) {
				commitEdit();
			} else if (event.detail == SWT.TRAVERSE_ESCAPE) {
				cancelEdit();
			}
		}
	}

	/**
	 * On the table's dispose, releases every cached lookup image and both context menus. The menus
	 * stay null until setContextMenus builds them again.
	 */
	void handleDispose(Event event) {
		if (event.widget instanceof Table) {
			if (this.imageCache.size() > 0) {
				Enumeration enu = this.imageCache.elements();
				while (enu.hasMoreElements()) {
					Image img = (Image) enu.nextElement();
					if (!img.isDisposed()) {
						img.dispose();
					}
				}
				// The cache is emptied after its images are disposed, so a later lookup can't
				// return a disposed image.
				this.imageCache.clear();
			}
			if (this.contextMenu != null && !this.contextMenu.isDisposed()) {
				this.contextMenu.dispose();
			}
			this.contextMenu = null;
			if (this.readonlyMenu != null && !this.readonlyMenu.isDisposed()) {
				this.readonlyMenu.dispose();
			}
			this.readonlyMenu = null;
		}
	}

	/**
	 * A click on leading column 0 clears the sort. For any other header, the table column number
	 * minus one is the model sort index. Clicking the current sort column flips its direction.
	 * Clicking another column makes the old primary key the secondary key and sorts the new one
	 * ascending. Example: sorted on model column 2 ascending, a click on table column 4 gives
	 * secondary 2 ascending and primary 3 ascending.
	 */
	void handleHeaderClick(Event event) {
		if (table.getItemCount() == 0) {
			return;
		}
		if (table.getColumn(0) == event.widget) {
			sortState.clear();
		} else {
			commitEdit();
			ColumnSpec columnDef = null;
			for (int pass = 1; pass <= columnCount && columnDef == null; pass++) {
				if (table.getColumn(pass) == event.widget) {
					if (pass == TableSorter.getSortColumn(sortState) + 1) { // toggle sort direction
						TableSorter.setSortAscending(sortState, !TableSorter
								.isSortAscending(sortState));
					} else { // switch column
						TableSorter.setSecondColumn(sortState, TableSorter
								.getSortColumn(sortState));
						TableSorter.setSecondAscending(sortState, TableSorter
								.isSortAscending(sortState));
						TableSorter.setSortColumn(sortState, pass - 1);
						TableSorter.setSortAscending(sortState, true);
					}
					columnDef = columnDefs[pass - 1];
				}
			}
			if (columnDef != null) {
				// The update is posted through asyncExec, so it runs after this header event has
				// finished.
				app.display.asyncExec(new DateRangeUpdater(this));
			}
		}
	}

	/**
	 * Holds the primary and secondary sort keys; TableSorter gets this table and reads its state
	 * back through sortStateOf.
	 */
	private TableSorter sortState = new TableSorter(this);

	/**
	 * Requires an editable table, a selected cell and no open editor; otherwise it returns false.
	 * It also returns false when the status column shows its fault dialog or the handler claims
	 * the cell with matchCommand. It returns true whenever an edit was attempted, even if only a
	 * read-only message was shown.
	 */
	private synchronized boolean startEdit(char ch) {
		boolean success = false;
		if (editable && row >= 0 && col >= 0
				&& (activeControl == null || activeControl.isDisposed())) {
			int modelCol = col + 1;
			ColumnSpec columnDef = columnDefs[col];
			int dataType = columnDef.getType();
			// The status lookup column never edits; Return or a click on it shows the row's fault
			// or warning.
			if (dataType == 109 && columnDef.getId().equals("__stat__")) {
				showFault();
				return false;
			}
			if (cellHandler != null) {
				if (cellHandler.matchCommand(columnDef.getId(), row, col)) {
					return false;
				}
			}
			if (columnDef.isEditable()) {
				TableItem item = table.getItem(row);
				String readonly = null;
				// The read-only flag comes from a real __readonly__ column when the model has one,
				// otherwise from item data set by setCellByKey or setRowEnabled.
				int readonlyIdx = getColumnIndex("__readonly__");
				if (readonlyIdx > -1) {
					readonly = readCellValue(item, readonlyIdx);
				} else {
					readonly = (String) item.getData("__readonly__");
				}
				if (readonly != null && readonly.length() != 0) {
					app.showMessage(ConfigBundle.getGuiConfig().getString("MsgReadonlyRow"), 0);
				} else {
					// Reset here, so endEdit restores only a width that this edit changed.
					this.savedColumnWidth = 0;
					switch (dataType) {
					case -7:
						this.activeEditor = new CheckBoxControl(table, "", SWT.CHECK);
						this.activeControl = this.activeEditor.control;
						break;
					case 5:
					case 8:
					case 15:
					case 18:
					case 102:
						this.activeEditor = new SpinnerField(table,
								columns[col].getText(), dataType,
								SWT.RIGHT);
						this.activeControl = ((SpinnerField) this.activeEditor).editor;
						this.savedColumnWidth = columns[col].getWidth();
						// The spinner needs its text width plus two buttons plus 10 pixels.
						// Example: text 60 and buttons 16 give 102; a column 120 wide is kept, and
						// savedColumnWidth drops to 0 so endEdit leaves it unchanged.
						int spinnerWidth = ((SpinnerField) this.activeEditor).textWidth
								+ SpinnerField.buttonWidth
								+ SpinnerField.buttonWidth + 10;
						((SpinnerField) this.activeEditor)
								.setStep(columnDef.getPrecision());
						((SpinnerField) this.activeEditor)
								.setDecimals(columnDef.getScale());
						if (savedColumnWidth > spinnerWidth) {
							savedColumnWidth = 0; // use existing width
						} else {
							columns[col].setWidth(spinnerWidth);
						}
						break;
					case 91:
					case 92:
						this.activeEditor = new DateTimeField(table,
								columns[col].getText(), dataType,
								SWT.CENTER);
						// Types 91 and 92 share DateTimeField: 91 edits through its date field and
						// 92 through its time field, each with its own width rule as for the
						// spinner.
						this.activeControl = (dataType == 91 ? ((DateTimeField) this.activeEditor).dateField
								: ((DateTimeField) this.activeEditor).timeField);
						this.savedColumnWidth = columns[col].getWidth();
						int dateTimeWidth = (dataType == 91 ? ((DateTimeField) this.activeEditor).dateTextWidth
								: ((DateTimeField) this.activeEditor).timeTextWidth)
								+ DateTimeField.defaultButtonWidth
								+ DateTimeField.defaultButtonWidth + 10;
						((DateTimeField) this.activeEditor).setDelta(
								columnDef.getType(),
								columnDef.getPrecision());
						if (savedColumnWidth > dateTimeWidth) {
							savedColumnWidth = 0; // use existing width
						} else {
							columns[col].setWidth(dateTimeWidth);
						}
						break;
					case 103:
						this.activeEditor = new CodeTextField(table,
								columns[col].getText(),
								columnDef.getRawFormat(), -1);
						this.activeControl = ((CodeTextField) this.activeEditor).codeText;
						break;
					case 109:
						// readCellValue recovers the lookup key and writes it into the cell text;
						// setText stores it again so the text editor edits the raw value, and the
						// image is removed further down.
						item.setText(modelCol, readCellValue(item, col));
						// fall through
					default:
						this.activeEditor = new TextControl(table,
								columns[col].getText(), SWT.NONE);
						this.activeControl = ((TextControl) this.activeEditor).text;
						if (columnDef.getMaxLength() > 0) {
							((TextControl) this.activeEditor).setMaximum(columnDef.getMaxLength());
						}
						break;
					}
					this.activeEditor.setFont(Colors.tableBodyFont);
					this.activeEditor.unhookFocus();
					// This marks the cell being edited; endEdit restores the background only if it
					// still has this colour.
					table.getItem(row).setBackground(col + 1, Colors.editableBackColor);

					// A check box keeps its natural width and is centred. Text editors fill the
					// cell width: a ValueField fills the height as well, other editors are centred
					// at their natural height.
					if (this.activeControl instanceof Button) {
						if (this.buttonSize == null) {
							this.buttonSize = this.activeControl.computeSize(-1, -1);
						}
						cellEditor.grabHorizontal = false;
						cellEditor.minimumWidth = this.buttonSize.x;
						cellEditor.horizontalAlignment = SWT.CENTER;
						cellEditor.grabVertical = true;
						cellEditor.verticalAlignment = 0;
						cellEditor.minimumHeight = 0;
					} else {
						if (this.textSize == null) {
							this.textSize = this.activeControl
									.computeSize(-1, -1);
						}
						cellEditor.grabHorizontal = true;
						cellEditor.minimumWidth = 0;
						cellEditor.horizontalAlignment = 0;
						if (this.activeEditor.control instanceof ValueField) {
							cellEditor.grabVertical = true;
							cellEditor.verticalAlignment = 0;
							cellEditor.minimumHeight = 0;
						} else {
							cellEditor.grabVertical = false;
							cellEditor.verticalAlignment = SWT.CENTER;
							cellEditor.minimumHeight = this.textSize.y;
						}
					}
					// The column can't be resized while the editor sits on it; endEdit makes it
					// resizable again only if the column is moveable.
					table.getColumn(modelCol).setResizable(false);
					// '\0' loads the stored value. Any other character replaces the content with
					// that character and puts the caret after it, so typing starts a fresh entry.
					if (ch == '\0') {
						this.activeEditor.setStringValue(readCellValue(item,
								col));
					} else {
						Text text = null;
						switch (dataType) {
						case 5:
						case 8:
						case 15:
						case 18:
						case 102:
							text = ((SpinnerField) this.activeEditor).editor.text;
							break;
						case 91:
							text = ((DateTimeField) this.activeEditor).dateField.text;
							break;
						case 92:
							text = ((DateTimeField) this.activeEditor).timeField.text;
							break;
						case 103:
							((CodeTextField) this.activeEditor).codeText
									.setText(String.valueOf(ch));
							((CodeTextField) this.activeEditor).codeText
									.setSelection(1);
							break;
						default:
							this.activeEditor.setStringValue(String.valueOf(ch));
							break;
						}
						if (text != null) {
							text.setText(String.valueOf(ch));
							text.setSelection(1);
						}
					}
					if (dataType == 109) {
						item.setImage(modelCol, null);
					}
					// The editor's Traverse events reach the shared listener, which passes them to
					// handleKeyEvent's non-table branch for commit or cancel.
					this.activeControl.addListener(SWT.Traverse, listener);
					cellEditor.setEditor(this.activeEditor.control, item, modelCol);
					this.activeEditor.control.setFocus();
					table.showItem(item);
					table.showColumn(columns[col]);
					cellEditor.layout();
				}
			} else {
				app.showMessage(ConfigBundle.getGuiConfig().getString("MsgReadonlyColumn"), 0);
			}
			success = true;
		}
		return success;
	}

	/**
	 * Writes the editor value only if it differs from the stored value and, when a handler exists,
	 * only if cellChanged returns true. If a lookup cell is unchanged or refused, its stored text
	 * is written back so the image returns. Afterwards the lookup cell's text is blanked so that
	 * only the image shows.
	 */
	private synchronized void commitEdit() {
		if (this.activeControl != null && !this.activeControl.isDisposed()) {
			String oldValue = getCell(row, col);
			String value = this.activeEditor.getStringValue();
			boolean execute = !oldValue.equals(value);
			if (cellHandler != null && execute) {
				execute = cellHandler.cellChanged(columnDefs[col].getId(), row,
						col, oldValue, value);
			}
			if (execute) {
				setCell(value, row, col);
			} else if (columnDefs[col].getType() == 109) {
				setCell(table.getItem(row).getText(col + 1), row, col);
			}
			if (columnDefs[col].getType() == 109) {
				table.getItem(row).setText(col + 1, "");
			}
			endEdit();
		}
	}

	/**
	 * Only lookup cells need restoring, because their text was switched to the raw value when the
	 * edit began; for other types the editor value never reached the item.
	 */
	private synchronized void cancelEdit() {
		if (this.activeControl != null && !this.activeControl.isDisposed()) {
			if (columnDefs[col].getType() == 109) {
				TableItem item = table.getItem(row);
				setCell(item.getText(col + 1), row, col);
				item.setText(col + 1, "");
			}
			endEdit();
		}
	}

	/**
	 * Disposes the editor first, then restores what startEdit changed: the column width if it was
	 * widened, resizability for moveable columns, and the cell background if it is still the edit
	 * colour.
	 */
	private void endEdit() {
		if (activeControl != null && !activeControl.isDisposed()) {
			table.showColumn(columns[col]);
			activeControl.dispose();
			control.redraw();
			if (savedColumnWidth > 0) {
				columns[col].setWidth(savedColumnWidth);
			}
			if (columns[col].getMoveable()) {
				columns[col].setResizable(true);
			}
			if (table.getItem(row).getBackground(col + 1).equals(
					Colors.editableBackColor)) {
				table.getItem(row).setBackground(col + 1,
						control.getBackground());
			}
			changeSelection(false, row, col);
		}
	}

	/**
	 * Must run before any column method, because columns and columnDefs are null until it does.
	 * The leading column 0 is zero wide unless fixedLayout is set. A spec width of -1 gives a
	 * hidden column that is zero wide and not resizable. Header sort listening is switched on at
	 * the end.
	 */
	public void setColumns(ConfigBundle bundle, ColumnSpec[] columnDefs) {
		columnCount = columnDefs.length;
		this.columnDefs = columnDefs;
		columns = new TableColumn[columnCount];
		TableColumn col0 = new TableColumn(table, SWT.NONE);
		col0.setResizable(false);
		if (!fixedLayout) {
			col0.setWidth(0);
		} else if (rowNumberWidth > 0) {
			col0.setWidth(rowNumberWidth);
		} else {
			col0.pack();
		}
		for (int pass0 = 0; pass0 < columnCount; pass0++) {
			int style = SWT.LEFT;
			// Align 1 centres and align 2 right-aligns; any other value stays left.
			if (columnDefs[pass0].getAlign() == 1) {
				style = SWT.CENTER;
			} else if (columnDefs[pass0].getAlign() == 2) {
				style = SWT.RIGHT;
			}
			ColumnSpec columnDef = columnDefs[pass0];
			final TableColumn column = new TableColumn(table, style);
			columns[pass0] = column;
			final int width = columnDef.getWidth();
			column.setWidth(width > -1 ? width : 0);
			column.setResizable(width > -1);
			column.setText(
					columnDef.getLocalizedLabel(bundle));
		}
		setHeaderSortEnabled(true); // listen to column header clicks
	}

	/**
	 * Updates the spec as well as the widget, because resetColumnLayout, readCellValue and
	 * setItemValue read the spec width, with -1 meaning hidden.
	 */
	public void setColumnWidth(String columnKey, int width) {
		int pos = getColumnIndex(columnKey);
		if (pos > -1) {
			if (width > -1) {
				columnDefs[pos].setWidth(width);
				columns[pos].setWidth(width);
				columns[pos].setResizable(true);
			} else {
				columnDefs[pos].setWidth(-1);
				columns[pos].setWidth(0);
				columns[pos].setResizable(false);
			}
		}
	}

	/**
	 * Hidden columns (spec width -1) never become moveable.
	 */
	public void setMoveable(boolean moveable) {
		for (int pass = 1; pass <= columnCount; pass++) {
			if (columnDefs[pass - 1].getWidth() > -1) {
				columns[pass - 1].setMoveable(moveable);
			}
		}
	}

	/**
	 * Reads UpfId and UpfLength rows from the UserPref table keyed by project. They are applied
	 * only when the row count equals columnCount; otherwise a stored layout is discarded. Slot 0
	 * of the order stays 0 for the leading column, and slot pass+1 gets the table index of the
	 * pass-th saved column. Example: with model columns a, b, c saved in the order c, a, b, the
	 * order is [0, 3, 1, 2].
	 */
	public void loadColumnLayout(String projectName) {
		final TableHandle handle = TableHandle.openKeyed("UserPref",
				projectName);
		handle.activate();
		int numEntries = handle.getRowCount();
		if (numEntries > 0 && numEntries == columnCount) { // ignore changed layout
			int[] columnOrder = new int[columnCount + 1];
			for (int pass = 0; pass < numEntries; pass++) {
				handle.setRow(pass);
				final String id = handle.getCurrentField("UpfId");
				final int pos = getColumnIndex(id);
				if (pos > -1) { // ignore projekt changes
					final TableColumn column = columns[pos];
					// Widths are applied here, before the order is checked, so they stay even if
					// the order is later rejected.
					final int width = handle.getCurrentInt("UpfLength");
					column.setWidth(width > -1 ? width : 0);
					column.setResizable(width > -1);
					columnOrder[pass + 1] = pos + 1;
				}
			}
			// validate column order
			if (columnOrder != null && table.getColumnCount() != columnOrder.length) {
				columnOrder = null;
			}
			// The order is accepted only if every slot after 0 is non-zero and no two slots are
			// equal; an unknown id leaves a 0 and rejects it.
			for (int pass = 1; pass <= columnCount && columnOrder != null; pass++) {
				if (columnOrder[pass] == 0) {
					columnOrder = null;
				}
				for (int pass1 = pass + 1; pass1 <= columnCount
						&& columnOrder != null; pass1++) {
					if (columnOrder[pass] == columnOrder[pass1]) {
						columnOrder = null;
					}
				}
			}
			if (columnOrder != null) {
				table.setColumnOrder(columnOrder);
			} else {
				TableHandle.discard("UserPref",
						projectName);
			}
		} else if (numEntries > 0) { // invalidate
			TableHandle.discard("UserPref",
					projectName);
		}
		handle.close();
	}

	/**
	 * Replaces the stored layout with one row per column in visual order. If the leading column
	 * was dragged away from position 0, entries are shifted right until 0 is first again. Example:
	 * [2, 0, 1] becomes [2, 2, 1], then [0, 2, 1], which is applied to the table. A zero-width,
	 * non-resizable column is saved as -1, which loadColumnLayout reads as hidden.
	 */
	public void saveColumnLayout(String projectName) {
		TableHandle.discard("UserPref", projectName);
		final TableHandle handle = TableHandle.openKeyed("UserPref",
				projectName);
		handle.activate();
		final int[] columnOrder = table.getColumnOrder();
		// repair invalid column order
		if (columnOrder[0] != 0) {
			for (int pass = 1; pass <= columnCount; pass++) {
				if (columnOrder[pass] == 0) {
					for (int pass1 = pass; pass1 > 0; pass1--) {
						columnOrder[pass1] = columnOrder[pass1 - 1];
					}
					columnOrder[0] = 0;
					table.setColumnOrder(columnOrder);
				}
			}
		}
		for (int pass = 1; pass <= columnCount; pass++) {
			final TableColumn column = columns[columnOrder[pass] - 1];
			handle.appendRow();
			handle.setRow(pass - 1);
			int width = column.getWidth();
			if (width == 0 && !column.getResizable()) {
				width = -1;
			}
			handle.setCurrentField("UpfId", columnDefs[columnOrder[pass] - 1].getId());
			handle
					.setCurrentField("UpfLength", Integer
							.toString(width));
		}
		handle.write();
		handle.close();
	}

	/**
	 * Drops the stored layout and returns to identity order and spec widths; redraw is off while
	 * columns change, to avoid flicker.
	 */
	public void resetColumnLayout(String projectName) {
		TableHandle.discard("UserPref", projectName);
		table.setRedraw(false);
		int[] columnOrder = new int[columnCount + 1];
		for (int pass = 0; pass <= columnCount; pass++) {
			columnOrder[pass] = pass;
		}
		table.setColumnOrder(columnOrder);
		for (int pass = 1; pass <= columnCount; pass++) {
			final int width = columnDefs[pass - 1].getWidth();
			final TableColumn column = table.getColumn(pass);
			column.setWidth(width > -1 ? width : 0);
			column.setResizable(width > -1);
		}
		table.setRedraw(true);
		table.layout();
	}

	/**
	 * Returns the model index of the first ('f'), last ('l'), next ('n') or previous ('p') visible
	 * column in visual order, or -1. Leading column 0 and zero-width columns are skipped. 'n' and
	 * 'p' start from this.col, not from a parameter. Example: order [0, 2, 1, 3] with col 1 at
	 * position 1; 'n' checks position 2, which holds table column 1, and returns model 0 if it has
	 * width.
	 */
	private int findAdjacentColumn(char target) {
		int foundModelIndex = -1;
		final int[] columnOrder = table.getColumnOrder();
		int pos = -1;
		if (target == 'f') { // POS1: use home position
			pos = -1;
		} else if (target == 'l') { // END: use end position
			pos = columnCount + 1;
		} else { // prev or next
			int currentModelIndex = col + 1;
			for (int pass = 0; pos == -1 && pass <= columnCount; pass++) {
				if (columnOrder[pass] == currentModelIndex) {
					pos = pass;
				}
			}
		}
		if (target == 'f' || target == 'n') { // find first|next visible column
			for (int pass = pos + 1; foundModelIndex == -1 && pass <= columnCount; pass++) {
				if (columnOrder[pass] != 0) {
					if (columns[columnOrder[pass] - 1].getWidth() > 0) {
						foundModelIndex = columnOrder[pass] - 1;
					}
				}
			}
		} else if (target == 'p' || target == 'l') {
			for (int pass = pos - 1; foundModelIndex == -1 && pass >= 0; pass--) {
				if (columnOrder[pass] != 0) {
					if (columns[columnOrder[pass] - 1].getWidth() > 0) {
						foundModelIndex = columnOrder[pass] - 1;
					}
				}
			}
		}
		return foundModelIndex;
	}

	/**
	 * Returns x as the row and y as the table column index, which counts the leading column, so
	 * callers subtract one for the model index. Columns are walked in visual order from the left
	 * edge shifted by the horizontal scroll, and a hit needs start < x <= end. Rows are scanned
	 * from the top index, with each height including the grid line, and the scan stops once an
	 * item starts below the client area.
	 */
	private Point cellAt(Event event) {
		int pass, pass1;
		final int numTableRows = table.getItemCount();
		Point cell = new Point(-1, -1);
		int[] columnOrder = table.getColumnOrder();
		int itemStart = -horizontalBar.getSelection();
		int itemEnd = itemStart;
		for (pass = 0; pass <= columnCount && cell.y == -1; pass++) {
			itemEnd += table.getColumn(columnOrder[pass]).getWidth();
			if (itemStart < event.x && event.x <= itemEnd) {
				cell.y = columnOrder[pass];
			}
			itemStart = itemEnd;
		}
		if (cell.y > -1) {
			final Rectangle clientArea = table.getClientArea();
			for (pass1 = table.getTopIndex(); pass1 < numTableRows
					&& cell.x == -1; pass1++) {
				final Rectangle bounds = table.getItem(pass1).getBounds(0);
				bounds.height += table.getGridLineWidth();
				if (bounds.y < event.y && event.y <= (bounds.y + bounds.height)) {
					cell.x = pass1;
				} else if (bounds.y > clientArea.height) { // nothing more visible
					return cell;
				}
			}
		}
		return cell;
	}

	/**
	 * Checks table, row flag and column in that order and returns false at the first that fails; a
	 * message is shown only when showWarning is set. The row flag is read from item data only.
	 */
	private boolean canEdit(boolean showWarning) {
		if (!editable) {
			if (showWarning) {
				app.showMessage(ConfigBundle.getGuiConfig().getString("MsgReadonly"), 0);
			}
			return false;
		}
		final String readonly = (String) table.getItem(row).getData(
				"__readonly__");
		if (readonly != null && readonly.length() > 0) {
			if (showWarning) {
				app.showMessage(ConfigBundle.getGuiConfig().getString("MsgReadonlyRow"), 0);
			}
			return false;
		}
		if (!columnDefs[col].isEditable()) {
			if (showWarning) {
				app.showMessage(ConfigBundle.getGuiConfig().getString("MsgReadonlyColumn"), 0);
			}
			return false;
		}
		return true;
	}

	/**
	 * If the cell is editable, the edit dialog opens. Otherwise the info dialog is tried first,
	 * and the edit dialog runs only when no info dialog exists for the type; canEdit(true) then
	 * explains why nothing can change.
	 */
	public void openCellDialog() {
		if (row > -1 && col > -1) {
			if (canEdit(false) || !openInfoDialog()) {
				if (editable) {
					openEditDialog();
				}
			}
		}
	}

	/**
	 * Chooses the panel by column type and reads its result right after opening it. The value is
	 * stored only if it changed and the handler, when present, accepts it through cellChanged.
	 * Types with no panel leave the cell unchanged and focus where it was.
	 */
	private void openEditDialog() {
		if (!canEdit(true)) { // tell why
			return;
		}
		final String text = getCell(row, col);
		String newText = null;
		BasePanel panel = null;
		final ColumnSpec columnDef = columnDefs[col];
		switch (columnDef.getType()) {
		case 0:
		case 101:
		case 109:
			panel = MessageDialog.create();
			((MessageDialog) panel).setMaximum(columnDef.getMaxLength());
			((MessageDialog) panel).show("TextEnter",
					columns[col].getText(), text);
			break;
		case 5:
		case 8:
		case 15:
		case 18:
		case 102:
			panel = CalculatorPad.getInstance();
			((CalculatorPad) panel).setup(columnDef.getType(), columns[col]
					.getText(), text);
			break;
		case 91:
			panel = CalendarPanel.getInstance();
			((CalendarPanel) panel).openWithValue(columns[col].getText(), text);
			break;
		case 92:
			panel = TimePicker.getInstance();
			((TimePicker) panel).open(columns[col].getText(), text, columnDef
					.getPrecision());
			break;
		case 103:
			panel = CodeSelectDialog.getInstance();
			((CodeSelectDialog) panel).open(columns[col].getText(), columnDef
					.getRawFormat(), text);
			break;
		default:
			break;
		}
		if (panel != null) {
			newText = panel.getResult();
			panel.dispose();
			if (!text.equals(newText)) {
				if (cellHandler == null
						|| (cellHandler != null && cellHandler.cellChanged(
								columnDef.getId(), row, col, text, newText))) {
					setCell(newText, row, col);
				}
			}
			this.control.setFocus();
		}
	}

	/**
	 * Only text-like and code types have an info view; the return value tells openCellDialog
	 * whether one was shown.
	 */
	private boolean openInfoDialog() {
		boolean canOpen = false;
		final String text = getCell(row, col);
		BasePanel panel = null;
		final ColumnSpec columnDef = columnDefs[col];
		switch (columnDef.getType()) {
		case 0:
		case 101:
		case 109:
			panel = MessageDialog.create();
			((MessageDialog) panel).show("TextInfo", columns[col].getText(),
					text);
			break;
		case 103:
			panel = CodeSelectDialog.getInstance();
			((CodeSelectDialog) panel).openTable(columns[col].getText(),
					columnDefs[col].getRawFormat(), text, false);
			break;
		default:
			break;
		}
		if (panel != null) {
			panel.dispose();
			canOpen = true;
		}
		return canOpen;
	}

	/**
	 * Builds the fault from three hidden columns of the selected row; getCellByKey yields "" for a
	 * missing column. Faults and warnings are passed on with different codes, and neither shows
	 * anything otherwise.
	 */
	private void showFault() {
		final mcUtilFault fault = new mcUtilFault(
				getCellByKey("__faultcode__", row),
				 getCellByKey("__faultstring__", row),
				 getCellByKey("__faultdetail__", row));
		if (fault.isFault()) {
			HttpQueueDialog.getInstance().notifyFaultCode(fault, null, -99);
		} else if (fault.isWarning()) {
			HttpQueueDialog.getInstance().notifyFaultCode(fault, null,
					ResourceKeys.IntZero);
		}
	}

	/**
	 * A style of 0 selects the default: vertical scrolling plus check boxes for fixedLayout,
	 * single selection otherwise. The table stores this object under "CONTROL" so it can be found
	 * from the widget. TableEventHandler receives all table events here; header clicks are wired
	 * later by setColumns.
	 */
	EditableTable(Composite parent, UiCallbacks cellHandler, boolean editable,
			boolean fixedLayout, int style) {
		autoEdit = clickOpensDialog;
		this.cellHandler = cellHandler;
		this.editable = editable;
		this.fixedLayout = fixedLayout;

		int tableStyle;
		if (style == 0)
			tableStyle = SWT.V_SCROLL
					| (fixedLayout ? SWT.CHECK : SWT.SINGLE);
		else
			tableStyle = style;
		this.table = new Table(parent, tableStyle);
		control = table;
		table.setData("CONTROL", this);
		if (rowHeight > 0) {
			table.addListener(SWT.MeasureItem, new ColumnHeightListener(this));
		}
		this.horizontalBar = table.getHorizontalBar();
		this.cellEditor = new TableEditor(this.table);
		cellEditor.grabHorizontal = true;
		cellEditor.grabVertical = true;

		setFont(Colors.tableBodyFont);
		control.setBackground(Colors.tableBackColor);
		control.setForeground(Colors.tableForeColor);
		table.setHeaderVisible(true);
		if (!app.hideTableLines()) {
			table.setLinesVisible(true);
		} else {
			table.setLinesVisible(false);
		}
        listener = new TableEventHandler(this, fixedLayout, cellHandler);
		table.addListener(SWT.Paint, listener);
		table.addListener(SWT.KeyDown, listener);
		table.addListener(SWT.KeyUp, listener);
		table.addListener(SWT.MouseDown, listener);
		table.addListener(SWT.MouseDoubleClick, listener);
		table.addListener(SWT.Traverse, listener);
		table.addListener(SWT.Dispose, listener);
		table.addListener(SWT.Selection, listener);
	}

	public EditableTable(BasePanel panel, UiCallbacks cellHandler,
			boolean editable, boolean fixedLayout) {
		// Places the table in the panel's content composite with the default style.
		this(panel.content, cellHandler, editable, fixedLayout, 0);
	}

	public void commitPendingEdit() {
		this.commitEdit();
	}

	public boolean hasReadonlyRows() {
		return hasReadonlyRows;
	}

	public boolean isFixedLayout() {
		return fixedLayout;
	}

	/**
	 * Clears the cursor and sets it again so changeSelection repaints the cell in the colours of
	 * the new mode, then swaps in the matching context menu.
	 */
	public void setEditable(boolean editable) {
		if (editable != this.editable) {
			this.editable = editable;
			int oldRow = getSelectedRow();
			int oldCol = getSelectedColumn();
			changeSelection(false, -1, -1);
			changeSelection(false, oldRow, oldCol);
			if (editable) {
				control.setMenu(this.contextMenu);
			} else {
				control.setMenu(this.readonlyMenu);
			}
			control.redraw();
		}
	}

	public boolean isEditable() {
		return editable;
	}

	public void reset() {
		sortState.clear();
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void appendRow() {
		// Goes through setNumRows, so adding a row also clears the sort state.
		setNumRows(getRowCount() + 1);
	}

	public void attachView(TableData view) {
	}
	
	public void setAutoEdit(boolean autoEdit) {
		this.autoEdit = autoEdit;
	}

	public int getRow() {
		return -1;
	}

	public int getRowCount() {
		return table.getItemCount();
	}

	/**
	 * Converts display text back to transfer form by column type. Hidden columns return raw text,
	 * check cells return "X" for any text, and numbers, dates and times go back through
	 * mcUtilLocale. A status cell maps its image to a code, so the OK image reads as "3" and an
	 * unknown image as "0". Other lookup cells return their text, or search the image cache for
	 * the key. Lookup reads write the result into the cell text.
	 */
	private String readCellValue(TableItem item, int pos) {
		String value = "";
		final int modelIdx = pos + 1;
		final ColumnSpec columnDef = columnDefs[pos];
		if (columnDef.getWidth() == -1) { // hidden column
			value = item.getText(modelIdx);
		} else
			switch (columnDef.getType()) {
			case -7:
				value = item.getText(modelIdx).length() > 0 ? "X" : "";
				break;
			case 5:
			case 8:
			case 15:
			case 18:
			case 102:
				value = mcUtilLocale.getLocale2Number(item.getText(modelIdx),
						columnDef.getScale());
				break;
			case 91:
				value = mcUtilLocale
						.getDayLocale2Transfer(item.getText(modelIdx));
				break;
			case 92:
				value = mcUtilLocale.getTimeLocale2Transfer(item
						.getText(modelIdx));
				break;
			case 109: // need lookup
				if (columnDef.getId().equals("__stat__")) {
					Image image = item.getImage(modelIdx);
					if (image == statusQueuedImage) {
						value = "1";
					} else if (image == statusOkImage) {
						value = "3";
					} else if (image == statusOnAirImage) {
						value = "2";
					} else if (image == statusErrorImage) {
						value = "4";
					} else {
						value = "0";
					}
				} else {
					final String key = item.getText(modelIdx);
					if (key.length() == 0) { // check image
						final Image image = item.getImage(modelIdx);
						Enumeration enu = imageCache.keys();
						while (enu.hasMoreElements()) {
							String cached = (String) enu.nextElement();
							if ((Image) imageCache.get(cached) == image) {
								value = cached;
							}
						}
					} else {
						value = key;
					} // if
				} // if
				item.setText(modelIdx, value);
				break;
			default:
				value = item.getText(modelIdx);
			}
		return value;
	}

	public void setRowCount(int rows) {
		setNumRows(rows);
	}

	/**
	 * Zero clears every row and the selection. Otherwise the item count changes and a selection
	 * that still fits is kept, moving to the first visible column if its own is hidden. A
	 * selection beyond the new end is dropped without a repaint: row 7 with 5 rows left becomes
	 * -1. The sort state is cleared in both cases.
	 */
	public void setNumRows(int rows) {
		if (rows == 0) {
			row = -1;
			col = -1;
			removeAllRows(); // clear all selection states
		} else {
			table.setItemCount(rows);
			if (row > -1 && col > -1) {
				if (row < rows) {
					changeSelection(false, row, columns[col].getWidth() > 0 ? col : findAdjacentColumn('f'));
				} else {
					row = -1;
					col = -1;
				}
			}
		}
		reset();
	}

	public String getColumnName(int columnIndex) {
		return columnDefs[columnIndex].getId();
	}

	/**
	 * A linear scan that returns the first spec with a matching id, or -1; __readonly__ is
	 * normally kept in item data, not in a column.
	 */
	public int getColumnIndex(String columnKey) {
		int found = -1;
		for (int pos = 1; pos <= columnCount && found == -1; pos++) {
			if (columnKey.equals(getColumnName(pos - 1))) {
				found = pos - 1;
			}
		}
		return found;
	}

	/**
	 * Keeps the cursor on the same index, or moves it to the new last row if the last row was
	 * removed: with 4 rows and row 3 selected, removing row 3 selects row 2. Row is set to -1
	 * first, because changeSelection does nothing when the cell is unchanged.
	 */
	public void removeRow(int rownum) {
		table.remove(rownum);
		final int numRows = table.getItemCount();
		if (numRows == 0) { // was fist|last row
			this.row = -1;
		} else if (this.row == numRows) { // was last row
			this.row--; // set to new last row
		}
		if (this.row > -1) {
			final int tmpRow = this.row;
			this.row = -1; // force change
			changeSelection(false, tmpRow, this.col);
		}
		if (cellHandler != null && this.row > -1) {
			cellHandler.cellSelected(this.row, this.col);
		}
	}

	public void removeAllRows() {
		// Guarded so clearing an empty table leaves the selection fields as they are.
		if (table.getItemCount() > 0) {
			this.row = -1;
			this.col = -1;
			table.deselectAll();
			table.removeAll();
		}
	}

	/**
	 * Turns a transfer value into display form, the inverse of readCellValue. A non-empty check
	 * value shows a cross mark. Status codes 1 to 4 get their images and any other code the
	 * new-item image. Other lookup values keep their text and, when a handler exists, get an image
	 * cached by value; an empty label path caches nothing, so the handler is asked again next
	 * time.
	 */
	private void setItemValue(String value, TableItem item, int modelIdx) {
		final int tableCol = modelIdx + 1;
		final ColumnSpec columnDef = columnDefs[modelIdx];
		if (columnDef.getWidth() == -1) { // hidden column
			item.setText(tableCol, value);
		} else
			switch (columnDef.getType()) {
			case -7:
				if (value.length() > 0) {
					item.setText(tableCol, CROSS_MARK);
				} else {
					item.setText(tableCol, "");
				}
				break;
			case 5:
			case 8:
			case 15:
			case 18:
			case 102:
				item.setText(tableCol, mcUtilLocale.getNumber2Locale(value,
						columnDef.getScale()));
				break;
			case 91:
				item.setText(tableCol, mcUtilLocale.getDayTransfer2Locale(value));
				break;
			case 92:
				item.setText(tableCol, mcUtilLocale.getTimeTransfer2Locale(value));
				break;
			case 109: // need lookup
				item.setText(tableCol, value);
				if (columnDef.getId().equals("__stat__")) {
					if (value.equals("1")) { // queued
						item.setImage(tableCol, statusQueuedImage);
					} else if (value.equals("3")) { // success
						item.setImage(tableCol, statusOkImage);
					} else if (value.equals("2")) { // on air
						item.setImage(tableCol, statusOnAirImage);
					} else if (value.equals("4")) { // failure
						item.setImage(tableCol, statusErrorImage);
					} else {
						item.setImage(tableCol, statusNewImage);
					}
				} else if (this.cellHandler != null) {
                    Image image = (Image) this.imageCache.get(value);
                    if (image == null) {
                        String url = this.cellHandler.lookupLabel(columnDef
                                .getId(), value);
                        if (url.length() > 0) {
                            image = ImageWidget.loadImage(url,
                                    Colors.tableBackColor);
                            this.imageCache.put(value, image);
                        }
                    }
                    item.setImage(tableCol, image);
				} // if
				break;
			default:
				item.setText(tableCol, value);
				break;
			}
	}

	public void setCell(String value, int row, int modelIdx) {
		setItemValue(value, table.getItem(row), modelIdx);
	}

	/**
	 * Keys that are not columns are ignored, except __readonly__, which goes into item data; "X"
	 * sets hasReadonlyRows, and no method here sets it back to false.
	 */
	public void setCellByKey(String columnKey, String value, int row) {
		TableItem item = table.getItem(row);
		int colIdx = getColumnIndex(columnKey);
		if (colIdx > -1) {
			setItemValue(value, item, colIdx);
		} else {
			if (columnKey.equals("__readonly__")) {
				item.setData("__readonly__", value);
				if (value.equals("X")) {
					hasReadonlyRows = true;
				}
			}
		}
	}

	public String getCell(int row, int modelIdx) {
		return readCellValue(table.getItem(row), modelIdx);
	}

	/**
	 * __readonly__ is derived from the row flag, "" for enabled and "X" otherwise; an unknown key
	 * gives "", never null.
	 */
	public String getCellByKey(String columnKey, int row) {
		String value = null;
		if (!columnKey.equals("__readonly__")) {
			int colIdx = getColumnIndex(columnKey);
			if (colIdx > -1) {
				value = getCell(row, colIdx);
			} 
		} else {
			value = isRowEnabled(row) ? "" : "X";
		}
		return value!=null?value:"";
	}

	private Listener menuListener; // callback

	private Menu contextMenu;
	private Menu readonlyMenu;

	/**
	 * Rebuilds both popup menus. Each starts with a CmdTab label and a separator, followed by one
	 * item per command key; null and "CmdSep" entries are skipped. Labels come from the GUI
	 * config, falling back to the bundle. The key is kept as item data for ItemDataListener, which
	 * is created once and reused. A menu with no commands stays null.
	 */
	public void setContextMenus(CommandHandler commandHandler, ConfigBundle bundle, 
	                            String[] commands, String[] readOnlyCommands) {
		int num;
		MenuItem mItem;
		String dataKey, label;
		if (menuListener == null) {
			menuListener = new ItemDataListener(this, commandHandler);
		}
		if (this.contextMenu != null && !this.contextMenu.isDisposed()) {
			this.contextMenu.dispose();
		}
		this.contextMenu = null;
		if (this.readonlyMenu != null && !this.readonlyMenu.isDisposed()) {
			this.readonlyMenu.dispose();
		}
		this.readonlyMenu = null;
		// one menu for the editable and one for the read-only state
		num = commands != null ? commands.length : 0;
		if (num > 0) {
			contextMenu = new Menu(control
				.getParent().getShell(), SWT.POP_UP);
			mItem = new MenuItem(contextMenu, SWT.CASCADE);
			label = ConfigBundle.getGuiConfig().getString("CmdTab");
			mItem.setText(label);
			mItem = new MenuItem(contextMenu, SWT.SEPARATOR);
			for (int pass = 0; pass < num; pass++) {
				dataKey = commands[pass];
				if (dataKey != null && !dataKey.equals("CmdSep")) {
					mItem = new MenuItem(contextMenu, SWT.CASCADE);
					label = ConfigBundle.getGuiConfig().getString(dataKey);
					if (label == null && bundle != null) {
						label = bundle.getString(dataKey);
					}
					mItem.setText(label);
					mItem.setData(dataKey);
					mItem.addListener(SWT.Selection, menuListener);
				}
			}
		}
		num = readOnlyCommands != null ? readOnlyCommands.length : 0;
		if (num > 0) {
			readonlyMenu = new Menu(control
				.getParent().getShell(), SWT.POP_UP);
			mItem = new MenuItem(readonlyMenu, SWT.CASCADE);
			label = ConfigBundle.getGuiConfig().getString("CmdTab");
			mItem.setText(label);
			mItem = new MenuItem(readonlyMenu, SWT.SEPARATOR);
			for (int pass = 0; pass < num; pass++) {
				dataKey = readOnlyCommands[pass];
				if (dataKey != null && !dataKey.equals("CmdSep")) {
					mItem = new MenuItem(readonlyMenu, SWT.CASCADE);
					label = ConfigBundle.getGuiConfig().getString(dataKey);
					if (label == null && bundle != null) {
						label = bundle.getString(dataKey);
					}
					mItem.setText(label);
					mItem.setData(dataKey);
					mItem.addListener(SWT.Selection, menuListener);
				}
			}
		}
		if (this.editable) {
			control.setMenu(this.contextMenu);
		} else {
			control.setMenu(this.readonlyMenu);
		}
	}

	public void setRowEnabled(int rowNum, boolean enabled) {
		if (!enabled) {
			hasReadonlyRows = true;
		}
		// Uses the same "" or "X" flag that setCellByKey, canEdit and isRowEnabled read.
		table.getItem(rowNum).setData("__readonly__",
				enabled ? "" : "X");
	}

	public boolean isRowEnabled(int rowNum) {
		String readonly = (String) table.getItem(rowNum).getData(
				"__readonly__");
		return readonly == null || readonly.length() == 0;
	}

	public void setRowChecked(boolean checked, int row) {
		table.getItem(row).setChecked(checked);
	}

	public int getColumnWidth(int col) {
		return columns[col].getWidth();
	}

	/**
	 * Operations 1 to 3 apply the three special colour pairs. Any other value resets the cell: the
	 * selected cell gets the control colours of the cursor, and other cells inherit the row
	 * colours. Only the cell's bounds are redrawn.
	 */
	public void setCellColor(int operation, int row, int modelIdx) {
		final int tableCol = modelIdx + 1;
		final TableItem item = table.getItem(row);
		if (operation <= 0 || operation >= 4) {
			if (row == this.row && modelIdx == this.col) {
				item.setBackground(tableCol, control.getBackground());
				item.setForeground(tableCol, control.getForeground());
			} else {
				item.setForeground(tableCol, null);
				item.setBackground(tableCol, null);
			}
		} else {
			switch (operation) {
			case 1:
				item.setForeground(tableCol, Colors.tableSpecial1ForeColor);
				item.setBackground(tableCol, Colors.tableSpecial1BackColor);
				break;
			case 2:
				item.setForeground(tableCol, Colors.tableSpecial2ForeColor);
				item.setBackground(tableCol, Colors.tableSpecial2BackColor);
				break;
			case 3:
				item.setForeground(tableCol, Colors.tableSpecial3ForeColor);
				item.setBackground(tableCol, Colors.tableSpecial3BackColor);
				break;
			}
		}
		final Rectangle bounds = item.getBounds(tableCol);
		control.redraw(bounds.x, bounds.y, bounds.width, bounds.height, true);
	}

	public int getSelectedRow() {
		return row;
	}

	public int getSelectedColumn() {
		return col;
	}

	public void setSelectedRow(int row) {
		// Keeps the current column, or falls back to the first visible one; with no visible column
		// nothing changes.
		final int modelIdx = col == -1 ? findAdjacentColumn('f') : col;
		if (modelIdx > -1) {
			changeSelection(false, row, modelIdx);
		}
	}

	public void setSelectedCell(int row, int modelIdx) {
		changeSelection(false, row, modelIdx);
	}

	/**
	 * Does nothing if the cell is unchanged; otherwise it first commits any open edit. The old row
	 * loses its selection colours. The old cell is reset only if it shows cursor or selected
	 * colours, so custom colours from setCellColor survive. Editable tables mark the cursor cell
	 * with the control colours unless it has a custom colour; read-only tables always use the
	 * selected colours. The handler is told only when notifyHandler is set, as on the keyboard
	 * paths.
	 */
	private void changeSelection(boolean notifyHandler, int row, int col) {
		if (this.row != row || this.col != col) {
			commitEdit();
			if (this.row != row) { // update table selection
				table.setSelection(row);
			}
			if (this.row > -1) {
				TableItem item = table.getItem(this.row);
				if (this.row != row) { // new row selected
					item.setBackground(null); // reinstall table colors
					item.setForeground(null);
				}
				// reinstall old color if required
				final Color background = item.getBackground(this.col + 1);
				if (background.equals(control.getBackground())
						|| background.equals(Colors.tableSelectedBackColor)) {
					item.setBackground(this.col + 1, null);
					item.setForeground(this.col + 1, null);
				}
			}
			// Computed before row is overwritten, because the old value decides whether the new
			// row needs selection colours.
			final boolean moveRow = (this.row != row);
			this.row = row;
			this.col = col;
			if (row > -1) {
				TableItem item = table.getItem(row);
				if (moveRow) {
					item.setBackground(selectedRowBackground);
					item.setForeground(selectedRowForeground);
				}
				if (this.editable) {
					// install hot cursor over cell if not a custom color
					final Color background = item.getBackground(col + 1);
					if (background.equals(selectedRowBackground)
							|| background.equals(Colors.tableBackColor)) {
						item.setBackground(col + 1, control.getBackground());
						item.setForeground(col + 1, control.getForeground());
					}
				} else {
					item.setBackground(col + 1, Colors.tableSelectedBackColor);
					item.setForeground(col + 1, Colors.tableSelectedForeColor);
				}
				table.showItem(item);
				table.showColumn(columns[col]);
			} else { // allow keyboard focus
				if (table.getItemCount() > 0) {
					table.showItem(table.getItem(0));
					table.showColumn(table.getColumn(0));
				}
			}
			if (notifyHandler && this.cellHandler != null) {
				this.cellHandler.cellSelected(row, col);
			}
		} // if
	}

	public void clearSelection() {
		this.changeSelection(false, -1, -1);
	}

	/**
	 * Returns the rows whose check box is ticked, not the cursor row, copied into an array of
	 * exactly that length.
	 */
	public int[] getSelectedRows() {
		final int numRows = table.getItemCount();
		final int[] selection = new int[numRows];
		int pos = 0;
		for (int pass = 0; pass < numRows; pass++) {
			if (table.getItem(pass).getChecked()) {
				selection[pos++] = pass;
			}
		}
		final int[] copy = new int[pos];
		System.arraycopy(selection, 0, copy, 0, pos);
		return copy;
	}

	public boolean isRowSelected(int row) {
		return table.getItem(row).getChecked();
	}

	public void setSelectedRows(int list[]) {
		// Existing ticks are cleared first, so the list replaces the ticked set instead of adding
		// to it.
		clearCheckMarks();
		final int listLen = list.length;
		for (int pass = 0; pass < listLen; pass++) {
			table.getItem(list[pass]).setChecked(true);
		}
	}

	public void clearCheckMarks() {
		final int numRows = table.getItemCount();
		for (int pass = 0; pass < numRows; pass++) {
			table.getItem(pass).setChecked(false);
		}
	}

	/**
	 * Adds or removes the shared listener on each data column's header; switching it off also
	 * clears the sort state.
	 */
	public void setHeaderSortEnabled(boolean isListening) {
		// column header listener
		if (columnListening != isListening) {
			for (int pass = 0; pass < columnCount; pass++) {
				if (isListening) {
					columns[pass].addListener(SWT.Selection, listener);
				} else {
					columns[pass].removeListener(SWT.Selection, listener);
				}
			}
			if (!isListening) {
				this.reset();
			}
			columnListening = isListening;
		}
	}

	/**
	 * Nothing happens unless key1 names a column; an empty or null key2 passes -1 as the secondary
	 * column.
	 */
	public synchronized void setSort(String key1, boolean asc1,
			String key2, boolean asc2) {
		int col1 = getColumnIndex(key1);
		if (col1 > -1) {
			int col2 = -1;
			if (key2 != null && key2.length() != 0) {
				col2 = getColumnIndex(key2);
			}
			sortState.applySort(col1, asc1, col2, asc2);
		}
	}

	/**
	 * Searches forward from start. matchAll requires case-insensitive equality; otherwise value
	 * must be a case-insensitive prefix of the cell, so "ab" matches "ABC" but not "A". Returns -1
	 * when nothing matches or the key column doesn't exist.
	 */
	public int findRow2(String keyColumn, int start, String value,
			boolean matchAll) {
		int found = -1;
		int search = getColumnIndex(keyColumn);
		if (search > -1) {
			final int numRows = getRowCount();
			for (int pass = start; pass < numRows && found == -1; pass++) {
				final String compare = getCell(pass, search);
				if (matchAll && value.equalsIgnoreCase(compare) || !matchAll
						&& value.regionMatches(true, 0, compare, 0, value
								.length())) {
					found = pass;
				}
			}
		}
		return found;
	}

	public boolean hasColumn(String columnKey) {
		// Counts __readonly__ as present even though it lives in item data.
		return getColumnIndex(columnKey) > -1 
		 || columnKey.equals("__readonly__");
	}

	public void insertRow(int startRow) {
		// Moves the selected index down when a row is inserted at or above it, so the same row
		// stays selected, without repainting.
		new TableItem(this.table, SWT.NONE, startRow);
		if (this.row >= startRow) { // adjust selected row number
			this.row++;
		}
	}

	/**
	 * Output: the field separator, the record separator, the header of column ids, then each
	 * record preceded by a record separator. A trailing __readonly__ field appears only once a row
	 * has been flagged. Example: with ';' and '|' as separators, columns A and B and one row 1, x
	 * give ";|A;B|1;x". An empty table or one with no columns returns
	 * ProtocolConstants.EmptyCharArray.
	 */
	public char[] getText() {
		char[] reply;
		final int total = getRowCount();
		final int cols = getColumnCount();
		if (total > 0 && cols > 0) {
			int pass, pass1;
			int[] mapping = new int[cols];
			for (pass = 0; pass < cols; pass++) {
				mapping[pass] = getColumnIndex(columnDefs[pass].getId());
			}
			final boolean hasReadonly = hasReadonlyRows();
			final StringBuffer sb = new StringBuffer();
			sb.append(fieldSeparator);
			sb.append(recordSeparator);
			for (pass = 0; pass < cols; pass++) {
				if (pass > 0) {
					sb.append(fieldSeparator);
				}
				sb.append(columnDefs[pass].getId());
			}
			if (hasReadonly) {
				sb.append(fieldSeparator);
				sb.append("__readonly__");
			}
			String value;
			for (pass = 0; pass < total; pass++) {
				sb.append(recordSeparator);
				for (pass1 = 0; pass1 < cols; pass1++) {
					if (pass1 > 0) {
						sb.append(fieldSeparator);
					}
					value = null;
					if (mapping[pass1] > -1) {
						value = getCell(pass, mapping[pass1]);
					} else {
						value = getCellByKey(columnDefs[pass1].getId(), pass);
					}
					if (value != null) {
						sb.append(value);
					}
				}
				if (hasReadonly) {
					sb.append(fieldSeparator);
					sb.append(getCellByKey("__readonly__", pass));
				}
			}
			reply = new char[sb.length()];
			sb.getChars(0, reply.length, reply, 0);
		} else {
			reply = ProtocolConstants.EmptyCharArray;
		}
		return reply;
	}

	public String[] getColumnIds() {
		// Matches the header order that getText writes, including the trailing __readonly__ when
		// flagged.
		final boolean hasReadonly = hasReadonlyRows();
		final int cols = getColumnCount();
		String[] reply = new String[cols + (hasReadonly ? 1 : 0)];
		for (int pass = 0; pass < cols; pass++) {
			reply[pass] = getColumnName(pass);
		}
		if (hasReadonly) {
			reply[cols] = "__readonly__";
		}
		return reply;
	}

	public void setRow(int rowIdx) {
	}

	public void setRedraw(boolean redrawFlag) {
		table.setRedraw(redrawFlag);
	}

	/**
	 * Mode 'I' starts the header at offset 2, skipping the two separators that getText writes
	 * first; other modes start at start. From their use here, rows[1]-1 ends the header, record k
	 * runs from rows[k+1] to rows[k+2]-1, and there are rows.length-2 records. Fields are matched
	 * to columns by header name, so their order may differ; unknown names are dropped and
	 * __readonly__ goes to item data. No records clears the table.
	 */
	public void load(char mode, char[] data, int start, int end) {
		int pass, pass2;
		final int beginHead;
		if (mode == 'I') {
			beginHead = 2;
		} else {
			beginHead = start;
		}
		final int[] rows = mcUtilChar.tokenize(recordSeparator, data, beginHead, end);
		final int recCount = rows.length - 2;
		final String[] headerFields = mcUtilChar.fieldArrayOf(fieldSeparator, data, beginHead,
				(rows[1] - 1));
		final int columns = headerFields.length;
		if (recCount == 0) {
			if (getRowCount() > 0) {
				removeAllRows();
			}
			return;
		}
		int[] map = new int[columns]; // no lookup for __readonly__
		for (pass = 0; pass < columns; pass++) {
			map[pass] = getColumnIndex(headerFields[pass]);
		}
		// Modes 'I' and 'O' clear the cursor, and for a fixedLayout table also the check marks,
		// before new rows arrive.
		if (mode == 'I' || mode == 'O') {
			if (fixedLayout) { // is a selection table
				clearCheckMarks(); // clear check marks, selection
			}
			setSelectedCell(-1, -1);
		}
		this.setNumRows(recCount);
		// Redraw is suspended only while the control is visible, and turned back on at the end
		// under the same test.
		if (control.isVisible()) {
			setRedraw(false);
		}
		String[] record;
		for (pass = 0; pass < recCount; pass++) {
			record = mcUtilChar.fieldArrayOf(fieldSeparator, data,
					rows[pass + 1], rows[pass + 2] - 1);
			for (pass2 = 0; pass2 < columns; pass2++) {
				if (map[pass2] > -1) {
					setCell(record[pass2], pass, map[pass2]);
				} else {
					if (headerFields[pass2].equals("__readonly__")) {
						setCellByKey("__readonly__", record[pass2], pass);
					}
				}
			}
		}
		if (control.isVisible()) {
			setRedraw(true);
		}
	}

	public String[] getRowFields(int rowIdx) {
		// Returns values in the same order as getColumnIds.
		final boolean hasReadonly = hasReadonlyRows();
		final int cols = getColumnCount();
		String[] reply = new String[cols + (hasReadonly ? 1 : 0)];
		for (int pass = 0; pass < cols; pass++) {
			reply[pass] = getCell(rowIdx, pass);
		}
		if (hasReadonly) {
			reply[cols] = getCellByKey("__readonly__", rowIdx);
		}
		return reply;
	}

	public void setField(int row, String fieldName, String value) {
		setCellByKey(fieldName, value, row);
	}

	public String getField(int row, String fieldName) {
		return getCellByKey(fieldName, row);
	}

	public void lostOwnership(Clipboard arg0, Transferable arg1) {
	}

	// accessors for the event handler, the sorter and the listeners

	static int rowOf(EditableTable t) {
		return t.row;
	}

	static int colOf(EditableTable t) {
		return t.col;
	}

	static TableColumn[] columnsOf(EditableTable t) {
		return t.columns;
	}

	static ColumnSpec[] columnDefsOf(EditableTable t) {
		return t.columnDefs;
	}

	static int columnCountOf(EditableTable t) {
		return t.columnCount;
	}

	static TableSorter sortStateOf(EditableTable t) {
		return t.sortState;
	}

	static UiCallbacks cellHandlerOf(EditableTable t) {
		return t.cellHandler;
	}

	static Rectangle tmpBoundsOf(EditableTable t) {
		return t.tmpBounds;
	}

	static int rowNumberWidthOf(EditableTable t) {
		return t.rowNumberWidth;
	}

	static void setRowNumberWidthOf(EditableTable t, int width) {
		t.rowNumberWidth = width;
	}

	static boolean isEditableOf(EditableTable t) {
		return t.editable;
	}

	static boolean isAutoEditOf(EditableTable t) {
		return t.autoEdit;
	}

	static boolean fixedLayoutOf(EditableTable t) {
		return t.fixedLayout;
	}

	/**
	 * Class-wide configured row height, -1 when not set.
	 */
	static int configuredRowHeight() {
		return rowHeight;
	}

	/**
	 * These static accessors let TableEventHandler and the listeners call private methods; they
	 * follow the same rules as the methods they call.
	 */
	static void changeSelectionOf(EditableTable t, boolean notifyHandler, int row, int col) {
		t.changeSelection(notifyHandler, row, col);
	}

	static boolean startEditOf(EditableTable t, char ch) {
		return t.startEdit(ch);
	}

	static Point cellAtOf(EditableTable t, Event event) {
		return t.cellAt(event);
	}

	static void scheduleRedrawOf(EditableTable t) {
		t.scheduleRedraw();
	}

	static void showFaultOf(EditableTable t) {
		t.showFault();
	}

	static void commitEditOf(EditableTable t) {
		t.commitEdit();
	}

	static void handleKeyEventOf(EditableTable t, Event event) {
		t.handleKeyEvent(event);
	}
}
