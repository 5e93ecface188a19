/*
 * Lists, read-only, the material rows of one history entry. The rows come from
 * "TicketHistoryDetails" opened with the key given at construction rather than the owner's key.
 * beforeShow opens and attaches the handle, and beforeHide writes and releases it.
 */
package de.fendelix.jkh.ticket.input;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TablePanel;

public class TicketHistoryMaterialList extends TablePanel 
{	
    private ColumnSpec[] materialColumns = 
    {	new ColumnSpec("TidHidMatMatno",0, 80, false),
        new ColumnSpec("TidHidMatDesc", 0, 80, false),
        new ColumnSpec("TidHidMatQuan", 0, 50, false), 
        new ColumnSpec("TidHidMatUnit", 0, 20, false),
        new ColumnSpec( "TidHidMatBatchNo", 0, 50, false )
    };	
    
    /**
     * Kept so beforeShow can open the rows of the ticket this list was built for.
     */
    private String ticketKey;
    
    public TicketHistoryMaterialList(FieldDescriptor fd, BasePanel owner,String theKey2Use)
	{
		super(fd, owner, false, false);   
        this.ticketKey = theKey2Use;
        setMoveable(true);
        // The layout is loaded under the plain table name, without the key.
        loadData("TicketHistoryDetails", resources, materialColumns);     
		getTable().setHeaderSortEnabled(true);
        setMoveable(true);
	}
	
    @Override
    public void afterShow()
    {
        title=resources.getString("TidHidMatTitle");
        
        // Both branches set the same three commands, so the device type makes no difference here.
        if( !platform.isCompactDevice() )
            setCommands(new String[] {"CmdTus","CmdTur","CmdTdt"});     
        else
            setCommands(new String[] {"CmdTus","CmdTur","CmdTdt"}); 
    }  
    
    @Override
    public void beforeShow() 
	{
    	setEditable(false);
    	System.out.println("Attach in Ticket History Detail Material List");
		config = TableHandle.openKeyed("TicketHistoryDetails",ticketKey);
		config.attachView(this);
        config.activate();	
        setEditable(false);
	}	  
	@Override
	public void beforeHide() 
	{		    		
		// There is no null check on config, so beforeHide must only follow a beforeShow.
		System.out.println("De-Attach in Ticket History Detail Material List");
		// Writes, then releases, the handle opened in beforeShow.
		config.write();
		config.release();
	}
}
