/*
 * Builds the window's toolbar as a three-column grid: a left tool bar, a centred title label and a
 * right tool bar. Each button keeps its command id as its data, and widgetSelected passes that id
 * to frame.handleCommand while the panel is enabled. The update methods switch a button between
 * its states by setting its image, command id and tooltip together. They compare the current image
 * by identity, so a call that matches the current state does nothing. Which left-hand buttons
 * exist depends on the connection mode read in the constructor.
 */
package ch.soltarex.gui;

import ch.soltarex.ConfigKeys;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.cdcUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The ToolbarPanel provides the toolbar of the application window: command buttons 
 * for the online, connection and mailbox status, a title label, and the help and 
 * exit buttons.
 *
 *  @see MainFrame
 */

class ToolbarPanel extends Composite implements SelectionListener {
	/**
	 * Gates widgetSelected; the constructor sets it true.
	 */
	private boolean enabled;
	private MainFrame frame;
	private int mode;
	private GridLayout layout;
	private ToolBar leftBar;
	private ToolItem primaryItem;
	private ToolItem connectItem;
	private ToolItem inboxItem;
	private Label titleLabel;
	private ToolBar rightBar;
	private ToolItem helpItem;
	private ToolItem homeExitItem;

	// Imagery
	private Image bonImage;
	private Image bofImage;
	private Image conImage;
	private Image disImage;
	private Image ibeImage;
	private Image ibxImage;
	private Image abtImage;
	private Image hlpImage;
	private Image exiImage;
	private Image homImage;
	
	ToolbarPanel(MainFrame frame) {
		super(frame.getContentArea(),SWT.BORDER);
		this.layout = new GridLayout();
		this.frame = frame;
		// Connection mode from the "http" setting; 0 shows no connection buttons
		this.mode = frame.getIntSetting("http",ConfigKeys.HttpEnabledValue);
		
		setBackground(Colors.toolBarBackColor);
		// The three columns hold leftBar, titleLabel and rightBar, in the order they are created.
		layout.numColumns = 3;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		
		// Each image is loaded once. The update methods rely on these exact instances for their
		// identity checks.
		bonImage = ImageWidget.loadImage("CmdBon",Colors.toolBarBackColor);
		bofImage = ImageWidget.loadImage("CmdBof",Colors.toolBarBackColor);
		conImage = ImageWidget.loadImage("CmdCon",Colors.toolBarBackColor);
		disImage = ImageWidget.loadImage("CmdDis",Colors.toolBarBackColor);
		ibeImage = ImageWidget.loadImage("CmdIbe",Colors.toolBarBackColor);
		ibxImage = ImageWidget.loadImage("CmdIbx",Colors.toolBarBackColor);
		abtImage = ImageWidget.loadImage("CmdAbt",Colors.toolBarBackColor);
		hlpImage = ImageWidget.loadImage("CmdHlp",Colors.toolBarBackColor);
		exiImage = ImageWidget.loadImage("CmdExi",Colors.toolBarBackColor);
		homImage = ImageWidget.loadImage("CmdHom",Colors.toolBarBackColor); 
		
		leftBar = new ToolBar(this,SWT.FLAT|SWT.HORIZONTAL);
		leftBar.setBackground(Colors.toolBarBackColor);
		// Modes 3 and 4 get the primary button, every nonzero mode gets the connect button, and
		// modes 2 and 4 get the inbox button. For example, mode 1 shows only connect, and mode 0
		// shows no buttons and no separator.
		if(mode == 3
		|| mode == 4) {		
			primaryItem = new ToolItem(leftBar,SWT.PUSH);
			primaryItem.addSelectionListener(this);
			// The new item has no image yet, so this call always installs the "CmdBof" state.
			updatePrimaryItem(true);
		}
		if(mode != 0) {
			connectItem = new ToolItem(leftBar,SWT.PUSH);
			connectItem.addSelectionListener(this);
			updateConnectItem(false,false);
		}
		if(mode == 2
		|| mode == 4) {
			inboxItem = new ToolItem(leftBar,SWT.PUSH);
			inboxItem.addSelectionListener(this);
			updateInboxItem(false);
		}
		if(mode != 0) {
			new ToolItem(leftBar,SWT.SEPARATOR);
		}
		
		titleLabel = new Label(this,SWT.NONE);
		titleLabel.setFont(Colors.titleFont);
		titleLabel.setForeground(Colors.titleForeColor);
		titleLabel.setBackground(Colors.titleBackColor);
		titleLabel.setAlignment(SWT.CENTER);
		titleLabel.setText(" ");
		// FILL_HORIZONTAL makes the label take the spare width between the two bars, which keeps
		// rightBar at the right edge.
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL|GridData.HORIZONTAL_ALIGN_CENTER|GridData.VERTICAL_ALIGN_CENTER);
		titleLabel.setLayoutData(gridData);

        rightBar = new ToolBar(this,SWT.FLAT|SWT.HORIZONTAL);
		rightBar.setBackground(Colors.toolBarBackColor);     
        new ToolItem(rightBar,SWT.SEPARATOR);		
		helpItem = new ToolItem(rightBar,SWT.PUSH);
		helpItem.addSelectionListener(this);
		// The inactive state puts "CmdAbt" on the help button, and the inactive home state below
		// puts "CmdExi" on the other button.
		updateHelpItem(false);
		homeExitItem = new ToolItem(rightBar,SWT.PUSH);
		homeExitItem.addSelectionListener(this);
		updateHomeItem(false);
		
		titleLabel.addMouseListener(new DoubleClickAdapter(this,frame));
		setEnabled(true);
	}
	
	public Label getTitleLabel() {
		return titleLabel;
	}
	
	/**
	 * Only stores the flag. The widgets stay clickable, but widgetSelected ignores their clicks
	 * while the flag is false.
	 */
	public void setEnabled(boolean value) {
		enabled = value;		
	}
	
	/**
	 * When online, the button shows the "CmdBof" image and command; when offline, it shows
	 * "CmdBon". The call does nothing in modes without a primary button.
	 */
	public void updatePrimaryItem(boolean online) {
		if(primaryItem == null) return;
		Image image = primaryItem.getImage();
		if(online && image != bofImage) {
			primaryItem.setImage(bofImage);
			primaryItem.setData("CmdBof");
			primaryItem.setToolTipText(ConfigBundle.getGuiConfig().getString("CmdBof"));
			leftBar.redraw();
		}
		else 
		if(!online && image != bonImage) {
			primaryItem.setImage(bonImage);
			primaryItem.setData("CmdBon");
			primaryItem.setToolTipText(ConfigBundle.getGuiConfig().getString("CmdBon"));
			leftBar.redraw();
		}
	}
	
	/**
	 * Dirty takes precedence: dirty with mail ready still shows disImage and "CmdDis". When not
	 * dirty, ready mail shows ibxImage, but the command stays "CmdCon".
	 */
	public void updateConnectItem(boolean dirty, boolean mailReady) {
		if(connectItem == null) return;
		if(connectItem.isDisposed()) return;
		Image image = connectItem.getImage();
		if(!dirty && !mailReady && image != conImage) {
			connectItem.setImage(conImage);
			connectItem.setData("CmdCon");
			connectItem.setToolTipText(ConfigBundle.getGuiConfig().getString("CmdCon"));
			leftBar.redraw();
		}
		else
		if(!dirty && mailReady && image != ibxImage) {
			connectItem.setImage(ibxImage);
			connectItem.setData("CmdCon");
			connectItem.setToolTipText(ConfigBundle.getGuiConfig().getString("CmdCon"));
			leftBar.redraw();
		}
		else
		if(dirty && image != disImage) {
			connectItem.setImage(disImage);
			connectItem.setData("CmdDis");
			connectItem.setToolTipText(ConfigBundle.getGuiConfig().getString("CmdDis"));
			leftBar.redraw();
		}
	}
	
	public void updateInboxItem(boolean ready) {
		if(inboxItem == null) return;
		// The sound plays on every ready call, even when the inbox image is already shown, because
		// it comes before the image check.
		if(ready) cdcUtil.getInstance().playSound("NewMail");
		Image image = inboxItem.getImage();
		if(ready && image != ibxImage) {
			inboxItem.setImage(ibxImage);
			inboxItem.setData("CmdIbx");
			inboxItem.setToolTipText(ConfigBundle.getGuiConfig().getString("CmdIbx"));
			leftBar.redraw();
		}
		else
		if(!ready && image != ibeImage) {
			inboxItem.setImage(ibeImage);
			// A null command makes clicks on the empty inbox button do nothing in widgetSelected.
			inboxItem.setData(null);			
			inboxItem.setToolTipText(ConfigBundle.getGuiConfig().getString("CmdIbe"));
			leftBar.redraw();
		}
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
		// Relayouts so the label's size is recomputed for the new text.
		layout();
	}
	
	public void updateHelpItem(boolean active) {		
		Image image = helpItem.getImage();
		if(active && image != hlpImage) {
			helpItem.setImage(hlpImage);
			helpItem.setData("CmdHlp");
			helpItem.setToolTipText(ConfigBundle.getGuiConfig().getString("CmdHlp"));
			rightBar.redraw();
		}
		else 
		if(!active && image != abtImage) {
			helpItem.setImage(abtImage);
			helpItem.setData("CmdAbt");
			helpItem.setToolTipText(ConfigBundle.getGuiConfig().getString("CmdAbt"));
			rightBar.redraw();
		}
	}
	
	public void updateHomeItem(boolean active) {
		Image image = homeExitItem.getImage();
		if(active && image != homImage) {
			homeExitItem.setImage(homImage);
			homeExitItem.setData("CmdHom");
			homeExitItem.setToolTipText(ConfigBundle.getGuiConfig().getString("CmdHom"));
			rightBar.redraw();
		}
		else 
		if(!active && image != exiImage) {
			homeExitItem.setImage(exiImage);
			homeExitItem.setData("CmdExi");
			homeExitItem.setToolTipText(ConfigBundle.getGuiConfig().getString("CmdExi"));
			rightBar.redraw();
		}
	}
	
	public void widgetSelected(SelectionEvent e) {		
		if(enabled) {
	        ToolItem item = (ToolItem)e.widget;
	        // Items with null data, such as the empty inbox, are ignored.
	        String id = (String)item.getData();	        
			if(id != null) frame.handleCommand(id);
		}		
	}
	
	public void widgetDefaultSelected(SelectionEvent e) {
		// Default selection runs the same command as a normal click.
		widgetSelected(e);
	}
}
