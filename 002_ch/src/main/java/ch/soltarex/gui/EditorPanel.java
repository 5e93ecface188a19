/*
 * Contract an editor panel offers beyond command handling: disposal, parent form, resources,
 * layout mode and columns, table handle, editability, title, commands and item enabling, status
 * text, reset, changed flag, refresh, show and hide hooks, and help.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;

/**
 * Interface to communicate with editor panel
 */
public interface EditorPanel extends CommandHandler {
	void dispose();
	FieldDescriptor getParentForm();
	ConfigBundle getResources();
	int getLayoutMode();
	int getLayoutColumns();
	TableHandle getTableHandle();
	void setEditable(boolean editable);
	boolean isEditable();
	String getTitle();
	String [] getCommandNames();
	void setStatusText(String text);
	void setCommands(String [] commands);
	void setItemEnabled(int index, boolean enabled);
	void reset();
	void setChanged(boolean isChanged);
	void refresh2();
	void beforeShow();
	void beforeHide();
	void afterShow();
	void showHelp();
}
