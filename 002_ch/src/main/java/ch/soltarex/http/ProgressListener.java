/*
 * Callback interface that receives a transfer's progress as an integer percent.
 */
package ch.soltarex.http;

public interface ProgressListener
{
	public void onProgress(int percent);
}
