package de.fendelix.jkh.ticket.input;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TableControl;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.gui.UiCallbacks;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;
import ch.soltarex.util.mcUtilLocale;
import ch.soltarex.util.mcUtilTrace;

import de.fendelix.jkh.ticket.TicketTemplate;
import de.fendelix.jkh.ticket.TicketXmlBuilder;
import de.fendelix.jkh.system.CodeLookup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.swt.program.Program;

/**
	Overview table for tickets.<p>
	Uses a prepared table view "TicketOverview" and the table "TicketOverview" to store the HTTP response.<p>
	Remove all tickets (data and view) from storage when message has been empty.
 */
public class TicketOverview extends TablePanel implements ProgressListener{

  /**
   * The "__key__" column is read by getCellByKey throughout this class to find a row's ticket key.
   * Renaming it breaks selection, detail, status and print.
   */
  private ColumnSpec[] columns = {
		  	new ColumnSpec("TioOrigin", 109, 23),
			new ColumnSpec("TioPrio", 0, 40),
			new ColumnSpec("TioTicketNo", 0, 120),
			new ColumnSpec("TioStatusTxt", 0, 100),
			new ColumnSpec("TioStatusSCR", 0, 50),
			new ColumnSpec("TioTyp", 0, 50),
			new ColumnSpec("TioServGroup", 0, 50),
			new ColumnSpec("TioHeaderData", -7, 10),
			new ColumnSpec("TioStartDate", 91, 75),
			new ColumnSpec("TioStartTime", 92, 65),
			new ColumnSpec("TioCustomer", 0, 200),
			new ColumnSpec("TioStreet", 0, 200),
			new ColumnSpec("TioCountry", 0, 40),
			new ColumnSpec("TioPostCode", 0, 60),
			new ColumnSpec("TioCity", 0, 150),
			new ColumnSpec("TioDesc", 0, 200),
			new ColumnSpec("TioEquiNbr", 0, 100),
			new ColumnSpec("TioEquiDesc", 0, 200),
			new ColumnSpec("TioStatus", 0, 0),
			
			new ColumnSpec("__key__", 0, 0)
  };

  private UiCallbacks parentPanel;
  private boolean rowSelected = false;


  /**
     The ticket overview table layer common to all views.
     @param fieldDescr FieldDescriptor for the field mapping.
     @param parent BasePanel The parent view
  **/
  public TicketOverview(FieldDescriptor fieldDescr, BasePanel parent) {
    super(fieldDescr, parent, false, false);
    
    // The parent is only kept when it implements UiCallbacks. Otherwise cellSelected does not
    // forward selection changes.
    if (parent instanceof UiCallbacks) {
    	parentPanel = (UiCallbacks) parent; 
    }
    
    // set moveable columns
    setMoveable(true);

    commandNames = new String[] { "CmdRfr", "CmdZin" };

	loadData("TicketOverview", resources, columns);
	getTable().setHeaderSortEnabled( true);
	setMoveable(true);
  }


  /**
       Focus method to be called when this subassembly
       must attach itself to the active data provider.
   **/
  @Override
  public void beforeHide() {
  	config.release();
  }

  	/**
       Database integrity method. Connects the views fields to to database
       and loads the views with data. Depending upon the nature of the view,
       the data may reside in temporary tables.
   **/
  @Override
  public void beforeShow() {
    // The row count is checked after activate, so it reflects the data actually loaded into the
    // overview.
    config = TableHandle.open("TicketOverview");
    config.attachView(this);
    config.activate();    
    // no tickets left: discard all ticket data
    if (getTable().getRowCount() == 0) {
        // An empty key discards every stored record of each table. This means an empty overview
        // response clears all ticket, document, history and on-the-fly data as well as the
        // overview itself.
        TableHandle.discard("Ticket", "");

        TableHandle.discard("TicketDocuments", "");

        TableHandle.discard("TicketHistory", "");

        TableHandle.discard("TicketHistoryDetails", "");

        TableHandle.discard("OnTheFlyTicket", "");

        TableHandle.discard("TicketOverview", "");

    }
  }

  /**
       State that the record represented by this view has been
       written (changed or deleted) to the database.
   **/
  @Override
  public void afterShow() {
    // Replaces the command set after an update. selectTicket then restores the selection, and
    // through cellSelected it refreshes the commands shown.
    setStatusText(getTitle());
    setEditable(false);
    commands = new String[] {"CmdTus", "CmdTur", "CmdTdt", "CmdSep", "CmdRfr", "CmdSep", 
    		"CmdNewInstallOrder", "CmdNewServiceOrder", "CmdPri"
    };
    setCommands(commands);
    setContextMenus(commands, commands);
    selectTicket();
  }


  /**
       Get the list or array of action ids to be executed by this object.
       Normally the action ids should only relate to this object,
       not for instance to surrounding views. Parents views are responsible
       for their own ids.
       @return <B>String[]</B> : The array of id names
   **/
  @Override
  public String[] getCommandNames() {
    return new String[] {"CmdRfr", "CmdNewInstallOrder", "CmdNewServiceOrder", "CmdPri"};
  }


  /**
       The title of this panel.
       @return <B>String</B> The panel's title
   **/
  @Override
  public String getTitle() {
    return resources.getString("TioTitle");
  }


  /**
       Query this implementation as as the final target to perform the
       required function here and in the application.
       @return <B>int</B> : The handling status.
       @param  action : String : The command id of this command
   **/
  @Override
  public int handleCommand(String action) {
  	// refresh ticket list from webservice
    if (action == "CmdRfr") {      
        // For demo only. Force refresh list.
        if (mcUtilTrace.getInstance().isDemoMode()) { 	
        	// In demo mode the stored ticket and confirmation data are dropped first, so the
        	// request rebuilds the list from scratch.
        	TableHandle.discard("Ticket", "");
        	TableHandle.discard("Confirmation", "");
        }
      // This object is passed as the progress listener, and onProgress calls afterShow once an
      // update arrives. The last argument names the response handler.
      HttpConnection2.getInstance().sendMessage(
        this, TicketXmlBuilder.buildGetTicketsRequest(), null, 
        "responseGetTickets100");
      return 0;
    }

	// Show ticket detail
    if (action == "CmdZin") {
      TableControl tbl = getTable();
      int row = tbl.getSelectedRow();
      // A row of -1 means nothing is selected, and then the command does nothing.
      if(row > -1) {
		// The key must be set before the command runs, because the target view reads the owner
		// key.
		owner.setValue(tbl.getCellByKey("__key__", row));	      
      	owner.handleCommand("CmdTicketDetail");
      }
      return 0;
    }

	// Change ticket status
    if (action == "CmdStatus") {
      TableControl tbl = getTable();
      int row = tbl.getSelectedRow();
      if(row > -1) {
		owner.setValue(tbl.getCellByKey("__key__", row));	      
      	owner.handleCommand("CmdStatus");
      }
      return 0;
    }

	// Create and open the order sheet
    if (action == "CmdPri") {
      TableControl tbl = getTable();
      int row = tbl.getSelectedRow();
      // Without a selected row no sheet is built, and the user is asked to select a ticket.
      if(row > -1) {
       	printOrder(tbl.getCellByKey("__key__", row));
      }
      else {
        // no ticket selected
		platform.showMessage(resources.getString("MsgSelectTicket"), 0);
      }
      return 0;
    }

    // add new build in ticket
    if (action == "CmdNewInstallOrder") {
    	// The copy must exist before navigation, so the on-the-fly view finds a prepared
    	// OnTheFlyTicket row. With no selection nothing is copied.
    	createOnTheFlyOrder();
    	owner.handleCommand("MenuTicketOnTheFlyInstall");
        return 0;
    }

    // add new service on the fly ticket
    if (action == "CmdNewServiceOrder") {
    	createOnTheFlyOrder();
    	owner.handleCommand("MenuTicketOnTheFlyService");
        return 0;
    }
    
    return super.handleCommand(action);
  }

  /**
   * Copies data of current ticket to a new on the fly object. Used for creating
   * a copy.
   */
  private void createOnTheFlyOrder() {
      TableControl tbl = getTable();
      int row = tbl.getSelectedRow();
      if(row > -1) {
      	
      	// Reads the selected ticket's record. Nothing is written when that record has no rows.
      	TableHandle infoTable = TableHandle.openKeyed("Ticket", tbl.getCellByKey("__key__", row));
      	infoTable.activate();
	  	if(infoTable.getRowCount() > 0) {
        	infoTable.setRow(0);
	        TableHandle writeTable = TableHandle.open("OnTheFlyTicket");
	        writeTable.activate();
	        // OnTheFlyTicket is emptied and gets exactly one row, so the new order always starts
	        // at row 0.
	        writeTable.removeAllRows();

	        writeTable.appendRow();
	        writeTable.setRow(0);
	        
	        // Order address from equipment address
	        writeTable.setCurrentField("TidEqaName1", infoTable.getCurrentField("TidEqaName1"));
	      
	        writeTable.setCurrentField("TidEqaName2", infoTable.getCurrentField("TidEqaName2"));

	        writeTable.setCurrentField("TidEqaStreet", infoTable.getCurrentField("TidEqaStreet"));

	        writeTable.setCurrentField("TidEqaPostcode", infoTable.getCurrentField("TidEqaPostcode"));

	        writeTable.setCurrentField("TidEqaCity", infoTable.getCurrentField("TidEqaCity"));

	        writeTable.setCurrentField("TidEqaCountry", infoTable.getCurrentField("TidEqaCountry"));

	        writeTable.setCurrentField("TidEqaPhone", infoTable.getCurrentField("TidEqaPhone"));

	        writeTable.setCurrentField("TidEqaFax", infoTable.getCurrentField("TidEqaFax"));

	        writeTable.setCurrentField("TidEqaEMail", infoTable.getCurrentField("TidEqaEMail"));

	        writeTable.setCurrentField("TidEqaURL", infoTable.getCurrentField("TidEqaURL"));

	        // Contact from equipment address to customer address
	        writeTable.setCurrentField("TidParCusName1", infoTable.getCurrentField("TidEqaName1"));

	        writeTable.setCurrentField("TidParCusName2", infoTable.getCurrentField("TidEqaName2"));

	        writeTable.setCurrentField("TidParCusStreet", infoTable.getCurrentField("TidEqaStreet"));

	        writeTable.setCurrentField("TidParCusPostcode", infoTable.getCurrentField("TidEqaPostcode"));

	        writeTable.setCurrentField("TidParCusCity", infoTable.getCurrentField("TidEqaCity"));

	        writeTable.setCurrentField("TidParCusCountry", infoTable.getCurrentField("TidEqaCountry"));

	        writeTable.setCurrentField("TidParCusPhone", infoTable.getCurrentField("TidEqaPhone"));

	        writeTable.setCurrentField("TidParCusFax", infoTable.getCurrentField("TidEqaFax"));

	        writeTable.setCurrentField("TidParCusEMail", infoTable.getCurrentField("TidEqaEMail"));

	        writeTable.setCurrentField("TidParCusURL", infoTable.getCurrentField("TidEqaURL"));

	        // Equipment data       
	        writeTable.setCurrentField("TidEqdEqNo", infoTable.getCurrentField(""));

	        writeTable.setCurrentField("TidEqdEqTxt", infoTable.getCurrentField(""));

	        writeTable.setCurrentField("TidEqdWarStartDate", infoTable.getCurrentField("TidEqdWarStartDate"));

	        writeTable.setCurrentField("TidEqdWarEndDate", infoTable.getCurrentField("TidEqdWarEndDate"));

	        writeTable.setCurrentField("TidEqdContNo", infoTable.getCurrentField("TidEqdContNo"));

	        writeTable.setCurrentField("TidEqdRoom", infoTable.getCurrentField(""));

	        writeTable.write();
	        writeTable.close();
	    }
	  	infoTable.close();
      }
  }
  
  /**
   * Fill out the order template, write it to a file and open it
   * with the program registered for HTML.<p>
   * @param key String The table key
   */
  private void printOrder(String key) {
	  	owner.setValue(key);
	  	StringBuffer order = new StringBuffer();
	  	
	  	boolean showPrices  = (config.getCurrentField("CodMaiDirectInvoice").length() > 0);
	  	try {
	  		// The sheet is built from a section, five template files joined with "<p><p>", and the
	  		// footer. All placeholder tokens must appear in this text before the fill steps run.
	  		order.append(TicketTemplate.getHeader("Auftragsblatt"));
	  		
	  		BufferedReader sourceStream = new BufferedReader(
	  				new FileReader(new File("./Templates/gs_order_main.html")));
	  		String readLine = sourceStream.readLine();

	        while (readLine != null ) {
	        	order.append(readLine);
	        	readLine = sourceStream.readLine();
	        }	
		  	order.append("<p><p>");	  		

		  	sourceStream = new BufferedReader(
  				new FileReader(new File("./Templates/gs_order_equ.html")));
  			readLine = sourceStream.readLine();

  		  	while (readLine != null ) {
  		  		order.append(readLine);
  		  		readLine = sourceStream.readLine();
  		  	}	
  		  	order.append("<p><p>");

  		  	sourceStream = new BufferedReader(
  		    		new FileReader(new File("./Templates/gs_order_equ_pos.html")));
  		    readLine = sourceStream.readLine();
  		    while (readLine != null ) {
  		    	order.append(readLine);
  		        readLine = sourceStream.readLine();
  		    }	
  			order.append("<p><p>");

  		    	sourceStream = new BufferedReader(
  		      		new FileReader(new File("./Templates/gs_order_equ_mat.html")));
  		      	readLine = sourceStream.readLine();
  		      	while (readLine != null ) {
  		      		order.append(readLine);
  		        	readLine = sourceStream.readLine();
  		      	}
  		  	
  		    
  		    order.append("<p><p>");

	        sourceStream = new BufferedReader(
	      		new FileReader(new File("./Templates/gs_order_footer.html")));
	        readLine = sourceStream.readLine();
	        while (readLine != null ) {
	        	order.append(readLine);
	        	readLine = sourceStream.readLine();
	        }
	        
	        order.append(TicketTemplate.getFooter());
	        
	        sourceStream.close();
		} catch (IOException ioEx) {
		}      

		// Fill steps run from the inside out: placeholders first, then equipment, notice, material
		// rows and finally the timestamp. fillNoticeRows replaces its "\n" token across the whole
		// document, so it also affects text already inserted by fillPlaceholders.
		StringBuffer outInstance = fillTimestamp(
				fillMaterialRows(
				fillNoticeRows(
				fillEquipmentRows(
				fillPlaceholders(order)))));
		
        String orderName = "";
		try {
			// The file name is built from the current owner key, so printing the same ticket
			// again overwrites its file.
			File 		orderFile = new File("./Templates/order_" + owner.getKey() + ".html");
	        orderName = orderFile.getCanonicalPath();
	        FileWriter 	outStream = new FileWriter(orderFile);
	       	outStream.write(outInstance.toString());
	       	outStream.flush();
	        outStream.close();
		} catch (IOException e) {
		}

		// The file is only opened when a program is registered for ".html" and the file path was
		// obtained.
		if (Program.findProgram(".html") != null) {
	        if (orderName.length() > 0) {
				try {
					Program.launch(orderName);
				} catch (Exception ex) {
				}
	        }
		}
  }
  
  private StringBuffer fillPlaceholders(StringBuffer order) {
	  CodeLookup lookup = CodeLookup.getInstance();
	  String[] tagList = new String[] {
			  "%%ORDER_NR%%",
			  "%%START_DATE%%",
			  "%%PRIO_NAME%%",
			  "%%DISPATCHER_NAME%%",
			  "%%TEC_NAME1%%",
			  "%%TEC_STREET%%",
			  "%%TEC_POSTCODE%%",
			  "%%TEC_CITY%%",
			  "%%TEC_TEL%%",
			  "%%TEC_FAX%%",
			  "%%EQ_NAME_1%%",
			  "%%EQ_NAME_2%%",
			  "%%EQ_STREET%%",
			  "%%EQ_POSTCODE%%",
			  "%%EQ_CITY%%",
			  "%%EQ_COUNTRY%%",
			  "%%EQ_TEL%%",
			  "%%EQ_FAX%%",
			  "%%DEFECT%%",
			  "%%INFO%%",
			  "%%SP_CONTACT%%",
			  "%%SP_TEL%%",
			  "%%SP_FAX%%",
			  "%%CALLER%%",
			  "%%CALLER_TEL%%" 
	  };

      TableHandle infoTable = TableHandle.open("TicketOverview");
      infoTable.activate();

      TableHandle detailTable = TableHandle.open("Ticket" + owner.getKey());
      detailTable.activate();
      
      // If the key is not found, the overview table stays on whatever row it was on.
      int row = infoTable.findRow("__key__", 
      					0, 
      					owner.getKey(), 
      					true);
      if(row >= 0) {
      	infoTable.setRow(row);
      }
      
      // An empty detail table gets a blank row, so the field reads below always have a row and
      // yield empty values.
      if(detailTable.getRowCount() == 0) {
      	detailTable.appendRow();
      }
      detailTable.setRow(0);
      
      TableHandle personalTable = TableHandle.open("Personal");
      personalTable.activate();
      // Technician data always comes from the first row of Personal.
      personalTable.setRow(0);
      
	  // values must match tagList entry for entry (25 each). Adding a tag means adding its value
	  // at the same index.
	  String[] values = new String[] {
			  infoTable.getCurrentField("TioTicketNo"),
			  
			  mcUtilLocale.getDayTransfer2Locale(infoTable.getCurrentField("TioStartDate")),
			  
			  lookup.lookupCode("Priority1", detailTable.getCurrentField("TidMaiPrio")) > -1 ?
			  lookup.getDescription() : detailTable.getCurrentField("TidMaiPrio"),
			  
			  detailTable.getCurrentField("TidMaiDispatcher"),
			  
			  personalTable.getCurrentField("PerName1"),
			  personalTable.getCurrentField("PerStreet"),
			  personalTable.getCurrentField("PerPlz"),
			  personalTable.getCurrentField("PerCity"),
			  personalTable.getCurrentField("PerTel"),
			  personalTable.getCurrentField("PerFax"),
			  
			  detailTable.getCurrentField("TidEqaName1"),
			  detailTable.getCurrentField("TidEqaName2"),
			  detailTable.getCurrentField("TidEqaStreet"),
			  detailTable.getCurrentField("TidEqaPostcode"),
			  detailTable.getCurrentField("TidEqaCity"),
			  
			  lookup.lookupCode("Country1", detailTable.getCurrentField("TidEqaCountry")) > -1 ?
			  lookup.getDescription() : detailTable.getCurrentField("TidEqaCountry"),
			  
			  detailTable.getCurrentField("TidEqaPhone"),
			  detailTable.getCurrentField("TidEqaFax"),

			  detailTable.getCurrentField("TidNocText"),
			  detailTable.getCurrentField("TidTxtText"),
			  detailTable.getCurrentField("TidParCusName1"),
			  detailTable.getCurrentField("TidParCusPhone"),
			  detailTable.getCurrentField("TidParCusFax"),
			  detailTable.getCurrentField("TidMaiCaller"), 
			  detailTable.getCurrentField("TidMaiPhone")
	  };
	  // Every value is escaped so that field text cannot change the template markup. A null value
	  // stays null.
	  for (int i = 0; i < values.length; i++) {
		  values[i] = escapeHtml(values[i]);
	  }
	  infoTable.close();
	  detailTable.close();
	  personalTable.close();
	  return TicketTemplate.replaceTags(order.toString(), tagList, values);
  }

  /**
   * Escapes the five HTML-sensitive characters, for example "A&B <x>" becomes "A&amp;B &lt;x&gt;".
   * A null input returns null.
   */
  private static String escapeHtml(String text) {
	  if (text == null) {
		  return null;
	  }
	  StringBuilder out = new StringBuilder(text.length());
	  for (int i = 0; i < text.length(); i++) {
		  char c = text.charAt(i);
		  switch (c) {
			  case '&': out.append("&amp;"); break;
			  case '<': out.append("&lt;"); break;
			  case '>': out.append("&gt;"); break;
			  case '"': out.append("&quot;"); break;
			  case '\'': out.append("&#39;"); break;
			  default: out.append(c);
		  }
	  }
	  return out.toString();
  }
  
  private StringBuffer fillMaterialRows(StringBuffer order) {
	  TableHandle infoTable = TableHandle.openKeyed("TicketMaterial", owner.getKey());
      infoTable.activate();
      int pos = 0;
      StringBuffer rows = new StringBuffer();

      // Each material row becomes one table row with quantity, unit, and "number - description".
      // With no materials the token is replaced by an empty string.
      for (int count = 0; count < infoTable.getRowCount(); count++) {
      	infoTable.setRow(count);
      	rows.append("<tr valign=\"top\">");
      	rows.append("<td>");
      	// mat qty
  		pos = infoTable.getCurrentField("TidMatQuan").indexOf(".");
  		if(pos > -1) {
      		rows.append(escapeHtml(infoTable.getCurrentField("TidMatQuan").substring(0, pos + 2)));      			
  		}
  		else {
      		rows.append(escapeHtml(infoTable.getCurrentField("TidMatQuan")));      			
  		}

  		rows.append("</td>");
      	rows.append("<td>");
      	// mat unit
  		rows.append(escapeHtml(infoTable.getCurrentField("TidMatUnit")));
      	rows.append("</td>");

      	rows.append("<td>");
      	// mat no
      	rows.append(escapeHtml(infoTable.getCurrentField("TidMatMatNo")));
      	
      	rows.append(" - ");

      	// mat description
      	rows.append(escapeHtml(infoTable.getCurrentField("TidMatDesc")));
      	rows.append("</td>");
      	rows.append("</tr>");    	
      }
      infoTable.close();
      
	  String[] values = new String[] {
			  rows.toString()
	  };
	  String[] tagList = new String[] {
	  			"%%EQUI_MAT%%"
	  };
	  return TicketTemplate.replaceTags(order.toString(), tagList, values);
  }

  private StringBuffer fillNoticeRows(StringBuffer order) {
	  TableHandle infoTable = TableHandle.openKeyed("Ticket", owner.getKey());
      infoTable.activate();

      // Without a ticket row this step changes nothing, so its tokens stay in the sheet as
      // written.
      if(infoTable.getRowCount() == 0) {
    	  infoTable.close();
    	  return order;
      }
      infoTable.setRow(0);
      
      StringBuffer rows = new StringBuffer();
      rows.append("<tr valign=\"top\">");

      rows.append("<td>");
      rows.append(escapeHtml(infoTable.getCurrentField("TidNocProCode")));      
      rows.append("</td>");
      
      rows.append("</tr>");

      rows.append("<tr valign=\"top\">");

      rows.append("<td>");
      rows.append(escapeHtml(infoTable.getCurrentField("TidNocText")));      
      rows.append("</td>");
      infoTable.close();
      
      rows.append("</tr>");

      String[] tagList = new String[] {
    		  	"%%EQUI_POS%%",
    		  	"\\n"
      };

      String[] values = new String[] {
    		  	rows.toString(),
    		  	"<br>"
      };
      
      return TicketTemplate.replaceTags(order.toString(), tagList, values);
  }

  private StringBuffer fillEquipmentRows(StringBuffer order) {
      // Equipment data is read from the per-key table "Ticket" + key, the same one
      // fillPlaceholders uses, not from the keyed "Ticket" table.
      TableHandle infoTable = TableHandle.open("Ticket" + owner.getKey());
      infoTable.activate();
      
      if(infoTable.getRowCount() == 0) {
    	  infoTable.close();
    	  return order;
      }
      infoTable.setRow(0);
      
      StringBuffer rows = new StringBuffer();
      
      rows.append("<tr valign=\"top\">");

      rows.append("<td>");
      rows.append(escapeHtml(infoTable.getCurrentField("TidEqdEqNo")));
      rows.append("</td>");
      
      rows.append("<td>");
      rows.append(escapeHtml(infoTable.getCurrentField("TidEqdEqTxt")));
      rows.append("</td>");
      
      rows.append("<td>");
      rows.append(escapeHtml(mcUtilLocale.getDayTransfer2Locale(infoTable.getCurrentField("TidEqdWarEndDate"))));
      rows.append("</td>");
      infoTable.close();

      rows.append("</tr>");

      String[] values = new String[] {
    		  rows.toString()
      };

      String[] tagList = new String[] {
    		  	"%%EQUI%%"};
      return TicketTemplate.replaceTags(order.toString(), tagList, values);
  }

  private StringBuffer fillTimestamp(StringBuffer order) {
	  String[] tagList = new String[] {
		  		"%%TIMESTAMP%%"
	  };
	  String[] values = new String[] {
			  mcUtilLocale.getDayTransfer2Locale(mcUtilLocale.getCurrentDay()) + " "
			  + mcUtilLocale.getTimeTransfer2Locale(mcUtilLocale.getCurrentTime())
	  };
	  return TicketTemplate.replaceTags(order.toString(), tagList, values);
  }
  
  /**
   * Picks the row to select in this order: the row of the owner's current key, then the
   * table's current selection, then the first row. If none exists the key becomes null. Returns
   * the resulting key.
   */
  public String selectTicket() {
  	  TableControl tbl = getTable();
      int row = -1;
      // Try to set the key to return
      if(owner.getKey() != null && owner.getKey().length() > 0) {
      	row = tbl.findRow2("__key__", 0,
      		owner.getKey(), true);      	
      }
      if(row < 0) {
      	row = getTable().getSelectedRow();      	
      }
      if(row == -1 && tbl.getRowCount() > 0) {
      	row = 0;
      }
      
      if(row > -1) {
		tbl.setSelectedRow(row);      	
      	owner.setValue(tbl.getCellByKey("__key__", row));
      }
      else {
		owner.setValue(null);
      }
      // Also runs when no row exists (row -1), so commands and the parent reflect the empty state.
      cellSelected(row, 0);
      return(owner.getKey());
  }
  
  /**
   * Called from the HTTP connection if an update had been received.
   * Refreshes views.
   * @param percent int Sent by connection thread, here not used.
   */
  @Override
  public void onProgress(int percent) {
	// Any progress report refreshes the view, whatever its percentage.
	afterShow();
  }

  /**
   * Callback method called from table control to report
   * about changes.<p>
   * @param selectedRow int
   * @param firstVisibleRow int
   */
  @Override
  public void cellSelected(int selectedRow, int firstVisibleRow) {
  	// Forwards selection changes to a UiCallbacks parent and then refreshes the commands.
  	rowSelected = selectedRow > -1;
	if(parentPanel != null) {
		parentPanel.cellSelected(selectedRow, firstVisibleRow);		
	}
	platform.setOptions(getCommandNames());

  }
  
  /**
  * Query to receive the image key (=file name) for the value in the field.
  * @param fieldName String : The field or column name
  * @param fieldValue String : The field or column value
  */
 @Override
 public String lookupLabel(String fieldName, String fieldValue) {
 	// Only the origin column maps to images. The two on-the-fly origins get their own icons, and
 	// any other origin value gets the third image. All other columns get an empty key.
 	if(fieldName.equals("TioOrigin")) {
 		if(fieldValue.equals("TofInstall")) {
 			return("/TicketOnTheFlyInstall.png");
 		}
 		if(fieldValue.equals("TofService")) {
 			return("/TicketOnTheFlyService.png");
 		}
 		return("/TicketFromSAP.png");
 	}
 	return("");
}
}
