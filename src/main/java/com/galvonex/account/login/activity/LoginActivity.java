/*
 * Hosts the login screens as switchable fragments and, when enabled, a hidden server-environment
 * menu. onCreate asks for permissions, shows the fragment named by the EXTRA_SHOW_FAGMENT extra or
 * the phone login fragment, shows any passed error, and registers a receiver that closes the
 * screen on login or bind success. Fragments are created once per tag and then hidden or shown,
 * never replaced, so each keeps its state. mCurrentFragment and mCurrentFragmentTag always name
 * the visible screen; back navigation and focus forwarding both read them.
 */
package com.galvonex.account.login.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.PrivateServerDialog;
import com.melvenix.android.dailog.ShareDialogListener;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.account.login.fragment.CirrusCloudLoginFragment;
import com.galvonex.account.login.fragment.EmailLoginFragment;
import com.galvonex.account.login.fragment.LoginBaseFragment;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.login.fragment.XTLoginFragment;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends KDBaseFragmentActivity {
	/**
	 * Intent extra holding the simple class name of the login fragment to show first; an empty or
	 * missing value falls back to PhoneLoginFragment.
	 */
	public static final String EXTRA_SHOW_FAGMENT = "extra_show_fagment";

	private LoginBaseFragment mCurrentFragment;
	private String mCurrentFragmentTag;

	private Activity mActivity;
	private DialogBottom mDialog = null;
	private PrivateServerDialog mPrivateServerDialog = null;
	private boolean isShowServerMenu = false;
	/**
	 * Becomes true the first time an XTLoginFragment is created; back presses then return to that
	 * screen instead of closing the activity.
	 */
	private boolean mHasInitedXTLogin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.atto_act_image_choose);
		checkPermissions();
		mCurrentFragmentTag = getIntent().getStringExtra(EXTRA_SHOW_FAGMENT);
		if (TextUtils.isEmpty(mCurrentFragmentTag)) {
			mCurrentFragmentTag = PhoneLoginFragment.class.getSimpleName();
		}
		changeOrNewFragment(mCurrentFragmentTag);
		// Why the app came back to the login screen (a session that ended, ...).
		String error = getIntent().getStringExtra("ErrorMsg_Xt");
		if (!TextUtils.isEmpty(error)) {
			ToastUtils.showMessage(this, error);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dornemex.xt.login_succeed");
		intentFilter.addAction("com.dornemex.xt.bind_succeed");
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Passes focus changes on to the visible login fragment, which has no such callback of its
		// own; null before the first fragment is set.
		if (mCurrentFragment != null) {
			mCurrentFragment.onWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * Takes effect only if called before onStart, since addMenuView reads the flag there.
	 */
	public void setIsShowServerMenu(boolean isShowServerMenu) {
		this.isShowServerMenu = isShowServerMenu;
	}

	/**
	 * The dialog is created once and reused; the listener is set again on every show. OK saves the
	 * entered host, HTTPS flag, endpoint and WS values, then switches to server type 3, the custom
	 * environment.
	 */
	private void showPrivateServerDialog() {
		if (mPrivateServerDialog == null) {
			mPrivateServerDialog = new PrivateServerDialog(mActivity);
		}
		mPrivateServerDialog.setShareDialogListener(new ShareDialogListener() {

			@Override
			public void onOkClick() {
				AppPrefs.setPrivateServerInfos(mPrivateServerDialog.getMelvenixIP(), mPrivateServerDialog.getMelvenixIsHttps(), mPrivateServerDialog.getOpenEndPoint(), mPrivateServerDialog.getWS());
				MelvenixConfiguration.initServerType(mActivity, 3);
				ToastUtils.showMessage(mActivity, AndroidUtils.s(com.melvenix.client.R.string.change_to_custom_env));
			}

			@Override
			public void onDismissListener() {
			}

			@Override
			public void onCancelClick() {
			}
		});
		mPrivateServerDialog.show();
	}

	/**
	 * Labels are rebuilt on every call so the currently saved server type gets the chosen suffix.
	 * Types map 0 normal, 1 dev, 2 test, 3 custom, 4 the hard-coded test label.
	 */
	private void showMenuDialog() {
		if (mDialog == null) {
			mDialog = new DialogBottom(mActivity);
			mDialog.setCanceledOnTouchOutside(false);
		}
		int serverType = AppPrefs.getServerType();
		final ArrayList<String> items = new ArrayList<String>();
		final String ADDRESS_TIPS_NORMAL = AndroidUtils.s(com.melvenix.client.R.string.normal_environment) + (serverType == 0 ? AndroidUtils.s(com.melvenix.client.R.string.have_chosen) : "");
		final String ADDRESS_TIPS_DEV = AndroidUtils.s(com.melvenix.client.R.string.dev_env) + (serverType == 1 ? AndroidUtils.s(com.melvenix.client.R.string.have_chosen) : "");
		final String ADDRESS_TIPS_DOTEST = AndroidUtils.s(com.melvenix.client.R.string.kdtest_env) + (serverType == 2 ? AndroidUtils.s(com.melvenix.client.R.string.have_chosen) : "");
		final String ADDRESS_TIPS_NORMAL_TEST = "正式测试环境" + (serverType == 4 ? AndroidUtils.s(com.melvenix.client.R.string.have_chosen) : "");
		final String ADDRESS_TIPS_PRIVATE = AndroidUtils.s(com.melvenix.client.R.string.custom_environment) + (serverType == 3 ? AndroidUtils.s(com.melvenix.client.R.string.have_chosen) : "");
		// List positions differ from type numbers: position 3 is custom (type 3) and position 4 is
		// the hard-coded label (type 4).
		final String[] DEV_TITLE = new String[] { ADDRESS_TIPS_NORMAL, ADDRESS_TIPS_DEV, ADDRESS_TIPS_DOTEST, ADDRESS_TIPS_PRIVATE, ADDRESS_TIPS_NORMAL_TEST };
		for (String item : DEV_TITLE) {
			items.add(item);
		}
		mDialog.initItems(items, new DialogBottom.DialogBottomItemListener() {

			@Override
			public void onItemClick(int position) {
				// Matches the tapped label rather than the position, so the suffixed label still
				// matches its own branch. If two labels were equal, the earlier branch would win.
				// The normal label falls through to the last branch.
				String currentItem = items.get(position);
				if (ADDRESS_TIPS_DEV.equals(currentItem)) {
					MelvenixConfiguration.initServerType(mActivity, 1);
					ToastUtils.showMessage(mActivity, AndroidUtils.s(com.melvenix.client.R.string.change_to_dev_env));
				} else if (ADDRESS_TIPS_NORMAL_TEST.equals(currentItem)) {
					MelvenixConfiguration.initServerType(mActivity, 4);
					ToastUtils.showMessage(mActivity, "已切换到正式测试环境");
				} else if (ADDRESS_TIPS_DOTEST.equals(currentItem)) {
					MelvenixConfiguration.initServerType(mActivity, 2);
					ToastUtils.showMessage(mActivity, AndroidUtils.s(com.melvenix.client.R.string.change_to_dotest_env));
				} else if (ADDRESS_TIPS_PRIVATE.equals(currentItem)) {
					showPrivateServerDialog();
				} else {
					MelvenixConfiguration.initServerType(mActivity, 0);
					ToastUtils.showMessage(mActivity, AndroidUtils.s(com.melvenix.client.R.string.checkout_normal_env));
				}
			}
		});
	}

	/**
	 * Adds a 70x70, background-free tap target at the top centre of the content. It does nothing
	 * unless DeviceTool.isOnViewClickCount(v, 5, 1000) returns true for the tap.
	 */
	private void addMenuView() {
		if (isShowServerMenu) {
			TextView tv = new TextView(mActivity);
			tv.setId(com.melvenix.client.R.id.login_menu_textview);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(70, 70);
			params.topMargin = 10;
			params.rightMargin = 10;
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			tv.setBackgroundResource(0);

			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DeviceTool.isOnViewClickCount(v, 5, 1000)) {
						showMenuDialog();
					}
				}
			});
			addContentView(tv, params);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		addMenuView();
	}

	/**
	 * Lets a fragment use one of its own views as the same hidden trigger; a null view is ignored.
	 */
	public void addChangeEnvironment(View view) {
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DeviceTool.isOnViewClickCount(v, 5, 1000)) {
						showMenuDialog();
					}
				}
			});
		}
	}

	/**
	 * Uses the forward (slide to the left) animation.
	 */
	public void changeOrNewFragment(String tag) {
		changeOrNewFragment(tag, false);
	}

	/**
	 * 切换或新增fragment
	 * 
	 * @param tag
	 * @param isBack
	 *            是否是向右或向左返回，true为向右滑动动画，false为向左滑动动画
	 */
	private void changeOrNewFragment(String tag, boolean isBack) {
		// A null tag is ignored. An unknown tag leaves newFragment null: the current screen is
		// hidden, nothing is shown, and mCurrentFragment becomes null. For example, on the first
		// onCreate both tags are PhoneLoginFragment and neither fragment exists, so both lookups
		// return null. The identity check does not return, a PhoneLoginFragment is built, and
		// changeFragment adds it.
		if (tag != null) {
			KDBaseFragment orgFragment = (KDBaseFragment) getFragment(mCurrentFragmentTag);
			KDBaseFragment newFragment = (KDBaseFragment) getFragment(tag);
			// Asking for the screen already showing is a no-op.
			if (orgFragment != null && orgFragment == newFragment) {
				return;
			}
			if (newFragment == null) {
				if (tag.equals(XTLoginFragment.class.getSimpleName())) {
					newFragment = new XTLoginFragment();
					mHasInitedXTLogin = true;
				} else if (tag.equals(PhoneLoginFragment.class.getSimpleName())) {
					newFragment = new PhoneLoginFragment();
				} else if (tag.equals(EmailLoginFragment.class.getSimpleName())) {
					newFragment = new EmailLoginFragment();
				} else if (tag.equals(CirrusCloudLoginFragment.class.getSimpleName())) {
					newFragment = new CirrusCloudLoginFragment();
				}
			}

			// Current fields are updated before the transaction commits, so later back presses and
			// focus events see the new screen.
			mCurrentFragment = (LoginBaseFragment) newFragment;
			mCurrentFragmentTag = tag;
			changeFragment(R.id.fragment_container, orgFragment, newFragment, tag, isBack);
		}
	}

	/**
	 * Hides the old fragment and shows or adds the new one under newFTag, so getFragment can find
	 * it by that tag later. The isBack flag only picks the slide direction.
	 */
	public void changeFragment(int replaceLayoutId, Fragment orgF, Fragment newF, String newFTag, boolean isBack) {
		if (orgF == newF) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (isBack) {
			ft.setCustomAnimations(com.melvenix.client.R.anim.in_from_left, com.melvenix.client.R.anim.out_to_right);
		} else {
			ft.setCustomAnimations(com.melvenix.client.R.anim.in_from_right, com.melvenix.client.R.anim.out_to_left);
		}
		if (orgF != null && orgF.isAdded()) {
			ft.hide(orgF);
		}
		if (newF != null) {
			if (newF.isAdded()) {
				ft.show(newF);
			} else {
				ft.add(replaceLayoutId, newF, newFTag);
			}
		}
		// Lets the switch commit even after the state is saved, for example when a back press or
		// broadcast arrives late, at the cost of the change not being restored.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// With no back stack, a screen other than XTLoginFragment returns to that fragment with
		// the back animation if it was ever created. Otherwise the activity closes as usual.
		if (fragmentManager.getBackStackEntryCount() <= 0) {
			if (mHasInitedXTLogin && !XTLoginFragment.class.getSimpleName().equals(mCurrentFragmentTag)) {
				changeOrNewFragment(XTLoginFragment.class.getSimpleName(), true);
			} else {
				super.onBackPressed();
			}
		} else {
			fragmentManager.popBackStack();
		}
	}

	/**
	 * Closes the login screen once another component reports login or bind success; the
	 * isFinishing check avoids a second finish.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// ------------发送短信状态--------------
			if (action.equals("com.dornemex.xt.login_succeed") || action.equals("com.dornemex.xt.bind_succeed") || action.equals("light_app_share")) {
				if (!mActivity.isFinishing()) {
					finish();
				}
			} else if (action.equals("SMS_SENT_OUT")) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		mHasInitedXTLogin = false;
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(myBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Permissions are asked one after another: READ_PHONE_STATE, then storage, then CALL_PHONE.
	 * Each request waits for the previous grant. Any denial shows a dialog whose button closes the
	 * activity, so the later requests are never made.
	 */
	private void checkPermissions() {
		checkPermission(2005, new PermissionListener() {
			@Override
			public void onSucceed(int requestCode, List<String> grantedList) {
				checkPermissionsAndStart();
			}

			@Override
			public void onFailed(int requestCode, List<String> deniedList) {
				PermissionUtil.showDialog(LoginActivity.this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						},
						getString(com.melvenix.client.R.string.imei_fail));
			}
		}, new String[]{Manifest.permission.READ_PHONE_STATE});
	}

	private void checkPermissionsAndStart() {
		checkPermission(1001, new PermissionListener() {
			@Override
			public void onSucceed(int requestCode, List<String> grantedList) {
				// CALL_PHONE is requested only after storage is granted; granting it ends the
				// chain with nothing more to do.
				checkPermission(2004, new PermissionListener() {
					@Override
					public void onSucceed(int requestCode, List<String> grantedList) {

					}

					@Override
					public void onFailed(int requestCode, List<String> deniedList) {
						PermissionUtil.showDialog(LoginActivity.this,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								},
								getString(com.melvenix.client.R.string.permission_phone));
					}
				}, new String[]{Manifest.permission.CALL_PHONE});
			}

			@Override
			public void onFailed(int requestCode, List<String> deniedList) {
				PermissionUtil.showDialog(LoginActivity.this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						},
						getString(com.melvenix.client.R.string.permission_storage));
			}
		}, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
	}
}
