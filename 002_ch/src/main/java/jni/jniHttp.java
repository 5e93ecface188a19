/*
 * Declares native create, init, send and ping calls on a handle, and three abstract callbacks that
 * subclasses must supply for progress, faults and response bytes. Nothing in this class calls
 * those callbacks itself. Send and Ping report success as a boolean.
 */
package jni;

public abstract class jniHttp extends JNI {

	/**
	 * Progress codes run from 32 to 36, apart from the 11-based codes of the sibling classes.
	 */
	public static final int     PROGRESS_CONNECTING  = 32,
								PROGRESS_SENDING  = 33,
								PROGRESS_RECEIVING  = 34,
								PROGRESS_DONE  = 35,
								PROGRESS_FAILED  = 36;
	

    protected native long Create(boolean forJavaWhichSendsHttpData);
    protected native void Dispose(long nativeHandle, boolean forJavaWhichSendsHttpData);
    // send data
    protected native void Init(long nativeHandle, boolean forJavaWhichSendsHttpData,int id, long qid, String scheme, String host, boolean userInfo, String file, int port, String type);
   // send request
    protected native boolean  Send(long nativeHandle, boolean forJavaWhichSendsHttpData,boolean getResponse, String route, byte[] request);
    // ping the address/route
    protected native boolean Ping(long nativeHandle, boolean forJavaWhichSendsHttpData, String url, String route, long timeout);

     // update progress gui
     protected abstract void setProgress(int nextProgress, String nextMsg);
     // sets an exception
     protected abstract void setFault(String method, String cause, int responseCode);
     // used to retrieve response data completely or partially
     protected abstract void queryResponse(int responseCode, boolean responseExists, boolean finished, byte[] responseBytes);

}
