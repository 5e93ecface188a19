package de.fendelix.jkh.ticket;

import ch.soltarex.config2.AppPaths;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TableControl;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;
import ch.soltarex.util.cdcUtilFile;
import ch.soltarex.util.mcUtilLocale;

import de.fendelix.jkh.system.SyncMessageHandler;
import de.fendelix.jkh.system.SystemKeys;

/**
 * This class is part of the Cash sales module.  It controls the inserting and the
 * display of each position, by reading and writing the table, using some
 * more features of the GUI. 
 */
public class CashSalesList
	extends
		TablePanel
	implements
		ProgressListener
	{
	////////////////////////////////////////////////////////////////////
	// Private data

	private ColumnSpec columns[] =
		{
		new ColumnSpec( "CasStatus", 109, 20, "__stat__" ), 
		new ColumnSpec("CasMatNbr", 0, 100), new ColumnSpec("CasMatDesc", 0, 150), 
		new ColumnSpec("CasBatchNbr", 0, 100, false), 
		new ColumnSpec("CasAmount", 18, 50, true, "1;1"),
		new ColumnSpec("CasUnit", 0, 70), new ColumnSpec("CasCurrency", 0, 50), 
		new ColumnSpec( "CasListPrice", 0, 80, false, null, 2, "CasListPrice" ),
		new ColumnSpec( "CasFuturePrice", 0, 80, false, null, 2, "CasFuturePrice" ),
		new ColumnSpec("CasFuturePriceValFrom", 91, 60),
		new ColumnSpec("CasFlagDiscount", -7, 40),
		new ColumnSpec("CasSdOrder", 0, 80),
		new ColumnSpec("__key__", 0, 0),
	    new ColumnSpec( "__faultstring__", 0, 0 ),
		new ColumnSpec( "__readonly__", -7, 0 )
	};

	
	private static final String TRACE_MODULE = "jkhTicketListCashSales" ;
	private static final String BEFORE_SHOW = "BeforeShow" ;
	private static final String BEFORE_REMOVE = "BeforeRemove" ;
		
	public CashSalesList(FieldDescriptor field)
		{
		super(field, null, true, false);
		
		// Load table from the system database.
		loadData("CashSales", field.getResources(), columns);
		setMoveable(true);
		}

	@Override
	public void afterShow()
		{
		// Replace quit button
		setCommands(new String[]
			{ "CmdTus", "CmdTur", "CmdTdt", "CmdTde", "CmdTda", "CmdSep", "/CmdTechStock", "CmdSnd" });
		}

	/**
	 * Open the storage class of this panel and attach our view to it.
	 */
	@Override
	public void beforeShow()
		{
		// The table must be opened, attached and activated before addMaterialRow, which appends to
		// it.
		if (trace.isError())
			trace.writeErrorTrace( TRACE_MODULE, "BeforeShow", "attach:CashSales" );
		
		// Open the table
		config = TableHandle.open("CashSales");

		// Attach this view to the table
		config.attachView(this);

		// Activate the table
		config.activate();
		
		// Check if any material input has been made
		addMaterialRow();
		}

	/**
	 * Write and release the table of this panel.
	 */
	@Override
	public void beforeHide()
		{
		if (trace.isError())
			trace.writeErrorTrace( TRACE_MODULE, "BeforeShow", "de-attach:CashSales" );
		
		// Save the table to persistent storage
		config.write();

		// Release the table
		config.release();
		}

	/**
	 * If a material number has been stored in global storage, it becomes
	 * a new position in the cash sales list.
	 * The values of material nbr, description, unit and batch nbr are read
	 * from global storage; prices, currency and discount flag are looked up
	 * in the spare parts file.
	 */
	public void addMaterialRow()
		{
		// An empty usedMaterialNo means no material is waiting to be added; it must not be null.
		if (jkhTicketModule.usedMaterialNo.length()>0)
			{
			// Add new row in the table
			config.appendRow();
			// appendRow adds at the end, so the row cursor is moved to the last row before the
			// fields are filled.
			config.setRow(config.getRowCount() - 1);
			// Status "0" marks a position as not sent yet; the send check and buildSendRequest
			// select rows by this value.
			config.setCurrentField("__stat__", "0");

			// fill in values in table
			config.setCurrentField("CasMatNbr", jkhTicketModule.usedMaterialNo);
			config.setCurrentField("CasMatDesc", jkhTicketModule.usedMaterialDesc);
			config.setCurrentField("CasUnit", jkhTicketModule.usedMaterialUnit);
			config.setCurrentField("CasBatchNbr", jkhTicketModule.usedMaterialBatchNo);
			
			// fill in key (combination of current day and time)
			config.setCurrentField( "__key__", mcUtilLocale.getCurrentDay() + mcUtilLocale.getCurrentTime() );
			
			// load list price, future price, future price valid from, currency and discount flag
			// (only if the spare parts file is available and the material was found)
			loadSparePrices(jkhTicketModule.usedMaterialNo, config);
								
			// The new row is written before the global fields are cleared, so showing the panel
			// again does not add the same material twice.
			config.write();
			
			// empty global storages for code, description and unit so the user 
			// can now fill them with a new entry
			jkhTicketModule.usedMaterialNo = "";
			jkhTicketModule.usedMaterialDesc = "";
			jkhTicketModule.usedMaterialUnit = "";		
			}
		}
	
	
	/**
	 * Provide a title for cash sales view
	 */
	@Override
	public String getTitle()
		{
		return resources.getString("CasTitle");
		}

	/**
	 * Define extra commands
	 */
	@Override
	public String[] getCommandNames()
		{
		return new String[]
			{ "/CmdTechStock", "CmdSnd" };
		}

	/**
	 * Handle commands provided by this class.
	 */
	@Override
	public int handleCommand(String name)
		{
		// The command name keeps its leading "/", matching getCommandNames.
		if (name == "/CmdTechStock")
			{
			owner.handleCommand("/QueryTechStock");
			return 0;
			}
		else if (name.equals("CmdSnd"))
			{
			// Save the table
			config.write();
			// findRow returns -1 when no row has status "0"; then nothing is sent.
			if ( config.findRow( "__stat__", 0, "0", true ) == -1 )
				{
				// There are no new entries, so there is nothing to do
				platform.showMessage( resources.getString( "MsgNothingToSend" ), 1 );
				return 0;
				}

			// check if mandatory fields are filled correctly
			for (int i = 0; i < config.getRowCount(); i++)
				{
				config.setRow(i);
				if( config.getCurrentField( "__stat__" ).equals( "0" ) ) // not sent yet
					{
					// 		material amount is mandatory
					double quantity;
					try
						{
						quantity = Double.valueOf( config.getCurrentField( "CasAmount" ));
						}
					catch (NumberFormatException e)
						{
						// A non-numeric amount counts as 0, so it fails the check below.
						quantity = 0;
						}
					// One unsent row with an empty or non-positive amount stops the whole send.
					// The message counts rows from 1, so index 2 is reported as row 3.
					if( config.getCurrentField( "CasAmount" ).length() < 1 || quantity <= 0 )
						{
						// show message for different languages, 
						// add message parameter (position no.)
						platform.showMessage( resources.getString("MsgEnterValueForField") +" "+
								resources.getString( "CasAmount" )+" "+resources.getString("MsgRow") +
								Integer.toString( i+1), 2 );
						return 0;
						}
					}
				}

			// In demo mode, write the response to a demo file
			if (trace.isDemoMode())
				{
				// In demo mode the demo response marks all unsent rows with status "3".
				SyncMessageHandler.writeDemoFile("responseSendCashSales100",
						buildSendRequest("3"));
				}

			// send request to server
			HttpConnection2.getInstance().sendMessage( 
				this, TicketXmlBuilder.buildSendCashSalesRequest( config ), 
				"requestSendCashSales100", "responseSendCashSales100" );

			// Without a connection every unsent row is reported with status "2" and the read-only
			// flag.
			if( HttpConnection2.getInstance().isConnected() == false )
				{
				// not connected: report the unsent positions to the platform
				platform.reportResult(
					1,
					this.getClass().toString(), mcUtilLocale.getTimestampDate2Transfer(mcUtilLocale.getCurrentDate()),
					buildSendRequest( "2" ).toCharArray() );
				onProgress( 0 );
				}
			return 0;
			}

		// All other commands are handled by TablePanel.
		return super.handleCommand(name);
		}

	/**
	 * Look up the spare part in the spare parts file and copy its list price,
	 * future price, currency, valid from date and discount flag into the
	 * current row of the given table.
	 * 
	 * @param number - the spare parts number to be read
	 * @param spareParts - list where the spare parts are recorded 
	 */
	private void loadSparePrices(String number, TableHandle spareParts )
		{
		TableHandle queries = null;

		// delete query
		TableHandle.delete( "SparePartsQuery2" );
		
		// create query and convert it
		if( cdcUtilFile.getInstance().queryText(
				AppPaths.dataPath + "SpareParts", // source file
				AppPaths.dataPath + "Query2", // target file
				number.toUpperCase(), // reference spare parts number
				0,
				SystemKeys.DeleteColumnChar,
				false,
				SystemKeys.DeleteColumnChar,
				SystemKeys.DeleteRowChar,
				99999) <= 0
			&& cdcUtilFile.getInstance().convertText2Utf8(
				AppPaths.dataPath + "Query2", // source file
				AppPaths.dataPath + "QueryConvert", // target file
				// column names for import
				"SpaMatNbr" + SystemKeys.DeleteColumnChar + 
				"SpaMatDesc" + SystemKeys.DeleteColumnChar + 
				"SpaUnit" + SystemKeys.DeleteColumnChar + 
				"SpaReturnFlag" + SystemKeys.DeleteColumnChar + 
				"SpaBatchFlag" + SystemKeys.DeleteColumnChar + 
				"SpaFlagChange" + SystemKeys.DeleteColumnChar + 
				"SpaFlagDiscount" + SystemKeys.DeleteColumnChar + 
				"SpaCurrency" + SystemKeys.DeleteColumnChar + 
				"SpaListPrice" + SystemKeys.DeleteColumnChar + 
				"SpaFuturePrice"+ SystemKeys.DeleteColumnChar + 
				"SpaFuturePriceValFrom" + SystemKeys.DeleteColumnChar + 
				"SpaFollowUpArticle" + SystemKeys.DeleteColumnChar + 
				"SpaMatStatus" + SystemKeys.DeleteColumnChar + 
				"SpaMatStatusTxt" + SystemKeys.DeleteColumnChar + 
				"__key__" + SystemKeys.DeleteRowChar,
				SystemKeys.DeleteColumnChar,
				SystemKeys.DeleteColumnChar,
				SystemKeys.DeleteRowChar ) <= 0 )
			{
			// Reached only when queryText and then convertText2Utf8 both returned zero or less;
			// the conversion does not run if the query step did not.
			try
				{
				// Now open the table as a database
				queries = TableHandle.open("QueryConvert");

				// Activate the table
				queries.activate();

				if (queries.getRowCount() > 0)
					{
					int row = queries.findRow( "SpaMatNbr", 0, number, true );
					// When the material is not found, the price, currency, date and discount
					// fields of the current row stay as they were.
					if( row > -1 )
						{
						queries.setRow( row );
						//load prices, future price, currency, valid from and discount flag
						spareParts.setCurrentField(
							"CasListPrice", queries.getCurrentField("SpaListPrice")); 
						spareParts.setCurrentField(
							"CasFuturePrice",queries.getCurrentField("SpaFuturePrice")); 
						spareParts.setCurrentField(
							"CasCurrency",queries.getCurrentField("SpaCurrency")); 
						spareParts.setCurrentField(
							"CasFuturePriceValFrom", queries.getCurrentField("SpaFuturePriceValFrom")); 
						spareParts.setCurrentField(
							"CasFlagDiscount", queries.getCurrentField("SpaFlagDiscount")); 
						}
					}
				queries.close();
				}
			catch (Exception e)
				{
		    	// Any failure while reading the query table shows this message; the caller still
		    	// writes the row without prices.
		    	platform.showMessage(resources.getString("MsgNotSupported"), 0);
				}
			}
		}
	
	/**
	 * Build a delimited response text that marks all unsent positions
	 * with the given status.
	 * 
	 * @param status
	 * @return the response as String
	 */
	private String buildSendRequest(String status)
		{
		// Layout: the message name and two column separators, then a table block "CashSales" with
		// 'U', a header row __key__, __stat__, __readonly__, and one row per unsent position
		// holding its key, the given status and "X", closed by a table separator. With two unsent
		// rows the block has the header row plus two data rows.
		StringBuffer sendRequest = new StringBuffer();

		// Identify message
		sendRequest.append("responseSendCashSales100");
		sendRequest.append(SystemKeys.DeleteColumnChar);
		sendRequest.append(SystemKeys.DeleteColumnChar);

		sendRequest.append(SystemKeys.DeleteTableChar);
		sendRequest.append("CashSales");
		sendRequest.append(SystemKeys.DeleteColumnChar);
		sendRequest.append('U');
		sendRequest.append(SystemKeys.DeleteRowChar);
		sendRequest.append("__key__");
		sendRequest.append(SystemKeys.DeleteColumnChar);
		sendRequest.append("__stat__");
		sendRequest.append(SystemKeys.DeleteColumnChar);
		sendRequest.append("__readonly__");
		// Only rows with status "0" are listed; with none, the block holds just the header row.
		for (int i = 0; i < config.getRowCount(); i++)
			{
			config.setRow(i);
			if( config.getCurrentField( "__stat__" ).equals( "0" ) ) // not sent yet
				{
				sendRequest.append(SystemKeys.DeleteRowChar);
				sendRequest.append(config.getCurrentField("__key__"));
				sendRequest.append(SystemKeys.DeleteColumnChar);
				sendRequest.append(status);
				sendRequest.append(SystemKeys.DeleteColumnChar);
				sendRequest.append("X"); // readonly
				}
			}
		sendRequest.append(SystemKeys.DeleteTableChar);
		return sendRequest.toString();
		}

	/**
	 * Provide access to the underlying grid.
	 */
	public TableControl getGrid()
		{
		return getTable();
		}

	/**
	 * Amounts of materials counted in pieces are rounded up to whole numbers.
	 */
	@Override
	public boolean cellChanged(String columnId, int rowid, int col, String oldValue,
			String newValue)
		{
		if (columnId.equals("CasAmount"))
			{
			double quantity;
			TableControl tbl = getTable();
			// Rounding applies only when the row's unit equals the localized piece text.
			if( tbl.getCellByKey( "CasUnit", rowid).equals(
					resources.getString( "MatUnitPiece" ) ) == true )
				{
				try
					{
					quantity = Double.valueOf( newValue );
					}
				catch (NumberFormatException e)
					{
					// Non-numeric content counts as 0, which is whole, so it is passed on
					// unchanged.
					quantity = 0;
					}
				// make sure, if the amount to be entered is pieces, 
				// it cannot be decimal
				if (Math.ceil(quantity)!=quantity)
					{
					// A fractional amount is rounded up, for example 2.3 becomes "3.0", since
					// Double.toString always keeps a decimal part.
					tbl.setCellByKey( "CasAmount", Double.toString(Math.ceil(quantity)), rowid);
		    		platform.showMessage( resources.getString("MsgQuanRounded"), 0);			    		
					return false;
					}
				}
			}
		return true;
		}
	
	////////////////////////////////////////////////////////////////////
	// ProgressListener implementation

	@Override
	public void onProgress(int percent)
		{
		}
	
}
