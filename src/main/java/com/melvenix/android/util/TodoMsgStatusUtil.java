/*
 * Fetches to-do status items for the current user and keeps the latest list in a process-wide
 * singleton. Both query paths send the stored last update time and run only when no other query is
 * in flight. On success they replace the cached list, save the new time and broadcast an intent.
 * queryTodoMsgStatusTask blocks on the request in the calling thread, while queryTodoMsgStatus
 * handles the result in a callback.
 */
package com.melvenix.android.util;

import android.content.Intent;

import com.melvenix.android.domain.TodoStatus;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.RecMessageTodoItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.TodoStatusListRequest;
import com.dornemex.emp.net.message.mcloud.TodoStatusListResponse;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @描述：消息中心跳转待办数据管理
 */
public class TodoMsgStatusUtil {
	
	/**
	 * Replaced only by non-empty server lists. It stays null until the first one arrives, and
	 * again after clear().
	 */
	private List<RecMessageTodoItem> mMsgStatusList;
	private static TodoMsgStatusUtil mTodoMsgStatusUtil;
	/**
	 * Shared by both query paths so at most one request runs at a time. A call that finds it set
	 * returns at once and is not queued.
	 */
	private static AtomicBoolean mRunning = new AtomicBoolean(false); 
	
	public static void queryTodoMsgStatusFromUser(long todoLastUpdateTime) {
		long oldTime = ShellSPConfigModule.getInstance().getTodoMsgLastUpdateTime();
		// Queries only when the caller's time is newer than the stored one, so an equal or older
		// time never refetches.
		if(todoLastUpdateTime > oldTime)
			queryTodoMsgStatus(oldTime, todoLastUpdateTime);
	}
	
	public static void queryTodoMsgStatusTask(long lastUpdateTime) {
		long oldTime = ShellSPConfigModule.getInstance().getTodoMsgLastUpdateTime();
		if(lastUpdateTime > oldTime && mRunning.compareAndSet(false, true)) {
			TodoStatusListRequest request = new TodoStatusListRequest();
			request.setUserId(Me.get().id);
			// The request asks for changes since the stored time, and the new time is saved only
			// after a success. A failed call therefore leaves the old time, and the next call asks
			// for the same range again.
			request.time = oldTime;
			TodoStatusListResponse res = new TodoStatusListResponse();
			HttpRemoter.doRemote(request, res);
			if (res.isOk()) {
				TodoStatus ts = res.statuses;
				if(ts != null) {
					get().setMsgStatusList(ts.mMsgStatusList);
				}
				ShellSPConfigModule.getInstance().setTodoMsgLastUpdateTime(lastUpdateTime);
				AndroidUtils.appCtx().sendBroadcast(new Intent("dfine_todomsg_status_changed"));
			}
			// Reset after the response is handled, whether it succeeded or not.
			mRunning.set(false);
		}
	}
	
	public static void queryTodoMsgStatus(long oldTime, final long todoLastUpdateTime) {
		if(mRunning.compareAndSet(false, true)) {
			TodoStatusListRequest request = new TodoStatusListRequest();
			request.setUserId(Me.get().id);
			request.time = oldTime;
			TodoStatusListResponse res = new TodoStatusListResponse();
			NetInterface.doSimpleHttpRemoter(request, res, new AsynCallback<Response>() {
				
				@Override
				public void callback(Response r) {
					// Cleared before the result is handled, so another query may start while this
					// one is still updating the list.
					mRunning.set(false);
					if(r.isOk()) {
						TodoStatus ts = ((TodoStatusListResponse)r).statuses;
						if(ts != null) {
							get().setMsgStatusList(ts.mMsgStatusList);
						}
						ShellSPConfigModule.getInstance().setTodoMsgLastUpdateTime(todoLastUpdateTime);
						AndroidUtils.appCtx().sendBroadcast(new Intent("dfine_todomsg_status_changed"));
					}
				}
			});
		}
	}
	
	/**
	 * Synchronized lazy creation, so all callers share one instance and its cached list.
	 */
	public static synchronized TodoMsgStatusUtil get() {
		if(mTodoMsgStatusUtil == null)
			mTodoMsgStatusUtil = new TodoMsgStatusUtil();
		return mTodoMsgStatusUtil;
	}

	public void setMsgStatusList(List<RecMessageTodoItem> datas) {
		// A null or empty list keeps the previous items rather than clearing them.
		if(datas == null || datas.isEmpty())
			return;
		if(mMsgStatusList == null) {
			mMsgStatusList = new ArrayList<RecMessageTodoItem>();
		} else {
			mMsgStatusList.clear();
		}
		// The items are copied into the owned list, so later changes to the response's list do not
		// affect it.
		mMsgStatusList.addAll(datas);
	}
	
	/**
	 * Returns the live internal list, or null, not a copy.
	 */
	public List<RecMessageTodoItem> getmMsgStatusList() {
		return mMsgStatusList;
	}
	
	public void clear() {
		if(mMsgStatusList != null) {
			mMsgStatusList.clear();
			mMsgStatusList = null;
		}
	}

	public static void setMsgReadAndDone(RecMessageItem msg, Boolean hasRead, Boolean hasDone) {
	}

	public static String getMsgIdToJumpInTodo(RecMessageItem msg) {
		return null;
	}
	
}
