package ch.soltarex.gui;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.util.mcUtilTrace;

import java.util.Stack;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal dialog implementation.
 */
public class Dialog2 {
	private static final String traceName = "mcGuiDialog";
	private static final String traceOpen = "open";
	private static final String traceClose = "close";

	private static final String stateKey = "st";
	private static final String commentKey = "co";

	public static final String[] okOnlyCommands = {
		"CmdOkx"
	};

	public static final String[] okCancelCommands = {
		"CmdOkx",
		"CmdCan"};

	public static final String[] okCancelNewCommands = {
		"CmdOkx",
		"CmdCan",
		"CmdSep",
		"CmdNew"};

	public static final String[] okCancelDeleteCommands = {
		"CmdOkx",
		"CmdCan",
		"CmdSep",
		"CmdDel" };

	public static final String[] okCancelDeleteZoomCommands = {
		"CmdOkx",
		"CmdCan",
		"CmdSep",
		"CmdDel",
		"CmdSep",
		"CmdZin"};

	public static final String[] sendCancelDeleteCommands = {
		"CmdSnd",
		"CmdCan",
		"CmdSep",
		"CmdDel" };
		
	public static final String[] refreshCancelDeleteCommands = {
			"CmdRfr",
			"CmdCan",
			"CmdSep",
			"CmdDel" };

	static private mcUtilTrace trace = mcUtilTrace.getInstance();
	static private MainFrame env = MainFrame.instance;

	/**
	 * env is declared above this field, so it is initialised first; the constructor reads env and
	 * env.shell, and that order must stay.
	 */
	static private Dialog2 sharedInstance = new Dialog2();
	/**
	 * Set once by getInstance and never reset, so whether it is its own instance or the shared one
	 * is fixed by the first call.
	 */
	static private Dialog2 lazyInstance;

	private int counter;
	private Display display;
	private Shell shell = env.shell;
	private Composite frame;
	private Composite contentPanel;
	private Composite emptyPanel;
	private StackLayout contentLayout;
	private Composite dialogHolder;
	private StackLayout holderLayout;
	private MessagePanel ticker;
	private CommandBar currentBar;
	private BasePanel currentDialog;
	private boolean currentModal;
	private Runnable tickTask;
	private String command;
	private Runnable resetTask;
	private Runnable workAroundTask;
	private Runnable timeoutTask;
	private Vector pendingDialogs;
	private Stack stack;	
	private Listener listener;	

	/**
	* Return the default shared instance.
	*/
	public static Dialog2 getDefault() {
		return sharedInstance;	
	}
	
	/**
	* Return the lazily created instance; the shared one on a compact device.
	*/
	public static Dialog2 getInstance() {
		// The compact check runs only on the first call; a later change of the device state has no
		// effect on the returned instance.
		if(Dialog2.lazyInstance == null) {
			if(MainFrame.instance.isCompactDevice()) {
				lazyInstance = Dialog2.sharedInstance;			
			}
			else {
				lazyInstance = new Dialog2();
			}
		}
		return lazyInstance;	
	}
	
	/**
	* Return the frame of the dialog.
	*/
	Composite getFrame() {
		return this.frame;
	}	
	
	/**
	* Return the content panel of the dialog.
	*/
	Composite getContentPanel() {
		return this.contentPanel;
	}	
	
	/**
	* Return the listener.
	*/
	Listener getListener() {
		return this.listener;
	}
	
	/**
	* Returns true if the last show was in modal state;
	* false otherwise.
	*/
	public boolean isModal() {
		return this.currentModal;
	}	
	
	/**
	* Constructor for Dialog2.
	*/
	private Dialog2() {
		// When not compact the frame is its own child Shell of the main shell; when compact it is a
		// hidden Composite inside the main shell, shown through env.showPage.
		if(!env.isCompactDevice()) {
			frame = new Shell(this.shell, 67632);
		}
		else {
			frame = new Composite(this.shell, 0);
			frame.setVisible(false);
		}
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight= 0;		
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		frame.setLayout(layout);
		contentPanel = new Composite(frame, 0);				
		contentLayout = new StackLayout();				
		contentPanel.setLayout(contentLayout);
		contentPanel.setLayoutData(new GridData(GridData.FILL_BOTH|GridData.GRAB_HORIZONTAL|GridData.GRAB_VERTICAL));
		contentPanel.setBackground(Colors.errorBackColor);
		// Tab traversal stays inside the content panel and never enters the command bar holder.
		frame.setTabList(new Control[] {contentPanel});
		emptyPanel = new Composite(contentPanel, 0);
		emptyPanel.setBackground(Colors.bodyBackColor);
		emptyPanel.setLayout(new FillLayout());
		// The empty panel is the top control whenever no dialog is shown; close restores it once
		// the stack is empty.
		contentLayout.topControl = emptyPanel;
		dialogHolder = new Composite(frame, 1310720);
		holderLayout = new StackLayout();
		dialogHolder.setLayout(holderLayout);
		dialogHolder.setLayoutData(new GridData(GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_END));		
		ticker = new MessagePanel(dialogHolder);
		tickTask = new LayoutRunnable(this);
		resetTask = new ValueUpdateRunnable(this);
		workAroundTask = new FocusRunnable(this);		
		pendingDialogs = new Vector(4);
		timeoutTask = new PendingUpdateRunnable(this);		
		display = frame.getDisplay();
		stack = new Stack();
		listener = new ButtonEventListener(this);
		// Traverse is handled on the frame; the display-wide KeyDown filter is added in open and
		// removed in close, and only when not compact.
		frame.addListener(SWT.Traverse, listener);
	}
	
	/** 
	* Open the shell.
	*/
	public void openShell() {
		if(env.isCompactDevice()) {
			shell.setVisible(false);
			shell.open();
		}	
	}
	
	/** Display the dialog.
	*/
	public void open(BasePanel dialog) {
		this.open(dialog, true, true, 0, 0);	
	}
	
	/** Display the dialog and control blocking.
	*/
	public void open(BasePanel dialog, boolean wait) {
		this.open(dialog, wait, true, 0, 0);	
	}
	
	/** Display the dialog and control blocking and modality.
	*/
	public void open(BasePanel dialog, boolean wait, boolean modal) {
		this.open(dialog, wait, modal, 0, 0);	
	}
	
	/** Display the dialog and control blocking and modality.
	* Optionally apply a size.
	*/
	public void open(BasePanel dialog, boolean wait, boolean modal, int width, int height) {
		// Only the first non-compact show places and sizes the frame; a frame that is already visible
		// keeps its position.
		if(frame.getVisible() || env.isCompactDevice()) {
			if(!frame.getVisible()) {
				shell.setSize(shell.getSize());
			}
		}	
		else {
			Point location = shell.getLocation();
			Point size = shell.getSize();
			// Centres the frame over the main shell. Example: shell at (100,50) sized 480x640 with
			// the default 240x295 gives x=100+240-120=220 and y=50+320-147=223.
			if(location.x != 0) {
				int w = width;
				int h = height;
				// If either dimension is not positive, both fall back to 240x295.
				if(width <= 0 || height <= 0) {
					w = 240;
					h = 295;
				}
				location.x += (size.x/2) - (w/2);
				location.y += (size.y/2) - (h/2);
				frame.setLocation(location);
				frame.setSize(w, h);
			}
		}
		// Code 2 is sent before the dialog is shown and code 3 after the frame is visible.
		env.notifyPageLifecycle(dialog, 2);		
		// The old bar is disposed here because showDialog always creates a fresh one.
		if((this.currentBar != null) && !this.currentBar.isDisposed()) {
			this.currentBar.dispose();
		}	
		this.showDialog(dialog);
		// currentDialog still holds the previous dialog here. It is pushed only if it was modal
		// and on screen; a non-modal dialog is simply replaced and never restored.
		if((this.currentDialog != null) && this.currentModal && this.frame.getVisible()) {
			this.stack.push(this.currentDialog);
			// close() reads this back and casts it to Boolean, so every stacked dialog needs this
			// entry.
			this.currentDialog.content.setData(stateKey, this.currentModal ? ProtocolConstants.TrueBoolean : ProtocolConstants.FalseBoolean);
		}
		this.currentDialog = dialog;
		this.currentModal = modal;
		if(trace.isStandard())trace.writeStandardTrace(traceName, traceOpen, "Dialog open counter " + (++this.counter));		
		if(!frame.getVisible()) {
			if(trace.isStandard())trace.writeStandardTrace(traceName, traceOpen, "Dialog visible start " + dialog.getTitle());						
			if(!MainFrame.instance.isCompactDevice()) {
				this.display.addFilter(SWT.KeyDown, this.listener);
			}			
			if(this.frame instanceof Shell) {
				((Shell)this.frame).open();
			}
			else {
				frame.setVisible(true);
				env.showPage(this.frame);
			}
			if(trace.isStandard())trace.writeStandardTrace(traceName, traceOpen, "Dialog visible done " + dialog.getTitle());						
		}
		env.notifyPageLifecycle(dialog, 3);
		// currentBar is never null here because showDialog has just set it.
		this.currentBar.recordActivity();
		if(trace.isStandard())trace.writeStandardTrace(traceName, traceOpen, "Dialog " + this.stack.size() + " " +dialog.getTitle());		
		if(wait) {
			if(trace.isStandard())trace.writeStandardTrace(traceName, traceOpen, "Dialog wait start " + dialog.getTitle());						
			// A non-null marker keeps the loop below running; close clears it when it pops a
			// stacked dialog. Nested open calls can run inside this loop.
			dialog.content.setData("");
			// block until the dialog is closed or its marker data is cleared
			while(!this.frame.isDisposed() && this.frame.getVisible() && !dialog.container.isDisposed()
					&& (dialog.content.getData() != null)) {
				if(!this.display.readAndDispatch()) this.display.sleep();		
			}
			if(trace.isStandard())trace.writeStandardTrace(traceName, traceOpen, "Dialog wait end " + dialog.getTitle());									
		}
	}

	/** 
	* Replace the command bar of the current dialog with a new one.
	*/
	public void refreshCommandBar() {
		// The new bar is made top and laid out before the old one is disposed, so the holder is
		// never left without a bar. A current dialog and bar must exist.
		CommandBar newBar = new CommandBar(this.dialogHolder, this.currentDialog.getCommandNames(), this.currentDialog);
		frame.setData(newBar);
		holderLayout.topControl = newBar;
		this.dialogHolder.layout();
		this.currentBar.dispose();
		this.currentBar = newBar;
	}

	/** 
	* Set the enabled state of the identified command.
	*/
	public void setItemEnabled(int identifier, boolean state) {
		if(this.currentBar != null) {
			this.currentBar.setItemEnabled(identifier, state);
		}
	}
	
	/**
	* Close the modal dialog.
	*/
	public void close() {
		this.close(false);	
	}

	/**
	* Show next message.
	*/
	public void next() {
		this.close(true);
	}

	/**
	* Close the modal dialog or show next message.
	*/
	private void close(boolean ticking) {		
		// The trace shows the counter value before it is decremented.
		if(trace.isStandard())trace.writeStandardTrace(traceName, traceClose, "Dialog close counter " + (this.counter--));		
		// Running ticks and scheduled closes are stopped first, so they cannot act on the dialog
		// that is closing.
		this.ticker.interrupt();
		this.cancelScheduled();
		if(this.currentDialog != null) {
			env.notifyPageLifecycle(this.currentDialog, 1);
		}		
		if((this.currentBar != null) && !this.currentBar.isDisposed())
			this.currentBar.dispose();
		// Clearing the marker ends the wait loop of the closing dialog; the popped dialog gets
		// back its stored modal flag and a new bar.
		if(!this.stack.isEmpty()) {	
			this.currentDialog.content.setData(null);
			this.currentDialog = (BasePanel)this.stack.pop();
			this.currentModal = ((Boolean)this.currentDialog.content.getData(stateKey)).booleanValue();
			this.showDialog(this.currentDialog);
			this.currentBar.recordActivity();
		}
		else {
			this.contentLayout.topControl = this.emptyPanel;
			if(!MainFrame.instance.isCompactDevice()) {
				this.display.removeFilter(SWT.KeyDown, this.listener);
			}
			// next() only clears the content: the frame and the main shell stay as they are.
			if(!ticking) {
				if(!env.isCompactDevice()) {
					// The main shell is shown and activated before the frame is hidden, and
					// activated again afterwards.
					this.shell.setVisible(true);
					this.shell.setActive();
					this.frame.setVisible(false);
					this.shell.setActive();
					// If the frame is still visible, currentBar is kept and the work-around task
					// runs later.
					if(this.frame.getVisible()) {
						trace.writeErrorTrace(traceName, traceClose, "dialog still visible -> work around");
						this.display.asyncExec(this.workAroundTask);
					}
					else {
						this.currentBar = null;
					}
				}
				else {
					env.showPage((Composite)null);
				}	
			}
			this.currentDialog = null;
		}	
	}	

	/**
	* Schedule a message.  
	*/
	public void schedule(String message, int seconds) {
		this.ticker.show(this.tickTask, message, seconds);
	}
	
	/**
	* Return true if the dialog is visible.
	*/
	public boolean isVisible() {
		return this.frame.getVisible();
	}
	
	/**
	* Schedule the close of the modal dialog after the indicated seconds.  
	*/
	public void scheduleClose(String text, int seconds) {
		// The text is stored under commentKey and the dialog is queued; the task runs after
		// seconds*1000 ms, for example 3 s gives 3000 ms. seconds must stay below 2147484 for that
		// product to fit in an int.
		this.currentDialog.content.setData(commentKey, text);
		this.pendingDialogs.addElement(this.currentDialog);
		MainFrame.instance.runLater(seconds * 1000, this.timeoutTask);
	}
	
	/**
	* Cancel scheduled dialog close messages.  
	*/
	public void cancelScheduled() {
		// runLater is called only when something is pending; the pending list itself is not
		// cleared here.
		if(this.pendingDialogs.size() > 0) {
			MainFrame.instance.runLater(-1, this.timeoutTask);
		}	
	}
	
	/**
	* Set the title of the dialog.
	*/
	public void setTitle(String title) {
		// When the frame is embedded, the title goes to the main shell.
		if(this.frame instanceof Shell) {
			((Shell)this.frame).setText(title);
		}
		else {
			((Decorations)env.shell).setText(title);
		}
	}
	
	/**
	* Make the dialog receiver visible.
	*/
	private void showDialog(BasePanel newDialog) {
		// Always creates a new bar; callers dispose the previous one before calling.
		this.currentBar = new CommandBar(this.dialogHolder, newDialog.getCommandNames(), newDialog);
		this.frame.setData(this.currentBar);
		String text = newDialog.getTitle();
		if(text == null) {
			text = "";
		}	
		this.setTitle(text);
		if(env.isCompactDevice()) {
			env.setCommandMenu(newDialog.getMenu());			
		}
		// The container is moved into contentPanel, because a StackLayout only shows its own
		// children.
		newDialog.container.setParent(this.contentPanel);
		this.contentLayout.topControl = newDialog.container;
		this.contentPanel.layout();
		this.holderLayout.topControl = this.currentBar;
		this.dialogHolder.layout();
		if(env.isCompactDevice()) {
			this.shell.layout();
		}
		this.frame.layout();
		// Focus is set last, after every layout pass.
		newDialog.container.setFocus();
		
	}
	
	/**
	* Replaces the displayed dialog.
	*/
	public void replaceDialog(BasePanel dialog, boolean modal) {
		// Unlike open, this neither pushes to the stack, nor sends lifecycle codes, nor changes
		// visibility.
		if((this.currentBar != null) && !this.currentBar.isDisposed()) {
			this.currentBar.dispose();
		}	
		this.showDialog(dialog);
		this.currentDialog = dialog;
		this.currentModal = modal;
	}
	
	/**
	 * The static accessors below give other classes of this package access to private state.
	 */
	static StackLayout getStackLayout(Dialog2 dialog) {
		return dialog.holderLayout;
	}
	
	static CommandBar getCurrentBar(Dialog2 dialog) {
		return dialog.currentBar;
	}
	
	static Composite getDialogHolder(Dialog2 dialog) {
		return dialog.dialogHolder;
	}
	
	static BasePanel getCurrentDialog(Dialog2 dialog) {
		return dialog.currentDialog;
	}
	
	static String getCommand(Dialog2 dialog) {
		return dialog.command;
	}
	
	/**
	 * Returns the value it has just stored.
	 */
	static String setCommand(Dialog2 dialog,String string) {
		dialog.command = string;
		return string;
	}
	
	static Composite getFrame(Dialog2 dialog) {
		return dialog.frame;
	}

	static Shell getShell(Dialog2 dialog) {
		return dialog.shell;
	}

	static Vector getPendingDialogs(Dialog2 dialog) {
		return dialog.pendingDialogs;
	}
	
	static Display getDisplay(Dialog2 dialog) {
		return dialog.display;
	}
	
	static Runnable getResetTask(Dialog2 dialog) {
		return dialog.resetTask;
	}
	
}
