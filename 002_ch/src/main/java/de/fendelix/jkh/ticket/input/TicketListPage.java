/*
 * Builds the ticket list page as a split view of the ticket overview table, a TicketStatus panel
 * and a TicketDetail panel. Selecting a row moves both lower panels to that row's ticket key
 * through the owner. Commands are routed to the table or the detail panel, and a progress callback
 * queues a RowDeleteThread on the UI thread.
 */
package de.fendelix.jkh.ticket.input;

import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.SplitPanel;
import ch.soltarex.gui.TableControl;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.gui.UiCallbacks;
import ch.soltarex.http.ProgressListener;
import de.fendelix.jkh.ticket.TicketStatus;

public class TicketListPage extends SplitPanel implements ProgressListener,UiCallbacks
{
    public TablePanel ticketTable;
    protected BasePanel detailPanel;
    protected BasePanel historyPanel;
    
    public TicketListPage( FieldDescriptor fd )
    {
        super( fd,null,-50,-33);
        ticketTable = new TicketOverview(fd,this);
        detailPanel = new TicketStatus( fd,this,null );
        historyPanel = new TicketDetail(fd,this,null);       
        
        addPanel( ticketTable, 2, 1 );
        addPanel( detailPanel, 1, 1 );
        addPanel( historyPanel, 1, 1);
    }
	
    @Override
    public String[] getCommandNames() 
    {
       	
	    String[] tableCmds = ticketTable.getCommandNames();
	    String[] detailCmds = historyPanel.getCommandNames();
	    
	    // The command list is the table's commands, a separator, then the detail panel's commands:
	    // 4 and 2 commands give 7 entries, with "CmdSep" at index 4.
	    commandNames = new String[tableCmds.length+detailCmds.length+1];
	    int c = 0;
	    
	    for( int i = 0; i < tableCmds.length; i++ )
	        commandNames[c++] = tableCmds[i];
	    
	    commandNames[c++] = "CmdSep";
	    
	    for( int i = 0; i < detailCmds.length; i++ )
	        commandNames[c++] = detailCmds[i];
		    	
	    return commandNames;
    }
    
    @Override
    public int handleCommand( String cmd )
    {
	    // Any other command returns -2 and does not reach SplitPanel.
	    if( cmd == "CmdRfr" || 
	        cmd == "CmdNewInstallOrder" ||
	        cmd == "CmdNewServiceOrder" ||
	        cmd == "CmdPri" )
		    return ticketTable.handleCommand( cmd );
	    else if( cmd == "CmdZin" )
		    return historyPanel.handleCommand( cmd );
	    else
	    	return -2;
    }

    @Override
    public String getTitle()
    {
        return resources.getString( "MenuTicketList" );                             
    } 
    
    @Override
    public void refresh2()
    {
      // Refresh runs an IdleThread through platform.runOnUi instead of reloading here.
      platform.runOnUi(new IdleThread(this),true);
    }
    
    @Override
    public void showHelp()
    {
        platform.showHelp("Inhalt_Auftr\u00e4ge");
    }
    
    @Override
    public void cellSelected( int row,int col ) 
    {
    	TableControl mt = ticketTable.getTable();
		// Rows with a null or empty key are ignored.
		if(row>-1){
			String key2Use = mt.getCellByKey("__key__", row);			
			if(key2Use!=null && key2Use.length()>0){
				((TicketDetail)historyPanel).saveTabs();				
				detailPanel.beforeHide();
				owner.setValue(key2Use);
				((TicketDetail)historyPanel).loadTabs();
				detailPanel.beforeShow();				
				historyPanel.afterShow();
			    detailPanel.afterShow(); 
			    historyPanel.setStatusText(historyPanel.getTitle());
			    detailPanel.setStatusText(detailPanel.getTitle());
			}			
		}       
    }

	@Override
	public boolean cellChanged(String keyId, int row, int col, String value, String key) 
	{
		return true;
	}

	@Override
	public boolean matchCommand(String cmd, int row, int col) {
		return false;	
	}

	@Override
	public void updateLayout(int row, boolean inc, int col, boolean inc2) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public int confirmDeleteAll() {
		return 0;
	}

	@Override
	public int confirmDeleteRow(int row) {
		return 0;
	}

	@Override
	public int confirmDeleteRows(int[] rows) {
		return 0;
	}

	@Override
	public String lookupLabel(String label, String id) {
		return ticketTable.lookupLabel(label, id);
	}
	
	
	@Override
	public void onProgress(int percentCompleted) {
	     // The progress value is not checked; every callback queues a RowDeleteThread.
	     platform.runOnUi(new RowDeleteThread(this),true);
	}

}
