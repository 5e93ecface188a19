/*
 * Runs the material pages against the local sync server. The session rule starts the server,
 * reseeds its data, connects, and afterwards restores the connection state, so each test begins
 * connected to the same data. Tests trigger a download or send through page commands, wait with
 * sent() for Dialog2's window to close, and check results in local tables with cell() or in the
 * shown list with MatData.column. The offline variants disconnect first, then send the queued
 * request from the list that CmdCon shows.
 */
package de.fendelix.jkh.mat.server;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.dialog;
import static ch.soltarex.gui.RunningProgram.later;
import static ch.soltarex.gui.RunningProgram.table;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static de.fendelix.jkh.mat.MatData.column;
import static de.fendelix.jkh.mat.MatData.page;
import static de.fendelix.jkh.mat.MatData.type;
import static org.junit.Assert.assertEquals;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.Dialog2;
import ch.soltarex.gui.MessageDialog;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.SyncServerRun;
import ch.soltarex.util.mcUtilLocale;

import static ch.soltarex.gui.RunningProgram.part;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/** M2, M4, M6, M9, M10, M12, M13, M15 against the sync server stand-in (technician 1001). */
public class MatServerTest {
	/**
	 * JUnit applies only public rule fields.
	 */
	@Rule
	public final ExternalResource session = SyncServerRun.session();

	/** A cell of a local table, found by __key__; null if the row is missing. */
	public static String cell(String table, String key, String row, String column) throws Exception {
		return ui(() -> {
			// openKeyed opens the table stored under key, such as the material lines of order K9.
			TableHandle t = TableHandle.openKeyed(table, key);
			t.activate();
			int index = t.findRow("__key__", 0, row, true);
			// A negative index means no row has that key; it becomes null instead of a read.
			String value = index < 0 ? null : t.getField(index, column);
			t.close();
			return value;
		});
	}

	/** Waits until the send window is gone. */
	public static void sent() throws Exception {
		// The pause lets the send window appear first, so the wait below does not pass before the
		// send has begun.
		Thread.sleep(300);
		waitFor(() -> ui(() -> !Dialog2.getDefault().isVisible()));
	}

	private static TablePanel refresh(String menu) throws Exception {
		command(menu);
		TablePanel list = (TablePanel) page();
		// The list may still be filling after sent() returns, which is why the callers poll with
		// waitFor.
		ui(() -> list.handleCommand("CmdRfr"));
		sent();
		return list;
	}

	@Test
	public void stockListsAreDownloaded() throws Exception {
		// A row X-1 is seeded first, so the check shows that the download replaced the table
		// instead of adding to it.
		table("TechStock", "", new String[] {"TecMatNbr", "__key__"}, new String[] {"X-1", "X-1"});
		table("ReturnStock", "", new String[] {"RecMatNbr", "__key__"}, new String[] {"X-1", "X-1"});
		TablePanel tech = refresh("MenuTechStock");
		waitFor(() -> column(tech.getTable(), "TecMatNbr").equals("M-1001,M-1003,M-2001"));
		// The quantity for M-2001 is stored as the text 12.5.
		assertEquals("12.5", cell("TechStock", "", "M-2001", "TecQuantity"));
		TablePanel returns = refresh("MenuReturnStock");
		waitFor(() -> column(returns.getTable(), "RecMatNbr").equals("M-1001"));
	}

	@Test
	public void catalogueIsDownloadedThenSearched() throws Exception {
		table("SpareParts", "", new String[] {"SpaMatNbr", "SpaMatDesc", "__key__"}, new String[] {"X-1", "Old gasket", "X-1"});
		command("MenuSpareParts");
		TablePanel list = (TablePanel) page();
		// The refresh first opens a question, which is answered with CmdOkx before sent() waits
		// for the download.
		later(() -> list.handleCommand("CmdRfr"));
		MessageDialog security = dialog(MessageDialog.class);
		ui(() -> security.handleCommand("CmdOkx"));
		sent();
		// fields: material no., description
		type(1, "gasket", true);
		// Only the downloaded catalogue matches gasket, so the old X-1 row is gone.
		assertEquals("M-1002", column(list.getTable(), "SpaMatNbr"));
		assertEquals("24.90", column(list.getTable(), "SpaListPrice"));
	}

	private static final String[] MATERIALS = {"__stat__", "MatMatNbr", "MatMatDesc", "MatAmount1", "MatUnit1", "MatMatStatus", "__key__"};

	/** Order key with one unsent line, opened in Mat > MenuMatOrder, header filled, CmdSnd. */
	private static void sendOrder(String key) throws Exception {
		// Each call seeds a single line with status 0 and amount 2.
		table("MatorderMaterials", key, MATERIALS, new String[] {"0", "M-1002", "Door gasket", "2", "PC", "", "1"});
		table("MatorderOverview", "", new String[] {"__stat__", "OovDate", "OovText", "__key__"}, new String[] {"0", "20261214", "", key});
		command("MenuMatOrder");
		Object menu = page();
		// The page is held as Object, so its orderList is reached through part().
		TablePanel orders = part(menu, "orderList");
		ui(() -> {
			orders.getTable().setSelectedRow(0);
			orders.cellSelected(0, 0);
			return null;
		});
		// fields: shipping conditions 0, usage 1, date 2, reason 3, name 1 4, name 2 5, street 6, postcode 7, city 8, country 9
		String[] values = {"01", null, null, "J17 - Stock refill", "Miller", null, "Main 5", "12345", "Berlin", "DE"};
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				type(i, values[i], false);
			}
		}
		ui(() -> page().handleCommand("CmdSnd"));
		sent();
	}

	/** M9 online: the server accepts the line (status 2, read-only). */
	@Test
	public void orderIsSent() throws Exception {
		sendOrder("K9");
		command("CmdHom");
		assertEquals("2", cell("MatorderMaterials", "K9", "1", "__stat__"));
		assertEquals("X", cell("MatorderMaterials", "K9", "1", "__readonly__"));
	}

	/** M9 offline (queued, sent after connect), then M10: the refresh shows the delivery. */
	@Test
	public void orderQueuedOfflineThenRefreshed() throws Exception {
		SyncServerRun.disconnect();
		sendOrder("K8");
		// While offline, the line is already stored with status 2 once the request is queued.
		assertEquals("2", cell("MatorderMaterials", "K8", "1", "__stat__"));
		command("CmdCon");
		TablePanel outbox = dialog(TablePanel.class);
		assertEquals("requestMatOrder100", ui(() -> outbox.getTable().getCellByKey("QueDesc", 0)));
		// The wait covers both the connection and the closing of the window that sends the queued
		// order.
		ui(() -> outbox.handleCommand("CmdSnd"));
		waitFor(() -> HttpConnection2.getInstance().isConnected() && ui(() -> !Dialog2.getDefault().isVisible()));
		command("MenuMatOrder");
		ui(() -> page().handleCommand("CmdRfr"));
		sent();
		// the list is built again with the order's new status
		waitFor(() -> column(((TablePanel) part(page(), "orderList")).getTable(), "__stat__").equals("3"));
		// The delivery date the server reports equals today's local date.
		assertEquals(ui(() -> mcUtilLocale.getCurrentDay()), cell("MatorderMaterials", "K8", "1", "MatDelivery1"));
	}

	/** M13 get goods receipts, M12 confirm them; the confirmed material reaches the stock on the server. */
	@Test
	public void receiptsAreDownloadedThenConfirmed() throws Exception {
		// A stale ReceiptStock row and an empty ConfirmedMat mean the checks see only downloaded
		// and confirmed data.
		table("ReceiptStock", "", new String[] {"RecMatNbr", "__key__"}, new String[] {"X-1", "X-1"});
		ui(() -> {
			TableHandle.discard("ConfirmedMat", "");
			return null;
		});
		TablePanel list = refresh("MenuStockReceipt");
		waitFor(() -> column(list.getTable(), "RecMatNbr").equals("M-1002,M-2001"));
		ui(() -> {
			// Row 1 (M-2001) is confirmed with 10 written straight into the cell.
			list.getTable().setCellByKey("RecConfirmed", "10", 1);
			// 1.5 pieces, rounded up to 2, is still in the cell's editor when Send is pressed
			list.getTable().setSelectedCell(0, 5);
			// A Return traverse on the inner SWT table opens the editor of row 0, column 5, and
			// its text then gets 1.5.
			Event enter = new Event();
			enter.detail = SWT.TRAVERSE_RETURN;
			((Table) part(list.getTable(), "table")).notifyListeners(SWT.Traverse, enter);
			((Text) part(part(list.getTable(), "activeControl"), "text")).setText("1.5");
			// CmdSnd runs in the same UI call, so the send itself must take over the value still
			// pending in the editor.
			return list.handleCommand("CmdSnd");
		});
		sent();
		command("MenuStockConfirm");
		assertEquals("M-1002,M-2001", column(((TablePanel) page()).getTable(), "ConMatNbr"));
		assertEquals("3,3", column(((TablePanel) page()).getTable(), "__stat__"));
		refresh("MenuTechStock");
		// The server stock of M-1002 shows the confirmed 1.5 rounded up to 2.
		assertEquals("2", cell("TechStock", "", "M-1002", "TecQuantity"));
	}

	/** M15: a material picked from the own stock on the return page (TechStockList mode 2), sent. */
	@Test
	public void materialIsReturned() throws Exception {
		refresh("MenuTechStock");
		ui(() -> {
			TableHandle.discard("ReturnMat", "");
			return null;
		});
		command("MenuReturnMat");
		// /CmdTechStock opens the own stock list; CmdOkx on its row 0 brings M-1001 back onto the
		// return page.
		ui(() -> page().handleCommand("/CmdTechStock"));
		TablePanel stock = (TablePanel) page();
		ui(() -> {
			stock.getTable().setSelectedRow(0);
			return stock.handleCommand("CmdOkx");
		});
		TablePanel returns = (TablePanel) page();
		assertEquals("M-1001", column(returns.getTable(), "RetMatNbr"));
		ui(() -> {
			returns.getTable().setCellByKey("RetQuantity", "1", 0);
			returns.getTable().setCellByKey("RetReason", "RR1", 0);
			return returns.handleCommand("CmdSnd");
		});
		sent();
		// After the discard the return list holds only the new row, so its key column is that
		// row's key.
		String key = column(((TablePanel) page()).getTable(), "__key__");
		assertEquals("3", cell("ReturnMat", "", key, "__stat__"));
		refresh("MenuTechStock");
		// The technician stock refreshed from the server shows M-1001 at 2 after the return.
		assertEquals("2", cell("TechStock", "", "M-1001", "TecQuantity"));
	}

	/** M15 offline: the return is queued, its row marked as sent, and the page stays. */
	@Test
	public void returnQueuedOffline() throws Exception {
		SyncServerRun.disconnect();
		table("ReturnMat", "", new String[] {"__stat__", "RetMatNbr", "RetQuantity", "RetUnit", "RetReason", "__key__"},
				new String[] {"0", "M-1001", "1", "PC", "RR1", "R1"});
		command("MenuReturnMat");
		// Sending while disconnected queues the request at once, with no window to wait for.
		ui(() -> page().handleCommand("CmdSnd"));
		assertEquals("3", cell("ReturnMat", "", "R1", "__stat__"));
		assertEquals("M-1001", column(((TablePanel) page()).getTable(), "RetMatNbr"));
		command("CmdCon");
		TablePanel outbox = dialog(TablePanel.class);
		// On connect, the queued return is listed under its request name.
		assertEquals("requestReturnMat100", ui(() -> outbox.getTable().getCellByKey("QueDesc", 0)));
		ui(() -> outbox.handleCommand("CmdSnd"));
		waitFor(() -> HttpConnection2.getInstance().isConnected() && ui(() -> !Dialog2.getDefault().isVisible()));
	}
}
