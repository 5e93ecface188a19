/*
 * Stand-in for the sync server (ERP middleware) the field-service client exchanges every business
 * message with, which can't be had here. It listens on localhost only, keeps per-technician tables
 * (by <control><PerNo>) in the client's table format in its own data folder, seeded on the first
 * start from the tab-separated files under seed/ on its class path (src/main/resources/seed), answers
 * each request type from those tables and merges uploads into them by __key__. A line "push <Download> [description]" typed on its standard input pushes that
 * download (GetTickets, TechStock, ReceiptStock, ReturnStock, SpareParts, CodeList) to the push port
 * of the client at the address of its last request.
 *
 * Start: java -cp stubs/syncserver/target/classes syncserver.SyncServer <port> <datadir> [pushPort]
 * Separators: system properties del-column, del-row, del-table (decimal char codes, default 255, 254,
 * 253) must match the client's project.properties; responses are UTF-8.
 */
package syncserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class SyncServer
{
	static final char F = (char) Integer.getInteger("del-column", 255).intValue();
	static final char V = (char) Integer.getInteger("del-row", 254).intValue();
	static final char R = (char) Integer.getInteger("del-table", 253).intValue();
	static final String COMMON = "common";
	static final List<String> DOWNLOADS = Arrays.asList("GetTickets", "TechStock", "ReceiptStock", "ReturnStock", "SpareParts", "CodeList");

	final File dataDir;
	final int pushPort;
	InetAddress lastPeer;
	String lastTechnician;
	Thread listener;

	SyncServer(File dataDir, int pushPort)
	{
		this.dataDir = dataDir;
		this.pushPort = pushPort;
	}

	public static void main(String[] args) throws IOException, InterruptedException
	{
		if (args.length < 2)
		{
			System.err.println("usage: SyncServer <port> <datadir> [pushPort (default 3999)]");
			System.exit(2);
		}
		SyncServer server = start(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 3999);
		Thread console = new Thread(server::readCommands, "console");
		console.setDaemon(true);
		console.start();
		server.listener.join();
	}

	/** Seeds the data folder if empty and answers requests on a thread of its own (also for tests in one JVM). */
	public static SyncServer start(int port, File dataDir, int pushPort) throws IOException
	{
		SyncServer server = new SyncServer(dataDir, pushPort);
		server.seed();
		ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("sync server stand-in on " + listener.getLocalSocketAddress() + ", data " + server.dataDir.getAbsolutePath());
		server.listener = new Thread(() -> {
			try
			{
				while (true)
				{
					Socket socket = listener.accept();
					new Thread(() -> server.serve(socket), "request").start();
				}
			}
			catch (IOException e)
			{
				System.out.println("listener closed: " + e);
			}
		}, "listener");
		server.listener.setDaemon(true);
		server.listener.start();
		return server;
	}

	// ---------------------------------------------------------------------------------- transport

	/** Reads one HTTP request, answers it and closes the connection gracefully. */
	void serve(Socket socket)
	{
		try (Socket s = socket)
		{
			s.setSoTimeout(60000);
			InputStream in = s.getInputStream();
			String head = readHead(in);
			if (head.isEmpty())
				return;
			String[] lines = head.split("\r?\n");
			String[] request = lines[0].split(" ");
			Map<String, String> headers = new HashMap<>();
			for (int i = 1; i < lines.length; i++)
			{
				int colon = lines[i].indexOf(':');
				if (colon > 0)
					headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
			}
			int status = 200;
			byte[] body;
			String contentType = "text/plain; charset=UTF-8";
			if (request[0].equals("GET"))
				body = "OK".getBytes(StandardCharsets.US_ASCII);
			else if (request[0].equals("POST"))
			{
				byte[] data = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
				String xml = new String(data, StandardCharsets.ISO_8859_1);
				if (headers.getOrDefault("content-type", "").contains("x-www-form-urlencoded"))
					xml = URLDecoder.decode(xml.substring(xml.indexOf('=') + 1), StandardCharsets.ISO_8859_1);
				String script = handle(xml, s.getInetAddress());
				body = script.getBytes(StandardCharsets.UTF_8);
				System.out.println(stamp("HH:mm:ss") + " " + s.getInetAddress().getHostAddress() + " " + script.substring(0, script.indexOf(F)) + " " + body.length + " bytes");
				if (headers.getOrDefault("accept", "").contains("application/x-gzip"))
				{
					ByteArrayOutputStream zipped = new ByteArrayOutputStream();
					try (GZIPOutputStream gzip = new GZIPOutputStream(zipped))
					{
						gzip.write(body);
					}
					body = zipped.toByteArray();
					contentType = "application/x-gzip";
				}
			}
			else
			{
				status = 405;
				body = ("Method " + request[0] + " not allowed").getBytes(StandardCharsets.US_ASCII);
			}
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.0 " + status + (status == 200 ? " OK" : " Method Not Allowed") + "\r\nContent-Type: " + contentType
					+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.write(body);
			out.flush();
			// the client may have sent more than it announced (the extra CRLF of a ping): read it
			// before closing, so the close does not reset the connection under the client
			s.shutdownOutput();
			s.setSoTimeout(2000);
			while (in.read() > -1)
			{
			}
		}
		catch (IOException | RuntimeException e)
		{
			System.out.println("request failed: " + e);
		}
	}

	/** Header block up to the empty line; LF-only line ends are tolerated. */
	static String readHead(InputStream in) throws IOException
	{
		StringBuilder head = new StringBuilder();
		int c;
		while ((c = in.read()) > -1)
		{
			head.append((char) c);
			int n = head.length();
			if (c == '\n' && (n >= 2 && head.charAt(n - 2) == '\n' || n >= 4 && head.charAt(n - 2) == '\r' && head.charAt(n - 3) == '\n'))
				break;
		}
		return head.toString().trim();
	}

	/** Console commands: "push <Download> [description]". */
	void readCommands()
	{
		try
		{
			BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = console.readLine()) != null;)
			{
				String[] words = line.trim().split("\\s+", 3);
				if (words[0].equals("push") && words.length > 1 && DOWNLOADS.contains(words[1]))
					push(words[1], words.length > 2 ? words[2] : words[1]);
				else if (!words[0].isEmpty())
					System.out.println("commands: push <" + String.join("|", DOWNLOADS) + "> [description]");
			}
		}
		catch (IOException e)
		{
			System.out.println("console closed: " + e);
		}
	}

	/** Sends a download as a push message to the client that made the last request. */
	public void push(String download, String desc)
	{
		String script;
		InetAddress peer;
		synchronized (this)
		{
			peer = lastPeer;
			if (peer == null || !peer.isLoopbackAddress())
			{
				System.out.println("push: no request from a local client yet");
				return;
			}
			StringBuilder records = new StringBuilder();
			try
			{
				download(download, lastTechnician, records);
			}
			catch (Fault f)
			{
				System.out.println("push: " + f.getMessage());
				return;
			}
			script = "response" + download + "100" + F + F + F + F + R + records;
		}
		StringBuilder xml = new StringBuilder("<push desc=\"").append(escape(desc)).append("\">").append(escape(script)).append("</push>");
		try (Socket s = new Socket())
		{
			s.connect(new InetSocketAddress(peer, pushPort), 5000);
			s.setSoTimeout(10000);
			String body = xml.toString();
			OutputStream out = s.getOutputStream();
			out.write(("POST /push HTTP/1.0\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes(StandardCharsets.US_ASCII));
			out.flush();
			s.shutdownOutput();
			String answer = new String(s.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
			System.out.println("push " + download + " to " + peer.getHostAddress() + ":" + pushPort + ": " + answer.split("\r?\n")[0]);
		}
		catch (IOException e)
		{
			System.out.println("push failed: " + e);
		}
	}

	/** Text for the push body: ASCII, decoded by the client as \\uXXXX and XML entities. */
	static String escape(String text)
	{
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray())
		{
			if (c == '\\')
				out.append("\\\\");
			else if (c < 32 || c > 126)
				out.append(String.format("\\u%04x", (int) c));
			else if (c == '&')
				out.append("&amp;");
			else if (c == '<')
				out.append("&lt;");
			else if (c == '>')
				out.append("&gt;");
			else if (c == '"')
				out.append("&quot;");
			else
				out.append(c);
		}
		return out.toString();
	}

	// ---------------------------------------------------------------------------------- messages

	/** A request the server refuses; becomes the fault fields of the response header. */
	static class Fault extends Exception
	{
		final String code;

		Fault(String code, String text)
		{
			super(text);
			this.code = code;
		}
	}

	/** Answers one request body with a command script. */
	synchronized String handle(String xml, InetAddress peer)
	{
		long start = System.currentTimeMillis();
		String response = "responseFault";
		try
		{
			Node root = Node.parse(xml);
			Node msg = root.name.equals("root") ? (root.kids.isEmpty() ? null : root.kids.get(0)) : root;
			if (msg == null)
				throw new Fault("Client.BadRequest", "The request holds no message");
			if (msg.name.startsWith("request"))
				response = "response" + msg.name.substring("request".length());
			Node control = msg.child("control");
			String perNo = control == null ? "" : control.text("PerNo");
			if (!perNo.matches("[A-Za-z0-9_-]+") || !new File(dataDir, perNo + "/Personal").isFile())
				throw new Fault("Client.UnknownTechnician", "Unknown technician number '" + perNo + "'");
			if (!load(perNo, "Personal").get(0, "PerPassword").equals(control.text("PerPassword")))
				throw new Fault("Client.Authentication", "Wrong password for technician " + perNo);
			lastPeer = peer;
			lastTechnician = perNo;
			StringBuilder records = new StringBuilder();
			String name = response.substring("response".length(), Math.max(response.length() - 3, 8));
			if (DOWNLOADS.contains(name) && msg.name.endsWith("100"))
				download(name, perNo, records);
			else
				upload(msg, perNo, control, records);
			return response + F + F + F + F + (System.currentTimeMillis() - start) + R + records;
		}
		catch (Fault f)
		{
			return response + F + f.code + F + f.getMessage() + F + R;
		}
		catch (IllegalArgumentException e)
		{
			return response + F + "Client.BadRequest" + F + "The request is not well-formed XML" + F + e.getMessage() + R;
		}
		catch (IOException | RuntimeException e)
		{
			return response + F + "Server.Error" + F + "The server could not process the request" + F + e + R;
		}
	}

	/** The plain fields of a message: leaf elements but the control header, lists and the names given. */
	static List<Node> fields(Node msg, String... skip)
	{
		List<String> lists = Arrays.asList("control", "conftime", "confcost", "confmat", "confdocs", "MatorderMaterials");
		List<Node> found = new ArrayList<>();
		for (Node field : msg.kids)
			if (field.kids.isEmpty() && !lists.contains(field.name) && !Arrays.asList(skip).contains(field.name))
				found.add(field);
		return found;
	}

	/** Downloads: records built by reading the technician's tables. */
	void download(String name, String perNo, StringBuilder out) throws Fault
	{
		try
		{
			switch (name)
			{
			case "GetTickets":
				Table overview = load(perNo, "TicketOverview");
				Table confirmations = load(perNo, "ConfirmationOverview");
				Table list = overview.copyHeader();
				List<String> keys = new ArrayList<>();
				for (int i = 0; i < overview.rows.size(); i++)
				{
					String key = overview.get(i, "__key__");
					String status = load(perNo, "Ticket" + key).get(0, "StaIntStatus");
					boolean open = !status.equals("CmdCompleted") && !status.equals("CmdReject");
					if (open)
						list.rows.add(overview.rows.get(i));
					// a completed ticket keeps its details until its confirmation is posted
					if (open || status.equals("CmdCompleted") && !confirmations.get(confirmations.find("__key__", key), "__stat__").equals("3"))
						keys.add(key);
				}
				out.append(list.record("TicketOverview", 'O'));
				for (String key : keys)
				{
					for (String table : new String[] { "Ticket", "TicketMaterial", "TicketDocuments", "TicketHistory" })
						if (exists(perNo, table + key))
							out.append(load(perNo, table + key).record(table + key, 'O'));
					Table history = load(perNo, "TicketHistory" + key);
					for (int i = 0; i < history.rows.size(); i++)
						if (exists(perNo, "TicketHistoryDetails" + history.get(i, "__key__")))
							out.append(load(perNo, "TicketHistoryDetails" + history.get(i, "__key__")).record("TicketHistoryDetails" + history.get(i, "__key__"), 'O'));
				}
				break;
			case "CodeList":
				String[] codes = new File(dataDir, COMMON).list((dir, file) -> file.startsWith("Code"));
				Arrays.sort(codes);
				for (String code : codes)
				{
					Table table = load(COMMON, code);
					out.append(table.record(code, 'O'));
					// per group (CodFilter) a table Code<Type>1<group>, which the client copies into Code<Type>1 when the group is chosen
					Map<String, Table> groups = new HashMap<>();
					for (int i = 0; i < table.rows.size(); i++)
						if (!table.get(i, "CodFilter").isEmpty())
							groups.computeIfAbsent(table.get(i, "CodFilter"), group -> table.copyHeader()).rows.add(table.rows.get(i));
					for (Map.Entry<String, Table> group : groups.entrySet())
						out.append(group.getValue().record(code + group.getKey(), 'O'));
				}
				break;
			case "SpareParts":
				out.append(load(COMMON, name).record(name, 'O'));
				break;
			default: // TechStock, ReceiptStock, ReturnStock
				out.append(load(perNo, name).record(name, 'O'));
			}
		}
		catch (IOException e)
		{
			throw new Fault("Server.Storage", "The server could not read its tables: " + e);
		}
	}

	/** Uploads: merged into the technician's tables by __key__, answered with records that update the client's tables. */
	void upload(Node msg, String perNo, Node control, StringBuilder out) throws Fault, IOException
	{
		String today = stamp("yyyyMMdd");
		switch (msg.name)
		{
		case "requestConnect100":
		{
			// master data stays the server's; what the technician sets on the device is taken over
			Table personal = load(perNo, "Personal");
			for (String id : new String[] { "PerWorkCenter", "PerPlant" })
				if (!control.text(id).isEmpty())
					personal.set(0, id, control.text(id));
			for (String id : new String[] { "PerDownloadPath", "PerUploadPath", "PerSignPad" })
				personal.set(0, id, msg.text(id));
			save(perNo, "Personal", personal);
			out.append(personal.record("Personal", 'O'));
			break;
		}
		case "requestSetStatus100":
		{
			String key = checkKey(msg.text("ticketId"));
			String status = msg.text("status");
			Table overview = load(perNo, "TicketOverview");
			int row = overview.find("__key__", key);
			if (row < 0)
				throw new Fault("Client.UnknownTicket", "Ticket " + key + " is not assigned to technician " + perNo);
			Table texts = load(COMMON, "Status");
			int text = texts.find("__key__", status);
			if (text < 0)
				throw new Fault("Client.UnknownStatus", "Unknown ticket status '" + status + "'");
			overview.set(row, "TioStatus", texts.get(text, "TioStatus"));
			overview.set(row, "TioStatusTxt", texts.get(text, "TioStatusTxt"));
			save(perNo, "TicketOverview", overview);
			Table ticket = load(perNo, "Ticket" + key);
			int t = ticket.upsert(key);
			ticket.set(t, "StaIntStatus", status);
			if (!msg.text("rejectReason").isEmpty())
				ticket.set(t, "StaRejReason", msg.text("rejectReason"));
			if (!msg.text("interruptReason").isEmpty())
				ticket.set(t, "StaIntReason", msg.text("interruptReason"));
			if (!msg.text("date").isEmpty())
			{
				ticket.set(t, "StaRestartDate", msg.text("date"));
				ticket.set(t, "StaEta", msg.text("date"));
			}
			ticket.set(t, "StaAssignToMe", msg.text("assignToMe"));
			save(perNo, "Ticket" + key, ticket);
			out.append(Table.of("__key__", key, "TioStatus", overview.get(row, "TioStatus"), "TioStatusTxt", overview.get(row, "TioStatusTxt")).record("TicketOverview", 'Y'));
			Table answer = Table.of("__key__", key, "StaIntStatus", status);
			if (!msg.text("rejectReason").isEmpty())
				answer.set(0, "StaRejReason", msg.text("rejectReason"));
			if (!msg.text("date").isEmpty())
				answer.set(0, "StaEta", msg.text("date"));
			out.append(answer.record("Ticket" + key, 'Y'));
			break;
		}
		case "requestSendConfirmation100":
		{
			String key = checkKey(msg.text("ticketId"));
			Table overview = load(perNo, "ConfirmationOverview");
			int row = overview.upsert(key);
			// a confirmation already posted is not taken again (a queued request sent twice)
			if (!overview.get(row, "__stat__").equals("3"))
			{
				Table head = load(perNo, "Confirmation" + key);
				int h = head.upsert(key);
				for (Node field : fields(msg, "ticketId", "__key__"))
					head.set(h, field.name, field.text.toString());
				save(perNo, "Confirmation" + key, head);
				String[][] lists = { { "conftime", "ConfirmationTime" }, { "confcost", "ConfirmationCost" }, { "confmat", "ConfirmationMaterial" }, { "confdocs", "ConfirmationDocuments" } };
				for (String[] list : lists)
				{
					Node items = msg.child(list[0]);
					if (items == null || items.children("item").isEmpty())
						continue;
					Table table = new Table();
					for (Node item : items.children("item"))
					{
						int r = table.add();
						for (Node field : item.kids)
							if (!field.name.equals("CodDocHex"))
								table.set(r, field.name, field.text.toString());
						if (item.child("CodDocHex") != null)
							storeDocument(perNo, key, item.text("CodDocName"), item.text("CodDocHex"));
					}
					save(perNo, list[1] + key, table);
				}
				overview.set(row, "__stat__", "2");
				overview.set(row, "__faultstring__", "");
				overview.set(row, "CooServRep", "X");
				save(perNo, "ConfirmationOverview", overview);
			}
			out.append(Table.of("__key__", key, "__stat__", "2", "CooServRep", "X").record("ConfirmationOverview", 'Y'));
			out.append(Table.of("__key__", key, "SerAddServRepSend", "X").record("Confirmation" + key, 'Y'));
			break;
		}
		case "requestRefreshConfirmation100":
		{
			Table overview = load(perNo, "ConfirmationOverview");
			Table answer = new Table();
			for (Node item : msg.children("item"))
			{
				String key = item.text("__key__");
				int row = overview.find("__key__", key);
				if (row > -1 && overview.get(row, "__stat__").equals("2"))
				{
					String error = postConfirmation(perNo, key);
					overview.set(row, "__stat__", error.isEmpty() ? "3" : "4");
					overview.set(row, "__faultstring__", error);
				}
				int r = answer.add();
				answer.set(r, "__key__", key);
				answer.set(r, "__stat__", row < 0 ? "4" : overview.get(row, "__stat__"));
				answer.set(r, "__faultstring__", row < 0 ? "Confirmation " + key + " was not received" : overview.get(row, "__faultstring__"));
			}
			save(perNo, "ConfirmationOverview", overview);
			out.append(answer.record("ConfirmationOverview", 'U'));
			break;
		}
		case "requestSendCashSales100":
		{
			Table sales = load(perNo, "CashSales");
			Table stock = load(perNo, "TechStock");
			Table answer = new Table();
			for (Node item : msg.children("row"))
			{
				String key = checkKey(item.text("__key__"));
				int row = sales.find("__key__", key);
				String error = "";
				if (row < 0 || !sales.get(row, "__stat__").equals("3"))
				{
					error = book(stock, item.text("CasMatNbr"), item.text("CasBatchNbr"), item.text("CasAmount"), -1);
					row = sales.upsert(key);
					for (Node field : item.kids)
						sales.set(row, field.name, field.text.toString());
					sales.set(row, "__stat__", error.isEmpty() ? "3" : "4");
					sales.set(row, "__faultstring__", error);
				}
				answer.add(new String[] { "__key__", key, "__stat__", sales.get(row, "__stat__"), "__readonly__", error.isEmpty() ? "X" : "", "__faultstring__", error });
			}
			save(perNo, "CashSales", sales);
			save(perNo, "TechStock", stock);
			out.append(answer.record("CashSales", 'U'));
			break;
		}
		case "requestSendTicketOnTheFly100":
		{
			String key = checkKey(msg.text("ticketId"));
			String type = msg.text("type");
			Table ticket = Table.of("__key__", key);
			for (Node field : fields(msg, "ticketId", "__key__", "type"))
				ticket.set(0, field.name, field.text.toString());
			ticket.set(0, "TidNocDevCode", msg.text("TofMaiDeviceGrp") + " - " + msg.text("TofMaiDevice"));
			ticket.set(0, "TidNocProCode", msg.text("TofMaiProblemGrp") + " - " + msg.text("TofMaiProblem"));
			ticket.set(0, "TidNocActCode", msg.text("TofMaiTaskGrp") + " - " + msg.text("TofMaiTask"));
			ticket.set(0, "TidNocText", msg.text("TofMaiDesc"));
			ticket.set(0, "TidHeaderData", "X");
			ticket.set(0, "TidIntOrderTyp", type);
			ticket.set(0, "CodIntOrderTyp", type);
			ticket.set(0, "StaIntStatus", "CmdAccept");
			save(perNo, "Ticket" + key, ticket);
			Table texts = load(COMMON, "Status");
			Table overview = load(perNo, "TicketOverview");
			int row = overview.upsert(key);
			String[] values = { "TioOrigin", type, "TioPrio", msg.text("TidMaiPrio"), "TioTicketNo", key,
					"TioStatus", texts.get(texts.find("__key__", "CmdAccept"), "TioStatus"), "TioStatusTxt", texts.get(texts.find("__key__", "CmdAccept"), "TioStatusTxt"),
					"TioTyp", "", "TioServGroup", type.equals("TofInstall") ? "I" : "S", "TioHeaderData", "X",
					"TioStartDate", msg.text("TidMaiStartDate"), "TioStartTime", msg.text("TidMaiStartTime"), "TioCustomer", msg.text("TidEqaName1"),
					"TioStreet", msg.text("TidEqaStreet"), "TioCountry", msg.text("TidEqaCountry"), "TioPostCode", msg.text("TidEqaPostcode"),
					"TioCity", msg.text("TidEqaCity"), "TioDesc", msg.text("TidMaiDesc"), "TioEquiNbr", msg.text("TidEqdEqNo"), "TioEquiDesc", msg.text("TidEqdEqTxt") };
			for (int i = 0; i < values.length; i += 2)
				overview.set(row, values[i], values[i + 1]);
			save(perNo, "TicketOverview", overview);
			break;
		}
		case "requestConfirmMat100":
		{
			Table receipts = load(perNo, "ReceiptStock");
			Table stock = load(perNo, "TechStock");
			Table confirmed = load(perNo, "ConfirmedMat");
			Table remaining = new Table();
			Table added = new Table();
			Node rows = msg.child("ConfirmedMat");
			for (Node item : rows == null ? new ArrayList<Node>() : rows.children("row"))
			{
				String key = checkKey(item.text("__key__"));
				// one confirmation per receipt and request (the request time makes a resent request the same)
				String conKey = key + "-" + control.text("Date") + control.text("Time");
				int row = receipts.find("__key__", key);
				int done = confirmed.find("__key__", conKey);
				if (done < 0)
				{
					double quantity = row < 0 ? 0 : number(receipts.get(row, "RecQuantity"));
					double amount = number(item.text("RecConfirmed"));
					String error = row < 0 ? "Goods receipt " + key + " is unknown"
							: !(amount > 0 && amount <= quantity) ? "Confirmed quantity " + item.text("RecConfirmed") + " is not between 0 and " + receipts.get(row, "RecQuantity") : "";
					String desc = row < 0 ? "" : receipts.get(row, "RecMatDesc");
					if (error.isEmpty())
					{
						receipts.set(row, "RecQuantity", format(quantity - amount));
						receipts.set(row, "RecConfirmed", "");
						book(stock, item.text("RecMatNbr"), item.text("RecBatchNbr"), item.text("RecConfirmed"), 1);
						int s = find(stock, item.text("RecMatNbr"), item.text("RecBatchNbr"));
						if (stock.get(s, "TecMatDesc").isEmpty())
						{
							Table parts = load(COMMON, "SpareParts");
							stock.set(s, "TecMatDesc", desc);
							stock.set(s, "TecUnit", item.text("RecUnit"));
							stock.set(s, "TecReturnFlag", parts.get(parts.find("SpaMatNbr", item.text("RecMatNbr")), "SpaReturnFlag"));
						}
					}
					done = confirmed.add(new String[] { "__stat__", error.isEmpty() ? "3" : "4", "ConDate", today, "ConMatNbr", item.text("RecMatNbr"), "ConMatDesc", desc,
							"ConBatchNbr", item.text("RecBatchNbr"), "ConQuantity", item.text("RecConfirmed"), "ConUnit", item.text("RecUnit"),
							"ConErrorText", error, "__key__", conKey });
				}
				remaining.add(new String[] { "__key__", key, "RecQuantity", row < 0 ? "0" : receipts.get(row, "RecQuantity"), "RecConfirmed", "" });
				added.rows.add(confirmed.rows.get(done));
			}
			added.cols.addAll(confirmed.cols);
			// receipts confirmed in full leave the list of open receipts
			receipts.rows.removeIf(r -> number(r[receipts.col("RecQuantity")]) <= 0);
			save(perNo, "ReceiptStock", receipts);
			save(perNo, "TechStock", stock);
			save(perNo, "ConfirmedMat", confirmed);
			out.append(remaining.record("ReceiptStock", 'U'));
			out.append(added.record("ConfirmedMat", 'A'));
			break;
		}
		case "requestReturnMat100":
		{
			Table returns = load(perNo, "ReturnMat");
			Table stock = load(perNo, "TechStock");
			Table toReturn = load(perNo, "ReturnStock");
			Table answer = new Table();
			Node rows = msg.child("ReturnMat");
			for (Node item : rows == null ? new ArrayList<Node>() : rows.children("row"))
			{
				String key = checkKey(item.text("__key__"));
				int row = returns.find("__key__", key);
				String error = "";
				if (row < 0 || !returns.get(row, "__stat__").equals("3"))
				{
					error = book(stock, item.text("RetMatNbr"), item.text("RetBatchNbr"), item.text("RetQuantity"), -1);
					if (error.isEmpty())
						for (int i = 0; i < toReturn.rows.size(); i++)
							if (toReturn.get(i, "RecMatNbr").equalsIgnoreCase(item.text("RetMatNbr")) && toReturn.get(i, "RecBatchNbr").equalsIgnoreCase(item.text("RetBatchNbr")))
								toReturn.set(i, "RecQuantity", format(Math.max(0, number(toReturn.get(i, "RecQuantity")) - number(item.text("RetQuantity")))));
					row = returns.upsert(key);
					for (Node field : item.kids)
						returns.set(row, field.name, field.text.toString());
					returns.set(row, "__stat__", error.isEmpty() ? "3" : "4");
					returns.set(row, "__faultstring__", error);
				}
				answer.add(new String[] { "__key__", key, "__stat__", returns.get(row, "__stat__"), "__readonly__", error.isEmpty() ? "X" : "", "__faultstring__", error });
			}
			toReturn.rows.removeIf(r -> number(r[toReturn.col("RecQuantity")]) <= 0);
			save(perNo, "ReturnMat", returns);
			save(perNo, "TechStock", stock);
			save(perNo, "ReturnStock", toReturn);
			out.append(answer.record("ReturnMat", 'U'));
			break;
		}
		case "requestMatOrder100":
		{
			String key = checkKey(msg.text("__key__"));
			Table details = Table.of("__key__", key);
			for (Node field : fields(msg, "__key__"))
				details.set(0, field.name, field.text.toString());
			save(perNo, "MatorderDetails" + key, details);
			Table materials = load(perNo, "MatorderMaterials" + key);
			Table parts = load(COMMON, "SpareParts");
			Table answer = new Table();
			Node rows = msg.child("MatorderMaterials");
			for (Node item : rows == null ? new ArrayList<Node>() : rows.children("row"))
			{
				String itemKey = checkKey(item.text("__key__"));
				int row = materials.find("__key__", itemKey);
				if (row < 0 || !materials.get(row, "__stat__").equals("2") && !materials.get(row, "__stat__").equals("3"))
				{
					row = materials.upsert(itemKey);
					for (Node field : item.kids)
						materials.set(row, field.name, field.text.toString());
					String error = parts.find("SpaMatNbr", item.text("MatMatNbr")) < 0 ? "Material " + item.text("MatMatNbr") + " is not in the catalogue"
							: !(number(item.text("MatAmount1")) > 0) ? "Amount " + item.text("MatAmount1") + " is not valid" : "";
					materials.set(row, "__stat__", error.isEmpty() ? "2" : "4");
					materials.set(row, "__readonly__", error.isEmpty() ? "X" : "");
					materials.set(row, "__faultstring__", error);
					materials.set(row, "MatDenyReason", error);
				}
				answer.add(new String[] { "__key__", itemKey, "__stat__", materials.get(row, "__stat__"), "__readonly__", materials.get(row, "__readonly__"),
						"__faultstring__", materials.get(row, "__faultstring__"), "MatDenyReason", materials.get(row, "MatDenyReason") });
			}
			save(perNo, "MatorderMaterials" + key, materials);
			out.append(answer.record("MatorderMaterials" + key, 'U'));
			break;
		}
		case "requestMatOrderRefresh100":
		{
			Table receipts = load(perNo, "ReceiptStock");
			Node rows = msg.child("MatorderOverview");
			for (Node item : rows == null ? new ArrayList<Node>() : rows.children("row"))
			{
				String key = checkKey(item.text("__key__"));
				if (!exists(perNo, "MatorderMaterials" + key))
					continue;
				Table materials = load(perNo, "MatorderMaterials" + key);
				Table answer = new Table();
				for (int i = 0; i < materials.rows.size(); i++)
				{
					// an accepted order line is delivered in full: it waits as a goods receipt now
					if (materials.get(i, "__stat__").equals("2"))
					{
						materials.set(i, "__stat__", "3");
						materials.set(i, "MatDelivery1", today);
						int r = receipts.upsert("R-" + key + "-" + materials.get(i, "__key__"));
						String[] values = { "RecMatNbr", materials.get(i, "MatMatNbr"), "RecMatDesc", materials.get(i, "MatMatDesc"), "RecBatchNbr", "",
								"RecQuantity", materials.get(i, "MatAmount1"), "RecUnit", materials.get(i, "MatUnit1"), "RecConfirmed", "", "RecMatOrdNumber", key };
						for (int v = 0; v < values.length; v += 2)
							receipts.set(r, values[v], values[v + 1]);
					}
					answer.add(new String[] { "__key__", materials.get(i, "__key__"), "__stat__", materials.get(i, "__stat__"), "__readonly__", materials.get(i, "__readonly__"),
							"MatAmount1", materials.get(i, "MatAmount1"), "MatAmount2", materials.get(i, "MatAmount2"), "MatUnit1", materials.get(i, "MatUnit1"),
							"MatUnit2", materials.get(i, "MatUnit2"), "MatDelivery1", materials.get(i, "MatDelivery1"), "MatDelivery2", materials.get(i, "MatDelivery2"),
							"MatDenyReason", materials.get(i, "MatDenyReason"), "__faultstring__", materials.get(i, "__faultstring__") });
				}
				save(perNo, "MatorderMaterials" + key, materials);
				out.append(answer.record("MatorderMaterials" + key, 'U'));
			}
			save(perNo, "ReceiptStock", receipts);
			break;
		}
		default:
			throw new Fault("Client.UnknownRequest", "Unknown request '" + msg.name + "'");
		}
	}

	/**
	 * Posts a received confirmation: material used from the technician's own stock is taken off the
	 * stock. Returns the error that keeps it from being posted, or "".
	 */
	String postConfirmation(String perNo, String key) throws IOException
	{
		Table material = load(perNo, "ConfirmationMaterial" + key);
		Table stock = load(perNo, "TechStock");
		for (int i = 0; i < material.rows.size(); i++)
		{
			if (material.get(i, "CodMatStorageFlag").isEmpty() || material.get(i, "CodMatUsedFlag").isEmpty())
				continue;
			String error = book(stock, material.get(i, "CodMatMatNo"), material.get(i, "CodMatBatchNo"), material.get(i, "CodMatQuan"), -1);
			if (!error.isEmpty())
				return error;
		}
		save(perNo, "TechStock", stock);
		return "";
	}

	/** Adds (sign 1) or takes (sign -1) an amount to or from the stock row of a material and batch. */
	static String book(Table stock, String matNbr, String batchNbr, String amount, int sign)
	{
		double quantity = number(amount);
		if (!(quantity > 0))
			return "Quantity '" + amount + "' of " + matNbr + " is not valid";
		int row = find(stock, matNbr, batchNbr);
		double stocked = row < 0 ? 0 : number(stock.get(row, "TecQuantity"));
		if (stocked + sign * quantity < 0)
			return "Not enough stock of " + matNbr + (batchNbr.isEmpty() ? "" : " batch " + batchNbr) + " (" + format(stocked) + ")";
		if (row < 0)
		{
			row = stock.upsert(batchNbr.isEmpty() ? matNbr : matNbr + "-" + batchNbr);
			stock.set(row, "TecMatNbr", matNbr);
			stock.set(row, "TecBatchNbr", batchNbr);
		}
		stock.set(row, "TecQuantity", format(stocked + sign * quantity));
		return "";
	}

	static int find(Table stock, String matNbr, String batchNbr)
	{
		for (int i = 0; i < stock.rows.size(); i++)
			if (stock.get(i, "TecMatNbr").equalsIgnoreCase(matNbr) && stock.get(i, "TecBatchNbr").equalsIgnoreCase(batchNbr))
				return i;
		return -1;
	}

	/** Writes an uploaded document (hex text) into the technician's Documents<ticket> folder. */
	void storeDocument(String perNo, String key, String name, String hex) throws IOException
	{
		File folder = new File(dataDir, perNo + "/Documents" + key);
		String file = new File(name).getName();
		if (file.isEmpty() || file.equals("..") || hex.length() % 2 != 0)
			return;
		folder.mkdirs();
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		Files.write(new File(folder, file).toPath(), bytes);
	}

	static double number(String text)
	{
		try
		{
			return Double.parseDouble(text.trim().replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			return Double.NaN;
		}
	}

	static String format(double value)
	{
		return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
	}

	static String stamp(String pattern)
	{
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static String checkKey(String key) throws Fault
	{
		// keys become parts of file names
		if (!key.matches("[^/\\\\:*?\"<>|\\x00-\\x1f\\x7f-\\uffff]+") || key.startsWith("."))
			throw new Fault("Client.BadKey", "Key '" + key + "' is not valid");
		return key;
	}

	// ---------------------------------------------------------------------------------- storage

	boolean exists(String dir, String name)
	{
		return new File(dataDir, dir + "/" + name).isFile();
	}

	Table load(String dir, String name) throws IOException
	{
		File file = new File(dataDir, dir + "/" + name);
		return file.isFile() ? Table.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new Table();
	}

	void save(String dir, String name, Table table) throws IOException
	{
		File file = new File(dataDir, dir + "/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), table.text().getBytes(StandardCharsets.UTF_8));
	}

	/** Fills an empty data folder from the seed files (tab-separated, first line column ids). */
	public synchronized void seed() throws IOException
	{
		if (new File(dataDir, COMMON).isDirectory())
			return;
		InputStream index = SyncServer.class.getResourceAsStream("/seed/index.txt");
		for (String path : new String(index.readAllBytes(), StandardCharsets.UTF_8).split("\n"))
		{
			if (path.isBlank())
				continue;
			String tsv = new String(SyncServer.class.getResourceAsStream("/seed/" + path.trim()).readAllBytes(), StandardCharsets.UTF_8);
			int slash = path.trim().indexOf('/');
			save(path.substring(0, slash), path.trim().substring(slash + 1), Table.parse("\t\n" + tsv.replaceAll("\n+$", "")));
		}
		System.out.println("seeded " + dataDir.getAbsolutePath());
	}

	/** A table as the client stores it: column ids and rows of values. */
	static class Table
	{
		final List<String> cols = new ArrayList<>();
		final List<String[]> rows = new ArrayList<>();

		/** Parses the file form: field and row separator, header, rows. */
		static Table parse(String text)
		{
			Table table = new Table();
			if (text.length() < 3)
				return table;
			List<String> lines = split(text.substring(2), text.charAt(1));
			table.cols.addAll(split(lines.get(0), text.charAt(0)));
			for (String line : lines.subList(1, lines.size()))
			{
				String[] row = Arrays.copyOf(split(line, text.charAt(0)).toArray(new String[0]), table.cols.size());
				for (int i = 0; i < row.length; i++)
					row[i] = row[i] == null ? "" : row[i];
				table.rows.add(row);
			}
			return table;
		}

		/** Table of one row from id/value pairs. */
		static Table of(String... pairs)
		{
			Table table = new Table();
			table.add(pairs);
			return table;
		}

		Table copyHeader()
		{
			Table table = new Table();
			table.cols.addAll(cols);
			return table;
		}

		int col(String id)
		{
			return cols.indexOf(id);
		}

		String get(int row, String id)
		{
			int col = col(id);
			return row < 0 || row >= rows.size() || col < 0 ? "" : rows.get(row)[col];
		}

		void set(int row, String id, String value)
		{
			if (col(id) < 0)
			{
				cols.add(id);
				for (int i = 0; i < rows.size(); i++)
				{
					rows.set(i, Arrays.copyOf(rows.get(i), cols.size()));
					rows.get(i)[cols.size() - 1] = "";
				}
			}
			// values must not hold the separators
			rows.get(row)[col(id)] = value.replace(F, ' ').replace(V, ' ').replace(R, ' ');
		}

		int add()
		{
			String[] row = new String[cols.size()];
			Arrays.fill(row, "");
			rows.add(row);
			return rows.size() - 1;
		}

		/** Appends a row from id/value pairs. */
		int add(String[] pairs)
		{
			int row = add();
			for (int i = 0; i < pairs.length; i += 2)
				set(row, pairs[i], pairs[i + 1]);
			return row;
		}

		/** Row whose column equals value, ignoring case as the client does; -1 if none. */
		int find(String id, String value)
		{
			for (int i = 0; i < rows.size(); i++)
				if (get(i, id).equalsIgnoreCase(value))
					return i;
			return -1;
		}

		/** Row of a key, appended if missing. */
		int upsert(String key)
		{
			int row = find("__key__", key);
			if (row < 0)
			{
				row = add();
				set(row, "__key__", key);
			}
			return row;
		}

		String body()
		{
			StringBuilder out = new StringBuilder(String.join(String.valueOf(F), cols));
			for (String[] row : rows)
				out.append(V).append(String.join(String.valueOf(F), row));
			return out.toString();
		}

		String text()
		{
			return "" + F + V + body();
		}

		/** A script record: name, command, header and rows. */
		String record(String name, char command)
		{
			return name + F + command + V + body() + R;
		}

		static List<String> split(String text, char separator)
		{
			List<String> parts = new ArrayList<>();
			int start = 0;
			for (int end; (end = text.indexOf(separator, start)) > -1; start = end + 1)
				parts.add(text.substring(start, end));
			parts.add(text.substring(start));
			return parts;
		}
	}

	/** An XML element of a request: name, text and child elements; parsed leniently. */
	static class Node
	{
		final String name;
		final StringBuilder text = new StringBuilder();
		final List<Node> kids = new ArrayList<>();

		Node(String name)
		{
			this.name = name;
		}

		Node child(String id)
		{
			for (Node kid : kids)
				if (kid.name.equals(id))
					return kid;
			return null;
		}

		List<Node> children(String id)
		{
			List<Node> found = new ArrayList<>();
			for (Node kid : kids)
				if (kid.name.equals(id))
					found.add(kid);
			return found;
		}

		String text(String id)
		{
			Node kid = child(id);
			return kid == null ? "" : kid.text.toString();
		}

		static Node parse(String xml)
		{
			Node document = new Node("");
			Deque<Node> open = new ArrayDeque<>();
			open.push(document);
			int pos = 0;
			while (pos < xml.length())
			{
				int lt = xml.indexOf('<', pos);
				if (lt < 0)
					lt = xml.length();
				open.peek().text.append(decode(xml.substring(pos, lt)));
				if (lt == xml.length())
					break;
				String end = xml.startsWith("<?", lt) ? "?>" : xml.startsWith("<!--", lt) ? "-->" : ">";
				int gt = xml.indexOf(end, lt);
				if (gt < 0)
					throw new IllegalArgumentException("unclosed markup at " + lt);
				pos = gt + end.length();
				String tag = xml.substring(lt + 1, gt).trim();
				if (tag.startsWith("?") || tag.startsWith("!"))
					continue;
				if (tag.startsWith("/"))
				{
					if (open.size() < 2 || !open.peek().name.equals(tag.substring(1).trim()))
						throw new IllegalArgumentException("unexpected </" + tag.substring(1) + "> at " + lt);
					open.pop();
					continue;
				}
				boolean empty = tag.endsWith("/");
				Node node = new Node(tag.split("[\\s/]", 2)[0]);
				open.peek().kids.add(node);
				if (!empty)
					open.push(node);
			}
			if (open.size() != 1 || document.kids.isEmpty())
				throw new IllegalArgumentException("incomplete document");
			return document.kids.get(0);
		}

		/** Entities and numeric references, then the client's \\uXXXX escapes (u-encoding). */
		static String decode(String text)
		{
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < text.length(); i++)
			{
				char c = text.charAt(i);
				int semi = text.indexOf(';', i);
				if (c == '&' && semi > i)
				{
					String entity = text.substring(i + 1, semi);
					String plain = entity.equals("lt") ? "<" : entity.equals("gt") ? ">" : entity.equals("amp") ? "&" : entity.equals("quot") ? "\"" : entity.equals("apos") ? "'" : null;
					if (plain == null && entity.matches("#[0-9]+"))
						plain = String.valueOf((char) Integer.parseInt(entity.substring(1)));
					if (plain == null && entity.matches("#[xX][0-9a-fA-F]+"))
						plain = String.valueOf((char) Integer.parseInt(entity.substring(2), 16));
					if (plain != null)
					{
						out.append(plain);
						i = semi;
						continue;
					}
				}
				if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u' && text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}"))
				{
					out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
					i += 5;
					continue;
				}
				out.append(c);
			}
			return out.toString();
		}
	}
}
