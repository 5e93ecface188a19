package de.fendelix.jkh.system;

import ch.soltarex.config.CodeTablePanel;
import ch.soltarex.config.HttpSettingsPage;
import ch.soltarex.config.TraceSettingsPanel;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.KeyedItem;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.MessageDialog;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.config2.ConfigBundle;

/**
 * This class is part of the "System" module.  It provides the pages
 * of the system menu.
 */
public class jkhSystemModule
	extends
		KeyedItem
	{
	////////////////////////////////////////////////////////////////////
	// Private data

	private static String[] menuItems = { "MenuSap", "MenuSapCode", "MenuRefreshData", "MenuComm", "MenuTrace" };
	protected TicketSync ticketSync;

	////////////////////////////////////////////////////////////////////
	// Public methods

	@Override
	public String getAbbr()
		{
		return "Sys";
		}

	/**
	 * Return a list of menu options for the "System" module
	 */
	@Override
	public String[] getOptions()
		{
		return menuItems;
		}

	@Override
	public void reset()
		{
		super.reset();
		}

	/**
	 * Initialize the System module.
	 */
	@Override
	public int init()
		{
		// Build the data source and message store
		source = new ConfigBundle("system");
		store = new SyncMessageHandler();
		
		return 0;
		}

	@Override
	public int handleCommand( String cmd )
		{
		// Take the default command (the last one shown, else "MenuSap")
		if( cmd == "Sys" )
			{
			// caption holds the command of the last panel shown, because it is set only when a
			// panel is presented; before that the first menu entry is used.
			if( caption == null )
				{
				cmd = "MenuSap";
				}
			else
				{
				cmd = caption;
				}
			}

		BasePanel p = null;
		if( cmd == "MenuSap" )
			{
			// source is assigned in init, so that must have run before any menu command
			// that reads a title.
			p = new PersonalDialog( this, source.getString( "PerTitle" ), SystemKeys.PersonalKeys );
			}
		else if( cmd == "MenuSapCode" )
			{
			p = new CodeTablePanel( this, source.getString( "CodTitle" ), SystemKeys.TableKeys );
			}
		else if( cmd == "MenuRefreshData" )
			{
			// A refresh shows no panel, so it returns here and leaves view and caption unchanged;
			// each call starts a new thread and replaces the reference to the previous one.
			this.ticketSync = new TicketSync();
			this.ticketSync.start();
			return 0;
			}
		else if( cmd == "MenuComm" )
			{
			p = new HttpSettingsPage( this, source.getString( "HtpTitle" ) );
			}
		else if( cmd == "MenuTrace" )
			{
			p = new TraceSettingsPanel( this );
			}
		else if( cmd == "CmdCon" )
			{
			// If the connection reports a warning, notify the user.
			if( HttpConnection2.getInstance().getFault().isWarning() )
				{
				MessageDialog md = MessageDialog.create();
				md.show( "TextPlain", "", HttpConnection2.getInstance().getFault().getFaultString()  );
				md.dispose();
				}
			}			

		// Commands that build no panel, including CmdCon, fall through and return -2.
		if( p != null )
			{
			// Present the panel
			MainFrame.getInstance().setModel(p);

			// Clean up
			if( view != p && view != null )

				{
				// The old view is disposed only after the new panel is on top, and never when the
				// same panel object is shown again.
				view.dispose();
				}

			view = p;
			caption = cmd;

			return 0;
			}
		return -2;
		}
	}
