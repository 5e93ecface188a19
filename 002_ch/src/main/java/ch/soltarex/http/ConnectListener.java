/*
 * Callbacks the connection code uses to drive the user interface. ConnectTask reports each connect
 * step through notifyError, with "" for done and null for skipped. DialThread and FacadeHandler
 * report send results through notifyEntry, notifyFault and notifyFaultCode. The queue methods log,
 * remove and count entries of the in and out queues.
 */
package ch.soltarex.http;

import ch.soltarex.util.mcUtilFault;

/**
 * The gateway through which the connection reports to the user interface: progress messages,
 * connect and send results, warnings and faults, and the out and in queues.
 */
public interface ConnectListener {

    /**
     * Receives the object the user interface calls back, such as a FacadeHandler.
     */
    public abstract void setHandler(ConnectionEvents handler);

    public abstract void setReady(boolean initialize);

    /**
     * The text argument carries the outcome: "" means the step with this id is done, null means it
     * was skipped or did not succeed.
     */
    public abstract void notifyError(Integer id, String text);

    public abstract void notifyEntry(ProgressListener callback, int code);

    /**
     * code is boxed here but a plain int in notifyFaultCode; FacadeHandler passes a null callback
     * to notifyFaultCode.
     */
    public abstract void notifyFault(mcUtilFault fault, ProgressListener callback, Integer code);

    public abstract void notifyFaultCode(mcUtilFault fault, ProgressListener callback, int code);

    public abstract void logQueue(String target, String desc, String data);

    public abstract void removeQueueEntry(String queue, String desc);

    public abstract void showInQueue();

    public abstract int getInQueueCount();

    /**
     * ConnectTask checks this count after connecting to offer queued entries for sending.
     */
    public abstract int getOutQueueCount();
}
