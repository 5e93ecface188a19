/*
 * Wraps an optional VPN add-on class, addon.vpn.mcVpn, that is loaded by name and called only
 * through reflection. The static initializer tries once per class load to create one shared
 * instance and look up its methods. It marks the add-on loaded only when the add-on's static
 * isLoaded reports TRUE. connect, test, disconnect and getPollingRate all depend on that flag or
 * on connected. VPN failures are turned into a fault that is copied to the callback. Reflection
 * failures are swallowed.
 */
package ch.soltarex.http;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.mcUtilFault;
import ch.soltarex.util.mcUtilTrace;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class VpnControl {

    private static final String TRACE_NAME = "cdcHttpVpn";

    private static final String TRACE_CONNECT = "connect";

    private static final String TRACE_DISCONNECT = "disconnect";

    private static final String TRACE_TEST = "test";

    /**
     * Set only at the end of the static initializer, after every method was found; any failure
     * there leaves it false.
     */
    private static boolean loaded;

    private static Class clazz;

    /**
     * Static, so every VpnControl shares the same add-on instance and connection state inside it.
     */
    private static Object vpnInstance;

    private static Method isLoadedMethod;

    private static Method connectMethod;

    private static Method getPollingRateMethod;

    private static Method testMethod;

    private static Method disconnectMethod;

    private static Method getLastErrorStringMethod;

    private static Method getLastErrorDescMethod;

    private static Method setTraceMethod;

    private mcUtilTrace trace = mcUtilTrace.getInstance();

    private mcUtilFault fault = new mcUtilFault();

    private HttpConnection2 callback;

    private boolean connected;

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns 0 when the add-on is not loaded or the reflective call fails.
     */
    public int getPollingRate() {
        int ret = 0;

        if (loaded) {
            try {
                ret = (java.lang.Integer) getPollingRateMethod.invoke(vpnInstance, ProtocolConstants.EmptyObjectArray);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return ret;
    }

    public VpnControl(HttpConnection2 callback) {
        this.callback = callback;
    }

    public void connect() {
        fault.reset();
        if (loaded) {
            try {
                // The add-on's own tracing is switched on only when communication tracing also
                // goes to standard output.
                Boolean trcBoolObj = (trace.isComm() && trace.isStdOutComm()) ?
                        ProtocolConstants.TrueBoolean :
                        ProtocolConstants.FalseBoolean;

                setTraceMethod.invoke(vpnInstance, trcBoolObj);

                if (trace.isComm()) {
                    trace.writeCommTrace(TRACE_NAME, TRACE_CONNECT, "start");
                }
                Boolean connectResult = (Boolean) connectMethod.invoke(vpnInstance, ProtocolConstants.EmptyObjectArray);
                if (trace.isComm()) {
                    trace.writeCommTrace(TRACE_NAME, TRACE_CONNECT, "after connect " + connectResult);
                }
                // This is a reference comparison, so only the Boolean.TRUE instance counts as
                // success; any other result records a fault filled from the add-on's last error
                // string and description.
                if (connectResult != Boolean.TRUE) {
                    fault.setFaultCode("Server.vpn.connect");
                    fault.setFaultString((java.lang.String) getLastErrorStringMethod.invoke(vpnInstance, ProtocolConstants.EmptyObjectArray));
                    fault.setFaultDetail((java.lang.String) getLastErrorDescMethod.invoke(vpnInstance, ProtocolConstants.EmptyObjectArray));
                } else {
                    connected = true;
                }

                if (trace.isComm()) {
                    trace.writeCommTrace(TRACE_NAME, TRACE_CONNECT, "end");
                }
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        } else {
            // Without the add-on, connect always fails with a load-error fault and an empty
            // detail.
            fault.setFaultCode("Server.vpn.connect");
            fault.setFaultString(ConfigBundle.getGuiConfig().getString("MsgHttpRasVpnLoadError"));
            fault.setFaultDetail("");
        }
        if (!fault.isOk())
            callback.copyFault(fault);
    }

    public void disconnect() {
        if (trace.isComm()) {
            trace.writeCommTrace(TRACE_NAME, TRACE_DISCONNECT, "start");
        }
        // Cleared before the hang-up call, so the object counts as disconnected even if that call
        // fails.
        if (connected) {
            connected = false;
            try {
                if (trace.isComm()) {
                    trace.writeCommTrace(TRACE_NAME, TRACE_CONNECT, "before HangUp");
                }
                disconnectMethod.invoke(vpnInstance,
                        ProtocolConstants.EmptyObjectArray);
                if (trace.isComm()) {
                    trace.writeCommTrace(TRACE_NAME, TRACE_CONNECT, "after HangUp");
                }
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        } else if (trace.isComm()) {
            trace.writeCommTrace(TRACE_NAME, TRACE_DISCONNECT, "already disconnected");
        }
        if (trace.isComm()) {
            trace.writeCommTrace(TRACE_NAME, TRACE_DISCONNECT, "end");
        }
    }

    /**
     * Reports true without calling the add-on when not connected; a reflection failure reports
     * false without recording a fault.
     */
    public boolean test() {
        Boolean testResult = Boolean.TRUE;

        if (connected) {
            try {
                if (trace.isComm()) {
                    trace.writeCommTrace(TRACE_NAME, TRACE_TEST, "before test");
                }
                testResult = (Boolean) testMethod.invoke(vpnInstance,
                        ProtocolConstants.EmptyObjectArray);
                if (trace.isComm()) {
                    trace.writeCommTrace(TRACE_NAME, TRACE_TEST, "after test");
                }
                // A FALSE result hangs up the add-on connection, marks this object disconnected
                // and copies the add-on's last error to the callback.
                if (testResult == Boolean.FALSE) {
                    connected = false;

                    if (trace.isComm()) {
                        trace.writeCommTrace(TRACE_NAME, TRACE_TEST, "before Disconnect");
                    }
                    disconnectMethod.invoke(vpnInstance,
                            ProtocolConstants.EmptyObjectArray);
                    if (trace.isComm()) {
                        trace.writeCommTrace(TRACE_NAME, TRACE_TEST, "after Disconnect");
                    }
                    fault.setFaultCode("Server.vpn.test");
                    fault.setFaultString((java.lang.String) getLastErrorStringMethod.invoke(vpnInstance, ProtocolConstants.EmptyObjectArray));
                    fault.setFaultDetail((java.lang.String) getLastErrorDescMethod.invoke(vpnInstance, ProtocolConstants.EmptyObjectArray));

                    callback.copyFault(fault);
                }
            } catch (IllegalAccessException e) {
                testResult = Boolean.FALSE;
            } catch (InvocationTargetException e) {
                testResult = Boolean.FALSE;
            }
        }
        return testResult.booleanValue();
    }

    /**
     * Filled lazily by the static initializer through classOf and reused afterwards.
     */
    static Class cachedBooleanClass;

    /**
     * Turns a checked ClassNotFoundException into a NoClassDefFoundError, so the caller needs no
     * catch for it.
     */
    static Class classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        try {
            Class[] emptySig = new Class[0];
            // Parameter signature for the add-on's setTrace, which takes a single Boolean.
            Class[] booleanSig =
                    new Class[]{cachedBooleanClass == null ? (cachedBooleanClass = classOf("java.lang.Boolean")) : cachedBooleanClass};
            clazz = Class.forName("addon.vpn.mcVpn");

            // The instance is created before isLoaded is checked, so it exists even when the
            // add-on reports itself unloaded.
            vpnInstance = clazz.newInstance();
            isLoadedMethod = clazz.getMethod("isLoaded", emptySig);
            // isLoaded is invoked with a null receiver, so the add-on must declare it static; the
            // empty Class array serves as an empty argument list.
            if ((Boolean) isLoadedMethod.invoke(null, emptySig) == Boolean.TRUE) {
                connectMethod = clazz.getMethod("connect", emptySig);
                getPollingRateMethod = clazz.getMethod("getPollingRate", emptySig);
                testMethod = clazz.getMethod("test", emptySig);
                disconnectMethod = clazz.getMethod("disconnect", emptySig);
                getLastErrorStringMethod = clazz.getMethod("getLastErrorString", emptySig);
                getLastErrorDescMethod = clazz.getMethod("getLastErrorDesc", emptySig);
                setTraceMethod = clazz.getMethod("setTrace", booleanSig);
                loaded = true;
            }
        } catch (ClassNotFoundException e2) {
        } catch (NoSuchMethodException e2) {
        } catch (IllegalAccessException e2) {
        } catch (InvocationTargetException e2) {
        } catch (InstantiationException e2) {
        }
    }
}
