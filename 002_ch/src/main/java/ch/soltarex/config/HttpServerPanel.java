/*
 * Edits named HTTP server entries, each stored as a keyed "Server" table handle, in the first tab
 * of HttpSettingsPage. beforeShow lists stored keys into a combo and selects the entry named in
 * the shared "Http" record; selectEntry loads an entry and fills defaults for a new one. newEntry,
 * save and deleteEntry switch between typing a name and choosing one from the combo, and two flag
 * items decide whether the receive port and the request parameter are editable.
 */
package ch.soltarex.config;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.ComboItem;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.ItemWidget;
import ch.soltarex.gui.LabeledControl;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.RadioGroup;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.TextField;
import ch.soltarex.gui.TextItem;
import ch.soltarex.config2.ConfigBundle;

import java.net.MalformedURLException;
import java.net.URL;

class HttpServerPanel extends RecordPanel {
	private MemoItem nameField;
	private ComboItem nameList;
	private RadioGroup middlewareField;
	private MemoItem urlField;
	private TextItem sendTimeoutField;
	private ItemWidget urlEncodedField;
	private MemoItem parameterField;
	private ItemWidget zipField;
	private ItemWidget rcvMsgesField;
	private TextItem rcvPortField;
	/**
	 * Shared "Http" record taken from the parent in beforeShow; save writes the current server
	 * name into it.
	 */
	private TableHandle settings;
	private boolean editing;
	private HttpSettingsPage parentPage;

	public HttpServerPanel(FieldDescriptor field, HttpSettingsPage parent) {
		super(field, parent, 1, 2);
		parentPage = parent;
		resources = ConfigBundle.getGuiConfig();
		title = resources.getString("HtpSrvTitle");
		nameField = new MemoItem(this, resources, "HtpSrvName");
		nameField.setEditable(false);
		nameList = new ComboItem(this, resources, "", "HtpSrvName", 1, 0);
		middlewareField = new RadioGroup(this, resources, "HtpSrvMiddleware",
				new String[] { "HtpSrvXrbWs", "HtpSrvOther" }, 2);
		urlField = new MemoItem(this, resources, "HtpSrvUrl");
		new MemoItem(this, resources, "HtpSrvUser");
		new TextField(this, resources, "HtpSrvPassword");
		sendTimeoutField = new TextItem(this, 15, resources,
				"HtpSrvSendTimeout");
		sendTimeoutField.setMinimum(1);
		urlEncodedField = new ItemWidget(this, resources, "", "HtpSrvUrlEncoded");
		parameterField = new MemoItem(this, resources, "HtpSrvParameter");
		new ItemWidget(this, resources, "", "HtpSrvUniEncoded");
		zipField = new ItemWidget(this, resources, "", "HtpSrvZip");
		new ItemWidget(this, resources, "", "HtpSrvNative");
		new ItemWidget(this, resources, "", "HtpSrvInfoMsg");
		rcvMsgesField = new ItemWidget(this, resources, "", "HtpSrvRcvMsges");
		rcvPortField = new TextItem(this, 15, resources, "HtpSrvRcvPort");
		rcvPortField.setMinimum(1);
	}

	public void beforeShow() {
		settings = parentPage.getSettings();
		String[] srvKeys = TableHandle.list("Server", null);
		// strip the "Server" key prefix
		for (int index = 0; index < srvKeys.length; index++)
			nameList.add(srvKeys[index].substring(6));
		selectEntry(settings.getCurrentField("HtpSrvName"));
	}

	public void beforeHide() {
		if (config != null)
			config.release();
	}

	/**
	 * Lets the user type a new name in place of the combo and resets the middleware choice to
	 * HtpSrvXrbWs.
	 */
	public void newEntry() {
		if (!editing) {
			nameField.setEditable(true);
			nameList.setEditable(false);
			editing = true;
		}
		middlewareField.setStringValue("HtpSrvXrbWs");
	}

	/**
	 * While editing this only cancels the new name; otherwise it discards the stored entry named
	 * in the name field, then selects the first remaining entry or resets the form.
	 */
	public void deleteEntry() {
		if (editing) {
			nameField.setEditable(false);
			nameList.setEditable(true);
			editing = false;
		} else if (nameList.getItemCount() > 0 && config != null) {
			config.release();
			config = null;
			String srvKey = nameField.getStringValue();
			TableHandle.discard("Server", srvKey);
			nameList.removeItem(srvKey);
		}
		if (nameList.getItemCount() > 0)
			selectEntry(nameList.getItem(0));
		else {
			reset();
			middlewareField.setStringValue("HtpSrvXrbWs");
		}
	}

	/**
	 * Checks name, then URL, then a parameter when URL encoding is on, showing only the first
	 * message; the URL is parsed with java.net.URL only after those pass, so e.g. "server/path"
	 * without a scheme fails as malformed.
	 */
	public boolean validate() {
		boolean isValid = true;
		String srvName = nameField.getStringValue();
		String url = urlField.getStringValue();
		if (srvName.length() == 0) {
			platform.showMessage(ConfigBundle.getGuiConfig().getString(
					"MsgHttpSrvNameMissing"), 1);
			isValid = false;
		} else if (url.length() == 0) {
			platform.showMessage(ConfigBundle.getGuiConfig().getString(
					"MsgHttpSrvUrlMissing"), 1);
			isValid = false;
		} else if (urlEncodedField.getStringValue().length() > 0
				&& parameterField.getStringValue().length() == 0) {
			platform.showMessage(ConfigBundle.getGuiConfig().getString(
					"MsgHttpSrvParameterMissing"), 1);
			isValid = false;
		}
		if (isValid) {
			try {
				new URL(url);
			} catch (MalformedURLException exception) {
				platform.showMessage(resources.getString("MsgHttpSrvUrlMalformed"), 1);
				isValid = false;
			}
		}
		return isValid;
	}

	public void save() {
		String srvName = nameField.getStringValue();
		if (editing) {
			nameList.add(srvName);
			nameList.setStringValue(srvName);
			nameField.setEditable(false);
			nameList.setEditable(true);
			editing = false;
		}
		// Keys are compared ignoring case here, so renaming "Main" to "MAIN" keeps the open
		// handle; any other change opens a new handle on the new key and calls copy() on it before
		// writing.
		if (config != null && !config.getKey().equalsIgnoreCase(srvName)) {
			config.release();
			config = null;
		}
		if (config == null) {
			config = TableHandle.openKeyed("Server", srvName);
			config.setMirror(this);
			config.copy();
		}
		// Records this server as the current one in the shared record, which beforeShow selects
		// next time; the parent writes that record after both tabs have saved.
		settings.setCurrentField("HtpSrvName", srvName);
		config.write();
	}

	private void selectEntry(String srvName) {
		if (config != null) {
			config.release();
			config = null;
		}
		if (srvName.length() > 0) {
			config = TableHandle.openKeyed("Server", srvName);
			config.setMirror(this);
			config.activate();
		}
		// A new or empty entry gets defaults: middleware HtpSrvXrbWs, send timeout 60, receive
		// port 3999, parameter "req" and zip set to "X".
		if (config == null || config.getRowCount() == 0) {
			middlewareField.setStringValue("HtpSrvXrbWs");
			sendTimeoutField.setStringValue("60");
			rcvPortField.setStringValue("3999");
			parameterField.setStringValue("req");
			zipField.setStringValue("X");
		}
		// Runs after the defaults so the editable states match the values just loaded.
		updateRcvPortState();
		updateParameterState();
	}

	/**
	 * The receive port is editable only while the receive-messages item has a non-empty value;
	 * updateParameterState applies the same rule to the parameter and URL-encoded items.
	 */
	private void updateRcvPortState() {
		if (rcvMsgesField.getStringValue().length() > 0)
			rcvPortField.setEditable(true);
		else
			rcvPortField.setEditable(false);
	}

	private void updateParameterState() {
		if (urlEncodedField.getStringValue().length() > 0)
			parameterField.setEditable(true);
		else
			parameterField.setEditable(false);
	}

	/**
	 * Picking an entry loads it and copies its name to the name field; the two flag items re-check
	 * their dependent fields.
	 */
	public void handle(LabeledControl item) {
		if (item == nameList) {
			selectEntry(nameList.getStringValue());
			nameField.setStringValue(nameList.getStringValue());
		} else if (item == rcvMsgesField)
			updateRcvPortState();
		else if (item == urlEncodedField)
			updateParameterState();
	}
}
