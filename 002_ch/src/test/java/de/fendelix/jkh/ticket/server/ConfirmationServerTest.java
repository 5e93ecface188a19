/*
 * Runs the confirmation's send path against SyncServerRun. completeTicket starts the program and
 * the server, reseeds it, downloads tickets, walks one ticket through the accept, trip, work and
 * completed buttons, and then fills the confirmation's tables directly with write. sendReport
 * opens that confirmation, accepts the report and sends it; refresh sends CmdRfr. Both wait for
 * the server with sent from TicketServerTest, and cell reads ConfirmationOverview values by key
 * and column. Each test ends by going home and disconnecting.
 */
package de.fendelix.jkh.ticket.server;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.dialog;
import static ch.soltarex.gui.RunningProgram.later;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static de.fendelix.jkh.ticket.server.TicketServerTest.cell;
import static ch.soltarex.gui.RunningProgram.part;
import static de.fendelix.jkh.ticket.server.TicketServerTest.press;
import static de.fendelix.jkh.ticket.server.TicketServerTest.select;
import static de.fendelix.jkh.ticket.server.TicketServerTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.Dialog2;
import ch.soltarex.gui.LabeledControl;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.MessageDialog;
import ch.soltarex.gui.RunningProgram;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.http.SyncServerRun;
import de.fendelix.jkh.ticket.TicketStatus;
import de.fendelix.jkh.ticket.confirmation.ConfirmationPanel;
import de.fendelix.jkh.ticket.confirmation2.AcceptancePage;
import de.fendelix.jkh.ticket.confirmation2.ServiceReportDialog;
import de.fendelix.jkh.ticket.input.TicketListPage;

/**
 * Send the service report, refresh the confirmation status, send a confirmation without report.
 * The confirmation comes from a completed ticket; its tabs (not server jobs) are filled in its
 * tables.
 */
public class ConfirmationServerTest {

	@Test
	public void sendServiceReportThenRefreshStatus() throws Exception {
		// A used quantity of 1 gives status 2 after sending and status 3 after the refresh.
		MainFrame frame = completeTicket("4711", "1");
		sendReport(frame, "4711");
		// Sending with a report sets status 2 and marks CooServRep with X.
		assertEquals("2", cell("ConfirmationOverview", "4711", "__stat__"));
		assertEquals("X", cell("ConfirmationOverview", "4711", "CooServRep"));
		// The time rows arrive in the folder named after the technician number written into
		// ConfirmationTime.
		assertTrue(new File(SyncServerRun.dataDir, "1001/ConfirmationTime4711").isFile());
		// the attached document's content reached the server
		assertEquals("site plan", new String(Files.readAllBytes(new File(SyncServerRun.dataDir, "1001/Documents4711/plan.txt").toPath())));
		refresh(frame);
		// posted: the used heating element left the technician's stock on the server
		assertEquals("3", cell("ConfirmationOverview", "4711", "__stat__"));
		command("CmdHom");
		SyncServerRun.disconnect();
	}

	@Test
	public void sendWithoutReportAfterPostingFailed() throws Exception {
		// A used quantity of 9 makes posting fail after the refresh: status 4, with a fault text
		// about the stock of M-1001.
		MainFrame frame = completeTicket("4711", "9");
		sendReport(frame, "4711");
		refresh(frame);
		assertEquals("4", cell("ConfirmationOverview", "4711", "__stat__"));
		assertTrue(cell("ConfirmationOverview", "4711", "__faultstring__").startsWith("Not enough stock of M-1001"));
		ConfirmationPanel list = open(frame, "4711");
		// After a failed posting the list offers CmdSnd; sending again sets the status back to 2.
		assertTrue(Arrays.asList(ui(() -> list.getCommandNames())).contains("CmdSnd"));
		ui(() -> list.handleCommand("CmdSnd"));
		sent();
		assertEquals("2", cell("ConfirmationOverview", "4711", "__stat__"));
		command("CmdHom");
		SyncServerRun.disconnect();
	}

	/** Fresh server data, tickets downloaded, the ticket worked and completed, its confirmation filled. */
	private static MainFrame completeTicket(String key, String usedQuantity) throws Exception {
		MainFrame frame = RunningProgram.start();
		SyncServerRun.start();
		SyncServerRun.reseed();
		ui(() -> {
			// Confirmation rows from an earlier run are dropped before the new ones are written.
			TableHandle.discard("Confirmation", "");
			return null;
		});
		// The temporary folder holds plan.txt with the text site plan, which the first test later
		// finds on the server.
		File docs = Files.createTempDirectory("docs").toFile();
		Files.write(new File(docs, "plan.txt").toPath(), "site plan".getBytes());
		SyncServerRun.connect();
		SyncServerRun.loadCodes();
		command("MenuTicketList");
		TicketListPage page = ui(() -> (TicketListPage) frame.getModel());
		ui(() -> page.handleCommand("CmdRfr"));
		// The downloaded key shows up only after the refresh has finished, so the test waits for
		// its row.
		waitFor(() -> ui(() -> page.ticketTable.getTable().findRow2("__key__", 0, key, true) > -1));
		TicketStatus status = part(page, "detailPanel");
		select(page, ui(() -> page.ticketTable.getTable().findRow2("__key__", 0, key, true)));
		// The status buttons are pressed in this order to bring the ticket to completed.
		press(status, "acceptButton", "tripButton", "workButton", "completedButton");
		command("CmdHom");
		ui(() -> {
			// These rows stand in for what the confirmation's tabs would store; usedQuantity goes
			// into the material row.
			write("Confirmation", key, 0, "CodComExtText", "Heating element replaced", "CodMaiCauseGrp", "CG1", "CodMaiCause", "C-AGE",
					"CodMaiActionGrp", "A1", "CodMaiAction", "A-EX", "CodMaiCodeDevice", "DC1", "CodMaiServHourCounter", "120",
					"CodMaiDinFlag", "X", "CodMaiTestCleanFlag", "X");
			write("ConfirmationTime", key, 0, "CodTimDay", "20261214", "CodTimFrom", "080000", "CodTimTo", "090000", "CodTimCode", "W02",
					"CodTimTechnicians", "1001");
			write("ConfirmationTime", key, 1, "CodTimDay", "20261214", "CodTimFrom", "090000", "CodTimTo", "113000", "CodTimCode", "W01",
					"CodTimTechnicians", "1001");
			write("ConfirmationCost", key, 0, "CodCosDay", "20261214", "CodCosCode", "K01", "CodCosQuan", "12", "CodCosUnit", "KM");
			write("ConfirmationMaterial", key, 0, "CodMatMatNo", "M-1001", "CodMatDesc", "Heating element 2kW", "CodMatQuan", usedQuantity,
					"CodMatUnit", "PC", "CodMatUsedFlag", "X", "CodMatStorageFlag", "X");
			// attached as the documents tab stores a folder: with the separator at its end
			write("ConfirmationDocuments", key, 0, "CodDocName", "plan.txt", "CodDocPath", docs.getPath() + File.separator);
			return null;
		});
		return frame;
	}

	/** Sets fields of a row of table name+key, appended if missing. */
	private static void write(String name, String key, int row, String... pairs) {
		// Opens the keyed table and appends rows until index row exists, so row 1 on an empty
		// table appends two rows. pairs alternates field names and values, is written in one
		// write, and the table is closed again.
		TableHandle t = TableHandle.openKeyed(name, key);
		t.activate();
		while (t.getRowCount() <= row) {
			t.appendRow();
		}
		t.setRow(row);
		for (int i = 0; i < pairs.length; i += 2) {
			t.setCurrentField(pairs[i], pairs[i + 1]);
		}
		t.write();
		t.close();
	}

	/** Tic > MenuConfirmationList, the confirmation selected. */
	private static ConfirmationPanel open(MainFrame frame, String key) throws Exception {
		command("MenuConfirmationList");
		ConfirmationPanel list = ui(() -> (ConfirmationPanel) frame.getModel());
		TablePanel rows = part(list, "listTab");
		ui(() -> {
			// The row is selected and cellSelected is called, just as a click on column 0 would
			// do.
			int row = rows.getTable().findRow2("__key__", 0, key, true);
			rows.getTable().setSelectedRow(row);
			list.cellSelected(row, 0);
			return null;
		});
		return list;
	}

	/** CmdSummary, the customer accepts (signer), CmdSnd. */
	private static void sendReport(MainFrame frame, String key) throws Exception {
		ConfirmationPanel list = open(frame, key);
		// material beyond the stock known on the device: the technician uses it anyway
		later(() -> list.handleCommand("CmdSummary"));
		// Waits for either the report or the visible default dialog, whichever comes first.
		waitFor(() -> ui(() -> frame.getModel() instanceof ServiceReportDialog || Dialog2.getDefault().isVisible()));
		if (ui(() -> Dialog2.getDefault().isVisible())) {
			MessageDialog query = dialog(MessageDialog.class);
			ui(() -> query.handleCommand("CmdOkx"));
			waitFor(() -> ui(() -> frame.getModel() instanceof ServiceReportDialog));
		}
		ServiceReportDialog report = ui(() -> (ServiceReportDialog) frame.getModel());
		AcceptancePage accept = ui(() -> report.getAcceptPage());
		ui(() -> {
			accept.setField(0, "SerAddSigner", "K. Sonne");
			accept.setField(0, "SerAddAccepted", "X");
			// handle applies the tick before CmdSnd is sent in the same ui call.
			accept.handle((LabeledControl) accept.acceptedBox);
			return report.handleCommand("CmdSnd");
		});
		sent();
	}

	/** CmdRfr in the confirmation list. */
	private static void refresh(MainFrame frame) throws Exception {
		command("MenuConfirmationList");
		ConfirmationPanel list = ui(() -> (ConfirmationPanel) frame.getModel());
		// The refresh goes through the server, so sent waits for it before the status is read.
		ui(() -> list.handleCommand("CmdRfr"));
		sent();
	}
}
