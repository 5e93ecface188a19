/*
 * Shared steps for the confirmation tests. seed writes every table the confirmation pages read.
 * openList starts the program, goes home, seeds, and opens the list, in that order, so the list
 * loads the fresh rows. select, selectKey and tab then drive the list and its detail form the way
 * clicks would. field and message read back what a step stored or showed.
 */
package de.fendelix.jkh.ticket.confirmation;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.start;
import static ch.soltarex.gui.RunningProgram.table;
import static ch.soltarex.gui.RunningProgram.ui;

import java.lang.reflect.Method;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.RunningProgram;

/**
 * Test data and steps for the confirmation jobs: the tables as the server's ticket sync and the
 * status change leave them (modules.md 3.5), written into the program's data folder through
 * TableHandle, and the confirmation page opened as the menu does.
 */
public final class ConfirmationData {

	/**
	 * Key of the open confirmation; it keys its detail tables and its Ticket row.
	 */
	public static final String KEY = "4711";

	/** A stored field (run on the display thread: the table may be attached to a page). */
	public static String field(String name, String key, int row, String column) throws Exception {
		return ui(() -> {
			// The table is opened, read and closed on each call, so the value returned is what is
			// stored now, including what a page has just saved.
			TableHandle t = TableHandle.openKeyed(name, key);
			t.activate();
			String value = t.getField(row, column);
			t.close();
			return value;
		});
	}

	/** One open confirmation 4711 beside a sent one; 4711 is of an installation ticket with header data. */
	public static void seed() throws Exception {
		// Technician 77 matches the seeded time row and the technician code table.
		table("Personal", "", new String[] {"PerNo", "PerName1", "PerTechStock", "PerDistrChannel", "PerSignPad",
				"PerUploadPath"}, new String[] {"77", "Tech", "T1", "01", "", ""});
		// Two overview rows, 4700 and KEY; the list test counts exactly these two.
		table("ConfirmationOverview", "", new String[] {"__key__", "__stat__", "CooServRep", "CooTicketNo", "CooStartDate",
				"CooCustomer", "CooHeaderData", "CooStartTime"}, new String[] {"4700", "0", "X", "T-4700", "20261101", "", "", ""},
				new String[] {KEY, "0", "", "T-4711", "20261201", "Muster AG", "X", "080000"});
		// Every field the check reads is filled, which is why completeConfirmationPasses expects
		// the okay message with no change.
		table("Confirmation", KEY, new String[] {"__key__", "CodAdrName1", "CodAdrStreet", "CodAdrPostcode", "CodAdrCity",
				"CodAdrCountry", "CodAdrRoom", "CodHeaderData", "CodIntOrderTyp", "CodComExtText", "CodMaiCauseGrp", "CodMaiCause",
				"CodMaiActionGrp", "CodMaiAction", "CodMaiCodeDevice", "CodMaiServHourCounter", "CodInsTensionL1", "CodInsPowerInputL1",
				"CodInsSafety", "CodInsInlet", "CodInsFanPostRun"}, new String[] {KEY, "Muster AG", "Weg 1", "12345", "Ort", "DE", "R1",
				"X", "TioInstall", "Filter getauscht", "G1", "C1", "A1", "B1", "D1", "120", "230", "5", "16", "2.5", "10"});
		// One time row from 08:00 to 10:00 with work code W1 and technician 77, both found in the
		// code tables below.
		table("ConfirmationTime", KEY, new String[] {"CodTimDay", "CodTimFrom", "CodTimTo", "CodTimCode",
				"CodTimTechnicians"}, new String[] {"20261201", "080000", "100000", "W1", "77"});
		// Given only a name and a key, the table is left with no rows.
		table("ConfirmationMaterial", KEY);
		table("ConfirmationCost", KEY, new String[] {"CodCosDay", "CodCosCode", "CodCosQuan", "CodCosUnit"},
				new String[] {"20261201", "K1", "3", "KM"});
		table("ConfirmationDocuments", KEY);
		table("Ticket", KEY, new String[] {"__key__", "TidNocText"}, new String[] {KEY, "Filter verstopft"});
		table("CodeActWork1", "", new String[] {"Cod1", "CodDesc"}, new String[] {"W1", "Arbeit"});
		table("CodeTechnicians1", "", new String[] {"Cod1", "CodDesc"}, new String[] {"77", "Tech"});
		// Cause and action codes are looked up per group, with the group in the table name: group
		// G1 gives CodeCause1G1 holding C1, and action group A1 gives CodeAction1A1 holding B1.
		table("CodeCauseGrp1", "", new String[] {"Cod1"}, new String[] {"G1"});
		table("CodeCause1G1", "", new String[] {"Cod1"}, new String[] {"C1"});
		table("CodeActionGrp1", "", new String[] {"Cod1"}, new String[] {"A1"});
		table("CodeAction1A1", "", new String[] {"Cod1"}, new String[] {"B1"});
		table("CodeDeviceControl1", "", new String[] {"Cod1"}, new String[] {"D1"});
		// Cost code K1 carries unit KM in Cod2; a cost row takes that unit when K1 is entered.
		table("CodeActCost1", "", new String[] {"Cod1", "Cod2", "CodDesc"}, new String[] {"K1", "KM", "Fahrt"});
	}

	/** Home page, fresh data, Tic > MenuConfirmationList. */
	public static ConfirmationPanel openList() throws Exception {
		start();
		command("CmdHom");
		seed();
		command("MenuConfirmationList");
		// After the menu command the list page is the frame's current model, read on the display
		// thread.
		return (ConfirmationPanel) ui(() -> MainFrame.getInstance().getModel());
	}

	/** A click on a list row, as the table reports it: the detail follows. */
	public static ConfirmationDetailForm select(ConfirmationPanel p, int row) throws Exception {
		Object table = p.listTab.getTable();
		// changeSelectionOf is looked up on the table's own class, and setAccessible lets the test
		// call it even though it is not public.
		Method click = table.getClass().getDeclaredMethod("changeSelectionOf", table.getClass(), boolean.class, int.class, int.class);
		click.setAccessible(true);
		// The null receiver calls the method as static, with the table as its first argument,
		// true, the row and column 3.
		ui(() -> click.invoke(null, table, true, row, 3));
		return p.detailTab;
	}

	/** Selects confirmation 4711 in the list. */
	public static void selectKey(ConfirmationPanel p) throws Exception {
		// The row is found by the __key__ value KEY rather than by position, then clicked.
		select(p, ui(() -> p.listTab.getTable().findRow2("__key__", 0, KEY, true)));
	}

	/** A click on a tab of the detail form. */
	public static void tab(ConfirmationDetailForm f, int index) throws Exception {
		ui(() -> {
			// selectTab followed by onTabChanged, the pair of steps a real tab click would
			// trigger.
			f.selectTab(index);
			f.onTabChanged(index);
			return null;
		});
	}

	/** The text of the message line under the page. */
	public static String message() throws Exception {
		// The frame comes from start, which tests call after the program is already running.
		return RunningProgram.messageBar(RunningProgram.start());
	}
}
