/*
 * Declares the callbacks a connection reports to: a batch-suspend flag and its getter, message
 * credentials, reset, close and a result hook.
 */
package ch.soltarex.http;

public interface ConnectionEvents {

    public abstract void setBatchSuspended(boolean suspended);

    public abstract boolean isBatchSuspended();

    public abstract void onMessage(String user, String password);

    public abstract void reset();

    public abstract void close();

    public abstract boolean onResult(boolean notify, String request, String queuedTimestamp);
}
