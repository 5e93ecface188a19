/*
 * Binds the single "Trace" record to a form of trace flags and targets. Each of the standard,
 * communication and error flags makes its target fields editable only while it has a non-empty
 * value; beforeShow applies this after loading the record, and handle reapplies it when a flag
 * changes. Saving writes the record and then calls refresh on the mcUtilTrace instance, returning
 * 0; other commands return -2.
 */
package ch.soltarex.config;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.ItemWidget;
import ch.soltarex.gui.LabeledControl;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.mcUtilTrace;

/**
 * Panel for editing trace settings.
 */
public class TraceSettingsPanel extends RecordPanel {
	protected ItemWidget demoModeField;
	protected ItemWidget commLogField;
	protected ItemWidget standardField;
	protected MemoItem standardTargetField;
	protected ItemWidget standardStdOutField;
	protected ItemWidget commField;
	protected MemoItem commTargetField;
	protected ItemWidget commStdOutField;
	protected ItemWidget errorField;
	protected MemoItem errorTargetField;

	public TraceSettingsPanel(FieldDescriptor field) {
		super(field, null, 1, 2);
		commandNames = new String[] { "CmdSav" };
		resources = ConfigBundle.getGuiConfig();
		title = resources.getString("TrcTitle");
		demoModeField = new ItemWidget(this, resources, "", "TrcDemoMode");
		commLogField = new ItemWidget(this, resources, "", "TrcCommLog");
		standardField = new ItemWidget(this, resources, "", "TrcStandard");
		standardTargetField = new MemoItem(this, resources, "TrcStandardTarget");
		standardStdOutField = new ItemWidget(this, resources, "",
				"TrcStandardStdOut");
		commField = new ItemWidget(this, resources, "", "TrcComm");
		commTargetField = new MemoItem(this, resources, "TrcCommTarget");
		commStdOutField = new ItemWidget(this, resources, "", "TrcCommStdOut");
		errorField = new ItemWidget(this, resources, "", "TrcError");
		errorTargetField = new MemoItem(this, resources, "TrcErrorTarget");
	}

	/**
	 * The standard target and its stdout item follow the standard flag; e.g. an empty flag value
	 * locks both.
	 */
	private void updateStandardTarget() {
		standardTargetField.setEditable(standardField.getStringValue().length() > 0);
		standardStdOutField.setEditable(standardField.getStringValue().length() > 0);
	}

	private void updateCommTarget() {
		commTargetField.setEditable(commField.getStringValue().length() > 0);
		commStdOutField.setEditable(commField.getStringValue().length() > 0);
	}

	/**
	 * The error flag has only a target field to follow.
	 */
	private void updateErrorTarget() {
		errorTargetField.setEditable(errorField.getStringValue().length() > 0);
	}

	public void beforeShow() {
		config = TableHandle.open("Trace");
		config.setMirror(this);
		config.activate();
		// Runs after activate so the editable states match the flag values just loaded.
		updateStandardTarget();
		updateCommTarget();
		updateErrorTarget();
	}

	/**
	 * No null check here, so beforeShow must have opened config before this runs.
	 */
	public void beforeHide() {
		config.release();
	}

	public int handleCommand(String command) {
		if (command.equals("CmdSav")) {
			config.write();
			// Called after write, so the refresh happens once the saved record has been written.
			mcUtilTrace.getInstance().refresh();
			platform.showMessage(ConfigBundle.getGuiConfig().getString("MsgSaved"), 0);
			return 0;
		}
		return -2;
	}

	/**
	 * Only the three flags affect other fields; other items need no handling here.
	 */
	public void handle(LabeledControl item) {
		if (item == standardField)
			updateStandardTarget();
		else if (item == commField)
			updateCommTarget();
		else if (item == errorField)
			updateErrorTarget();
	}
}
