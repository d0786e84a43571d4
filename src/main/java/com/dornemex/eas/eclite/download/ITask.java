package com.dornemex.eas.eclite.download;

/**
 * Work that SingleTaskExecutor runs off the main thread; it can be paused, resumed and
 * cancelled, and reports progress and errors to its TaskCallback.
 */
public interface ITask {

	interface TaskCallback {
		void onUpdateProgress(ITask currentTask, ProgressData progressData);

		void onError(ITask currentTask, String errorMsg);
	}

	Object getParams();

	Object doInBackground(Object params);

	void pause();

	void resume();

	void cancle();

	boolean isPause();

	boolean isCancle();
}
