/*
 * Drives both message queues through the user interface against the sync server. Requests made
 * while disconnected collect in the out queue and are listed on connect, where they can be deleted
 * or sent. A message pushed by the server lands in the in queue, which the toolbar button opens
 * and applies locally. rows() counts a local table's rows.
 */
package ch.soltarex.http;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.dialog;
import static ch.soltarex.gui.RunningProgram.part;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.Dialog2;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.TablePanel;

/** Out queue (requests made offline), in queue (pushed messages, CmdIbx). */
public class QueueTest {

	/**
	 * Each call opens, counts and closes its own handle, so repeated polls inside waitFor read the
	 * currently stored rows.
	 */
	static int rows(String table) throws Exception {
		return ui(() -> {
			TableHandle t = TableHandle.open(table);
			t.activate();
			int count = t.getRowCount();
			t.close();
			return count;
		});
	}

	@Test
	public void requestsMadeOfflineAreListedThenDeletedOrSent() throws Exception {
		SyncServerRun.start();
		SyncServerRun.disconnect();
		ConnectListener gateway = HttpConnection2.getGateway();
		ui(() -> {
			// ReceiptStock is emptied first, so the filled rows at the end can only come from the
			// sent request.
			TableHandle.discard("ReceiptStock", "");
			return null;
		});
		// Sys > MenuRefreshData offline: the goods receipt request is queued (twice)
		command("MenuRefreshData");
		command("MenuRefreshData");
		waitFor(() -> gateway.getOutQueueCount() == 2);
		// Connecting with a non-empty out queue shows the queue list before anything is sent.
		command("CmdCon");
		TablePanel outbox = dialog(TablePanel.class);
		// Row 1 is the second of the two identical queued requests.
		assertEquals("requestReceiptStock100", ui(() -> outbox.getTable().getCellByKey("QueDesc", 1)));
		BasePanel query = ui(() -> {
			outbox.getTable().setSelectedRow(1);
			outbox.handleCommand("CmdDel");
			return dialog(BasePanel.class);
		});
		// CmdOkx answers the delete question. Waiting on both the gateway's counter and the stored
		// QueueOut table checks that the two stay in step.
		ui(() -> query.handleCommand("CmdOkx"));
		waitFor(() -> gateway.getOutQueueCount() == 1 && rows("QueueOut") == 1);
		TablePanel rest = dialog(TablePanel.class);
		// The list shown after the delete sends the one remaining request, which fills
		// ReceiptStock.
		ui(() -> rest.handleCommand("CmdSnd"));
		waitFor(() -> gateway.getOutQueueCount() == 0 && !ui(() -> Dialog2.getDefault().isVisible()));
		assertEquals(0, rows("QueueOut"));
		assertTrue(rows("ReceiptStock") > 0);
		SyncServerRun.disconnect();
	}

	@Test
	public void pushedMessageIsListedAndApplied() throws Exception {
		SyncServerRun.start();
		SyncServerRun.connect();
		ConnectListener gateway = HttpConnection2.getGateway();
		ui(() -> {
			// TechStock is emptied, so rows found there at the end can only come from applying the
			// pushed message.
			TableHandle.discard("TechStock", "");
			return null;
		});
		SyncServerRun.server.push("TechStock", "Stock update");
		waitFor(() -> gateway.getInQueueCount() == 1);
		// the in queue is processed locally, also offline
		SyncServerRun.disconnect();
		// the toolbar's in-queue button (the shipped http=2 offers it)
		ToolItem button = part(part(MainFrame.getInstance(), "titleBar"), "inboxItem");
		ui(() -> {
			// A Selection event runs the tool item's listeners as a click would.
			button.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		TablePanel inbox = dialog(TablePanel.class);
		assertEquals("Stock update", ui(() -> inbox.getTable().getCellByKey("QueDesc", 0)));
		// CmdRfr applies the listed message; both the queue counter and the QueueIn table must
		// reach zero.
		ui(() -> inbox.handleCommand("CmdRfr"));
		waitFor(() -> gateway.getInQueueCount() == 0 && !ui(() -> Dialog2.getDefault().isVisible()));
		assertEquals(0, rows("QueueIn"));
		assertTrue(rows("TechStock") > 0);
	}
}
