/*
 * Lets the user pick their own work status from a list the server supplies and save it. initData
 * binds workStatusList to the adapter, and remoteGetWorkStatusList fills that same list in place.
 * Item clicks change currentStatus and the adapter's highlight. The title bar's right button sends
 * currentStatus through updateWorkStatus. On server success the status is written to Me and, in a
 * background task, to the person database, then the activity returns RESULT_OK and finishes.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetWorkStatusListRequest;
import com.galvonex.request.UpdatePersonalWorkStatus;
import com.galvonex.response.UserStatus;
import com.galvonex.ui.adapter.PersonalWorkstatusAdapter;

import java.util.ArrayList;
import java.util.List;

public class PersonalWorkStatusActivity extends SwipeBackActivity{
	
	private ListView lv_workStatus;
	private PersonalWorkstatusAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so it is refreshed in place and must not be
	 * reassigned after initData.
	 */
	List<String> workStatusList;
	/**
	 * Starts as Me's stored status, changes on every item click, and is what the complete button
	 * submits.
	 */
	private String currentStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_workstatus);
		initActionBar(this);
		
		// initFindView must run before initData and initListener, which both use lv_workStatus.
		// The fetch runs last because its callback writes to workStatusList and adapter.
		initFindView();
		initData();
		initListener();
		remoteGetWorkStatusList();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.contact_workstatus));
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		mTitleBar.setRightBtnText(AndroidUtils.s(R.string.contact_workstatus_complete));
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		// A blank value, as judged by StringUtils.isStickBlank (for example "   "), is sent as ""
		// so the status is cleared. Anything else is sent unchanged.
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(StringUtils.isStickBlank(currentStatus)){
					//执行清空状态
					updateWorkStatus("");
				}else{
					updateWorkStatus(currentStatus);
				}
			}
		});
	}
	
	private void initFindView() {
		lv_workStatus = (ListView)findViewById(R.id.lv_workstatus);
	}

	private void initListener() {
		lv_workStatus .setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes workStatusList, which backs the adapter, so the chosen
				// string matches the tapped row.
				currentStatus = workStatusList.get(position);
				adapter.setCurrentWorkStatus(currentStatus);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void initData() {
		workStatusList = new ArrayList<String>();
		adapter = new PersonalWorkstatusAdapter(this, workStatusList);
		currentStatus = Me.get().workStatus;
		adapter.setCurrentWorkStatus(currentStatus);
		lv_workStatus.setAdapter(adapter);
		
	}


	private void remoteGetWorkStatusList() {
		GetWorkStatusListRequest request = new GetWorkStatusListRequest(new Response.Listener<List<String>>() {
			@Override
			protected void onSuccess(List<String> data) {
				// A null reply leaves the current list as it is. An empty list clears it.
				if (data != null) {
					// Clearing and refilling keeps the adapter's reference to this list valid.
					workStatusList.clear();
					workStatusList.addAll(data);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void onFail(NetworkException ex) {
				ToastUtils.showMessage(PersonalWorkStatusActivity.this, ex.getErrorMessage());

			}
		});
		NetManager.getInstance().sendRequest(request);

	}
	
	private void updateWorkStatus(final String selectedStatus) {
		// Showing the dialog only when it is hidden stops a second tap from stacking another
		// dialog.
		if(!LoadingDialog.getInstance().isShowing()){
			LoadingDialog.getInstance().showLoading(PersonalWorkStatusActivity.this, AndroidUtils.s(R.string.contact_please_wait));
		}
		UpdatePersonalWorkStatus request = new UpdatePersonalWorkStatus(new Response.Listener<Void>() {
			@Override
			protected void onSuccess(Void data) {
				LoadingDialog.getInstance().dismissLoading();
				// Local state changes only after the server accepts the status. Me is updated at
				// once, and the database write is queued before the activity closes.
				Me.get().setWorkStatus(selectedStatus);
				updateMeWorkStatus(selectedStatus);
				Intent intent = new Intent();
				// The result intent carries no data; RESULT_OK only signals that a change was
				// saved.
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			protected void onFail(NetworkException ex) {
				LoadingDialog.getInstance().dismissLoading();
				ToastUtils.showMessage(PersonalWorkStatusActivity.this, ex.getErrorMessage());
			}
		});
		request.setStatus(selectedStatus);
		NetManager.getInstance().sendRequest(request);
	}
	
	
	/**
	 * 更新自己的联系人状态
	 */
	private void updateMeWorkStatus(final String currentStatus){
		// The database write is handed to TaskManager as a separate task. Its success and fail
		// callbacks are empty, so nothing is reported to the user either way.
		TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
			@Override
			public void success(Object data) {
			}

			@Override
			public void run(Object data) throws AbsException {
				// updateWorkStatusById takes a list, so Me's entry is wrapped as a single-element
				// list keyed by open_eid and id.
				List<UserStatus> statusList = new ArrayList<UserStatus>();
				UserStatus status = new UserStatus();
				status.eid = Me.get().open_eid;
				status.status = currentStatus;
				status.personId = Me.get().id;
				statusList.add(status);
				XTPersonDataHelper.getInstance().updateWorkStatusById(statusList);
			}
			
			@Override
			public void fail(Object data, AbsException exception) {
			}
		});

	}
}
