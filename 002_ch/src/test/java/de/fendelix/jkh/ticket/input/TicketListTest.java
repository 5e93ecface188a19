/*
 * Exercises the ticket list page. The Before method starts the program, seeds tickets 4711 and
 * 4712 through TicketData (only 4711 with CmdAccept) and opens MenuTicketList; the After method
 * goes home and clears the ticket data again. Tests click rows and read every detail tab,
 * double-click a document, call the private folder check by reflection, open the history dialog
 * from the History tab, and print the order sheet into Templates.
 */
package de.fendelix.jkh.ticket.input;

import static ch.soltarex.gui.RunningProgram.click;
import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.dialog;
import static ch.soltarex.gui.RunningProgram.later;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import static ch.soltarex.gui.RunningProgram.part;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ch.soltarex.gui.CommandItem;
import ch.soltarex.gui.Dialog2;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.RunningProgram;
import ch.soltarex.gui.TablePanel;
import de.fendelix.jkh.ticket.TicketData;
import de.fendelix.jkh.ticket.TicketStatus;

/** Ticket list, selection, detail tabs, document, history dialog, order sheet. */
public class TicketListTest {

	/**
	 * Both fields are set anew before each test; page is the list opened by MenuTicketList.
	 */
	private MainFrame frame;
	private TicketListPage page;

	@Before
	public void openList() throws Exception {
		frame = RunningProgram.start();
		ui(() -> {
			TicketData.clear();
			TicketData.ticket("4711", "CmdAccept");
			TicketData.ticket("4712", "");
			return null;
		});
		command("MenuTicketList");
		page = ui(() -> (TicketListPage) frame.getModel());
	}

	@After
	public void home() throws Exception {
		command("CmdHom");
		ui(() -> {
			TicketData.clear();
			return null;
		});
	}

	@Test
	public void listSelectionAndDetailTabs() throws Exception {
		// Exactly the two seeded tickets are listed.
		assertEquals(2, (int) ui(() -> page.ticketTable.getTable().getRowCount()));
		TicketDetail detail = (TicketDetail) page.historyPanel;
		TicketStatus status = (TicketStatus) page.detailPanel;
		// Row 1 is 4712, seeded without CmdAccept, so its accept button is editable; row 0, 4711,
		// is checked next and has it not editable.
		click(page.ticketTable, 1, false);
		assertTrue(ui(() -> detail.getTitle()).endsWith("[4712]"));
		assertTrue(ui(() -> ((CommandItem) part(status, "acceptButton")).isEditable()));
		click(page.ticketTable, 0, false);
		assertTrue(ui(() -> detail.getTitle()).endsWith("[4711]"));
		assertFalse(ui(() -> ((CommandItem) part(status, "acceptButton")).isEditable()));

		// Each entry holds the panel, the field and the expected value; its index in the array is
		// the tab selected, 0 to 5.
		String[][] records = {{"maintenanceData", "TidMaiCaller", "Mr Caller"}, {"equAddress", "TidEqaName1", "Miller & Sons"},
				{"equData", "TidEqdEqNo", "EQ-77"}, {"noticeCodes", "TidNocText", "Seal worn"}, {"textPanel", "TidTxtText", "Ring first"},
				{"partyPanel", "TidParCusCity", "Thun"}};
		for (int i = 0; i < records.length; i++) {
			String[] r = records[i];
			final int tab = i;
			ui(() -> { detail.selectTab(tab); return null; });
			assertEquals(r[2], ui(() -> ((RecordPanel) part(detail, r[0])).getField(0, r[1])));
		}
		String[][] lists = {{"materialList", "TidMatDesc", "Pump seal"}, {"documentsList", "TidDocName", "plan.pdf"},
				{"historyList", "TidHisText", "Seal changed"}};
		for (int i = 0; i < lists.length; i++) {
			String[] r = lists[i];
			// The list tabs follow the record tabs at 6, 7 and 8.
			final int tab = 6 + i;
			ui(() -> { detail.selectTab(tab); return null; });
			assertEquals(r[2], ui(() -> ((TablePanel) part(detail, r[0])).getTable().getCellByKey(r[1], 0)));
		}
	}

	@Test
	public void documentDoubleClickStaysOnPage() throws Exception {
		TicketDetail detail = (TicketDetail) page.historyPanel;
		// Tab 7 is the documents list.
		ui(() -> { detail.selectTab(7); return null; });
		// no program is registered for the file type here, so nothing is launched
		click(part(detail, "documentsList"), 0, true);
		// After the double-click the frame still shows the list page, with tab 7 selected.
		assertTrue(ui(() -> frame.getModel() == page && detail.getSelectedIndex() == 7));
	}

	@Test
	public void documentMustLieInDownloadFolder() throws Exception {
		// liesInFolder is private and static, so it is made accessible and invoked with a null
		// receiver. The folder is absolute and ends with a separator; plan.pdf lies inside it, and
		// ../plan.pdf climbs out and must give false.
		Method inside = TicketDocumentList.class.getDeclaredMethod("liesInFolder", String.class, String.class);
		inside.setAccessible(true);
		String folder = new File("dl").getAbsolutePath() + File.separator;
		assertTrue((Boolean) inside.invoke(null, folder, "plan.pdf"));
		assertFalse((Boolean) inside.invoke(null, folder, "../plan.pdf"));
	}

	@Test
	public void historyDetailDialog() throws Exception {
		TicketDetail detail = (TicketDetail) page.historyPanel;
		// a click on the History tab: the bar then offers CmdZin
		assertTrue(ui(() -> {
			TabFolder folder = part(detail, "tabFolder");
			// setSelection fires no Selection event in SWT, so the event is sent by hand to make
			// the page react to the tab change.
			folder.setSelection(8);
			folder.notifyListeners(SWT.Selection, new Event());
			// Looks for a tool bar item in the frame's currentView whose data is CmdZin.
			return Arrays.stream(((ToolBar) part(part(frame, "currentView"), "toolBar")).getItems()).anyMatch(i -> "CmdZin".equals(i.getData()));
		}));
		click(part(detail, "historyList"), 0, false);
		AtomicBoolean closed = new AtomicBoolean();
		// CmdZin runs through later because it does not return while the dialog is open; closed is
		// set once it does, and the test waits for that after CmdOkx.
		later(() -> {
			page.handleCommand("CmdZin");
			closed.set(true);
		});
		// the history list opens it in the lazily made second dialog (desktop)
		TicketHistoryDialog history = dialog(TicketHistoryDialog.class, Dialog2::getInstance);
		assertEquals("100-1", ui(() -> ((TablePanel) part(history, "materialHistoryPanel")).getTable().getCellByKey("TidHidMatMatno", 0)));
		assertEquals("Seal changed twice", ui(() -> ((RecordPanel) part(history, "notesPanel")).getField(0, "TidHidTxtConf")));
		ui(() -> history.handleCommand("CmdOkx"));
		waitFor(closed::get);
	}

	@Test
	public void printOrderSheetFillsTemplates() throws Exception {
		File sheet = new File("Templates/order_4711.html");
		// The finally block deletes the sheet even when an assertion fails.
		try {
			ui(() -> page.handleCommand("CmdPri"));
			String html = new String(Files.readAllBytes(sheet.toPath()), "UTF-8");
			// The ampersand must appear escaped as &amp;, and no %% may remain anywhere in the
			// output.
			assertTrue(html, html.contains("Order 4711") && html.contains("Miller &amp; Sons") && html.contains("EQ-77")
					&& html.contains("100-1 - Pump seal") && html.contains("Seal worn") && !html.contains("%%"));
		} finally {
			sheet.delete();
		}
	}
}
