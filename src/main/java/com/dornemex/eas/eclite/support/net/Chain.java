/*
 * Runs a list of requests one after another, each on its own AsyncTask. join links each new Task
 * to the previous one through next, and execute starts the first. After each response, the
 * callback's process decides whether the next Task runs. The chain is torn down when process
 * returns false (after hiding loading), when it throws, or when the last Task finishes. The
 * context map lets callbacks share values between steps through the Chain passed to process.
 */
package com.dornemex.eas.eclite.support.net;

import android.os.AsyncTask;

import com.dornemex.eas.eclite.ui.async.LoadingCallback;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class Chain {
	private LinkedList<Task> chianedTasks = new LinkedList<Chain.Task>();
	private ChainAsynCallbak<Response> callback;
	private LoadingCallback loading;
	private Task curTask;
	/**
	 * Scratch storage shared by all steps; cleared by destroy.
	 */
	private Map<String,Object> context = new HashMap<String, Object>();

	public Map<String, Object> getContext() {
		return context;
	}
	
	/**
	 * Cancels only the current request, then drops pending tasks, context and callbacks.
	 */
	public void destroy(){
		if(getCurTask() != null){
			curTask.onCancel();
		}
		chianedTasks.clear();
		context.clear();
		callback = null;
		loading = null;
	}
	
	public Task getCurTask() {
		return curTask;
	}

	public void setCurTask(Task curTask) {
		this.curTask = curTask;
	}

	public Chain prepare(ChainAsynCallbak<Response> callback, LoadingCallback loading) {
		this.callback = callback;
		this.loading = loading;
		return this;
	}

	/**
	 * Leaves any loading indicator set by an earlier prepare call in place.
	 */
	public Chain prepare(ChainAsynCallbak<Response> callback) {
		this.callback = callback;
		return this;
	}
	
	/**
	 * Order of join calls is the order of execution; joining after execute still runs if the
	 * running task had no next yet.
	 */
	public Chain join(Request req, Response resp) {
		Task task = new Task(req, resp);
		Task last = chianedTasks.isEmpty() ? null : chianedTasks.getLast();
		if (last != null) {
			last.next = task;
		}
		chianedTasks.add(task);
		return this;
	}

	/**
	 * With no joined tasks nothing runs and the loading indicator is not shown.
	 */
	public Chain execute() {
		if (!chianedTasks.isEmpty()) {
			if (loading != null) {
				loading.showLoading();
			}
			chianedTasks.getFirst().execute();
		}
		return this;
	}

	public class Task {
		Request req;
		Task next;
		AsyncTask<Request,Integer,Response> task;

		/**
		 * resp is not kept; the callback receives the Response returned by NetManager.
		 */
		public Task(Request req, Response resp) {
			this.req = req;
		}

		public void execute() {
			task = new AsyncTask<Request, Integer, Response>() {
				@Override
				protected void onPostExecute(Response result) {
					try {
						// Returning false from process stops the chain here; the remaining tasks
						// stay queued but never run.
						if (!callback.process(req, result, Chain.this)) {
							if (loading != null) {
								loading.hideLoading();
							}
							return;
						}
					} catch (Exception e) { 
					    e.printStackTrace();
					    if (loading != null) {
							loading.hideLoading();
						}
					    if (callback != null) {
							callback.onException(e);
						}
						// An exception from process ends the whole chain.
						destroy(); 
						return;
					}
					if (next != null) {
						next.execute();
					} else {
						destroy();
					}
				}

				@Override
				protected Response doInBackground(Request... params) {
					// Set on the worker thread so destroy can cancel whichever request is in
					// flight.
					curTask = Task.this;
					Response resp = NetManager.getInstance()
							.performRequest(req);
					return resp;

				}

			}.execute(req);
		}
		
		private void onCancel(){
			if(task!=null){
				task.cancel(true);
			}
		}
	}
}
