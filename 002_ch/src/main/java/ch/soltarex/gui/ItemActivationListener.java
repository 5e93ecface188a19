package ch.soltarex.gui;

import ch.soltarex.util.cdcUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener to catch SoftMenue commands.
*/
class ItemActivationListener implements Listener {
    public void handleEvent(Event ev) {
        switch (ev.type) {
            case SWT.Selection: {
                // Selection events within 300 ms of the last recorded activity are
                // dropped. The time is reset before the widget is checked.
                if (Math.abs(System.currentTimeMillis() - CommandBar.getActivityTime()) <= 300L) {
                    break;
                }
                CommandBar.setActivityTime(System.currentTimeMillis());
                if (ev.widget == null || !(ev.widget instanceof Item)) {
                    break;
                }
                Item ti = (Item)ev.widget;
                // The item's plain data holds the command, and its "li" data holds the CommandBar
                // that fires it.
                String cmd = (String)ti.getData();
                if (cmd != null) {
                    ((CommandBar)ti.getData("li")).fireCommand(cmd);
                }
                break;
            }
            case SWT.MouseDoubleClick: {
                cdcUtil.getInstance().showKeyboard(true);
                break;
            }
        }
    }
}
