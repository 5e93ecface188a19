/*
 * Runs a small HTTP listener that accepts pushed messages and places them in the callback's queue.
 * listen opens the server socket and marks the object connected, and startPolling starts a thread
 * that runs run. Each accepted socket is handled under this object's lock, which disconnect
 * shares, so disconnect waits for a request in progress to finish. A request's data comes from the
 * GET query string or the POST body, and a 200 or 500 reply is written. The data is then parsed as
 * XML and its root element's text is queued under the root's desc attribute. The single fault
 * object spans requests: once it holds a fault the polling loop stops and reports it to the
 * callback.
 */
package ch.soltarex.http;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.cdcUtilBufferedReader;
import ch.soltarex.util.mcUtilFault;
import ch.soltarex.util.mcUtilString;
import ch.soltarex.util.mcUtilTrace;
import ch.soltarex.xml.XmlDocument;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.kxml2.kdom.Element;

public class PushServer implements Runnable {

    private static final String TRACE_PUSH = "cdcHttpPush";

    private static final String TRACE_CONNECT = "connect";

    private static final String TRACE_DISCONNECT = "disconnect";

    private static final String TRACE_POLL = "poll";

    private static final String TRACE_RUN = "run";

    private static final String TRACE_PUSH_OP = "push";

    /**
     * Shared trace instance; every trace line here is written only when communication tracing is
     * on.
     */
    private mcUtilTrace trace = mcUtilTrace.getInstance();

    /**
     * Reset only by listen, so a fault raised during polling persists until the next listen and
     * keeps run from looping again.
     */
    private mcUtilFault fault = new mcUtilFault();

    private HttpConnection2 callback;

    private boolean connected;

    /**
     * Starts as an unstarted thread, so isAlive is false before the first startPolling.
     */
    private Thread pollingThread = new Thread();

    private ServerSocket serverSocket;

    /**
     * Reused across requests and cleared at the start of each header read.
     */
    private StringBuffer requestBuffer = new StringBuffer();

    public boolean isConnected() {
        return connected;
    }

    public PushServer(HttpConnection2 callback) {
        this.callback = callback;
    }

    /**
     * On failure connected stays false and the fault is copied to the callback, so a later run
     * ends at once without calling accept.
     */
    public void listen(int port) {
        fault.reset();
        if (trace.isComm()) {
            trace.writeCommTrace(TRACE_PUSH, TRACE_CONNECT, "start\nport\t" + port + "\nbefore ServerSocket");
        }
        try {
            serverSocket = new ServerSocket(port);
            connected = true;
        } catch (IOException e) {
            fault.setFaultCode("Server.push.port");
            fault.setFaultString(e);
        }
        if (trace.isComm()) {
            trace.writeCommTrace(TRACE_PUSH, TRACE_CONNECT, "after ServerSocket\nend");
        }
        if (!fault.isOk()) {
            callback.copyFault(fault);
        }
    }

    /**
     * Synchronized like request handling, so it cannot close the socket while a request is being
     * handled.
     */
    public synchronized void disconnect() {
        if (trace.isComm()) {
            trace.writeCommTrace(TRACE_PUSH, TRACE_DISCONNECT, "start");
        }
        if (connected) {
            // Cleared before the socket is closed, so the IOException that accept then throws in
            // run is read as an interruption rather than as a fault.
            connected = false;

            /* close server socket */
            if (pollingThread.isAlive()) {
                if (trace.isComm()) {
                    trace.writeCommTrace(TRACE_PUSH, TRACE_DISCONNECT, "before stopping polling thread");
                }
                try {
                    // Closing the server socket makes a blocked accept in the polling thread
                    // throw, which ends that thread's loop.
                    serverSocket.close();
                } catch (IOException e) {
                }
                serverSocket = null;
                if (trace.isComm()) {
                    trace.writeCommTrace(TRACE_PUSH, TRACE_DISCONNECT, "after stopping polling thread");
                }
            } else if (trace.isComm()) {
                trace.writeCommTrace(TRACE_PUSH, TRACE_DISCONNECT, "polling thread not alive");
            }
        }
        // Covers the case where the polling thread was never started or has already ended, so the
        // socket is still open.
        if (serverSocket != null) {
            if (trace.isComm()) {
                trace.writeCommTrace(TRACE_PUSH, TRACE_DISCONNECT, "close server socket");
            }
            try {
                serverSocket.close();
            } catch (IOException e) {
                if (trace.isComm()) {
                    trace.writeCommTrace(TRACE_PUSH, TRACE_DISCONNECT, "close server socket ex:" + e.getMessage());
                }
            }
            serverSocket = null;
        }
        if (trace.isComm()) {
            trace.writeCommTrace(TRACE_PUSH, TRACE_DISCONNECT, "end");
        }
    }

    /**
     * A Java thread can only be started once, so a new Thread wrapping this object is made for
     * each start.
     */
    public void startPolling() {
        if (!pollingThread.isAlive()) {
            pollingThread = new Thread(this);

            if (trace.isComm()) {
                trace.writeCommTrace(TRACE_PUSH, TRACE_POLL, "before start polling");
            }
            pollingThread.start();
            if (trace.isComm()) {
                trace.writeCommTrace(TRACE_PUSH, TRACE_POLL, "after start polling");
            }
        } else if (trace.isComm()) {
            trace.writeCommTrace(TRACE_PUSH, TRACE_POLL, "already polling");
        }
    }

    public void run() {
        if (trace.isComm()) {
            trace.writeCommTrace(TRACE_PUSH, TRACE_RUN, "start");
        }
        // Loops until disconnect clears connected or a request leaves a fault in the shared fault
        // object.
        while (isConnected() && !fault.isFault()) {
            try {
                Socket socket;
                if (trace.isComm()) {
                    trace.writeCommTrace(TRACE_PUSH, TRACE_RUN, "before accept");
                }
                socket = serverSocket.accept();
                if (trace.isComm()) {
                    trace.writeCommTrace(TRACE_PUSH, TRACE_RUN, "after accept");
                }
                // Holding the lock here makes disconnect wait until this request's reply is
                // written and the socket is closed.
                synchronized (this) {
                    handleRequest(socket);
                }
                // A fault raised while handling the request is handed to the callback, and the
                // loop condition then stops polling.
                if (fault.isFault()) {
                    callback.setExternalFault(fault);
                }
            } catch (IOException e) {
                // An accept failure while still connected is a real error and is reported; after
                // disconnect the same exception is the expected result of closing the socket.
                if (isConnected()) {
                    if (trace.isComm()) {
                        trace.writeCommTrace(TRACE_PUSH, TRACE_RUN, "error while waiting for push");
                    }
                    fault.setFaultCode("Server.push.accept");
                    fault.setFaultString(e);
                    callback.setExternalFault(fault);
                } else if (trace.isComm()) {
                    trace.writeCommTrace(TRACE_PUSH, TRACE_RUN, "client interrupted");
                }
            }
        }
        if (trace.isComm()) {
            trace.writeCommTrace(TRACE_PUSH, TRACE_RUN, "end");
        }
    }

    /**
     * Reads one request from the socket, answers it, closes the socket, and only afterwards parses
     * and queues the received data.
     */
    private void handleRequest(Socket socket) {
        cdcUtilBufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        String method;
        String resource;
        int lengthPos;
        int lengthPos2;
        int httpMsgBodyLen = 0;
        String data = "";
        String nextLine;
        String space = " ";

        if (trace.isComm()) {
            trace.writeCommTrace(TRACE_PUSH, TRACE_PUSH_OP, "start");
        }
        try {
            if (trace.isComm()) {
                trace.writeCommTrace(TRACE_PUSH, TRACE_PUSH_OP, "before opening streams");
            }
            bufferedReader = new cdcUtilBufferedReader(new InputStreamReader(socket.getInputStream()));
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

            if (trace.isComm()) {
                trace.writeCommTrace(TRACE_PUSH, TRACE_PUSH_OP, "before reading 1.line");
            }
            // GET the method, resource and location of content length
            nextLine = bufferedReader.readLine();
            // Both positions start at -1, so a missing first or second space fails the
            // request-line test below.
            lengthPos = -1;
            lengthPos2 = -1;

            // test for crap requests
            if (nextLine != null) {
                // The request line must contain two spaces, as in "POST /push HTTP/1.0", which
                // gives method "POST" and resource "/push".
                lengthPos = nextLine.indexOf(' ');
                if (lengthPos != -1) {
                    lengthPos2 = nextLine.indexOf(' ', lengthPos + 1);
                }

                // Returning here still runs the finally block, which closes the streams and the
                // socket without writing any reply.
                if (lengthPos < 0 || lengthPos2 < 0) {
                    if (trace.isComm()) {
                        trace.writeCommTrace(TRACE_PUSH, TRACE_PUSH_OP, "crap data");
                    }
                    fault.setFaultString(ConfigBundle.getGuiConfig().getString("MsgHttpCrapRequest"));
                    return;
                }
            }
            // If the first line was null the test above is skipped and this substring throws, so
            // the generic catch below answers with a 500.
            method = nextLine.substring(0, lengthPos).toUpperCase();
            resource = nextLine.substring(lengthPos + 1, lengthPos2);

            //Get Content length
            String contentHeader = "Content-Length";

            httpMsgBodyLen = 0;
            // the buffer is reused, so drop the data of the previous request
            requestBuffer.setLength(0);
            // Reads header lines until a blank line or end of stream; "Content-Length: 42" has its
            // colon at 14, so substring(15).trim() gives 42; a value that is not a number throws
            // and ends up in the generic catch.
            do {
                nextLine = bufferedReader.readLine();
                // The match is a case-sensitive prefix test, and the last Content-Length line read
                // wins.
                if (nextLine != null && nextLine.startsWith(contentHeader)) {
                    lengthPos = nextLine.indexOf(':');
                    if (lengthPos > -1) {
                        httpMsgBodyLen = Integer.parseInt(nextLine.substring(lengthPos + 1).trim());
                    }
                }
            } while (nextLine != null && nextLine.length() > 0);
            if (trace.isComm()) {
                trace.writeCommTrace(TRACE_PUSH, TRACE_PUSH_OP, "header read");
            }

            if (method.equals("GET")) {
                // For GET the data is everything after the first '?', so "/push?abc" yields "abc";
                // without a '?' nothing is collected and a 500 is returned.
                lengthPos = resource.indexOf('?');
                if (lengthPos > -1) {
                    requestBuffer.append(resource.substring(lengthPos + 1));
                }
            } else if (method.equals("POST")) {
                // skip /n
                bufferedReader.read();
                // Counts characters as returned by the reader, not bytes, and stops early with
                // what has arrived if the stream ends first.
                for (int i = 0; i < httpMsgBodyLen; i++) {
                    int c = bufferedReader.read();
                    if (c < 0) {
                        break;
                    }
                    requestBuffer.append((char) c);
                }
            }


            if (trace.isComm()) {
                trace.writeCommTrace(TRACE_PUSH, TRACE_PUSH_OP, "data read");
            }
            // Any collected data earns a 200 with the body "0"; an empty request gets a 500 and
            // sets the fault string.
            if (requestBuffer.length() > 0) {

                data = mcUtilString.decodeString(requestBuffer.toString());

                bufferedWriter.write("HTTP/1.0 200 OK\r\n");

                bufferedWriter.write("Content-Type: text/plain\r\n");

                bufferedWriter.write("Connection: close\r\n");

                bufferedWriter.write("\r\n");
                bufferedWriter.write("0\r\n");
            } else {
                bufferedWriter.write("HTTP/1.0 500 ERROR\r\n");

                bufferedWriter.write("Content-Type: text/plain\r\n");

                bufferedWriter.write("Connection: close\r\n");

                bufferedWriter.write("\r\n");
                bufferedWriter.write("You sent crap !\r\n");
                fault.setFaultString(ConfigBundle.getGuiConfig().getString("MsgHttpCrapRequest"));
            }
        }
        catch (IOException e) {
            // No reply is written on an I/O error; the fault code and string are set, which stops
            // the polling loop in run.
            if (trace.isComm()) {
                trace.writeCommTrace(TRACE_PUSH, TRACE_PUSH_OP, "IO exception");
            }
            fault.setFaultCode("Server.push.request");
            fault.setFaultString(e);
        } catch (Exception e) {
            // Other exceptions, such as a parse failure or a null first line, get a 500 reply and
            // an error trace but leave the shared fault alone, so polling continues.
            if (bufferedWriter != null) {
                if (trace.isComm()) {
                    trace.writeCommTrace(TRACE_PUSH, TRACE_PUSH_OP, "return crap (500) information");
                }
                try {
                    bufferedWriter.write("HTTP/1.0 500 ERROR\r\n");

                    bufferedWriter.write("Content-Type: text/plain\r\n");

                    bufferedWriter.write("Connection: close\r\n");

                    bufferedWriter.write("\r\n");
                    bufferedWriter.write("You sent crap !\r\n");
                } catch (IOException e2) {
                }
            }
            trace.writeErrorTrace(TRACE_PUSH, TRACE_PUSH_OP, ConfigBundle.getGuiConfig().getString("MsgHttpCrapRequest"));
        } finally {
            // The writer is closed first because closing a BufferedWriter flushes the buffered
            // reply before the socket is closed; each close failure is ignored.
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (IOException e) {
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
        // The data is parsed after the client's socket is closed; a document without a root
        // element, without a desc attribute or without a child is dropped without a reply or
        // fault.
        if (data.length() > 0) {
            if (trace.isComm()) {
                trace.writeCommTrace(TRACE_PUSH, TRACE_PUSH_OP, "before add-to-queue");
            }
            XmlDocument resultDoc = new XmlDocument(data);
            if (resultDoc != null && resultDoc.getDocument() != null) {
                Element rootElement = resultDoc.getDocument().getRootElement();
                if (rootElement != null) {
                    String desc = rootElement.getAttributeValue("", "desc");
                    if (desc != null && rootElement.getChildCount() >= 1) {
                        // The root element's text is queued in "QueueIn" under the desc value.
                        callback.writeQueue("QueueIn", desc, resultDoc.getText(rootElement));
                        if (trace.isComm()) {
                            trace.writeCommTrace(TRACE_PUSH, TRACE_PUSH_OP, "after add-to-queue");
                        }
                    }
                }
            }
        }
        if (trace.isComm()) {
            trace.writeCommTrace(TRACE_PUSH, TRACE_PUSH_OP, "end");
        }
    }
}
