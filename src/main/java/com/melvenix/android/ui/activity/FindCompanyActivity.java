/*
 * Finds companies that match the user's phone contacts. Once the user agrees, or if agreement was
 * already stored, it checks contact permission, reads the local contacts in a background task,
 * uploads them, and lists the companies the server returns. Four stacked part views stand for the
 * stages, and showPartView keeps exactly one of them visible. The contacts field is written by the
 * background task and read by the upload, so the upload runs only from that task's success
 * callback. Both task ids are kept so onDestroy can cancel any work still pending.
 */
package com.melvenix.android.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.FindCompanyAdapter;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.UploadContactAndRecommendRequest;

import java.util.ArrayList;
import java.util.List;

public class FindCompanyActivity extends SwipeBackActivity {
	
	/**
	 * Views are indexed by the PartViewIndex constants below, so the order of this array must
	 * match them.
	 */
	private final int[] PartView_ID = { 
			R.id.find_company_part_1,
			R.id.find_company_part_2, 
			R.id.find_company_part_3, 
			R.id.find_company_part_4
		};

	private final  int PartViewIndex_Start = 0;   //未开始匹配
	private final  int PartViewIndex_Matching = 1;   //匹配中
	private final  int PartViewIndex_Result = 2;   //匹配结果
	private final  int PartViewIndex_NoPermission = 3;   //未开启权限- 显示未开启权限的view
	
	private View layoutMatchNull;  //匹配失败 

	private View[] partView;
	private ListView listView;
	private FindCompanyAdapter mAdapter;
	private List<CompanyContact> companyContacts;
	private boolean isFromAbout;
	private String mFromWhere;
	private ImageView ivArrow;
	private TextView tvOpenSetting;
	private TextView tvSearchBox;

	private List<ContactPerson> contacts=null;
	/**
	 * Both ids stay -1 until their task starts and are then used for cancellation in onDestroy.
	 */
	private int mLocalContactsTaskId = -1;
	private long mUploadContactsTaskId = -1;
	private AnimationDrawable arrowAnim = null;
	
	private int REQUESTCODE_PHOTO = 22;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.act_find_company);
		initActionBar(this);
		// When opened from the about screen, the search header is hidden and list taps do nothing.
		isFromAbout = getIntent().getBooleanExtra("extra_from_about", false);
		mFromWhere = getIntent().getStringExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE");
		initLayout();
		initListener();
	}
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.find_company_title);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	private void initLayout() {
		partView=new View[PartView_ID.length];
		for(int i=0;i<PartView_ID.length;++i){
			partView[i]=findViewById(PartView_ID[i]);
		}
		showPartView(PartViewIndex_Start);
		layoutMatchNull=findViewById(R.id.find_company_match_tips_null);
		listView=(ListView)findViewById(R.id.find_company_listview);
		companyContacts=new ArrayList<CompanyContact>();
		mAdapter=new FindCompanyAdapter(this, companyContacts);
		listView.setAdapter(mAdapter);
		ivArrow=(ImageView)findViewById(R.id.find_company_arrow);
		// The arrow's drawable is cast to an AnimationDrawable, which is started here and stopped
		// in onDestroy.
		arrowAnim = (AnimationDrawable)ivArrow.getDrawable();
		if(arrowAnim!=null) arrowAnim.start();

		findViewById(R.id.search_header).setVisibility(isFromAbout ? View.GONE : View.VISIBLE);
		tvSearchBox = (TextView)findViewById(R.id.txtSearchedit);
		tvSearchBox.setHint(R.string.find_company_search_hint);
		tvOpenSetting=(TextView)findViewById(R.id.find_company_opensetting);
		String tips=getString(R.string.find_company_tips_opensetting,getString(R.string.find_company_tips_opensetting_highlight));
		ActivityUtils.makeHigthLightTaskText(tvOpenSetting, tips,
				getString(R.string.find_company_tips_opensetting_highlight), null,
				com.melvenix.lib.R.color.black,false);
		// If agreement is already stored, the permission check runs at once; otherwise it waits
		// for the agree button.
		boolean ifNeedShowAgreeBtn=AppPrefs.getIfNeedShowAgreeBtn();
		if(!ifNeedShowAgreeBtn){
			checkContactPermission();
		}
	}
	
	private void showPartView(int partViewIndex) {
		for(int i=0;i<PartView_ID.length;++i){
			if(partViewIndex==i){
				partView[i].setVisibility(View.VISIBLE);
			}else{
				partView[i].setVisibility(View.GONE);
			}
		}
	}

	private void initListener() {
		findViewById(R.id.btn_agree_find).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Agreement is stored before the check so that later visits skip the agree
						// step.
						AppPrefs.setIfNeedShowAgreeBtn(false);
						checkContactPermission();
					}
				});
		findViewById(R.id.btn_hasopensetting).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The user reports having enabled the permission, so the same check runs
						// again.
						checkContactPermission();
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if(isFromAbout) return;
				// The header view count is subtracted so that a list position maps to an index in
				// companyContacts.
				CompanyContact item = companyContacts.get(position - listView.getHeaderViewsCount());
				if (item != null) {
					ActivityIntentTools
							.gotoCompanyDetailsActivity(FindCompanyActivity.this,
									item, 1,mFromWhere);
				}
			}

		});
		String noFindNetword = getResources().getString(
				R.string.find_company_tips_otherways);
		ActivityUtils.makeHigthLightTaskText((TextView)findViewById(R.id.find_company_other_ways_set), noFindNetword,
				new HightLightTaskClickSpan.HightLightTaskClickListener() {

					@Override
					public void onClick(String highLightText) {
						// Tapping the highlighted part of the "other ways" text just closes this
						// screen.
						finish();
					}
				});

		tvSearchBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityIntentTools.gotoFindCompanySearchActivity(FindCompanyActivity.this,mFromWhere);
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the contact-reading task and the upload request so neither callback updates a
		// destroyed screen.
		TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLocalContactsTaskId, true);
		NetManager.getInstance().cancelRequest(mUploadContactsTaskId);
		if(arrowAnim!=null) arrowAnim.stop();
	}
	private void checkContactPermission() {
		// Without permission the no-permission part is shown; otherwise the matching part is shown
		// while contacts load.
		if(!ContactUploadUtil.getInstance(this).checkContactPermission(this)){
			showPartView(PartViewIndex_NoPermission);
		}else{
			showPartView(PartViewIndex_Matching);
			mLocalContactsTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
				@Override
				public void success(String data) {
					uploadContactsAndRecommend();
				}
				@Override
				public void run(String data) throws AbsException {
					// run loads the contacts into the shared field; success starts the upload, and
					// fail falls back to the no-permission part.
					contacts = ContactUploadUtil.getInstance(FindCompanyActivity.this).getLocalContactPersonsForUpload(FindCompanyActivity.this);
				}
				@Override
				public void fail(String data, AbsException exception) {
					showPartView(PartViewIndex_NoPermission);
				}
			});
		}
	}
	private void uploadContactsAndRecommend(){
		// The time is taken before the request but stored only on success, so it records when the
		// upload started.
		final long uploadTime=System.currentTimeMillis();
		layoutMatchNull.setVisibility(View.GONE);
		TrackUtil.traceEvent("invite_company_search_match");
	    UploadContactAndRecommendRequest request=new UploadContactAndRecommendRequest(new Response.Listener<List<CompanyContact>>() {
	        protected void onSuccess(List<CompanyContact> list) {
	        	// Contacts are marked as uploaded, and the time is saved, only after the server
	        	// accepts them.
	        	ContactUploadUtil.getInstance(FindCompanyActivity.this).setContactPersonUploadedInThread(FindCompanyActivity.this,contacts);
	        	UserPrefs.setLastUploadContactTime(uploadTime);
	        	showPartView(PartViewIndex_Result);
				// A null or empty result shows the no-match view and leaves any earlier results in
				// the list.
				if(list==null||list.isEmpty()){
					layoutMatchNull.setVisibility(View.VISIBLE);
				}else {
					layoutMatchNull.setVisibility(View.GONE);
					companyContacts.clear();
					companyContacts.addAll(list);
					mAdapter.notifyDataSetChanged();
				}	
	        }
	        // A failure still moves to the result stage, showing the no-match view instead of an
	        // error.
	        protected void onFail(NetworkException paramNetworkException){
	        	showPartView(PartViewIndex_Result);
	        	layoutMatchNull.setVisibility(View.VISIBLE);
	        }
	    });
	    // The upload is sent under the current user's id, with the contacts loaded by the
	    // background task.
	    request.setParams(Me.get().getUserId(), contacts,"true");
		mUploadContactsTaskId=NetManager.getInstance().sendRequest(request);
	}

}
