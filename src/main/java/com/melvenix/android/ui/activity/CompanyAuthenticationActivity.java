/*
 * Shows the company authentication status screen and lets the user act on it. onCreate binds the
 * views and then asks the server for the status. The response callback stores status and isAdmin
 * in fields. It then picks which of the three panels is visible, sets the bottom button's text,
 * and fills the lists of feature, failure-reason and suggestion entries. The bottom button's
 * listener reads the same two fields to decide between opening EnterpriseAuthTypeActivity,
 * messaging an admin, or doing nothing. When that activity returns RESULT_OK, the lists are
 * emptied and the status is fetched again.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.EnterpriseAuthFetchResponse;
import com.dornemex.emp.net.message.mcloud.EnterpriseAuthRequest;

import java.util.List;

public class CompanyAuthenticationActivity extends SwipeBackActivity {
	/**===========================未认证的私有变量===========================*/
	// 未认证4种状态
	private final int NOAUTH = -1;//未认证
	/**
	 * These four codes are compared directly with the status integer returned by the server, so
	 * they must match its values.
	 */
	private final int AUTH_SUCCESS = 1;//认证通过
	private final int AUTH_FAIL = 2;//认证失败
	private final int AUTH_ING = 0;//正在审核中
	/**
	 * Before the first response this field is still 0, which equals AUTH_ING, so an early tap on
	 * the bottom button falls into the do-nothing branch.
	 */
	private int status;//认证状态
	// 未认证（开始认证的面板）
	private View sl_authentication_start_root;//未认证：未认证面板
	private LinearLayout ll_company_private_content;//未认证：认证内容权益
	private TextView tv_authentication_main_bottom;//未认证：底部button

	/**===========================认证成功的私有变量===========================*/
	// 认证成功状态
	private View ly_authentication_success;//认证成功面板
	private LinearLayout ll_authentication_success_content;//认证成功权益

	/**===========================认证失败的私有变量===========================*/
	// 认证失败状态
	private View ly_authentication_fail;//认证失败面板
	private LinearLayout ll_authentication_fail_suggest_root;//审批内容描述
	private TextView tv_company_authentication_fail_suggest;//审核建议
	private LinearLayout ll_company_fail_content;//失败内容描述
	private TextView tv_show_tip;//机构认证电话提示
	/**
	 * Also defaults to false until the response arrives, so any code that reads it before then
	 * treats the user as a non-admin.
	 */
	private boolean isAdmin;//是否是管理员

	/**===========================成功/失败之后重新认证的代码===========================*/
	// 重新认证
	public static final int INTENT_TO_AUTH_REQUEST = 0x05;

	/**
	 * initFindView must run before remoteGetAuthenticationStatus, because the response callback
	 * writes into the view fields it assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_company_authentication_main);

		initActionBar(this);
		initFindView();
		remoteGetAuthenticationStatus();
	}

	@Override
	protected void initTitleBar() {
		// The left button only closes this screen, and no result is set for the caller.
		mTitleBar.setBtnStyleDark(true);
		mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
		mTitleBar.setTopTitle(R.string.company_authentication);
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompanyAuthenticationActivity.this.finish();
			}
		});
	}

	private void initFindView() {
		// 未认证面板
		sl_authentication_start_root = findViewById(R.id.ly_authentication_start);
		// 认证失败面板
		ly_authentication_fail = findViewById(R.id.ly_authentication_fail);
		// 认证成功面板
		ly_authentication_success = findViewById(R.id.ly_authentication_success);

		// 底部按钮
		tv_authentication_main_bottom = (TextView) findViewById(R.id.authentication_main_bottom);
		// 活动内容(未认证状态)
		ll_company_private_content = (LinearLayout) findViewById(R.id.ll_company_private_content);
		// 失败内容(失败状态)
		ll_company_fail_content = (LinearLayout) findViewById(R.id.ll_company_fail_content);
		// 成功内容
		ll_authentication_success_content = (LinearLayout) findViewById(R.id.ll_authentication_success_content);
		// 审批描述(失败状态)
		ll_authentication_fail_suggest_root = (LinearLayout) findViewById(R.id.ll_authentication_fail_suggest_root);
		// 审核建议(失败状态)
		tv_company_authentication_fail_suggest = (TextView) findViewById(R.id.tv_company_authentication_fail_suggest);
		//机构认证电话提示
		tv_show_tip = (TextView) findViewById(R.id.tv_show_tip);

		// The button does different things depending on the status and isAdmin values from the
		// last response. Admins in the unverified or failed state start a new application;
		// non-admins in the unverified state only notify an admin.
		tv_authentication_main_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (status) {
					case NOAUTH:
						if (isAdmin) {
							TrackUtil.traceEvent("EnterpriseAuthentication_apply");
							// 当前是未认证状态('申请'按钮)
							ActivityIntentTools.gotoActivityForResult(CompanyAuthenticationActivity.this, EnterpriseAuthTypeActivity.class, INTENT_TO_AUTH_REQUEST);
						}else {
							TrackUtil.traceEvent("EnterpriseAuthentication_inform");
							nodifyAdminToAuth();
						}
						break;
					case AUTH_ING:
						// 当前是审核中状态('审核中"按钮)
						break;
					// A non-admin whose company failed gets no action here, because
					// judgetAuthenticationStatusForUI has already disabled the button for that
					// case.
					case AUTH_FAIL:
						if (isAdmin) {
							TrackUtil.traceEvent("EnterpriseAuthentication_again");
							//认证失败
							ActivityIntentTools.gotoActivityForResult(CompanyAuthenticationActivity.this, EnterpriseAuthTypeActivity.class, INTENT_TO_AUTH_REQUEST);

						}
						break;
					case AUTH_SUCCESS:
						// 当前是认证成功状态(隐藏按钮呢)
						break;
				}
			}
		});

		// The tip text embeds the formatted hotline number, and that same string is then passed as
		// the substring to highlight inside the tip.
		String tip = AndroidUtils.s(R.string.company_authentication_tip, MelvenixConfiguration.FREECALL_PHONE_FORMAT);

		SpannableString spannable = new SpannableString(tip);

		// Tapping the highlighted number dials OFFICE_CUSTOMER_SERVICE_PHONE, not the displayed
		// format string. It opens the dialer with the number filled in and does not place the call
		// directly.
		ActivityUtils.makeHigthLightTaskText(this, tv_show_tip, spannable, MelvenixConfiguration.FREECALL_PHONE_FORMAT, new HightLightTaskClickSpan.HightLightTaskClickListener() {
			@Override
			public void onClick(String text) {
				// 拨打客服电话
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MelvenixConfiguration.OFFICE_CUSTOMER_SERVICE_PHONE));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}, R.color.accent_fc5);
	}

	/**
	 * Runs asynchronously and handles the result in the callback. It is called once from onCreate
	 * and again after a successful re-application. Each successful call appends views to the list
	 * containers, so callers must clear those containers first.
	 */
	private void remoteGetAuthenticationStatus() {
		EnterpriseAuthRequest request = EnterpriseAuthRequest.newStatusReq();
		EnterpriseAuthFetchResponse resp = new EnterpriseAuthFetchResponse();
		NetInterface.doHttpRemote(this, request, resp, new AsynCallback<Response>() {
			@Override
			public void callback(Response result) {
				// On success the generic Response is cast to the response object passed into the
				// request, which holds status, isAdmin, features, failItems and suggest.
				if (result.isSuccess()) {
					EnterpriseAuthFetchResponse response = (EnterpriseAuthFetchResponse) result;
					//获得当前认证的状态
					status = response.status;
					//是否为管理员
					isAdmin = response.isAdmin;
					judgetAuthenticationStatusForUI(status, isAdmin);
					// Each list goes to the panel that judgetAuthenticationStatusForUI has made
					// visible. For example, status 2 with isAdmin false shows the start panel, so
					// the features go into ll_company_private_content in the unverified style
					// rather than into the failure panel.
					if (status != NOAUTH && status != AUTH_ING) {
						if (status == AUTH_SUCCESS) {
							addFeatureViewItem(ll_authentication_success_content, response.features, AUTH_SUCCESS);
						} else if (status == AUTH_FAIL) {
							if (isAdmin) {
								addFailViewItem(ll_company_fail_content, response.failItems);
								// A blank suggestion hides the whole suggestion block instead of
								// showing an empty label.
								if (StringUtils.isStickBlank(response.suggest)) {
									ll_authentication_fail_suggest_root.setVisibility(View.GONE);
								} else {
									ll_authentication_fail_suggest_root.setVisibility(View.VISIBLE);
									tv_company_authentication_fail_suggest.setText(response.suggest);
								}
							} else {
								addFeatureViewItem(ll_company_private_content, response.features, NOAUTH);
							}
						}
					} else {
						addFeatureViewItem(ll_company_private_content, response.features, NOAUTH);
					}
				} else {
					//没有获得数据的时候,提示错误信息
					String err = result.getError();
					// Falls back to a generic server-error string when the response carries no
					// message, so the toast is never blank.
					if (com.melvenix.android.util.StringUtils.isStickBlank(err)) {
						err = com.melvenix.android.util.AndroidUtils.s(R.string.request_server_error);
					}
					com.dornemex.eas.eclite.ui.utils.T.showShort(CompanyAuthenticationActivity.this, err);
				}
			}
		});
	}

	/**
	 * Only changes visibility and button state. The list contents are filled separately by the
	 * caller. A status value outside the four codes matches no case and leaves the layout
	 * unchanged.
	 */
	private void judgetAuthenticationStatusForUI(int status, boolean isAdmin) {
		switch (status) {
			case NOAUTH:
				// 当前是未认证状态
				sl_authentication_start_root.setVisibility(View.VISIBLE);
				ly_authentication_fail.setVisibility(View.GONE);
				ly_authentication_success.setVisibility(View.GONE);
				if (isAdmin) {
					tv_authentication_main_bottom.setText(R.string.company_authentication_apply_auth);
				} else {
					tv_authentication_main_bottom.setText(R.string.company_authentication_notify_admin_auth);
				}
				break;
			case AUTH_ING:
				// 当前是审核中状态
				sl_authentication_start_root.setVisibility(View.VISIBLE);
				ly_authentication_fail.setVisibility(View.GONE);
				ly_authentication_success.setVisibility(View.GONE);
				tv_authentication_main_bottom.setText(R.string.company_authentication_checking);
				// The button is disabled, made non-clickable and made non-focusable, so the
				// listener's no-op AUTH_ING branch is not normally reached once a response has
				// arrived.
				tv_authentication_main_bottom.setEnabled(false);
				tv_authentication_main_bottom.setClickable(false);
				tv_authentication_main_bottom.setFocusable(false);
				break;
			case AUTH_SUCCESS:
				// 当前是认证成功状态
				ly_authentication_success.setVisibility(View.VISIBLE);
				sl_authentication_start_root.setVisibility(View.GONE);
				ly_authentication_fail.setVisibility(View.GONE);
				// On success the button is hidden entirely rather than disabled.
				tv_authentication_main_bottom.setVisibility(View.GONE);
				break;
			case AUTH_FAIL:
				// 当前是认证失败状态
				ly_authentication_success.setVisibility(View.GONE);
				if (isAdmin) {
					sl_authentication_start_root.setVisibility(View.GONE);
					ly_authentication_fail.setVisibility(View.VISIBLE);
					tv_authentication_main_bottom.setText(R.string.company_authentication_re_apply_auth);
				} else {
					// Non-admins in the failed state see the start panel with the same disabled
					// "checking" button as AUTH_ING, and the failure details are not shown to
					// them.
					sl_authentication_start_root.setVisibility(View.VISIBLE);
					ly_authentication_fail.setVisibility(View.GONE);
					tv_authentication_main_bottom.setText(R.string.company_authentication_checking);
					tv_authentication_main_bottom.setEnabled(false);
					tv_authentication_main_bottom.setClickable(false);
					tv_authentication_main_bottom.setFocusable(false);
				}
				break;
		}
	}

	/**
	 * 添加认证权益
	 */

	private void addFeatureViewItem(LinearLayout ll_view, List<String> features, int status) {
		// A null or empty list adds nothing and leaves existing children in place.
		if (features != null && features.size() > 0) {
			for (int i = 0; i < features.size(); i++) {
				View featureView;
				// NOAUTH selects the unverified-item layout. Any other status value, including
				// AUTH_FAIL, selects the success-item layout.
				if (status == NOAUTH) {
					featureView = getConView();
				} else {
					featureView = getConSuccessView();
				}
				// A null inflation result stops the loop, so entries after that point are not
				// added.
				if (null == featureView) {
					return;
				}
				TextView tv_feature = (TextView) featureView.findViewById(R.id.tv_feature);

				String str = features.get(i);
				tv_feature.setText(str);
				ll_view.addView(featureView);
			}
		}
	}


	/**
	 * Adds one text row per failure reason to the given container, in list order, after any rows
	 * already there.
	 */
	private void addFailViewItem(LinearLayout ll_view, List<String> failItems) {
		if (failItems != null && failItems.size() > 0) {
			for (int i = 0; i < failItems.size(); i++) {
				View featureView = getConTextView();

				if (null == featureView) {
					return;
				}
				TextView tv_company_authentication_fail_content = (TextView) featureView.findViewById(R.id.tv_company_authentication_fail_content);

				String str = failItems.get(i);
				tv_company_authentication_fail_content.setText(str);
				ll_view.addView(featureView);
			}
		}
	}

	/**
	 * 用于未认证的权益
	 */
	private View getConView() {
		// The view is inflated with no parent and is attached later by the caller through addView.
		return LayoutInflater.from(this).inflate(R.layout.act_company_authentication_item, null);
	}

	/**
	 * 用于认证成功的权益
	 */
	private View getConSuccessView() {
		return LayoutInflater.from(this).inflate(R.layout.act_company_authentication_success_item, null);
	}

	/**
	 * 用于授权不通过
	 */
	private View getConTextView() {
		return LayoutInflater.from(this).inflate(R.layout.act_company_authentication_textview, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the private-content and failure containers are cleared before the reload, because
		// remoteGetAuthenticationStatus appends to them.
		if (requestCode == INTENT_TO_AUTH_REQUEST && resultCode == Activity.RESULT_OK) {
			// 清空已添加的条目后重新获取认证状态
			if (null != ll_company_private_content) {
				ll_company_private_content.removeAllViews();
			}
			if (null != ll_company_fail_content) {
				ll_company_fail_content.removeAllViews();
			}
			remoteGetAuthenticationStatus();
		}
	}

	private void nodifyAdminToAuth(){
		// Sends an admin message through AppOperationsUtil with the fixed argument "3". No status
		// refresh follows.
		AppOperationsUtil.sendAdminMessage(this,"3");
	}
}
