/*
 * Shows and edits the materials of one material order, as a table panel bound to a list opened
 * under the order key. beforeShow opens that keyed list. When the owning module holds a picked
 * material, it appends that material as a row with status "0", clears the pick, writes the list
 * and switches the parent form to tab 1. beforeHide commits, writes and releases the list, so each
 * show reopens it for the current key. Deletes are refused for rows with status "2" or "4",
 * checkRows validates rows before sending, and cellChanged rounds piece quantities up to whole
 * numbers.
 */
package de.fendelix.jkh.mat;

import static de.fendelix.jkh.mat.MatConstants.*;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TableControl;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.util.mcUtilLocale;

public class MatOrderMaterialsTab extends TablePanel 
{
	/**
	 * The status column is bound to the "__stat__" field, and "__key__" holds the per-row key that
	 * beforeShow builds.
	 */
	private ColumnSpec[] columns =
	{
		new ColumnSpec( MAT_STATUS, 109, 20, "__stat__" ),
		new ColumnSpec( MAT_CHECK_RECEIPT, -7, 40 ),
		new ColumnSpec( MAT_MAT_NBR, 0, 100 ),
		new ColumnSpec( MAT_MAT_DESC, 0, 150 ),
		new ColumnSpec( MAT_AMOUNT1, 18, 50, true, "1;1" ),
		new ColumnSpec( MAT_UNIT1, 0, 50 ),
		new ColumnSpec( MAT_DELIVERY1, 91, 75 ),
		new ColumnSpec( MAT_AMOUNT2, 18, 50, false, "1;1"),
		new ColumnSpec( MAT_UNIT2, 0, 50 ),
		new ColumnSpec( MAT_DELIVERY2, 91, 75 ),
		new ColumnSpec( MAT_SD_ORDER_NBR, 0, 100, false ),
		new ColumnSpec( MAT_TEXT, 0, 150, true ),
		new ColumnSpec( MAT_DENY_REASON, 0, 150 ),
		new ColumnSpec( MAT_MAT_STATUS, 0, 0 ),
		new ColumnSpec( "__key__", 0, 0 ),
		new ColumnSpec( "__faultstring__", 0, 0, "__faultstring__" ),
		new ColumnSpec( "__readonly__", 0, 0 )
	};	
	
	/**
	 * Must be a MatOrderDetailsForm whenever beforeShow appends a cached material, because it is
	 * cast for selectTab.
	 */
	BasePanel parentScreen = null;
	
	private static final String MATERIALS_TAB_NAME = "jkhMatTabMaterials";
	private static final String BEFORE_SHOW = "BeforeShow";
	private static final String BEFORE_REMOVE = "BeforeRemove";
	
	public MatOrderMaterialsTab( FieldDescriptor fd, BasePanel par )
	{
		super ( fd, par, true, false );
		parentScreen = par;
		loadData( "MatorderMaterials", fd.getResources(), columns );
	}
	
	@Override
	public void beforeShow()
	{
		// A null or empty key means no order is chosen. No list is opened, and a picked material
		// stays cached in the module until a later show that has a key.
		if( owner.getKey() == null || owner.getKey().length() <= 0 )
		{
			return;
		}
		// Opened per order, so each order has its own materials list. config stays open until
		// beforeHide releases it.
		config = TableHandle.openKeyed( MAT_ORDER_MATERIALS_LIST, owner.getKey() );
		if( trace.isError() )
			trace.writeErrorTrace( MATERIALS_TAB_NAME, BEFORE_SHOW, "attach list:" + MAT_ORDER_MATERIALS_LIST + owner.getKey() );
		config.attachView( this );
		config.activate();
		//appending new material
		if( ((jkhMatModule)owner).pickedMatNbr.length() > 0 )
		{
			// The owner is cast to jkhMatModule whenever a key is present. A non-empty picked
			// material number is the only trigger for appending a row.
			config.appendRow();
			// Moves to the appended last row, so the following setCurrentField calls fill the new
			// row and not the previously current one.
			config.setRow( config.getRowCount() - 1 );
			// Status "0" marks the row as new. checkRows counts such a row as sendable, and the
			// delete checks allow removing it.
			config.setCurrentField( "__stat__", "0" );
			config.setCurrentField( MAT_MAT_NBR, ((jkhMatModule)owner).pickedMatNbr );
			config.setCurrentField( MAT_MAT_DESC, ((jkhMatModule)owner).pickedMatDesc );
			config.setCurrentField( MAT_UNIT1, ((jkhMatModule)owner).pickedUnit );
			config.setCurrentField( MAT_MAT_STATUS, ((jkhMatModule)owner).pickedMatStatus);
			// The key joins the current day and time with the three-digit row count from
			// rowSuffix, for example "-007" when the table has seven rows.
			config.setCurrentField( "__key__", mcUtilLocale.getCurrentDay() + mcUtilLocale.getCurrentTime() + "-" + rowSuffix() );
			((jkhMatModule)owner).pickedMatNbr = "";
			((jkhMatModule)owner).pickedMatDesc = "";
			((jkhMatModule)owner).pickedUnit = "";
			// The pick is cleared above so the next show does not append it again. Writing here
			// stores the new row before the parent switches tabs.
			config.write();
			((MatOrderDetailsForm)parentScreen).selectTab( 1 );
		}
	}
	
	
	// ---------------------------- CMD Table Defaults ----------------------------
	
	@Override
	public void afterShow( )
	{
		// CmdTde and CmdTda are the two commands that handleCommand passes on while always
		// returning 0 itself.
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
			trace.writeErrorTrace( MATERIALS_TAB_NAME, BEFORE_REMOVE, "detach list:" + MAT_ORDER_MATERIALS_LIST );
		// An edit still open in the grid would not reach config otherwise, so it is committed
		// before the write.
		getTable().commitPendingEdit();
		config.write();
		config.release();
		// With config set to null, a second beforeHide returns at once, and the next beforeShow
		// opens a fresh list for the key current at that time.
		config = null;
	}
	
	@Override
	public String getTitle()
	{
		return resources.getString( MAT_TITLE );
	}
	
	// ---------------------------- Static Command Interface ----------------------------
	
	@Override
	public int handleCommand( String szCommand )
	{
		// In this class new rows come only from the cached values in beforeShow.
		if( szCommand == "CmdNew" )
		{
			return 0;
		}
		if( szCommand == "CmdTde" || szCommand == "CmdTda" )
		{
			// The superclass result is ignored, so these two commands always report 0.
			super.handleCommand( szCommand );
			return 0;
		}
		return super.handleCommand( szCommand );
	}
	
	// row count padded to three digits, used in the row key
	private String rowSuffix()
	{
		// Pads the count to three digits: 7 gives "007", 42 gives "042", and from 100 on the plain
		// count is used, for example "123".
		if( getTable().getRowCount() < 10 )
			return "00" + getTable().getRowCount();
		if( getTable().getRowCount() < 100 )
			return "0" + getTable().getRowCount();
		return getTable().getRowCount() + "";
	}
	
	@Override
	public int confirmDeleteRow( int row )
	{
		// Rows with status "4" or "2" cannot be deleted. The method answers -9 instead of the
		// superclass result.
		if (getTable().getCellByKey( "__stat__", row ).equals( "4" )
				||
			getTable().getCellByKey( "__stat__", row ).equals( "2" )	
		)
		{
			platform.showMessage( resources.getString( MSG_DELETE_NOT_ALLOWED ), 0 );
			return -9;
		}
		else
		{
			return super.confirmDeleteRow( row );
		}
	}
	
	@Override
	public int confirmDeleteAll()
	{
		// The delete is passed on only when findRow2 yields -1 or less for both statuses, meaning
		// no row is locked.
		if (getTable().findRow2( "__stat__", 0, "4", true ) <= -1 &&
			getTable().findRow2( "__stat__", 0, "2", true )	<= -1	
		)
		{
			return super.confirmDeleteAll();
		}
		else
		{
			platform.showMessage( resources.getString( MSG_DELETE_NOT_ALLOWED ), 0 );
			return -9;
		}
	}
	
	/**
	 * Needs the config opened by beforeShow, because it calls config.activate. It walks the rows
	 * in order and stops at the first failure with a message naming row i + 1. Each row with
	 * status "0" or "4" must have an amount, must not have status "EV" or "EP" when menuName is
	 * "J18", and must keep MAT_TEXT within 50 characters. Each row that passes counts as sendable.
	 */
	public boolean checkRows( String menuName )
	{
		int cnt = 0;
		config.activate();
		for( int i = 0; i < config.getRowCount(); i++ )
		{
			config.setRow( i );
			
			if( config.getCurrentField( "__stat__" ).equals( "0" ) || config.getCurrentField( "__stat__" ).equals( "4" ) )
			{
				if( config.getCurrentField( MAT_AMOUNT1 ).length() == 0 )
				{
					platform.showMessage( resources.getString( MSG_AMOUNT_MISSING ) + " " + ( i + 1 ), 0 );
					return false;
				}	
				else if( menuName.equals(  "J18" ) && 
						(
							config.getCurrentField( MAT_MAT_STATUS ).equals( "EV" ) ||
							config.getCurrentField( MAT_MAT_STATUS ).equals( "EP" )
						) 
				)
				{
					platform.showMessage( resources.getString( MSG_MAT_STATUS_NOT_ALLOWED ) + " " + ( i + 1 ), 2 );
					return false;
				}
				else if( config.getCurrentField( MAT_TEXT ).length() > 50 )
				{
					platform.showMessage( 
						resources.getString( MSG_VALUE_TOO_LONG ) + " " + 
						resources.getString( MAT_TEXT ) + " " + 
						resources.getString( MSG_ROW ) + 
						Integer.toString( i + 1 ) + " " +
						"(" + resources.getString( MSG_MAX ) + " 50)",
						2
					);
					getTable().setSelectedCell( i, getTable().getColumnIndex( MAT_TEXT ) );
					return false;
				}
				else
				cnt++;
			}
			// A row with status "0" or "4" and no amount has already returned above. So only rows
			// of other statuses reach this check with an empty amount, and they fail only when
			// their text also exceeds 50 characters.
			if( config.getCurrentField( MAT_TEXT ).length() > 50 &&  config.getCurrentField( MAT_AMOUNT1 ).length() == 0  )
			{
				platform.showMessage( resources.getString( MSG_AMOUNT_MISSING ) + " " + ( i + 1 ), 0 );
				return false;
			}
		}
		// With no sendable row, for example when every row has status "2" or "3", nothing is sent.
		if( cnt == 0 )
		{
			platform.showMessage( resources.getString( MSG_NOTHING_TO_SEND ), 0 );
			return false;
		}
		return true;
	}
	
	public TableControl getGrid()
	{
		return getTable();
	}
	
	/**
	 * Acts only on the two amount columns, and only when the matching unit cell equals the
	 * localized piece text. A fractional entry is rounded up: "2.3" becomes 3.0, which
	 * Double.toString writes back as "3.0". The method then shows a message and returns false.
	 * Text that does not parse leaves 0, which is whole, so the method returns true.
	 */
	@Override
	public boolean cellChanged( String columnId, int row, int col, String oldValue, String newValue )
	{
		String value = "";
		if( columnId.equals( MAT_AMOUNT1 ) )
		{
			TableControl ct = getTable();
			if ( !ct.getCellByKey( MAT_UNIT1, row ).equals( resources.getString( MAT_UNIT_PIECE ) ) ) 
				return true;
			else
			{
				double doubleVal = 0;
				try
				{
					doubleVal = Double.valueOf( newValue ).doubleValue();
				}
				catch ( NumberFormatException nfe )
				{
				}
				if ( Math.ceil( doubleVal ) != doubleVal )
				{
					value = Double.toString( Math.ceil( doubleVal ) );
					ct.setCellByKey( columnId, value, row );
					platform.showMessage( resources.getString( MSG_QUAN_ROUNDED ), 0 );
					return false;
				}
				return true;
			}
		}
		else if( columnId.equals( MAT_AMOUNT2 ) )
		{
			// Same rule for the second amount, checked against its own unit column MAT_UNIT2.
			TableControl ct = getTable();
			if ( !ct.getCellByKey( MAT_UNIT2, row ).equals( resources.getString( MAT_UNIT_PIECE ) ) ) 
				return true;
			else
			{
				double doubleVal = 0;
				try
				{
					doubleVal = Double.valueOf( newValue ).doubleValue();
				}
				catch ( NumberFormatException nfe )
				{
				}
				if ( Math.ceil( doubleVal ) != doubleVal )
				{
					value = Double.toString( Math.ceil( doubleVal ) );
					ct.setCellByKey( columnId, value, row );
					platform.showMessage( resources.getString( MSG_QUAN_ROUNDED ), 0 );
					return false;
				}
				return true;
			}
		}
		else
			return true;
	}

}
