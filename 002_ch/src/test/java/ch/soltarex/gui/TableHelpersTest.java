/*
 * Builds a TablePanel over H9Table with two columns on the first module, then runs the panel's
 * table commands. Two appends and one insert at row 0 give three rows, and a confirmed delete
 * leaves two. Saving the layout leaves two rows in the UserPref table keyed by H9Table, and a
 * confirmed delete-all empties the table.
 */
package ch.soltarex.gui;

import static ch.soltarex.gui.RunningProgram.dialog;
import static ch.soltarex.gui.RunningProgram.later;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;

/** The table commands every TablePanel offers. */
public class TableHelpersTest {

	@Test
	public void appendInsertDeleteAndSaveLayout() throws Exception {
		MainFrame frame = RunningProgram.start();
		TablePanel panel = ui(() -> {
			TablePanel p = new TablePanel(MainFrame.getModules(frame)[0], null);
			p.loadData("H9Table", ConfigBundle.getGuiConfig(), new ColumnSpec[] {
					new ColumnSpec("CodDesc", 0, 80, true), new ColumnSpec("Cod1", 0, 40, true) });
			p.handleCommand("CmdTad");
			p.handleCommand("CmdTad");
			// The insert goes in at the selected row, so a row is selected first.
			p.table.setSelectedRow(0);
			p.handleCommand("CmdTin");
			return p;
		});
		assertEquals(3, (int) ui(() -> panel.table.getRowCount()));
		answerOk(panel, "CmdTde");
		waitFor(() -> ui(() -> panel.table.getRowCount() == 2));
		ui(() -> panel.handleCommand("CmdTus"));
		assertEquals(2, (int) ui(() -> {
			TableHandle pref = TableHandle.openKeyed("UserPref", "H9Table");
			pref.activate();
			return pref.getRowCount();
		}));
		answerOk(panel, "CmdTda");
		waitFor(() -> ui(() -> panel.table.getRowCount() == 0));
		ui(() -> {
			panel.container.dispose();
			return null;
		});
	}

	/** Deleting asks first: the question is answered with OK. */
	private static void answerOk(TablePanel panel, String command) throws Exception {
		// Runs later because the question is modal; the OK answer comes from the test thread.
		later(() -> panel.handleCommand(command));
		MessageDialog query = dialog(MessageDialog.class);
		ui(() -> query.handleCommand("CmdOkx"));
	}
}
