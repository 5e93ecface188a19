/*
 * Keeps one shared HTTP connection controller that reads server, RAS, VPN, phone and ping settings
 * from the Http, Server and Ras tables, then drives connecting, sending and disconnecting through
 * worker threads and helper handlers. init must run first: it stores the static listener and
 * gateway that the constructor and field initializers read. doConnect loads the config, may switch
 * the phone on, and starts the connect thread; onConnected then marks the link up and may start
 * the disconnect timer. In batch mode, the connect and disconnect timers hand off to each other
 * through close and onConnected, so the link cycles on its own. Package-level static accessors
 * give the helper runnables reach into the private state.
 */
package ch.soltarex.http;

import ch.soltarex.ConfigKeys;
import ch.soltarex.ResourceKeys;
import ch.soltarex.config.CodeProvider;
import ch.soltarex.config2.AppPaths;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.MessageParser;
import ch.soltarex.data.TableHandle;
import ch.soltarex.util.cdcUtilFile;
import ch.soltarex.util.mcUtilBarrier;
import ch.soltarex.util.mcUtilFault;
import ch.soltarex.util.mcUtilTrace;

// ***************************************************************
//  Singleton facade for the HTTP connection. It loads the server,
//  RAS and ping configuration and drives connect, disconnect,
//  send, the batch connect/disconnect timers, the phone and the
//  demo playback.
// ***************************************************************

public class HttpConnection2 {

    private static final boolean debug = false;

    /**
     * Every comm trace line written here uses this tag as its first argument.
     */
    private static String traceTag = "mcHttp";

    /**
     * Action labels passed as the second argument of writeCommTrace, so trace lines can be grouped
     * by operation.
     */
    private static String connectAction    = "connect";
    private static String disconnectAction = "disconnect";
    private static String closeAction      = "close";
    private static String sendAction       = "send";

    private static String startConnectTimerAction   = "startConnectTimer";
    private static String stopConnectTimerAction    = "stopConnectTimer";

    private static String startDisconnectTimerAction   = "startDisconnectTimer";
    private static String stopDisconnectTimerAction    = "stopDisconnectTimer";

    private static String setLogonAction           = "setLogon";
    private static String setBatchAction           = "setBatch";
    private static String setBatchSuspendedAction  = "setBatchSuspended";

    /**
     * These run* labels are not used inside this class; the helper tasks get them through the
     * static getters below.
     */
    private static String runBatchConnectAction    = "runBatchConnect";
    private static String runBatchDisconnectAction = "runBatchDisconnect";
    private static String runConnectAction         = "runConnect";
    private static String runDisconnectAction      = "runDisconnect";
    private static String runControlAction         = "runControl";

    /**
     * Passed to gateway.notifyEntry together with the stored callback when onConnected finds no
     * fault.
     */
    public  final static int CONNECT_DONE    = -11;

    /**
     * Phone result codes compared against what NativeRas returns. RESULT_OK, RESULT_DONE and
     * RESULT_NONE share the value 0, so a check against one of them also matches the others.
     */
    public  final static int RESULT_OK       = 0;
    public  final static int PHONE_DISABLED  = -12;
    public  final static int RESULT_DONE     = 0;
    public  final static int RESULT_NONE     = 0;
    /**
     * Returned by the phone methods below when rasConnection is null, without calling into
     * NativeRas.
     */
    public  final static int PHONE_ABSENT    = 21;
    public  final static int PHONE_UNSUPPORTED = 22;
    public  final static int PHONE_UNKNOWN     = 99;

    // Singleton instance

    private static HttpConnection2 instance;

    /**
     * Both are static and set only by the first init call, before the single instance is built.
     */
    private static TransferListener listener;
    private static ConnectListener  gateway;

    // Configuration

    private String serverUrl;
    private String serverUser;
    private String serverPassword;
    private int    sendTimeout;
    private boolean urlEncoded;
    private String urlParameter;
    private boolean unicodeEncoded;
    private boolean zipped;
    private boolean nativeMode;
    private boolean infoMsg;
    private boolean rasEnabled;
    private boolean rasManually;
    private String rasGroup;
    private int    rasTimeout;
    private String rasEntryName;
    private String rasUser;
    private String rasPassword;
    private int    rasInterval;
    private boolean rasShowLogin;
    private boolean rasNeverHangUp;
    private boolean vpnEnabled;
    private int    vpnPollingRate;
    private boolean phoneEnabled;
    private boolean phoneDisableOnLogoff;
    private boolean pushEnabled;
    private int    pushPort;

    private boolean pingEnabled;
    private int    pingInterval;
    private boolean pinRequest;
    private boolean pinWarningOnly;
    private boolean pinUseServerUrl;
    private int    pinTries;
    private int    pinTimeout;

    /**
     * Held for the whole synchronous disconnect in doDisconnect; helper tasks reach it through
     * getDisconnectBarrier.
     */
    private mcUtilBarrier barrier = new mcUtilBarrier();
    private mcUtilTrace   trace   = mcUtilTrace.getInstance();
    /**
     * Reset at the start of each connect. onConnected checks it to decide between finishing the
     * connect and closing, and runDemoPlayback copies the parser fault into it.
     */
    private mcUtilFault   fault   = new mcUtilFault();
    private mcUtilFault   externalFault;

    /**
     * This initializer runs inside the constructor and reads the static listener, so init must
     * assign listener before it creates the instance.
     */
    private CodeProvider session = listener.getSession();

    // Timer variables

    private boolean batchEnabled;
    private int     batchInitialDelay;
    private int     batchDelay;
    private int     batchTimeout;

    private boolean logon;
    private boolean demoMode;

    /**
     * Set true by the constructor in batch mode. setBatch and setBatchSuspended move these flags,
     * and the start methods of both timers check them.
     */
    private boolean batchActive;
    private boolean batchSuspended;

    private boolean connectTimerRunning;
    private boolean disconnectTimerRunning;

    private boolean connected;

    /**
     * Delay for the next connect timer: startConnectTimer uses it, then replaces it with
     * batchDelay. Only setBatch and setBatchSuspended load batchInitialDelay again.
     */
    private int  connectDelay;
    /**
     * A wall-clock start time while a timer runs. Suspending turns it into elapsed milliseconds:
     * started at 10000 and suspended at 13000 gives 3000. Both stop methods set it back to 0.
     */
    private long timerStartTime;

    /**
     * Scheduled through listener.runLater. They are created only in batch mode, so they stay null
     * otherwise.
     */
    private Runnable connectTimerTask;
    private Runnable disconnectTimerTask;

    // Thread Sync Variables

    private ProgressListener callback;

    private Thread   connectThread;
    private Runnable connectTask;
    private String   sessionKey;
    private String   connectKey;

    private Thread   disconnectThread;
    private Runnable disconnectTask;
    private String   disconnectKey;

    private Thread   monitorThread;
    private Runnable monitorTask;

    private Thread   sendThread;

    // Helper Classes

    private HttpConnection pingHandler;
    private PushServer     pushHandler;

    private NativeRas  rasConnection;
    private VpnControl vpnConnection;

    /**
     * Only the first call has any effect. Later calls keep the original listener and gateway and
     * do not build a new instance.
     */
    public static void init(TransferListener plistener, ConnectListener pgateway) {
        if (instance == null) {
            listener = plistener;
            gateway  = pgateway;
            instance = new HttpConnection2();
        }
    }

    /**
     * Returns null until init has run.
     */
    public static HttpConnection2 getInstance() {
        return instance;
    }

    /**
     * Reads row 0 of the Http table, then row 0 of the Server and Ras rows keyed by the names
     * stored there. Text flags count as true when the field is non-empty. Returns false, and
     * closes only the Http table, when that table has no rows. The Server and Ras tables are
     * opened only after this check, so they are never touched in that case.
     */
    private boolean loadConfig() {
        TableHandle httpTable     = null;
        TableHandle serverTable   = null;
        TableHandle rasTable      = null;
        boolean     result        = false;

        httpTable = TableHandle.open("Http");
        httpTable.activate();
        if (httpTable.getRowCount() > 0) {
            httpTable.setRow(0);
            String entry = httpTable.getCurrentField("HtpSrvName");
            serverTable = TableHandle.openKeyed("Server", entry);
            serverTable.activate();
            String rasEntry = httpTable.getCurrentField("HtpRasName");
            rasTable = TableHandle.openKeyed("Ras", rasEntry);
            rasTable.activate();
            serverTable.setRow(0);
            rasTable.setRow(0);
            serverUrl      = serverTable.getCurrentField("HtpSrvUrl");
            serverUser     = serverTable.getCurrentField("HtpSrvUser");
            serverPassword = serverTable.getCurrentField("HtpSrvPassword");
            // The stored value is multiplied by 1000, so 30 becomes 30000.
            sendTimeout    = 1000 * serverTable.getCurrentInt("HtpSrvSendTimeout");
            urlEncoded     = serverTable.getCurrentField("HtpSrvUrlEncoded").length() > 0;
            urlParameter   = serverTable.getCurrentField("HtpSrvParameter");
            unicodeEncoded = serverTable.getCurrentField("HtpSrvUniEncoded").length() > 0;
            zipped         = serverTable.getCurrentField("HtpSrvZip").length() > 0;
            nativeMode     = serverTable.getCurrentField("HtpSrvNative").length() > 0;
            infoMsg        = serverTable.getCurrentField("HtpSrvInfoMsg").length() > 0;
            pushEnabled    = serverTable.getCurrentField("HtpSrvRcvMsges").length() > 0;
            pushPort       = serverTable.getCurrentInt("HtpSrvRcvPort");
            // Inverted on purpose: RAS dial-up is used only when the HtpRasLan field is empty.
            rasEnabled     = rasTable.getCurrentField("HtpRasLan").length() == 0;
            rasManually    = rasTable.getCurrentField("HtpRasManually").length() > 0;
            rasGroup       = rasTable.getCurrentField("HtpRasGroup");
            rasTimeout     = rasTable.getCurrentInt("HtpRasTimeout");
            rasEntryName   = rasTable.getCurrentField("HtpRasDialUp");
            rasUser        = rasTable.getCurrentField("HtpRasUser");
            rasPassword    = rasTable.getCurrentField("HtpRasPassword");
            rasInterval    = rasTable.getCurrentInt("HtpRasInterval");
            rasShowLogin   = rasTable.getCurrentField("HtpRasShowLogin").length() > 0;
            rasNeverHangUp = rasTable.getCurrentField("HtpRasNeverHangUp").length() > 0;
            vpnEnabled     = rasTable.getCurrentField("HtpRasVpn").length() > 0;
            // The polling rate is refreshed only when the VPN control reports itself loaded.
            // Otherwise the value from an earlier load stays.
            if (vpnConnection.isLoaded()) {
                vpnPollingRate = vpnConnection.getPollingRate();
            }
            phoneEnabled = rasTable.getCurrentField("HtpRasPhoneEnable").length() > 0;
            phoneDisableOnLogoff = rasTable.getCurrentField("HtpRasPhoneDisable").length() > 0;
            // Ping is on when the period is positive. The same period is also kept as the
            // interval.
            pingEnabled    = httpTable.getCurrentInt("HtpPinPeriod") > 0;
            pingInterval   = httpTable.getCurrentInt("HtpPinPeriod");
            pinRequest     = httpTable.getCurrentField("HtpPinRequest").length() > 0;
            pinWarningOnly = httpTable.getCurrentField("HtpPinWarningOnly").length() > 0;
            pinUseServerUrl= httpTable.getCurrentField("HtpPinUseServerUrl").length() > 0;
            pinTries       = httpTable.getCurrentInt("HtpPinTries");
            pinTimeout     = httpTable.getCurrentInt("HtpPinTimeout");

            if (trace.isComm()) {
                trace.writeCommTrace(traceTag, connectAction, "Server Config *" + entry + "*");
                trace.writeCommTrace(traceTag, connectAction, "URL=" + serverUrl);
                trace.writeCommTrace(traceTag, connectAction, "User=" + serverUser);
                // Passwords are written as a fixed mask, so the comm trace never shows the secret.
                trace.writeCommTrace(traceTag, connectAction, "Password=***");
                trace.writeCommTrace(traceTag, connectAction, "SendTimeout=" + sendTimeout);
                trace.writeCommTrace(traceTag, connectAction, "URL encoded=" + urlEncoded);
                trace.writeCommTrace(traceTag, connectAction, "URL parameter=" + urlParameter);
                trace.writeCommTrace(traceTag, connectAction, "Unicode encoded=" + unicodeEncoded);
                trace.writeCommTrace(traceTag, connectAction, "ZIP=" + zipped);
                trace.writeCommTrace(traceTag, connectAction, "Native=" + nativeMode);
                trace.writeCommTrace(traceTag, connectAction, "InfoMsg=" + infoMsg);
                trace.writeCommTrace(traceTag, connectAction, "isPush=" + pushEnabled);
                trace.writeCommTrace(traceTag, connectAction, "Port=" + pushPort);
                trace.writeCommTrace(traceTag, connectAction, "Ras Config *" + rasEntry + "*");
                trace.writeCommTrace(traceTag, connectAction, "isRas=" + rasEnabled);
                trace.writeCommTrace(traceTag, connectAction, "Manually=" + rasManually);
                trace.writeCommTrace(traceTag, connectAction, "Group=" + rasGroup);
                trace.writeCommTrace(traceTag, connectAction, "Timeout=" + rasTimeout);
                trace.writeCommTrace(traceTag, connectAction, "Name=" + rasEntryName);
                trace.writeCommTrace(traceTag, connectAction, "User=" + rasUser);
                trace.writeCommTrace(traceTag, connectAction, "Password=***");
                trace.writeCommTrace(traceTag, connectAction, "Interval=" + rasInterval);
                trace.writeCommTrace(traceTag, connectAction, "Show login=" + rasShowLogin);
                trace.writeCommTrace(traceTag, connectAction, "Never hang up=" + rasNeverHangUp);
                trace.writeCommTrace(traceTag, connectAction, "isVpn=" + vpnEnabled);
                trace.writeCommTrace(traceTag, connectAction, "isPing=" + pingEnabled);
                trace.writeCommTrace(traceTag, connectAction, "Interval=" + pingInterval);
                trace.writeCommTrace(traceTag, connectAction, "Request=" + pinRequest);
                trace.writeCommTrace(traceTag, connectAction, "Warning=" + pinWarningOnly);
                trace.writeCommTrace(traceTag, connectAction, "ServerUrl=" + pinUseServerUrl);
                trace.writeCommTrace(traceTag, connectAction, "Tries=" + pinTries);
                trace.writeCommTrace(traceTag, connectAction, "Timeout=" + pinTimeout);
                trace.writeCommTrace(traceTag, connectAction, "Server Config * end *\n");
            }
            // Success is set before the tables are closed. Callers such as doConnect read only
            // this boolean.
            result = true;
            if (rasTable != null) rasTable.close();
            if (serverTable != null) serverTable.close();
            if (httpTable != null) httpTable.close();
        } else {
            httpTable.close();
        }

        return result;
    }

    public mcUtilFault getFault() {
        return fault;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Passes the status from NativeRas through unchanged, or PHONE_ABSENT when there is no RAS
     * object. setBatch and doConnect act on the phone only when this equals RESULT_OK.
     */
    public int getPhoneStatus() {
        int result;
        if (rasConnection != null) {
            result = rasConnection.hasPhone();
        } else {
            result = PHONE_ABSENT;
        }
        return result;
    }

    public int setPhonePower(boolean turnPhoneOn) {
        int result;
        if (rasConnection != null) {
            result = rasConnection.setPhoneOn(turnPhoneOn);
        } else {
            result = PHONE_ABSENT;
        }
        return result;
    }

    public int getPhoneOnState() {
        int state;
        if (rasConnection != null) {
            state = rasConnection.isPhoneOn();
        } else {
            state = PHONE_ABSENT;
        }
        return state;
    }

    /**
     * Gives dialKey and dialShort to NativeRas.makePhoneCall and returns its code unchanged.
     */
    public int dialRas(String dialKey, String dialShort) {
        int result;
        if (rasConnection != null) {
            result = rasConnection.makePhoneCall(dialKey, dialShort);
        } else {
            result = PHONE_ABSENT;
        }
        return result;
    }

    /**
     * Acts only when the logon state changes. In batch mode, setBatch and setBatchSuspended return
     * early while logon is false, so logon is set true before they run at logon, and set false
     * only after they run at logoff. Logging off also disconnects an open link.
     */
    public void setLogon(boolean status) {
        if (logon != status) {
            if (trace.isComm()) trace.writeCommTrace(traceTag, setLogonAction, "set to " + status);
            gateway.setReady(status);
            if (batchEnabled) {
                if (status) {
                    logon = true;
                    setBatch(true);
                    setBatchSuspended(false);
                } else {
                    if (connectTimerRunning) {
                        if (trace.isComm()) trace.writeCommTrace(traceTag, setBatchSuspendedAction, "stop connect timer");
                        // Cancels a pending connect timer with the same -1 runLater call that
                        // stopConnectTimer uses, before suspending.
                        listener.runLater(-1, connectTimerTask);
                    }
                    setBatchSuspended(true);
                    // Runs while logon is still true. Since batchActive normally stays true in
                    // batch mode, this call usually just traces that the state is already set.
                    setBatch(true);
                    logon = false;
                }
            } else {
                logon = status;
            }

            if (!status) {
                if (isConnected()) {
                    if (trace.isComm()) trace.writeCommTrace(traceTag, setLogonAction, "disconnect");
                    disconnect();
                }
            }
        }
    }

    public void ensureTransactionTable() {
        pingHandler.ensureTransactionTable();
    }

    /**
     * Ignored when batch mode is off or the user is logged off. Switching to inactive tears down
     * whatever is pending: an open link (timer stopped, then disconnected) or the connect timer.
     * Switching to active starts the connect timer with the initial delay, unless batch is
     * suspended.
     */
    public void setBatch(boolean status) {
        if (!batchEnabled) return;
        if (!logon) {
            if (trace.isComm()) trace.writeCommTrace(traceTag, setBatchSuspendedAction, "cant set to " + status + " when logged off");
            return;
        }

        if (batchActive != status) {
            batchActive = status;
            listener.setBatchActive(status);
            if (!status) {
                if (isConnected()) {
                    if (trace.isComm()) trace.writeCommTrace(traceTag, setBatchAction, "stop disconnect timer and disconnect");
                    stopDisconnectTimer();
                    disconnect();
                } else {
                    if (trace.isComm()) trace.writeCommTrace(traceTag, setBatchAction, "stop connect timer");
                    stopConnectTimer();
                }

                // When a usable phone is reported, the config is read again so that
                // phoneDisableOnLogoff is current before deciding whether to turn the phone off.
                if (getPhoneStatus() == RESULT_OK) {
                    loadConfig();
                    if (phoneDisableOnLogoff) disablePhone();
                }
            } else if (!batchSuspended) {
                if (trace.isComm()) trace.writeCommTrace(traceTag, setBatchAction, "start connect timer");
                connectDelay = batchInitialDelay;
                startConnectTimer();
            }
        } else {
            if (trace.isComm()) trace.writeCommTrace(traceTag, setBatchAction, "state is already set " + status);
        }

    }

    public boolean isBatchActive() {
        return batchActive;
    }

    /**
     * Suspending freezes the running connect timer and turns timerStartTime into elapsed time.
     * Resuming while offline restarts the connect timer from batchInitialDelay, not from the
     * elapsed time. Nothing happens when batch is inactive.
     */
    public void setBatchSuspended(boolean status) {
        if (!batchEnabled) return;
        if (!logon) {
            if (trace.isComm()) trace.writeCommTrace(traceTag, setBatchSuspendedAction, "cant set to " + status + " when logged off");
            return;
        }

        if (batchSuspended != status) {
            batchSuspended = status;
            if (batchActive) {
                if (status) {
                    timerStartTime = System.currentTimeMillis() - timerStartTime;
                    if (connectTimerRunning) {
                        if (trace.isComm()) trace.writeCommTrace(traceTag, setBatchSuspendedAction, "stop connect timer");
                        listener.runLater(-1, connectTimerTask);
                    } else if (!disconnectTimerRunning) {
                        if (trace.isComm()) trace.writeCommTrace(traceTag, setBatchSuspendedAction, "nothing to do ?!?");
                    }
                } else if (!isConnected()) {
                    if (trace.isComm()) trace.writeCommTrace(traceTag, setBatchSuspendedAction, "start connect timer");
                    connectDelay = batchInitialDelay;
                    startConnectTimer();
                }
            } else {
                if (trace.isComm()) trace.writeCommTrace(traceTag, setBatchSuspendedAction, "Suspend set " + status + ", though batch is not active");
            }
        } else {
            if (trace.isComm()) trace.writeCommTrace(traceTag, setBatchSuspendedAction, "state is already set " + status);
        }
    }

    public boolean isBatchSuspended() {
        return batchSuspended;
    }

    /**
     * Runs only when batch is active and not suspended. A delay of zero or less schedules nothing
     * and leaves connectTimerRunning unchanged. Example: with batchInitialDelay 5000 and
     * batchDelay 60000, the first start waits 5000 ms and later restarts wait 60000 ms.
     */
    private void startConnectTimer() {
        if (batchActive && !batchSuspended) {
            if (trace.isComm()) trace.writeCommTrace(traceTag, startConnectTimerAction, "start timer now");
            
            disconnectTimerRunning = false;

            if (connectDelay > 0) {
                listener.runLater(connectDelay, connectTimerTask);
                connectDelay = batchDelay;
                connectTimerRunning = true;
                timerStartTime = System.currentTimeMillis();
            } else {
                if (trace.isComm()) trace.writeCommTrace(traceTag, startConnectTimerAction, "no delay configured");
            }
        } else {
            if (!batchActive) {
                if (trace.isComm()) trace.writeCommTrace(traceTag, startConnectTimerAction, "batch is not active");
            } else if (batchSuspended) {
                if (trace.isComm()) trace.writeCommTrace(traceTag, startConnectTimerAction, "batch is suspended");
            }
        }
    }

    private void stopConnectTimer() {
        if (trace.isComm()) trace.writeCommTrace(traceTag, stopConnectTimerAction, "stop timer now");

        listener.runLater(-1, connectTimerTask);
        connectTimerRunning    = false;
        disconnectTimerRunning = false;
        timerStartTime = 0L;
    }

    /**
     * The disconnect timer needs only batchActive, not the suspend flag, so an open link is still
     * closed after batchTimeout while suspended. A timeout of zero schedules nothing.
     */
    private void startDisconnectTimer() {
        if (batchActive) {
            if (trace.isComm()) trace.writeCommTrace(traceTag, startDisconnectTimerAction, "start timer now");
            
            connectTimerRunning = false;
            
            if (batchTimeout > 0) {
                listener.runLater(batchTimeout, disconnectTimerTask);
                disconnectTimerRunning = true;
                timerStartTime = System.currentTimeMillis();
            } else {
                if (trace.isComm()) trace.writeCommTrace(traceTag, stopConnectTimerAction, "no delay configured");
            }
        } else {
            if (trace.isComm()) trace.writeCommTrace(traceTag, startDisconnectTimerAction, "batch is not active");
        }
    }

    private void stopDisconnectTimer() {
        if (trace.isComm()) trace.writeCommTrace(traceTag, stopDisconnectTimerAction, "stop timer now");

        listener.runLater(-1, disconnectTimerTask);
        connectTimerRunning    = false;
        disconnectTimerRunning = false;
        timerStartTime = 0L;
    }

    /**
     * An interrupt just ends the sleep early. The interrupt is swallowed, so callers go on as if
     * the full time had passed.
     */
    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException ex) {
        }
    }

    // Private constructor prevents instantiation from other classes ---

    private HttpConnection2() {
        ConfigBundle config;
        int          mode;

        // Helpers are built first and each gets this instance, so the FacadeHandler registered
        // with the gateway can reach them from its first call.
        config = ConfigBundle.getProjectConfig();

        pingHandler  = new HttpConnection(this);
        pushHandler  = new PushServer    (this);
        rasConnection= new NativeRas     (this);
        vpnConnection= new VpnControl    (this);

        FacadeHandler facade = new FacadeHandler(this);

        gateway.setHandler(facade);

        mode = config.getInt("http", ConfigKeys.HttpEnabledValue);
        // Batch mode is on only for http modes 3 and 4. It then starts active but suspended, so no
        // timer runs until a logon calls setBatchSuspended(false).
        batchEnabled = mode == 3 || mode == 4;
        if (batchEnabled) {
            batchActive    = true;
            batchSuspended = true;

            // Config values are multiplied by 1000, so a configured 10 becomes 10000.
            batchInitialDelay = config.getInt("batch-conn-initial-delay", ConfigKeys.BatchConnInitialDelayValue) * 1000;
            batchDelay        = config.getInt("batch-conn-delay", ConfigKeys.BatchConnDelayValue) * 1000;
            batchTimeout      = config.getInt("batch-conn-timeout", ConfigKeys.BatchConnTimeoutValue) * 1000;

            connectTimerTask    = new CleanupTask(this);
            disconnectTimerTask = new ResetTask  (this);
        }

        // Created in every mode. Each connect, disconnect and monitor start wraps these same task
        // objects in a new Thread.
        connectTask     = new ConnectTask   (this);
        disconnectTask  = new StartupTask   (this);
        monitorTask     = new MonitorTask   (this);

    }

    // Public Member Functions --------------------------------------

    public void connect() {
        doConnect(null, false);
    }

    public void connectWithCallback(ProgressListener pCallback) {
        doConnect(pCallback, false);
    }

    private void connectSilently(boolean pSilent) {
        doConnect(null, pSilent);
    }

    /**
     * Resets the fault, loads the config, may switch the phone on, then either starts the connect
     * thread or asks the gateway for RAS login data. Stops early if the config or the phone setup
     * fails, leaving no thread started.
     */
    private void doConnect(ProgressListener pCallback, boolean pSilent) {

        callback = pCallback;

        fault.reset();
        if (trace.isComm()) trace.writeCommTrace(traceTag, connectAction, "start");
        // An "X" text marks a silent reset. The public connect paths always pass false, and only
        // connectSilentlyOf passes a caller's choice.
        gateway.notifyError(ResourceKeys.ResetError, pSilent ? "X" : "");

        if (batchEnabled) {
            // A connect while batch is inactive activates it. A non-silent connect while it is
            // active cancels the pending connect timer, so the manual connect does not race the
            // timed one. A silent connect leaves the timer state alone.
            boolean isRegularStart = !batchActive;
            if (isRegularStart) {
                batchActive = true;
                listener.setBatchActive(true);
            } else if (!pSilent) {
                stopConnectTimer();
            }
        }

        // Demo mode is read once per connect. onConnected and doDisconnect rely on this snapshot
        // to pick demo playback over a real ping.
        demoMode = trace.isDemoMode();

        if (!loadConfig()) {
            if (trace.isComm()) trace.writeCommTrace(traceTag, connectAction, "config fault - end");
            listener.showMessage(ConfigBundle.getGuiConfig().getString("FaultHttpConfigMissing"), 2);
            return;
        }

        // Only a usable phone with phoneEnabled set is switched on. enablePhone blocks this caller
        // for at least one second, and for 32 more seconds after a successful switch-on.
        if (getPhoneStatus() == RESULT_OK) {
            if (phoneEnabled) {
                if (!enablePhone())
                    return;
        	}
        }

        sessionKey = session != null ? session.getName() : "";

        if (rasEnabled) {
            // With a login dialog configured, the stored credentials are handed to the gateway
            // joined by a tab, and no thread starts here. A later startConnectThreadOf call starts
            // the connect with the entered values.
            if (rasShowLogin) {
                String credentials = rasUser + '\t' + rasPassword;
                gateway.notifyError(ResourceKeys.RasLogin, credentials);
            } else {
                startConnectThread(rasUser, rasPassword);
            }
        } else {
            startConnectThread(rasUser, rasPassword);
        }

        if (trace.isComm()) trace.writeCommTrace(traceTag, connectAction, "end");
    }

    /**
     * Overwrites the stored RAS credentials with the values given, so values entered in a login
     * dialog replace the configured ones for this session.
     */
    private void startConnectThread(String user, String password) {
        rasUser     = user;
        rasPassword = password;
        connectThread = new Thread(connectTask);
        connectThread.start();
        gateway.notifyError(ResourceKeys.ConnectProgress, null);
    }

    /**
     * The session path is sent as a ping, or played back in demo mode, only when no fault exists
     * yet and the path is non-empty. Any fault then closes the link and reports code 11 with the
     * stored callback. Success marks the link connected and, in batch mode, arms the disconnect
     * timer.
     */
    private void onConnected() {

        connectKey = session != null ? session.getPath() : "";

        if (!fault.isFault() && connectKey.length() > 0) {

            if (!demoMode) {
                connectPing(true, connectKey, "");
            } else {
                runDemoPlayback(true, session.getUser());
            }
        }

        if (!fault.isFault()) {

            connected = true;

            listener.setState(true, false);

            gateway.notifyEntry(callback, CONNECT_DONE);

            if (batchEnabled) {
                if (batchActive) {
                    if (batchSuspended) {
                    }
                    startDisconnectTimer();
                }
            }

            // Push polling and the monitor thread start only outside demo mode, so demo sessions
            // have no background traffic.
            if (!demoMode) {
                if (pushEnabled) {
                    pushHandler.startPolling();
                }
                monitorThread = new Thread(monitorTask);
                monitorThread.start();
            }
        } else {
            close();
            gateway.notifyFaultCode(fault, callback, 11);
        }
    }

    public void disconnectWithCallback(ProgressListener pCallback) {
        callback = pCallback;
        disconnect(false);
    }

    /**
     * Runs synchronously only when the session supplies a non-empty password key. Otherwise it
     * falls back to the same worker-thread path as disconnect.
     */
    public void disconnectAndWait() {
        callback = null;
        doDisconnect(false, true);
    }

    public void disconnect() {
        callback = null;
        disconnect(false);
    }

    private void disconnect(boolean pSilent) {
        doDisconnect(pSilent, false);
    }

    private void doDisconnect(boolean pSilent, boolean wait) {
        if (trace.isComm()) trace.writeCommTrace(traceTag, disconnectAction, "start");

        // Stopped first so the idle timer cannot fire a second disconnect while this one is
        // running.
        if (disconnectTimerRunning) {
            stopDisconnectTimer();
        }

        gateway.notifyError(ResourceKeys.ResetError, pSilent ? "X" : "");

        if (connected) {
            disconnectKey  = session != null ? session.getPassword() : "";

            if (!wait || disconnectKey.length() == 0) {
                disconnectThread = new Thread(disconnectTask);
                disconnectThread.start();
            } else {
                // The barrier is held across the key exchange and close. Code that takes the same
                // barrier through getDisconnectBarrier waits until the link is fully down.
                barrier.getBarrier();

                if (!demoMode) {
                    connectPing(true, disconnectKey, "");
                } else {
                    runDemoPlayback(true, session.getServer());
                }

                close();

                barrier.freeBarrier();

            }
            gateway.notifyError(ResourceKeys.DisconnectProgress, null);
        } else {
            if (trace.isComm()) trace.writeCommTrace(traceTag, disconnectAction, "already disconnected");
        }

        if (trace.isComm()) trace.writeCommTrace(traceTag, disconnectAction, "end");
    }

    /**
     * Tears down from the outside in: VPN, then RAS, then push, then ping, each only if configured
     * and currently connected. listener.setState then gets whether the outgoing queue still holds
     * entries. In batch mode, an active and not suspended batch restarts the connect timer, which
     * closes the connect/disconnect cycle.
     */
    private void close() {
        if (trace.isComm()) trace.writeCommTrace(traceTag, closeAction, "start");

        connected = false;
        if (trace.isComm()) trace.writeCommTrace(traceTag, closeAction, "connected set to " + connected);

        if (vpnEnabled && vpnConnection.isConnected()) {
            vpnConnection.disconnect();
            if (trace.isComm()) trace.writeCommTrace(traceTag, closeAction, "VPN disconnected");
        }

        if (rasEnabled) {
            if (rasConnection.isConnected()) {
                rasConnection.disconnect();
                if (trace.isComm()) trace.writeCommTrace(traceTag, closeAction, "RAS disconnected");
            }
        }

        if (pushEnabled && pushHandler.isConnected()) {
            pushHandler.disconnect();
            if (trace.isComm()) trace.writeCommTrace(traceTag, closeAction, "push disconnected");
        }

        if (pingEnabled && pingHandler.isConnected()) {
            pingHandler.disconnect();
            if (trace.isComm()) trace.writeCommTrace(traceTag, closeAction, "ping disconnected");
        }

        listener.setState(false, gateway.getOutQueueCount() > 0);

        if (batchEnabled) {
            if (batchActive && !batchSuspended) {
                startConnectTimer();
            }
        }

        if (trace.isComm()) trace.writeCommTrace(traceTag, closeAction, "end");
    }

    public void removeOutgoing(String desc) {
        gateway.removeQueueEntry("QueueOut", desc);
    }

    public void showInQueue() {
        gateway.showInQueue();
    }

    /**
     * While connected, a pending batch disconnect timer is stopped first, so the link is not
     * dropped during the send. The DialThread then does the send. While offline, the request goes
     * to handleOffline.
     */
    public void sendMessage(ProgressListener pCallback, String request, String queueDesc, String responseName) {
        
    	if (trace.isComm()) trace.writeCommTrace(traceTag, sendAction, "start");

        if (connected) {
            if (batchEnabled) {
                boolean isRegularSend = disconnectTimerRunning;
                if (isRegularSend) {
                    if (trace.isComm()) trace.writeCommTrace(traceTag, sendAction, "stopDisconnectTimer");

                    stopDisconnectTimer();

                    gateway.notifyError(ResourceKeys.ResetError, "");
                }
            }

            sendThread = new DialThread(this, pCallback, queueDesc, request, responseName);
            sendThread.start();
            gateway.notifyError(ResourceKeys.SendingProgress, null);
        } else {
            handleOffline(pCallback, request, queueDesc);
        }

        if (trace.isComm()) trace.writeCommTrace(traceTag, sendAction, "end");
    }

    /**
     * A null queueDesc means nothing can be queued, and the callback gets -4. Otherwise the
     * callback gets -3, also in demo mode where nothing is queued.
     */
    private void handleOffline(ProgressListener pCallback, String request, String queueDesc) {
        if (queueDesc == null) {
            listener.showMessage(ConfigBundle.getGuiConfig().getString("MsgConnectFirst"), 0);
        } else {
            if (mcUtilTrace.getInstance().isDemoMode()) {
                listener.showMessage(ConfigBundle.getGuiConfig().getString("MsgNoQInDemo"), 1);
            } else {
                gateway.logQueue("QueueOut", queueDesc, request);
                listener.showMessage(ConfigBundle.getGuiConfig().getString("MsgQueued"), 0);
            }
        }
        if (pCallback != null) {
            if (queueDesc == null) {
                gateway.notifyEntry(pCallback, -4);
            } else {
                gateway.notifyEntry(pCallback, -3);
            }
        }
    }

    /**
     * Always sends through the ping handler with its first flag set, whatever notify is. The
     * result is passed back to the caller, and onConnected and doDisconnect ignore it.
     */
    private boolean connectPing(boolean notify, String request, String queuedTimestamp) {
        if (notify) {
            gateway.notifyError(ResourceKeys.SendingProgress, null);
        }

        boolean rc = pingHandler.send(true, request);

        // reference comparison: no transaction is logged for the session key itself
        if (request != sessionKey) {
            pingHandler.logTransaction(queuedTimestamp);
        }

        return rc;
    }

    // Demo-Mode playback assistants function

    private void runDemoPlayback(boolean notify, String demoString) {
        if (notify) gateway.notifyError(ResourceKeys.SendingProgress, null);
        if (demoString == null || demoString.length() == 0) return;
        gateway.notifyError(ResourceKeys.DemoPlayBackInit, "");
        sleep(250);
        gateway.notifyError(ResourceKeys.DemoPlaybackCheck, "");
        sleep(250);
        char[] data = cdcUtilFile.getInstance().readChars(AppPaths.demoPath + demoString, false);
        if (data.length > 0) {
            gateway.notifyError(ResourceKeys.DemoPlaybackSend, "" + data.length);
            sleep(100);
            int step;
            // Sends a progress step for each full hundred characters, then the exact length. For
            // 250 characters the steps are 100 and 200, then 250.
            for (step = 1; step <= data.length / 100; step++) {
                gateway.notifyError(ResourceKeys.DemoPlaybackExchange, "" + (step * 100));
                sleep(100);
            }
            gateway.notifyError(ResourceKeys.DemoPlaybackExchange, "" + data.length);
            sleep(250);
            gateway.notifyError(ResourceKeys.DemoPlaybackReceive, "" + data.length + "/" + data.length);
            mcUtilFault parserFault = MessageParser.getFault();
            parserFault.reset();
            reportResponse(data);
            parserFault.copy(fault);
            if (!fault.isFault()) {
                gateway.notifyError(ResourceKeys.DemoPlaybackDone, "");
            }
        } else {
            listener.showMessage(ConfigBundle.getGuiConfig().getString("MsgNoDemoData"), 0);
        }
    }

    // Facade Connection notification assistants

    void notifyGateway(Integer id, String text) {
        gateway.notifyError(id, text);
    }

    void reportResponse(char[] data) {
        listener.reportResult(1, "", "", data);
    }

    void writeQueue(String target, String desc, String data) {
        gateway.logQueue(target, desc, data);
    }

    // Outbound attribute manipulators

    void copyFault(mcUtilFault pFault) {
        pFault.copy(fault);
    }

    /**
     * Only stored here. The helper tasks read it back through getExternalFault.
     */
    void setExternalFault(mcUtilFault pFault) {
        externalFault = pFault;
    }

    // Phone-Handler functions

    private boolean enablePhone() {
        int hasPhone;
        int isPhoneOn;
        
        hasPhone = getPhoneStatus();
        System.out.println("ep - hasPhone: " + hasPhone);
        sleep(500);
        isPhoneOn = getPhoneOnState();
        System.out.println("ep - isPhoneOn: " + isPhoneOn);
        sleep(500);
        
        if ((hasPhone != RESULT_OK) || (hasPhone == PHONE_ABSENT)   || (hasPhone == PHONE_UNSUPPORTED) || (isPhoneOn == RESULT_OK)) {
            return true;
        }
        
        if (trace.isComm()) trace.writeCommTrace(traceTag, connectAction, "enable phone - phone available");

        if (trace.isComm()) trace.writeCommTrace(traceTag, connectAction, "enable phone - before turn on phone");
        
        int setPhone = -1;

        int i = 0;
        // Example: attempt one fails and the state check still shows off; attempt two returns
        // RESULT_OK, so the loop ends with i at 2.
        while (i < 4 && setPhone != RESULT_OK) {
            setPhone = setPhonePower(true);
            System.out.println("ep - set phone on: " + setPhone);
            sleep(500);
            if (setPhone != RESULT_OK) {
            	isPhoneOn = getPhoneOnState();
                System.out.println("ep - isPhoneOn: " + isPhoneOn);
                sleep(500);
                if (isPhoneOn == RESULT_OK) {
                	setPhone = RESULT_OK;
                	break;
                }
            }
        	i++;
        }
        
        if (setPhone != RESULT_OK) {
            listener.showMessage(ConfigBundle.getGuiConfig().getString("FaultPhoneInitError"), 2);
            if (trace.isComm()) trace.writeCommTrace(traceTag, connectAction, "enable phone - after turn on phone - failed");
            return false;
        } else {
            if (trace.isComm()) trace.writeCommTrace(traceTag, connectAction, "enable phone - after turn on phone - success");
            if (trace.isComm()) trace.writeCommTrace(traceTag, connectAction, "enable phone - going to wait for service...");
            // The long wait runs on the caller's thread before doConnect goes on, so connecting
            // stays blocked for this time.
            sleep(32000);
            System.out.println("ep - sleep");
        }
        
        return true;
    }

    /**
     * Mirrors enablePhone for switching off: success is RESULT_OK from setPhonePower, or a state
     * of PHONE_DISABLED after a failed attempt. It gives up after four attempts. setBatch ignores
     * its result.
     */
    private boolean disablePhone() {
        int hasPhone;
        int isPhoneOn;
        hasPhone = getPhoneStatus();
        System.out.println("dp - hasPhone: " + hasPhone);
        sleep(500);
        isPhoneOn = getPhoneOnState();
        System.out.println("dp - isPhoneOn: " + isPhoneOn);
        sleep(500);

        if ((hasPhone != RESULT_OK) || (hasPhone == PHONE_ABSENT) || (hasPhone == PHONE_UNSUPPORTED) || (isPhoneOn == PHONE_DISABLED))
        {
            return true;
        }

        if (trace.isComm()) trace.writeCommTrace(traceTag, connectAction, "disable phone - phone available");
        
        if (trace.isComm()) trace.writeCommTrace(traceTag, connectAction, "disable phone - before turn off phone");
        
        int setPhone = -1;

        int i = 0;
        while (i < 4 && setPhone != RESULT_OK) {
            setPhone = setPhonePower(false);
            System.out.println("dp - set phone off: " + setPhone);
            sleep(500);
            if (setPhone != RESULT_OK) {
            	isPhoneOn = getPhoneOnState();
                System.out.println("dp - isPhoneOn: " + isPhoneOn);
                sleep(500);
                if (isPhoneOn == PHONE_DISABLED) {
                	setPhone = RESULT_OK;
                	break;
                }
            }
        	i++;
        }
        
        if (setPhone != RESULT_OK) {
            listener.showMessage(ConfigBundle.getGuiConfig().getString("FaultPhoneInitError"), 2);
            if (trace.isComm()) trace.writeCommTrace(traceTag, connectAction, "disable phone - after turn off phone - failed");
            return false;
        } else {
            if (trace.isComm()) trace.writeCommTrace(traceTag, connectAction, "disable phone - after turn off phone - success");
        }
        
        return true;
    }

    // Static accessors giving the helper runnables access to the private state

    static void sleepFor(HttpConnection2 owner, int time) { owner.sleep(time); }
    /**
     * Each getter reads the owner's field at call time, so the tasks see the values from the most
     * recent loadConfig or state change.
     */
    static mcUtilTrace getTrace(HttpConnection2 owner) { return owner.trace; }
    static String getTraceTag() { return traceTag; }
    static String getRunBatchConnectAction() { return runBatchConnectAction; }
    static String getRunBatchDisconnectAction() { return runBatchDisconnectAction; }
    static String getRunConnectAction() { return runConnectAction; }
    static String getRunDisconnectAction() { return runDisconnectAction; }
    static String getRunControlAction() { return runControlAction; }
    static mcUtilBarrier getDisconnectBarrier(HttpConnection2 owner) { return owner.barrier; }
    static String getDisconnectKey(HttpConnection2 owner) { return owner.disconnectKey; }
    static ConnectListener getGateway() { return gateway; }
    static TransferListener getListener() { return listener; }
    static boolean isDemoMode2(HttpConnection2 owner) { return owner.demoMode; }
    static CodeProvider getSession(HttpConnection2 owner) { return owner.session; }
    static String getSessionKey(HttpConnection2 owner) { return owner.sessionKey; }
    static ProgressListener getCallback(HttpConnection2 owner) { return owner.callback; }
    static mcUtilFault getExternalFault(HttpConnection2 owner) { return owner.externalFault; }
    static boolean isBatchEnabled(HttpConnection2 owner) { return owner.batchEnabled; }
    /**
     * Let the timer tasks correct the running flags that the start and stop methods here also set.
     */
    static void setConnectTimerRunning(HttpConnection2 owner, boolean running) { owner.connectTimerRunning = running; }
    static void setDisconnectTimerRunning(HttpConnection2 owner, boolean running) { owner.disconnectTimerRunning = running; }

    static String getServerUrl(HttpConnection2 owner) { return owner.serverUrl; }
    static String getServerUser(HttpConnection2 owner) { return owner.serverUser; }
    static String getServerPassword(HttpConnection2 owner) { return owner.serverPassword; }
    static int getSendTimeout(HttpConnection2 owner) { return owner.sendTimeout; }
    static boolean isUrlEncoded(HttpConnection2 owner) { return owner.urlEncoded; }
    static String getUrlParameter(HttpConnection2 owner) { return owner.urlParameter; }
    static boolean isUnicodeEncoded(HttpConnection2 owner) { return owner.unicodeEncoded; }
    static boolean isZipped(HttpConnection2 owner) { return owner.zipped; }
    static boolean isNativeMode(HttpConnection2 owner) { return owner.nativeMode; }
    static boolean isInfoMsg(HttpConnection2 owner) { return owner.infoMsg; }
    static boolean isPushEnabled(HttpConnection2 owner) { return owner.pushEnabled; }
    static int getPushPort(HttpConnection2 owner) { return owner.pushPort; }
    static PushServer getPushHandler(HttpConnection2 owner) { return owner.pushHandler; }

    static boolean isRasEnabled(HttpConnection2 owner) { return owner.rasEnabled; }
    static boolean isRasManually(HttpConnection2 owner) { return owner.rasManually; }
    static String getRasGroup(HttpConnection2 owner) { return owner.rasGroup; }
    static int getRasTimeout(HttpConnection2 owner) { return owner.rasTimeout; }
    static String getRasEntryName(HttpConnection2 owner) { return owner.rasEntryName; }
    static String getRasUser(HttpConnection2 owner) { return owner.rasUser; }
    static String getRasPassword(HttpConnection2 owner) { return owner.rasPassword; }
    static int getRasInterval(HttpConnection2 owner) { return owner.rasInterval; }
    static boolean isRasNeverHangUp(HttpConnection2 owner) { return owner.rasNeverHangUp; }
    static NativeRas getRasConnection(HttpConnection2 owner) { return owner.rasConnection; }
    static boolean isVpnEnabled(HttpConnection2 owner) { return owner.vpnEnabled; }
    static int getVpnPollingRate(HttpConnection2 owner) { return owner.vpnPollingRate; }
    static VpnControl getVpnConnection(HttpConnection2 owner) { return owner.vpnConnection; }

    static boolean isPingEnabled(HttpConnection2 owner) { return owner.pingEnabled; }
    static int getPingInterval(HttpConnection2 owner) { return owner.pingInterval; }
    static boolean isPinRequest(HttpConnection2 owner) { return owner.pinRequest; }
    static boolean isPinWarningOnly(HttpConnection2 owner) { return owner.pinWarningOnly; }
    static boolean isPinUseServerUrl(HttpConnection2 owner) { return owner.pinUseServerUrl; }
    static int getPinTries(HttpConnection2 owner) { return owner.pinTries; }
    static int getPinTimeout(HttpConnection2 owner) { return owner.pinTimeout; }
    static HttpConnection getPingHandler(HttpConnection2 owner) { return owner.pingHandler; }

    /**
     * Forwards to private methods, so the helper runnables can drive the same connect, close and
     * timer paths as the public API.
     */
    static void closeConnection(HttpConnection2 owner) { owner.close(); }
    /**
     * Passes the caller's silent flag to doConnect, the only route that can run a silent connect.
     */
    static void connectSilentlyOf(HttpConnection2 owner, boolean silent) { owner.connectSilently(silent); }
    static void disconnectSilentlyOf(HttpConnection2 owner, boolean silent) { owner.disconnect(silent); }
    static void startConnectThreadOf(HttpConnection2 owner, String user, String password) { owner.startConnectThread(user, password); }
    static void onConnectedOf(HttpConnection2 owner) { owner.onConnected(); }
    static void startDisconnectTimerOf(HttpConnection2 owner) { owner.startDisconnectTimer(); }
    static boolean connectPingOf(HttpConnection2 owner, boolean notify, String request, String queuedTimestamp) { return owner.connectPing(notify, request, queuedTimestamp); }
    static void runDemoPlaybackOf(HttpConnection2 owner, boolean notify, String demoString) { owner.runDemoPlayback(notify, demoString); }

}
