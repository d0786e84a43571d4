/*
 * Runs the colleague-invitation screen. onCreate reads the department-related flags and the source
 * tag from the launching Intent, then loads the admin and invitation settings from the current
 * user and the shell config, and then builds the layout and title bar. The layout shows the
 * contact tab in every case, which adds an InviteLocalContactFragment to the contact container the
 * first time. The activity then forwards back-key events and the results for request codes 110 and
 * 111 to that fragment. When launched with IS_FROM_DEPT_ADD_MOBILE, leaving through the title bar
 * hands the fragment's selected persons back with RESULT_OK.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.InviteLocalContactFragment;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

public class InviteColleagueActivity extends SwipeBackActivity {
	public final static String BUNDLE_FROMCREATE = "BUNDLE_FROMCREATE";

	public final static String FROMWHERE = "fromwhere";

	public final static String KEY_ISINVITATION_APPROVE = "key_isinvitation_approve";

	private View tabContact, tabOther;
	private View ivTabDownContact, ivTabDownOther;
	private TextView tvTabContact, tvTabOther;

	private View llContact, llOther;
	private TextView tvNetworkName;

	// 是否从创建成功页面跳转过来
	private boolean isFromCreate = false;
	private final int TAB_CONTACT = 0;
	private final int TAB_OTHER = 1;

	private String fromWhere = "";
	private String invitation = "0";

	// 超邀变量
	private String isInvitationApprove = "1";

	private boolean isAdmin = false;

	private InviteLocalContactFragment mInviteFragmeng = null;

	private InviteInfo shareInfo = null;

	/** 共享类 */
	private SharedUtil mSharedUtil = null;

	// 是否是从Dept部门添加成员的界面跳转过来
	private boolean isFromAddDeptPeople = false;
	// 是否从Dept部门到邀请同事界面添加人的
	private boolean isFromDeptAddPeople = false;
	// 是否从Dept部门到邀请同事界面添加管理员
	private boolean isFromDeptAddManager = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite_colleague);
		// Three extras identify the entry point: IS_FROM_DEPT_ADD_MOBILE decides whether the
		// selection is returned on exit, and the other two only change the title.
		isFromAddDeptPeople = getIntent().getBooleanExtra(
				"IS_FROM_DEPT_ADD_MOBILE", false);
		isFromDeptAddPeople = getIntent().getBooleanExtra(
				"IS_FROM_DEPT_ADD_PEOPLE", false);
		isFromDeptAddManager = getIntent().getBooleanExtra(
				"IS_FROM_DEPT_ADD_MANAGER", false);
		mSharedUtil = new SharedUtil(InviteColleagueActivity.this);
		// initLayout reads isAdmin and invitation, so the intent data and local settings are
		// loaded before it runs.
		initIntentDatas(getIntent());
		initLocalData();
		initLayout();
		initActionBar(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		// Title precedence: the add-people flag wins over the add-manager flag, and with neither
		// set the default invite title is used.
		if (isFromDeptAddPeople) {
			mTitleBar
					.setTopTitle(getResources().getString(R.string.personcontactselect_title_addpeople));
		} else if (isFromDeptAddManager) {
			mTitleBar
					.setTopTitle(getResources().getString(R.string.personcontactselect_title_addmanager));
		} else {
			mTitleBar.setTopTitle(getResources().getString(
					R.string.invites_colleagues_txt));
		}
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selected persons travel through the IntentExtraData singleton, not the
				// result Intent, which stays empty; the caller must read the singleton after
				// RESULT_OK.
				if (isFromAddDeptPeople) {
					Intent result = new Intent();
					IntentExtraData.getInstance().putExtra(
							mInviteFragmeng.mSelectedPersons);
					setResult(RESULT_OK, result);
				}
				finish();
			}
		});
	}

	private void initIntentDatas(Intent intent) {
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, so fromWhere can end up null
			// rather than the empty default.
			fromWhere = intent.getStringExtra(FROMWHERE);
		}
	}

	private void initLocalData() {
		isAdmin = Me.get().isAdmin();
		invitation = ShellSPConfigModule.getInstance().getInvitation();
		// 获取标识超邀的状态
		isInvitationApprove = ShellSPConfigModule.getInstance()
				.getIsInviteApprove();
	}

	private void initLayout() {
		tvNetworkName = (TextView) findViewById(R.id.invite_colleague_netwkname);
		String networkName = getString(R.string.invite_colleague_networkname,
				Me.get().getCurrentCompanyName());
		tvNetworkName.setText(networkName);

		llContact = findViewById(R.id.invite_colleague_way_ll_contact);
		tabContact = findViewById(R.id.invite_colleague_way_tab_contact);
		if ((!isAdmin && !"1".equals(invitation))) {
			showTab(TAB_CONTACT);
		} else {
			showTab(TAB_CONTACT);
		}
		// isJustCreateEnterprise is a one-shot global flag: it is consumed here and reset, so only
		// the first entry after creating a company sets isFromCreate.
		if (RuntimeConfig.isJustCreateEnterprise) {
			isFromCreate = true;
			RuntimeConfig.isJustCreateEnterprise = false;
		}

	}

	private void showTab(int index) {
		// The fragment is created and committed only once; later calls only toggle visibility.
		// commitAllowingStateLoss lets the commit go through even after the state was saved.
		if (index == 0 && mInviteFragmeng == null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			mInviteFragmeng = new InviteLocalContactFragment();
			ft.replace(R.id.invite_colleague_way_ll_contact, mInviteFragmeng);
			ft.commitAllowingStateLoss();
		}
		// Index 0 shows the contact container and any other index hides it.
		llContact.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only in dept-add-mobile mode does the back key reach the fragment first; the default
		// handling still runs afterwards.
		if (isFromAddDeptPeople && keyCode == KeyEvent.KEYCODE_BACK) {
			mInviteFragmeng.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data return here, so they never reach the fragment, even with RESULT_OK.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		// Request codes 110 and 111 are both forwarded to the fragment only on RESULT_OK; other
		// codes are ignored.
		case 110:
			if (RESULT_OK == resultCode) {
				mInviteFragmeng.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 111:
			if (RESULT_OK == resultCode) {
				mInviteFragmeng.onActivityResult(requestCode, resultCode, data);
			}
			break;
		default:
			break;
		}
	}
}
