/*
 * Callback contract for a transfer's host: session access, batch, connection and inbox state,
 * delayed or UI-thread execution, messages and result reporting.
 */
package ch.soltarex.http;

import ch.soltarex.config.CodeProvider;

public interface TransferListener
{
	CodeProvider getSession();
	void setBatchActive(boolean active);
	void setState(boolean isConnected, boolean isOnline);
	void setInboxReady(boolean ready);
	void runLater(int msec, Runnable runnable);
	void runOnUi(Runnable runnable, boolean block);

	void showMessage(String message, int error);
	void reportResult(int type, String originalMsg, String normalizedMsg, char[] fragment);
}
