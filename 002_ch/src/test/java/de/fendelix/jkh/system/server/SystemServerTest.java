/*
 * Runs the system pages against a sync server session that the rule sets up around each test. One
 * test refreshes the code tables from the code table page and checks the new codes, plus a file
 * the refresh writes into the download folder. The other starts the full data refresh from the
 * menu and waits until the ticket overview, technician stock and receipt stock hold the server's
 * rows. Both call sent() from the material server tests after their request is made.
 */
package de.fendelix.jkh.system.server;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.table;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static de.fendelix.jkh.mat.MatData.column;
import static de.fendelix.jkh.mat.MatData.page;
import static de.fendelix.jkh.mat.MatData.type;
import static de.fendelix.jkh.mat.server.MatServerTest.cell;
import static de.fendelix.jkh.mat.server.MatServerTest.sent;
import static org.junit.Assert.assertEquals;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.http.SyncServerRun;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/** Code tables refreshed from the server, full data sync (technician 1001). */
public class SystemServerTest {
	/**
	 * JUnit applies this rule around every test method, so each test runs inside its own session.
	 */
	@Rule
	public final ExternalResource session = SyncServerRun.session();

	@Test
	public void codeTablesAreRefreshed() throws Exception {
		// A stale local row, R09, that the refresh must replace. The later wait ends only when the
		// column reads exactly R01,R02.
		table("Code", "Reject1", new String[] {"Cod1", "CodDesc"}, new String[] {"R09", "Old reason"});
		File notes = new File(SyncServerRun.dataDir, "download/firmware-notes.txt");
		// the technician's download folder (Sys > MenuSap) is one that exists
		notes.getParentFile().mkdirs();
		notes.delete();
		command("MenuSapCode");
		TablePanel panel = (TablePanel) page();
		// The refresh is started on the display thread and its result comes in later, which is why
		// the code column is polled with waitFor instead of asserted at once.
		ui(() -> panel.handleCommand("CmdRfr"));
		sent();
		type(0, new ConfigBundle("system").getString("Reject1"), false);
		waitFor(() -> column(panel.getTable(), "Cod1").equals("R01,R02"));
		assertEquals("No time,Wrong skills", column(panel.getTable(), "CodDesc"));
		// the software table's files land in the download folder
		assertEquals("Firmware notes 1.0\n", new String(Files.readAllBytes(notes.toPath()), "ISO-8859-1"));
	}

	@Test
	public void allDataIsSynced() throws Exception {
		// Local rows for the sync to overwrite. The stock row X-1 must be gone afterwards, so a
		// stock row the server does not send does not survive.
		table("TicketOverview", "", new String[] {"TioCustomer", "__key__"}, new String[] {"Old", "1"});
		table("TechStock", "", new String[] {"TecMatNbr", "__key__"}, new String[] {"X-1", "X-1"});
		table("ReceiptStock", "", new String[] {"RecMatNbr", "__key__"}, new String[] {"X-1", "X-1"});
		command("MenuRefreshData");
		// The wait polls until all three tables hold the server's rows at the same time.
		waitFor(() -> "Baeckerei Sonne".equals(cell("TicketOverview", "", "4711", "TioCustomer"))
				&& "12.5".equals(cell("TechStock", "", "M-2001", "TecQuantity")) && "2".equals(cell("ReceiptStock", "", "R-900001-1", "RecQuantity")));
		assertEquals(null, cell("TechStock", "", "X-1", "TecMatNbr"));
		sent();
	}
}
