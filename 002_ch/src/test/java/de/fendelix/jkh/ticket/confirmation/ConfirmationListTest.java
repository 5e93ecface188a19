/*
 * Opens the confirmation list with seeded data, checks its rows, then checks that selecting a row
 * fills the detail tabs and sets the page commands. An open confirmation offers check and save; a
 * sent one offers only refresh, separator and summary.
 */
package de.fendelix.jkh.ticket.confirmation;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.ui;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import ch.soltarex.gui.RunningProgram;
import ch.soltarex.gui.TablePanel;

/** Confirmation list; a selected confirmation loads its detail tabs. */
public class ConfirmationListTest {

	@After
	public void home() throws Exception {
		command("CmdHom");
	}

	@Test
	public void listShowsConfirmationsAndSelectedRowLoadsDetail() throws Exception {
		ConfirmationPanel p = ConfirmationData.openList();
		assertEquals(2, (int) ui(() -> p.listTab.getTable().getRowCount()));
		// The row is looked up by key, so the test does not rely on the order of the two rows.
		int row = ui(() -> p.listTab.getTable().findRow2("__key__", 0, ConfirmationData.KEY, true));
		assertEquals("T-4711", ui(() -> p.listTab.getTable().getCellByKey("CooTicketNo", row)));

		// select returns the detail form the click loaded.
		ConfirmationDetailForm f = ConfirmationData.select(p, row);
		assertEquals("Confirmation [4711]", ui(() -> f.getTitle()));
		TablePanel times = RunningProgram.part(f, "timesPanel");
		assertEquals("080000", ui(() -> times.getTable().getCellByKey("CodTimFrom", 0)));
		AddressCodeForm address = RunningProgram.part(f, "addressPanel");
		assertEquals("Muster AG", ui(() -> address.name1Field.getStringValue()));
		// assertArrayEquals also checks the order of the command names.
		assertArrayEquals(new String[] { "CmdRfr", "CmdSep", "CmdConfirmationCheck", "CmdSav", "CmdSummary" }, ui(() -> p.getCommandNames()));

		// a sent confirmation is read-only: only the summary is offered
		ConfirmationData.select(p, 1 - row);
		// With two rows, 1 - row is the other one: row 0 gives 1 and row 1 gives 0.
		assertArrayEquals(new String[] { "CmdRfr", "CmdSep", "CmdSummary" }, ui(() -> p.getCommandNames()));
	}
}
