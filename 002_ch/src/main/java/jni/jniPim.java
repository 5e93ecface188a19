/*
 * Declares native PIM access through a handle. ProcessElement takes an item kind, a mode, an int
 * array and a String array and returns a raw Vector, and GetFaultCode returns an int code.
 */
package jni;

import java.util.Vector;

public abstract class jniPim extends JNI {

    /**
     * Success codes run 11 to 14, and each matching failure is 10 higher (CREATED 11,
     * CREATE_FAILED 21). FAILED is 99. ADDRESS, APPOINTMENT and TASK are the item kinds.
     */
    public static final int     CREATED = 11,
								 DELETED = 12,
								 LISTED = 13,
								 UPDATED = 14,
								 CREATE_FAILED = 21,
								 DELETE_FAILED = 22,
								 LIST_FAILED = 23,
								 UPDATE_FAILED = 24,
								 FAILED = 99,
								
								 ADDRESS = 1, //flags
								 APPOINTMENT = 2,
								 TASK = 3;

	public static final int     CREATE = 1, //mode
								 DELETE = 2,
								 LIST = 3;

    // construct/destruct/assign
    protected native long Create(boolean forJavaWhichSendsPimData);
    protected native void Dispose(long nativeHandle, boolean forJavaWhichSendsPimData);
    // process element, e.g. create an appointment, or get a list of all adresses
    protected native Vector ProcessElement(long nativeHandle, boolean forJavaWhichSendsPimData, int flags, int mode,
                                           int[] szBuffers, String[] buffers);
    // get fault code
    protected native int GetFaultCode(long nativeHandle, boolean forJavaWhichSendsPimData);

}
