/*
 * Shows a two-tab popup for one history entry: a material list for the given key and a notes tab
 * loaded once, at construction, from the current row of the caller's table handle. CmdOkx closes
 * the shared Dialog2, and other commands go to TabPanel.
 */
package de.fendelix.jkh.ticket.input;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.Dialog2;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TabPanel;
import ch.soltarex.gui.TablePanel;

public class TicketHistoryDialog extends TabPanel 
{
	private BasePanel notesPanel;
	private TablePanel materialHistoryPanel;
	
	public TicketHistoryDialog(FieldDescriptor fd, BasePanel owner,String ticketKey,TableHandle at)
	{
		super(fd, owner);		
		// The caller's handle is used as it is, so the caller must have set its current row to the
		// wanted entry first.
		config=at;		
		materialHistoryPanel = new TicketHistoryMaterialList( fd, this,ticketKey);
		addTab(materialHistoryPanel,resources.getString("TidHisTitle"));		
		notesPanel = new HiddenTextDialog( fd, this );
		((HiddenTextDialog)notesPanel).loadRecord(config);						
		addTab(notesPanel,resources.getString("TidTxtTitle"));	
	}
	
	  @Override
	  public String getTitle()
	    {
	        return resources.getString("TidHidTitle");
	    }		
	@Override
	public void beforeShow() 
	{
		
	}  
   
	  
	  
	  @Override
	  public void afterShow()
	    {	    
		  platform.setTitle(getTitle());
	    	
	    }
	  
	  @Override
	  public String[] getCommandNames() 
	   {    	
	   	String[] command = { "CmdOkx" };	   	
	   	return command;	   	
	   }
	  @Override
	  public int handleCommand( String cmd )
	    {
		    
		    int rc = 0;
		    // The command is recorded before it is dispatched.
		    this.command = cmd;
		   
		    if( cmd == "CmdOkx" )
		    {            
			    Dialog2.getInstance().close();
			    rc = 0;
		    }	    	
		    else
		    {            	    	 
	    		rc = super.handleCommand( cmd );
		    }
	    	
		    return rc;
	    }
	  
}
