/*
 * Help screen listing entries such as user guide, common questions, cases, roles and company
 * authentication. Each tap records a tracking event, then opens a web page or a light app. The
 * cloud-machine entry fetches the public account with id "XT-10086" in a background task, caches
 * the returned persons and opens a chat with it. If the account isn't found or the request fails,
 * a locally built PersonDetail with the same id is used instead. The footer text highlights a
 * phone number whose click opens the dialer.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountsInfoRequest;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountsInfoResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.AppIdAndUrlUtil;

import org.json.JSONArray;

public class PlayCloudHubActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * Holds this activity for use inside click handlers.
	 */
	private Activity mActivity;
	
	private ImageView im_play_cloud;
	private CommonListItem item_company_auth;
	private CommonListItem item_user_guide;
	private CommonListItem item_question;
	private CommonListItem item_consumer_case;
	private CommonListItem item_play_role;
	private CommonListItem item_cloud_machine;
	
	private TextView tv_service_call;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_play_cloud);
		mActivity = this;
		initActionBar(this);
		initIntent();
		initUI();
	}
	
	private void initIntent(){
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.ext_237);
	}
	
	private void initUI(){
		im_play_cloud = (ImageView) findViewById(R.id.im_play_cloud);
		item_company_auth = (CommonListItem) findViewById(R.id.item_play_company_auth);
		// Company authentication is hidden for admins and in personal space.
		if (Me.get().isAdmin() || UserPrefs.isPersonalSpace()) {
			item_company_auth.setVisibility(View.GONE);
		}
		
		item_user_guide = (CommonListItem) findViewById(R.id.item_user_guide);
		item_question = (CommonListItem) findViewById(R.id.item_question);
		item_consumer_case = (CommonListItem) findViewById(R.id.item_consumer_case);
		item_play_role = (CommonListItem) findViewById(R.id.item_role);
		item_cloud_machine = (CommonListItem) findViewById(R.id.item_cloud_machine);
		
		// Any non-zero flag enables the cloud-machine item. For example, 0 hides it, while 1 or 2
		// leaves it visible.
		boolean openRepoor = TeamPrefs.getOpenRebort() == 0 ? false : true;
		if (!openRepoor) {
			item_cloud_machine.setVisibility(View.GONE);
		}
		
		tv_service_call = (TextView) findViewById(R.id.me_footer_tips);
		// Must run after tv_service_call is found, because frakChange writes the highlighted text
		// into it.
		frakChange();
		
		im_play_cloud.setOnClickListener(this);
		item_company_auth.setOnClickListener(this);
		item_user_guide.setOnClickListener(this);
		item_question.setOnClickListener(this);
		item_consumer_case.setOnClickListener(this);
		item_play_role.setOnClickListener(this);
		item_cloud_machine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_play_cloud:
			TrackUtil.traceEvent("banner_guide_staff_open");
			ActivityUtils.gotoNewsWebActivity(mActivity, "http://m.cloudapp.example/t1besu4", AndroidUtils.s(R.string.act_play_cloud_item_user_guide_left_text));
			
			break;
		case R.id.item_play_company_auth:
			// 企业认证
			TrackUtil.traceEvent("EnterpriseAuthentication_open");
			// Opens light app "10203" with the current open token appended as an openToken query
			// parameter.
			LightAppJump.gotoLightAppWithAppId(
					mActivity, 
					"10203", 
					"?openToken=" + AppSPConfigModule.getInstance().getOpenToken()
			);
			break;
		case R.id.item_user_guide:
			// 新手入门
			TrackUtil.traceEvent("instruction_open");
			// Me's isAdmin field is appended to the USER_GUIDE string, so the guide URL differs
			// between admins and other users.
			ActivityUtils.gotoNewsWebActivity(mActivity, AppIdAndUrlUtil.USER_GUIDE + Me.get().isAdmin, getString(R.string.ext_238));
			break;
		case R.id.item_question:
			// 常见问题
			TrackUtil.traceEvent("problem_open");
			ActivityUtils.gotoNewsWebActivity(mActivity, AppIdAndUrlUtil.COMMON_QUESTION, getString(R.string.ext_239));
			break;
		case R.id.item_consumer_case:
			// 使用案例
			TrackUtil.traceEvent("case_open");
			ActivityUtils.gotoNewsWebActivity(mActivity, AppIdAndUrlUtil.CONSUMER_CASE, getString(R.string.ext_240));
			break;
		case R.id.item_role:
			// 角色说明
			TrackUtil.traceEvent("role_open");
			ActivityUtils.gotoNewsWebActivity(mActivity, AppIdAndUrlUtil.EXPERIENCE_ROLE, getString(R.string.ext_241));
			break;
		case R.id.item_cloud_machine:
			remoteGetCloudMachine();
			break;
			default:
				break;
		}
	}
	
	private void remoteGetCloudMachine(){
		TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
			// Written in run and read in success on the same task object. It stays null when no
			// returned person has the exact id.
			PersonDetail person = null;
			
			@Override
			public void success(Object data) {
				// Without a matching person the fallback chat is opened, so a successful request
				// with no match still leads to a chat.
				if (person != null) {
					ActivityIntentTools.gotoChatActivity(PlayCloudHubActivity.this, person, "");
				} else {
					ifNotGetCloudMachine();
				}
			}
			
			@Override
			public void run(Object data) throws AbsException {
				PublicAccountsInfoRequest req = new PublicAccountsInfoRequest();
	            JSONArray array = new JSONArray();
	            array.put("XT-10086");
	            req.ids = array.toString();
	            PublicAccountsInfoResponse resp = new PublicAccountsInfoResponse();
	            HttpRemoter.doRemote(req, resp);
	            
	            // The loop stops at the first person whose id equals "XT-10086".
	            if(resp != null && resp.persons != null && !resp.persons.isEmpty()) {
	                for(int i = 0; i < resp.persons.size(); i++){
	                    PersonDetail pd = resp.persons.get(i);
	                    if(pd.id.equals("XT-10086")){
	                        person = pd;
	                        break;
	                    }
	                }
	            }
	            
	            // Every person returned is cached in bulk, whether or not a match was found.
	            XTPersonDataHelper.getInstance().bulkUpdatePersonList(resp.persons, false);
			}
			
			@Override
			public void fail(Object data, AbsException exception) {
				// A failed request also falls back, so tapping the item always ends in a chat
				// screen.
				ifNotGetCloudMachine();
			}
		});
	}
	
	private void ifNotGetCloudMachine(){
		// Builds a minimal contact with the same id and a local display name so the chat can open
		// without server data. status and reply are set to fixed values.
		PersonDetail personDetail = new PersonDetail();
		personDetail.id = "XT-10086";
		personDetail.name = getString(R.string.ext_236);
		personDetail.status = 3;
		personDetail.reply = 1;
		ActivityIntentTools.gotoChatActivity(PlayCloudHubActivity.this, personDetail, "");
	}

	private void frakChange() {
		String textString = getString(R.string.ext_235);
		SpannableString ss = new SpannableString(textString);
		// The matched substring is highlighted in accent_fc5. The click ignores the string it
		// receives and dials MelvenixConfiguration.OFFICE_CUSTOMER_SERVICE_PHONE instead.
		ActivityUtils.makeHigthLightTaskText(mActivity, tv_service_call, ss, "400-000-0000", new HightLightTaskClickSpan.HightLightTaskClickListener() {

			@Override
			public void onClick(String v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MelvenixConfiguration.OFFICE_CUSTOMER_SERVICE_PHONE));
				// ACTION_DIAL only fills the dialer and does not place the call. The flag starts
				// the dialer in a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PlayCloudHubActivity.this.startActivity(intent);
			}
		}, R.color.accent_fc5);
	}
	
}
