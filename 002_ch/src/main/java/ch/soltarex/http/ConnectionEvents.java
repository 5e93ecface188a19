package ch.soltarex.http;

public interface ConnectionEvents {

    public abstract void setConnected(boolean connected);

    public abstract boolean isReady();

    public abstract void onMessage(String connectionTag, String text);

    public abstract void reset();

    public abstract void close();

    public abstract boolean onResult(boolean timeout, String connectionTag, String resultMessage);
}
