package de.fendelix.jkh.mat;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TablePanel;

/**
 * List of confirmed materials. It has no commands of its own, only the table ids set in afterShow.
 */
public class ConfirmedMatList extends TablePanel {

	private ColumnSpec[] columns = {
			new ColumnSpec("ConStatus", 109, 20, "__stat__"),
			new ColumnSpec("ConDate", 91, 75),
			new ColumnSpec("ConMatNbr", 0, 100),
			new ColumnSpec("ConMatDesc", 0, 150),
			new ColumnSpec("ConBatchNbr", 0, 100),
			new ColumnSpec("ConQuantity", 18, 50, false, "1;1"),
			new ColumnSpec("ConUnit", 0, 50),
			new ColumnSpec("ConErrorText", 0, 150),
			new ColumnSpec("__key__", 0, 0) };

	private static final String listName = "jkhMatListConfirmedMat";
	private static final String beforeShowEvent = "BeforeShow";
	private static final String beforeRemoveEvent = "BeforeRemove";
	
	public ConfirmedMatList(FieldDescriptor desc) {
		super(desc, null, false, false);

		loadData("ConfirmedMat", desc.getResources(), columns);
		getTable().setHeaderSortEnabled(true);
		setMoveable(true);
	}

	@Override
	public void beforeHide() {
		// Pairs with beforeShow: there ConfirmedMat is opened and attached; here it is detached,
		// written and released. The null check makes a repeated call a no-op.
		if (config != null) {
			if (trace.isError())
				trace.writeErrorTrace(listName, beforeRemoveEvent,
						"detach list:ConfirmedMat");
			getTable().commitPendingEdit();
			config.write();
			config.release();
			config = null;
		}
	}

	@Override
	public void beforeShow() {
		if (trace.isError())
			trace.writeErrorTrace(listName, beforeShowEvent,
					"attach list:ConfirmedMat");

		config = TableHandle.open("ConfirmedMat");
		config.attachView(this);
		config.activate();
	}

	@Override
	public void afterShow() {
		// Two more table ids than the spare parts list uses.
		setCommands(new String[] { "CmdTus", "CmdTur", "CmdTdt", "CmdTde",
				"CmdTda" });
	}

	@Override
	public String getTitle() {
		return resources.getString("ConTitle");
	}

	@Override
	public String[] getCommandNames() {
		return ProtocolConstants.EmptyStringArray;
	}

	@Override
	public int handleCommand(String cmd) {
		return super.handleCommand(cmd);
	}
}
