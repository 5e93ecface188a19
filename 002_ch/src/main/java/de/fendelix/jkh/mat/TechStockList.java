package de.fendelix.jkh.mat;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.CollapsibleGroup;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.MessageDialog;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;

import de.fendelix.jkh.system.SyncMessageHandler;
import de.fendelix.jkh.ticket.jkhTicketModule;

/**
 * List of TechStock rows shown through the TechStockQuery2 view. The mode decides what CmdOkx and
 * CmdCan do: 2 returns to MenuReturnMat, 3 returns to MenuCashSales, 4 feeds the ticket module,
 * and 1 offers neither command.
 */
public class TechStockList extends CollapsibleGroup implements ProgressListener {

    // //////////////////////////////////////////////////////////////////////////////
    // Variables
    // //////////////////////////////////////////////////////////////////////////////
    private ColumnSpec[] columns = {    new ColumnSpec( "TecMatNbr",               0, 100 ),
            new ColumnSpec( "TecMatDesc",              0, 150 ),
            new ColumnSpec( "TecBatchNbr",             0, 100 ),
            new ColumnSpec( "TecQuantity",             18, 50, false, "1;1" ),
            new ColumnSpec( "TecUnit",                 0,  50 ),
            new ColumnSpec( "TecReturnFlag",           -7,   40 ),
            new ColumnSpec( "__key__",                 0,   0 ) };

    // Komponenten
    private int        mode = -1;
    private MemoItem matNbrFilter;
    private MemoItem matDescFilter;
    private MemoItem batchNbrFilter;

    // Eventstrings
    private static final String listTraceName = "jkhMatListTechStock";
    private static final String beforeShowEvent     = "BeforeShow";
    private static final String beforeRemoveEvent     = "BeforeRemove";

    // ////////////////////////////////////////////////////////////////////////////
    // Constructor
    // ////////////////////////////////////////////////////////////////////////////
    public TechStockList(final FieldDescriptor descr, int modus) {
        // //////////////////////////////////////////////////////////////////////////////
        // Parameter:   Descriptor of the data-list
        // Returnvalue: none
        // Beschreibung:Constructor, calls superclass-constructor and sets the layout.
        // //////////////////////////////////////////////////////////////////////////////
        super(descr, null, false, false);

        // Field initializers, including columns and mode = -1, run only after super returns, so
        // any override called from the super constructor would see mode 0 and columns null.
        mode = modus;

        // Load data into the list
        loadData("TechStock", descr.getResources(), columns);

        // For sorting the list
        getTable().setHeaderSortEnabled(true);

        // Enabled moving/resizing of table columns
        setMoveable(true);

        // Copy the temporary file to the list file
        SyncMessageHandler.copyDatabaseFile("TechStock", "TechStockQuery2");

        // Initialize variables

        init();
    }

    // ////////////////////////////////////////////////////////////////////////////
    // init
    // ////////////////////////////////////////////////////////////////////////////
    private void init() {
        // The filters exist only after init, and the search reads them, so init must finish before
        // the search can run.
        matNbrFilter = new MemoItem(panel, resources, "TecMatNbr", 2);
		matDescFilter = new MemoItem(panel, resources, "TecMatDesc", 2);
		batchNbrFilter = new MemoItem(panel, resources, "TecBatchNbr", 2);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Methods to control data import for the list
    // ////////////////////////////////////////////////////////////////////////////

    //--------------------------------------------------------------------------------
    // beforeShow
    //-------------------------------------------------------------------------------
        @Override
        public void beforeShow() {
        // //////////////////////////////////////////////////////////////////////////////
        // Parameter:   none
        // Returnvalue: none
        // Beschreibung:Attaches the list to TechStockQuery2
        // //////////////////////////////////////////////////////////////////////////////

        // Event - BeforeShow
        if (trace.isError())
            trace.writeErrorTrace(listTraceName, beforeShowEvent, "attach list:TechStockQuery2");
        // This is paired with beforeHide: config is non-null only between attach and release. The
        // search in handleCommand writes into config, so it relies on this having run.
        config = TableHandle.open("TechStockQuery2");
        config.attachView(this);
        config.activate();
    }

    //--------------------------------------------------------------------------------
    // afterShow
    //------------------------------------------------------------------------------
        @Override
        public void afterShow() {
        // //////////////////////////////////////////////////////////////////////////////
        // Parameter:   none
        // Returnvalue: none
        // Beschreibung:Sets the ids of the buttons/commands
        // ////h//////////////////////////////////////////////////////////////////////////
        String[] idList = {    "CmdTus",
                "CmdTur",
                "CmdTdt" };

        setCommands(idList);
    }


    //--------------------------------------------------------------------------------
    // beforeHide
    //---------------------------------------------------------------------------
        @Override
        public void beforeHide() {
        // //////////////////////////////////////////////////////////////////////////////
        // Parameter:   none
        // Returnvalue: none
        // Beschreibung:Realizes the clean up work after the list selection.
        // //////////////////////////////////////////////////////////////////////////////
        if (config != null) {
            // Event - BeforeRemove
            if (trace.isError())
                trace.writeErrorTrace(listTraceName, beforeRemoveEvent, "detach list:TechStockQuery2");

            // Actions by using the list
            getTable().commitPendingEdit();
            // The order matters. The table is flushed so edits reach config, config is written,
            // and only then released.
            config.write();
            config.release();

            // Null marks the list as detached, so beforeHide can be called again without touching
            // a released handle.
            config = null;
        }
    }
    ////////////////////////////////////////////////////////////////////////////////
    // Methods to set specific attributes
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public String getTitle() {
        // //////////////////////////////////////////////////////////////////////////////
        // Parameter:   none
        // Returnvalue: The title of the list
        // Beschreibung:Returns the title for this list.
        // //h//////////////////////////////////////////////////////////////////////////
        return resources.getString("TecTitle");
    }
    @Override
    public String[] getCommandNames() {
        // //////////////////////////////////////////////////////////////////////////////
        // Parameter:   none
        // Returnvalue: Commands showed in toolbar
        // Beschreibung:Sets the commands for this list.
        // //h//////////////////////////////////////////////////////////////////////////
        if( mode == 1 ){
        	// Mode 1 has no CmdOkx or CmdCan, so the list can only be refreshed, searched or
        	// reset.
        	String[] commands = { "CmdRfr", "CmdSlc", "CmdUnd" };
        	return commands;
        }
        else{
	        String[] commands = { "CmdOkx","CmdCan", "CmdSep", "CmdRfr", "CmdSlc", "CmdUnd" };
    	    return commands;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // handleCommand - Is called by the panel to activate a command
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public int handleCommand(String id) {
        // //////////////////////////////////////////////////////////////////////////////
        // Parameter:   Command to be handled
        // Returnvalue: 0 if handled here, else the result of the superclass
        // Beschreibung:Defines the methods called by the Commands
        // //////////////////////////////////////////////////////////////////////////////


        if (id.equals("CmdOkx") && mode ==2) {
        	// With no selection the command is ignored and the list stays open.
        	if ( getTable().getSelectedRow() == -1 ){
        		return 0;
        	}
//        	 CAST OWNER TO CORRECT TYPE
        	((jkhMatModule) owner).pickedMatNbr = getTable().getCellByKey( "TecMatNbr", getTable().getSelectedRow() );
        	((jkhMatModule) owner).pickedMatDesc = getTable().getCellByKey( "TecMatDesc", getTable().getSelectedRow() );
        	((jkhMatModule) owner).pickedUnit = getTable().getCellByKey( "TecUnit", getTable().getSelectedRow() );
        	((jkhMatModule) owner).pickedBatchNbr = getTable().getCellByKey( "TecBatchNbr", getTable().getSelectedRow() );
        	// The receiver reads TecUnit from pickedUnit and TecBatchNbr from pickedBatchNbr, so
        	// this mapping must stay in step with it.
        	owner.handleCommand("MenuReturnMat");
        	return 0;
        }

    	// reset all values passed to the ticket module
        else if (id.equals("CmdOkx") && mode ==4) {
        	((jkhTicketModule) owner).usedMaterialNo = "";
        	((jkhTicketModule) owner).usedMaterialDesc = "";
        	((jkhTicketModule) owner).usedMaterialUnit = "";
        	((jkhTicketModule) owner).usedMaterialReturnFlag = "";
        	((jkhTicketModule) owner).returnMaterialNo = "";
        	((jkhTicketModule) owner).returnMaterialDesc = "";
        	((jkhTicketModule) owner).returnMaterialUnit = "";
        	((jkhTicketModule) owner).returnMaterialReturnFlag = "";
        	((jkhTicketModule) owner).returnMaterialBatchNoFlag = "";


        	// Unlike modes 2 and 3, having no selection still confirms, using the fields cleared
        	// above.
        	if ( getTable().getSelectedRow() == -1 ){
        		owner.handleCommand("CmdConfirmation");
        		return 0;
        	}

        	((jkhTicketModule) owner).usedMaterialNo = getTable().getCellByKey( "TecMatNbr", getTable().getSelectedRow() );
        	((jkhTicketModule) owner).usedMaterialDesc = getTable().getCellByKey( "TecMatDesc", getTable().getSelectedRow() );
        	((jkhTicketModule) owner).usedMaterialUnit = getTable().getCellByKey( "TecUnit", getTable().getSelectedRow() );
        	((jkhTicketModule) owner).usedMaterialReturnFlag = getTable().getCellByKey( "TecReturnFlag", getTable().getSelectedRow() );
        	((jkhTicketModule) owner).usedMaterialBatchNo = getTable().getCellByKey( "TecBatchNbr", getTable().getSelectedRow() );
        	((jkhTicketModule) owner).usedMaterialStorageFlag = "X";

			// Ask the user how the spare part exchange is to be handled.
			MessageDialog confirmationMessage = MessageDialog.create();
			// The answer is read right after show returns.
			confirmationMessage.show(
						new String[] { "CmdOkx", "CmdCan", "CmdSparePartsOtherSpare" }, "TextQuery",
						resources.getString( "SpaDlgExchanceTitle" ),
						resources.getString( "SpaDlgExchance" ) );

			if ( confirmationMessage.getCommand() == "CmdOkx" ) {
				((jkhTicketModule) owner).returnMaterialNo = ((jkhTicketModule) owner).usedMaterialNo;
				((jkhTicketModule) owner).returnMaterialDesc = ((jkhTicketModule) owner).usedMaterialDesc;
				((jkhTicketModule) owner).returnMaterialUnit = ((jkhTicketModule) owner).usedMaterialUnit;
				((jkhTicketModule) owner).returnMaterialReturnFlag = ((jkhTicketModule) owner).usedMaterialReturnFlag;
				((jkhTicketModule) owner).returnMaterialStorageFlag = "X";
				// The batch exchange flag is set only when the chosen row has a batch number. An
				// empty batch clears it.
				if (((jkhTicketModule) owner).usedMaterialBatchNo.length()>0){
					((jkhTicketModule) owner).returnMaterialBatchNoFlag = "X";
				}
				else {
					((jkhTicketModule) owner).returnMaterialBatchNoFlag = "";
				}
			} else if ( confirmationMessage.getCommand() == "CmdSparePartsOtherSpare" ) {
				((jkhTicketModule) owner).returnMaterialStorageFlag = "X";
				// Choosing another spare sets returnMaterialStorageFlag but leaves the replaced fields empty.
				// The early return skips CmdConfirmation.
				owner.handleCommand( "CmdSparePartsQueryForRepl" );
				return 0;
			}


        	// Any answer other than choosing another spare ends here, and the selected fields are
        	// kept.
        	owner.handleCommand("CmdConfirmation");
        	return 0;
        }

        else if (id.equals("CmdOkx") && mode ==3) {
        	// Mode 3 fills the same selected fields as mode 4 but clears nothing first and asks
        	// nothing.
        	if ( getTable().getSelectedRow() == -1 ){
        		return 0;
        	}
        	 ((jkhTicketModule) owner).usedMaterialNo = getTable().getCellByKey( "TecMatNbr", getTable().getSelectedRow() );
        	((jkhTicketModule) owner).usedMaterialDesc = getTable().getCellByKey( "TecMatDesc", getTable().getSelectedRow() );
        	((jkhTicketModule) owner).usedMaterialUnit = getTable().getCellByKey( "TecUnit", getTable().getSelectedRow() );
        	((jkhTicketModule) owner).usedMaterialReturnFlag = getTable().getCellByKey( "TecReturnFlag", getTable().getSelectedRow() );
        	((jkhTicketModule) owner).usedMaterialBatchNo = getTable().getCellByKey( "TecBatchNbr", getTable().getSelectedRow() );
        	((jkhTicketModule) owner).usedMaterialStorageFlag = "X";

        	owner.handleCommand("MenuCashSales");
        	return 0;
        }

        else if( id.equals( "CmdCan" ) ) {
        	// Each mode returns to the screen that opened the list. Mode 1 and unknown modes just
        	// return.
        	if( mode ==2){
        		owner.handleCommand("MenuReturnMat");
        	}
        	else if (mode ==4){
         		owner.handleCommand("CmdConfirmation");
        	}
        	else if (mode ==3){
        		owner.handleCommand("MenuCashSales");
        	}

        	return 0;
        }
        else if( id.equals( "CmdRfr" ) ) {
            if (trace.isDemoMode()){
            }
            // This refresh returns at once. The reply arrives through onProgress, because this
            // list is the listener.
            HttpConnection2.getInstance().sendMessage(
                    this,
                    ReturnStockResponses.buildTechStockRequest(),
                    null,
                    "responseTechStock100");
            return 0;
        }
        else if( id.equals( "CmdSlc" ) || id == "CmdEnt" ) {
            String query = null;
        	String field = null;
        	// Only the first non-empty filter is used: material number, then description, then
        	// batch. If all are empty, the batch query is "" and indexOf("") is 0 for every field,
        	// so every row is copied.
        	if( matNbrFilter.getStringValue().length() > 0) {
        		query = matNbrFilter.getStringValue();
        		field = "TecMatNbr";
        	}
        	else if( matDescFilter.getStringValue().length() > 0) {
        		query = matDescFilter.getStringValue().toUpperCase();
        		field = "TecMatDesc";
        	}
        	else {
        		query = batchNbrFilter.getStringValue();
        		field = "TecBatchNbr";
            }

            // This function selects from a list all data containing a
            // specific value
            // Open view
            TableHandle file = TableHandle.open("TechStock");
            // Rows always come from the full TechStock file, not from the view, so filters do not
            // stack across searches.
            file.activate();

            // Make the necessary preparation
            config.removeAllRows();

            // Cycle through all data records
            for( int i = 0; i < file.getRowCount(); i++ ) {
                // Activate specific data record
                file.setRow( i );

                // Check whether record contains chosen value
                if( file.getCurrentField( field ).toUpperCase().indexOf( query.toUpperCase() ) > -1 ) {
                    // Append entry to list
                    config.appendRow();
                    // The cursor moves to the newly appended last row so the setCurrentField calls
                    // below fill that row.
                    config.setRow( config.getRowCount() - 1 );

                    // Copy all columns
                    for( int columnIdx = 0; columnIdx < columns.length; columnIdx++ ) {
                        // Columns are copied by id, including __key__, so both tables must share
                        // these column names.
                        config.setCurrentField( columns[ columnIdx ].getId(), file.getCurrentField( columns[ columnIdx ].getId() ) );
                    }
                }
            }

            // Write/show the selected data
            config.write();

            // Close view to file
            file.close();

            // If no entry matching
            if( config.getRowCount() == 0 ) platform.showMessage( resources.getString( "MsgNoEntries" ), 0 );
            return 0;
        }    else if( id.equals( "CmdUnd" ) ) {
            // Undo inputs
            // Make the necessary preparation
            beforeHide();
            // Copy the temporary file to the list file
            SyncMessageHandler.copyDatabaseFile( "TechStock", "TechStockQuery2" );
            // beforeHide has already written and released the view before its file is overwritten.
            // The view is then reattached and the ids are set again.
            beforeShow();
            afterShow();
            return 0;
        }

        // CmdOkx in mode 1 or in an unknown mode also falls through to here.
        return super.handleCommand(id);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // matchCommand - Callback that triggers CmdOkx
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean matchCommand( String command, int clicks, int modifiers ) {
        // //////////////////////////////////////////////////////////////////////////////
        // Parameter:   Command and modifiers
        // Returnvalue: true
        // Beschreibung:Calls the handleCommand(String) method
        // //////////////////////////////////////////////////////////////////////////////
    	this.handleCommand( "CmdOkx" );
        // Any matched click runs CmdOkx and always reports a match.
        return true;
    }

	@Override
	public void onProgress(int progress) {
        // Make the necessary preparation
        beforeHide();
        // Copy the temporary file to the list file
        SyncMessageHandler.copyDatabaseFile( "TechStock", "TechStockQuery2" );
		// Every progress callback reloads the view, whatever the progress value. This is the same
		// sequence as CmdUnd without afterShow.
		beforeShow();
	}
}
