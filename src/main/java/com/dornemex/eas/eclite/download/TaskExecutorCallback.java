/*
 * Receives SingleTaskExecutor lifecycle events on the UI thread: start, cancellation, progress,
 * then a success result or an error.
 */
package com.dornemex.eas.eclite.download;

public interface TaskExecutorCallback {
	
	public void onPreExecute();
	
	public void onCancelled();
	
	public void onProgressUpdated(ProgressData progressData);
	
	public void onPostExecuteSuccess(Object result);
	
	public void onPostExecuteError(String errorMsg);

}
