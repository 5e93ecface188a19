package de.fendelix.jkh.ticket.confirmation;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.start;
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

	public static final String KEY = "4711";

	/** Replaces the rows of table name+key by one row per array of column/value pairs. */
	public static void table(String name, String key, String[]... rows) throws Exception {
		start();
		TableHandle t = TableHandle.openKeyed(name, key);
		t.activate();
		t.removeAllRows();
		for (String[] row : rows) {
			t.appendRow();
			t.setRow(t.getRowCount() - 1);
			for (int i = 0; i < row.length; i += 2) {
				t.setCurrentField(row[i], row[i + 1]);
			}
		}
		t.write();
		t.close();
	}

	/** A stored field (run on the display thread: the table may be attached to a page). */
	public static String field(String name, String key, int row, String column) throws Exception {
		return ui(() -> {
			TableHandle t = TableHandle.openKeyed(name, key);
			t.activate();
			String value = t.getField(row, column);
			t.close();
			return value;
		});
	}

	/** One open confirmation 4711 beside a sent one; 4711 is of an installation ticket with header data. */
	public static void seed() throws Exception {
		table("Personal", "", new String[] { "PerNo", "77", "PerName1", "Tech", "PerTechStock", "T1", "PerDistrChannel", "01",
				"PerSignPad", "", "PerUploadPath", "" });
		table("ConfirmationOverview", "", new String[] { "__key__", "4700", "__stat__", "0", "CooServRep", "X", "CooTicketNo", "T-4700", "CooStartDate", "20261101" },
				new String[] { "__key__", KEY, "__stat__", "0", "CooServRep", "", "CooTicketNo", "T-4711", "CooCustomer", "Muster AG",
						"CooHeaderData", "X", "CooStartDate", "20261201", "CooStartTime", "080000" });
		table("Confirmation", KEY, new String[] { "__key__", KEY, "CodAdrName1", "Muster AG", "CodAdrStreet", "Weg 1",
				"CodAdrPostcode", "12345", "CodAdrCity", "Ort", "CodAdrCountry", "DE", "CodAdrRoom", "R1", "CodHeaderData", "X",
				"CodIntOrderTyp", "TioInstall", "CodComExtText", "Filter getauscht", "CodMaiCauseGrp", "G1", "CodMaiCause", "C1",
				"CodMaiActionGrp", "A1", "CodMaiAction", "B1", "CodMaiCodeDevice", "D1", "CodMaiServHourCounter", "120",
				"CodInsTensionL1", "230", "CodInsPowerInputL1", "5", "CodInsSafety", "16", "CodInsInlet", "2.5", "CodInsFanPostRun", "10" });
		table("ConfirmationTime", KEY, new String[] { "CodTimDay", "20261201", "CodTimFrom", "080000", "CodTimTo", "100000",
				"CodTimCode", "W1", "CodTimTechnicians", "77" });
		table("ConfirmationMaterial", KEY);
		table("ConfirmationCost", KEY, new String[] { "CodCosDay", "20261201", "CodCosCode", "K1", "CodCosQuan", "3", "CodCosUnit", "KM" });
		table("ConfirmationDocuments", KEY);
		table("Ticket", KEY, new String[] { "__key__", KEY, "TidNocText", "Filter verstopft" });
		table("CodeActWork1", "", new String[] { "Cod1", "W1", "CodDesc", "Arbeit" });
		table("CodeTechnicians1", "", new String[] { "Cod1", "77", "CodDesc", "Tech" });
		table("CodeCauseGrp1", "", new String[] { "Cod1", "G1" });
		table("CodeCause1G1", "", new String[] { "Cod1", "C1" });
		table("CodeActionGrp1", "", new String[] { "Cod1", "A1" });
		table("CodeAction1A1", "", new String[] { "Cod1", "B1" });
		table("CodeDeviceControl1", "", new String[] { "Cod1", "D1" });
		table("CodeActCost1", "", new String[] { "Cod1", "K1", "Cod2", "KM", "CodDesc", "Fahrt" });
	}

	/** Home page, fresh data, Tic > MenuConfirmationList. */
	public static ConfirmationPanel openList() throws Exception {
		start();
		command("CmdHom");
		seed();
		command("MenuConfirmationList");
		return (ConfirmationPanel) ui(() -> MainFrame.getInstance().getModel());
	}

	/** A click on a list row, as the table reports it: the detail follows. */
	public static ConfirmationDetailForm select(ConfirmationPanel p, int row) throws Exception {
		Object table = p.listTab.getTable();
		Method click = table.getClass().getDeclaredMethod("changeSelectionOf", table.getClass(), boolean.class, int.class, int.class);
		click.setAccessible(true);
		ui(() -> click.invoke(null, table, true, row, 3));
		return p.detailTab;
	}

	/** Selects confirmation 4711 in the list. */
	public static void selectKey(ConfirmationPanel p) throws Exception {
		select(p, ui(() -> p.listTab.getTable().findRow2("__key__", 0, KEY, true)));
	}

	/** A click on a tab of the detail form. */
	public static void tab(ConfirmationDetailForm f, int index) throws Exception {
		ui(() -> {
			f.selectTab(index);
			f.onTabChanged(index);
			return null;
		});
	}

	/** The text of the message line under the page. */
	public static String message() throws Exception {
		return RunningProgram.messageBar(RunningProgram.start());
	}
}
