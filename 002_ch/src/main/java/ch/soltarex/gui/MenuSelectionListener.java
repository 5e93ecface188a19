package ch.soltarex.gui;

import ch.soltarex.util.cdcUtil;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class MenuSelectionListener implements Listener {

    private final TabPanel owner;

    MenuSelectionListener(TabPanel aOwner) {
        owner = aOwner;
    }

    /**
     * While a gesture is active, the folder is forced back to the stored tab instead of taking the
     * newly clicked one.
     */
    public void handleEvent(Event aEvent) {
        int rTab = owner.tabFolder.getSelectionIndex();
        if (TabPanel.selectedIndexOf(owner) > -1) {
            if (cdcUtil.getInstance().isGestureActive()) {
                owner.tabFolder.setSelection(TabPanel.selectedIndexOf(owner));
                rTab = TabPanel.selectedIndexOf(owner);
            }
        }
        // The first click after the page is built (stored index -1) counts as a change too.
        boolean ltChanged = TabPanel.selectedIndexOf(owner) != rTab;
        // The menu is swapped only on a compact device, and only when the tab really changed.
        if (BasePanel.platform.isCompactDevice() && ltChanged) {
            BasePanel ltPanel = (BasePanel) owner.tabFolder.getItem(rTab).getData();
            TabPanel.setCurrentMenu(owner, ltPanel.getMenu());
            MainFrame.instance.setMenu(TabPanel.currentMenuOf(owner));
        }
        if (TabPanel.selectedIndexOf(owner) == -1) {
            TabPanel.setSelectedIndex(owner, 0);
        }
        // The tab is stored here so the next event can tell whether it changed, and before onTabChanged
        // so the owner's commands follow the new tab.
        TabPanel.setSelectedIndex(owner, rTab);
        if (ltChanged) {
            owner.onTabChanged(rTab);
        }
    }
}
