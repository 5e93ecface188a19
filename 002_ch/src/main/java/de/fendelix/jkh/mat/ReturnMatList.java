/*
 * Table page for returning material: it shows RETURN_MAT_TABLE and appends a row for material
 * handed over in the jkhMatModule's picked fields. CmdSnd commits edits, writes the table and
 * checks the unsent rows. It then builds the local response and request from the table and passes
 * the request to HttpConnection2.sendMessage. When offline, the local response is reported to the
 * platform at once. onProgress rebuilds the page through ReturnMatMenuThread so the rows show
 * their new state.
 */
package de.fendelix.jkh.mat;

import static de.fendelix.jkh.mat.MatConstants.*;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;
import ch.soltarex.util.mcUtilLocale;

/**
 * Material the technician returns to the warehouse. Rows come from the technician stock picked in
 * TechStockList mode 2, which hands them over in the module's cached fields.
 */
public class ReturnMatList extends TablePanel implements ProgressListener
{
	/**
	 * Column layout for loadData; the hidden __key__, __faultstring__ and __readonly__ columns
	 * have width 0, and the editable columns are quantity, reason and order number.
	 */
	private ColumnSpec[] columns =
	{
		new ColumnSpec( RET_STATUS, 109, 20, "__stat__" ),
		new ColumnSpec( RET_MAT_NBR, 0, 100 ),
		new ColumnSpec( RET_MAT_DESC, 0, 150 ),
		new ColumnSpec( RET_BATCH_NBR, 0, 100 ),
		new ColumnSpec( RET_QUANTITY, 18, 50, true, "1;1" ),
		new ColumnSpec( RET_UNIT, 0, 50 ),
		new ColumnSpec( RET_REASON, 103, 120, true, "ReturnReasons1" ),
		new ColumnSpec( RET_ORDER_NBR, 0, 100, true ),
		new ColumnSpec( "__key__", 0, 0 ),
		new ColumnSpec( "__faultstring__", 0, 0, "__faultstring__" ),
		new ColumnSpec( "__readonly__", 0, 0 )
	};
	
	private static final String RETURN_MAT_LIST_NAME = "jkhMatListReturnMat";
	private static final String BEFORE_SHOW = "BeforeShow";
	private static final String BEFORE_REMOVE = "BeforeRemove";
	
	public ReturnMatList( FieldDescriptor fd )
	{
		super ( fd, null, true, false );
		// Column definitions and resources must be set before the table is first shown.
		loadData( RETURN_MAT_TABLE, fd.getResources(), columns );
		setMoveable( true );
	}
	
	@Override
	public void beforeShow()
	{
		if( trace.isError() )
			trace.writeErrorTrace( RETURN_MAT_LIST_NAME, BEFORE_SHOW, "attach list:" + RETURN_MAT_TABLE );
		// The table is opened on every show and released on hide, so config is null while the page
		// is hidden.
		config = TableHandle.open( RETURN_MAT_TABLE );
		config.attachView( this );
		config.activate();
		// A material picked from the technician stock becomes a new unsent row. The cached fields
		// are cleared after use, so it is appended only once.
		if( ((jkhMatModule)owner).pickedMatNbr.length() > 0 )
		{
			config.appendRow();
			// appendRow adds at the end, so the last index is the new row.
			config.setRow( config.getRowCount() - 1 );
			// Status "0" marks the row as unsent; checkRows checks only rows with this status.
			config.setCurrentField( "__stat__", "0" );
			config.setCurrentField( RET_MAT_NBR, ((jkhMatModule)owner).pickedMatNbr );
			config.setCurrentField( RET_MAT_DESC, ((jkhMatModule)owner).pickedMatDesc );
			config.setCurrentField( RET_UNIT, ((jkhMatModule)owner).pickedUnit );
			config.setCurrentField( RET_BATCH_NBR, ((jkhMatModule)owner).pickedBatchNbr );
			// The key is the current day and time plus the row count; for example, a new fourth
			// row ends in "-4".
			config.setCurrentField( "__key__", mcUtilLocale.getCurrentDay() + mcUtilLocale.getCurrentTime() + "-" + config.getRowCount() );
			((jkhMatModule)owner).pickedMatNbr = "";
			((jkhMatModule)owner).pickedMatDesc = "";
			((jkhMatModule)owner).pickedUnit = "";
			((jkhMatModule)owner).pickedBatchNbr = "";
			// Written at once, so the new row survives even if the page is left without sending.
			config.write();
		}
	}
	
	@Override
	public void afterShow()
	{
		setCommands( new String[]
		        {
			"CmdTus", "CmdTur", "CmdTdt", "CmdSep",
			"CmdTde", "CmdTda"
		        } );
	}
	
	@Override
	public void beforeHide()
	{
		// A hide without a prior show, or a second hide, finds config null and does nothing.
		if( config == null )
			return;
		if( trace.isError() )
			trace.writeErrorTrace( RETURN_MAT_LIST_NAME, BEFORE_REMOVE, "detach list:" + RETURN_MAT_TABLE );
		// A value still in the cell editor would otherwise miss the write below.
		getTable().commitPendingEdit();
		config.write();
		config.release();
		config = null;
	}
	
	@Override
	public String getTitle()
	{
		return resources.getString( RET_TITLE );
	}
	
	@Override
	public String[] getCommandNames()
	{
		// The tech stock path lets the user pick material; CmdSnd sends the unsent rows.
		return new String[] { TECH_STOCK_CMD_PATH, "CmdSnd" };
	}
	
	@Override
	public int handleCommand( String szCommand )
	{
		// Compared by reference, so only the same constant string object takes this branch.
		if( szCommand == TECH_STOCK_CMD_PATH )
		{
			// TechStockList mode 2 comes back with MenuReturnMat.
			owner.handleCommand( TECH_STOCK_QUERY_PATH );
			// 0 tells the caller the command was handled here.
			return 0;
		}
		if( szCommand.equals( "CmdSnd" ) )
		{
			getTable().commitPendingEdit();
			config.write();
			// A failed check has already shown its message, so nothing is sent.
			if( !checkRows() )
				return 0;
			String ltResponse = ReturnStockResponses.buildReturnMatResponse( config );
			// In demo mode the response is saved under the name sendMessage plays back, so demo
			// sending shows the same result.
			if( trace.isDemoMode() )
				jkhMatModule.writeFile( RESPONSE_RETURN_MAT, ltResponse );
			HttpConnection2.getInstance().sendMessage( this, ReturnStockResponses.buildReturnMatRequest( config ), REQUEST_RETURN_MAT, RESPONSE_RETURN_MAT );
			// Without a connection the request is queued and the local response marks the rows as
			// sent. It is built before sendMessage, whose progress -3 has already built the page
			// again and left config null.
			if( !HttpConnection2.getInstance().isConnected() )
			{
				platform.reportResult( 1, this.getClass().toString(),
					mcUtilLocale.getTimestampDate2Transfer( mcUtilLocale.getCurrentDate() ),
					ltResponse.toCharArray() );
				onProgress( 0 );
			}
			return 0;
		}
		// Commands not handled here go to TablePanel.
		return super.handleCommand( szCommand );
	}
	
	/**
	 * Every unsent row needs a quantity above 0 and a return reason. The first failing row stops
	 * the check with its 1-based row number.
	 */
	private boolean checkRows()
	{
		// -1 means no row has status "0", so there is nothing to send.
		if( config.findRow( "__stat__", 0, "0", true ) == -1 )
		{
			platform.showMessage( resources.getString( MSG_NOTHING_TO_SEND ), 1 );
			return false;
		}
		for( int i = 0; i < config.getRowCount(); i++ )
		{
			config.setRow( i );
			if( !config.getCurrentField( "__stat__" ).equals( "0" ) )
				continue;
			// A field that is not a number leaves quantity at 0; for example, "x" in row 3 shows
			// the quantity message with row 3.
			double quantity = 0;
			try
			{
				quantity = Double.valueOf( config.getCurrentField( RET_QUANTITY ) ).doubleValue();
			}
			catch ( NumberFormatException nfe )
			{
			}
			if( quantity <= 0 )
			{
				platform.showMessage( resources.getString( MSG_QUANTITY_MISSING ) + " " + ( i + 1 ), 2 );
				return false;
			}
			// The reason is checked only after the quantity, so a row missing both shows only the
			// quantity message.
			if( config.getCurrentField( RET_REASON ).length() == 0 )
			{
				platform.showMessage( resources.getString( MSG_REASON_MISSING ) + " " + ( i + 1 ), 2 );
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void onProgress( int percent )
	{
		// The page is built again so it shows the rows as the response left them.
		platform.runOnUi( new ReturnMatMenuThread( this ), false );
	}
}
