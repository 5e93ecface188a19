/*
 * Exercises the HTTP layer against hand-built replies. answer() runs a one-shot socket server on a
 * free port that reads one request and writes a chosen status line, headers and body, while an
 * HttpConnection sends a fixed connect request to it and reports success or failure. After a
 * failing send, the fault object shared through HttpConnection2 holds that failure's code and
 * text. Two tests drive a real authentication fault through the fault window, and one checks how a
 * queue row stores separator characters.
 */
package ch.soltarex.http;

import static ch.soltarex.gui.RunningProgram.dialog;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.Dialog2;
import ch.soltarex.gui.RunningProgram;
import ch.soltarex.util.mcUtilFault;

/** The rules the server jobs rest on: response headers, fault header, queue rows. */
public class ProtocolTest {

	/**
	 * The sync server rejects this password for technician 1001, because SyncServerRun.start sets
	 * pw1001. Its answer therefore carries an authentication fault.
	 */
	private static final String REQUEST = "<?xml version='1.0'?><root><requestConnect100><control><PerNo>1001</PerNo>"
			+ "<PerPassword>wrong</PerPassword></control></requestConnect100></root>";

	/** Sends one request to a socket that answers with the given header and script. */
	private static boolean answer(String header, String script) throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			Thread reply = new Thread(() -> {
				try (Socket s = server.accept()) {
					// A single read of up to 4096 bytes takes in the request before replying; the
					// reply does not depend on what was read.
					s.getInputStream().read(new byte[4096]);
					byte[] body = script.getBytes(StandardCharsets.UTF_8);
					OutputStream out = s.getOutputStream();
					// Every capital N in the header becomes the body's UTF-8 byte length, so
					// headers must hold no other capital N. Each of ÿ and ý takes two bytes, so
					// the 23-character script gives 18 + 5 × 2 = 28.
					out.write(header.replace("N", "" + body.length).getBytes(StandardCharsets.US_ASCII));
					out.write(body);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			reply.start();
			HttpConnection http = new HttpConnection(HttpConnection2.getInstance());
			http.connect("http://localhost:" + server.getLocalPort() + "/sync", "", "", 5000, false, "req", false, false, false, true, 1, 1);
			boolean ok = http.send(false, REQUEST);
			// join waits until the reply thread has written, so the server socket closes only
			// afterwards. An exception in that thread ends only that thread; it does not fail the
			// test by itself.
			reply.join();
			return ok;
		}
	}

	@Test
	public void responseHeadersAcceptedOrRejected() throws Exception {
		RunningProgram.start();
		// The fault object is fetched once and read after each send, so each assertion sees what
		// the last failing send left in it.
		mcUtilFault fault = HttpConnection2.getInstance().getFault();
		String script = "responseConnect100\u00ff\u00ff\u00ff\u00ff\u00fd";
		assertTrue(answer("HTTP/1.1 200 OK\r\nContent-Length: N\r\n\r\n", script));
		// the length header is matched case-sensitively
		assertFalse(answer("HTTP/1.0 200 OK\r\nContent-length: N\r\n\r\n", script));
		// A rejected header is reported with code Server.http.io and the HTTP status as its text,
		// which is 200 here.
		assertEquals("Server.http.io", fault.getFaultCode());
		assertEquals("200", fault.getFaultString());
		assertFalse(answer("HTTP/1.0 503 Unavailable\r\nContent-Length: N\r\n\r\n", script));
		assertEquals("503", fault.getFaultString());
		// a fault code in the script header fails the send with the server's fault
		assertFalse(answer("HTTP/1.0 200 OK\r\nContent-Length: N\r\n\r\n", "responseConnect100\u00ffClient.Locked\u00ffAccount locked\u00ff\u00fd"));
		assertEquals("Client.Locked", fault.getFaultCode());
		assertEquals("Account locked", fault.getFaultString());
	}

	/**
	 * Sends the request to the sync server; its authentication fault opens the fault window, whose
	 * OK ends the send with -2.
	 */
	private static void authenticationFault(String request) throws Exception {
		SyncServerRun.start();
		SyncServerRun.connect();
		// The value starts at 1, so -2 can only come from the callback.
		int[] result = {1};
		ui(() -> {
			HttpConnection2.getInstance().sendMessage(code -> result[0] = code, request, null, "responseConnect100");
			return null;
		});
		// sendMessage returns before the answer arrives, so the test polls until the shown dialog
		// is a FaultDialog.
		waitFor(() -> dialog(BasePanel.class).getClass().getSimpleName().equals("FaultDialog"));
		BasePanel window = dialog(BasePanel.class);
		assertEquals("Client.Authentication", HttpConnection2.getInstance().getFault().getFaultCode());
		ui(() -> window.handleCommand("CmdOkx"));
		// Both the callback's -2 and a hidden Dialog2 default window are awaited, so the next test
		// starts with no window open.
		waitFor(() -> result[0] == -2 && !ui(() -> Dialog2.getDefault().isVisible()));
		SyncServerRun.disconnect();
	}

	@Test
	public void serverFaultOpensFaultWindow() throws Exception {
		authenticationFault(REQUEST);
	}

	@Test
	public void requestWithUmlautReachesServerWhole() throws Exception {
		// The ö makes the request's UTF-8 bytes outnumber its characters. Reaching the same
		// authentication fault shows the server received and parsed the request whole.
		authenticationFault(REQUEST.replace("wrong", "wr\u00f6ng"));
	}

	@Test
	public void queueRowStoredWithEscapedSeparatorsThenRemoved() throws Exception {
		RunningProgram.start();
		ConnectListener gateway = HttpConnection2.getGateway();
		// Counts are compared with the starting value, since QueueOut may already hold rows from
		// other tests.
		int before = gateway.getOutQueueCount();
		ui(() -> {
			gateway.logQueue("QueueOut", "probe", "a\u00ffb\u00fec");
			return null;
		});
		assertEquals(before + 1, gateway.getOutQueueCount());
		String stored = ui(() -> {
			TableHandle queue = TableHandle.open("QueueOut");
			queue.activate();
			String data = queue.getField(queue.findRow("QueDesc", 0, "probe", true), "QueData");
			queue.close();
			return data;
		});
		assertEquals("a\u0011b\u0012c", stored);
		ui(() -> {
			gateway.removeQueueEntry("QueueOut", "probe");
			return null;
		});
		// Removing by the description probe takes that one row out again.
		assertEquals(before, gateway.getOutQueueCount());
	}
}
