/*
 * Lists material orders, one row per order, and drives opening, refreshing and deleting them. Each
 * row's "__key__" names an order, and that order's details and materials lists are stored under
 * the same key. beforeShow therefore recomputes every row's status from its materials through
 * statusForKey, and deletes discard the keyed lists. CmdNew appends an order keyed by the current
 * day and time and opens it. Selecting a row sets the owner's value to its key and hands CmdZin to
 * the parent menu. CmdRfr sends a refresh request with this panel as listener, and onProgress
 * rebuilds the menu on the UI. After a delete that went through, a MatOrderMenuWorker runs on the
 * UI.
 */
package de.fendelix.jkh.mat;

import static de.fendelix.jkh.mat.MatConstants.*;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;
import ch.soltarex.util.mcUtilFault;
import ch.soltarex.util.mcUtilLocale;

public class MatOrderOverview extends TablePanel implements ProgressListener
{
	private ColumnSpec[] columns =
	{
		new ColumnSpec(OOV_STATUS, 109, 20, "__stat__"),
		new ColumnSpec(OOV_DATE, 91, 75),
		new ColumnSpec(OOV_TEXT, 0, 300, true),
		new ColumnSpec("__key__", 0, 0),
		new ColumnSpec("__faultstring__", 0, 0)
	};
	
	/**
	 * Set by casting the constructor's parent, so a parent of another type fails there. A null
	 * parent passes the cast; CmdZin then falls back to DETAIL_PATH and cellSelected does nothing.
	 */
	private MatOrderMenu parentScreen = null;
	/**
	 * Set when confirmDeleteRow or confirmDeleteAll refuses a delete. While it is true,
	 * handleCommand does not start the background worker.
	 */
	private boolean deleteDenied = false;
	
	private static final String ORDER_OVERVIEW_LIST_NAME = "jkhMatListOrderOverview";
	private static final String BEFORE_SHOW = "BeforeShow";
	private static final String BEFORE_REMOVE = "BeforeRemove";
	
	public MatOrderOverview( FieldDescriptor fd, BasePanel parent )
	{
		super ( fd, parent, true, false );
		parentScreen = (MatOrderMenu) parent;
		loadData( "MatorderOverview", fd.getResources(), columns );
	}
	
	@Override
	public void beforeShow()
	{
		if( trace.isError() )
			trace.writeErrorTrace( ORDER_OVERVIEW_LIST_NAME, BEFORE_SHOW, "attach list:" + MAT_ORDER_OVERVIEW_LIST );
		config = TableHandle.open( MAT_ORDER_OVERVIEW_LIST );
		config.attachView( this );
		config.activate();
		// On each show, the stored status is replaced by the one derived from the order's
		// materials. This opens one materials table per row.
		for( int i = 0; i < getTable().getRowCount(); i++ )
			getTable().setCellByKey( "__stat__", statusForKey( getTable().getCellByKey( "__key__", i ) ), i );
		// With no orders left, the details and materials lists are discarded under an empty key.
		if( getTable().getRowCount() == 0 )
		{
			TableHandle.discard( MAT_ORDER_DETAILS_LIST, "" );
			TableHandle.discard( MAT_ORDER_MATERIALS_LIST, "" );
		}
		getTable().setHeaderSortEnabled( true );
		setMoveable( true );
	}
	
	
	// ---------------------------- CMD Table Defaults ----------------------------
	
	@Override
	public void afterShow( )
	{
		setStatusText( getTitle() );
		setCommands( new String[]
		        {
			"CmdTus", "CmdTur", "CmdTdt", "CmdSep",
			"CmdTde", "CmdTda"
		        } );
	}
	
	@Override
	public void beforeHide()
	{
		if( config == null )
			return;
		if( trace.isError() )
			trace.writeErrorTrace( ORDER_OVERVIEW_LIST_NAME, BEFORE_REMOVE, "detach list:" + MAT_ORDER_OVERVIEW_LIST );
		getTable().commitPendingEdit();
		config.write();
		config.release();
		config = null;
	}
	
	// ---------------------------- Static Command Interface ----------------------------
	
	@Override
	public String getTitle()
	{
		return resources.getString( OOV_TITLE );
	}
	
	@Override
	public String[] getCommandNames()
	{
		return new String[]
		                  {
			"CmdNew", "CmdRfr",
		                  };
	}
	
	@Override
	public int handleCommand( String szCommand )
	{
		if( szCommand == "CmdZin" )
		{
			// A selected row of -1 means nothing is selected, so nothing is opened.
			if( getTable().getSelectedRow() == -1 )
				
				return 0;
			// The owner's value carries the chosen order key to the parent menu or to the detail
			// path that opens it.
			owner.setValue( getTable().getCellByKey( "__key__", getTable().getSelectedRow() ) );
			if( parentScreen != null )
				parentScreen.handleCommand( "CmdZin" );
			else
				owner.handleCommand( DETAIL_PATH );
			return 0;
		}
		if( szCommand == "CmdNew" )
		{
			config.activate();
			config.appendRow();
			config.setRow( config.getRowCount() - 1 );
			config.setCurrentField( "__stat__", "0" );
			config.setCurrentField( OOV_DATE, mcUtilLocale.getCurrentDay() );
			// The new order's key is the current day plus the current time, without the row suffix
			// used for materials. Its status "0" marks it as new.
			config.setCurrentField( "__key__", mcUtilLocale.getCurrentDay() + mcUtilLocale.getCurrentTime() );
			config.write();
			owner.setValue( config.getCurrentField( "__key__" ) );
			// The row is looked up again by key, so the selection lands on the new order even
			// after header sorting. cellSelected then opens it as a click would.
			getTable().setSelectedRow( getTable().findRow2( "__key__", 0, owner.getKey(), true ) );
			cellSelected( getTable().getSelectedRow(), getTable().getColumnIndex( "__key__" ) );
			return 0;
		}
		if( szCommand == "CmdRfr" )
		{
			config.activate(); 
			// Only orders with status "2" or "4" count as pending. With none, a message is shown
			// and nothing is sent.
			if( config.findRow( "__stat__", 0, "2", true ) == -1
		        	&&
		        	config.findRow( "__stat__", 0, "4", true ) == -1	
					)
				
				platform.showMessage( resources.getString( MSG_NOTHING_PENDING ), 0 );
			else
			{
				if ( trace.isDemoMode() )
					jkhMatModule.writeFile( RESPONSE_MAT_ORDER_REFRESH, ReturnStockResponses.buildMatOrderRefreshResponse() );
				// The request is built from the overview list. This panel receives the outcome
				// through onFault and onProgress.
				HttpConnection2.getInstance().sendMessage(this, ReturnStockResponses.buildMatOrderRefreshRequest( config ), null , RESPONSE_MAT_ORDER_REFRESH );
			}
			return 0;
		}
		if( szCommand == "CmdTde" || szCommand == "CmdTda" )
		{
			// the worker only runs when the delete went through and no row was refused
			deleteDenied = false;
			if( super.handleCommand( szCommand ) == 0 && !deleteDenied ) 
			{
				platform.runOnUi( new MatOrderMenuWorker( this ), false );
			}
			return 0;
		}
		return super.handleCommand( szCommand );
	}
	
	@Override
	public void cellSelected( int row, int col )
	{
		if( parentScreen != null )
		{
			// Runs only when there is a parent menu: the row's key becomes the owner's value and
			// CmdZin opens it. CmdZin itself reads the selected row, not the row passed here.
			owner.setValue( getTable().getCellByKey( "__key__", row ) );
			handleCommand( "CmdZin" );
		}
	}
	
	@Override
	public boolean matchCommand( String id, int row, int col )
	{
		// No cell triggers a command by matching.
		return false;
	}
	
	// order status from the status of its materials: "4" before "2" before "0", otherwise "3"
	public String statusForKey( String key )
	{
		TableHandle list2 = ReturnStockResponses.loadMatOrderMaterialsTable( null, key );
		
		// An order without materials counts as "0". Statuses "3", "2" and "0" give "2" because "4"
		// is absent, and only a list with every status "3" reaches "3". Every return closes list2
		// first.
		if ( list2.getRowCount() == 0 )
		{
			list2.close();
			return "0";
		}
		
		if ( list2.findRow( "__stat__", 0, "4", true ) > -1 )
		{
			list2.close();
			return "4";
		}
		else if ( list2.findRow( "__stat__", 0, "2", true ) > -1 )
		{
			list2.close();
			return "2";
		}
		else if ( list2.findRow( "__stat__", 0, "0", true ) > -1 )
		{
			list2.close();
			return "0";
		}
		
		list2.close();
		return "3";
	}
	
	// ---------------------------- ProgressListener ----------------------------
	
	public void onFault( mcUtilFault f )
	{
	}
	
	@Override
	public void onProgress( int percent )
	{
		// The list is rebuilt, so the status derived from the refreshed materials is shown.
		reopenOrderMenu();
	}
	
	public void reopenOrderMenu()
	{
		// Called for every progress report, whatever the percent, and each call runs a new
		// MatOrderMenuThread on the UI.
		platform.runOnUi( new MatOrderMenuThread( this ), false );
	}
	
	
	@Override
	public int confirmDeleteRow( int row )
	{
		if (getTable().getCellByKey( "__stat__", row ).equals( "4" )
				||
			getTable().getCellByKey( "__stat__", row ).equals( "2" )	
		)
		{
			platform.showMessage( resources.getString( MSG_DELETE_NOT_ALLOWED ), 0 );
			// Records the refusal, so handleCommand skips the MatOrderMenuWorker for this delete.
			deleteDenied = true;
			return -9;
		}
		else
		{
		int rc = super.confirmDeleteRow( row );
		if ( rc == 0 )
		{
			// The details form lets go of the order first, or its detach writes the files back, and
			// the key no longer names it, or the rebuilt page opens them again.
			if( parentScreen != null )
				parentScreen.detailsForm.detachParts();
			owner.setValue( "" );
			TableHandle.discard( MAT_ORDER_DETAILS_LIST, getTable().getCellByKey( "__key__", row ) );
			TableHandle.discard( MAT_ORDER_MATERIALS_LIST, getTable().getCellByKey( "__key__", row ) );
		}
		return rc;
		}
	}
	
	@Override
	public int confirmDeleteRows( int[] rows )
	{
		// Confirms any multi-row delete with 0. None of the status checks or discards of the
		// single-row and delete-all paths run here.
		return 0;
	}
	
	@Override
	public int confirmDeleteAll()
	{
		if (getTable().findRow2( "__stat__", 0, "4", true ) <= -1 &&
			getTable().findRow2( "__stat__", 0, "2", true )	<= -1	
		)
		{
			int rc = super.confirmDeleteAll();
			// the key no longer names an order, or the rebuilt page opens its files again
			if( rc == 0 )
				owner.setValue( "" );
			// Discards the keyed details and materials lists of each row's order, and only when
			// the delete was confirmed.
			for( int i = 0; rc == 0 && i < getTable().getRowCount(); i++ )
			{
				TableHandle.discard( MAT_ORDER_DETAILS_LIST, getTable().getCellByKey( "__key__", i ) );
				TableHandle.discard( MAT_ORDER_MATERIALS_LIST, getTable().getCellByKey( "__key__", i ) );
			}
			return rc;
		}
		else
		{
			platform.showMessage( resources.getString( MSG_DELETE_NOT_ALLOWED ), 1 );
			// Records the refusal as in the single-row case, so no worker is started.
			deleteDenied = true;
			return -9;
		}
	}

}
