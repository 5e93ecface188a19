/*
 * Runs the HTTP queue dialogs from a static instance: the constructor builds credential, connect,
 * send, out-queue, in-queue, disconnect, warning, fault and delete panels, and host, a Dialog2,
 * opens them. The field state holds a letter for the current phase. setReady(true) opens the
 * QueueOut and QueueIn stores, whose counts outCount and inCount drive the app's send state and
 * inbox flag, and setReady(false) releases them. Callers on other threads reach the UI through
 * notifyError, notifyFault, notifyFaultCode and logQueue, and the helper tasks and panels read and
 * change the private fields through the static accessors at the end.
 */
package ch.soltarex.gui;

import ch.soltarex.ConfigKeys;
import ch.soltarex.ProtocolConstants;
import ch.soltarex.ResourceKeys;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.MessageParser;
import ch.soltarex.data.TableHandle;
import ch.soltarex.http.ConnectListener;
import ch.soltarex.http.ConnectionEvents;
import ch.soltarex.http.ProgressListener;
import ch.soltarex.util.mcUtilFault;
import ch.soltarex.util.mcUtilTrace;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

class HttpQueueDialog implements ConnectListener {

	/**
	 * Class and method names passed to the communication trace by showOutQueue.
	 */
	private static final String TRACE_CLASS = "swtGuiDialogHttp";
	private static final String TRACE_SHOW_OUT_QUEUE = "showOutQueue";
	private static final String TRACE_SHOW_WARNING = "showWarning";
	private static final String TRACE_SHOW_FAULT = "showFault";

	/**
	 * Configured delete characters that swapEscapeChars exchanges with escapeMarkA, escapeMarkB
	 * and escapeMarkC; read once when the class loads.
	 */
	private static char escapeCharA = ConfigBundle.getDeleteColumnChar();
	private static char escapeCharB = ConfigBundle.getDeleteRowChar();
	private static char escapeCharC = ConfigBundle.getDeleteTableChar();

	/**
	 * Letters kept in state; FaultDialog and DeleteDialog also assign the literals "E" and "I"
	 * directly, so renaming a value must cover them too.
	 */
	private static final String STATE_END     = "E";
	private static final String STATE_LOAD    = "L";
	private static final String STATE_CONNECT = "C";
	private static final String STATE_SEND    = "S";
	private static final String STATE_DELAY   = "D";
	private static final String WARNING   = "W";
	private static final String STATE_FAULT   = "F";
	private static final String STATE_OUT_QUEUE = "O";
	private static final String STATE_IN_QUEUE  = "I";
	private static final String STATE_QUIT      = "Q";

	private static final char escapeMarkA = (char) 17;
	private static final char escapeMarkB = (char) 18;
	private static final char escapeMarkC = (char) 19;

	/**
	 * Built when the class initialises, so Dialog2.getDefault, MainFrame.instance and the config
	 * bundles must already be usable then.
	 */
	private static HttpQueueDialog instance = new HttpQueueDialog();

	public static HttpQueueDialog getInstance() {
		return instance;
	}

	// parent components
	Dialog2 host;
	/**
	 * Captured from MainFrame.instance when the object is built.
	 */
	private MainFrame app = MainFrame.instance;
	private mcUtilTrace trace = mcUtilTrace.getInstance();
	private ConnectionEvents callback;

	// internal settings
	private ConfigBundle settings = ConfigBundle.getProjectConfig();
	private ConfigBundle strings = ConfigBundle.getGuiConfig();
	private boolean single;
	/**
	 * Batch panel timeout in milliseconds; zero or less means showOutQueue schedules no timer and
	 * FaultDialog cancels none.
	 */
	int batchTimeout;
	private boolean deleteQueue;
	boolean batchActive;
	/**
	 * Message id set by notifyFault and setResultCode; DeleteDialog compares it with IntFortyTwo
	 * for out-queue and IntFiftyOne for in-queue deletes.
	 */
	Integer resultCode;
	/**
	 * Current phase letter, one of the STATE_ values or WARNING.
	 */
	String state;

	// deferred execution
	private Composite contentPanel;
	private Display display;
	private Font fontNormal;
	private Font fontBold;
	private Runnable uiUpdater;
	/**
	 * notifyError appends to both vectors in step before running uiUpdater, so the same index
	 * pairs an id with its text.
	 */
	private Vector messageIds = new Vector(4);
	private Vector messageTexts = new Vector(4);

	// dialog definition
	private ColumnSpec[] columns = {
		new ColumnSpec("QueDate", 91, 75),
		new ColumnSpec("QueTime", 92, 65),
		new ColumnSpec("QueDesc", 0, 200),
		new ColumnSpec("QueData", 0, 0),
	};
	private Image faultFatalImage =
		ImageWidget.loadImage("FaultFatal", Colors.bodyBackColor);
	private Image faultErrorImage =
		ImageWidget.loadImage("FaultError", Colors.bodyBackColor);
	private BasePanel connectWindow;
	private ImageWidget waitIcon;
	private LabelItem statusLabel1;
	private LabelItem statusLabel2;
	private LabelItem statusLabel3;
	private LabelItem statusLabel4;
	private BasePanel sendWindow;
	private ProgressBar progressBar;
	private LabelItem headerLabel;
	private LabelItem detailLabel1;
	private LabelItem detailLabel2;
	private LabelItem detailLabel3;
	private LabelItem detailLabel4;
	private LabelItem detailLabel5;
	private LabelItem detailLabel6;
	private TablePanel outQueueTable;
	private TableHandle outQueueStore;
	private int retryCount;
	int outCount;
	private String lastCode;
	private String lastText;
	private boolean callActive;
	private TablePanel inQueueTable;
	private TableHandle inQueueStore;
	private int inCount;
	private BasePanel disconnectWindow;
	private BasePanel warningWindow;
	private ImageWidget warningIcon;
	private TextControl warningText;
	private BasePanel faultWindow;
	private ImageWidget faultIcon;
	private TextControl faultText;
	private TextControl faultInfo;
	private TextControl faultExtra;
	private BasePanel deleteWindow;
	private ImageWidget queryIcon;
	private TextControl deleteText;
	private RecordPanel mainWindow;
	private MemoItem htpUser;
	private TextField htpPassword;
	/**
	 * Scheduled by showOutQueue with timerExec and cancelled by FaultDialog with a negative delay,
	 * so the same object must be used for both.
	 */
	Runnable outTimerTask;
	private Runnable retryTask;
	private Thread worker;
	/**
	 * Run by DeleteDialog when the last out-queue entry is confirmed for deletion, instead of
	 * removing the row.
	 */
	Runnable finishTask;
	/**
	 * FaultDialog passes result to this listener's onProgress when the fault panel closes; null
	 * means nobody is told.
	 */
	ProgressListener pendingCallback;
	int result;

	/**
	 * create dialog components
	 */
	public HttpQueueDialog() {
		// Every panel is parented on the host's content panel, so Dialog2.getDefault must already
		// return the dialog.
		host = Dialog2.getDefault();
		contentPanel = host.getContentPanel();
		display = contentPanel.getDisplay();

		// The setting is in seconds; for example 30 becomes 30000 ms.
		batchTimeout = settings.getInt("batch-dialog-timeout", ConfigKeys.BatchDialogTimeoutValue) * 1000;
		// A value of 1 gives the out-queue panel its send, cancel and delete commands and stops
		// showOutQueue from using the one-second timer.
		deleteQueue = settings.getInt("queue-delete", ConfigKeys.QueueDeleteValue) == 1;
		// Any positive inbox-select makes processInQueue send only the selected in-queue row
		// instead of all rows.
		single = settings.getInt("inbox-select", 0) > 0;
		// Both fonts copy name and height from the first FontData of label1Font and differ only in
		// weight.
		FontData[] fd = Colors.label1Font.getFontData();
		fontNormal = new Font(app.display, fd[0].getName(), fd[0].getHeight(), SWT.NORMAL);
		fontBold = new Font(app.display, fd[0].getName(), fd[0].getHeight(), SWT.BOLD);

		mainWindow = new OkCancelHandler(this, SWT.NONE, 2);
		mainWindow.commandNames = Dialog2.okCancelCommands;
		htpUser = new MemoItem(mainWindow, strings, "HtpRasUser");
		htpPassword = new TextField(mainWindow, strings, "HtpRasPassword");

		connectWindow = new BasePanel(contentPanel, SWT.NONE, 1);
		connectWindow.commandNames = ProtocolConstants.EmptyStringArray;
		// Compact devices load the image named Wait, others Wait.gif.
		waitIcon = (app.isCompactDevice())
			? new ImageWidget(connectWindow.content, "Wait")
			: new ImageWidget(connectWindow.content, "Wait.gif");
		waitIcon.applyBackground(Colors.bodyBackColor);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL);
		waitIcon.canvas.setLayoutData(gd);
		statusLabel1 = createLabel(connectWindow.content);
		statusLabel2 = createLabel(connectWindow.content);
		statusLabel3 = createLabel(connectWindow.content);
		statusLabel4 = createLabel(connectWindow.content);

		sendWindow = new BasePanel(contentPanel, SWT.NONE, 1);
		sendWindow.title = "";
		sendWindow.commandNames = ProtocolConstants.EmptyStringArray;
		progressBar = new ProgressBar(sendWindow.content, SWT.HORIZONTAL);
		progressBar.setBackground(app.display.getSystemColor(SWT.COLOR_GRAY));
		// With the SWT default minimum of 0, selections run from 0 to 100.
		progressBar.setMaximum(100);
		progressBar.setSelection(0);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 30;
		progressBar.setLayoutData(gd);
		headerLabel = new LabelItem(sendWindow.content, SWT.CENTER);
		headerLabel.setFont(fontNormal);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		headerLabel.label.setLayoutData(gd);
		detailLabel1 = createLabel(sendWindow.content);
		detailLabel2 = createLabel(sendWindow.content);
		detailLabel3 = createLabel(sendWindow.content);
		detailLabel4 = createLabel(sendWindow.content);
		detailLabel5 = createLabel(sendWindow.content);
		detailLabel6 = createLabel(sendWindow.content);

		// Both queue tables share columns; delete commands on the out table depend on
		// queue-delete, while the in table always has them.
		outQueueTable = new QueueActionHandler(this, null, null);
		if (deleteQueue) {
			outQueueTable.commandNames = Dialog2.sendCancelDeleteCommands;
		} else {
			outQueueTable.commandNames = ProtocolConstants.EmptyStringArray;
		}
		outQueueTable.setData2(ConfigBundle.getGuiConfig(), columns);

		inQueueTable = new RowActionHandler(this, null, null);
		inQueueTable.commandNames = Dialog2.refreshCancelDeleteCommands;
		inQueueTable.setData2(ConfigBundle.getGuiConfig(), columns);

		disconnectWindow = new BasePanel(contentPanel, SWT.NONE, 1);
		disconnectWindow.title = "";
		disconnectWindow.commandNames = ProtocolConstants.EmptyStringArray;

		warningWindow = new ActionHandler(this, contentPanel, SWT.NONE, 1);
		warningWindow.commandNames = Dialog2.okOnlyCommands;
		warningIcon = new ImageWidget(warningWindow.content, ImageWidget.loadImage("FaultWarning", Colors.bodyBackColor));
		gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL);
		warningIcon.canvas.setLayoutData(gd);
		warningText = new TabEncodedTextField(warningWindow.content, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		warningText.setEditable(false);
		gd = new GridData(GridData.FILL_BOTH);
		warningText.text.setLayoutData(gd);

		// FaultDialog and DeleteDialog receive this instance so their command handlers can change
		// state and call back into the queues.
		faultWindow = new FaultDialog(this, contentPanel, SWT.NONE, 1);
		faultWindow.commandNames = Dialog2.okOnlyCommands;
		faultIcon = new ImageWidget(faultWindow.content, faultFatalImage);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL);
		faultIcon.canvas.setLayoutData(gd);
		faultText = new TextControl(faultWindow.content, null, SWT.BORDER);
		faultText.setEditable(false);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		faultText.text.setLayoutData(gd);
		faultInfo = new TabEncodedTextField(faultWindow.content, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		faultInfo.setEditable(false);
		gd = new GridData(GridData.FILL_BOTH);
		faultInfo.text.setLayoutData(gd);
		faultExtra = new TabEncodedTextField(faultWindow.content, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		faultExtra.setEditable(false);
		gd = new GridData(GridData.FILL_BOTH);
		faultExtra.text.setLayoutData(gd);

		deleteWindow = new DeleteDialog(this, contentPanel, SWT.NONE, 1);
		deleteWindow.commandNames = Dialog2.okCancelCommands;
		queryIcon = new ImageWidget(deleteWindow.content, ImageWidget.loadImage("TextQuery", Colors.bodyBackColor));
		queryIcon.applyBackground(Colors.bodyBackColor);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		queryIcon.canvas.setLayoutData(gd);
		deleteText = new TabEncodedTextField(deleteWindow.content, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		deleteText.setEditable(false);
		deleteText.setFont(Colors.longTextFont);
		gd = new GridData(GridData.FILL_BOTH);
		deleteText.text.setLayoutData(gd);

		// Each task is created once and reused, which lets timerExec cancel or replace
		// outTimerTask by identity.
		uiUpdater = new MessageTask(this);

		outTimerTask = new CommandTask(this);
		retryTask = new ConnectTask(this);
		finishTask = new FaultCheckTask(this);
		// Starts closed; state stays E until a panel is shown.
		state = STATE_END;
	}

	/**
	 * create label and set layout data
	 */
	private LabelItem createLabel(Composite parent) {
		// FILL_BOTH grabs spare space in both directions, so stacked labels split the panel height
		// and centre their text.
		LabelItem result = new LabelItem(parent, SWT.CENTER);
		GridData gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_CENTER);
		result.label.setLayoutData(gd);
		return result;
	}

   /**
    * show standard text
    */
   private void showLabel(LabelItem item, String text) {
		// text is a resource key looked up in strings; the font is reset to normal, undoing an
		// earlier bold label.
		item.label.setForeground(Colors.editableForeColor);
		item.setFont(fontNormal);
		item.setStringValue(strings.getString(text));
   }

   /**
    * show conditional text
    */
   private void showOptionalLabel(LabelItem item, String value) {

		// A null key only resets the colour, keeping the previous text and font; a key shows its
		// text in bold.
		if (null == value) {
			item.label.setForeground(Colors.editableForeColor);
		} else {
			item.setFont(fontBold);
			item.setStringValue(strings.getString(value));
		}
   }

   /**
    * swap escape characters
    */
	private String swapEscapeChars(String data) {

		// One pass over a copy exchanges each mark with its configured character and each
		// character with its mark; other characters and the length stay the same. When the six
		// characters are all distinct, applying it twice restores the input, e.g. escapeMarkA
		// becomes escapeCharA and back.
		StringBuffer result = new StringBuffer(data);
		int length = data.length();
		for (int ptr = 0; ptr < length; ptr++) {
			char chr = data.charAt(ptr);
			if (chr == escapeMarkA) {
				result.setCharAt(ptr, escapeCharA);
			} else if (chr == escapeMarkB) {
				result.setCharAt(ptr, escapeCharB);
			} else if (chr == escapeMarkC) {
				result.setCharAt(ptr, escapeCharC);
			} else if (chr == escapeCharA) {
				result.setCharAt(ptr, escapeMarkA);
			} else if (chr == escapeCharB) {
				result.setCharAt(ptr, escapeMarkB);
			} else if (chr == escapeCharC) {
				result.setCharAt(ptr, escapeMarkC);
			}
		}
		return result.toString();
	}

	/**
	 * show out queue
	 */
	private void showOutQueue() {

		// Chooses when outTimerTask fires: after 1000 ms without queue-delete, after batchTimeout
		// ms in batch mode when positive, otherwise never, leaving the panel to the user.
		if (!deleteQueue) {
			if (trace.isComm()) {
				trace.writeCommTrace(TRACE_CLASS, TRACE_SHOW_OUT_QUEUE, "out queue delete timer");
			}
			app.display.timerExec(1000, outTimerTask);
		} else if (batchActive) {
			if (trace.isComm()) {
				trace.writeCommTrace(TRACE_CLASS, TRACE_SHOW_OUT_QUEUE, "out queue batch timer");
			}
			if (batchTimeout > 0) {
				app.display.timerExec(batchTimeout, outTimerTask);
			}
		} else {
			if (trace.isComm()) {
				trace.writeCommTrace(TRACE_CLASS, TRACE_SHOW_OUT_QUEUE, "out queue wait");
			}
		}

		// Headers are reloaded only when the GUI bundle object differs from the one last used,
		// compared by reference.
		ConfigBundle dictionary = ConfigBundle.getGuiConfig();
		if (strings != dictionary) {
			strings = dictionary;
			outQueueTable.setData2(strings, columns);
		}
		state = STATE_OUT_QUEUE;
		host.open(outQueueTable, false, false);
	}

	/**
	 * remove table entry
	 */
	void removeOutRow() {
		// Needs a selected row; the table, outCount and the written store change together.
		outQueueTable.removeRow(outQueueTable.getTable().getSelectedRow());
		outQueueTable.table.table.redraw();
		outCount--;
		outQueueStore.write();
	}

		void removeInRow() {
				// Locked like processInQueue and removeQueueEntry; the lock is reentrant, so calls
				// from inside processInQueue's locked block don't deadlock. Removing the last row
				// closes the dialog through finish.
				synchronized (this) {
				inQueueTable.removeRow(inQueueTable.getTable().getSelectedRow());
				inQueueTable.table.table.redraw();
				inCount--;
				inQueueStore.write();
				if (getInQueueCount() == 0) {
						finish();
				}
			 }
		}

		private void sendInItem() {
				// The row's QueData is unescaped with swapEscapeChars and passed to
				// app.reportResult; the row is removed only if the shared parser fault is still OK
				// afterwards, so a failed item stays queued.
				final int selectedRow = inQueueTable.getTable().getSelectedRow();
				final String payload = swapEscapeChars(inQueueStore.getField(selectedRow, "QueData"));
				app.reportResult(1, "", "", payload.toCharArray());
				if (MessageParser.getFault().isOk()) {
						removeInRow();
				}
		}

		private void processInQueue() {
				final mcUtilFault fault = MessageParser.getFault();
				// The shared fault is reset first so a fault left from an earlier call does not
				// stop the loop at once.
				fault.reset();
				if (!single) {
						// Always sends row 0, since each success removes it; the first fault ends
						// the loop with that row still queued. Example: three rows, the second
						// fails, so one is removed and inCount ends at 2.
						while (getInQueueCount() > 0 && fault.isOk()) {
								synchronized (this) {
										inQueueTable.getTable().setSelectedRow(0);
										sendInItem();
								}
						}
				} else if (inQueueTable.getTable().getSelectedRow() > -1) {
						synchronized (this) {
								sendInItem();
						}
				}
				// Warnings go to notifyFault with IntZero and no listener; other faults go to
				// notifyFaultCode with -99.
				if (fault.isWarning()) {
						notifyFault(fault, null, ResourceKeys.IntZero);
				} else if (fault.isFault()) {
						notifyFaultCode(fault, null, -99);
				}
				// finish runs only once every row has been sent; after a fault the remaining rows
				// stay in the store.
				synchronized (this) {
						if (getInQueueCount() == 0) {
								finish();
						}
				}
		}

		/**
		 * close dialog
		 */
		private void finish() {
				// Silent mode ends only with an empty in queue. The batch cycle resumes only
				// when onDone suspended it (callActive false).
				if (getInQueueCount() == 0) {
						app.setInboxReady(false);
				}
				state = STATE_END;
				host.close();
				if (!callActive) {
						callback.setBatchSuspended(false);
				}
		}

	public void setHandler(ConnectionEvents source) {
		// showInQueue and finish call callback without a null check, so this must be set first.
		this.callback = source;
	}

	/**
	 * use configured titles
	 */
		public void setReady(boolean initialize) {
				// true loads titles and opens both stores. The out count drives app.setState and
				// the in count drives app.setInboxReady. false releases both stores, so a prior true
				// call is required.
				if (initialize) {
						strings = ConfigBundle.getGuiConfig();
						mainWindow.title = strings.getString("HtpRasTitle");
						connectWindow.title = strings.getString("DlgConTitle");
						sendWindow.title = strings.getString("DlgSndTitle");
						outQueueTable.title = strings.getString("DlgQuoTitle");
						inQueueTable.title = strings.getString("DlgQuiTitle");
						disconnectWindow.title = strings.getString("DlgDisTitle");
						warningWindow.title = strings.getString("DlgWrnTitle");
						faultWindow.title = strings.getString("DlgFauTitle");
						deleteWindow.title = strings.getString("DlgDelTitle");
						deleteText.setStringValue(strings.getString("DelSingle") + strings.getString("DelRemark"));
						// Each store is bound to its table view and activated before its row count
						// is read.
						outQueueStore = TableHandle.open("QueueOut");
						outQueueStore.attachView(outQueueTable);
						outQueueStore.activate();
						outCount = outQueueStore.getRowCount();
						app.setState(false, outCount > 0);
						inQueueStore = TableHandle.open("QueueIn");
						inQueueStore.attachView(inQueueTable);
						inQueueStore.activate();
						inCount = inQueueStore.getRowCount();
						app.setInboxReady(inCount > 0);
				} else {
						outQueueStore.release();
						inQueueStore.release();
						app.setInboxReady(false);
		}
		}

		/**
		 * queue message and show it on the ui thread
		 */
		public void notifyError(final Integer id, final String text) {
				messageIds.addElement(id);
				messageTexts.addElement(text);
				// Off the UI thread, syncExec blocks the caller until uiUpdater has finished; on
				// the UI thread it runs inline.
				if (display.getThread() != Thread.currentThread()) {
						display.syncExec(uiUpdater);
				} else {
						uiUpdater.run();
				}
		}

		/**
		 * run entry task on the ui thread
		 */
		public void notifyEntry(ProgressListener callback, int code) {
				// Wraps the listener and code in a CloseTask and hands it to app.runOnUi.
				app.runOnUi(new CloseTask(this, callback, code), false);
		}

	/**
	 * show warning dialog
	 */
	public void notifyFault(mcUtilFault fault, ProgressListener callback, Integer errorCode) {
		// resultCode is stored, and state set to WARNING, before the task is handed to runOnUi, so
		// both already hold when it runs.
		this.resultCode = errorCode;
		Runnable proc = new FaultDialogTask(this, fault, callback);
		state = WARNING;
		app.runOnUi(proc, false);
	}

	/**
	 * show fault dialog
	 */
	public void notifyFaultCode(mcUtilFault fault, ProgressListener callback, int resultCode) {
		// Unlike notifyFault, the code travels inside the task and resultCode is left as it was.
		Runnable proc = new FaultDialogUpdater(this, fault, callback, resultCode);
		state = STATE_FAULT;
		app.runOnUi(proc, false);
	}

	/**
	 * run queue record task on the ui thread
	 */
	public void logQueue(String target, String code, String text) {
		synchronized (this) {
			Runnable appWriteTimer = new QueueRecordWriter(this, target, code, text);
			// Off the UI thread the writer goes to app.runOnUi with true; on the UI thread it runs
			// at once, still under the lock.
			if (display.getThread() != Thread.currentThread()) {
				app.runOnUi(appWriteTimer, true);
			} else {
				appWriteTimer.run();
			}
		}
	}

	/**
	 * remove entry from queue store
	 */
	public void removeQueueEntry(String origin, String textSource) {
		synchronized (this) {
			TablePanel control = null;
			TableHandle data = null;
			// origin must be QueueOut or QueueIn; any other value leaves control null and findRow2
			// throws NullPointerException.
			if (origin.equals("QueueOut")) {
				control = outQueueTable;
				data = outQueueStore;
			} else if (origin.equals("QueueIn")) {
				control = inQueueTable;
				data = inQueueStore;
			}
			int found = control.findRow2("QueDesc", 0, textSource, true);
			// Only a found row (index above -1) is removed and the store written; no match changes
			// nothing.
			if (found > -1) {
				control.removeRow(found);
				data.write();
				if (origin.equals("QueueOut")) {
					// Indicators switch off only when a count reaches zero, e.g. outCount going
					// from 1 to 0 calls app.setState(false, false).
					if (--outCount == 0) {
						app.setState(false, false);
					}
				} else if (origin.equals("QueueIn")) {
					if (--inCount == 0) {
						app.setInboxReady(false);
					}
				}
			}
		}
	}

	/**
	 * show incoming queue
	 */
	public void showInQueue() {

		// Does nothing while the in queue is empty. It records whether the batch cycle was
		// already suspended, so finish only resumes a suspension made here.
		if (inCount > 0) {
			ConfigBundle dict = ConfigBundle.getGuiConfig();
			if (strings != dict) {
				strings = dict;
				inQueueTable.setData2(strings, columns);
			}
			callActive = callback.isBatchSuspended();
			if (!callActive) {
				callback.setBatchSuspended(true);
			}
			// The in-queue request is sent through notifyError as IntFiftyOne, the id DeleteDialog
			// treats as an in-queue delete.
			notifyError(ResourceKeys.IntFiftyOne, "");
		}
	}

	/**
	 * return number of in queue entries
	 */
	public int getInQueueCount() {
		// Reads under the same lock as removeInRow and removeQueueEntry, so a count changed there
		// is seen at once.
		synchronized (this) {
			return inCount;
		}
	}

	/**
	 * return number of out queue entries
	 */
	public int getOutQueueCount() {
		// Same locking as getInQueueCount.
		synchronized (this) {
			return outCount;
		}
	}

	// Static accessors giving the helper tasks access to the private state

	/**
	 * The state letter (E, L, C, S, D, W, F, O, I or Q), not the in-queue count.
	 */
	static String getState(HttpQueueDialog o) { return o.state; }
	static void setState(HttpQueueDialog o, String value) { o.state = value; }
	static Dialog2 getHost(HttpQueueDialog o) { return o.host; }
	static MainFrame getApp(HttpQueueDialog o) { return o.app; }
	static mcUtilTrace getTrace(HttpQueueDialog o) { return o.trace; }
	static ConnectionEvents getCallback(HttpQueueDialog o) { return o.callback; }
	static ConfigBundle getStrings(HttpQueueDialog o) { return o.strings; }
	static Display getDisplay2(HttpQueueDialog o) { return o.display; }
	static boolean isBatchActive(HttpQueueDialog o) { return o.batchActive; }
	static int getBatchTimeout(HttpQueueDialog o) { return o.batchTimeout; }
	static boolean isDeleteQueue(HttpQueueDialog o) { return o.deleteQueue; }
	static Integer getResultCode(HttpQueueDialog o) { return o.resultCode; }
	static int getResult(HttpQueueDialog o) { return o.result; }
	static ProgressListener getPendingCallback(HttpQueueDialog o) { return o.pendingCallback; }
	static Runnable getOutTimerTask(HttpQueueDialog o) { return o.outTimerTask; }
	/**
	 * Returns the same runnable as getOutTimerTask.
	 */
	static Runnable getTimerTask(HttpQueueDialog o) { return o.outTimerTask; }
	static Runnable getRetryTask(HttpQueueDialog o) { return o.retryTask; }
	static Runnable getFinishTask(HttpQueueDialog o) { return o.finishTask; }
	static Thread getWorker(HttpQueueDialog o) { return o.worker; }
	static Vector getMessageIds(HttpQueueDialog o) { return o.messageIds; }
	static Vector getMessageTexts(HttpQueueDialog o) { return o.messageTexts; }
	static int getOutCount(HttpQueueDialog o) { return o.outCount; }
	static int getInCount(HttpQueueDialog o) { return o.inCount; }
	static int getRetryCount(HttpQueueDialog o) { return o.retryCount; }
	static String getLastCode(HttpQueueDialog o) { return o.lastCode; }
	static String getLastText(HttpQueueDialog o) { return o.lastText; }
	static TablePanel getOutQueueTable(HttpQueueDialog o) { return o.outQueueTable; }
	static TablePanel getInQueueTable(HttpQueueDialog o) { return o.inQueueTable; }
	static TableHandle getOutQueueStore(HttpQueueDialog o) { return o.outQueueStore; }
	static TableHandle getInQueueStore(HttpQueueDialog o) { return o.inQueueStore; }
	static RecordPanel getMainWindow(HttpQueueDialog o) { return o.mainWindow; }
	static BasePanel getConnectWindow(HttpQueueDialog o) { return o.connectWindow; }
	static BasePanel getSendWindow(HttpQueueDialog o) { return o.sendWindow; }
	static BasePanel getDisconnectWindow(HttpQueueDialog o) { return o.disconnectWindow; }
	static BasePanel getWarningWindow(HttpQueueDialog o) { return o.warningWindow; }
	static BasePanel getFaultWindow(HttpQueueDialog o) { return o.faultWindow; }
	static BasePanel getDeleteWindow(HttpQueueDialog o) { return o.deleteWindow; }
	static LabelItem getStatusLabel1(HttpQueueDialog o) { return o.statusLabel1; }
	static LabelItem getStatusLabel2(HttpQueueDialog o) { return o.statusLabel2; }
	static LabelItem getStatusLabel3(HttpQueueDialog o) { return o.statusLabel3; }
	static LabelItem getStatusLabel4(HttpQueueDialog o) { return o.statusLabel4; }
	static LabelItem getHeaderLabel(HttpQueueDialog o) { return o.headerLabel; }
	static LabelItem getDetailLabel1(HttpQueueDialog o) { return o.detailLabel1; }
	static LabelItem getDetailLabel2(HttpQueueDialog o) { return o.detailLabel2; }
	static LabelItem getDetailLabel3(HttpQueueDialog o) { return o.detailLabel3; }
	static LabelItem getDetailLabel4(HttpQueueDialog o) { return o.detailLabel4; }
	static LabelItem getDetailLabel5(HttpQueueDialog o) { return o.detailLabel5; }
	static LabelItem getDetailLabel6(HttpQueueDialog o) { return o.detailLabel6; }
	static ProgressBar getProgressBar(HttpQueueDialog o) { return o.progressBar; }
	static TextControl getWarningText(HttpQueueDialog o) { return o.warningText; }
	static ImageWidget getFaultIcon(HttpQueueDialog o) { return o.faultIcon; }
	static TextControl getFaultText(HttpQueueDialog o) { return o.faultText; }
	static TextControl getFaultInfo(HttpQueueDialog o) { return o.faultInfo; }
	static TextControl getFaultExtra(HttpQueueDialog o) { return o.faultExtra; }
	static Image getFaultFatalImage(HttpQueueDialog o) { return o.faultFatalImage; }
	static Image getFaultErrorImage(HttpQueueDialog o) { return o.faultErrorImage; }
	static MemoItem getHtpUser(HttpQueueDialog o) { return o.htpUser; }
	static TextField getHtpPassword(HttpQueueDialog o) { return o.htpPassword; }
	/**
	 * Setters write the fields directly; setInCount changes inCount without touching the store or
	 * app.setInboxReady.
	 */
	static void setBatchActive(HttpQueueDialog o, boolean value) { o.batchActive = value; }
	static void setResultCode(HttpQueueDialog o, Integer value) { o.resultCode = value; }
	static void setResult(HttpQueueDialog o, int value) { o.result = value; }
	static void setPendingCallback(HttpQueueDialog o, ProgressListener value) { o.pendingCallback = value; }
	static void setWorker(HttpQueueDialog o, Thread value) { o.worker = value; }
	static void setRetryCount(HttpQueueDialog o, int value) { o.retryCount = value; }
	static void setInCount(HttpQueueDialog o, int value) { o.inCount = value; }
	static void setLastCode(HttpQueueDialog o, String value) { o.lastCode = value; }
	static void setLastText(HttpQueueDialog o, String value) { o.lastText = value; }
	/**
	 * These wrappers let helper tasks call the private methods; the methods keep their own
	 * locking.
	 */
	static void invokeShowOutQueue(HttpQueueDialog o) { o.showOutQueue(); }
	static void invokeRemoveOutRow(HttpQueueDialog o) { o.removeOutRow(); }
	static void invokeProcessInQueue(HttpQueueDialog o) { o.processInQueue(); }
	static void invokeFinish(HttpQueueDialog o) { o.finish(); }
	/**
	 * Same exchange as swapEscapeChars, so it both escapes and unescapes.
	 */
	static String swapEscapeCharsOf(HttpQueueDialog o, String data) { return o.swapEscapeChars(data); }
	static void showLabelOf(HttpQueueDialog o, LabelItem item, String text) { o.showLabel(item, text); }
	static void showOptionalLabelOf(HttpQueueDialog o, LabelItem item, String value) { o.showOptionalLabel(item, value); }
}
