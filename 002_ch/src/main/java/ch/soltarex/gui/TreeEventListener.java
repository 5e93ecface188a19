/*
 * Handles selection and dispose events of a TreeField's tree. A selected item with a non-empty
 * string as data passes that string to the field owner's handleCommand, but only while the field
 * is editable. When the tree is disposed, every live image in the field's entries list is disposed
 * and the list is cleared.
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Selection of a tree item sends the item's data as a command to the tree's owner, as long as the
 * tree is editable. On dispose the entry images of the tree are released.
 */
class TreeEventListener implements Listener {
	private final TreeField field;

	TreeEventListener(TreeField field) {
		this.field = field;
	}

	public void handleEvent(Event event) {
		if (event.type == SWT.Selection) {
			// Read-only fields ignore selection, and an event without an item has no data to send.
			if (TreeField.editableOf(field) && event.item != null) {
				String command = (String) event.item.getData();
				// The root carries "", which is no command.
				if (command != null && command.length() > 0) {
					field.owner.handleCommand(command);
				}
			}
		} else if (event.type == SWT.Dispose) {
			// Entries may hold null or already disposed images, and both are skipped.
			for (int i = 0; i < field.entries.size(); i++) {
				Image image = (Image) field.entries.elementAt(i);
				if (image != null && !image.isDisposed()) {
					image.dispose();
				}
			}
			// Emptying the list drops the references to the disposed images.
			field.entries.removeAllElements();
		}
	}
}
