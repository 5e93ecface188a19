/*
 * Lists the history entries of the ticket whose key the owner holds, read-only. beforeShow opens
 * "TicketHistory" keyed by owner.getKey(), and beforeHide writes and releases it. CmdZin, which
 * matchCommand also raises, opens a TicketHistoryDialog for the selected entry through Dialog2.
 */
package de.fendelix.jkh.ticket.input;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.Dialog2;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TableControl;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.gui.UiCallbacks;

public class TicketHistoryList extends TablePanel implements UiCallbacks
{ 
	private ColumnSpec[] historyColumns = 
	{	
	 	new ColumnSpec("TidHisDay", 91, 70, false),	 	
	 	new ColumnSpec("TidHisTicketNo", 0, 80, false),
	  	new ColumnSpec("TidHisText", 0, 100, false),
	  	new ColumnSpec("TidHisCodeNo", 0, 60, false),	  	
	  	new ColumnSpec("TidHisTechnician", 0, 80, false),	  	
	  	// hidden: the texts the history dialog's notes tab reads from the current row
	  	new ColumnSpec("TidHidTxtCode", 0, 0, false),
	  	new ColumnSpec("TidHidTxtConf", 0, 0, false),
	  	new ColumnSpec( "__key__", 0, 0, false )         
	};	
 
   
	public TicketHistoryList(FieldDescriptor fd,BasePanel owner,String theKey2Use)
	{
		super(fd,owner,false,false);
		// The layout is loaded under "TicketHistory" plus the key, while beforeShow opens
		// "TicketHistory" keyed by owner.getKey().
		loadData("TicketHistory"+theKey2Use, resources,historyColumns);   
        setMoveable(true);    
	}
	
    @Override
    public void afterShow()
    {
        title=resources.getString("TidHisTitle");
        setCommands(new String[] {"CmdTus","CmdTur","CmdTdt"});
        getTable().setHeaderSortEnabled(true);     
        setMoveable(true);
    }
    
    private UiCallbacks listener;
    private String ticketKey;
    private Dialog2 dialogManager;
    
    @Override
    public void beforeShow() 
	{
    	setEditable(false);
    	System.out.println("Attach in Ticket History List");
		config = TableHandle.openKeyed("TicketHistory",owner.getKey());
				config.attachView(this);
		        config.activate();				
	}
		
	@Override
	public void beforeHide() 
	{
    		
		// config is null before the first beforeShow, so nothing is written then.
		if(config!=null){
			System.out.println("De-Attach in Ticket History List");
			config.write();
			config.release();		
		}		
	
	}

	@Override
	public int handleCommand(String cmd){
		if( cmd == "CmdZin" )
	    {
			TableControl mt = getTable();
			int row=-1;
			// When no row is selected (-1), nothing is opened and 0 is returned.
			if((row=mt.getSelectedRow())>-1){
				String historyKey = mt.getCellByKey("__key__", row);
				// The handle row whose key matches the selected table row becomes current, because
				// the dialog's notes tab reads that row.
				config.setRow(config.findRow("__key__",0, historyKey,true));
				// The Dialog2 instance is fetched on first use and kept for later opens.
				if (dialogManager == null )
		            dialogManager = Dialog2.getInstance();
				BasePanel hisNotesPanel = new TicketHistoryDialog(owner, this,historyKey,config );
				dialogManager.open( hisNotesPanel );
				// The panel is disposed and the dialog closed as soon as open returns.
				hisNotesPanel.dispose();
	            dialogManager.close(); 
			}
	    }else{			
	    	// Only CmdZin is handled here; it returns 0.
	    	return super.handleCommand(cmd);
	    }
		return 0;
	}

	@Override
	public boolean matchCommand(String cmd, int row, int col) {
		// A match on any cell opens the dialog for the selected row and reports the command as
		// handled.
		handleCommand("CmdZin");
		return true;		
	}

	

}
