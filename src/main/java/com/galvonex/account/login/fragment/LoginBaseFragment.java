/*
 * Shared base for the login screens. onActivityCreated copies the launch intent's token and extras
 * into protected fields that subclasses read. initThirdLogin wires the WeChat button, the "more"
 * button and the help link, and builds a bottom dialog listing alternative login types from an
 * insertion-ordered map. Picking a type either swaps the fragment inside LoginActivity or hands
 * off to an external authorisation scheme. The help dialog reuses the same extras bundle to launch
 * the phone or email recovery screens.
 */
package com.galvonex.account.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.IconBottomDialog;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeOutUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.activity.LoginForgetPasswordActivity;
import com.galvonex.account.login.iinterface.ILogin;
import com.galvonex.account.login.iinterface.ILoginBaseView;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 登录基类Fragment
 *
 */

public abstract class LoginBaseFragment extends KDBaseFragment implements ILoginBaseView {
    public static final String EXTRA_COUNTRY_NAME = "extra_country_name";

    /**
     * fromWhere stays 0, the same value as this constant, when the launch extras lack "fromWhere",
     * because Bundle.getInt defaults to 0.
     */
    public static final int MOBILE_FROMWHERE_MOBILE_PHONE_LOGIN = 0;
    public static final int REQCODE_SEND = 1;
    /**
     * 邮箱找回密码后获取新密码后的回调
     */
    public static final int REQ_EMAIL_FORGET = 2;
    public static final int MOBILE_FROMWHERE_SWITCH_COMPANY = 1;
    public static final int REQ_CODE_COUNTRYCODE = 0x76;
    protected String mPhone = "";
    protected String password = "";

    protected String mCheckCode = "";
    protected String action = "";

    protected int fromWhere = 0;
    /**
     * Replaced by the launch intent's extras in initIntentDatas. The help dialog adds recovery
     * flags to whichever bundle is current, and those flags build up across choices.
     */
    protected Bundle extra = new Bundle();
    private DialogBottom dialog = null;
    protected String mCountryName;
    ThirdpartyAccountUtil.AccountAuth mAccountAuth;
    private boolean bLogin = false;
    protected TextView tvProblem;
    protected View mWechatIv;
    protected ILogin mILogin;
    protected String mActiveToken;

    public enum LoginType {
        WE_CHAT, WPS, PHONE, EMAIL, JIND_DOU_YUN, MORE;
    }

    private LoginType mCurrentLoginType;

    public void setCurrentLoginType(LoginType loginType) {
        mCurrentLoginType = loginType;
    }

    /**
     * Reads the host activity's intent rather than the parameter. If that intent has no extras,
     * every field keeps its default.
     */
    protected void initIntentDatas(Intent intent) {
        Bundle extra = mActivity.getIntent().getExtras();
        if (extra != null) {
            this.extra = extra;
            String mobileNo = this.extra.getString("mPhone");
            // The phone number is overwritten only by a non-empty value, so mPhone keeps "" rather
            // than becoming null.
            if (!TextUtils.isEmpty(mobileNo)) mPhone = mobileNo;

            // action and mCountryName become null when their keys are missing.
            action = this.extra.getString("action");
            fromWhere = this.extra.getInt("fromWhere");
            mCountryName = this.extra.getString(EXTRA_COUNTRY_NAME);
            YZJLog.i("LoginBaseFragment", "fromWhere: " + fromWhere);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The active token is read directly from the intent, so it is set even when the intent
        // carries no other extras.
        mActiveToken = mActivity.getIntent().getStringExtra("extra_login_activetoken");
        initIntentDatas(mActivity.getIntent());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The slide animation is applied after the start call so that it covers the company list
     * transition.
     */
    public void gotoSelectCompanyActivity() {

        ActivityIntentTools.gotoMyCompanyActivity(mActivity, true, false);
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Applies only the reverse slide, mirroring gotoSelectCompanyActivity.
     */
    public void finish() {

        mActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private IconBottomDialog mSwitchLoginDialog;

    /**
     * Call this only after initThirdLogin, which creates mSwitchLoginDialog. The dialog list is
     * rebuilt from the map each time, so it keeps the map's order.
     */
    public void removeLoginType(LoginType loginType) {
        mLoginTypeMap.remove(loginType);
        List<Pair<Integer, Integer>> data = new ArrayList<>();
        data.addAll(mLoginTypeMap.values());
        mSwitchLoginDialog.setData(data);
    }

    /**
     * Re-adding an existing type replaces its pair but keeps its original position, because
     * LinkedHashMap keeps the first insertion order.
     */
    private void addLoginType(LoginType loginType, Pair<Integer, Integer> contentType) {
        mLoginTypeMap.put(loginType, contentType);
        List<Pair<Integer, Integer>> data = new ArrayList<>();
        data.addAll(mLoginTypeMap.values());
        mSwitchLoginDialog.setData(data);
    }

    protected View mOtherLogin;

    /**
     * Sets up every login entry on the given root view. It must run before addLoginType or
     * removeLoginType. Each map value pairs a string resource id (first) with a drawable id
     * (second).
     */
    protected void initThirdLogin(boolean bSignLogin, View root) {
        bLogin = bSignLogin;
        // Insertion order WPS, PHONE, EMAIL, JIND_DOU_YUN is the order the switch dialog shows.
        // WeChat has its own button and is not in the map.
        mLoginTypeMap.put(LoginType.WPS, new Pair<Integer, Integer>(R.string.login_type_wps, R.drawable.login_wps_icon));
        mWechatIv = root.findViewById(R.id.iv_weixin);
        mLoginTypeMap.put(LoginType.PHONE, new Pair<Integer, Integer>(R.string.login_type_phone, R.drawable.login_btn_phone_normal));
        mLoginTypeMap.put(LoginType.EMAIL, new Pair<Integer, Integer>(R.string.login_type_email, R.drawable.login_email_icon));
        mLoginTypeMap.put(LoginType.JIND_DOU_YUN, new Pair<Integer, Integer>(R.string.login_type_jing_dou_yun, R.drawable.login_jing_dou_yun_icon));

        mOtherLogin = root.findViewById(R.id.iv_more);
        mOtherLogin.setOnClickListener(mLoginListener);

        mSwitchLoginDialog = new IconBottomDialog(mActivity);
        mSwitchLoginDialog.setItemClickListener(mItemClickListener);

        mWechatIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.traceEvent("reg_login_WeChat");

                // 1 = 微信授权
                mAccountAuth = ThirdpartyAccountUtil.get().createAuthWay(1);
                // The authorisation request is sent only if onCreate reports success. The auth
                // object is kept in mAccountAuth.
                if (mAccountAuth.onCreate(mActivity)) mAccountAuth.onSendAuth();
            }
        });
        tvProblem = (TextView) root.findViewById(R.id.tv_problem);
        // Layouts without a help link are tolerated; the listener is simply skipped.
        if (tvProblem != null) {
            tvProblem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProblemDialog();
                }
            });
        }
        // Pushes the initial list so that the dialog shows all four types on first open.
        List<Pair<Integer, Integer>> data = new ArrayList<>();
        data.addAll(mLoginTypeMap.values());
        mSwitchLoginDialog.setData(data);
    }


    /**
     * Handles only the "more" button. Any other view id falls through to the default case and does
     * nothing.
     */
    private View.OnClickListener mLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_more:
                    mSwitchLoginDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    private LinkedHashMap<LoginType, Pair<Integer, Integer>> mLoginTypeMap = new LinkedHashMap<>();
    /**
     * The switch compares sId against the string ids stored as the first element of each map pair.
     * Phone, email and cloud entries cast mActivity to LoginActivity, so the host must be that
     * activity. An unmatched id does nothing.
     */
    private IconBottomDialog.ItemClickListener mItemClickListener = new IconBottomDialog.ItemClickListener() {
        @Override
        public void onItemClick(int position, int sId) {
            switch (sId) {
                case R.string.login_type_phone:
                    ((LoginActivity) mActivity).changeOrNewFragment(PhoneLoginFragment.class.getSimpleName());
                    break;
                case R.string.login_type_email:
                    ((LoginActivity) mActivity).changeOrNewFragment(EmailLoginFragment.class.getSimpleName());
                    break;
                case R.string.login_type_wps:
                    // WPS login leaves this screen for an external authorisation scheme instead of
                    // swapping fragments.
                    SchemeOutUtil.gotoKingsoftAuth(mActivity);
                    break;
                case R.string.login_type_jing_dou_yun:
                    ((LoginActivity) mActivity).changeOrNewFragment(CirrusCloudLoginFragment.class.getSimpleName());
                    break;
            }
        }
    };

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * The dialog is built once and cached in the dialog field; later calls show the cached
     * instance.
     */
    protected void showProblemDialog() {
        if (dialog == null) {
            dialog = new DialogBottom(mActivity);
            List<Integer> itemsIds = new ArrayList<>();
            itemsIds.add(R.string.problem_with_phone);
            itemsIds.add(R.string.problem_with_email);
            // Cancel has no case below, so choosing it only dismisses the dialog.
            itemsIds.add(R.string.btn_dialog_cancel);
            dialog.setItemStrsAndListeners(itemsIds, new DialogBottom.DialogBottomItemStrIDsListener() {
                @Override
                public void onItemStrClick(int itemStrId) {
                    // Dismissing before the switch closes the dialog for every item, including
                    // ones with no matching case.
                    dialog.dismiss();
                    switch (itemStrId) {
                        case R.string.problem_with_phone:
                            TrackUtil.traceEvent("login_help_tap", "phone");
                            //就跳转到手机注册绑定的界面
                            extra.putBoolean("isLoginForget", true);
                            extra.putString("extra_phone_no", "");

                            // The login screen is not finished, so returning from registration
                            // lands back here.
                            ActivityIntentTools.gotoActivityNotFinishWithBundle(mActivity, ECRegisterRealActivity.class, extra);

                            mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            break;

                        case R.string.problem_with_email:
                            TrackUtil.traceEvent("login_help_tap", "email");
                            extra.putBoolean("extra_phone_forget", false);
                            extra.putString("extra_phone_no", null);

                            Intent intents = new Intent(mActivity, LoginForgetPasswordActivity.class);
                            intents.putExtras(extra);
                            // REQ_EMAIL_FORGET tags this request so that the returned result can
                            // be matched to the email recovery flow.
                            startActivityForResult(intents, REQ_EMAIL_FORGET);
                            mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            break;
                    }
                }
            });
        } else {
            dialog.show();
        }
    }


}
