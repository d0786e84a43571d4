/*
 * Runs one task inside an AsyncTask. task.doInBackground runs on the worker thread, while an inner
 * listener relays the task's progress and errors to a TaskExecutorCallback on the UI thread.
 * Pause, resume and stop delegate to the task. The reported status combines AsyncTask's state with
 * the task's own cancel and pause flags.
 */
package com.dornemex.eas.eclite.download;

import android.os.AsyncTask;

public class SingleTaskExecutor extends AsyncTask<Void, ProgressData, Object>
{
	private ITask task;
	
	private TaskExecutorCallback executorCallback;
	
	private String errorMsg;
	
	/**
	 * Progress goes through publishProgress to reach the UI thread. An error is only recorded, the
	 * last one winning, and decides success or failure in onPostExecute.
	 */
	private ITask.TaskCallback taskCallback = new ITask.TaskCallback()
	{
		@Override
		public void onUpdateProgress(ITask currentTask, ProgressData progressData)
		{
			publishProgress(progressData);
		}
		
		@Override
		public void onError(ITask currentTask, String errorMsg)
		{
			SingleTaskExecutor.this.errorMsg = errorMsg;
		}
	};
	
	public SingleTaskExecutor(Task task, TaskExecutorCallback executorCallback)
	{
		this.task = task;
		this.executorCallback = executorCallback;
		task.setListenner(taskCallback);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (executorCallback != null)
		{
			executorCallback.onPreExecute();
		}
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		if (executorCallback != null)
		{
			executorCallback.onCancelled();
		}
	}
	
	@Override
	protected final void onProgressUpdate(ProgressData... values)
	{
		super.onProgressUpdate(values);
		if (executorCallback != null)
		{
			// Null or empty progress arrays are reported as null.
			if (values != null && values.length > 0)
			{
				executorCallback.onProgressUpdated(values[0]);
			}
			else
			{
				executorCallback.onProgressUpdated(null);
			}
		}
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		if (executorCallback != null)
		{
			// Success is chosen only when the task reported no error, and the result may be null.
			if (errorMsg == null)
			{
				executorCallback.onPostExecuteSuccess(result);
			}
			else
			{
				executorCallback.onPostExecuteError(errorMsg);
			}
		}
	}
	
	@Override
	protected final Object doInBackground(Void... params)
	{
		// Cleared before running, so only errors raised during this run count.
		errorMsg = null;
		return task.doInBackground(task.getParams());
	}
	
	public boolean isPause()
	{
		return getTaskStatus() == TaskStatus.PAUSE;
	}
	
	public void pauseTask()
	{
		task.pause();
	}
	
	public void resumeTask()
	{
		task.resume();
	}
	
	public void stopTask()
	{
		// cancel(false) does not interrupt the worker, so task.cancle must make the task stop.
		// AsyncTask then calls onCancelled instead of onPostExecute.
		cancel(false);
		task.cancle();
	}
	
	public TaskStatus getTaskStatus()
	{
		// Before execution the status is PENDING. After completion or task cancellation it is
		// FINISHED; otherwise the task's pause flag picks PAUSE or RUNNING.
		Status status = getStatus();
		if (status == Status.PENDING)
		{
			return TaskStatus.PENDING;
		}
		else if (status == Status.FINISHED || task.isCancle())
		{
			return TaskStatus.FINISHED;
		}
		else
		{
			return task.isPause() ? TaskStatus.PAUSE : TaskStatus.RUNNING;
		}
	}
	
	public enum TaskStatus
	{
		PENDING,RUNNING,FINISHED,PAUSE
	}
	
	public ITask getTask()
	{
		return task;
	}
}
