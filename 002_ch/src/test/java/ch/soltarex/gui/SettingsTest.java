/*
 * Runs in name order: a_ stores a server and a network connection through the communication page,
 * and b_ switches on demo mode from the trace page. The communication page is a TabPanel with the
 * server record on tab 0 and the RAS record on tab 1, and each save puts a validation or saved
 * message in the main window's bar. In demo mode a send answers from a file under
 * AppPaths.demoPath named by its last argument. The test writes one carrying a server fault, then
 * asks for one that doesn't exist, and the finally block turns demo mode off again.
 */
package ch.soltarex.gui;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.messageBar;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.config2.AppPaths;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.util.cdcUtilFile;
import ch.soltarex.util.mcUtilTrace;
import ch.soltarex.data.TableHandle;

/**
 * Communication settings with the validation message in the bar; trace settings switching on demo
 * mode, whose connect and send replay a response from Demo/<abbr>/ (uses the communication test's
 * server): the replayed response carries a server fault, shown in the fault window; a missing one is
 * told in the message bar.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {

	@Test
	public void a_commPageValidatesAndSavesServer() throws Exception {
		MainFrame frame = RunningProgram.start();
		command("MenuComm");
		BasePanel page = ui(() -> (BasePanel) frame.getModel());
		// Each tab item carries its RecordPanel as its data.
		RecordPanel server = ui(() -> (RecordPanel) ((TabPanel) page).tabFolder.getItem(0).getData());
		RecordPanel ras = ui(() -> (RecordPanel) ((TabPanel) page).tabFolder.getItem(1).getData());
		ui(() -> page.handleCommand("CmdNew"));
		ui(() -> {
			// (fields still showing an earlier run's entries are emptied)
			ras.setField(0, "HtpRasName", "");
			server.setField(0, "HtpSrvName", "h9local");
			server.setField(0, "HtpSrvUrl", "");
			return page.handleCommand("CmdSav");
		});
		// With an empty URL the server tab fails first, before the RAS name is checked.
		assertEquals(ConfigBundle.getGuiConfig().getString("MsgHttpSrvUrlMissing"), messageBar(frame));
		// the server is valid now; the network connection (RAS tab) still needs a name
		ui(() -> {
			server.setField(0, "HtpSrvUrl", "http://localhost:8080/sync");
			return page.handleCommand("CmdSav");
		});
		assertEquals(ConfigBundle.getGuiConfig().getString("MsgHttpRasNameMissing"), messageBar(frame));
		ui(() -> {
			((TabPanel) page).selectTab(1);
			page.handleCommand("CmdNew");
			ras.setField(0, "HtpRasName", "h9lan");
			return page.handleCommand("CmdSav");
		});
		assertEquals(ConfigBundle.getGuiConfig().getString("MsgSaved"), messageBar(frame));
		assertTrue(ui(() -> frame.getModel() == page));
		command("CmdHom");
		// Reads back what the save wrote: the Http table's first row names the server and the
		// connection, and the server's own keyed table holds the URL.
		assertEquals("h9local|h9lan|http://localhost:8080/sync", ui(() -> {
			TableHandle http = TableHandle.open("Http");
			http.activate();
			TableHandle saved = TableHandle.openKeyed("Server", "h9local");
			saved.activate();
			String stored = http.getField(0, "HtpSrvName") + "|" + http.getField(0, "HtpRasName") + "|" + saved.getField(0, "HtpSrvUrl");
			http.release();
			saved.release();
			return stored;
		}));
	}

	@Test
	public void b_traceDemoModeReplaysResponse() throws Exception {
		MainFrame frame = RunningProgram.start();
		command("MenuTrace");
		RecordPanel page = ui(() -> (RecordPanel) frame.getModel());
		ui(() -> {
			// X switches demo mode on, as the isDemoMode check below confirms.
			page.setField(0, "TrcDemoMode", "X");
			return page.handleCommand("CmdSav");
		});
		assertTrue(mcUtilTrace.getInstance().isDemoMode());
		command("CmdHom");
		HttpConnection2 http = HttpConnection2.getInstance();
		try {
			command("CmdCon");
			waitFor(() -> http.isConnected());
			// the System module runs the connect response's script: its header carries a server fault
			char col = ConfigBundle.getDeleteColumnChar();
			// The demo answer is one table: a header row with the fault id and its text, the
			// fields split by the column character and the table closed by the table character.
			cdcUtilFile.getInstance().writeString(AppPaths.demoPath + "h9demo", "responseConnect100" + col + "server.Busy" + col + "try later" + ConfigBundle.getDeleteTableChar(), false, false);
			// Starts at 1 so the wait below can tell when the callback has stored a result.
			int[] result = {1};
			http.sendMessage(percent -> result[0] = percent, "h9request", null, "h9demo");
			// the fault window; its OK hands the fault result to the caller
			FaultDialog window = RunningProgram.dialog(FaultDialog.class);
			ui(() -> window.handleCommand("CmdOkx"));
			waitFor(() -> result[0] != 1);
			assertEquals(ProtocolConstants.ErrorCodeMinusTwo, result[0]);
			// a missing demo answer is told in the main window's bar, the send window closes at once
			http.sendMessage(percent -> result[0] = percent, "h9request", null, "h9missing");
			waitFor(() -> result[0] == HttpConnection2.RESULT_OK);
			assertEquals(ConfigBundle.getGuiConfig().getString("MsgNoDemoData"), messageBar(frame));
		} finally {
			command("CmdDis");
			waitFor(() -> !http.isConnected());
			// command() already runs on the display thread here; SWT's syncExec from that thread
			// runs the code at once.
			ui(() -> {
				command("MenuTrace");
				RecordPanel again = (RecordPanel) frame.getModel();
				again.setField(0, "TrcDemoMode", "");
				again.handleCommand("CmdSav");
				return command("CmdHom");
			});
		}
	}
}
