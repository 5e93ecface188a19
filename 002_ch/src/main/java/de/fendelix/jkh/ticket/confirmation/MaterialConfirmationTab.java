/*
 * Shows and checks the material lines of a confirmation as an editable table, with rows read from
 * and written back to the ConfirmationMaterial list under the owner's key. beforeShow opens that
 * list and attaches this panel as its view, and beforeHide commits any open cell edit, writes the
 * list and releases it, so the two must run in that order. afterShow picks the commands by the
 * editable flag. As cells are edited, cellChanged keeps the row icon in step with the used, defect
 * and return flags and rounds piece quantities up. validateRows checks the rows one by one against
 * the TechStock and Personal tables and stops at the first row that fails.
 */
package de.fendelix.jkh.ticket.confirmation;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.MessageDialog;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.TableControl;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.http.ProgressListener;

public class MaterialConfirmationTab extends TablePanel implements ProgressListener {

	/**
	 * The names here are the keys that validateRows and cellChanged look up through getColumnIndex
	 * and getCellByKey, so renaming one breaks those lookups.
	 */
	private ColumnSpec [] columns = new ColumnSpec[] 
	{
		new ColumnSpec("CodMatIcon", 109, 23, false),
		new ColumnSpec("CodMatMatNo", 0, 80, false),
		new ColumnSpec("CodMatDesc", 0, 100, false),
		new ColumnSpec("CodMatQuan", 18, 50, true, "1;1"),
		new ColumnSpec("CodMatUnit", 0, 50, true),
		new ColumnSpec("CodMatStorageFlag", -7, 20, true),
		new ColumnSpec("CodMatReplFlag", -7, 20, true),
		new ColumnSpec("CodMatBatchNo", 0, 100, true),
		new ColumnSpec("CodMatBatchNoFlag", -7, 0, false),
		new ColumnSpec("CodMatUsedFlag", -7, 20, true),
		new ColumnSpec("CodMatDefectFlag", -7, 20, true),
		new ColumnSpec("CodMatReturnFlag", -7, 20, false),
		new ColumnSpec("CodMatSDOrderNo", 0, 100, true)
	};

    /**
     * Source and event names that go with the error traces written in beforeShow and beforeHide.
     */
    private static final String traceSourceName = "jkhTicketTabListConfirmationMaterial";
	private static final String beforeShowEvent      = "BeforeShow";
	private static final String beforeRemoveEvent    = "BeforeRemove";

	public MaterialConfirmationTab(FieldDescriptor fd, BasePanel owner, String title)
	{
		super(fd, owner, false, false);
		// The title comes from the CodMatTitle resource, and loadData binds the
		// ConfirmationMaterial list to the column specs before header sorting and moving are
		// enabled.
		this.title = resources.getString("CodMatTitle");
		loadData("ConfirmationMaterial", resources, columns);
		getTable().setHeaderSortEnabled(true);
		setMoveable(true);
	}

	@Override
	public void afterShow() 
	{
		// In editable mode CmdTad and CmdTde come before the three commands both modes share, and
		// the same array serves the toolbar and both context menu arguments.
		if(editable)
		{
			commands = new String[]{"CmdTad", "CmdTde", "CmdTur", "CmdTus", "CmdTdt"};
		}
		else
		{
			commands = new String[]{"CmdTur", "CmdTus", "CmdTdt"};
		}
		setCommands(commands);
		setContextMenus(commands, commands);
	}

	@Override
	public void beforeShow() 
	{
		if(owner.getKey() != null && owner.getKey().length() > 0)
		{
		}
		// attach...
		if(trace.isError())
		{
			trace.writeErrorTrace(traceSourceName, beforeShowEvent, "attach list:ConfirmationMaterial" + owner.getKey());
		}
		// The list is opened keyed by the owner's key. beforeHide writes it back and releases it.
		config = TableHandle.openKeyed("ConfirmationMaterial", owner.getKey());
		config.attachView(this);
		config.activate();
	}

	@Override
	public void beforeHide() 
	{
		// detach...
		if(config != null)
		{
			if(trace.isError())
			{
				trace.writeErrorTrace(traceSourceName, beforeRemoveEvent, "detach list:ConfirmationMaterial");
			}
			// The pending edit is committed first, so that a value still being typed into a cell
			// is part of what write stores.
			this.getTable().commitPendingEdit();
			config.write();
			config.release();
			// Setting config to null makes a second beforeHide, or one without a beforeShow, do
			// nothing.
			config = null;
		}
	}

	@Override
	public int handleCommand(String command) 
	{
		return super.handleCommand(command);
	}

	/**
	 * Checks the rows top to bottom, and at the first failure shows a level 2 message with the row
	 * number plus one, often selects the cell at fault, and returns false. It returns true at once
	 * when the tab is not editable, and otherwise only when every row passes. A flag counts as set
	 * when its cell is not empty.
	 */
	public boolean validateRows(boolean setupWithTechStock, boolean setupAllowClientStock)
	{
		TableControl table = getTable();
		if (!editable) 	return true;

		int row;
		int matNoCol     = table.getColumnIndex("CodMatMatNo");
		int quanCol      = table.getColumnIndex("CodMatQuan");
		int batchCol     = table.getColumnIndex("CodMatBatchNo");
		int batchFlagCol = table.getColumnIndex("CodMatBatchNoFlag");
		int orderCol     = table.getColumnIndex("CodMatSDOrderNo");
		int storageCol   = table.getColumnIndex("CodMatStorageFlag");
		int usedCol      = table.getColumnIndex("CodMatUsedFlag");
		int replCol      = table.getColumnIndex("CodMatReplFlag");
		int defectCol    = table.getColumnIndex("CodMatDefectFlag");
		// Both tables are opened once before the loop. Personal gets an empty row if it has none
		// so that getField(0, "PerTechStock") can be read, and an empty value there means the
		// technician has no tech stock.
		TableHandle stockList = TableHandle.open("TechStock");
		stockList.activate();
		TableHandle personal = TableHandle.open("Personal");
		personal.activate();
		if(personal.getRowCount() == 0)
		{
			personal.appendRow();
		}
		for(row = 0; row < table.getRowCount(); row++)
		{
			// Batch and order numbers may hold at most 10 characters, so an 11 character batch
			// number in the first row fails with "row 1".
			if(table.getCell(row, batchCol).length() > 10)
			{
				platform.showMessage(resources.getString("MsgValueTooLong") + " " + resources.getString("CodMatBatchNo") + " " + resources.getString("MsgRow") + Integer.toString(row + 1) + " " + "(" + resources.getString("MsgMax") + " 10)", 2);
				table.setSelectedCell(row, batchCol);
				return false;
			}
			if(table.getCell(row, orderCol).length() > 10)
			{
				platform.showMessage(resources.getString("MsgValueTooLong") + " " + resources.getString("CodMatSDOrderNo") + " " + resources.getString("MsgRow") + Integer.toString(row + 1) + " " + "(" + resources.getString("MsgMax") + " 10)", 2);
				table.setSelectedCell(row, orderCol);
				return false;
			}
            if (table.getCell(row, matNoCol).length() < 1) {
                platform.showMessage(resources.getString("MsgEnterValueForField") + " " + resources.getString("CodMatMatNo") + " " + resources.getString("MsgRow") + Integer
                        .toString(row + 1), 2);
                table.setSelectedCell(row, matNoCol);
                return false;
            }
            // The zero test compares text only, so "0" fails here but "0.0" or "00" passes.
            if (table.getCell(row, quanCol).length() < 1 || table.getCell(row, quanCol).equals("0")) {
                platform.showMessage(resources.getString("MsgEnterValueForField") + " " + resources.getString("CodMatQuan") + " " + resources.getString("MsgRow") + Integer
                        .toString(row + 1), 2);
                table.setSelectedCell(row, quanCol);
                return false;
            }
            // The batch number is required only when the hidden batch flag column is set.
            if (table.getCell(row, batchCol).length() < 1 && table.getCell(row, batchFlagCol).length() > 0) {
                platform.showMessage(resources.getString("MsgEnterValueForField") + " " + resources.getString("CodMatBatchNo") + " " + resources.getString("MsgRow") + Integer
                        .toString(row + 1), 2);
                table.setSelectedCell(row, batchCol);
                return false;
            }
            // An order number is required for a used row that has no storage, defect or
            // replacement flag set.
            if (table.getCell(row, orderCol).length() < 1 && table.getCell(row, storageCol).length() < 1 && 
					table.getCell(row, usedCol).length() > 0 && table.getCell(row, defectCol).length() < 1 && table.getCell(row, replCol).length() < 1 )
			{
                
				platform.showMessage(resources.getString("MsgEnterValueForField") + " " + resources.getString("CodMatSDOrderNo") + " " + resources.getString("MsgRow") + Integer.toString(row + 1), 2);
				table.setSelectedCell(row, orderCol);
				return false;
			}
			// The combination checks report without selecting a cell.
			if(table.getCell(row, storageCol).length() > 0 && table.getCell(row, defectCol).length() > 0)
			{
				platform.showMessage(resources.getString("MsgCombinationNotAllowed") + " " + resources.getString("MsgRow") + Integer.toString(row + 1), 2);
				return false;													// nicht verwendbar UND Technik nicht im Lager
			}
			if(table.getCell(row, replCol).length() > 0 && table.getCell(row, usedCol).length() == 0)
			{
				platform.showMessage(resources.getString("MsgCombinationNotAllowed") + " " + resources.getString("MsgRow") + Integer.toString(row + 1), 2);
				return false;													// Rückgabeteil UND nicht verwendet
			}
			// This check applies only with setupWithTechStock: a storage flag on a row that is not
			// used is refused when a tech stock exists.
			if(setupWithTechStock && table.getCell(row, storageCol).length() > 0 && personal.getField(0, "PerTechStock").length() > 0 && table.getCell(row, usedCol).length() == 0)
			{
				platform.showMessage(resources.getString("MsgCombinationNotAllowed") + " " + resources.getString("MsgRow") + Integer.toString(row + 1), 2);
				return false;													// Technik nicht im Lager UND Technikerlager existiert
			}
			// Without a tech stock a storage flag is refused no matter what setupWithTechStock
			// says.
			if(table.getCell(row, storageCol).length() > 0 && personal.getField(0, "PerTechStock").length() == 0)
			{
				platform.showMessage(resources.getString("MsgCombinationNotAllowed") + " " + resources.getString("MsgRow") + Integer.toString(row + 1), 2);
				return false;													// Technik nicht im Lager UND Technikerlager existiert nicht
			}
			if(table.getCell(row, replCol).length() > 0 && table.getCell(row, defectCol).length() > 0)
			{
				platform.showMessage(resources.getString("MsgCombinationNotAllowed") + " " + resources.getString("MsgRow") + Integer.toString(row + 1), 2);
				return false;													// Rückgabeteil UND nicht verwendbar
			}
			// pruefe vorhandenen Bestand
			if(table.getCell(row, storageCol).length() > 0)
			{
				// Stock is compared only when the material number is found in TecMatNbr. A
				// negative result skips the comparison, so that row passes.
				int foundRow = stockList.findRow("TecMatNbr", 0, table.getCell(row, matNoCol), true);
				if(foundRow >= 0)
				{
                    double tableRealQuan = 0.0;
                    double stockQuan = 0.0;
                    try
                    {
                        // Text that is not a number counts as 0 and so never exceeds the stock.
                        tableRealQuan = Double.valueOf(table.getCell(row, quanCol));
                    }
                    catch (NumberFormatException e)		// Conversion to double
    				{
                    	tableRealQuan = 0;
    				}
                    try
    				{
    					stockQuan = Double.valueOf(stockList.getField(foundRow, "TecQuantity"));
    				}
                    catch (NumberFormatException e)		// Conversion to double
    				{
    					stockQuan = 0;
    				}
					// The stock is compared with the quantity as decimals. Stock 4.7 with quantity 5
					// compares 4.7 < 5, which is a shortage.
					if(stockQuan < tableRealQuan)
					{
						if(!setupAllowClientStock)
						{
							// Without setupAllowClientStock a shortage returns false without
							// showing a message.
							return false;										// nicht genügend im Lager
						}
						else
						{
							MessageDialog dialog = MessageDialog.create();
							dialog.show("TextQuery", resources.getString("MsgRow") + Integer.toString(row + 1), resources.getString("MsgNoStock"));
							// Any command other than CmdOkx ends the check with false, while
							// CmdOkx moves on to the next row.
							if(dialog.getCommand() != "CmdOkx")
							{
                                
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}
    
	public TableControl getTable2()
	{
		// Returns the same table that getTable gives.
		return getTable();
	}

	//
	// table row method
	//
	@Override
	public String lookupLabel(String columnName, String cell)
	{
		// For the icon column a filled cell becomes a path, so "MaterialUsed.png" gives
		// "/MaterialUsed.png". Any other case gives "".
		if(columnName == "CodMatIcon" && cell.length() > 0)
		{
			return "/" + cell;
		}
		return "";
	}
	
	@Override
	public boolean cellChanged(String columnName, int row, int column, String oldValue, String newValue)
	{
		// Verwendungsflag gesetzt: RückgabeFlag und/oder DefektFlag	
		if(columnName.equals("CodMatUsedFlag"))
		{
			TableControl table = this.getTable();
			// For a used row the icon is MaterialUsed.png. For an unused row it is
			// MaterialRetoure.png when the return flag is set and the defect flag is not, and
			// MaterialTrash.png otherwise.
			if(newValue.length() > 0)
			{
				table.setCellByKey("CodMatIcon", "MaterialUsed.png", row);
			}
			else
			{
				if(table.getCellByKey("CodMatReturnFlag", row).length() > 0)
				{
					if(table.getCellByKey("CodMatDefectFlag", row).length() > 0)
					{
						table.setCellByKey("CodMatIcon", "MaterialTrash.png", row);
					}
					else
					{
						table.setCellByKey("CodMatIcon", "MaterialRetoure.png", row);
					}
				}
				else
				{
					table.setCellByKey("CodMatIcon", "MaterialTrash.png", row);
				}
			}
		}
		// Defektflag gesetzt: RückgabeFlag
		if(columnName.equals("CodMatDefectFlag"))
		{
			TableControl table = this.getTable();
			// The same icon rule is applied, but the defect state is taken from newValue and not
			// from the cell.
			if(table.getCellByKey("CodMatUsedFlag", row).length() > 0)
			{
				table.setCellByKey("CodMatIcon", "MaterialUsed.png", row);
			}
			else
			{
				if(table.getCellByKey("CodMatReturnFlag", row).length() > 0)
				{
					if(newValue.length() > 0)
					{
						table.setCellByKey("CodMatIcon", "MaterialTrash.png", row);
					}
					else
					{
						table.setCellByKey("CodMatIcon", "MaterialRetoure.png", row);
					}
				}
				else
				{
					table.setCellByKey("CodMatIcon", "MaterialTrash.png", row);
				}
			}
		}
		// A second block for the used flag runs after the icon update. When the flag is cleared
		// and the technician has a tech stock, the storage flag is set to "X".
		if(columnName.equals("CodMatUsedFlag"))
		{
			TableControl table = this.getTable();
			TableHandle personal = TableHandle.open("Personal");
			personal.activate();
			if(personal.getRowCount() == 0)
			{
				personal.appendRow();
			}
			if(newValue.length() == 0 && personal.getField(0, "PerTechStock").length() > 0)
			{
				table.setCellByKey("CodMatStorageFlag", "X", row);
			}
		}
		// The storage flag may not be changed on a row marked as used.
		if(columnName.equals("CodMatStorageFlag") && this.getTable().getCellByKey("CodMatUsedFlag", row).length() > 0)
		{
			platform.showMessage(resources.getString("MsgChangeDenied"), 1);
			return false;
		}
		// The batch number can be edited only when the batch flag is set.
		if(columnName.equals("CodMatBatchNo") && this.getTable().getCellByKey("CodMatBatchNoFlag", row).length() == 0)
		{
			platform.showMessage(resources.getString("MsgChangeDenied"), 1);
			return false;
		}
        if (columnName.equals("CodMatQuan")) 
        {
        	TableControl table = this.getTable();
            // Rounding applies only when the unit matches the localized piece unit text.
            if(table.getCellByKey("CodMatUnit", row).equals(resources.getString("MatUnitPiece")))
            {
                double realQuantity = 0.0;
                double ceilDouble = 0.0;
                try 
                {
					realQuantity = Double.valueOf(newValue);
				}
                catch (NumberFormatException e)		// Conversion to double
				{
                	realQuantity = 0.0;
				}
                // Quantities are rounded up to whole pieces, so 2.3 is written back as "3.0" and a
                // message is shown. A value of 3, or text that is not a number (read as 0.0),
                // equals its ceiling and passes unchanged.
                ceilDouble = Math.ceil(realQuantity);
                if (ceilDouble != realQuantity) 
                {
                    table.setCellByKey("CodMatQuan", Double.toString(ceilDouble), row);
        			platform.showMessage(resources.getString("MsgQuanRounded"), 0);
                    return false;
                }
            }
        }
		return true;
	}

	@Override
	public void onProgress(int address) {
	}

}
