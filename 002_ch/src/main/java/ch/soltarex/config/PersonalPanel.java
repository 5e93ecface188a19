package ch.soltarex.config;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.config2.ConfigBundle;

/**
 * Creates one memo field per description key, in the given order, bound to the single "Personal"
 * record. beforeHide relies on beforeShow having opened config.
 */
public class PersonalPanel extends RecordPanel {
	public PersonalPanel(FieldDescriptor field, String title,
			String[] descriptions) {
		super(field, null, 1, 2);
		this.title = title;
		commandNames = new String[] { "CmdSav" };
		MemoItem[] items = new MemoItem[descriptions.length];
		for (int index = 0; index < items.length; index++)
			items[index] = new MemoItem(this, resources, descriptions[index]);
	}

	public void beforeShow() {
		config = TableHandle.open("Personal");
		config.setMirror(this);
		config.activate();
	}

	public void beforeHide() {
		config.release();
	}

	public int handleCommand(String command) {
		if (command.equals("CmdSav")) {
			config.write();
			platform.showMessage(ConfigBundle.getGuiConfig().getString("MsgSaved"), 0);
			return 0;
		}
		return -2;
	}
}
