package jni;

/**
 * Base of every native wrapper. The static block loads the one shared library, so any wrapper
 * subclass triggers it. The trace settings are static and shared by all instances.
 */
public class JNI  {

    public static final int    LOG_NONE = 0,
                               LOG_FATAL = 1,
                               LOG_ERROR = 2,
                               LOG_WARNING = 3,
                               LOG_INFO = 4,
                               LOG_DEBUG = 5;

    /**
     * These codes are the values trace() receives. They are numbered differently from the LOG_*
     * levels above: LOG_FATAL and TRACE_MAJOR_ERROR are both 1, but 2 and 3 mean different things
     * in each list.
     */
    public static final int    TRACE_INFO = 0,
                               TRACE_MAJOR_ERROR = 1,
                               TRACE_MINOR_ERROR = 2,
                               TRACE_DEBUG = 3;

    /**
     * Stays false if the static block failed. Native methods on any subclass then throw
     * UnsatisfiedLinkError when called, so check isLoaded() first.
     */
    private static boolean loaded = false;

    /**
     * setTraceImpl keeps this equal to traceImpl != null.
     */
    protected static boolean trace = false;
    private static int  traceLevel = 0;
    private static jniTraceImpl traceImpl = null;

    protected long     nativeHandle; // the handle to the native object

    /**
     * Load failures are caught and only printed, so class initialization still succeeds and the
     * failure shows up only through isLoaded().
     */
    static
    {
        try {
            System.loadLibrary("mc6Native_1_0_0");
            loaded = true;
        }
        catch (SecurityException securityError) {
            System.err.println ("mc6Native_1_0_0 could NOT be loaded!!!\nSecurity exception\n" + securityError.getMessage () );
        }
        catch (UnsatisfiedLinkError linkError) {
            System.err.println ("mc6Native_1_0_0 could NOT be loaded!!!\nCheck paths etc.\n" + linkError.getMessage () );
        }

    }

	/**
	 * Returns true if the native library was loaded successfully
	 */
	public static boolean isLoaded()
	{
	   return loaded;
	}

    /**
     * Sets a trace implementation and a trace level
     */
    public static void setTraceImpl(int level, jniTraceImpl impl)
    {
        // A level of 0 or below, or a null impl, switches tracing off and clears all three fields
        // together.
        if (level>0 && impl!=null)
        {
            trace = true;
            traceLevel = level;
            traceImpl = impl;
        }
        else
        {
            trace = false;
            traceLevel = 0;
            traceImpl = null;
        }
    }

    /**
     * Prints messages. If the trace implementation has been set by calling
     * setTraceImpl() then the implementation is used to print the message.
     * Otherwise the message is printed to the console (= System.err).
     */
    public void trace(int error, String cls, String method, String info)
    {
        // With an impl set, codes up to traceLevel go to it. Code 1 always reaches it, because
        // stored levels are at least 1. Without an impl, only code 1 is printed and every other
        // code is dropped.
        if (error<=traceLevel && traceImpl!=null)
        {
            traceImpl.trace(error,cls,method,info);
        }
        else
        {
            if (error == 1)
            {
                System.err.println("---");
                System.err.println("Native fatal error in");
                System.err.println("Class: "+cls);
                System.err.println("Method: "+method);
                System.err.println("|"+info+"|");
                System.err.println("---");
            }
        }
    }

}
