/*
 * Shows a developer's profile and that developer's apps for the app id passed in the intent. A
 * single enterprise-detail request fills the header views and supplies the app list. A concurrent
 * task then marks apps already present in the local app store with reqStatus 2 before they are
 * swapped into the adapter. Each onResume re-runs that marking over the adapter's data so the
 * statuses stay current.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.EnterpriseAppsAdapter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.AppGetEnterpriseDetailRequest;
import com.dornemex.eas.eclite.message.openserver.AppGetEnterpriseDetailResponse;
import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 开发者应用详情
 */
public class AppEnterpriseDetailActivity extends SwipeBackActivity {

	private ListView mListView;
	private EnterpriseAppsAdapter adapter;
	/**
	 * Shared with the adapter and only ever cleared and refilled in place, so the adapter always
	 * sees the current contents.
	 */
	private List<AppcenterModel> adapterApps = new ArrayList<AppcenterModel>();
	private TextView portal_app_title_txt;
	private ImageView detail_app_img;
	private TextView tv_business_detail;
	private TextView tv_introduce_detail;
	private View view_business;
	private View view_introduce;
	private ImageView iv_auth;
	private String appId;
	/**
	 * Id of the status-marking task started after the detail response; onDestroy cancels by it.
	 */
	private int mTaskId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_app_enterprise_details_layout);
		initActionBar(this);
		initFindViews();
		initViewsValue();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		getTitleBar().setTopTitle(R.string.app_enterprise_detail);
		getTitleBar().setRightBtnStatus(View.INVISIBLE);
		getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initFindViews() {
		mListView = (ListView) findViewById(R.id.lv_images);
		View head = LayoutInflater.from(this).inflate(R.layout.act_app_enterprise_details_layout_head, null);
		// The header is added as non-selectable and before setAdapter, which older Android
		// versions require.
		mListView.addHeaderView(head, null, false);
		view_business = head.findViewById(R.id.view_business);
		view_introduce = head.findViewById(R.id.view_introduce);
		iv_auth = (ImageView) head.findViewById(R.id.iv_auth);
		portal_app_title_txt = (TextView) head.findViewById(R.id.portal_app_title_txt);
		tv_introduce_detail = (TextView) head.findViewById(R.id.tv_introduce_detail);
		tv_business_detail = (TextView) head.findViewById(R.id.tv_business_detail);
		detail_app_img = (ImageView) head.findViewById(R.id.detail_app_img);
		adapter = new EnterpriseAppsAdapter(this, adapterApps);
		mListView.setAdapter(adapter);
	}

	private void initViewsValue() {
		// getExtras() assumes the launching intent carried extras; an empty or missing id skips
		// the request and leaves the screen blank.
		appId = getIntent().getExtras().getString("bundle_extra_developer_appid");
		if (!TextUtils.isEmpty(appId)){
			AppGetEnterpriseDetailRequest request = new AppGetEnterpriseDetailRequest();
			request.appId = appId;
			final AppGetEnterpriseDetailResponse resp = new AppGetEnterpriseDetailResponse();
			NetInterface.doHttpRemote(this, request, resp, new AsynCallback<Response>() {
				@Override
				public void callback(Response response) {

					// The callback receives the base Response type, so each field is read through
					// a cast to the concrete response.
					final List<AppcenterModel> appList = AppUtil.convertUnAdded2AppCenters(
							((AppGetEnterpriseDetailResponse)response).portalModels, 1);
					// run() does the local-store lookups, and success() then publishes the marked
					// list to the adapter.
					TaskManager.TaskRunnable<Object> task = new TaskManager.TaskRunnable<Object>() {

						XTAppChooseDaoHelper daoHelper = new XTAppChooseDaoHelper("");

						@Override
						public void success(Object data) {
							// An empty or null list leaves the adapter's previous contents
							// untouched.
							if (appList != null && !appList.isEmpty()) {
								adapterApps.clear();
								adapterApps.addAll(appList);
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void run(Object data) throws AbsException {
							if (appList != null && !appList.isEmpty()) {
								for (AppcenterModel am : appList) {
									// Only the first PortalModel of each entry is checked, which
									// assumes every AppcenterModel has at least one app.
									PortalModel pm = am.apps.get(0);
									if (daoHelper.query(pm.getAppId()) != null) {
										// Apps found locally get reqStatus 2; apps not found keep
										// whatever status the conversion gave them.
										pm.reqStatus = 2;
									}
								}
							}
						}

						@Override
						public void fail(Object data, AbsException exception) {
						}
					};
					mTaskId=TaskManager.runInConcurrentTaskManager(null, task);
					if (!StringUtils.isStickBlank(((AppGetEnterpriseDetailResponse) response).developers)) {
						portal_app_title_txt.setText(((AppGetEnterpriseDetailResponse) response).developers);
					}
					String troduce = ((AppGetEnterpriseDetailResponse) response).brief;
					// A blank brief hides the introduction section, but placeholder text is still
					// set on its text view.
					if (StringUtils.isStickBlank(troduce)) {
						troduce = AndroidUtils.s(R.string.app_detail_4);
						view_introduce.setVisibility(View.GONE);
					}
					tv_introduce_detail.setText(troduce);
					String business = ((AppGetEnterpriseDetailResponse) response).func;
					if (StringUtils.isStickBlank(business)) {
						business = AndroidUtils.s(R.string.app_detail_10);
						view_business.setVisibility(View.GONE);
					}
					tv_business_detail.setText(business);
					// The auth badge is shown only when isAuth is true.
					iv_auth.setVisibility(((AppGetEnterpriseDetailResponse) response).isAuth ? View.VISIBLE : View.GONE);
					ImageLoaderUtils.displayCornerByPercentage(AppEnterpriseDetailActivity.this,
							((AppGetEnterpriseDetailResponse) response).devLogo, detail_app_img, R.drawable.app_img_app_normal);
				}
			});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including the first time, when the list is usually
		// still empty because the request has not finished.
		notifyAdaterData();
	}

	private void notifyAdaterData(){
		if(adapter != null){
			TaskManager.TaskRunnable<Object> task = new TaskManager.TaskRunnable<Object>() {

				XTAppChooseDaoHelper daoHelper = new XTAppChooseDaoHelper("");

				@Override
				public void success(Object data) {
					adapter.notifyDataSetChanged();
				}

				@Override
				public void run(Object data) throws AbsException {
					if (adapter.getDataList() != null && !adapter.getDataList().isEmpty()) {
						for (AppcenterModel am : adapter.getDataList()) {
							PortalModel pm = am.apps.get(0);
							if (daoHelper.query(pm.getAppId()) != null) {
								pm.reqStatus = 2;
							} else {
								// Unlike the initial marking, apps missing from the local store
								// are reset to 0 here, so removals made elsewhere also show.
								pm.reqStatus = 0;
							}
						}
					}
				}

				@Override
				public void fail(Object data, AbsException exception) {
				}
			};
			TaskManager.runInConcurrentTaskManager(null, task);
		}
	}

	@Override
	protected void onDestroy() {
		AppUtil.sendNotifyAppListAction();
		// Cancels the initial marking task; mTaskId stays 0 if the detail callback never ran.
		TaskManager.getInstance().getConcurrentEngineManager().cancelById(mTaskId,true);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
