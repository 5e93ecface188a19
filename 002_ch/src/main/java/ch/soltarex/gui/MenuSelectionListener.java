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
        int rTab = 0;
        if (TabPanel.readIndex(owner) > -1) {
            if (cdcUtil.getInstance().isGestureActive()) {
                owner.tabFolder.setSelection(TabPanel.readIndex(owner));
                rTab = TabPanel.readIndex(owner);
            } else {
                rTab = owner.tabFolder.getSelectionIndex();
            }
            owner.onTabChanged(rTab);
        }
        // The menu is swapped only while busy, and only when the tab really changed from a valid
        // previous one.
        if (BasePanel.platform.isBusy() && (TabPanel.readIndex(owner) != rTab) && (TabPanel.readIndex(owner) > -1)) {
            BasePanel ltPanel = (BasePanel) owner.tabFolder.getItem(rTab).getData();
            TabPanel.writeMenu(owner, ltPanel.getMenu());
            MainFrame.instance.setMenu(TabPanel.readMenu(owner));
        }
        if (TabPanel.readIndex(owner) == -1) {
            TabPanel.writeIndex(owner, 0);
        }
        // The tab is stored here so the next event can tell whether it changed.
        TabPanel.writeIndex(owner, rTab);
    }
}
