/*
 * Tests the material order page on seeded local tables. orders() writes the overview table as a
 * header row plus the given rows, opens the page and selects the first order. Tests then act
 * through the commands of the order list and the details form, and read results back with
 * MatData.column and the message bar. Delete questions are opened with later() and answered with
 * answer(). The @After hook returns home, so every test starts from the home page.
 */
package de.fendelix.jkh.mat;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.dialog;
import static ch.soltarex.gui.RunningProgram.later;
import static ch.soltarex.gui.RunningProgram.messageBar;
import static ch.soltarex.gui.RunningProgram.table;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static de.fendelix.jkh.mat.MatData.column;
import static de.fendelix.jkh.mat.MatData.page;
import static de.fendelix.jkh.mat.MatData.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.MessageDialog;
import ch.soltarex.gui.RunningProgram;
import ch.soltarex.gui.TablePanel;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** M7 material orders (list, create, edit), M8 catalogue material into an order, M11 deleting orders and lines, the order form's checks. */
public class MatOrderTest {
	/**
	 * Header row of MatorderOverview; __stat__ and __key__ carry each order's status and key.
	 */
	private static final String[] OVERVIEW = {"__stat__", "OovDate", "OovText", "__key__"};
	private static final String[] MATERIALS = {"__stat__", "MatMatNbr", "MatMatDesc", "MatAmount1", "MatUnit1", "MatMatStatus", "__key__"};
	private static final ConfigBundle MAT = new ConfigBundle("material");

	@After
	public void home() throws Exception {
		command("CmdHom");
	}

	/** Opens the order list with the given orders, the first one selected as a click does. */
	private static MatOrderMenu orders(String[]... rows) throws Exception {
		// copyOf sizes the array to the header plus the rows, and arraycopy fills the rows in from
		// index 1. With no rows, the table holds only the header.
		String[][] table = Arrays.copyOf(new String[][] {OVERVIEW}, rows.length + 1);
		System.arraycopy(rows, 0, table, 1, rows.length);
		table("MatorderOverview", "", table);
		command("MenuMatOrder");
		MatOrderMenu menu = (MatOrderMenu) page();
		if (rows.length > 0) {
			// Selection is skipped for an empty list, where row 0 does not exist.
			select(menu, 0);
		}
		return menu;
	}

	private static void select(MatOrderMenu menu, int row) throws Exception {
		ui(() -> {
			menu.orderList.getTable().setSelectedRow(row);
			// cellSelected follows setSelectedRow, so the page reacts as it does to a click and
			// loads the order into the details form.
			menu.orderList.cellSelected(row, 0);
			return null;
		});
	}

	@Test
	public void newOrderIsEditedAndKept() throws Exception {
		RunningProgram.start();
		// after a log-off and log-on the module holds no order key
		ui(() -> {
			MainFrame.getInstance().getItems()[1].setValue(null);
			return null;
		});
		MatOrderMenu menu = orders();
		ui(() -> menu.handleCommand("CmdNew"));
		// The new order's key comes from the owner. It must be the list's only key, with status 0,
		// and the page must offer CmdSnd.
		String key = ui(() -> menu.owner.getKey());
		assertEquals(key, column(menu.orderList.getTable(), "__key__"));
		assertEquals("0", column(menu.orderList.getTable(), "__stat__"));
		assertTrue(Arrays.asList(ui(() -> menu.getCommandNames())).contains("CmdSnd"));
		// fields: shipping conditions, usage, ...
		type(1, "Job 7", false);
		// Leaving for another page and returning shows that the typed usage was kept, not rebuilt
		// empty.
		command("MenuSpareParts");
		command("MenuMatOrder");
		MatOrderMenu again = (MatOrderMenu) page();
		assertEquals("Job 7", ui(() -> again.detailsForm.headerForm.usage.getStringValue()));
	}

	@Test
	public void catalogueMaterialIsAddedToTheOrder() throws Exception {
		RunningProgram.start();
		// The catalogue that SparePartsTest seeds provides 300-2, Seal kit, in unit SET.
		SparePartsTest.catalogue();
		table("MatorderMaterials", "K8", MATERIALS);
		MatOrderMenu menu = orders(new String[] {"0", "20261201", "", "K8"});
		ui(() -> menu.handleCommand("/CmdSpareParts"));
		TablePanel list = (TablePanel) page();
		type(1, "seal", true);
		ui(() -> {
			// In the seal search, row 0 is 100-1 Pump seal and row 1 is 300-2 Seal kit, so 300-2
			// becomes the order line.
			list.getTable().setSelectedRow(1);
			return list.handleCommand("CmdOkx");
		});
		MatOrderMenu back = (MatOrderMenu) page();
		assertEquals("K8", ui(() -> back.owner.getKey()));
		assertEquals("300-2", column(back.detailsForm.itemList.getTable(), "MatMatNbr"));
		assertEquals("SET", column(back.detailsForm.itemList.getTable(), "MatUnit1"));
	}

	@Test
	public void ordersAndLinesAreDeletedUnlessSent() throws Exception {
		MainFrame frame = RunningProgram.start();
		// K2 has two unsent lines and K3 one line with status 2; K1 has no materials table.
		table("MatorderMaterials", "K2", MATERIALS, new String[] {"0", "100-1", "Pump seal", "1", "PC", "", "1"},
				new String[] {"0", "200-7", "Filter", "2", "PC", "", "2"});
		table("MatorderMaterials", "K3", MATERIALS, new String[] {"2", "100-1", "Pump seal", "1", "PC", "", "1"});
		MatOrderMenu menu = orders(new String[] {"0", "20261201", "", "K1"}, new String[] {"0", "20261202", "", "K2"},
				new String[] {"0", "20261203", "", "K3"});
		// an order is deleted after the question
		later(() -> menu.orderList.handleCommand("CmdTde"));
		answer("CmdOkx");
		// The delete rebuilds the page, so the wait compares the page object rather than its
		// contents.
		waitFor(() -> page() != menu);
		MatOrderMenu after = (MatOrderMenu) page();
		assertEquals("K2,K3", column(after.orderList.getTable(), "__key__"));
		// its files are gone for good, though it was open in the details form
		assertFalse(ui(() -> TableHandle.exists("MatorderDetails", "K1") || TableHandle.exists("MatorderMaterials", "K1")));
		// all lines of an order
		select(after, 0);
		// CmdTda on the item list removes every line of the selected order K2 once the question is
		// confirmed.
		later(() -> after.detailsForm.itemList.handleCommand("CmdTda"));
		answer("CmdOkx");
		waitFor(() -> ui(() -> after.detailsForm.itemList.getTable().getRowCount()) == 0);
		// an order whose material is sent (status 2) stays
		select(after, 1);
		assertEquals("2", ui(() -> after.orderList.getTable().getCellByKey("__stat__", 1)));
		// No question follows here: the delete is refused at once, the message bar shows why, and
		// the list keeps both orders.
		ui(() -> after.orderList.handleCommand("CmdTde"));
		assertEquals(MAT.getString("MsgDeleteNotAllowed"), messageBar(frame));
		assertEquals("K2,K3", column(after.orderList.getTable(), "__key__"));
		// a later delete is complete: the list is built again from the stored orders
		select(after, 0);
		later(() -> after.orderList.handleCommand("CmdTde"));
		answer("CmdOkx");
		waitFor(() -> page() != after);
		// Only K3 remains, so K2's delete worked on the rebuilt list.
		assertEquals("K3", column(((MatOrderMenu) page()).orderList.getTable(), "__key__"));
	}

	@Test
	public void sendingChecksTheOrderForm() throws Exception {
		MainFrame frame = RunningProgram.start();
		// The ticket bundle supplies the general field messages and the material bundle the
		// order-specific ones.
		ConfigBundle ticket = new ConfigBundle("ticket");
		table("MatorderMaterials", "K5", MATERIALS, new String[] {"0", "100-1", "Pump seal", "", "PC", "EV", "1"});
		MatOrderMenu menu = orders(new String[] {"0", "20261201", "", "K5"});
		// A send with an empty form fails on the first required field, the shipping conditions.
		send(menu);
		assertEquals(ticket.getString("MsgEnterValueForField") + " " + MAT.getString("DetShipConditions"), messageBar(frame));
		// fields: shipping conditions 0, usage 1, date 2, reason 3, name 1 4, name 2 5, street 6, postcode 7, city 8, country 9
		type(0, "01", false);
		type(3, "J18 - Repair", false);
		type(4, "Miller", false);
		type(6, "Main 5", false);
		type(8, "Berlin", false);
		// AT is a filled country, but it fails the check that allows only Germany.
		type(9, "AT", false);
		send(menu);
		assertEquals(ticket.getString("MsgOnlyGermany") + " " + MAT.getString("DetCountry"), messageBar(frame));
		type(9, "DE", false);
		// A three-digit postcode passes the presence check but not the pattern check.
		type(7, "123", false);
		send(menu);
		assertEquals(MAT.getString("MsgPLZMustFitPattern"), messageBar(frame));
		type(7, "12345", false);
		send(menu);
		assertEquals(MAT.getString("MsgAmountMissing") + " 1", messageBar(frame));
		ui(() -> {
			menu.detailsForm.itemList.getTable().setCellByKey("MatAmount1", "1", 0);
			return null;
		});
		send(menu);
		assertEquals(MAT.getString("MsgMatStatusNotAllowed") + " 1", messageBar(frame));
	}

	private static void send(MatOrderMenu menu) throws Exception {
		ui(() -> menu.handleCommand("CmdSnd"));
	}

	private static void answer(String command) throws Exception {
		MessageDialog question = dialog(MessageDialog.class);
		ui(() -> question.handleCommand(command));
	}
}
