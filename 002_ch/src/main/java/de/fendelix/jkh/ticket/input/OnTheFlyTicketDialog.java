/*
 * Collects an on-the-fly service or install order across tabs that all mirror the current record
 * of the "OnTheFlyTicket" table, checks it and sends it to the server. beforeShow opens the table
 * handle, registers the tab panels as mirrors and activates it, and beforeHide writes and releases
 * it. The send command builds a ticket key, stamps status and order type on the record, writes it
 * and posts the request through HttpConnection2 with this dialog as progress listener. onProgress
 * then turns the stored order into a TicketOverview row plus a "Ticket"+key table and switches the
 * owner to the ticket list.
 */
package de.fendelix.jkh.ticket.input;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.TabPanel;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;
import ch.soltarex.util.mcUtilLocale;
import ch.soltarex.util.mcUtilTrace;
import de.fendelix.jkh.system.NumberCounter;
import de.fendelix.jkh.system.SyncMessageHandler;
import de.fendelix.jkh.ticket.TicketXmlBuilder;

/**
 * On the fly ticket with single table 'OnTheFlyTicket'
 */

public class OnTheFlyTicketDialog extends TabPanel implements ProgressListener
{
    private TicketPartyPanel partyPanel;
    private EquipmentAddressDialog equipmentAddressPanel;
    private EquipmentDialog devicePanel;
    /**
     * Created only for order type "TofService"; it stays null otherwise, and every tab index after
     * the device tab moves down by one.
     */
    private MaintenanceDialog serviceAddressPanel = null;   
    private TicketOnTheFlyMain maintenancePanel;
    private String orderType = null;
    

    /** Constructor */
    public OnTheFlyTicketDialog( FieldDescriptor fd, BasePanel owner,String orderType )
    {
        super( fd, owner );
        this.orderType = orderType;
        // The title joins the localized dialog title and the localized order type with " - ".
        title=resources.getString( "TofTitle" ) +" - "+resources.getString( orderType);
        equipmentAddressPanel = new EquipmentAddressDialog( fd, this,orderType );
        addTab( equipmentAddressPanel, resources.getString( "TidEqaTitle" ) );
        
        devicePanel = new EquipmentDialog( fd, this,orderType );
        addTab( devicePanel, resources.getString( "TidEqdTitle" ) );
        
        // orderType must not be null here. Service orders get five tabs (address, device, service
        // address, party, maintenance); other orders get four.
        if(orderType.equals("TofService")){
        	 serviceAddressPanel = new MaintenanceDialog( fd, this,orderType );
             addTab( serviceAddressPanel, resources.getString( "TofAddTitle" ) );	           
        }
        
        partyPanel = new TicketPartyPanel(fd, this,orderType);
        addTab( partyPanel, resources.getString( "TidParTitle" ) );
        
        maintenancePanel = new TicketOnTheFlyMain( fd, this,orderType );
        addTab( maintenancePanel, resources.getString( "TofMaiTitle" ) );
       
    }

    @Override
    public void beforeShow()
    {
    
    	// A fresh handle is opened on each beforeShow. The mirror list follows tab order and
    	// holds the service address panel only when it exists.
    	config = TableHandle.open("OnTheFlyTicket");	
     
    	if(serviceAddressPanel!=null){
    	 		config.setMirrors(new RecordPanel[] { equipmentAddressPanel,devicePanel,serviceAddressPanel,
					 	partyPanel,maintenancePanel});
    	} 
    	else{ 	 
    		config.setMirrors(new RecordPanel[] { equipmentAddressPanel,devicePanel,
					 	partyPanel,maintenancePanel});
    	
    	} 
	 	config.activate();		  
	}   
    
    @Override
    public void afterShow()
    {

        // Each show starts on the first tab (equipment address) and then copies the dialog title
        // into the platform title bar.
        onTabChanged(0);
        platform.setTitle( getTitle() );
    }
    
    @Override
    public void beforeHide()
    {
        // Writes only when a row exists, but always releases. Expects beforeShow to have opened
        // config.
        if( config.getRowCount() > 0 )
        {
            config.write();
        }
        config.release();
    }
    
    @Override
    public String[] getCommandNames()
    {
        // handleCommand acts on CmdSav, CmdSnd and CmdDel; "CmdSep" and any other name go to
        // super.
        String[] command = { "CmdSav","CmdSnd","CmdSep","CmdDel" };
        return command;
    }
    
   
	@Override
	public int handleCommand( String command )
    {
        // rc stays 0 for the three commands handled here; only the final branch takes its value
        // from super.
        int rc = 0;

        if( command == "CmdSav" )
        {
        	// The result is ignored; on failure validateAndSave has already selected the tab with
        	// the missing input.
        	validateAndSave();        
        }
        else
        
	        if( command == "CmdSnd" )
	        { 	
	        	// The send stops with rc 0 when a tab fails, so no counter value is drawn for an
	        	// invalid order.
	        	if(!validateAndSave()){	        		
	        		return rc;
	        	}     
	        	String key = NumberCounter.getInstance( owner ).nextValue( "TofCounter" );
		        TableHandle  personal =  TableHandle.open("Personal");
		        personal.activate();
		        // An empty Personal table gets a blank row so that setRow(0) has a row to read the
		        // work center from.
		        if(personal.getRowCount()==0){personal.appendRow();}
		        personal.setRow(0);
	            // For example, counter "17" and work center "W01" make a key that starts "17W01"
	            // and ends with the day and time in transfer format.
	            key = key + personal.getCurrentField("PerWorkCenter") +
	                   mcUtilLocale.getDayDate2Transfer(mcUtilLocale.getCurrentDate()) +
	                   mcUtilLocale.getTimeDate2Transfer(mcUtilLocale.getCurrentDate()); // key: counter + work center + date + time
		        // The key, status and order type are written before sending so that the request
		        // builder and, later, writeTicketFromOrder read them from the stored record.
		        config.setCurrentField("__key__", key);    
		        config.setCurrentField("StaIntStatus", "CmdAccept");
	          	config.setCurrentField("CodIntOrderTyp", orderType);
	          	config.write();
	            personal.close();
	            // In demo mode a prepared response is written as a demo file under the same
	            // response name that is passed to sendMessage below.
	            if( mcUtilTrace.getInstance().isDemoMode() ){   
	     	       SyncMessageHandler.writeDemoFile("responseSendTicketOnTheFly100", TicketXmlBuilder.buildSendTicketOnTheFlyResponse());
	            } 
	            // The result comes back through onProgress, because this dialog is passed as the
	            // listener.
	            HttpConnection2.getInstance().sendMessage( this, TicketXmlBuilder.buildSendTicketOnTheFlyRequest( key, config,orderType),
                                                          "requestSendTicketOnTheFly100",
                                                          "responseSendTicketOnTheFly100" );
	
	        }
	        else
	           if( command == "CmdDel" )
	        	{
			        	// Delete leaves the order table with one empty written row, resets every
			        	// tab, including the optional service tab, and returns to the first tab.
			        	if( config != null )
			        	{
			        		config.removeAllRows();
			        		// An empty row is appended so the mirrored panels still have a record
			        		// after all rows are removed.
			        		config.appendRow();
			        		config.write();

			        		equipmentAddressPanel.reset();	
			            	devicePanel.reset();
			            	partyPanel.reset();
			            	maintenancePanel.reset();
			            	if(serviceAddressPanel!=null){
			            		serviceAddressPanel.reset();
			            	}
			            	selectTab(0);
			            }
	        	   }
	        	
			       else
			               rc = super.handleCommand( command );
			   

        return rc;
    }
    
    /*
     * writes the sent order as a new entry of the ticket overview
     * and as a new ticket table
     */
    
    private void writeTicketFromOrder() 
    {
    
   	  // The ticket number comes from row 0 of a second handle on "OnTheFlyTicket", while every
   	  // other copied value comes from the current row of config. config must therefore be active,
   	  // which onProgress ensures.
   	  TableHandle overviewList = TableHandle.open("TicketOverview");
	  overviewList.activate();
   	  TableHandle orderConfig = TableHandle.open("OnTheFlyTicket");
	  orderConfig.activate();
	  orderConfig.setRow(0);
	  String ticketNo = orderConfig.getCurrentField("__key__");
	  // The new row is the last one: with 5 existing rows it gets index 5.
	  overviewList.appendRow();
	  overviewList.setRow(overviewList.getRowCount()-1);
	  overviewList.setCurrentField("TioOrigin", orderType);	  
	  // Priority and country keep only the first token of the stored value, as returned by
	  // TicketXmlBuilder.firstToken.
	  overviewList.setCurrentField("TioPrio", TicketXmlBuilder.firstToken(config.getCurrentField("TidMaiPrio")));	  
	  overviewList.setCurrentField("TioStatus", resources.getString("CmdAccept"));
	  overviewList.setCurrentField("TioStatusTxt", resources.getString("TxtCmdAccept"));
	  overviewList.setCurrentField("TioTyp", "");
	  overviewList.setCurrentField("TioStartDate",config.getCurrentField("TidMaiStartDate"));
	  overviewList.setCurrentField("TioStartTime",config.getCurrentField("TidMaiStartTime"));
	  overviewList.setCurrentField("TioCustomer", config.getCurrentField("TidEqaName1"));
	  overviewList.setCurrentField("TioStreet", config.getCurrentField("TidEqaStreet"));
	  overviewList.setCurrentField("TioPostCode", config.getCurrentField("TidEqaPostcode"));
	  overviewList.setCurrentField("TioCity",config.getCurrentField("TidEqaCity"));
	  overviewList.setCurrentField("TioTicketNo", ticketNo);
	  overviewList.setCurrentField("TioCountry",TicketXmlBuilder.firstToken(config.getCurrentField("TidEqaCountry")));
	  overviewList.setCurrentField("TioDesc", config.getCurrentField("TidMaiDesc"));
	  overviewList.setCurrentField("TioHeaderData","X");
	  overviewList.setCurrentField("TioEquiNbr",  config.getCurrentField("TidEqdEqNo"));
	  overviewList.setCurrentField("TioEquiDesc",config.getCurrentField("TidEqdEqTxt"));  
	  // Install orders get service group "I"; every other order type, service included, gets "S".
	  if(orderType.equals("TofInstall")){
		  overviewList.setCurrentField("TioServGroup","I");	  
	  }else{
		  overviewList.setCurrentField("TioServGroup","S");  
	  } 
	  
	  // The overview row is keyed by the same ticket number that is stored in TioTicketNo.
	  overviewList.setCurrentField("__key__",ticketNo);
	  overviewList.write();  
	  // Makes sure row 0 exists before the table is renamed.
	  if(orderConfig.getRowCount()==0){
		  orderConfig.appendRow();
	  }	  
	  orderConfig.setRow(0);
	    	 	  
	  TableHandle ticketConfig = null;	
	  // The order table becomes the ticket table "Ticket"+ticketNo, which is then opened and
	  // completed with the code fields below.
	  TableHandle.rename("OnTheFlyTicket", "", "Ticket", ticketNo);
	  
	  ticketConfig = TableHandle.open("Ticket"+ticketNo);
	  ticketConfig.activate();
	  ticketConfig.setRow(0);
	  
	  // Device and problem codes join group and item with " - ", while the activity code joins
	  // them with "-".
	  ticketConfig.setCurrentField("TidNocDevCode", config.getCurrentField("TofMaiDeviceGrp")+" - "+config.getCurrentField("TofMaiDevice"));
	  ticketConfig.setCurrentField("TidNocProCode", config.getCurrentField("TofMaiProblemGrp")+" - "+config.getCurrentField("TofMaiProblem"));		  
	  ticketConfig.setCurrentField("TidNocActCode", config.getCurrentField("TofMaiTaskGrp") +"-"+config.getCurrentField("TofMaiTask"));
	  ticketConfig.setCurrentField("TidNocText", config.getCurrentField("TofMaiDesc"));
	  ticketConfig.setCurrentField("TidHeaderData","X");
	  ticketConfig.setCurrentField("TidIntOrderTyp", orderType);
	  ticketConfig.write();
	  
	  // The order handle's rows are removed only after the ticket table and the overview row have
	  // been written.
	  orderConfig.removeAllRows();
	  ticketConfig.close();
	  overviewList.close();
	  orderConfig.close();
    }

    /*
     * validate manually to restrict user to save the required data
     */
    private boolean validateAndSave()
    {
    	// Tabs are checked in tab order, and the first failing one is selected. The method then
    	// returns that panel's check run a second time, so it returns false unless the result
    	// changes between the two calls.
    	if(!equipmentAddressPanel.validate()){
    		selectTab(0);
    		return equipmentAddressPanel.validate();
    	}    	
    	
    	if(!devicePanel.validate()){
    		selectTab(1);
    		return devicePanel.validate();
    	}
    	if(serviceAddressPanel!=null && !serviceAddressPanel.validate()){
    		selectTab(2);
    		return serviceAddressPanel.validate();
    	}
    	
		if(!partyPanel.checkRequiredFields()){
			// With a service tab the party tab has index 3 and maintenance has 4; without it they
			// have 2 and 3.
			selectTab((serviceAddressPanel!=null ? 3 : 2));
			return partyPanel.checkRequiredFields();
		}
		if(!maintenancePanel.validateInput()){
			selectTab((serviceAddressPanel!=null ? 4 : 3));
			return maintenancePanel.validateInput();
		}
    	// The record is written only when every tab passes.
    	config.write();
    	return true;

    }
    
  
    /**
     * Handles the result of the send request
     */
	@Override
	public void onProgress(int percentCompleted) {
		
		 // on result 0 or -3, and always in demo mode, store the ticket and show the ticket list
		 if(percentCompleted==0 || percentCompleted==-3 || mcUtilTrace.getInstance().isDemoMode()) 
		 {
			 // config is activated again before writeTicketFromOrder reads the order fields from
			 // its current row.
			 config.activate();
			 writeTicketFromOrder();
			 // The owner switches to the ticket list, where the new overview row appears.
			 owner.handleCommand("MenuTicketList");	
		 }
	}
}
