/*
 * Wraps the native RAS and phone calls of jniRas for HttpConnection2. Each native call is made
 * only if the JNI library is loaded; otherwise the phone methods return PHONE_ABSENT and the
 * status test returns 0. connect and getConnectionStatus fill a private fault and copy it to the
 * callback only when something went wrong. The connected flag is set only by a successful dial and
 * cleared by disconnect.
 */
package ch.soltarex.http;

import ch.soltarex.ResourceKeys;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.mcUtilFault;
import ch.soltarex.util.mcUtilTrace;

import jni.JNI;
import jni.jniRas;

/**
 * RAS dial-up and phone control over the native library. Without the library there is no phone
 * (PHONE_ABSENT), the status test reports OK and a dial fails with Client.native.lib, so only a
 * LAN connection can be used.
 */
class NativeRas extends jniRas {

    private static final String TRACE_NAME = "cdcHttpRas";

    private static final String TRACE_CONNECT = "connect";

    private static final String TRACE_DISCONNECT = "disconnect";

    /**
     * Shared trace instance used for the connect and disconnect comm trace.
     */
    private mcUtilTrace trace = mcUtilTrace.getInstance();

    /**
     * Private fault of this class; only its failures are copied into the connection's fault.
     */
    private mcUtilFault fault = new mcUtilFault();

    /**
     * The connection that receives faults and supplies the never-hang-up setting.
     */
    private HttpConnection2 callback;

    /**
     * Set only when Dial returns 0, cleared by disconnect.
     */
    private boolean connected;

    NativeRas(HttpConnection2 callback) {
        this.callback = callback;
        if (JNI.isLoaded()) {
            // Without the library no native handle is created, which is why every later native
            // call checks isLoaded again.
            nativeHandle = Create(JNI.trace);
        }
    }

    public int hasPhone() {
        return JNI.isLoaded() ? HasPhone(nativeHandle, JNI.trace) : HttpConnection2.PHONE_ABSENT;
    }

    public int setPhoneOn(boolean on) {
        return JNI.isLoaded() ? SetPhoneOn(nativeHandle, JNI.trace, on) : HttpConnection2.PHONE_ABSENT;
    }

    public int isPhoneOn() {
        return JNI.isLoaded() ? IsPhoneOn(nativeHandle, JNI.trace) : HttpConnection2.PHONE_ABSENT;
    }

    public int makePhoneCall(String number, String name) {
        return JNI.isLoaded() ? MakePhoneCall(nativeHandle, JNI.trace, number, name) : HttpConnection2.PHONE_ABSENT;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(boolean manually, String group, int timeout, String entryName, String user, String password) {
        // Reset first, so a fault from an earlier dial is not copied again.
        fault.reset();
        if (trace.isComm()) trace.writeCommTrace(TRACE_NAME, TRACE_CONNECT, "start " + entryName);
        if (JNI.isLoaded()) {
            // The native side is told whether the dial is automatic, which is the opposite of
            // manually.
            Init(nativeHandle, JNI.trace, false, !manually, group, timeout, user, password, entryName, false);
            int rc = Dial(nativeHandle, JNI.trace);
            if (trace.isComm()) trace.writeCommTrace(TRACE_NAME, TRACE_CONNECT, "after dial " + rc);
            // Any nonzero return is a failed dial, with the code kept as fault detail; for
            // example, rc 5 gives the detail "5".
            if (rc == 0) {
                connected = true;
            } else {
                fault.setFault(ResourceKeys.RasDialKey,
                        ConfigBundle.getGuiConfig().getString(ResourceKeys.FaultRasDialupFailedKey), "" + rc);
            }
        } else {
            fault.setFault(ResourceKeys.NativeLibKey,
                    ConfigBundle.getGuiConfig().getString(ResourceKeys.FaultRasNativeLibKey), "");
        }
        // When the dial works, nothing is copied and the connection's existing fault stays as it
        // is.
        if (!fault.isOk()) {
            callback.copyFault(fault);
        }
    }

    public void disconnect() {
        if (trace.isComm()) trace.writeCommTrace(TRACE_NAME, TRACE_DISCONNECT, "start");
        // Calling disconnect when not connected only writes the trace.
        if (connected) {
            connected = false;
            // With never-hang-up set, the flag is cleared but the line stays up.
            if (JNI.isLoaded() && !HttpConnection2.isRasNeverHangUp(callback)) {
                HangUp(nativeHandle, JNI.trace);
            }
        }
        if (trace.isComm()) trace.writeCommTrace(TRACE_NAME, TRACE_DISCONNECT, "end");
    }

    /**
     * 0 and COMMAND_FAILED count as OK (see MonitorTask). Any other status is a fault.
     */
    public int getConnectionStatus() {
        // Without the library the status is 0, which passes the check below as OK.
        int status = JNI.isLoaded() ? Test(nativeHandle, JNI.trace) : 0;
        // The fault is copied right away, so a caller sees it in the connection's fault before
        // using the returned status.
        if (status != 0 && status != COMMAND_FAILED) {
            fault.setFault(ResourceKeys.RasTestKey,
                    ConfigBundle.getGuiConfig().getString(ResourceKeys.FaultRasTestNotActiveKey), "" + status);
            callback.copyFault(fault);
        }
        return status;
    }
}
