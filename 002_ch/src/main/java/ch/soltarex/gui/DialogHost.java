/*
 * Contract a host application offers its dialogs: field descriptors, running tasks on the UI
 * thread with or without blocking, device and setting queries, and the current editor model. It
 * also covers titles, help, messages and result reporting, plus command handling inherited from
 * CommandHandler.
 */
package ch.soltarex.gui;

public interface DialogHost extends CommandHandler {
		FieldDescriptor[] getItems();

		void runOnUi(Runnable task, boolean block);

		boolean isCompactDevice();

		boolean supportsRasGroups();

		String getSetting(String key, String defaultValue);

		int getIntSetting(String key, int defaultValue);

		void refresh();

		void setModel(EditorPanel dataView);

		EditorPanel getModel();

		void setOptions(String[] options);

		void setItemEnabled(int index, boolean enabled);

		void setTitle(String info);

		void showHelp(String name);

		void launch(String target);

		void showMessage(String message, int type);

		void reportResult(int status, String command, String id, char[] data);

	}
