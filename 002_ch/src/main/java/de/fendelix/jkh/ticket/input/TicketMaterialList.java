package de.fendelix.jkh.ticket.input;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TablePanel;

/**
 * Material rows of the ticket whose key the owner holds. The key argument is not used; the rows
 * are opened by owner.getKey() in beforeShow.
 */
public class TicketMaterialList extends TablePanel 
{	
    private ColumnSpec[] materialColumns = 
    {	new ColumnSpec("TidMatMatNo", 0, 100, false),
        new ColumnSpec("TidMatDesc", 0, 150, false),
        new ColumnSpec("TidMatQuan", 18, 50, true, "1;1"),
        new ColumnSpec("TidMatUnit", 0, 50, false),
        new ColumnSpec("TidMatBatchNo", 0, 100, false),
        new ColumnSpec("TidMatDocNo", 0, 100, false)
        
    };	
    /** Constructor */    
	public TicketMaterialList(FieldDescriptor fd,BasePanel owner, String theKey2Use)
	{
		super(fd, owner, false, false);
		loadData("TicketMaterial",resources,materialColumns);     
		getTable().setHeaderSortEnabled(true);
        setMoveable(true);    
	}

    @Override
    public void afterShow()
    {
        title=resources.getString("TidMatTitle");
        setCommands(new String[] {"CmdTus","CmdTur","CmdTdt"});     
    } 
 
    @Override
    public void beforeShow() 
	{
    	System.out.println("Attach in Ticket Material List");
		// beforeShow attaches and beforeHide detaches, so the two must run in pairs around every
		// key change.
		config = TableHandle.openKeyed("TicketMaterial",owner.getKey());
		config.attachView(this);
        config.activate();	
        setEditable(false);
        
	}
	  
	@Override
	public void beforeHide() 
	{		    		
		System.out.println("De-Attach in Ticket Material List");
		// config is null until beforeShow has run once, so a detach before any attach does
		// nothing.
		if(config!=null){
			config.write();
			config.release();
			
		}		
	}

	@Override
	public int handleCommand(String cmd){
		return super.handleCommand(cmd);
	}
}
