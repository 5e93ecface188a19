package jni;

/**
 * Implemented by classes that override mc6 trace functionality
 * with their own functionality. If the trace implementation is
 * active it becomes responsible to trace mc6 native code fatal
 * errors. If there is no trace implementation active set mc6
 * prints fatal errors to the console (= System.err).
 * <p>
 * Trace is INDEPENDENT of logging that is used by mc6 for all
 * levels of information and debugging. Example:
 * <pre>
 *     // setup implementation
 *     jniTraceImpl myImpl;
 *     ...
 *     // set the implementation in mc6
 *     // to activate it set level to 1 or higher
 *     JNI.setTraceImpl(2,myImpl);
 * </pre>
 *
 * @see jni.JNI
 */
public interface jniTraceImpl
{

	/**
	 * All parameters are mandatory. A null parameter may cause an NPE.
	 *
	 * @param error         0 = info, 1 = major error, 2 = minor error, 3 = debug (compatible to logging)
	 * @param fromClass     locating the trace message, usually a Java class
	 * @param fromMethod    locating the trace message within the class
	 * @param message       informs about the nature of the information or error
	 */
	public void trace(int error, String fromClass, String fromMethod, String message);

}
