package com.dornemex.eas.eclite.download;

/**
 * Base of a task: keeps its params, the pause/cancel state and the callback; subclasses do the
 * work in doInBackground and report through publishProgress and publishError.
 */
public abstract class Task implements ITask {

	private final Object params;
	private volatile boolean pause;
	private volatile boolean cancle;
	private TaskCallback listenner;

	public Task(Object params) {
		this.params = params;
	}

	public void setListenner(TaskCallback listenner) {
		this.listenner = listenner;
	}

	protected void publishProgress(ProgressData data) {
		if (listenner != null) {
			listenner.onUpdateProgress(this, data);
		}
	}

	protected void publishError(String errorMsg) {
		if (listenner != null) {
			listenner.onError(this, errorMsg);
		}
	}

	@Override
	public Object getParams() {
		return params;
	}

	@Override
	public void pause() {
		pause = true;
	}

	@Override
	public void resume() {
		pause = false;
	}

	@Override
	public void cancle() {
		cancle = true;
	}

	@Override
	public boolean isPause() {
		return pause;
	}

	@Override
	public boolean isCancle() {
		return cancle;
	}
}
