/*
 * Shows a collapsible table of code rows for the code type picked in a combo box. The combo holds
 * a blank entry followed by the localized label of each key in codes, and handle turns a selection
 * into a keyed "Code" table handle that feeds the rows. The refresh command sends a code request
 * through HttpConnection2 when the owner's format implements CodeProvider, and the delete commands
 * write the open table back at once.
 */
package ch.soltarex.config;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.CollapsibleGroup;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.ComboItem;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.FormItem;
import ch.soltarex.gui.LabeledControl;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.http.HttpConnection2;

public class CodeTablePanel extends CollapsibleGroup {
	private ColumnSpec[] columns = {
			new ColumnSpec("Cod1", 0, 70),
			new ColumnSpec("Cod2", 0, 70),
			new ColumnSpec("CodDesc", 0, 150),
			new ColumnSpec("CodFilter", 0, 70) };
	private ComboItem codeList;
	/**
	 * Keys in combo order; combo index i above zero maps to codes[i - 1] because of the leading
	 * blank entry.
	 */
	private String[] codes;

	public CodeTablePanel(FieldDescriptor field, String title, String[] codes) {
		super(field, null, false, true);
		this.title = title;
		this.codes = codes;
		resources = ConfigBundle.getGuiConfig();
		commandNames = new String[] { "CmdRfr" };
		codeList = new ComboItem(panel, resources, "CodSelect", 1);
		codeList.add(" ");
		for (int index = 0; index < codes.length; index++)
			codeList.add(field.getResources().getString(codes[index]));
		codeList.setStringValue(" ");
		setData2(resources, columns);
		adjustSpans(new FormItem[] { codeList });
		setCommands(new String[] { "CmdTuc", "CmdTde", "CmdTda" });
	}

	/**
	 * Releases the previous handle first so only one is held; an empty key leaves config null and
	 * clears the rows.
	 */
	private void selectCode(String codeKey) {
		if (config != null) {
			config.release();
			config = null;
		}
		if (codeKey.length() > 0) {
			config = TableHandle.openKeyed("Code", codeKey);
			config.attachView(this);
			config.activate();
		} else
			removeAllRows();
	}

	public void afterShow() {
		panel.focusField(codeList);
	}

	public void beforeHide() {
		if (config != null) {
			config.release();
			config = null;
		}
	}

	public int handleCommand(String command) {
		if (command.equals("CmdRfr")) {
			if (owner.getFormat() instanceof CodeProvider) {
				CodeProvider provider = (CodeProvider) owner.getFormat();
				HttpConnection2 connection = HttpConnection2.getInstance();
				connection.sendMessage(null, provider.getCodeName(), null,
						provider.getCodeValue());
			} else
				platform.showMessage(resources.getString("MsgCodeNoImpl"), 3);
			return 0;
		} else if (command.equals("CmdTde") || command.equals("CmdTda")) {
			// Deletes are passed on only while a table is open, and are written immediately rather
			// than on a later save.
			if (config != null) {
				super.handleCommand(command);
				config.write();
			}
			return 0;
		} else
			return super.handleCommand(command);
	}

	public void handle(LabeledControl item) {
		if (item == codeList) {
			int index = codeList.getSelectionIndex();
			if (index == 0)
				selectCode("");
			else
				selectCode(codes[index - 1]);
			// Platform item 0 is enabled only for the blank entry; e.g. choosing codes[1] at index
			// 2 disables it.
			platform.setItemEnabled(0, index == 0);
		}
	}
}
