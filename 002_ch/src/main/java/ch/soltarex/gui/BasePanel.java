/*
 * Builds the widget tree for one editor panel and manages its commands. The three-argument
 * constructor picks a parent (the parent tab's content or the main page area), then builds a
 * scrolled content composite, a tab folder or a plain composite inside a container, and gives
 * non-tab content a grid layout with the requested number of columns. On a compact device the
 * content widget itself is the container, and commands go into a drop-down menu installed on the
 * main frame. Otherwise setCommands and setStatusText build a button bar above the content on
 * first use. Tab style and tab height are read once when the class loads, and some commands and
 * control events are passed on to a CollapsibleGroup parent.
 */
package ch.soltarex.gui;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;
import ch.soltarex.util.mcUtilTrace;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TabFolder;

/**
 * A panel is a container holding either a scrolled content area, a tab folder or a plain
 * composite. On a compact device it uses a drop-down menu instead of a button bar.
 */
public class BasePanel implements EditorPanel, FormItemListener {

    protected static DialogHost platform = MainFrame.instance;

    protected static mcUtilTrace trace = mcUtilTrace.getInstance();

    protected static char openChar = ConfigBundle.getDeleteColumnChar();

    protected static char closeChar = ConfigBundle.getDeleteRowChar();

    /**
     * Read once at class load, so the main frame instance must exist before this class is first
     * used; panels without a parent are placed here.
     */
    private static Composite rootComposite = MainFrame.instance.getPageArea();

    private static int tabStyle;

    private static int tabHeight;

    /**
     * Shared by all panels: maps a command id to its menu image so the compact menu loads each
     * icon once and reuses it across panels and menu rebuilds.
     */
    private static Hashtable imageCache = new Hashtable(16);

    public FieldDescriptor owner;

    /**
     * 0 means no scrolling (tab folder or plain composite); any other value wraps the content in a
     * ScrolledComposite, and 2 also keeps its scroll bars visible at all times.
     */
    int layoutMode;

    /**
     * Enclosing panel; its content widget becomes this panel's SWT parent, and commands and
     * control events are forwarded to it when it is a CollapsibleGroup.
     */
    BasePanel parentTab;

    /**
     * Outermost widget, disposed by dispose(); on a compact device it is the scroll pane, tab
     * folder or content composite itself.
     */
    Composite container;

    Composite content;

    ScrolledComposite scrollPane;

    /**
     * Built on first use by createButtonBar and placed above the content; stays null on a compact
     * device.
     */
    Composite buttonBar;

    Menu menu;

    protected TableHandle config;

    protected ConfigBundle resources;

    GridLayout contentLayout;

    protected boolean disposed;

    /**
     * Button row inside buttonBar; null until setCommands runs in the full layout, and
     * setItemEnabled uses that to choose its path.
     */
    private CommandBar commandBar;

    private Label statusLabel;

    protected boolean editable;

    /**
     * setItemEnabled indexes into this array, so an index refers to the array last passed to
     * setCommands.
     */
    protected String[] commands;

    protected String[] commandNames;

    protected String command;

    protected String result;

    protected String name;

    protected String title;

    Menu getMenu() {
        return menu;
    }

    public String[] getCommands() {
        return commands;
    }

    public String getCommand() {
        return command;
    }

    public String getResult() {
        return result;
    }

    public String getName() {
        return name;
    }

    //-------------------------------------------------------------------------
    public BasePanel() {
        // No owner, no parent tab (so the root page area), layout mode 0 and one column; resources
        // is left null, because only the four-argument constructor sets it.
        this(null, 0, 1);
    }

    //-------------------------------------------------------------------------
    public BasePanel(FieldDescriptor owner, BasePanel parentTab, int type, int columns) {
        // The parent tab's content is used as the SWT parent, so parentTab must already be built;
        // resources come from the owner or, without one, from the global GUI config.
        this(parentTab != null ? parentTab.content : null, type, columns);
        this.owner = owner;
        if (owner != null) {
            this.resources = owner.getResources();
        } else {
            this.resources = ConfigBundle.getGuiConfig();
        }
        this.parentTab = parentTab;
    }

    //-------------------------------------------------------------------------
    BasePanel(Composite aParent, int type, int columns) {

        this.editable = true;
        this.commands = ProtocolConstants.EmptyStringArray;
        this.commandNames = ProtocolConstants.EmptyStringArray;
        this.title = "";

        // A null parent means a top-level panel in the main frame's page area.
        Composite parent = (aParent == null) ? BasePanel.rootComposite : aParent;

        layoutMode = type;

        // On a compact device no wrapping container is made; the content widget itself becomes the
        // container, as the branches below show.
        if (!BasePanel.platform.isCompactDevice()) {
            container = new Composite(parent, 0);
            container.setBackground(Colors.viewFormBackColor);
            container.setLayoutData(new GridData(GridData.FILL_BOTH));
            GridLayout gl = new GridLayout();
            gl.marginWidth = 0;
            gl.marginHeight = 0;
            gl.horizontalSpacing = 0;
            gl.verticalSpacing = 0;
            container.setLayout(gl);
        } else {
            menu = new Menu(MainFrame.instance.shell, SWT.DROP_DOWN);
        }

        GridData data = new GridData(GridData.FILL_BOTH);

        if (layoutMode != 0) {
            if (!BasePanel.platform.isCompactDevice()) {
                // In the full layout the scroll pane sits inside the container, which can later
                // also hold the button bar.
                scrollPane = new ScrolledComposite(container, 262656);
            } else {
                container = scrollPane = new ScrolledComposite(parent, SWT.V_SCROLL);
            }
            scrollPane.setExpandHorizontal(true);
            scrollPane.setExpandVertical(true);
            if (layoutMode == 2) {
                scrollPane.setAlwaysShowScrollBars(true);
            }
            scrollPane.setLayoutData(data);
            content = new Composite(scrollPane, 0);
            scrollPane.setContent(content);
            // -1 is SWT.DEFAULT for both hints, so the minimum size is the preferred size of the
            // content as it is at this point, before any fields are added.
            scrollPane.setMinSize(content.computeSize(-1, -1));
        } else {
            // Mode 0 with a TabPanel gets a tab folder whose style was set in the static block,
            // which has always run before any constructor.
            if (this instanceof TabPanel) {
                if (!BasePanel.platform.isCompactDevice()) {
                    content = new TabFolder(container, BasePanel.tabStyle);
                } else {
                    container = content = new TabFolder(parent, BasePanel.tabStyle);
                }
            } else if (!BasePanel.platform.isCompactDevice()) {
                if (this instanceof CalendarPanel2) {
                    content = new Composite(container, 17039360);
                } else {
                    content = new Composite(container, 0);
                }
            } else {
                container = content = new Composite(parent, 0);
            }
            content.setLayoutData(data);
        }

        content.setBackground(Colors.bodyBackColor);

        // A tab folder manages its own children, so contentLayout stays null for tab panels and
        // getLayoutColumns would throw for them.
        if (!(this instanceof TabPanel)) {
            contentLayout = new GridLayout();
            contentLayout.numColumns = columns;
            if (!BasePanel.platform.isCompactDevice()) {
                contentLayout.marginTop = 1;
                contentLayout.marginBottom = 1;
                contentLayout.marginLeft = 2;
                contentLayout.marginRight = 2;
            }
            // Zero width and height margins leave only the per-side margins set above, which apply
            // only when the device is not compact.
            contentLayout.marginWidth = 0;
            contentLayout.marginHeight = 0;
            contentLayout.horizontalSpacing = Colors.horizontalSpacing;
            contentLayout.verticalSpacing = Colors.verticalSpacing;
            content.setLayout(contentLayout);
        }
        if (!BasePanel.platform.isCompactDevice()) {
            // Keyboard traversal reaches only the scroll pane or content, so a button bar added to
            // the container later is left out of the tab order.
            container.setTabList(new Control[]{(scrollPane != null) ? scrollPane : content});
        } else {
            // In compact mode the container is the content widget itself, so the tab list is set
            // on the parent instead.
            parent.setTabList(new Control[]{(scrollPane != null) ? scrollPane : content});
        }
    }

    private Image[] images;

    // tab folder style and the row height derived from a command icon
    static {
        // Runs once at class load, so tabStyle and tabHeight hold for every panel. The setting
        // defaults to 0 (bottom tabs) on a compact device and 1 (top tabs) otherwise.
        if (BasePanel.platform.isCompactDevice()) {
            BasePanel.tabStyle = BasePanel.platform.getIntSetting("tab-style", 0);
        } else {
            BasePanel.tabStyle = BasePanel.platform.getIntSetting("tab-style", 1);
        }
        // A configured 0 maps to SWT.BOTTOM and any other value to SWT.TOP. The
        // compact device defaults to bottom, the other to top.
        BasePanel.tabStyle = BasePanel.tabStyle == 0 ? SWT.BOTTOM : SWT.TOP;
        Image img = ImageWidget.loadImage("CmdWus", Colors.viewFormBackColor);

        // Six pixels are added to the icon height, so a 16-pixel icon gives 22; the image is
        // disposed at once because only its size is needed.
        BasePanel.tabHeight = img.getBounds().height + 6;
        img.dispose();
    }

    public void onShow() {
    }

    public void onHide() {
    }

    //-------------------------------------------------------------------------
    private void disposeMenu() {
        // Does nothing when there is no menu or it is already disposed, so dispose and setCommands
        // can both call it.
        if ((menu != null) && (!menu.isDisposed())) {
            menu.dispose();
            menu = null;
        }
    }

    //-------------------------------------------------------------------------
    public void dispose() {
        if (!disposed) {
            if (!BasePanel.platform.isCompactDevice()) {
                // Images are freed only in the full layout and the menu only in the compact one.
                // Disposing the container also disposes every child widget.
                for (int i = 0; (images != null) && (i < images.length); i = i + 1) {
                    if (images[i] != null) {
                        images[i].dispose();
                    }
                }
            } else {
                // The menu's parent is the main shell, not the container, so disposing the
                // container would not remove it.
                disposeMenu();
            }

            container.dispose();
        }
    }

    public FieldDescriptor getParentForm() {
        return owner;
    }

    public ConfigBundle getResources() {
        return resources;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public int getLayoutColumns() {
        return contentLayout.numColumns;
    }

    public TableHandle getTableHandle() {
        return config;
    }

    //-------------------------------------------------------------------------
    public void setEditable(boolean aValue) {
        editable = aValue;
    }

    public boolean isEditable() {
        return editable;
    }

    //-------------------------------------------------------------------------
    public String getTitle() {
        return title;
    }

    //-------------------------------------------------------------------------
    public String[] getCommandNames() {
        return commandNames;
    }

    //-------------------------------------------------------------------------
    private void createButtonBar() {

        // Built at most once; later calls leave the existing bar in place. moveAbove(null) makes
        // it the container's first child, so the grid places it above the content.
        if (buttonBar == null) {
            buttonBar = new Composite(container, 0);
            buttonBar.setBackground(Colors.viewFormBackColor);
            buttonBar.moveAbove(null);
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            buttonBar.setLayoutData(gd);
            GridLayout gl = new GridLayout();
            // Two columns: the status label made here comes first, and the command bar added later
            // by setCommands takes the second.
            gl.numColumns = 2;
            gl.marginWidth = 0;
            gl.marginHeight = 0;
            gl.horizontalSpacing = 0;
            gl.verticalSpacing = 0;
            buttonBar.setLayout(gl);
            statusLabel = new Label(buttonBar, BasePanel.platform.isCompactDevice() ? SWT.LEFT : SWT.CENTER);
            statusLabel.setFont(Colors.viewFormFont);
            statusLabel.setBackground(Colors.viewFormBackColor);
            statusLabel.setForeground(Colors.viewFormForeColor);
            statusLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
            // Relays out the container so the new bar takes its share of the height from the
            // content.
            container.layout();
        }
    }

    //-------------------------------------------------------------------------
    public void setStatusText(String aValue) {
        // In the compact layout the text is dropped, since there is no button bar.
        if (!BasePanel.platform.isCompactDevice()) {
            createButtonBar();
            statusLabel.setText(aValue);
        }
    }

    //-------------------------------------------------------------------------
    public void setCommands(String[] aValue) {

        commands = aValue;

        if (!BasePanel.platform.isCompactDevice()) {
            createButtonBar();
            // Only the first command bar changes the button bar's height, so the container is laid
            // out again only then; replacing a bar needs just a button bar layout.
            boolean sizeChanged = false;
            if (commandBar != null) {
                // The old bar is disposed before its replacement is created, so the button bar
                // never holds two command bars.
                commandBar.dispose();
            } else {
                sizeChanged = true;
            }
            commandBar = new CommandBar(buttonBar, aValue, this, Colors.viewFormBackColor);
            commandBar.setLayoutData(new GridData(GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_CENTER));
            buttonBar.layout();
            if (sizeChanged) {
                container.layout();
            }
        } else {
            // The compact layout rebuilds the whole menu on every call. An empty array still
            // installs an empty menu.
            commands = aValue;
            disposeMenu();
            menu = new Menu(MainFrame.instance.shell, SWT.DROP_DOWN);
            final int cmdCount = aValue.length;
            if (cmdCount > 0) {
                ConfigBundle config = ConfigBundle.getGuiConfig();
                for (int i = 0; i < cmdCount; i = i + 1) {
                    // "CmdSep" entries become separators and all other ids become push items, so
                    // {a, CmdSep, b} gives item, separator, item.
                    if (!aValue[i].equals("CmdSep")) {
                        MenuItem item = new MenuItem(menu, SWT.PUSH);
                        Image img = (Image) BasePanel.imageCache.get(aValue[i]);
                        if (img == null) {
                            img = ImageWidget.loadImage(aValue[i], Colors.viewFormBackColor);
                            BasePanel.imageCache.put(aValue[i], img);
                        }
                        // Label text comes from the global GUI config first, then from this
                        // panel's resources with "?" as the fallback.
                        String cmdText = config.getString(aValue[i]);
                        if (cmdText == null) {
                            cmdText = resources.getString(aValue[i], "?");
                        }
                        item.setText(cmdText);
                        item.setImage(img);
                        // The command id is stored as the item's data so setItemEnabled can find
                        // the item; the panel itself is stored under "OWNER" for the shared frame
                        // listener.
                        item.setData(aValue[i]);
                        item.setData("OWNER", this);
                        item.addListener(SWT.Selection, MainFrame.instance.listener);
                    } else {
                        new MenuItem(menu, SWT.SEPARATOR);
                    }
                }
            }
            // The menu bar's data holds the menu currently installed; setMenu is called only when
            // the new menu differs from it.
            Menu currentMenu = (Menu) ((Decorations) MainFrame.instance.shell).getMenuBar().getData();
            if (menu != currentMenu) {
                MainFrame.instance.setMenu(menu);
            }
        }
    }

    //-------------------------------------------------------------------------
    public void setItemEnabled(int anIndex, boolean aValue) {

        // The full layout hands the index to the command bar. In compact mode the menu is searched
        // from the end for the item whose data equals commands[anIndex], and only that first match
        // is changed. Before setCommands has run in the full layout, nothing happens.
        if (commandBar != null) {
            commandBar.setItemEnabled(anIndex, aValue);
        } else if (BasePanel.platform.isCompactDevice()) {
            for (int i = menu.getItemCount() - 1; i >= 0; i = i - 1) {
                MenuItem item = menu.getItem(i);
                // separator items carry no data
                if (commands[anIndex].equals(item.getData())) {
                    item.setEnabled(aValue);
                    break;
                }
            }
        }
    }

    //-------------------------------------------------------------------------
    public void reset() {
    }

    //-------------------------------------------------------------------------
    public void setChanged(boolean aValue) {
    }

    public void refresh2() {
    }

    //-------------------------------------------------------------------------
    public void beforeShow() {
    }

    //-------------------------------------------------------------------------
    public void beforeHide() {
    }

    //-------------------------------------------------------------------------
    public void afterShow() {
    }

    public void showHelp() {
    }

    //-------------------------------------------------------------------------
    public int handleCommand(String id) {
        // Commands go to a CollapsibleGroup parent; for any other parent, or none, -2 is returned.
        if (parentTab instanceof CollapsibleGroup) {
            return parentTab.handleCommand(id);
        }
        return -2;
    }

    //-------------------------------------------------------------------------
    public void handle(LabeledControl cpc) {
        // Only a RecordPanel whose parent is a CollapsibleGroup forwards the control; all other
        // panels ignore it.
        if (this instanceof RecordPanel) {
            if (parentTab instanceof CollapsibleGroup) {
                parentTab.handle(cpc);
            }
        }
    }
}
