/*
 * Shows one company's details from a CompanyContact passed in the intent, loads its member list
 * into a horizontal list, and lets the user apply to join, remind the managers about a pending
 * application, or cancel it. onCreate reads the extras first, then binds views, fills the header,
 * and requests the members; showBottomOperator picks the bottom controls from the company's
 * unstatus. The join and remind requests go through NetInterface with async callbacks. The join
 * callback rewrites mCompany.unstatus, saves it through MyCompanyDataHelper, and then shows a
 * toast or dialog or navigates to the user's companies.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.ApplyJoinNetworkRequest;
import com.dornemex.eas.eclite.message.openserver.ApplyJoinNetworkResponse;
import com.dornemex.eas.eclite.message.openserver.RemindJoinNetworkRequest;
import com.dornemex.eas.eclite.message.openserver.RemindJoinNetworkResponse;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.CompanyIntroduceRequest;
import com.galvonex.response.CompanyMemberInfo;
import com.galvonex.ui.adapter.CompanyIntroduceRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作圈信息介绍
 */

public class CompanyIntroduceActivity extends SwipeBackActivity {
	private ImageView imCompanyHeader;
	private TextView tvCompanyName;
	private TextView tvCompanyNumber;
	private TextView tvCompanyTime;
	private EditText etEditDescription;
	private ScrollView scrollView;
	private RecyclerView recyclerView;
	private Button btnConfirm;
	private Button btnReConfirm;
	private TextView txCompanyHint;
	private TextView txCompanyCancle;
	private CompanyIntroduceRecycleAdapter recycleAdapter;

	/**
	 * Starts at -1 but becomes 0 when the extra is missing; sendJoinCompany maps 2 to "SEARCH" and
	 * 1 to "CONTACT" and leaves the request type unset for any other value.
	 */
	private int mFromType = -1;
	/**
	 * Only the value "SETCOMPANY" matters; gotoMyCompany uses it to route through
	 * CreateEnterpriseActivity.
	 */
	private String mFromWhere = null;
	/**
	 * Shared by every click handler and callback; the join callback changes its unstatus in place,
	 * so later clicks see the new state.
	 */
	private CompanyContact mCompany = null;
	private MyCompanyDataHelper myCompanyDataHelper = null;
	private List<CompanyMemberInfo> companyMemberInfos = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_company_introduce);
		initActionBar(this);
		myCompanyDataHelper = new MyCompanyDataHelper(this);
		// Order matters: initLayout calls showBottomOperator, which reads mCompany, and initValues
		// creates recycleAdapter, which getCompanyMember's onSuccess needs.
		initIntentDatas(getIntent());
		initLayout();
		initValues(mCompany);
		getCompanyMember();
		scrollView = ((ScrollView) findViewById(R.id.company_introduce_scroll));
		DeviceTool.setSoftInputListener(scrollView);

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.find_company_details_title);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		TextView tvTopTitle = mTitleBar.getTopTitleView();
		if(tvTopTitle != null){
			tvTopTitle.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	private void initIntentDatas(Intent intent) {
		if (intent != null) {
			mFromType = intent.getIntExtra("BUNDLE_FROM_TYPE", 0);
			mFromWhere = intent.getStringExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE");
			mCompany = (CompanyContact) intent.getSerializableExtra("BUNDLE_COMPANYCONTACT");
			// finish() does not stop onCreate, so the later steps each check for a null company
			// themselves.
			if(mCompany == null){
				finish();
			}
		}

	}

	private void initLayout() {
		imCompanyHeader = (ImageView) findViewById(R.id.company_introduce_image);
		tvCompanyName = (TextView) findViewById(R.id.company_introduce_name);
		tvCompanyNumber = (TextView) findViewById(R.id.company_introduce_number);
		tvCompanyTime = (TextView) findViewById(R.id.company_introduce_time);
		etEditDescription = (EditText) findViewById(R.id.company_introduce_edit_description);
		recyclerView = (RecyclerView) findViewById(R.id.company_introduce_recycleview);
		recyclerView.setEnabled(false);
		btnConfirm = (Button) findViewById(R.id.company_introduce_btn_join);

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//申请加入工作圈
				sendJoinCompany(mCompany);
			}
		});
		txCompanyHint = (TextView)findViewById(R.id.company_status_hint);
		txCompanyCancle = (TextView)findViewById(R.id.company_cancle_apply);
		btnReConfirm = (Button)findViewById(R.id.company_introduce_btn_rejoin);
		// Called last because it needs btnReConfirm, txCompanyHint and txCompanyCancle, which are
		// looked up just above.
		showBottomOperator(mCompany);
	}

	private void initValues(CompanyContact company){
		if(company == null){
			finish();
		}else {
			//显示头像
			ImageLoaderUtils.displayCommonRadixAvatar(this, company.networkPhotoUrl, imCompanyHeader, R.drawable.common_img_company_logo);
			//显示公司name
			tvCompanyName.setText(company.networkName);
			//公司创建时间
			tvCompanyTime.setText(String.format(getString(R.string.ext_244), company.regdate));
			//用户数量
			tvCompanyNumber.setText(String.format(getString(R.string.ext_245), company.usercount));

			// Created only for a non-null company; getCompanyMember also returns early on null, so
			// onSuccess never runs without an adapter.
			recycleAdapter = new CompanyIntroduceRecycleAdapter(this);
			recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
			recyclerView.setAdapter(recycleAdapter);
		}
	}

	private void getCompanyMember(){
		if(mCompany == null){
			return;
		}
		CompanyIntroduceRequest request = new CompanyIntroduceRequest(new Response.Listener<List<CompanyMemberInfo>>() {
			@Override
			protected boolean handledBefore() {
				return CompanyIntroduceActivity.this.isFinishing();
			}

			@Override
			protected void onSuccess(List<CompanyMemberInfo> response) {
				recycleAdapter.loadData(response);
			}

			// Failures are ignored, and the member list keeps whatever the adapter shows before
			// data arrives.
			@Override
			protected void onFail(NetworkException exception) {

			}
		});
		//工作圈id
		if(mCompany.networkId != null){
			// The id is set only when present; otherwise the request is sent without it.
			request.setNetWorkId(mCompany.networkId);
		}
		NetManager.getInstance().sendRequest(request);
	}

	private void sendJoinCompany(final CompanyContact company){
		if(company != null){
			ApplyJoinNetworkRequest req = new ApplyJoinNetworkRequest();

			req.networkid = company.networkId;
			if(mFromType == 2){
				req.type = "SEARCH";
			}else if(mFromType == 1){
				req.type = "CONTACT";
			}

			// Trimmed text from the description box; this is an empty string if the user typed
			// nothing.
			req.msg = etEditDescription.getText().toString().trim();
			final ApplyJoinNetworkResponse resp = new ApplyJoinNetworkResponse();
			NetInterface.doHttpRemote(this, req, resp, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
				@Override
				public void callback(com.dornemex.eas.eclite.support.net.Response r) {
					if(r.isOk()){
						// On an OK response, code 100031 marks the company JOINED and updates the
						// stored record; the toast and navigation happen only if the activity is
						// still alive.
						if(r.getErrorCode() == 100031){
							mCompany.unstatus = "JOINED";
							myCompanyDataHelper.update(mCompany);
							if(!ActivityUtils.isActivityFinishing(CompanyIntroduceActivity.this)){
								ToastUtils.showMessage(CompanyIntroduceActivity.this,getString(R.string.ext_246));
								gotoMyCompany();
							}
						}else if(r.getErrorCode() == 100030){
							// The 100030 branch and the fallback branch below do the same thing:
							// mark the company APPLYED, insert or update the record, and show the
							// manager-validation dialog, whose confirm button navigates away.
							mCompany.unstatus = "APPLYED";
							myCompanyDataHelper.insertOrUpdate(mCompany);
							showValidateDialog(true,mCompany);

						}else {
							mCompany.unstatus = "APPLYED";
							myCompanyDataHelper.insertOrUpdate(mCompany);
							showValidateDialog(true,mCompany);
						}
					}else if(!ActivityUtils.isActivityFinishing(CompanyIntroduceActivity.this)){
						ToastUtils.showMessage(CompanyIntroduceActivity.this, r.getError());
					}
				}
			});
		}
	}


	/**
	 * 前去我的企业
	 */
	private void gotoMyCompany() {
		TrackUtil.sendMyCompanyType("工作圈详情");
		// For "SETCOMPANY", CreateEnterpriseActivity is brought forward with CLEAR_TOP. The
		// companies screen is then opened from its static instance when one exists, otherwise from
		// this activity.
		if ("SETCOMPANY".equals(mFromWhere)) {
			Intent intent = new Intent(CompanyIntroduceActivity.this, CreateEnterpriseActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			disableDuplicateCheckOnce();
			Activity activity = CreateEnterpriseActivity.getSelfAct();
			if (null != activity) {
				ActivityIntentTools.gotoMyCompanyActivity(activity, true, true);
			}else {
				ActivityIntentTools.gotoMyCompanyActivity(CompanyIntroduceActivity.this, true, true);
			}
		} else {
			ActivityIntentTools.gotoMyCompanyActivity(this, true, true);
		}
	}

	/**
	 * 验证dialog内容
	 */
	private String getValidateDialogMsg(boolean isAdmin, CompanyContact cp) {
		// isAdmin selects both the message template and the names list: managers for true, users
		// for false.
		int tipsRes = isAdmin?R.string.company_validate_dialog_tips_manager:R.string.company_validate_dialog_tips_colleague;
		String msg = "";
		if(cp == null){
			// With no company, the template is filled with an empty string instead of names.
			msg = getString(tipsRes, "");
		}else{
			msg = getString(tipsRes, CompanyContact
					.getManagersOrUsersStrs(isAdmin?cp.managers:cp.users, CompanyContact.SPLIT_STRING));
		}
		return msg;
	}

	private void showValidateDialog(boolean isAdmin, final CompanyContact cp) {
		// Skipped for a null company or a finishing activity, so no dialog is attached to a dying
		// window.
		if(cp != null && !ActivityUtils.isActivityFinishing(this)){
			DialogFactory.showMyDialogHight(this, getString(R.string.company_validate_dialog_title),
					getValidateDialogMsg(isAdmin,cp), AndroidUtils.s(R.string.confirm), new MyDialogBase.onBtnClickListener() {
						@Override
						public void onBtnClick(View view) {
							gotoMyCompany();
						}
					});
		}
	}

	private void showBottomOperator(CompanyContact company){
		// Does nothing while finishing; with a null company it finishes instead of touching views.
		if (!ActivityUtils.isActivityFinishing(this)) {
			if(company == null){
				finish();
				return;
			}
			// For JOINED, the description box is INVISIBLE rather than GONE, so it keeps its
			// space, and the hint shows its layout text.
			if ("JOINED".equals(company.unstatus)) {//已加入
				btnConfirm.setVisibility(View.GONE);
				etEditDescription.setVisibility(View.INVISIBLE);
				txCompanyHint.setVisibility(View.VISIBLE);
			}else if ("APPLYED".equals(company.unstatus)) {//已发送请求
				btnConfirm.setVisibility(View.GONE);
				etEditDescription.setVisibility(View.GONE);
				txCompanyHint.setText(R.string.ext_247);
				txCompanyHint.setVisibility(View.VISIBLE);
				btnReConfirm.setVisibility(View.VISIBLE);
				txCompanyCancle.setVisibility(View.VISIBLE);
				// The handlers read the field mCompany rather than the parameter, so they act on
				// whatever state the field holds when clicked.
				btnReConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						remindJoinCompany(mCompany);
					}
				});
				txCompanyCancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AccountUtil.getInstance().cancelJoinCompany(CompanyIntroduceActivity.this, mCompany, true);
					}
				});
			}else {
				// For any other status the join button stays visible; a non-joinable company only
				// disables it and explains why.
				if (!company.joinable) {//不可加入
					etEditDescription.setVisibility(View.GONE);
					txCompanyHint.setVisibility(View.VISIBLE);
					txCompanyHint.setText(R.string.find_company_details_tips_unjoinable);
					btnConfirm.setEnabled(false);
				}
			}
		}
	}


	private void remindJoinCompany(final CompanyContact company) {
		if(company != null){
			RemindJoinNetworkRequest req = new RemindJoinNetworkRequest();
			req.networkid = company.networkId;
			RemindJoinNetworkResponse resp = new RemindJoinNetworkResponse();
			NetInterface.doHttpRemote(this, req, resp, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
				@Override
				public void callback(com.dornemex.eas.eclite.support.net.Response r) {
					// The result is dropped entirely once the activity is finishing.
					if(!ActivityUtils.isActivityFinishing(CompanyIntroduceActivity.this)){
						if(r.isOk()){
							// The remind dialog has no button listener, so confirming only closes
							// it.
							DialogFactory.showMyDialogHight(CompanyIntroduceActivity.this, getString(R.string.company_remind_dialog_title),
									getRemindDialogMsg(company), AndroidUtils.s(R.string.confirm), null);
						}else{
							ToastUtils.showMessage(CompanyIntroduceActivity.this, r.getError());
						}
					}

				}
			});
		}
	}

	/**
	 * Unlike getValidateDialogMsg, this always lists managers and never users.
	 */
	private String getRemindDialogMsg(CompanyContact cp){
		String msg = "";
		if(cp == null){
			msg = getString(R.string.company_validate_dialog_tips_remind, "");
		}else{
			msg = getString(R.string.company_validate_dialog_tips_remind,
					CompanyContact.getManagersOrUsersStrs(cp.managers, CompanyContact.SPLIT_STRING));
		}
		return msg;
	}

}
