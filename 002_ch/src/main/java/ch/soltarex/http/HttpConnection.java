/*
 * Sends request messages over HTTP, either through the inherited native methods (Create, Init,
 * Send, Ping) when the JNI library is loaded and native mode is chosen, or through a plain Java
 * socket. connect must run first: it parses the URL into host, port and path, and stores the
 * credentials and options that ping and send read later. send times each exchange and builds the
 * headers before dispatching the request. On the Java path, sendRequest reads the response header
 * and body and passes them to queryResponse, which decodes the body, counts sizes and hands the
 * text to the listener. Results and timings go into per-request fields and a shared fault, which
 * logTransaction writes as one row of the "Transaction" table.
 */
package ch.soltarex.http;

import ch.soltarex.ConfigKeys;
import ch.soltarex.ProtocolConstants;
import ch.soltarex.ResourceKeys;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.MessageParser;
import ch.soltarex.data.TableHandle;
import ch.soltarex.util.mcUtilFault;
import ch.soltarex.util.mcUtilLocale;
import ch.soltarex.util.mcUtilString;
import ch.soltarex.util.mcUtilTrace;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import jni.JNI;
import jni.jniHttp;

import java.util.Base64;

class HttpConnection extends jniHttp 
{

	private static String      traceCategory = "cdcHttp";
	private static String      connectOp     = "connect";
	private static String      disconnectOp  = "disconnect";
	private static String      sendOp        = "send";
	private static String      pingOp        = "ping";
	/**
	 * Read once when the class loads, with "ERP" as the default; describeTiming uses it as the
	 * label for the ERP part of the timing text.
	 */
	private static String      erpSystemName = ConfigBundle.getProjectConfig().getString("erp-system", "ERP");

	private URL                url;
	private String             userName;
	private String             password;
	private int                timeoutMillis;
	private boolean            formEncoded;
	private String             formFieldName;
	private boolean            acceptGzip;

	/**
	 * When set and the JNI library is loaded, ping and send use the native calls instead of
	 * sendRequest.
	 */
	private boolean            useNative;
	/**
	 * Chooses how ping checks the server: a body-less GET through the normal send path, or the
	 * native Ping on pingPort.
	 */
	private boolean            pingViaSend;
	private int                maxRetries;
	private int                pingPort;

	private String             protocol;
	private String             host;
	private int                port;
	private String             file;
	private boolean            secure;

	private TableHandle        transactionTable;
	private String             osName;

	/**
	 * Holds the same value as useNative and is written to the log as "X" or an empty string.
	 */
	private boolean            nativeMode;
	/**
	 * These per-request values are filled by send and queryResponse and read by logTransaction;
	 * each send overwrites them.
	 */
	private String             transactionName;
	private String             sentTimestamp;
	private int                requestChars;
	private int                rawChars;
	private int                responseChars;
	private long               middleMillis;
	private long               erpMillis;
	private long               mcMillis;
	private String             description;
	private String             faultCode;
	private long               totalMillis;

	private mcUtilTrace trace = mcUtilTrace.getInstance();
	private mcUtilFault fault = new mcUtilFault();
	private HttpConnection2 listener;


	/**
	 * Each time is printed as whole seconds plus one truncated tenth; for example, totalMillis
	 * 2345 gives 2345 % 1000 / 100 = 3, so "2.3s", and 1999 gives "1.9s". The ERP part appears
	 * only when erpMillis is positive.
	 */
	public String describeTiming()
	{
		long mcTenths = mcMillis % 1000 / 100;
		long erpTenths = erpMillis % 1000 / 100;
		long totalTenths = totalMillis % 1000 / 100;
		
		return ConfigBundle.getGuiConfig().getString("MsgHttpInfoMsg") +
		totalMillis/1000 + "." + totalTenths + "s" +
		(erpMillis > 0 ? ";" + erpSystemName + ":" + erpMillis/1000 + "." + erpTenths + "s" : "") +
		";mc:" + mcMillis/1000 + "." + mcTenths + "s";
	}


	public void ensureTransactionTable()
	{
		// A handle whose reference count has dropped to 0 is treated like a missing one, so it is
		// reopened and activated.
		if (transactionTable == null || transactionTable.getRefCount() == 0) {
			transactionTable = TableHandle.open("Transaction");
			transactionTable.activate();
		}
	}


	/**
	 * Requires the table to be open already. The stored rows are emptied, the table is deleted by
	 * name and a fresh table is then opened through ensureTransactionTable.
	 */
	public void resetTransactionTable()
	{
		transactionTable.removeAllRows();
		transactionTable.write();
		closeTransactionTable();
		TableHandle.delete("Transaction");
		ensureTransactionTable();
	}


	private void closeTransactionTable()
	{
		// The table is closed only when this is its last reference (count exactly 1), so it stays
		// open for other holders.
		if (transactionTable != null && transactionTable.getRefCount() == 1) {
			transactionTable.close();
		}
	}


	public void logTransaction(String queuedTimestamp)
	{
		// No row is written until send has set a transaction name.
		if (transactionName != null) {
			// The row count is taken before appending, so it is the index of the new row that
			// setRow selects.
			int rowNo = transactionTable.getRowCount();
			transactionTable.appendRow();
			transactionTable.setRow(rowNo);
			transactionTable.setCurrentField("TraOs", osName);
			transactionTable.setCurrentField("TraNative", nativeMode ? "X" : "");
			transactionTable.setCurrentField("TraName", transactionName);
			transactionTable.setCurrentField("TraQueuedTs", queuedTimestamp);
			transactionTable.setCurrentField("TraSentTs", this.sentTimestamp);
			transactionTable.setCurrentField("TraReqChars", Integer.toString(requestChars));
			transactionTable.setCurrentField("TraRawChars", Integer.toString(rawChars));
			transactionTable.setCurrentField("TraResChars", Integer.toString(responseChars));
			transactionTable.setCurrentField("TraMiddle", Long.toString(middleMillis));
			transactionTable.setCurrentField("TraErp", Long.toString(erpMillis));
			transactionTable.setCurrentField("TraMc", Long.toString(mcMillis));
			transactionTable.setCurrentField("TraDesc", description);
			transactionTable.setCurrentField("TraFault", faultCode);
			transactionTable.setCurrentField("TraTotal", Long.toString(totalMillis));
			transactionTable.write();
		}
	}


	/**
	 * Logs a fault that is not tied to a send: the timestamp is taken now, and only the name,
	 * platform, mode and fault fields are filled.
	 */
	public void logFault(String traName, mcUtilFault otherFault)
	{
		int rowNo = transactionTable.getRowCount();
		transactionTable.appendRow();
		transactionTable.setRow(rowNo);
		transactionTable.setCurrentField("TraOs", osName);
		transactionTable.setCurrentField("TraNative", nativeMode ? "X" : "");
		transactionTable.setCurrentField("TraName", traName);
		transactionTable.setCurrentField("TraSentTs", mcUtilLocale.getCurrentDay() + mcUtilLocale.getCurrentTime());
		transactionTable.setCurrentField("TraDesc", otherFault.getFaultString());
		transactionTable.setCurrentField("TraFault", otherFault.getFaultCode());
		transactionTable.write();
	}

	private boolean       connected;

	public boolean isConnected()
	{
		return connected;
	}


	public HttpConnection(HttpConnection2 listener)
	{
		super();
		this.listener = listener;

		// The transaction table is opened here only when the user-logon setting is 0; in any other
		// case, the logging methods need ensureTransactionTable to have run first.
		if (ConfigBundle.getProjectConfig().getInt("user-logon", ConfigKeys.UserLogonDefaultValue) == 0) {
			ensureTransactionTable();
		}
		osName = System.getProperty("os.name", "");

		if (JNI.isLoaded()) {
			// The native handle exists only when the library is loaded; every native call below
			// checks JNI.isLoaded first.
			nativeHandle = Create(JNI.trace);
		}
	}


	/**
	 * No network I/O happens here on the Java path. connected becomes true once the URL parses; on
	 * a malformed URL it keeps its previous value and the fault is copied to the listener.
	 */
	public void connect(String urlEntered, String userName, String password, int timeout, boolean isFormEncoded, String name, boolean base64NotUsed, boolean acceptGzip, boolean useNative, boolean pingViaSend, int maxRetries, int pingPort)
	{
		fault.reset();

		this.nativeMode = useNative;
		this.userName = userName;
		this.password = password;
		this.timeoutMillis = timeout;
		this.formEncoded = isFormEncoded;
		this.formFieldName = name;
		this.acceptGzip = acceptGzip;
		this.useNative = useNative;
		this.pingViaSend = pingViaSend;
		this.maxRetries = maxRetries;
		this.pingPort = pingPort;

		if (trace.isComm()) trace.writeCommTrace(traceCategory, connectOp, "start");

		try {
			url = new URL(urlEntered);
			protocol = url.getProtocol();
			host = url.getHost();
			port = url.getPort();
			file = url.getFile();
			secure = protocol.equals("https");

			if (port == -1) {
				if (secure) {
					port = ProtocolConstants.HttpsPort;
				}
				else {
					port = ProtocolConstants.HttpPort;
				}
			}

			if (trace.isComm()) {
				trace.writeCommTrace(traceCategory, connectOp, "HTTP Config *start*");
				trace.writeCommTrace(traceCategory, connectOp, "Protocol=" + protocol);
				trace.writeCommTrace(traceCategory, connectOp, "Host=" + host);
				trace.writeCommTrace(traceCategory, connectOp, "Port=" + port);
				trace.writeCommTrace(traceCategory, connectOp, "File=" + file);
				trace.writeCommTrace(traceCategory, connectOp, "Https=" + secure);
				trace.writeCommTrace(traceCategory, connectOp, "HTTP Config *end*");
			}

			// The native side receives all connection settings once here, then reuses them in
			// later Send and Ping calls on the same handle.
			if (useNative && JNI.isLoaded()) {
				Init(nativeHandle, JNI.trace, 3, timeoutMillis, userName, password, secure, host, port, file);
			}

			connected = true;
		} 
		catch (MalformedURLException e) {
			fault.setFaultCode("Client.http.url");
			fault.setFaultString(e);
			listener.copyFault(fault);
		}

		if (trace.isComm()) trace.writeCommTrace(traceCategory, connectOp, "after HTTP URL " + fault.getFaultCode());

		if (trace.isComm()) {
			trace.writeCommTrace(traceCategory, connectOp, "end");
		}
	}


	/**
	 * Only the flag is cleared: the Java path holds no socket between requests, because
	 * sendRequest opens and closes one for each call.
	 */
	public void disconnect()
	{
		if (trace.isComm()) trace.writeCommTrace(traceCategory, disconnectOp, "start");

		if (connected) {
			connected = false;
		}

		else {
			if (trace.isComm()) trace.writeCommTrace(traceCategory, disconnectOp, "already disconnected");
		}

		if (trace.isComm()) trace.writeCommTrace(traceCategory, disconnectOp, "end");
	}


	public boolean ping(boolean silent)
	{
		int tries = 0;
		long ts1 = System.currentTimeMillis();
		boolean ok = false;
		if (trace.isComm()) trace.writeCommTrace(traceCategory, pingOp, "before ping silent:" + silent);
		fault.reset();

		// The send-based ping issues a GET with an empty body, and it counts as a success only if
		// no fault was recorded during it.
		if (pingViaSend) {
			if (useNative && JNI.isLoaded()) {
				ok = Send(nativeHandle, JNI.trace, false, buildHeaders(false, ""), "".getBytes());
			}

			else {
				ok = sendRequest(false, buildHeaders(false, ""), "");
			}

			if (fault.isFault()) {
				ok = false;
			}
		}

		else {
			// Without the native library, this mode cannot ping, so ok stays false.
			if (JNI.isLoaded()) {
				ok = Ping(nativeHandle, JNI.trace, url.toString(), host, pingPort);
			}

			else if (trace.isError()) {
				trace.writeErrorTrace(traceCategory, pingOp, "ping failed. Native DLL not loaded!");
			}
		}

		// Unless silent, the original fault text is moved to the detail and replaced by the
		// localized ping-failure message before the fault reaches the listener.
		if (!ok && !silent) {
			fault.setFaultCode("Server.ping");
			fault.setFaultDetail(fault.getFaultString());
			fault.setFaultString(ConfigBundle.getGuiConfig().getString("FaultPingFailed"));
			listener.copyFault(fault);
		}

		if (trace.isComm()) trace.writeCommTrace(traceCategory, pingOp, "after ping " + (System.currentTimeMillis() - ts1));

		return ok;
	}


	/**
	 * Returns true unless a fault was recorded. Warnings are also passed to the listener but do
	 * not make the result false.
	 */
	public boolean send(boolean post, String msg)
	{
		if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "start");
		fault.reset();

		// message type: 1 for XML, 2 otherwise
		int msgType = 2;

		if (msg.startsWith("<?xml")) {
			msgType = 1;
		}

		MessageParser.resetResult();
		// totalMillis first holds the start time and is replaced by the elapsed time after the
		// request completes.
		totalMillis = System.currentTimeMillis();
		middleMillis = 0;
		erpMillis = 0;
		mcMillis = 0;

		// The extracted name marks this request for logTransaction; a null name suppresses
		// logging.
		transactionName = MessageParser.extractTag(msgType, msg, null);
		sentTimestamp = mcUtilLocale.getCurrentDay() + mcUtilLocale.getCurrentTime();
		requestChars = msg.length();

		if (useNative && JNI.isLoaded()) {
			if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "before send native");
			Send(nativeHandle, JNI.trace, post, buildHeaders(post, msg), msg.getBytes());
			if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "after send native");
		}

		else {
			if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "before send java");
			sendRequest(post, buildHeaders(post, msg), msg);
			if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "after send java");
		}

		// Fault code and text are kept for the log row before the fault is handed to the listener.
		faultCode = fault.getFaultCode();
		description = fault.getFaultString();

		totalMillis = System.currentTimeMillis() - totalMillis;

		if (fault.isFault() || fault.isWarning()) {
			listener.copyFault(fault);
		}

		if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "end");

		return !fault.isFault();
	}


	/**
	 * Opens a new connection for each call, sends one HTTP/1.0 request, then reads the header and
	 * a body of Content-Length bytes. Any failure is recorded in the shared fault, and false is
	 * returned.
	 */
	private boolean sendRequest(boolean post, String headers, String msg)
	{
		boolean ok = true;
		Socket socket = null;
		BufferedWriter writer = null;
		InputStream socketInput = null;
		boolean partial = true;
		int lastRead = -1;
		int count = 0;
		int dataLength = 0;
		String statusCode = "";
		StringBuffer buffer = new StringBuffer();
		String lengthString = "";

		if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "start");

		try {
			if (secure) {
				SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(host, port);
				SSLParameters sslParams = sslSocket.getSSLParameters();
				// Setting the HTTPS identification algorithm makes the TLS handshake check the
				// certificate against the host name.
				sslParams.setEndpointIdentificationAlgorithm("HTTPS");
				sslSocket.setSSLParameters(sslParams);
				socket = sslSocket;
			}
			else {
				socket = new Socket(host, port);
			}

			socket.setTcpNoDelay(true);

			// A timeout of 0 or less leaves reads without a time limit.
			if (timeoutMillis > 0) {
				socket.setSoTimeout(timeoutMillis);
			}

			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
			if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "open");

			// For a POST, the listener is told of each stage (open, written, first byte, header
			// length, body progress) through these resource keys.
			if (post) listener.notifyGateway(ResourceKeys.IntThirtyTwo, "");
			// post selects a POST carrying msg. Otherwise a GET with no body is sent.
			if (post) {
				writer.write("POST ");
			}
			else {
				writer.write("GET ");
			}

			writer.write(file);
			writer.write(" HTTP/1.0\r\n");
			writer.write(headers);

			if (post) {
				StringBuffer buffer2 = new StringBuffer();

				// Form encoding sends "name=value" with the message passed through normalizeHttp.
				// Content-Length is the byte count of the body as encoded.
				if (formEncoded) {
					buffer2.append(formFieldName);
					buffer2.append('=');
					buffer2.append(mcUtilString.normalizeHttp(msg));
				}
				else {
					buffer2.append(msg);
				}

				String body = buffer2.toString();
				writer.write("Content-Length: ");
				writer.write(Integer.toString(body.getBytes().length));
				writer.write("\r\n\r\n");
				writer.write(body);
			}
			else {
				writer.write("\r\n\r\n");
			}

			writer.flush();

			if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "write");
			count = 0;
			partial = true;
			if (post) listener.notifyGateway(ResourceKeys.IntThirtyThree, "");
			socketInput = socket.getInputStream();
			// The first read blocks until the server answers, the timeout expires or the stream
			// ends.
			lastRead = socketInput.read();
			if (post) listener.notifyGateway(ResourceKeys.IntThirtySix, "");

			// read the header up to the empty line that ends it
			while (lastRead != -1 && partial) {
				buffer.append((char) lastRead);

				// The header ends at "\n\n" or at the second "\r" of "\r\n\r\n"; in the latter
				// case, the read that follows consumes the final "\n", so body reads start at the
				// first body byte. The count > 1 check keeps both charAt lookups in range.
				if (count > 1) {
					if (lastRead == '\n' && buffer.charAt(count - 1) == '\n' || lastRead == '\r' && buffer.charAt(count - 1) == '\n' && buffer.charAt(count - 2) == '\r') {
						partial = false;
					}
				}

				count++;
				lastRead = socketInput.read();
			}

			if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "read header");

			String received = buffer.toString();
			// An empty header means the stream ended before any byte arrived; it is reported as an
			// IOException, which the catch below turns into a fault.
			if (received.length() == 0) {
				if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "header length is 0, throw SocketTimeoutException");
				throw new IOException("read timed out");
			}
			// The status code lies between the first two spaces; for example, "HTTP/1.0 200 OK"
			// gives " 200", trimmed to "200".
			int codeStart = received.indexOf(" ");
			int codeEnd = received.indexOf(" ", codeStart + 1);

			if (codeStart > -1 && codeEnd > -1) {
				statusCode = received.substring(codeStart, codeEnd).trim();
			}

			int labelEnd = -1;
			int start = -1;
			int end = -1;
			dataLength = -1;

			lengthString = "";
			// The header name is matched case-sensitively; the value runs from the colon to the
			// end of the line and is trimmed, so "Content-Length: 1234\r\n" gives 1234. Without
			// the header, dataLength stays -1.
			start = received.indexOf("Content-Length");

			if (start > -1) {
				labelEnd = received.indexOf(':', start);
			}

			if (labelEnd > -1) {
				start = labelEnd + 1;
				end = received.indexOf('\n', start);
			}

			if (end > -1) {
				lengthString = received.substring(start, end).trim();
				dataLength = Integer.parseInt(lengthString);
			}

			if (post) {
				if (lengthString.length() > 0) {
					listener.notifyGateway(ResourceKeys.IntThirtyFour, lengthString);
				}
				else {
					listener.notifyGateway(ResourceKeys.IntThirtyFour, "0");
				}
			}

			if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "query header");

			// A body is read only when both a status code and a positive length were found; either
			// one missing ends in a fault.
			if (statusCode.length() > 0) {
				if (dataLength > 0) {
					count = 0;

					int bread = 0;
					// Buffer capacity starts at the expected length, capped at 8192 bytes, and
					// grows if needed.
					ByteArrayOutputStream dataStream = new ByteArrayOutputStream(Math.min(dataLength, 8192));

					// Reads byte by byte until the declared length is reached or the stream ends,
					// and reports progress every 1000 bytes for a POST.
					while (count < dataLength && (bread = socketInput.read()) > -1) {
						dataStream.write(bread);
						count++;

						if (post && count % 1000 == 0) {
							if (post) listener.notifyGateway(ResourceKeys.IntThirtyFive, Integer.toString(count));
						}
					}

					if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "read response");

					byte[] data = dataStream.toByteArray();
					int code = Integer.parseInt(statusCode);
					// Gzip is assumed when "gzip" appears anywhere in the header text; an empty
					// request message (the ping GET) is treated as an empty exchange.
					queryResponse(code, msg.length() <= 0, received.indexOf("gzip") > -1, data);

					// For a status other than 200, this overwrites the code and text that
					// queryResponse set, putting the status as text and the raw header as detail.
					if (code != 200) {
						ok = false;
						fault.setFaultCode("Server.http.io");
						fault.setFaultString(statusCode);
						fault.setFaultDetail(buffer.toString());
					}

					if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "query response " + ok);
				}
				else {
					ok = false;
					fault.setFaultCode("Server.http.io");
					fault.setFaultString(statusCode);
					fault.setFaultDetail(buffer.toString());
					if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "no data received");
				}
			}
			else {
				ok = false;
				fault.setFaultCode("Server.http.io");
				fault.setFaultDetail(buffer.toString());
				fault.setFaultDetail("");
				if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "missing http code");
			}
		} 
		catch (IOException e) {
			ok = false;
			fault.setFaultCode("Server.http.io");
			fault.setFaultString(e.toString());
			fault.setFaultDetail(buffer.toString());
		}
		finally {
			// Writer, input and socket are each closed in their own try, so a failure closing one
			// does not skip the others.
			try {
				if (writer != null) {
					writer.close();
				}
			} 
			catch (IOException e) {
			}
			try {
				if (socketInput != null) {
					socketInput.close();
				}
			}
			catch (IOException e) {
			}
			try {
				if (socket != null) {
					socket.close();
				}
			}
			catch (IOException e) {
			}
		}

		if (trace.isComm()) trace.writeCommTrace(traceCategory, sendOp, "end");

		return ok;
	}

	/**
	 * Reused across calls: it is cleared at the start of each build, and its contents are returned
	 * as a new String.
	 */
	private StringBuffer headerBuffer = new StringBuffer();

	private String buildHeaders(boolean post, String msg)
	{
		headerBuffer.setLength(0);

		// Basic authorization is sent only when both the user name and the password are non-empty.
		// For example, user "a" and password "b" give "a:b", encoded as "YTpi".
		if (userName.length() > 0 && password.length() > 0) {
			String userPass = userName + ":" + password;
			headerBuffer.append("Authorization: Basic ");
			headerBuffer.append(Base64.getEncoder().encodeToString(userPass.getBytes()));
			headerBuffer.append("\r\n");
		}

		headerBuffer.append("Host: ");
		headerBuffer.append(host);
		headerBuffer.append("\r\n");
		headerBuffer.append("Connection: keep-alive\r\n");
		headerBuffer.append("User-Agent: mCompanion/1.2.36\r\n");

		if (acceptGzip) {
			headerBuffer.append("Accept: application/x-gzip, text/plain, text/xml\r\n");
		}
		else {
			headerBuffer.append("Accept: text/plain, text/xml\r\n");
		}

		// Content-Type is added only for a POST: form encoding wins, and otherwise an XML
		// declaration at the start selects text/xml.
		if (post) {
			if (formEncoded) {
				headerBuffer.append("Content-Type: application/x-www-form-urlencoded\r\n");
			}
			else {
				if (msg.startsWith("<?xml")) {
					headerBuffer.append("Content-Type: text/xml\r\n");
				}
				else {
					headerBuffer.append("Content-Type: text/plain\r\n");
				}
			}
		}
		return headerBuffer.toString();
	}


	protected void setProgress(int progress, String text)
	{
		// The numeric progress itself is passed as the gateway key, and a null text becomes "".
		listener.notifyGateway(new Integer(progress), (text == null ? "" : text));
	}


	/**
	 * The fault code is always "Server.http.io". The detail comes from the GUI text keyed by
	 * "MsgHttpWinError" plus winCode; for example, 5 looks up "MsgHttpWinError5". If no such text
	 * exists, the generic no-connection text followed by the number is used.
	 */
	protected void setFault(String code, String text, int winCode)
	{
		fault.setFaultCode("Server.http.io");
		fault.setFaultString(text);

		String localized = ConfigBundle.getGuiConfig().getString("MsgHttpWinError" + winCode);

		if (localized != null) {
			fault.setFaultDetail(localized);
		}
		else {
			fault.setFaultDetail(ConfigBundle.getGuiConfig().getString("MsgHttpNoConn") + winCode);
		}
	}


	/**
	 * Also measures its own run time in mcMillis. The body is decompressed only when the header
	 * named gzip and the request was not empty, and it is read in 512-char chunks with the default
	 * charset.
	 */
	protected void queryResponse(int statusCode, boolean isEmpty, boolean hasGzip, byte[] response)
	{
		ByteArrayInputStream inputStream = new ByteArrayInputStream(response);
		GzipCounterStream gzipStream = null;
		InputStreamReader reader = null;
		char[] lines;
		mcMillis = System.currentTimeMillis();

		try {
			if (hasGzip && !isEmpty) {
				gzipStream = new GzipCounterStream(inputStream);
				reader = new InputStreamReader(gzipStream);
			}
			else {
				reader = new InputStreamReader(inputStream);
			}

			StringBuffer buffer = new StringBuffer();
			char[] buffer2 = new char[512];
			int lastRead = 0;

			do {
				lastRead = reader.read(buffer2, 0, buffer2.length);

				if (lastRead > -1) {
					buffer.append(buffer2, 0, lastRead);
				}
			}
			while (lastRead > -1);

			// With gzip, the raw and decoded counts come from the counting stream; the listener
			// later receives them as "raw/decoded".
			if (hasGzip && !isEmpty) {
				rawChars = gzipStream.getTotalIn();
				responseChars = gzipStream.getTotalOut();
			}
			else {
				// Without gzip, both counts equal the byte length; for example, a 500-byte body is
				// reported as "500/500".
				rawChars = responseChars = response.length;
			}

			if (!isEmpty) {
				listener.notifyGateway(ResourceKeys.IntThirtySix, rawChars + "/" + responseChars);
			}

			// A status other than 200 makes the body text the fault detail, and the body is not
			// passed on.
			if (statusCode != 200) {
				fault.setFaultCode("Server.http.host");
				fault.setFaultString(ConfigBundle.getGuiConfig().getString("MsgHttpSvrError") + statusCode);
				fault.setFaultDetail(buffer.toString());
			}

			else if (!isEmpty) {
				// The parser fault is reset before the response is handed to the listener, so only
				// faults from this response are then copied. The middle and ERP times are taken
				// from the parser's result code and subcode.
				mcUtilFault parserFault = MessageParser.getFault();
				parserFault.reset();
				lines = buffer.toString().toCharArray();
				listener.reportResponse(lines);
				middleMillis = MessageParser.getResultCode();
				erpMillis = MessageParser.getResultSubcode();
				parserFault.copy(fault);

				if (!parserFault.isFault()) {
					listener.notifyGateway(ResourceKeys.IntThirtySeven, "");
				}
			}
		} 
		catch (IOException e) {
			fault.setFaultCode("Server.http.io");
			fault.setFaultString(e);
		}
		finally {
			try {
				if (reader != null) {
					reader.close();
				}
			}
			catch (IOException e) {
			}
		}
		mcMillis = System.currentTimeMillis() - mcMillis;
	}

}
