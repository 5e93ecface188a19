/*
 * Launches one sync server per test JVM and keeps the program's communication and personal
 * settings pointing at it. Those settings are re-entered through the settings pages only when a
 * stored value differs, so repeated start() calls are cheap. connect() and disconnect() press the
 * toolbar commands only when the state differs and then wait for it. loadCodes and reseed prepare
 * data. session() combines these into a JUnit rule that restores the connection state afterwards.
 * The static fields are shared by every test in the JVM.
 */
package ch.soltarex.http;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.Dialog2;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.RunningProgram;
import ch.soltarex.gui.TabPanel;
import syncserver.SyncServer;

/**
 * Starts the sync server stand-in once per test JVM (free localhost ports, temp data folder) and
 * points the running program at it as a user does: Sys > MenuComm (server URL, push port, LAN)
 * and Sys > MenuSap (technician 1001). connect() and disconnect() are the toolbar's CmdCon/CmdDis.
 */
public final class SyncServerRun {

	/**
	 * Stays null until the first start(). Because start is synchronized, the server is launched
	 * once even if tests call start from several threads.
	 */
	public static SyncServer server;
	public static File dataDir;
	public static int port;
	public static int pushPort;

	/** Also sets the program up again where another test changed its settings. */
	public static synchronized SyncServer start() throws Exception {
		// The program is started or reused before any of its tables is read.
		MainFrame frame = RunningProgram.start();
		if (server == null) {
			// Each port is found by binding port 0 and releasing it again, so SyncServer.start
			// binds it afresh.
			port = freePort();
			// the port field of Sys > MenuComm steps by 5: its value is rounded to a multiple of 5
			do {
				// For example, a drawn port of 51233 is drawn again, while 51235 is kept.
				pushPort = freePort();
			} while (pushPort % 5 != 0);
			dataDir = Files.createTempDirectory("syncserver").toFile();
			server = SyncServer.start(port, dataDir, pushPort);
		}
		// The URL is rebuilt on every call, so the comparison below also catches a server URL left
		// behind by another test.
		String url = "http://localhost:" + port + "/sync";
		// Any of the four values differing triggers a full re-entry. An empty table gives "" from
		// field(), which also counts as differing.
		if (!field("Http", "HtpSrvName").equals("StandIn") || !field("ServerStandIn", "HtpSrvUrl").equals(url)
				|| !field("ServerStandIn", "HtpSrvRcvPort").equals("" + pushPort) || !field("Http", "HtpRasName").equals("Lan")) {
			command("MenuComm");
			TabPanel page = ui(() -> (TabPanel) frame.getModel());
			ui(() -> {
				// On each tab, CmdNew adds a record before its row 0 is filled; CmdSav then stores
				// the page.
				page.handleCommand("CmdNew");
				fill(tab(0), "HtpSrvName", "StandIn", "HtpSrvUrl", url, "HtpSrvRcvMsges", "X", "HtpSrvRcvPort", "" + pushPort);
				page.selectTab(1);
				page.handleCommand("CmdNew");
				fill(tab(1), "HtpRasName", "Lan");
				return page.handleCommand("CmdSav");
			});
			// CmdHom leaves the settings page, so later commands start from home.
			command("CmdHom");
		}
		File download = new File(dataDir, "download");
		if (!field("Personal", "PerNo").equals("1001") || !field("Personal", "PerPassword").equals("pw1001")
				|| !field("Personal", "PerDownloadPath").equals(download.getAbsolutePath() + "/")) {
			command("MenuSap");
			RecordPanel personal = ui(() -> (RecordPanel) frame.getModel());
			ui(() -> {
				fill(personal, "PerNo", "1001", "PerPassword", "pw1001", "PerDownloadPath", download.getAbsolutePath() + "/");
				return personal.handleCommand("CmdSav");
			});
			command("CmdHom");
		}
		return server;
	}

	/** A field of row 0 of a local table ("" if none). */
	private static String field(String table, String column) throws Exception {
		return ui(() -> {
			TableHandle t = TableHandle.open(table);
			t.activate();
			// An empty table yields "" instead of reading a row 0 that does not exist.
			String value = t.getRowCount() > 0 ? t.getField(0, column) : "";
			t.close();
			return value;
		});
	}

	/** Toolbar CmdCon; waits until the connection is up and the connect window closed. */
	public static void connect() throws Exception {
		if (!HttpConnection2.getInstance().isConnected()) {
			command("CmdCon");
		}
		// The wait runs even when the program is already connected, so it also waits for any open
		// Dialog2 window to close.
		waitFor(() -> HttpConnection2.getInstance().isConnected() && ui(() -> !Dialog2.getDefault().isVisible()));
	}

	/** Sys > MenuSapCode, CmdRfr: the code tables from the server (connected). */
	public static void loadCodes() throws Exception {
		command("MenuSapCode");
		ui(() -> MainFrame.getInstance().getModel().handleCommand("CmdRfr"));
		// The download counts as finished once CodeReject1 exists locally and no Dialog2 window is
		// visible.
		waitFor(() -> ui(() -> TableHandle.exists("CodeReject1", "") && !Dialog2.getDefault().isVisible()));
		command("CmdHom");
	}

	/** The server's tables as seeded (for tests that change them). */
	public static void reseed() throws Exception {
		try (Stream<Path> files = Files.walk(dataDir.toPath())) {
			// Reverse path order visits files before their folders, so each folder is already
			// empty when it is deleted. The data folder itself is kept for seed().
			files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(dataDir.toPath())).forEach(p -> p.toFile().delete());
		}
		server.seed();
	}

	/** Toolbar CmdDis; waits until the connection is closed. */
	public static void disconnect() throws Exception {
		if (HttpConnection2.getInstance().isConnected()) {
			command("CmdDis");
		}
		waitFor(() -> !HttpConnection2.getInstance().isConnected() && ui(() -> !Dialog2.getDefault().isVisible()));
	}

	private static void fill(RecordPanel panel, String... idsAndValues) {
		for (int i = 0; i < idsAndValues.length; i += 2) {
			// Arguments come as id/value pairs written into row 0; an odd count makes the last
			// value index run past the array.
			panel.setField(0, idsAndValues[i], idsAndValues[i + 1]);
		}
	}

	/** The panel of a tab of the settings page on the screen. */
	private static RecordPanel tab(int index) {
		// Reads the shells of Display.getCurrent(), which is null off the UI thread, so this must
		// run inside ui().
		for (Shell shell : Display.getCurrent().getShells()) {
			RecordPanel found = tab(shell, index);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static RecordPanel tab(Composite parent, int index) {
		for (Control child : parent.getChildren()) {
			if (child instanceof TabFolder && child.isVisible()) {
				// The first visible TabFolder found depth-first wins. The panel is the data
				// attached to its tab item at index.
				return (RecordPanel) ((TabFolder) child).getItem(index).getData();
			}
			RecordPanel found = child instanceof Composite ? tab((Composite) child, index) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * A test's session: the running program connected to freshly seeded server data; afterwards
	 * back on the home page and the connection as it was found.
	 */
	public static org.junit.rules.ExternalResource session() {
		return new org.junit.rules.ExternalResource() {
			private boolean wasConnected;

			@Override
			protected void before() throws Throwable {
				RunningProgram.start();
				start();
				// Recorded after start(), so after() disconnects only if the test found the
				// program offline.
				wasConnected = HttpConnection2.getInstance().isConnected();
				// reseed runs before connect, so each test begins connected to freshly seeded
				// server data.
				reseed();
				connect();
			}

			@Override
			protected void after() {
				try {
					command("CmdHom");
					if (!wasConnected) {
						disconnect();
					}
				} catch (Exception ex) {
					// after() cannot throw checked exceptions, so failures are rethrown as an
					// AssertionError.
					throw new AssertionError(ex);
				}
			}
		};
	}
}
