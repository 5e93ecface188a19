package ch.soltarex.gui;

import java.util.Hashtable;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The command bar manages both the display and the handling of action commands.
 * The command bar streamlines the handling of action menus as it handles the
 * display of tool tips, the handling of icons and tracking of activation.  
 */
class CommandBar extends Composite {
	
	private static final String ownerKey = "li";  
	/**
	 * One listener serves every bar; each item finds its bar through the ownerKey data.
	 */
	private static Listener commandListener = new ItemActivationListener(); 
	/**
	 * Taken from the first item of the first bordered bar; stays 0 until such a bar has been
	 * built.
	 */
	private static int height;
	/**
	 * Images are cached per command key and never released. The first bar's background is used to
	 * load a key's image, and later bars reuse that image whatever their background.
	 */
	private static Hashtable imageCache = new Hashtable(20);
	/**
	 * Static, so the activity time is shared by all bars.
	 */
	private static long lastActivity = 0;

	private ToolBar toolBar;
	private CommandHandler handler;
	
	/**
	 * Record the current time as the last activity of this
	 * object.
	 */
	public void recordActivity() {
		CommandBar.setActivityTime(System.currentTimeMillis());
	}

	/**
	 * Indicate if the command is allowed.
	 */
	public boolean isCommandEnabled(String key) {
		boolean state = false;
		if(this.toolBar != null) {
			ToolItem[] itemList = this.toolBar.getItems();
			int itemCount = itemList.length;
			for(int j = 0; !state && (j < itemCount); j++) {
				// Separators carry no key data, so they never match.
				if(key.equals(itemList[j].getData()) && itemList[j].isEnabled()) {
					state = true;
				}
			}
		}		
		return state;
	}
	
	/**
	 * Fire a command to the handler.
	 */
	public void fireCommand(String command) {
		if(this.handler != null) {
			this.handler.handleCommand(command);
		}
	}
	
 	/**
 	 * Create a command bar with the default background.
 	 */
 	public CommandBar(Composite parent, String[] commands, CommandHandler handler) {
 		this(parent, commands, handler, Colors.cmdBarBackColor);
 	}

 	/**
 	 * Create a command bar with the given background.
 	 * The shared item height is taken from the first bordered bar.
 	 */
 	public CommandBar(Composite parent, String[] commands, CommandHandler handler, Color bg) {
 		// Reference comparison: only the exact Colors colour instance gets a border.
 		super(parent, (bg == Colors.cmdBarBackColor) ? SWT.BORDER : 0);
		this.setBackground(bg);
 		RowLayout layout = new RowLayout();
 		layout.marginBottom = 0;
 		layout.marginLeft = 0;
 		layout.marginTop = 0;
 		
 		this.setLayout(layout);
		this.handler = handler;
		int itemCount = commands.length;
		if(itemCount > 0) {
	 		this.toolBar = new ToolBar(this, SWT.FLAT | SWT.HORIZONTAL);
	 		this.toolBar.setBackground(bg);
			ToolItem item;
			for(int j = 0; j < itemCount; j++) {
				String key = commands[j];
				// Separators take an item index too, so setItemEnabled counts them. For example,
				// in okCancelDeleteCommands CmdDel has index 3.
				if(!key.equals("CmdSep")) {
					item = new ToolItem(this.toolBar, SWT.PUSH);
					Image image = (Image)(CommandBar.imageCache.get(key));
					if(image == null) {
						image = ImageWidget.loadImage(key, bg);
						CommandBar.imageCache.put(key,image);
					}
					item.setImage(image);
					item.setData(key);
					item.setData(CommandBar.ownerKey, this);
					item.addListener(SWT.Selection, CommandBar.commandListener);
					// The tool tip falls back to the EditorPanel model and may stay null for other
					// handlers.
					String str = ConfigBundle.getGuiConfig().getString(key);
					if((str == null) && (handler instanceof EditorPanel)) {
						str = ((EditorPanel)handler).getResources().getString(key, "");
					}
					item.setToolTipText(str);
					if((CommandBar.height == 0) && ((this.getStyle() & SWT.BORDER) > 0)) {
						CommandBar.height = item.getBounds().height;
					}
				}
				else {
					new ToolItem(this.toolBar, SWT.SEPARATOR); 
				}	
			}
		}
		else {
			// With no commands a blank label of the shared height keeps the bar at the height of
			// the bars that have items.
			Label temp = new Label(this,SWT.NONE);
			RowData data = new RowData();
			data.height = CommandBar.height;
			temp.setLayoutData(data);
			temp.setBackground(bg);
			temp.setText("");
		}
		// A double click on the bar goes to the same shared listener.
		this.addListener(SWT.MouseDoubleClick, CommandBar.commandListener);
 	}
	 	
	 /** 
	 * Set the enabled state of the identified command.
	 */
	public void setItemEnabled(int index, boolean state) {
		if((this.toolBar != null) && (index < this.toolBar.getItemCount())) {
			this.toolBar.getItem(index).setEnabled(state);
		}
	}

	/**
	 * Return the last activity time.
	 */	
	static long getActivityTime() {
		return CommandBar.lastActivity;
	}
	
	/**
	 * Record the last activity
	 */	
	static long setActivityTime(long time) {
		return CommandBar.lastActivity = time;
	} 	
}
