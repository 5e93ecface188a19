/*
 * Edits named RAS connection entries, each stored as a keyed "Ras" table handle, inside the HTTP
 * settings tabs. beforeShow lists the stored keys into a combo and selects the entry named in the
 * parent page's shared "Http" record, and picking another combo entry reopens the handle through
 * selectEntry. newEntry switches to typing a new name, save stores the entry and records its name
 * as current, and deleteEntry either cancels that mode or discards the selected entry. The
 * connection type radio decides which fields are editable through updateEnabledStates.
 */
package ch.soltarex.config;

import ch.soltarex.ConfigKeys;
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
import ch.soltarex.http.HttpConnection2;

class HttpRasPanel extends RecordPanel {
	/**
	 * Holds the name used as the entry key; editable only while a new entry is being typed,
	 * otherwise filled from the combo choice in handle.
	 */
	private MemoItem rasNameField;
	private ComboItem rasList;
	private RadioGroup connTypeField;
	private MemoItem groupField;
	private TextItem timeoutField;
	private MemoItem dialUpField;
	private MemoItem userField;
	private TextField passwordField;
	private TextItem intervalField;
	private ItemWidget showLoginField;
	private ItemWidget neverHangUpField;
	private ItemWidget vpnField;
	private ItemWidget phoneEnableField;
	private ItemWidget phoneDisableField;
	/**
	 * The shared "Http" record taken from the parent in beforeShow, so save needs beforeShow to
	 * have run first.
	 */
	private TableHandle settings;
	/**
	 * True from newEntry until the next save or deleteEntry, while the name field replaces the
	 * combo for input.
	 */
	private boolean editing;
	private HttpSettingsPage parentPage;

	public HttpRasPanel(FieldDescriptor field, HttpSettingsPage parent) {
		super(field, parent, 1, 2);
		parentPage = parent;
		resources = ConfigBundle.getGuiConfig();
		title = resources.getString("HtpRasTitle");
		rasNameField = new MemoItem(this, resources, "HtpRasName");
		rasNameField.setEditable(false);
		rasList = new ComboItem(this, resources, "HtpRasName");
		vpnField = new ItemWidget(this, resources, "", "HtpRasVpn");
		connTypeField = new RadioGroup(this, resources, "HtpRasConnType",
				new String[] { "HtpRasLan", "HtpRasRas", "HtpRasManually" }, 2);
		// Group and timeout fields exist only on platforms with RAS groups and stay null
		// otherwise, so every later use checks supportsRasGroups again.
		if (platform.supportsRasGroups()) {
			groupField = new MemoItem(this, resources, "HtpRasGroup");
			timeoutField = new TextItem(this, 15, resources, "HtpRasTimeout");
		}
		dialUpField = new MemoItem(this, resources, "HtpRasDialUp");
		userField = new MemoItem(this, resources, "HtpRasUser");
		passwordField = new TextField(this, resources, "HtpRasPassword");
		intervalField = new TextItem(this, 15, resources, "HtpRasInterval");
		showLoginField = new ItemWidget(this, resources, "", "HtpRasShowLogin");
		neverHangUpField = new ItemWidget(this, resources, "",
				"HtpRasNeverHangUp");
		// The phone items exist only when the connection reports phone status 0, and the disable
		// item only for HTTP mode 3 or 4; otherwise they stay null, which updateEnabledStates
		// checks.
		if (HttpConnection2.getInstance().getPhoneStatus() == 0) {
			phoneEnableField = new ItemWidget(this, resources, "",
					"HtpRasPhoneEnable");
			int mode = platform.getIntSetting("http", ConfigKeys.HttpEnabledValue);
			if (mode == 3 || mode == 4)
				phoneDisableField = new ItemWidget(this, resources, "",
						"HtpRasPhoneDisable");
		}
	}

	public void beforeShow() {
		settings = parentPage.getSettings();
		String[] rasKeys = TableHandle.list("Ras", null);
		// strip the "Ras" key prefix
		for (int index = 0; index < rasKeys.length; index++)
			rasList.add(rasKeys[index].substring(3));
		selectEntry(settings.getCurrentField("HtpRasName"));
	}

	public void beforeHide() {
		if (config != null) {
			config.release();
			config = null;
		}
	}

	/**
	 * A second call while already editing keeps the mode and only resets the connection type to
	 * LAN.
	 */
	public void newEntry() {
		if (!editing) {
			rasNameField.setEditable(true);
			rasList.setEditable(false);
			editing = true;
		}
		connTypeField.setStringValue("HtpRasLan");
		updateEnabledStates();
	}

	/**
	 * While editing, this only cancels the new entry and deletes nothing; otherwise the stored
	 * entry named in the name field is discarded. Either way the first remaining entry is then
	 * selected, or the form is reset to LAN when none remain.
	 */
	public void deleteEntry() {
		if (editing) {
			rasNameField.setEditable(false);
			rasList.setEditable(true);
			editing = false;
		} else if (rasList.getItemCount() > 0 && config != null) {
			config.release();
			config = null;
			String rasKey = rasNameField.getStringValue();
			TableHandle.discard("Ras", rasKey);
			rasList.removeItem(rasKey);
		}
		if (rasList.getItemCount() > 0)
			selectEntry(rasList.getItem(0));
		else {
			reset();
			connTypeField.setStringValue("HtpRasLan");
			updateEnabledStates();
		}
	}

	/**
	 * Shows only the first failing message. Dial-up is required unless the type is LAN or a group
	 * is filled on platforms with groups; e.g. type Manually with empty dial-up and group "G1"
	 * passes.
	 */
	public boolean validate() {
		boolean isValid = true;
		String rasName = rasNameField.getStringValue();
		String group = platform.supportsRasGroups() ? groupField.getStringValue() : "";
		String dialUp = dialUpField.getStringValue();
		if (rasName.length() == 0) {
			platform.showMessage(ConfigBundle.getGuiConfig().getString(
					"MsgHttpRasNameMissing"), 1);
			isValid = false;
		} else if (dialUp.length() == 0
				&& (!platform.supportsRasGroups() || group.length() == 0)
				&& !connTypeField.getStringValue().equals("HtpRasLan")) {
			platform.showMessage(ConfigBundle.getGuiConfig().getString(
					"MsgHttpRasDialUpMissing"), 1);
			isValid = false;
		}
		return isValid;
	}

	public void save() {
		String rasKey = rasNameField.getStringValue();
		if (editing) {
			rasList.add(rasKey);
			rasList.setStringValue(rasKey);
			rasNameField.setEditable(false);
			rasList.setEditable(true);
			editing = false;
		}
		// If the name no longer matches the open handle's key, a new handle on that key is opened,
		// mirrored to this panel and given copy() before the write, where selectEntry calls
		// activate() instead.
		if (config != null && !config.getKey().equals(rasKey)) {
			config.release();
			config = null;
		}
		if (config == null) {
			config = TableHandle.openKeyed("Ras", rasKey);
			config.setMirror(this);
			config.copy();
		}
		// The saved name becomes the current RAS entry in the shared settings; beforeShow selects
		// it next time.
		settings.setCurrentField("HtpRasName", rasKey);
		config.write();
	}

	private void selectEntry(String rasKey) {
		if (config != null) {
			config.release();
			config = null;
		}
		if (rasKey.length() > 0) {
			config = TableHandle.openKeyed("Ras", rasKey);
			config.setMirror(this);
			config.activate();
		}
		// An empty key opens no handle, and a missing or empty entry falls back to the LAN type.
		if (config == null || config.getRowCount() == 0)
			connTypeField.setStringValue("HtpRasLan");
		updateEnabledStates();
	}

	/**
	 * RAS makes every connection field editable; Manually only group, timeout, dial-up and
	 * interval; LAN none. A phone setting of 1 sets its item to "X", 0 clears it, 2 leaves it to
	 * the user, and any other value keeps the value but locks it.
	 */
	private void updateEnabledStates() {
		String connType = connTypeField.getStringValue();
		boolean rasEnabled = false;
		if (connType.equals("HtpRasRas"))
			rasEnabled = true;
		if (connType.equals("HtpRasManually")) {
			if (platform.supportsRasGroups()) {
				groupField.setEditable(true);
				timeoutField.setEditable(true);
			}
			dialUpField.setEditable(true);
			intervalField.setEditable(true);
		} else {
			if (platform.supportsRasGroups()) {
				groupField.setEditable(rasEnabled);
				timeoutField.setEditable(rasEnabled);
			}
			dialUpField.setEditable(rasEnabled);
			intervalField.setEditable(rasEnabled);
		}
		userField.setEditable(rasEnabled);
		passwordField.setEditable(rasEnabled);
		showLoginField.setEditable(rasEnabled);
		neverHangUpField.setEditable(rasEnabled);
		if (phoneEnableField != null) {
			int phoneStatus = platform.getIntSetting("phone-conn-enable", ConfigKeys.PhoneConnEnableValue);
			if (phoneStatus == 1)
				phoneEnableField.setStringValue("X");
			else if (phoneStatus == 0)
				phoneEnableField.setStringValue("");
			phoneEnableField.setEditable(phoneStatus == 2);
		}
		if (phoneDisableField != null) {
			int phoneStatus = platform.getIntSetting("phone-batch-off-disable", ConfigKeys.PhoneBatchOffDisableValue);
			if (phoneStatus == 1)
				phoneDisableField.setStringValue("X");
			else if (phoneStatus == 0)
				phoneDisableField.setStringValue("");
			phoneDisableField.setEditable(phoneStatus == 2);
		}
	}

	/**
	 * Picking an entry loads it and copies its name into the name field that save uses as the key.
	 */
	public void handle(LabeledControl item) {
		if (item == rasList) {
			selectEntry(rasList.getStringValue());
			rasNameField.setStringValue(rasList.getStringValue());
		} else if (item == connTypeField)
			updateEnabledStates();
	}
}
