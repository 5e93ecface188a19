/*
 * Drives the running program through its system menu pages and checks what they store and show.
 * The private personal helper reads the first row of the Personal table on the display thread, can
 * overwrite it, and returns the earlier values. A test can therefore take a snapshot of the row,
 * change it through the page, and write the snapshot back in its finally block. The @After hook
 * returns to the home page, so each test starts from the same page.
 */
package de.fendelix.jkh.system;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.messageBar;
import static ch.soltarex.gui.RunningProgram.table;
import static ch.soltarex.gui.RunningProgram.ui;
import static de.fendelix.jkh.mat.MatData.column;
import static de.fendelix.jkh.mat.MatData.page;
import static de.fendelix.jkh.mat.MatData.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.RunningProgram;
import ch.soltarex.gui.TablePanel;

import org.junit.After;
import org.junit.Test;

/** Personal data written to the Personal table, viewing a code table. */
public class SystemJobsTest {

	@After
	public void home() throws Exception {
		command("CmdHom");
	}

	/**
	 * A non-null values array is indexed like SystemKeys.PersonalKeys, so it must be at least that
	 * long; null only reads. Each old value is captured just before its field is overwritten,
	 * which makes the returned array a snapshot that can be restored later.
	 */
	private static String[] personal(String[] values) throws Exception {
		return ui(() -> {
			TableHandle table = TableHandle.open("Personal");
			table.activate();
			String[] old = new String[SystemKeys.PersonalKeys.length];
			for (int i = 0; i < old.length; i++) {
				old[i] = table.getField(0, SystemKeys.PersonalKeys[i]);
				if (values != null) {
					table.setField(0, SystemKeys.PersonalKeys[i], values[i]);
				}
			}
			// write is called on every call, including a pure read with null values.
			table.write();
			table.close();
			return old;
		});
	}

	@Test
	public void personalDataIsSaved() throws Exception {
		MainFrame frame = RunningProgram.start();
		String[] before = personal(null);
		try {
			command("MenuSap");
			// fields: PerNo, PerPassword, PerName, PerPrename, PerWorkCenter, PerPlant, ...
			type(0, "4711", false);
			type(4, "WC1", false);
			type(5, "P100", false);
			// The save runs on the display thread, and the message bar must then hold the
			// configured saved text.
			ui(() -> page().handleCommand("CmdSav"));
			assertEquals(ConfigBundle.getGuiConfig().getString("MsgSaved"), messageBar(frame));
			command("CmdHom");
			String[] saved = personal(null);
			assertEquals("4711|WC1|P100", saved[0] + "|" + saved[4] + "|" + saved[5]);
			// an empty download path gets its default
			assertTrue(saved[20].length() > 0);
		} finally {
			// The page is left first, then the snapshot taken before the test is written back, so
			// later tests see the original personal row even after a failed assertion.
			command("CmdHom");
			personal(before);
		}
	}

	@Test
	public void codeTableIsShown() throws Exception {
		RunningProgram.start();
		// Seeds the Reject1 code table with two codes. The page must list exactly these two, in
		// this order, once the config's Reject1 entry is typed into its first field.
		table("Code", "Reject1", new String[] {"Cod1", "CodDesc"}, new String[] {"R01", "No time"}, new String[] {"R02", "No parts"});
		command("MenuSapCode");
		TablePanel panel = (TablePanel) page();
		type(0, new ConfigBundle("system").getString("Reject1"), false);
		assertEquals("R01,R02", column(panel.getTable(), "Cod1"));
		assertEquals("No time,No parts", column(panel.getTable(), "CodDesc"));
	}
}
