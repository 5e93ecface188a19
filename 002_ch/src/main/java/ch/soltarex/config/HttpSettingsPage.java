/*
 * Groups the server, RAS and PIN panels as tabs over one shared "Http" record. beforeShow opens
 * that record and mirrors it to the PIN panel; the other two panels read it through getSettings in
 * their own beforeShow, so this one must run first. Save validates server then RAS and stops at
 * the first failure; both panels then save, storing their current names in the record, before the
 * record itself is written.
 */
package ch.soltarex.config;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TabPanel;
import ch.soltarex.config2.ConfigBundle;

public class HttpSettingsPage extends TabPanel {
	private HttpServerPanel serverPanel;
	private HttpRasPanel rasPanel;
	private HttpPinPanel pinPanel;

	public HttpSettingsPage(FieldDescriptor field, String title) {
		super(field);
		this.title = title;
		commandNames = new String[] { "CmdSav", "CmdSep", "CmdNew", "CmdDel" };
		serverPanel = new HttpServerPanel(field, this);
		rasPanel = new HttpRasPanel(field, this);
		pinPanel = new HttpPinPanel(field, this);
		addTab(serverPanel, serverPanel.getTitle());
		addTab(rasPanel, rasPanel.getTitle());
		addTab(pinPanel, pinPanel.getTitle());
	}

	public void onTabChanged(int page) {
		// New and Delete (items 2 and 3) are disabled on the PIN tab at index 2, since
		// handleCommand routes them only to tabs 0 and 1.
		boolean enable = page != 2;
		platform.setItemEnabled(2, enable); // new
		platform.setItemEnabled(3, enable); // delete
	}

	public void beforeShow() {
		config = TableHandle.open("Http");
		config.setMirror(pinPanel);
		config.activate();
	}

	public void beforeHide() {
		config.release();
	}

	/**
	 * The shared "Http" record opened by beforeShow.
	 */
	TableHandle getSettings() {
		return config;
	}

	public int handleCommand(String command) {
		if (command == "CmdSav") {
			boolean isValid = true;
			if (isValid)
				isValid = serverPanel.validate();
			if (isValid)
				isValid = rasPanel.validate();
			if (isValid) {
				serverPanel.save();
				rasPanel.save();
				config.write();
				platform.showMessage(ConfigBundle.getGuiConfig().getString("MsgSaved"),
						0);
			}
		} else if (command == "CmdNew") {
			if (getSelectedIndex() == 0)
				serverPanel.newEntry();
			else if (getSelectedIndex() == 1)
				rasPanel.newEntry();
		} else if (command == "CmdDel") {
			if (getSelectedIndex() == 0)
				serverPanel.deleteEntry();
			else if (getSelectedIndex() == 1)
				rasPanel.deleteEntry();
		}
		// Every command path ends here with -2, Save included.
		return -2;
	}
}
