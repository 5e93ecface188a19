/*
 * Checks the connect handshake end to end against the local sync server. After connecting, the
 * program holds the technician's stock id from the server's answer, and the server's copy of the
 * personal data mentions the download folder. After disconnecting, the connection is closed.
 */
package ch.soltarex.http;

import static ch.soltarex.gui.RunningProgram.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ch.soltarex.data.TableHandle;

/**
 * CmdCon opens the connection with the technician's personal data (the server answers
 * with his master data and keeps the device settings), CmdDis closes it. Batch mode (http 3/4)
 * needs another project setting than this test JVM's.
 */
public class ConnectTest {

	@Test
	public void connectHandshakeThenDisconnect() throws Exception {
		SyncServerRun.start();
		SyncServerRun.connect();
		assertTrue(HttpConnection2.getInstance().isConnected());
		// The personal table is read through a fresh handle that is closed before its value is
		// returned.
		String stock = ui(() -> {
			TableHandle personal = TableHandle.open("Personal");
			personal.activate();
			String value = personal.getField(0, "PerTechStock");
			personal.close();
			return value;
		});
		assertEquals("S1001", stock);
		// The server keeps the technician's personal file in a folder named after the technician
		// number. Its text must name the download folder that SyncServerRun.start stored as
		// PerDownloadPath.
		String server = new String(Files.readAllBytes(new File(SyncServerRun.dataDir, "1001/Personal").toPath()), "UTF-8");
		assertTrue(server.contains("download"));

		SyncServerRun.disconnect();
		assertFalse(HttpConnection2.getInstance().isConnected());
	}
}
