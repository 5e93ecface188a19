/*
 * Builds and runs the application's main SWT window, then drives it until it closes. The
 * constructor reads the menu, popup and tree flags from configuration, creates the shell, title
 * bar, page area and bottom command area, initializes the modules and starts the event loop, which
 * returns only after the shell is disposed. Pages are switched through setModel, which replaces
 * the command bar and runs the hide and show hooks of the old and new page trees. Commands go
 * through handleCommand, which handles framework commands itself and passes the rest to the
 * modules in order until one returns 0. Incoming data from reportResult is moved onto the UI
 * thread and offered to each module's parser in the same way.
 */
package ch.soltarex.gui;

import ch.soltarex.ConfigKeys;
import ch.soltarex.ProtocolConstants;
import ch.soltarex.config.CodeProvider;
import ch.soltarex.config2.AppPaths;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.MessageParser;
import ch.soltarex.data.TableHandle;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.TransferListener;
import ch.soltarex.util.cdcUtil;
import ch.soltarex.util.cdcUtilGps;
import ch.soltarex.util.mcUtilFault;
import ch.soltarex.util.mcUtilTrace;
import ch.soltarex.util.mcUtilUser;

import jni.JNI;
import jni.jniTraceImpl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Widget;

public class MainFrame
    implements TransferListener, DialogHost, jniTraceImpl
{
	/**
	 * Set first thing in the constructor and returned by getInstance, so getInstance returns null
	 * until a frame is constructed; a second frame would replace it.
	 */
	static MainFrame instance;
	private String name;
	private boolean ceDevice;
	/**
	 * Copied from AppPaths.config in the constructor; getSetting, getIntSetting,
	 * applyStartupLayout and buildTree all read from it.
	 */
	static ConfigBundle config;
	Display display;
	Shell shell;
	/**
	 * One listener receives the shell's close and activation events, the sash events and every
	 * menu item selection, so menu items tell it apart only by the string stored with setData.
	 */
	Listener listener = new ShellEventListener(this);
	/**
	 * Always equals modules.length; every module loop uses this count as its bound.
	 */
	private int moduleCount;
	private FieldDescriptor[] modules;
	/**
	 * Read from configuration in the constructor; a nonzero value enables the menu bar, the popup
	 * menus or the tree, and refresh rebuilds only the enabled parts.
	 */
	private int menuFlag, popupFlag, treeFlag;
	private mcUtilTrace trace;
	// areas available are
	// - window/form composite
	//		-> toolbar panel
	// 		-> page content area
	// 		-> model panel composite
	//		-> tree control, if not ce
	private Composite contentArea;
	/**
	 * Created only on a compact device, where the shell stacks contentArea against full-screen
	 * pages; on other devices it stays null and showMessage checks for that.
	 */
	private StackLayout shellLayout;

	private ToolbarPanel titleBar;

	private Menu popupMenu;

	private Composite pageArea;
	private StackLayout pageLayout;
	/**
	 * Starts as homePage and is replaced only by setModel, so the first setModel call sends the
	 * hide hooks to the home page.
	 */
	private BasePanel currentPage;

	private Composite viewArea;
	private StackLayout viewLayout;
	private MessagePanel viewHost;
	/**
	 * Disposed and replaced by setModel and setOptions; each new bar is also stored as the shell's
	 * data.
	 */
	private CommandBar currentView;

	private AboutDialog aboutPage;
	private LogonItem homePage;

	private TreeField treeView;
	/**
	 * Non-null only when the tree sits beside the page on a non-CE device; its widthHint is set
	 * from the tree's measured width once the shell is open.
	 */
	private GridData treeData;
	private Menu mainMenuBar;
	private Menu commandMenuBar;
	private Menu homeMenu;
	/**
	 * Indexed like modules; setModel picks the entry whose module owns the shown page and attaches
	 * it to the title label.
	 */
	private Menu[] moduleMenus;
	private Thread idleThread;
	private Runnable updateRunnable;

	/**
	 * The modules loop overwrites this, so when several formats are CodeProviders the last
	 * module's format is kept.
	 */
	private CodeProvider mainModule;
	private String osName;
	private String osVersion;
	private boolean stateFlag;

	private long timestamp;

	/**
	 * Returns null until a MainFrame has been constructed.
	 */
	static public DialogHost getInstance()
	{
		return instance;
	}

	boolean hasMenu()
	{
		return menuFlag != 0;
	}

	boolean hasPopup()
	{
		return popupFlag != 0;
	}

	boolean hasTree()
	{
		return treeFlag != 0;
	}

	Composite getContentArea()
	{
		return contentArea;
	}

	Composite getPageArea()
	{
		return pageArea;
	}

	/**
	 * Container of the page currently on top of the page stack.
	 */
	Composite getPageComposite()
	{
		return currentPage.container;
	}

	/**
	 * The stack layout shows only topControl, so pageArea.layout() is what hides the old page and
	 * shows the new one.
	 */
	void setPageTop(Composite top)
	{
		pageLayout.topControl = top;
		pageArea.layout();
		// GTK leaves the new page and the new title unallocated (rows and titles not drawn, or
		// clipped) until the shell is configured again; a real size change lets it lay them out.
		Point size = shell.getSize();
		shell.setSize(size.x, size.y + 1);
		shell.setSize(size);
	}

	/**
	 * A non-null page covers the whole shell through shellLayout; null goes back to contentArea
	 * and restores the title, the page's menu, focus on the page content and the command bar's
	 * activity record.
	 */
	void showPage(Composite page)
	{
		if (page != null)
		{
			shellLayout.topControl = page;
		}
		else
		{
			((Decorations) shell).setText(name);
			shellLayout.topControl = contentArea;
			setMenu(currentPage.getMenu());
			((Control) currentPage.content).setFocus();
			currentView.recordActivity();
		}
		((Composite) shell).layout();
	}

	/**
	 * The command bar holds at most one cascade item; the old one is detached from its menu before
	 * disposal so the page's menu is not disposed with it, and a new cascade is added only when
	 * commandMenu has items.
	 */
	void setCommandMenu(Menu commandMenu)
	{
		MenuItem mi;
		if (commandMenuBar.getItemCount() > 0)
		{
			mi = commandMenuBar.getItem(0);
			if (!((Widget) mi).isDisposed())
			{
				mi.setMenu(null);
				((Widget) mi).dispose();
			}
		}
		if (commandMenu.getItemCount() > 0)
		{
			mi = new MenuItem(commandMenuBar, SWT.CASCADE);
			mi.setText(ConfigBundle.getGuiConfig().getString("CmdTab")); //$NON-NLS-1$
			mi.setMenu(commandMenu);
		}
		if (commandMenuBar != null && ((Decorations) shell).getMenuBar() != commandMenuBar)
		{
			((Decorations) shell).setMenuBar(commandMenuBar);
		}
	}

	/**
	 * With a full-screen page on top the separate command bar is used. Otherwise only the last
	 * main-bar item is replaced, and only if it carries data; module cascades carry none. Example:
	 * bar [A, B, Cmd] becomes [A, B] and then gets a fresh Cmd cascade if commandMenu has items.
	 */
	void setMenu(Menu commandMenu)
	{
		if (shellLayout.topControl != contentArea)
		{
			setCommandMenu(commandMenu);
		}
		else
		{
			MenuItem mi;
			int last = mainMenuBar.getItemCount();
			if (last > 0)
			{
				mi = mainMenuBar.getItem(last - 1);
				if (!((Widget) mi).isDisposed() && ((Widget) mi).getData() != null)
				{
					mi.setMenu(null);
					((Widget) mi).dispose();
				}
			}
			if (commandMenu.getItemCount() > 0)
			{
				mi = new MenuItem(mainMenuBar, SWT.CASCADE);
				mi.setText(ConfigBundle.getGuiConfig().getString("CmdTab")); //$NON-NLS-1$
				mi.setMenu(commandMenu);
				((Widget) mi).setData("CmdTab");
			}
			((Widget) mainMenuBar).setData("OWNER", commandMenu);
			if (mainMenuBar != null && ((Decorations) shell).getMenuBar() != mainMenuBar)
			{
				((Decorations) shell).setMenuBar(mainMenuBar);
			}
		}
	}

	/**
	 * Interrupts the thread started at the end of the constructor; calling it earlier fails
	 * because idleThread is still null.
	 */
	void interruptIdle()
	{
		idleThread.interrupt();
	}

	/**
	 * The constructor calls this with false before opening the license page; the menu, popup and
	 * tree are optional and checked for null.
	 */
	void setControlsEnabled(boolean enable)
	{
		titleBar.setEnabled(enable);
		if (mainMenuBar != null)
			mainMenuBar.setEnabled(enable);
		if (popupMenu != null)
			popupMenu.setEnabled(enable);
		if (treeView != null)
		{
			treeView.setEditable(enable);
		}
	}

	String getOsVersion()
	{
		return osVersion;
	}

	/**
	 * The order matters: configuration and trace first, then the display and shell, then the
	 * areas, the optional tree, the layout, the menus, the modules, the menu and tree contents,
	 * HTTP setup, the first page and the idle thread. The constructor does not return until the
	 * shell is disposed.
	 */
	public MainFrame(String[] args, FieldDescriptor[] items)
	{
		instance = this;
		moduleCount = items.length;
		modules = items;
		MainFrame.config = AppPaths.config;
		// The record store is set up before any module's init runs.
		TableHandle.init(ConfigBundle.getProjectConfig().getInt("recordstore-type", ConfigKeys.RecordStoreTypeValue)); //$NON-NLS-1$
		mcUtilUser.init();
		menuFlag = config.getInt("menu", ConfigKeys.MenuValue); //$NON-NLS-1$
		popupFlag = config.getInt("popup", ConfigKeys.PopupValue); //$NON-NLS-1$
		treeFlag = config.getInt("tree", ConfigKeys.TreeValue); //$NON-NLS-1$
		trace = mcUtilTrace.getInstance();
		trace.reset();
		if (trace.isStandard())
		{
			trace.writeStandardTrace("mcGuiFrame", "<init>", "application started");
		}
		if (trace.isStandard())
		{
			trace.writeStandardTrace("mcGuiFrame", "<init>", "before loading native libs");
		}
		// This frame becomes the native trace sink only when the native libraries loaded; the
		// first argument is passed as given.
		boolean nativeFlag = JNI.isLoaded();
		if (nativeFlag)
		{
			JNI.setTraceImpl(4, this);
		}
		if (trace.isStandard())
		{
			trace.writeStandardTrace("mcGuiFrame", "<init>", "native libs are loaded:" + nativeFlag);
		}
		// program name and OS from the arguments: program/os
		int n = args.length;
		if (n > 0)
		{
			this.name = args[0];
		}
		else
		{
			this.name = config.getString("program-name", "mCompanion"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// With an OS on the command line the version is not read from the system. Example: args
		// {"App", "WindowsCE"} gives name App, osName WindowsCE and ceDevice true.
		if (n > 1)
		{
			this.osName = args[1];
			this.osVersion = "4.20"; //$NON-NLS-1$
		}
		else
		{
			this.osName = System.getProperty("os.name", "");
			this.osVersion = System.getProperty("os.version", "4.20");
		}
		// Only the OS name's ending decides the compact (CE) layout, so "Windows CE" counts and
		// "Windows 10" does not.
		if (osName.endsWith("CE"))
		{
			ceDevice = true;
		}
		if (trace.isStandard())
		{
			trace.writeStandardTrace("mcGuiFrame", "<init>", "before loading SWT");
		}

		display = new Display();
		Display.setAppName(name);
		// CE shells get only close and resize; desktop shells also get a title, minimize and
		// maximize.
		int shell_style = SWT.CLOSE | SWT.RESIZE;
		if (!ceDevice)
		{
			shell_style |= SWT.TITLE | SWT.MIN | SWT.MAX;
		}
		shell = new Shell(display, shell_style);
		((Decorations) shell).setText(""); //$NON-NLS-1$
		((Widget) shell).addListener(SWT.Close, listener);
		((Widget) shell).addListener(SWT.Activate, listener);
		((Widget) shell).addListener(SWT.Deactivate, listener);
		((Decorations) shell).setImages(new Image[] {Colors.applIconLarge, Colors.applIconSmall});

		// The filter sees every KeyDown on the display, not only those in this shell.
		if (!isCompactDevice())
		{
			// add shortcut filter
			installShortcutFilter();
		}
		
		// On a compact device the shell's StackLayout switches between contentArea and full-screen
		// pages (see showPage); elsewhere contentArea is the shell itself and gets a GridLayout in
		// applyStartupLayout.
		if (isCompactDevice())
		{
			shellLayout = new StackLayout();
			((Composite) shell).setLayout(shellLayout);
			((Control) shell).setBackground(display.getSystemColor(SWT.COLOR_BLACK));
			contentArea = new Composite(shell, SWT.NO_BACKGROUND);
			shellLayout.topControl = contentArea;
			((Control) contentArea).setBackground(display.getSystemColor(SWT.COLOR_CYAN));
		}
		else
		{
			contentArea = (Composite) shell;
		}
		// create title bar
		titleBar = new ToolbarPanel(this);
		// The title bar spans the width of its column and keeps its natural height.
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		((Control) titleBar).setLayoutData(gd);

		// create page part of the frame
		pageArea = new Composite(contentArea, SWT.NO_BACKGROUND);
		((Control) pageArea).setBackground(Colors.bodyBackColor);
		pageLayout = new StackLayout();
		pageArea.setLayout(pageLayout);
		gd = new GridData(GridData.FILL_BOTH);
		((Control) pageArea).setLayoutData(gd);
		// create edit part of the frame
		viewArea = new Composite(contentArea, SWT.NO_BACKGROUND);
		viewLayout = new StackLayout();
		viewArea.setLayout(viewLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
		((Control) viewArea).setLayoutData(gd);
		viewHost = new MessagePanel(viewArea);

		// create pages
		homePage = new LogonItem();
		aboutPage = new AboutDialog();
		currentPage = homePage;
		
		if (treeFlag != 0)
		{
			if (!ceDevice) // has Sash and TreeControl
			{
				// moveAbove(null) puts a control first among its siblings, so the grid places the
				// tree first, then the sash, then the title bar, page and view area. With three
				// columns and a vertical span of 3, tree and sash run down the left beside the
				// three rows.
				final Sash sash = new Sash(contentArea, SWT.VERTICAL | SWT.SMOOTH);
				sash.moveAbove(null);
				gd = new GridData(GridData.VERTICAL_ALIGN_FILL);
				gd.verticalSpan = 3;
				gd.widthHint = 5;
				sash.setLayoutData(gd);
				sash.addListener(SWT.Selection, listener);
				sash.addListener(SWT.MouseDoubleClick, listener);

				// The tree is moved to the front after the sash, so it ends up ahead of it.
				treeView = new TreeField(contentArea, this);
				((Control) treeView.tree).moveAbove(null);
				treeData = new GridData(GridData.VERTICAL_ALIGN_FILL);
				treeData.verticalSpan = 3;
				((Control) treeView.tree).setLayoutData(treeData);
			}
			else
			{
				// on CE the home page provides the tree
				treeView = homePage.createTree();
			}
		}

		// initialize page contents
		homePage.layoutControl();

		// Must follow the tree's creation because the column count depends on whether treeView
		// exists.
		applyStartupLayout(args);

		// create/reference main menu
		if (menuFlag != 0 || isCompactDevice())
		{
			commandMenuBar = new Menu(shell, SWT.BAR);
			mainMenuBar = new Menu(shell, SWT.BAR);
			((Decorations) shell).setMenuBar(mainMenuBar);
		}

		// initialize modules
		if (trace.isStandard()) trace.writeStandardTrace("mcGuiFrame", "<init>", "init modules");
		// Modules are initialized in array order, each before its format is checked.
		for (int i = 0; i < moduleCount; i++)
		{
			if (trace.isStandard()) trace.writeStandardTrace("mcGuiFrame", "<init>", "module " + i);
			modules[i].init();
			// remember the module format that provides the session
			MessageParser pf = modules[i].getFormat();
			if (pf instanceof CodeProvider)
			{
				mainModule = (CodeProvider) pf;
			}
		}
		// Runs after the modules are initialized because the menus and tree are built from each
		// module's resources and options.
		refresh();
		HttpConnection2.getInstance();
		// This frame is passed as the TransferListener, so reportResult, setState, setInboxReady
		// and setBatchActive are called back from the connection.
		HttpConnection2.init(this, HttpQueueDialog.getInstance());

		// Passed to viewHost.show with every message so the panel can hand control back when its
		// timer ends.
		updateRunnable = new TopControlRunnable(this);

		// Controls stay disabled while the first page, the license dialog, is shown.
		setControlsEnabled(false);
		// open initial page
		this.setModel(new LicenseDialog());

		// background thread, may be interrupted via interruptIdle()
		idleThread = new SplashThread(this);
		idleThread.start();
		if (trace.isStandard()) trace.writeStandardTrace("mcGuiFrame", "<init>", "open");

		if (getIntSetting("maximized", 0) != 0) //$NON-NLS-1$
		{
			((Decorations) shell).setMaximized(true);
		}
		// Tab traversal inside contentArea is limited to the page area, skipping the title bar,
		// tree and command area.
		contentArea.setTabList(new Control[] {pageArea});
		contentArea.layout();
		((Decorations) shell).setText(name);
		shell.open();
		// Only the open tree measures its labels (buildTree's scroll bar maximum is too small before).
		if (treeData != null) treeData.widthHint = ((Control) treeView.tree).computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		// A second layout applies the tree width just measured from the open shell.
		contentArea.layout();
		// The event loop ends only once the shell is disposed, which the exit command does before
		// calling System.exit.
		while (!((Widget) shell).isDisposed())
		{
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

    /**
     * With no stored size and a CE name in args[1], the shell is forced to 240x295. A stored size
     * is applied only if it is at least 20 pixels smaller than the current shell in both
     * directions. Example: shell 1024x768 and stored 800x600 gives 800x600; stored 1010x600 keeps
     * 1024x768. The CE check reads args[1], not ceDevice.
     */
    private void applyStartupLayout(String[] args)
    {
        Point size = shell.getSize();
        int width = config.getInt("width", 0);
        int height = config.getInt("height", 0);
        if ((width == 0 || height == 0) && args.length > 1 && args[1].endsWith("CE")) {
            width = 240;
            size.x = 240;
            height = 295;
            size.y = 295;
            ((Control) shell).setSize(width, height);
        } else if (width == 0 || height == 0 || size.x - 20 < width || size.y - 20 < height) {
            width = size.x;
            height = size.y;
        } else {
            ((Control) shell).setSize(width, height);
        }
        // One column when there is no tree beside the page; otherwise three columns: tree, sash
        // and content.
        GridLayout layout = new GridLayout();
        if (this.ceDevice || treeView == null) {
            layout.numColumns = 1;
        } else {
            layout.numColumns = 3;
        }
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        contentArea.setLayout(layout);
        ((Composite) shell).layout();
        contentArea.layout();
    }

    private void installShortcutFilter()
    {
        display.addFilter(SWT.KeyDown, new ShortcutListener(this));
    }

    public FieldDescriptor [] getItems()
    {
        return modules;
    }

    /**
     * On the UI thread the runnable always runs at once, whatever block says; from another thread
     * block chooses a waiting or a queued run.
     */
    public void runOnUi(Runnable runnable, boolean block)
    {
        if (display.getThread() != Thread.currentThread())
        {
            if (block)
                display.syncExec(runnable);
            else
                display.asyncExec(runnable);
        }
        else
            runnable.run();
    }

    public boolean isCompactDevice()
    {
        return ceDevice;
    }

    /**
     * RAS connection groups exist only on the compact (CE) device.
     */
    public boolean supportsRasGroups()
    {
        return ceDevice;
    }

    /**
     * Tables of the compact (CE) layout are drawn without grid lines.
     */
    boolean hideTableLines()
    {
        return ceDevice;
    }

	/**
	 * Plain reads from the shared configuration with the given default.
	 */
	public String getSetting(String key, String dfltValue)
	{
		return config.getString(key, dfltValue);
	}

	public int getIntSetting(String key, int dfltValue)
	{
		return config.getInt(key, dfltValue);
	}

    /**
     * Rebuilds only the parts whose flags are set, and suspends drawing while the shell is visible
     * so the rebuild does not flicker.
     */
    public void refresh()
    {
        boolean visible = ((Control) shell).getVisible();
        if (visible)
            ((Control) shell).setRedraw(false);
        if (menuFlag != 0)
            buildMenuBar();
        if (popupFlag != 0)
            buildHomeMenu();
        if (treeFlag != 0)
            buildTree();
        if (shell.isVisible())
            ((Control) shell).setRedraw(true);
    }

    /**
     * Every existing main-bar item is removed first, including a command cascade added by setMenu.
     * On desktop each module then gets its own cascade with one push item per option. On a compact
     * device all modules are nested under one cascade named after the program.
     */
    private void buildMenuBar()
    {
        if (!isCompactDevice())
        {
            MenuItem mis[] = mainMenuBar.getItems();
            for (int i = mis.length - 1; i >= 0; i--)
            {
                ((Widget) mis[i]).dispose();
            }

            for (int i = 0; i < moduleCount; i++)
            {
                ConfigBundle clib = modules[i].getResources();
                Menu modMenu = new Menu(shell, SWT.DROP_DOWN);
                MenuItem mi = new MenuItem(mainMenuBar, SWT.CASCADE);
                mi.setText(clib.getString("Menu")); //$NON-NLS-1$
                mi.setMenu(modMenu);
                MenuItem mio;
                String sections[] = modules[i].getOptions();
                for (int j = 0, n = sections.length; j < n; j++)
                {
                    mio = new MenuItem(modMenu, SWT.PUSH);
                    // The option key stored as data is what the shared listener acts on; the label
                    // comes from the module's resources.
                    mio.setText(clib.getString(sections[j]));
                    ((Widget) mio).setData(sections[j]);
                    ((Widget) mio).addListener(SWT.Selection, listener);
                }
            }
        }
        else
        {
            MenuItem mis[] = mainMenuBar.getItems();
            for (int i = mis.length - 1; i >= 0; i--)
            {
                ((Widget) mis[i]).dispose();
            }
            buildMenuItems(mainMenuBar);
        }
    }

    /**
     * Inserted at index 0, so the program cascade comes before any command cascade that setMenu
     * adds later.
     */
    private void buildMenuItems(Menu parent)
    {
        Menu parent2 = new Menu(shell, SWT.DROP_DOWN);
        MenuItem menu = new MenuItem(parent, SWT.CASCADE, 0);
        menu.setText(name);
        menu.setMenu(parent2);
        for (int i = 0; i < moduleCount; i++)
        {
            ConfigBundle clib = modules[i].getResources();
            MenuItem mi = new MenuItem(parent2, SWT.CASCADE);
            mi.setText(clib.getString("Menu")); //$NON-NLS-1$
            Menu modMenu = new Menu(parent2);
            mi.setMenu(modMenu);
            MenuItem mio;
            String sections[] = modules[i].getOptions();
            for (int j = 0, n = sections.length; j < n; j++)
            {
                mio = new MenuItem(modMenu, SWT.PUSH);
                mio.setText(clib.getString(sections[j]));
                ((Widget) mio).setData(sections[j]);
                ((Widget) mio).addListener(SWT.Selection, listener);
            }
        }
    }

    /**
     * Builds the home popup: Home, About, a separator, then one item per module carrying its
     * abbreviation. Each module popup holds a title, a separator, the options, a second separator
     * only if there are options, and Home. Example: options {a, b} give six items; no options give
     * three.
     */
    private void buildHomeMenu()
    {
        if (homeMenu != null)
        {
            ((Widget) homeMenu).dispose();
        }
        homeMenu = new Menu(shell, SWT.POP_UP);
        MenuItem mi = new MenuItem(homeMenu, SWT.CASCADE);
        mi.setText(ConfigBundle.getGuiConfig().getString("CmdHom")); //$NON-NLS-1$
        ((Widget) mi).setData("CmdHom"); //$NON-NLS-1$
        ((Widget) mi).addListener(SWT.Selection, listener);
        mi = new MenuItem(homeMenu, SWT.CASCADE);
        mi.setText(ConfigBundle.getGuiConfig().getString("CmdAbt")); //$NON-NLS-1$
        ((Widget) mi).setData("CmdAbt"); //$NON-NLS-1$
        ((Widget) mi).addListener(SWT.Selection, listener);
        new MenuItem(homeMenu, SWT.SEPARATOR);
        for (int i = 0; i < moduleCount; i++)
        {
            ConfigBundle clib = modules[i].getResources();
            mi = new MenuItem(homeMenu, SWT.CASCADE);
            mi.setText(clib.getString("Menu")); //$NON-NLS-1$
            ((Widget) mi).setData(modules[i].getAbbr());
            ((Widget) mi).addListener(SWT.Selection, listener);
        }
        moduleMenus = new Menu[moduleCount];
        for (int i = 0; i < moduleCount; i++)
        {
            ConfigBundle clib = modules[i].getResources();
            moduleMenus[i] = new Menu(shell, SWT.POP_UP);
            mi = new MenuItem(moduleMenus[i], SWT.CASCADE);
            mi.setText(clib.getString("Menu")); //$NON-NLS-1$
            new MenuItem(moduleMenus[i], SWT.SEPARATOR);
            MenuItem mio;
            String sections[] = modules[i].getOptions();
            for (int j = 0, n = sections.length; j < n; j++)
            {
                mio = new MenuItem(moduleMenus[i], SWT.CASCADE);
                mio.setText(clib.getString(sections[j]));
                ((Widget) mio).setData(sections[j]);
                ((Widget) mio).addListener(SWT.Selection, listener);
            }
            if (sections.length > 0)
            {
                new MenuItem(moduleMenus[i], SWT.SEPARATOR);
            }
            mio = new MenuItem(moduleMenus[i], SWT.CASCADE);
            mio.setText(ConfigBundle.getGuiConfig().getString("CmdHom")); //$NON-NLS-1$
            ((Widget) mio).setData("CmdHom"); //$NON-NLS-1$
            ((Widget) mio).addListener(SWT.Selection, listener);
        }
    }

    /**
     * On desktop the tree is narrowed to 100 pixels before it is filled, then widened to the
     * horizontal scroll maximum if that is larger. Example: a maximum of 180 sets widthHint to
     * 180, while a maximum of 90 keeps 100.
     */
    private void buildTree()
    {
        boolean scrollBug = false;
        treeView.removeAll();
        if (!ceDevice)
        {
            scrollBug = true;
            ((GridData) ((Control) treeView.tree).getLayoutData()).widthHint = 100;
            ((Composite) shell).layout();
        }
        Object top = treeView.addRoot(config.getString("program-name", "mCompanion"));
        for (int i = 0; i < moduleCount; i++)
        {
            ConfigBundle clib = modules[i].getResources();
            // Module nodes carry the module abbreviation and option nodes the option key, as the
            // menus do; missing labels show "?".
            Object child = treeView.addChild(top, clib.getString("Menu", "?"), modules[i].getAbbr());
            String sections[] = modules[i].getOptions();
            for (int j = 0, n = sections.length; j < n; j++)
            {
                treeView.addChild(child, clib.getString(sections[j], "?"), sections[j]);
            }
        }
        treeView.setExpanded(true);
        treeView.showItem(top);
        if (scrollBug)
        {
            ScrollBar horizontalBar = ((Scrollable) treeView.tree).getHorizontalBar();
            if (horizontalBar != null && horizontalBar.getMaximum() > 100)
            {
                ((GridData) ((Control) treeView.tree).getLayoutData()).widthHint = horizontalBar.getMaximum();
                ((Composite) shell).layout();
            }
        }
    }

	// flag: 2 = before show, 3 = after show, 1 = before hide
	void notifyPageLifecycle(BasePanel obj, int flag)
	{
		// first
		switch (flag)
		{
			// Before and after show act on the parent before its children. Hide (flag 1) acts on the
			// children first, then on the parent.
			case 2 :
				obj.beforeShow();
				obj.onShow();
				break;
			case 3 :
				obj.afterShow();
				break;
		}

		// middle part
		if (obj instanceof SplitPanel)
		{
			// A SplitPanel is walked through at most 4 panels and stops at the first null.
			// Example: panels [A, B, null, C] notify only A and B.
			SplitPanel splitPanel = (SplitPanel) obj;
			BasePanel panels[] = splitPanel.panels;
			for (int i = 0; i < 4 && panels[i] != null; i++)
			{
				notifyPageLifecycle(panels[i], flag);
			}
		}
		else if (obj instanceof TabPanel)
		{
			TabPanel tabPanel = (TabPanel) obj;
			// Tabs whose data holds no panel are skipped.
			TabItem items[] = tabPanel.tabFolder.getItems();
			for (TabItem item : items)
			{
				BasePanel panel = (BasePanel) ((Widget) item).getData();
				if (panel != null)
				{
					notifyPageLifecycle(panel, flag);
				}
			}
		}

		// last
		switch (flag)
		{
			case 1 :
				obj.beforeHide();
				obj.onHide();
				break;
		}
	}

	/**
	 * Makes src the current page and its commands the bottom bar. The new bar is built and shown
	 * before the old one is disposed, and its drawing stays off until the page switch ends. If src
	 * is already current, only the bar is replaced and the after-show hooks run again.
	 */
	public void setModel(EditorPanel src)
	{
		viewHost.interrupt();

		titleBar.setTitle(src.getTitle());
		CommandBar bar;
		bar = new CommandBar(this.viewArea, src.getCommandNames(), src);
		((Control) bar).setRedraw(false);
		viewLayout.topControl = bar;
		viewArea.layout();
		if (currentView != null)
		{
			((Widget) currentView).dispose();
		}
		currentView = bar;
		((Widget) shell).setData(currentView);
		// switch to the new page
		if (currentPage != src)
		{
			boolean notify = ((Control) pageArea).isVisible();
			if (notify)
			{
				((Control) pageArea).setRedraw(false);
			}
			if (currentPage != null)
			{
				notifyPageLifecycle(currentPage, 1);
			}
			// The cast requires every EditorPanel given here to be a BasePanel.
			currentPage = (BasePanel) src;
			notifyPageLifecycle(currentPage, 2);
			if (isCompactDevice())
			{
				setMenu(currentPage.getMenu());
			}

			setPageTop(currentPage.container);

			// The license and logon pages hide the help and home items; every other page shows
			// them.
			if (src instanceof LicenseDialog || src instanceof LogonItem)
			{
				titleBar.updateHelpItem(false);
				titleBar.updateHomeItem(false);
			}
			else
			{
				titleBar.updateHelpItem(true);
				titleBar.updateHomeItem(true);
			}
			if (homeMenu != null)
			{
				FieldDescriptor module = src.getParentForm();
				if (module == null)
				{
					this.popupMenu = homeMenu;
					((Control) titleBar.getTitleLabel()).setMenu(homeMenu);
				}
				else
				{
					// Matches the module by identity, and clearing module ends the loop. When no
					// module matches, the previous popup stays attached.
					for (int i = 0; i < moduleCount && module != null; i++)
					{
						if (module == modules[i])
						{
							this.popupMenu = moduleMenus[i];
							((Control) titleBar.getTitleLabel()).setMenu(moduleMenus[i]);
							module = null;
						}
					}
				}
			}

			if (notify)
			{
				((Control) pageArea).setRedraw(true);
			}
			((Control) currentPage.content).redraw();
			((Control) currentPage.content).update();
		}
		((Control) bar).setRedraw(true);

		// make sure the page content has focus
		((Control) currentPage.content).forceFocus();
		// The after-show hooks run on every call, even when the page did not change.
		notifyPageLifecycle(currentPage, 3);

		bar.recordActivity();
	}

	public EditorPanel getModel()
	{
		return currentPage;
	}

	/**
	 * The new bar uses the current page as target and replaces the current bar, whether or not it
	 * is shown at once.
	 */
	public void setOptions(String[] options)
	{
		CommandBar bar;
		bar = new CommandBar(viewArea, options, currentPage);
		// A message on top stays there; its timer hands over to the new bar (TopControlRunnable).
		if (viewLayout.topControl != viewHost)
			viewLayout.topControl = bar;

		viewArea.layout();
		if (currentView != null)
		{
			((Widget) currentView).dispose();
		}
		currentView = bar;
		((Widget) shell).setData(currentView);
	}

    public void setItemEnabled(int item, boolean on)
    {
        currentView.setItemEnabled(item, on);
    }

	/**
	 * The title is also kept as the page area's data under "TITLE".
	 */
	public void setTitle(String title)
	{
		titleBar.setTitle(title);
		((Widget) pageArea).setData("TITLE", title);
	}

	public void showHelp(String name)
	{
		String help;
		if (name.indexOf("://") == -1) { //$NON-NLS-1$
			help = new StringBuffer().append("file://").append(AppPaths.helpPath).append(name).append(".html").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			help = name;
		}
		cdcUtil.getInstance().launch(help);
	}

	public void launch(String text)
	{
		cdcUtil.getInstance().launch(text);
	}

	/**
	 * On the UI thread the target depends on the active shell. With the main shell active, a
	 * full-screen dialog on top gets the message, otherwise the bottom panel does. The two dialog
	 * frames get it when active. With any other shell active, nothing is shown. Other threads wait
	 * in syncExec until it is shown.
	 */
	public void showMessage(String text, int msgtype)
	{
		if (display.getThread() == Thread.currentThread())
		{
			Dialog2 handler = null;
			if (display.getActiveShell() == shell)
			{
				if (shellLayout != null && shellLayout.topControl == Dialog2.getDefault().getFrame())
				{
					handler = Dialog2.getDefault();
				}
				else
				{
					viewHost.show(updateRunnable, text, msgtype);
				}
			}
			else if (display.getActiveShell() == Dialog2.getDefault().getFrame())
			{
				handler = Dialog2.getDefault();
			}
			else if (display.getActiveShell() == Dialog2.getInstance().getFrame())
			{
				handler = Dialog2.getInstance();
			}
			if (handler != null)
			{
				handler.schedule(text, msgtype);
				// A window that is not modal (the send progress) may close at once: the main bar keeps the message.
				if (!handler.isModal())
					viewHost.show(updateRunnable, text, msgtype);
			}
		}
		else
		{
			// message box is synchronous
			display.syncExec(new PageRunnable(this, text, msgtype));
		}
	}

	/**
	 * The message is offered to module formats in order, starting from -2 as not handled, until
	 * one returns 0 or a fault is raised. The page refreshes only when one returned 0, so with no
	 * modules nothing happens.
	 */
	void processData(int request, char[] buffer)
	{
		int result = -2;

		String module = MessageParser.extractTag(2, null, buffer);
		mcUtilFault err = MessageParser.getFault();
		// process message only as long as no fault has occurred
		err.reset();
		for (int i = 0; i < moduleCount && result != 0 && !err.isFault(); i++)
		{
			// the first module that handles the message ends the loop
			MessageParser pf = modules[i].getFormat();
			if (pf != null)
				result = pf.handleChars(request, module, buffer);
		}
		// update page if the message was handled
		if (currentPage != null && result == 0)
		{
			currentPage.refresh2();
		}
	}

	/**
	 * Empty buffers are ignored. A buffer longer than XmlDeclarationStartLength is skipped when
	 * its first that many characters equal "<?xml"; shorter non-empty buffers are processed. Work
	 * from other threads waits until the UI thread has processed it.
	 */
	public void reportResult(int type, String param, String module, char [] buffer)
	{
		int err = -2;
		// process only non-empty data that is not an XML document
		if ((buffer.length <= ProtocolConstants.XmlDeclarationStartLength || !new String(buffer, 0, ProtocolConstants.XmlDeclarationStartLength).equals("<?xml")) && buffer.length > 0)
		{
			if (display.getThread() != Thread.currentThread())
			{
				// message box is synchronous
				display.syncExec(new CharsRunnable(this, type, buffer));
			}
			else
			{
				processData(type, buffer);
			}
		}

	}

	/**
	 * Handle framework commands
	 * <br>commands not handled here are propagated to the modules until one returns 0
	 * @param name command name
	 * @return 0 if handled, otherwise a negative value
	 */
	public int handleCommand(String name)
	{
		if (trace.isStandard())
			trace.writeStandardTrace("mcGuiFrame", "processCommand", "command " + name);
		int result = 0;
		// Every command clears the tree selection before it runs.
		if (treeView != null)
		{
			treeView.tree.deselectAll();

		}
		// These commands are sent to every module whatever each returns, and the method returns 0.
		if (name.equals("CmdBon"))
		{
			HttpConnection2.getInstance().setBatch(true);
			for (int i = 0; i < moduleCount; i++)
			{
				modules[i].handleCommand("CmdBon");
			}
		}
		else if (name.equals("CmdBof"))
		{
			HttpConnection2.getInstance().setBatch(false);
			for (int i = 0; i < moduleCount; i++)
			{
				modules[i].handleCommand("CmdBof");
			}
		}
		else if (name.equals("CmdCon"))
		{
			// Connecting needs a logged-on home page; otherwise a message is shown and 0 is still
			// returned.
			if (homePage.isLoggedOn())
			{
				HttpConnection2.getInstance().connect();
			}
			else
			{
				this.showMessage(ConfigBundle.getGuiConfig().getString("MsgLogonFirst"), 1);
			}
		}
		else if (name.equals("CmdDis"))
		{
			HttpConnection2.getInstance().disconnect();
		}
		else if (name.equals("CmdIbx"))
		{
			// inbox
			HttpConnection2.getInstance().showInQueue();
		}
		else if (name.equals("CmdIbe"))
		{
			// inbox error
		}
		else if (name.equals("CmdHlp"))
		{
			currentPage.showHelp();
		}
		else if (name.equals("CmdAbt"))
		{
			// about
			this.setModel(aboutPage);
		}
		else if (name.equals("CmdHom"))
		{
			// home
			this.setModel(homePage);
		}
		else if (name.equals("CmdLon"))
		{
			LogonUserDialog dialog = LogonUserDialog.create();
			dialog.show();
			// The dialog's result and locale flag are read before it is disposed.
			String response = dialog.getResult();
			boolean flag = dialog.isLocaleChanged();
			dialog.dispose();

			// The logon is followed up only when the dialog was confirmed. Modules are reloaded
			// only if the logon changed the locale.
			if (response.equals("CmdOkx"))
			{
				// After a locale change the title is set again and each module reloads before the
				// menus and tree are rebuilt.
				if (flag)
				{
					this.setTitle(this.currentPage.getTitle());
					for (int i = 0; i < moduleCount; i++)
					{
						modules[i].reload();
					}
					this.refresh();
				}

				homePage.setLoggedOn(true);
				this.setOptions(new String [] {"CmdLof"});
				this.showMessage(ConfigBundle.getGuiConfig().getString("MsgLogonSuccessful"), 0);

				// notify other modules
				result = -2;
				// The module results are what the method returns; -2 means no module handled the
				// command.
				for (int i = 0; i < moduleCount && result != 0; i++)
				{
					result = modules[i].handleCommand(name);
				}
				// open the transaction table after logon if configured
				if (ConfigBundle.getProjectConfig().getInt("user-logon", ConfigKeys.UserLogonDefaultValue) > 0)
				{
					HttpConnection2.getInstance().ensureTransactionTable();
				}
			}
		}
		else if (name.equals("CmdLof"))
		{
			// Logoff disconnects first, then resets every module and clears the user before the
			// modules get the command.
			if (HttpConnection2.getInstance().isConnected())
			{
				HttpConnection2.getInstance().disconnect();
			}
			HttpConnection2.getInstance().setLogon(false);
			for (int i = 0; i < moduleCount; i++)
			{
				modules[i].reset();
			}
			AppPaths.setUser("");
			homePage.setLoggedOn(false);
			this.setOptions(new String [] {"CmdLon"});
			this.showMessage(ConfigBundle.getGuiConfig().getString("MsgLogoffSuccessful"), 0);
			
			// notify other modules
			result = -2;
			for (int i = 0; i < moduleCount && result != 0; i++)
			{
				result = modules[i].handleCommand(name);
			}
		}
		else if (name.equals("CmdExi"))
		{
			MessageDialog md = MessageDialog.create();
			md.show("TextQuery", ((Decorations) shell).getText(), ConfigBundle.getGuiConfig().getString("MsgReallyExit"));
			String response = md.getCommand();
			// A declined exit returns -9 and changes nothing.
			result = response.equals("CmdOkx") ? 0 : -9;
			md.dispose();

			if (result == 0)
			{
				// Each module gets the exit command before the window hides; their results are
				// ignored.
				for (int i = 0; i < moduleCount; i++)
				{
					modules[i].handleCommand(name);
				}

				shell.setVisible(false);
				((Decorations) shell).setText(""); //$NON-NLS-1$
				// disconnect if still connected
				if (HttpConnection2.getInstance().isConnected())
				{
					if (trace.isStandard())
						trace.writeStandardTrace("mcGuiFrame", "processCommand", "close - disconnect HTTP start");
					// Waits for the disconnect, so shutdown does not continue while the connection
					// is still open.
					HttpConnection2.getInstance().disconnectAndWait();
					if (trace.isStandard())
						trace.writeStandardTrace("mcGuiFrame", "processCommand", "close - disconnect HTTP end");

				}
				HttpConnection2.getInstance().setBatchSuspended(true);
				// The page tree gets its hide hooks before its widgets are disposed with the
				// shell.
				notifyPageLifecycle(currentPage, 1);
				// dispose resources
				((Widget) titleBar).dispose();
				// dispose window elements
				((Decorations) shell).dispose();
				// dispose resources
				((Device) display).dispose();
				cdcUtilGps.getInstance().dispose();
				trace.writeStandardTrace("mcGuiFrame", "processCommand", "gps disposed");
				if (trace.isStandard())
					trace.writeStandardTrace("mcGuiFrame", "processCommand", "application closed");
				if (JNI.isLoaded())
				{
				}
				TableHandle.shutdown();
				// Exits the process here, so the event loop in the constructor never resumes.
				System.exit(0);
			}
		}
		else if (name.length() > 0)
		{
			// Other non-empty commands go to the modules unless logon is required and missing; an
			// empty name does nothing and returns 0.
			if (homePage.isLogonRequired() && !homePage.isLoggedOn())
			{
				this.showMessage(ConfigBundle.getGuiConfig().getString("MsgLogonFirst"), 1);
			}
			else
			{
				result = -2;
				for (int i = 0; i < moduleCount && result != 0; i++)
				{
					result = modules[i].handleCommand(name);
				}
			}
		}
		return result;
	}

	/**
	 * The last module format found to be a CodeProvider during construction, or null if none was.
	 */
	public CodeProvider getSession()
	{
		return mainModule;
	}

	/**
	 * timerExec may only be called on the UI thread, so other threads queue a runnable that
	 * schedules the timer there.
	 */
	public void runLater(int msec, Runnable timer)
	{
		if (Thread.currentThread() == display.getThread())
		{
			display.timerExec(msec, timer);
		}
		else
		{
			runOnUi(new DelayedRunnable(this, msec, timer), false);
		}
	}

	public void setBatchActive(boolean flag)
	{
		titleBar.updatePrimaryItem(flag);
	}

	public void setState(boolean request, boolean flag)
	{
		// Always queued on the UI thread and never run at once, even when called from it.
		display.asyncExec(new ConnectionStateTask(this, request, flag));
	}

	public void setInboxReady(boolean flag)
	{
		titleBar.updateInboxItem(flag);
	}

	/**
	 * Level 1 goes to stderr and level 2 to the error trace when enabled. Levels up to 4, and any
	 * level below 1, also go to the comm trace for the jniRas and jniHttp groups when comm tracing
	 * is on, otherwise to the standard trace. Example: level 2 from jniHttp with both traces on is
	 * written twice; level 5 is dropped.
	 */
	public void trace(int level, String group, String method, String message)
	{
		if (level == 1)
		{
			System.err.println(group + "\n" + method + "\n" + message);
		}
		else if (level == 2)
		{
			if (this.trace.isError())
			{
				this.trace.writeErrorTrace(group, method, message);
			}
		}

		if (level <= 4)
		{
			if (trace.isComm() && (group.equals("jniRas") || group.equals("jniHttp")))
			{
				trace.writeCommTrace(group, method, message);
			}
			else if (trace.isStandard())
			{
				trace.writeStandardTrace(group, method, message);
			}
		}
	}

 /**
  * Static accessors give other classes of the package read access to private frame state.
  */
 static mcUtilTrace getTrace(MainFrame obj) {
     return obj.trace;
  }
 static Composite getContentArea(MainFrame obj) {
     return obj.contentArea;
  }
 static ToolbarPanel getTitleBar(MainFrame obj) {
     return obj.titleBar;
  }
 static BasePanel getCurrentPage(MainFrame obj) {
     return obj.currentPage;
  }
 static int getModuleCount(MainFrame obj) {
     return obj.moduleCount;
  }
 static FieldDescriptor [] getModules(MainFrame obj) {
     return obj.modules;
  }
 static TreeField getTreeView(MainFrame obj) {
     return obj.treeView;
  }
 static GridData getTreeData(MainFrame obj) {
     return obj.treeData;
  }
 static boolean isCeDevice(MainFrame obj) {
     return obj.ceDevice;
  }
 static StackLayout getViewLayout(MainFrame obj) {
     return obj.viewLayout;
  }
 static CommandBar getCurrentView(MainFrame obj) {
     return obj.currentView;
  }
 static Composite getViewArea(MainFrame obj) {
     return obj.viewArea;
  }
 static LogonItem getHomePage(MainFrame obj) {
     return obj.homePage;
  }
}
