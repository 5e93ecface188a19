/*
 * A panel whose content is an SWT TabFolder. Each tab item stores the BasePanel it shows as its
 * data, and the menu offered for this panel follows the selected tab. selectedIndex starts at -1,
 * meaning no tab was selected through this class, and the panel's own menu is used then. Folder
 * selection events go to a MenuSelectionListener, and the static accessors let other package
 * classes read and set the selected index and current menu.
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Widget;

public class TabPanel extends BasePanel {
  TabFolder tabFolder;

  private Menu currentMenu;
  private int selectedIndex = -1;

  /**
   * Returns the menu of the panel stored in the selected tab, so that tab must have been filled by
   * addTab, setTabAt or setTabByLabel. With no selection it falls back to this panel's own menu.
   * The result is also kept in currentMenu.
   */
  Menu getMenu() {
    if(selectedIndex >-1) {
      currentMenu = ((BasePanel)((Widget)tabFolder.getItem(selectedIndex)).
        getData()).getMenu();
    } else {
      currentMenu = menu;
    }

    return currentMenu;
  }

  public int getSelectedIndex() {

    return selectedIndex;
  }

  public TabPanel() {
    this(null, null);
  }

  public TabPanel(final FieldDescriptor descriptor) {
    this(descriptor, null);
  }

  public TabPanel(final FieldDescriptor descriptor, BasePanel parent) {
    super(descriptor, parent, 0, 1);

    // Content must be a TabFolder here for this cast to succeed.
    tabFolder = (TabFolder)content;

    ((Widget)tabFolder).addListener(SWT.Selection,
      new MenuSelectionListener(this));

    tabFolder.setFont(Colors.titleFont);
  } 

  /**
   * Appends a tab at the end that shows the panel's container and keeps the panel as item data.
   */
  public void addTab(final BasePanel panel, final String tabName) {
    final TabItem tabItem = new TabItem(tabFolder, SWT.NONE,
      tabFolder.getItemCount());

    tabItem.setText(tabName);
    tabItem.setControl(panel.container);
    ((Widget)tabItem).setData(panel);
  }

  /**
   * Adds a tab with only a label, without a control or panel data.
   */
  public void addTabLabel(final String tabName) {
    new TabItem(tabFolder, SWT.NONE, tabFolder.getItemCount()).
      setText(tabName);
  }
 
  /**
   * Replaces the content and panel of an existing tab; index must be within the folder's item
   * count.
   */
  public void setTabAt(final BasePanel panel, final int index) {
    final TabItem tabItem = tabFolder.getItem(index);

    tabItem.setControl(panel.container);
    ((Widget)tabItem).setData(panel);
  }

  /**
   * Only the first tab whose text equals tabName exactly is changed; no match leaves the folder
   * unchanged.
   */
  public void setTabByLabel(final BasePanel panel, final String tabName) {
    final int l = tabFolder.getItemCount();
    
    TabItem item = null;

    for(int i = 0; (i < l) && (item == null); i++) {
      item = tabFolder.getItem(i);
      if(!item.getText().equals(tabName)) item = null;
    }

    if(item != null) {
      item.setControl(panel.container);
      ((Widget)item).setData(panel);
    }
  }

  /**
   * Does nothing when the index is already selected. selectedIndex and onTabChanged are updated
   * before the folder changes its selection. The main frame's menu changes only on a compact
   * device and the folder is visible.
   */
  public void selectTab(final int index) {
    if(tabFolder.getSelectionIndex() != index) {
      selectedIndex = index;
      onTabChanged(index);
      tabFolder.setSelection(index);

      if(BasePanel.platform.isCompactDevice()) {
        currentMenu = getMenu();
        if(((Control)tabFolder).getVisible()) {
          MainFrame.instance.setMenu(currentMenu);
        }
      }
    }
  }

  /**
   * Hook for subclasses, called from selectTab before the folder's selection changes; it does
   * nothing here.
   */
  public void onTabChanged(final int index) {}

  /**
   * Package accessors for private state; the setters return the value they store.
   */
  static int selectedIndexOf(final TabPanel panel) {
    return panel.selectedIndex;
  }

  static int setSelectedIndex(final TabPanel panel, final int index) {
    panel.selectedIndex = index;
    return index;
  }

  static Menu currentMenuOf(final TabPanel panel) {
    return panel.currentMenu;
  }

  static Menu setCurrentMenu(final TabPanel panel, final Menu menu) {
    panel.currentMenu = menu;
    return menu;
  }
}
