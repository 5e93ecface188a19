/*
 * Drives the running program against the sync server session and checks each result in the local
 * tables (through cell) or in the files under SyncServerRun.dataDir. The tests cover these paths:
 * downloading tickets and changing their status, an interrupt queued while offline, on-the-fly
 * service and installation tickets, device codes for a device group, and a cash sale. The helpers
 * are meant to be chained in order. select picks a row, press clicks the detail panel's buttons
 * one at a time, and sent waits after each change so that the next one starts only when the
 * previous one has gone out. Tests that seed local tables discard them again at the end.
 */
package de.fendelix.jkh.ticket.server;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.dialog;
import static ch.soltarex.gui.RunningProgram.table;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import static ch.soltarex.gui.RunningProgram.part;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.Dialog2;
import ch.soltarex.gui.LabeledControl;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.RunningProgram;
import ch.soltarex.gui.TabPanel;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.http.SyncServerRun;
import ch.soltarex.util.mcUtilLocale;
import de.fendelix.jkh.ticket.CashSalesList;
import de.fendelix.jkh.ticket.TicketData;
import de.fendelix.jkh.ticket.TicketStatus;
import de.fendelix.jkh.ticket.jkhTicketModule;
import de.fendelix.jkh.ticket.input.TicketListPage;

/** Get tickets, status buttons (each change reaches the server: a fresh download shows it). */
public class TicketServerTest {
	/**
	 * SyncServerRun.session() supplies a JUnit ExternalResource, so its before and after steps
	 * wrap every test method in this class.
	 */
	@Rule
	public final ExternalResource session = SyncServerRun.session();

	/** A cell of a local table, found by __key__; null if the row is missing. */
	static String cell(String table, String key, String column) throws Exception {
		// Opens a fresh handle and activates it before searching, and closes it before returning,
		// so repeated lookups leave no handle open. A negative row from findRow becomes null,
		// which testGetTickets relies on to prove that a row is gone.
		return ui(() -> {
			TableHandle t = TableHandle.open(table);
			t.activate();
			int row = t.findRow("__key__", 0, key, true);
			String value = row < 0 ? null : t.getField(row, column);
			t.close();
			return value;
		});
	}

	/** Waits until the send window is gone. */
	static void sent() throws Exception {
		// The pause lets the send window appear first; without it, waitFor could find the window
		// not yet shown and return before anything was sent.
		Thread.sleep(300);
		waitFor(() -> ui(() -> !Dialog2.getDefault().isVisible()));
	}

	/**
	 * Sets the table selection and then calls cellSelected for column 0 of that row, so the
	 * buttons pressed afterwards act on that ticket.
	 */
	static void select(TicketListPage page, int row) throws Exception {
		ui(() -> {
			page.ticketTable.getTable().setSelectedRow(row);
			page.ticketTable.cellSelected(row, 0);
			return null;
		});
	}

	/**
	 * Each name is looked up with part on the status panel and passed to status.handle, in the
	 * order given. For example, accept, trip, work is three separate changes, and sent() runs
	 * after each one so that they reach the server one by one.
	 */
	static void press(TicketStatus status, String... buttons) throws Exception {
		for (String button : buttons) {
			ui(() -> {
				status.handle((LabeledControl) part(status, button));
				return null;
			});
			sent();
		}
	}

	/** Trip, then an interrupt by the customer (a break reason, restart tomorrow). */
	static void tripThenInterrupt(TicketStatus status) throws Exception {
		press(status, "tripButton");
		ui(() -> {
			// The break reason must be in place before the interrupt button is pressed.
			status.setField(0, "Break1", "B02");
			// 86400000 ms is 24 × 60 × 60 × 1000, so this is tomorrow's date in transfer format.
			status.setField(0, "StaRestartDate", mcUtilLocale.getDayDate2Transfer(new Date(System.currentTimeMillis() + 86400000L)));
			return null;
		});
		press(status, "interruptCustomerButton");
	}

	@Test
	public void getTicketsThenChangeTheirStatus() throws Exception {
		MainFrame frame = RunningProgram.start();
		// Codes are loaded before the list opens, so the download can use them.
		SyncServerRun.loadCodes();
		command("MenuTicketList");
		TicketListPage page = ui(() -> (TicketListPage) frame.getModel());
		ui(() -> page.handleCommand("CmdRfr"));
		// The refresh downloads tickets asynchronously; waitFor polls until all three rows are
		// shown.
		waitFor(() -> ui(() -> page.ticketTable.getTable().getRowCount() == 3));
		assertEquals("Baeckerei Sonne", cell("TicketOverview", "4711", "TioCustomer"));
		assertEquals("Heating element suspected", cell("Ticket4711", "4711", "TidNocText"));

		TicketStatus status = part(page, "detailPanel");
		select(page, 0);
		press(status, "acceptButton", "tripButton", "workButton");
		// Accept, trip and work leave 4711 with the status text of the last change.
		assertEquals("Work in progress", cell("TicketOverview", "4711", "TioStatusTxt"));
		press(status, "completedButton");
		assertEquals("CmdCompleted", cell("Ticket4711", "4711", "StaIntStatus"));
		// 4712 now heads the list: rejected with a reason
		ui(() -> {
			// Row 0 is not reselected here: with 4711 completed, the panel already shows 4712.
			status.setField(0, "Reject1", "R01");
			return null;
		});
		press(status, "rejectButton");
		assertEquals("R01", cell("Ticket4712", "4712", "StaRejReason"));
		// Row 1 is chosen explicitly; it is the ticket checked below as 4713.
		select(page, 1);
		tripThenInterrupt(status);

		ui(() -> page.handleCommand("CmdRfr"));
		// After the second download, only the interrupted ticket is still listed.
		waitFor(() -> ui(() -> page.ticketTable.getTable().getRowCount() == 1));
		assertEquals("Interrupted by customer", cell("TicketOverview", "4713", "TioStatusTxt"));
		// null here means that cell found no row for 4712 at all, not an empty status.
		assertNull(cell("TicketOverview", "4712", "TioStatusTxt"));
	}

	/** Offline: an interrupt after a trip is queued and leaves the confirmation as online, without an end stamp. */
	@Test
	public void offlineInterruptAfterTripStampsNoEnd() throws Exception {
		MainFrame frame = RunningProgram.start();
		// Disconnecting first makes every change below go to the outbox instead of the server.
		SyncServerRun.disconnect();
		ui(() -> {
			// Seeds exactly one accepted ticket, 4711, and empties Confirmation, so the trip and
			// interrupt that follow start from a known state.
			TicketData.clear();
			TicketData.ticket("4711", "CmdAccept");
			TableHandle.discard("Confirmation", "");
			// an overview still held open elsewhere keeps its rows
			table("ConfirmationOverview", "");
			return null;
		});
		command("MenuTicketList");
		TicketListPage page = ui(() -> (TicketListPage) frame.getModel());
		TicketStatus status = part(page, "detailPanel");
		select(page, 0);
		tripThenInterrupt(status);
		// the queued changes go out on the next connect
		command("CmdCon");
		// Connecting opens the outbox as a dialog; CmdSnd sends the queued changes.
		TablePanel outbox = dialog(TablePanel.class);
		ui(() -> outbox.handleCommand("CmdSnd"));
		File ticket = new File(SyncServerRun.dataDir, "1001/Ticket4711");
		// Both conditions are awaited: the server's file for 4711 must show the interrupt, and the
		// send window must be closed before the local overview is read.
		waitFor(() -> new String(Files.readAllBytes(ticket.toPath()), "UTF-8").contains("CmdInterruptCustomer") && ui(() -> !Dialog2.getDefault().isVisible()));
		command("CmdHom");
		// An empty string, not null: the row exists but holds no end date.
		assertEquals("", cell("ConfirmationOverview", "4711", "CooEndDate"));
		ui(() -> {
			// Removes the seeded ticket and confirmations so that later tests see none of them.
			TicketData.clear();
			TableHandle.discard("Confirmation", "");
			return null;
		});
	}

	@Test
	public void onTheFlyServiceTicketIsSent() throws Exception {
		// The last argument is the TioServGroup value the download must show for this kind of
		// form.
		sendOnTheFly("MenuTicketOnTheFlyService", "Kiosk Nord", "S");
	}

	@Test
	public void onTheFlyInstallationTicketIsSent() throws Exception {
		sendOnTheFly("MenuTicketOnTheFlyInstall", "Kiosk Sued", "I");
	}

	/** After a code refresh, a device group chosen offers that group's devices. */
	@Test
	public void onTheFlyDeviceGroupOffersItsDevices() throws Exception {
		MainFrame frame = RunningProgram.start();
		// the group's table comes with the code refresh only
		ui(() -> { TableHandle.delete("CodeDevice1OVEN"); return null; });
		SyncServerRun.loadCodes();
		command("MenuTicketOnTheFlyService");
		RecordPanel main = part(ui(() -> frame.getModel()), "maintenancePanel");
		ui(() -> {
			// Sets the group and then calls handle on the group field, as the field would after a
			// user change; handle builds CodeDevice1 from the refreshed codes.
			main.setField(0, "TofMaiDeviceGrp", "OVEN");
			main.handle((LabeledControl) part(main, "deviceGroupField"));
			return null;
		});
		// Expects exactly one row whose Cod1 is DX4.
		assertEquals("1 DX4", ui(() -> {
			TableHandle t = TableHandle.open("CodeDevice1");
			t.activate();
			String codes = t.getRowCount() + " " + t.getField(0, "Cod1");
			t.close();
			return codes;
		}));
	}

	/** A material picked from the own stock (hand-over of the stock list), an amount, CmdSnd. */
	@Test
	public void cashSalesAreSent() throws Exception {
		MainFrame frame = RunningProgram.start();
		ui(() -> {
			// Emptying CashSales makes the row the menu adds the only one, so rowCount - 1 below
			// is that row.
			TableHandle.discard("CashSales", "");
			return null;
		});
		// These module fields are set before the menu opens, so the new sales row takes its
		// material from them.
		jkhTicketModule.usedMaterialNo = "M-1003";
		jkhTicketModule.usedMaterialDesc = "Thermostat";
		jkhTicketModule.usedMaterialUnit = "PC";
		jkhTicketModule.usedMaterialBatchNo = "B-17";
		command("MenuCashSales");
		CashSalesList sales = ui(() -> (CashSalesList) frame.getModel());
		int row = ui(() -> sales.getTable().getRowCount() - 1);
		String key = ui(() -> {
			sales.getTable().setCellByKey("CasAmount", "2", row);
			sales.handleCommand("CmdSnd");
			// The key is read in the same step as the send, from the same row, to look the sale up
			// afterwards.
			return sales.getTable().getCellByKey("__key__", row);
		});
		sent();
		command("CmdHom");
		assertEquals("3", cell("CashSales", key, "__stat__"));
		assertEquals("X", cell("CashSales", key, "__readonly__"));
		// the server took the sale off the technician's stock
		assertTrue(new String(Files.readAllBytes(new File(SyncServerRun.dataDir, "1001/TechStock").toPath()), "UTF-8").contains("B-17\u00ff3\u00ff"));
		ui(() -> {
			TableHandle.discard("CashSales", "");
			return null;
		});
	}

	/** The form filled, CmdSnd; the server files the ticket, a download lists it. */
	private static void sendOnTheFly(String menu, String customer, String group) throws Exception {
		MainFrame frame = RunningProgram.start();
		command(menu);
		TabPanel form = ui(() -> (TabPanel) frame.getModel());
		// Tomorrow's date (86400000 ms = one day) serves as both the start and end day of the
		// form.
		String day = mcUtilLocale.getDayDate2Transfer(new Date(System.currentTimeMillis() + 86400000L));
		// Field names and values alternate. The loop below reads them in pairs: i = 0 sets
		// TidEqaName1 to the customer, i = 2 sets TidEqaStreet, and so on.
		String[] values = {"TidEqaName1", customer, "TidEqaStreet", "Hauptweg 1", "TidEqaPostcode", "20095", "TidEqaCity", "Hamburg",
				"TidEqaCountry", "DE", "TidEqdEqNo", "EQ-1", "TidEqdEqTxt", "Fridge", "TidEqdRoom", "Shop", "TidMaiPrio", "2",
				"TidMaiDesc", "Fridge is warm", "TidMaiStartDate", day, "TidMaiStartTime", "080000", "TidMaiEndDate", day,
				"TidMaiEndTime", "100000", "TidMaiCaller", "A. Meier", "TidParCusName1", customer, "TidParCusStreet", "Hauptweg 1",
				"TidParCusPostcode", "20095", "TidParCusCity", "Hamburg", "TidParCusCountry", "DE", "TofMaiDeviceGrp", "COOL",
				"TofMaiDevice", "FRIDGE", "TofMaiProblemGrp", "TEMP", "TofMaiProblem", "WARM", "TofMaiDesc", "Fridge is warm"};
		for (String tab : new String[] {"equipmentAddressPanel", "devicePanel", "serviceAddressPanel", "partyPanel", "maintenancePanel"}) {
			RecordPanel panel = part(form, tab);
			ui(() -> {
				// Every pair is offered to each of the five panels; a tab name that part does not
				// resolve gives null and is skipped.
				for (int i = 0; panel != null && i < values.length; i += 2) {
					panel.setField(0, values[i], values[i + 1]);
				}
				return null;
			});
		}
		ui(() -> form.handleCommand("CmdSnd"));
		// Sending the form switches the frame to the ticket list; the test waits for that before
		// refreshing.
		waitFor(() -> ui(() -> frame.getModel() instanceof TicketListPage));
		TicketListPage page = ui(() -> (TicketListPage) frame.getModel());
		ui(() -> page.handleCommand("CmdRfr"));
		// The refresh opens the send window as well; sent() waits for the download to finish
		// before the overview is read.
		sent();
		String key = ui(() -> {
			TableHandle t = TableHandle.open("TicketOverview");
			t.activate();
			// The ticket is found by customer, which differs between the two on-the-fly tests, so
			// each test finds its own ticket.
			int row = t.findRow("TioCustomer", 0, customer, true);
			String k = row < 0 ? null : t.getField(row, "__key__");
			t.close();
			return k;
		});
		assertEquals(group, cell("TicketOverview", key, "TioServGroup"));
		// Each ticket's detail lives in a table named Ticket followed by its key, as Ticket4711
		// above.
		assertEquals("CmdAccept", cell("Ticket" + key, key, "StaIntStatus"));
	}
}
