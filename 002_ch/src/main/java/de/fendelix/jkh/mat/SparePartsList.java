/*
 * Shows a spare-parts table that a local text search fills, and hands the selected row to the
 * owning module. beforeShow opens SparePartsQuery2 as config and beforeHide writes and releases
 * it, so commands that touch config rely on running between the two. The constructor's mode picks
 * the option buttons, the title and the fields that CmdOkx and CmdCan fill. Mode 2 writes a
 * jkhMatModule's picked fields, and modes 3 to 5 write used or return material fields of a
 * jkhTicketModule before passing control back with a follow-up command. CmdSlc fills the table
 * from the SpareParts file, and CmdRfr asks for fresh data over HTTP.
 */
package de.fendelix.jkh.mat;

import ch.soltarex.config2.AppPaths;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.CollapsibleGroup;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.MessageDialog;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;
import ch.soltarex.util.cdcUtilFile;

import de.fendelix.jkh.system.SystemKeys;
import de.fendelix.jkh.ticket.jkhTicketModule;

public class SparePartsList extends CollapsibleGroup implements ProgressListener {

	/**
	 * Column ids double as field names. CmdSlc copies each id from QueryConvert into config, and
	 * the header given to the UTF-8 conversion lists the same fifteen ids in the same order, so
	 * adding or reordering a column means changing both places.
	 */
	private ColumnSpec[] columns = {
			new ColumnSpec("SpaMatNbr", 0, 80),
			new ColumnSpec("SpaMatDesc", 0, 150),
			new ColumnSpec("SpaUnit", 0, 50),
			new ColumnSpec("SpaReturnFlag", -7, 30),
			new ColumnSpec("SpaBatchFlag", -7, 30),
			new ColumnSpec("SpaFlagChange", -7, 30),
			new ColumnSpec("SpaFlagDiscount", -7, 30),
			new ColumnSpec("SpaCurrency", 0, 50),
			new ColumnSpec("SpaListPrice", 0, 60, false, null, 2, "SpaListPrice"),
			new ColumnSpec("SpaFuturePrice", 0, 60, false, null, 2, "SpaFuturePrice"),
			new ColumnSpec("SpaFuturePriceValFrom", 91, 60),
			new ColumnSpec("SpaFollowUpArticle", 0, 80),
			new ColumnSpec("SpaMatStatus", 0, 0),
			new ColumnSpec("SpaMatStatusTxt", 0, 100),
			new ColumnSpec("__key__", 0, 0) };

	// selects commands, title and where CmdOkx/CmdCan store the selection
	private int mode = -1;

	/**
	 * This is one of the two search inputs read by CmdSlc. A non-empty material number takes
	 * precedence, and the description is searched only when the number is empty.
	 */
	private MemoItem matNbrField;
	private MemoItem matDescField;
	private static final String listName = "jkhMatListSpareParts";
	private static final String beforeShowEvent = "BeforeShow";
	private static final String beforeRemoveEvent = "BeforeRemove";
	
	/**
	 * mode is stored before loadData and init, and afterShow, getTitle, getCommandNames and
	 * handleCommand read it later.
	 */
	public SparePartsList(FieldDescriptor desc, int mode) {
		super(desc, null, false, false);

		this.mode = mode;
		loadData("SpareParts", desc.getResources(), columns);
		getTable().setHeaderSortEnabled(true);
		setMoveable(true);
		init();
	}

	/**
	 * Creates the two search inputs on the inherited panel with the inherited resources. CmdSlc
	 * clears both only after a search has been copied into the list.
	 */
	private void init() {
		matNbrField = new MemoItem(panel, resources, "SpaMatNbr",
				2);
		matDescField = new MemoItem(panel, resources, "SpaMatDesc",
				2);	
	}

	/**
	 * Pairs with beforeHide: this opens and attaches SparePartsQuery2 as config, and beforeHide
	 * detaches, writes and releases it.
	 */
	@Override
	public void beforeShow() {
		if (trace.isError())
			trace.writeErrorTrace(listName, beforeShowEvent,
					"attach list:SparePartsQuery2");

		// config is the table that every later command edits. CmdSlc and CmdUnd call config
		// directly, so they assume beforeShow has run and beforeHide has not.
		config = TableHandle.open("SparePartsQuery2");
		config.attachView(this);
		config.activate();
	}

	@Override
	public void afterShow() {

		// Mode 1 only browses, so it offers no OK or Cancel, and mode 5 leaves out CmdRfr. Each
		// set equals the matching getCommandNames result without CmdUnd.
		if (mode == 1) {
			platform
					.setOptions(new String[] { "CmdRfr", "CmdSlc" });
		} else if (mode == 5) {
			platform.setOptions(new String[] { "CmdOkx",
					"CmdCan", "CmdSep", "CmdSlc"});
		} else {
			platform.setOptions(new String[] { "CmdOkx",
					"CmdCan", "CmdSep", "CmdRfr", "CmdSlc" });
		}

		// These table commands are the same for every mode.
		setCommands(new String[] { "CmdTus", "CmdTur", "CmdTdt" });
	}

	@Override
	public void beforeHide() {
		// The null check turns a second call into a no-op. The pending cell edit is committed
		// first so that write stores the last edit too.
		if (config != null) {
			if (trace.isError())
				trace.writeErrorTrace(listName, beforeRemoveEvent,
						"detach list:SparePartsQuery2");

			getTable().commitPendingEdit();
			config.write();
			config.release();
			config = null;
		}
	}

	@Override
	public String getTitle() {
		// Mode 5 shows the replacement title. When the mode-4 dialog switches to mode 5,
		// handleCommand calls this again to retitle the view at once.
		return resources.getString((mode == 5) ? "SpaReplTitle" : "SpaTitle");
	}

	@Override
	public String[] getCommandNames() {
		// Each branch is the afterShow option set plus CmdUnd. handleCommand also passes this
		// result to platform.setOptions when it switches to mode 5.
		if (mode == 1) {
			return new String[] { "CmdRfr", "CmdSlc", "CmdUnd" };
		} else if (mode == 5) {
			return new String[] { "CmdOkx",
					"CmdCan", "CmdSep", "CmdSlc", "CmdUnd" };
		} else {
			return new String[] { "CmdOkx", "CmdCan",
					"CmdSep", "CmdRfr", "CmdSlc", "CmdUnd" };
		}
	}

	@Override
	public int handleCommand(String cmd) {

		// Mode 2 returns the pick to a jkhMatModule, so the owner must be of that type or the cast
		// throws ClassCastException. The selected row index is read again for each cell.
		if (cmd.equals("CmdOkx") && mode == 2) {			
			// No selected row => set initial values
			if (getTable().getSelectedRow() == -1) {
			    ((jkhMatModule)owner).pickedMatNbr = "";
			    ((jkhMatModule)owner).pickedMatDesc = "";
			    ((jkhMatModule)owner).pickedUnit = "";
			    ((jkhMatModule)owner).pickedMatStatus = "";
				
				// With no selection the picked fields are blanked but /Detail is not sent, so the
				// view stays on this list.
				return 0;
			}
			// store the selected row's values in the module
			((jkhMatModule)owner).pickedMatNbr = getTable().getCellByKey("SpaMatNbr", getTable()
					.getSelectedRow());
			((jkhMatModule)owner).pickedMatDesc = getTable().getCellByKey("SpaMatDesc", getTable().getSelectedRow());
			((jkhMatModule)owner).pickedUnit = getTable().getCellByKey("SpaUnit", getTable().getSelectedRow());
			((jkhMatModule)owner).pickedMatStatus = getTable().getCellByKey("SpaMatStatus", getTable().getSelectedRow());

			// Only after all four picked fields are set is the owner sent back to its detail view.
			owner.handleCommand("/Detail");
			
			return 0;
		}
		
		// Mode 3 fills the used material fields of a jkhTicketModule and continues with
		// MenuCashSales. As in mode 2, having no selected row blanks the fields and keeps the list
		// open.
		if (cmd.equals("CmdOkx") && mode == 3) {			
			// No selected row => set initial values
			if (getTable().getSelectedRow() == -1) {
				((jkhTicketModule)owner).usedMaterialNo = "";
				((jkhTicketModule)owner).usedMaterialDesc = "";
				((jkhTicketModule)owner).usedMaterialUnit = "";			
				((jkhTicketModule)owner).usedMaterialPlant = "";
				((jkhTicketModule)owner).usedMaterialStorageLocation = "";
				((jkhTicketModule)owner).usedMaterialStockType = "";
				((jkhTicketModule)owner).usedMaterialReturnFlag = "";
				((jkhTicketModule)owner).usedMaterialBatchNoFlag = "";								
			    
				return 0;
			}
			// store the selected row's values in the module
			((jkhTicketModule)owner).usedMaterialNo = getTable().getCellByKey("SpaMatNbr", getTable()
					.getSelectedRow());
			((jkhTicketModule)owner).usedMaterialDesc = getTable().getCellByKey("SpaMatDesc", getTable().getSelectedRow());
			((jkhTicketModule)owner).usedMaterialUnit = getTable().getCellByKey("SpaUnit", getTable().getSelectedRow());
			((jkhTicketModule)owner).usedMaterialPlant = getTable().getCellByKey("SpaListPrice", getTable().getSelectedRow());
			((jkhTicketModule)owner).usedMaterialStorageLocation = getTable().getCellByKey("SpaFuturePrice", getTable().getSelectedRow());
			((jkhTicketModule)owner).usedMaterialStockType = getTable().getCellByKey("SpaCurrency", getTable().getSelectedRow());
			((jkhTicketModule)owner).usedMaterialReturnFlag = getTable().getCellByKey("SpaReturnFlag", getTable().getSelectedRow());
			((jkhTicketModule)owner).usedMaterialBatchNoFlag = getTable().getCellByKey("SpaBatchFlag", getTable().getSelectedRow());
			
			owner.handleCommand("MenuCashSales");			
			
			return 0;
		}
		
		// The returnMaterial fields are cleared too, so an earlier replacement choice never
		// carries over.
		if (cmd.equals("CmdOkx") && mode == 4) {			
			// start from empty values
		    ((jkhTicketModule)owner).usedMaterialNo = "";
		    ((jkhTicketModule)owner).usedMaterialDesc = "";
		    ((jkhTicketModule)owner).usedMaterialUnit = "";
		    ((jkhTicketModule)owner).usedMaterialReturnFlag = "";
		    ((jkhTicketModule)owner).usedMaterialBatchNoFlag = "";		    
		    ((jkhTicketModule)owner).usedMaterialPlant = "";
		    ((jkhTicketModule)owner).usedMaterialStorageLocation = "";
		    ((jkhTicketModule)owner).usedMaterialStockType  = "";
		    ((jkhTicketModule)owner).usedMaterialStorageFlag = "";		    
		    ((jkhTicketModule)owner).returnMaterialNo = "";
		    ((jkhTicketModule)owner).returnMaterialDesc = "";
		    ((jkhTicketModule)owner).returnMaterialUnit = "";
		    ((jkhTicketModule)owner).returnMaterialReturnFlag = "";
		    ((jkhTicketModule)owner).returnMaterialBatchNoFlag = "";
		    
			// The fields were cleared just above, so with no selection CmdConfirmation sees both
			// the used and the return fields empty.
			if (getTable().getSelectedRow() == -1) {
				owner.handleCommand("CmdConfirmation");
				return 0;
			}
			// store the selected row's values in the module
			((jkhTicketModule)owner).usedMaterialNo = getTable().getCellByKey("SpaMatNbr", getTable().getSelectedRow());
			((jkhTicketModule)owner).usedMaterialDesc = getTable().getCellByKey("SpaMatDesc", getTable().getSelectedRow());
			((jkhTicketModule)owner).usedMaterialUnit = getTable().getCellByKey("SpaUnit", getTable().getSelectedRow());
			((jkhTicketModule)owner).usedMaterialReturnFlag = getTable().getCellByKey("SpaReturnFlag", getTable().getSelectedRow());
			((jkhTicketModule)owner).usedMaterialBatchNoFlag = getTable().getCellByKey("SpaBatchFlag", getTable().getSelectedRow());
		    
			((jkhTicketModule)owner).usedMaterialPlant = getTable().getCellByKey("SpaListPrice", getTable().getSelectedRow());
			((jkhTicketModule)owner).usedMaterialStorageLocation = getTable().getCellByKey("SpaFuturePrice", getTable().getSelectedRow());
			((jkhTicketModule)owner).usedMaterialStockType  = getTable().getCellByKey("SpaCurrency", getTable().getSelectedRow());
			
			// OK reuses the chosen part as its own replacement. The other-spare button reopens the
			// list in mode 5. Any other result leaves the returnMaterial fields empty and goes on to confirmation.
			MessageDialog dlgSet = MessageDialog.create();
			// The dialog result is compared with these button ids: CmdOkx, or
			// CmdSparePartsOtherSpare, or anything else.
			String buttons[] = new String[]{"CmdOkx", "CmdCan", "CmdSparePartsOtherSpare"};
			dlgSet.show(buttons, "TextQuery", resources.getString("SpaDlgExchanceTitle"), resources.getString("SpaDlgExchance"));
			if(dlgSet.getCommand() == "CmdOkx"){
				// take same values					
				((jkhTicketModule)owner).returnMaterialNo = ((jkhTicketModule)owner).usedMaterialNo;
				((jkhTicketModule)owner).returnMaterialDesc = ((jkhTicketModule)owner).usedMaterialDesc;
				((jkhTicketModule)owner).returnMaterialUnit = ((jkhTicketModule)owner).usedMaterialUnit;
				((jkhTicketModule)owner).returnMaterialReturnFlag = ((jkhTicketModule)owner).usedMaterialReturnFlag;
				((jkhTicketModule)owner).returnMaterialBatchNoFlag = ((jkhTicketModule)owner).usedMaterialBatchNoFlag;
			}else if (dlgSet.getCommand() == "CmdSparePartsOtherSpare") {
				// switch mode and restart the dialog with a different list
				mode = 5;
				// The options and title are recomputed for mode 5 and the selection is reset, so
				// the next CmdOkx picks a row chosen again. The used material fields stay set, and
				// mode 5 then fills only the return fields.
				platform.setOptions(getCommandNames());
				platform.setTitle(getTitle());
				getTable().setSelectedRow(-1);
				owner.handleCommand("CmdSparePartsQueryForRepl");
				return 0;			
			}						
		
			// This is reached after OK and after any result that is neither OK nor other-spare,
			// for example CmdCan. In that case the return fields stay empty.
			owner.handleCommand("CmdConfirmation");
			
			return 0;
		}
		
		// Mode 5 is the second pass after the switch from mode 4. With no selection the return
		// fields keep the blanks set in mode 4 and confirmation goes ahead.
		if (cmd.equals("CmdOkx") && mode == 5) {			
			// No selected row => set initial values
			if (getTable().getSelectedRow() == -1) {
				owner.handleCommand("CmdConfirmation");
				return 0;
			}
			// store the selected row's values in the module
			((jkhTicketModule)owner).returnMaterialNo = getTable().getCellByKey("SpaMatNbr", getTable().getSelectedRow());
			((jkhTicketModule)owner).returnMaterialDesc = getTable().getCellByKey("SpaMatDesc", getTable().getSelectedRow());
			((jkhTicketModule)owner).returnMaterialUnit = getTable().getCellByKey("SpaUnit", getTable().getSelectedRow());
			((jkhTicketModule)owner).returnMaterialReturnFlag = getTable().getCellByKey("SpaReturnFlag", getTable().getSelectedRow());
			((jkhTicketModule)owner).returnMaterialBatchNoFlag = getTable().getCellByKey("SpaBatchFlag", getTable().getSelectedRow());
			
			
			owner.handleCommand("CmdConfirmation");
			
			return 0;
		}
		
		
		// Cancel clears the fields that CmdOkx would fill in the same mode and sends the same
		// follow-up command. Mode 4 clears only the used fields. In mode 1 or any other mode
		// Cancel does nothing and returns 0.
		if (cmd.equals("CmdCan")) {
			if (mode == 2) {
				// Cancel clears all selected data
			    ((jkhMatModule)owner).pickedMatNbr = "";
			    ((jkhMatModule)owner).pickedMatDesc = "";
			    ((jkhMatModule)owner).pickedUnit = "";
			    ((jkhMatModule)owner).pickedMatStatus = "";
			    
				owner.handleCommand("/Detail");
			} else if (mode == 3) {
				// Cancel clears all selected data
				((jkhTicketModule)owner).usedMaterialNo = "";
				((jkhTicketModule)owner).usedMaterialDesc = "";
				((jkhTicketModule)owner).usedMaterialUnit = "";			
				((jkhTicketModule)owner).usedMaterialPlant = "";
				((jkhTicketModule)owner).usedMaterialStorageLocation = "";
				((jkhTicketModule)owner).usedMaterialStockType = "";
				((jkhTicketModule)owner).usedMaterialReturnFlag = "";
				((jkhTicketModule)owner).usedMaterialBatchNoFlag = "";
				
				owner.handleCommand("MenuCashSales");			
			} else if (mode == 4) {
				// Cancel clears all selected data
			    ((jkhTicketModule)owner).usedMaterialNo = "";
			    ((jkhTicketModule)owner).usedMaterialDesc = "";
			    ((jkhTicketModule)owner).usedMaterialUnit = "";
			    ((jkhTicketModule)owner).usedMaterialReturnFlag = "";
			    ((jkhTicketModule)owner).usedMaterialBatchNoFlag = "";		    
			    ((jkhTicketModule)owner).usedMaterialPlant = "";
			    ((jkhTicketModule)owner).usedMaterialStorageLocation = "";
			    ((jkhTicketModule)owner).usedMaterialStockType  = "";
				
				owner.handleCommand("CmdConfirmation");
			} else if (mode == 5) {
				// Cancel clears all selected data
			    ((jkhTicketModule)owner).returnMaterialNo = "";
			    ((jkhTicketModule)owner).returnMaterialDesc = "";
			    ((jkhTicketModule)owner).returnMaterialUnit = "";
			    ((jkhTicketModule)owner).returnMaterialReturnFlag = "";
			    ((jkhTicketModule)owner).returnMaterialBatchNoFlag = "";
				
				owner.handleCommand("CmdConfirmation");
			}
			return 0;
		}
		if (cmd.equals("CmdRfr")) {
			// The user must confirm first, and only CmdOkx sends the request. The reply is tagged
			// responseSpareParts100 and goes to this object as the ProgressListener.
			MessageDialog dlgSet = MessageDialog.create();
			dlgSet.show("TextQuery", resources.getString("SpaDlgSecurityTitle"), resources
					.getString("SpaDlgSecurityText"));
			if (dlgSet.getCommand() == "CmdOkx") {
				HttpConnection2.getInstance().sendMessage(this,
						ReturnStockResponses.buildSparePartsRequest(), null,
						"responseSpareParts100");
			}
			return 0;

		} else if (cmd.equals("CmdSlc") || cmd == "CmdEnt") {

			// Example: a number input of 123 searches 123 with type 0. A description input of
			// pump, with the number input empty, searches PUMP with type 1.
			String search = "";
			int searchType = -1;
			String searchColumn = null;

			if (matNbrField.getStringValue().length() > 0) {
				search = matNbrField.getStringValue();
				searchType = 0; // MATNBR
				searchColumn = "SpaMatNbr";
			} else {
				search = matDescField.getStringValue().toUpperCase();
				searchType = 1; // MATDESC
				searchColumn = "SpaMatDesc";
			}

			// no search parameters
			if (search.length() == 0) {
				// Both inputs are empty, so the list and the files stay untouched.
				return 0;
			}

			// The selection is cleared before the rows may be replaced, so no stale row index
			// points into the new list.
			getTable().setSelectedRow(-1);

			// Matches from SpareParts are written to Query2 and later converted into QueryConvert,
			// all in the data folder.
			int ret = cdcUtilFile.getInstance().queryText(
					AppPaths.dataPath
							+ "SpareParts",
					AppPaths.dataPath
							+ "Query2",
					search.toUpperCase(), searchType,
					SystemKeys.DeleteColumnChar, false,
					SystemKeys.DeleteColumnChar, SystemKeys.DeleteRowChar, 999);

			// A positive result means the search failed and config stays unchanged. 13 and 112
			// show MsgNoEntries, and 14 and 113 show MsgTooManyEntries. Any other positive code is
			// shown after MsgMatQuery, for example "(7)". A result of zero or less goes on to
			// conversion.
			if (ret > 0) {
				switch (ret) {
				case 13:
					platform.showMessage(resources.getString("MsgNoEntries"),
							0);

					break;

				case 14:

					platform.showMessage(resources
							.getString("MsgTooManyEntries"), 0);
					break;

				case 112:
					platform.showMessage(resources.getString("MsgNoEntries"),
							0);

					break;

				case 113:

					platform.showMessage(resources
							.getString("MsgTooManyEntries"), 0);
					break;

				default:
					platform.showMessage(
							resources.getString("MsgMatQuery")
									+ " " + "(" + ret + ")", 0);
				}
			} else {
				// convert Query2 to UTF8; on error stop here

				if (cdcUtilFile
						.getInstance()
						.convertText2Utf8(
								AppPaths.dataPath
										+ "Query2",
								AppPaths.dataPath
										+ "QueryConvert",
										"SpaMatNbr"
												+ SystemKeys.DeleteColumnChar
												+ "SpaMatDesc"
												+ SystemKeys.DeleteColumnChar
												+ "SpaUnit"
												+ SystemKeys.DeleteColumnChar
												+ "SpaReturnFlag"
												+ SystemKeys.DeleteColumnChar
												+ "SpaBatchFlag"
												+ SystemKeys.DeleteColumnChar
												+ "SpaFlagChange"
												+ SystemKeys.DeleteColumnChar
												+ "SpaFlagDiscount"
												+ SystemKeys.DeleteColumnChar
												+ "SpaCurrency"
												+ SystemKeys.DeleteColumnChar
												+ "SpaListPrice"
												+ SystemKeys.DeleteColumnChar
												+ "SpaFuturePrice"
												+ SystemKeys.DeleteColumnChar
												+ "SpaFuturePriceValFrom"
												+ SystemKeys.DeleteColumnChar
												+ "SpaFollowUpArticle"
												+ SystemKeys.DeleteColumnChar
												+ "SpaMatStatus"
												+ SystemKeys.DeleteColumnChar
												+ "SpaMatStatusTxt"
												+ SystemKeys.DeleteColumnChar
												+ "__key__",
												SystemKeys.DeleteColumnChar,
												SystemKeys.DeleteColumnChar,
												SystemKeys.DeleteRowChar) > 0) {
					// A failed conversion also leaves the search inputs filled, so the user can
					// retry.
					return 0;
				} else {
					try {
						// QueryConvert is opened as a separate handle, and config still points at
						// SparePartsQuery2.
						TableHandle th = TableHandle.open("QueryConvert");
						th.activate();

						// read data from th and add to our list = config
						config.removeAllRows();
						// Each hit appends a row, makes it current and copies all fifteen column
						// fields by id. Three hits therefore give three rows of fifteen fields
						// each.
						for (int row = 0; row < th.getRowCount(); row++) {
							config.appendRow();
							config.setRow(config.getRowCount() - 1);
							for (int c = 0; c < columns.length; c++) {
								config.setCurrentField(columns[c].getId(), th
										.getField(row, columns[c].getId()));
							}
						}
						// The filled list is written before cleanup. Only Query2 is deleted, and
						// QueryConvert stays on disk.
						config.write();

						th.close();
						TableHandle.delete("Query2");

						// The list can still be empty when the search succeeded, so this reports
						// MsgNoEntries after the copy.
						if (config.getRowCount() == 0) {
							platform.showMessage(resources
									.getString("MsgNoEntries"), 0);
						}

						// The inputs are cleared only on this success path.
						matNbrField.setStringValue("");
						matDescField.setStringValue("");

					} catch (Exception e) {
						// Any exception while copying shows MsgNotSupported. Rows already removed
						// by removeAllRows stay removed, and Query2 is not deleted.
						platform
								.showMessage(resources
										.getString("MsgNotSupported"), 0);
						return 0;
					}
				}
			}
			return 0;
		} else if (cmd.equals("CmdUnd")) {
			// Empties the list and persists the empty table right away.
			config.removeAllRows();
			config.write();
			return 0;
		} else {
			// send unhandled events to super class
			return super.handleCommand(cmd);
		}
	}

	/**
	 * The key arguments are not read. Every call runs CmdOkx for the current mode and returns
	 * true.
	 */
	@Override
	public boolean matchCommand(String keyName, int mask, int keyCode) {
			this.handleCommand("CmdOkx");
		return true;
	}

	@Override
	public void onProgress(int rc) {
		
	}

}
