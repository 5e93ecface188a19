/*
 * Shows the records of the ConfirmationOverview table. beforeShow opens and attaches that table,
 * discards all confirmation tables when the grid is empty, and sets the sort; beforeHide commits,
 * writes and releases it. Refresh sends a request built from the table through HttpConnection2,
 * with this panel as progress listener, but only when some row is pending. CmdZin passes the
 * selected record's key to the owner to open its details. Only single rows may be deleted, and
 * only when their status is not 0, 2 or 4; deletion also removes the record's own tables and, if
 * confirmed, its document files.
 */
package de.fendelix.jkh.ticket.confirmation;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.MessageDialog;
import ch.soltarex.gui.TableControl;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.gui.UiCallbacks;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;
import de.fendelix.jkh.system.SyncMessageHandler;
import de.fendelix.jkh.ticket.TicketXmlBuilder;

/**
 * Overview list panel for confirmation records.
 */
public class ConfirmationOverviewList extends TablePanel implements ProgressListener {
    
    /**
     * The status column is bound to the key __stat__, which sorting, refresh and delete read;
     * __key__ holds the record key that names each record's own tables.
     */
    private ColumnSpec[] columns = {	
        new ColumnSpec("CooStatusIcon", 109, 20, "__stat__"),
        new ColumnSpec("CooServRep", -7, 40),
        new ColumnSpec("CooPrio", 0, 40),
        new ColumnSpec("CooTicketNo", 0, 120),
        new ColumnSpec("CooTyp", 0, 50),
        new ColumnSpec("CooServGroup", 0, 50),
        new ColumnSpec("CooHeaderData", -7, 40),
        new ColumnSpec("CooStartDate", 91, 75),
        new ColumnSpec("CooStartTime", 92, 65),
        new ColumnSpec("CooEndDate", 91, 75),
        new ColumnSpec("CooEndTime", 92, 65),
        new ColumnSpec("CooCustomer", 0, 200),   // customer name
        new ColumnSpec("CooStreet", 0, 200),
        new ColumnSpec("CooCountry", 0, 40),
        new ColumnSpec("CooPostCode", 0, 60),
        new ColumnSpec("CooCity", 0, 150),
        new ColumnSpec("CooDesc", 0, 200),
        new ColumnSpec("CooEquiNo", 0, 100),
        new ColumnSpec("CooEquiDesc", 0, 200),
        new ColumnSpec("__key__", 0, 0),
        new ColumnSpec("__faultstring__", 0, 0),
   };
    /**
     * Set only when the parent implements UiCallbacks. Otherwise cellSelected does nothing.
     */
    private UiCallbacks listener;
    private BasePanel parentPanel;
    
    private final static String TRACE_LIST_NAME = "jkhTicketListConfirmationOverview";
    private final static String BEFORE_SHOW_EVENT = "BeforeShow";
    private final static String BEFORE_REMOVE_EVENT = "BeforeRemove";
    
    public ConfirmationOverviewList(FieldDescriptor descriptor, BasePanel parent) {
        super(descriptor, parent, false, false);

        this.parentPanel = parent;
        if (parent instanceof UiCallbacks) {
            listener = (UiCallbacks) parent;
        }
        loadData("ConfirmationOverview", resources, columns);
        setMoveable(true);
        
    }
    
    @Override
    public void beforeShow() {
    	
        // An error trace is written only when the owner carries a non-empty key and error tracing
        // is on.
        if (owner.getKey() != null && owner.getKey().length() > 0 
                && trace.isError()) {
            trace.writeErrorTrace(TRACE_LIST_NAME, BEFORE_SHOW_EVENT, "attach list:ConfirmationOverview");
        }
        // Opened and attached here. beforeHide writes and releases it, so the two must stay
        // paired.
        config = TableHandle.open("ConfirmationOverview");
        config.attachView(this);
        config.activate();
        
        TableControl table = getTable();
        
        // With no rows in the grid, the tables of all eight confirmation kinds are discarded with
        // an empty key, the overview itself included.
        if (table.getRowCount()==0){
	        // remove any existing DocTab Files and Table entries
	        TableHandle.discard("Confirmation", "");
	        TableHandle.discard("ConfirmationCost", "");
	        TableHandle.discard("ConfirmationDocuments", "");
	        TableHandle.discard("ConfirmationDocumentsUpload", "");
	        TableHandle.discard("ConfirmationMaterial", "");
	        TableHandle.discard("ConfirmationOverview", "");
	        TableHandle.discard("ConfirmationSignature", "");
	        TableHandle.discard("ConfirmationTime", "");
        }

        // Sorted first by __stat__ and then by CooStartDate, with opposite flags for the two.
        table.setSort("__stat__", true, "CooStartDate", false);
        table.setHeaderSortEnabled(true);
    }
    
    
    @Override
    public void afterShow() {
        setStatusText(getTitle());
        // The same command list serves the toolbar and both context menus.
        commands = new String[] {"CmdTus", "CmdTur", "CmdTdt", "CmdTde", "CmdSep", "CmdRfr"};
        setCommands(commands);
        setContextMenus(commands, commands);
    }

    @Override
    public void beforeHide() {	
        // The pending cell edit is committed before the table is written. Setting config to null
        // makes a second call do nothing until beforeShow reopens it.
        if (config != null) {
            if (trace.isError()) {
                trace.writeErrorTrace(TRACE_LIST_NAME, BEFORE_REMOVE_EVENT, "detach list:ConfirmationOverview");
            }
            getTable().commitPendingEdit();
            config.write();
            config.release();
            config = null;
        }
    }

    @Override
    public String[] getCommandNames() {
        // Only refresh is reported here, although afterShow installs more commands.
        return new String[] {"CmdRfr"};
    }
    
    @Override
    public String getTitle() {
        return resources.getString("CooTitle");
    }

    @Override
    public int handleCommand(String command) {
        // Refresh uses config, which exists only between beforeShow and beforeHide. Only rows
        // with status "2" or "4" count as pending.
        if (command == "CmdRfr") { 
        	
        	// check if anything is pending
    		if (config.findRow("__stat__", 0, "2", true) == - 1
    				&& config.findRow("__stat__", 0, "4", true) == - 1){
    			// With no pending row, the user is told and no request is built or sent.
    			platform.showMessage(resources.getString("MsgNothingPending"), 0);
    			return 0;
    		}

    		// write xml message and send
			if (trace.isDemoMode()) {
				// In demo mode, a canned refresh response is written under the response name
				// before the request goes out.
				SyncMessageHandler.writeDemoFile("responseRefreshConfirmation100", TicketXmlBuilder.buildRefreshConfirmationResponse());
			}
			
			// The request is built from config, so it carries the currently attached table;
			// progress callbacks arrive in onProgress, which does nothing.
			HttpConnection2.getInstance().sendMessage(this, TicketXmlBuilder.buildRefreshConfirmationRequest(config), "requestRefreshConfirmation100", "responseRefreshConfirmation100");
			return 0;
        }
        else if (command == "CmdZin") {
            // Hands the selected row's __key__ to the owner and asks it to open the detail view;
            // nothing happens without a selection.
            TableControl table = getTable();
            int rowNo = table.getSelectedRow();
            if (rowNo > -1) {
                owner.setValue(table.getCellByKey("__key__", rowNo));
                owner.handleCommand("CmdConfirmationDetail");
            }
            return 0;
        }

        return super.handleCommand(command);
    }

    @Override
    public void cellSelected(int row, int col) {
        if (listener != null) {
            listener.cellSelected(row, col);
        }
    }
    
    @Override
    public void onProgress(int percent){
    }

    @Override
    public int confirmDeleteRow(int row) {
        // Status 0, 2 or 4 blocks deletion; any other value, for example 1, goes on to the delete
        // dialog.
        if (!getTable().getCellByKey("__stat__", row).equals("0")
         && !getTable().getCellByKey("__stat__", row).equals("4")
         && !getTable().getCellByKey("__stat__", row).equals("2")){

        	// not already sent data are ok to delete
        	TableHandle tbDocuments = TableHandle.openKeyed("ConfirmationDocuments", getTable().getCellByKey("__key__", row));
        	tbDocuments.activate();
        	// The dialog object exists in every case but is shown only when the record has
        	// documents, and its answer is read after the base confirmation.
        	MessageDialog dialog = MessageDialog.create();
        	if (tbDocuments.getRowCount() > 0) {
        		dialog.show("TextQuery", resources.getString("CooDlgDelDocsTitle"), resources.getString("CooDlgDelDocs"));
        	}
        	
            // A result of 0 from the base confirmation is taken as consent; any other value is
            // returned unchanged and nothing is deleted.
            int result = super.confirmDeleteRow(row);
            if (result == 0) {
            	// delete the attached document files too if the user agreed
            	if (dialog.getCommand() == "CmdOkx") {
            		for (int i = 0; i < tbDocuments.getRowCount(); i++) {
            			tbDocuments.setRow(i);
            			SyncMessageHandler.deleteFile(tbDocuments.getCurrentField("CodDocPath"), tbDocuments.getCurrentField("CodDocName"));
            		}
            	}
            	tbDocuments.close();
		        // Each record's tables are named by appending its key to the base name; for
		        // example, key 17 gives Confirmation17 and ConfirmationTime17.
		        TableHandle.delete("Confirmation" + getTable().getCellByKey("__key__", row));
		        TableHandle.delete("ConfirmationCost" + getTable().getCellByKey("__key__", row));
		        TableHandle.delete("ConfirmationDocuments" + getTable().getCellByKey("__key__", row));
		        TableHandle.delete("ConfirmationDocumentsUpload" + getTable().getCellByKey("__key__", row));
		        TableHandle.delete("ConfirmationMaterial" + getTable().getCellByKey("__key__", row));
		        TableHandle.delete("ConfirmationSignature" + getTable().getCellByKey("__key__", row));
		        TableHandle.delete("ConfirmationTime" + getTable().getCellByKey("__key__", row));
            }
            return result;
        }

    	// inhibit deletion of sent data
        platform.showMessage(resources.getString("MsgDeleteNotAllowed"),1);
        // -9 is the refusal value, which confirmDeleteRows and confirmDeleteAll also return on
        // every call.
        return -9;
    }
    
    @Override
    public int confirmDeleteRows(int rows[]){
        return -9;
    }

    @Override
    public int confirmDeleteAll(){
        return -9;
    }

}
