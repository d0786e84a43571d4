/*
 * Shows the bound mobile number and lets the user replace or unbind it. The replace button opens
 * MobileBindInputActivity with request code 108. When that screen returns RESULT_OK with a number,
 * the label is refreshed and the user is sent to the login screen. The title bar's back action
 * hands the current mobileNo back to the caller as RESULT_OK. The popup menu holds a single unbind
 * item that calls the inherited mobileUnBind. onCreate sets the content view before initLayout and
 * initListener, because both look up views in it.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.utils.YZJLog;

import java.util.LinkedHashMap;

/**
 * 手机号换绑
 */

public class MobileBindReplacePhoneActivity extends MobileBindFrameActivity {
    /**
     * Set to true just before it is tested in the popup click handler, so the show branch runs on
     * every click. It is reset to false after showing and back to true on dismiss.
     */
    private boolean flag = false;
    private TextView mobile_unbind_phoneNumber;
    private Button replace_mobile_phone_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fag_mobile_unbind);
        initActionBar(this);
        initLayout();
        initListener();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        mobile_unbind_phoneNumber = (TextView) findViewById(R.id.mobile_unbind_phoneNumber);
        replace_mobile_phone_btn = (Button) findViewById(R.id.replace_mobile_phone_btn);
        // Fills the mobile_bind_has_bind format with the inherited mobileNo, which must already be
        // set when initLayout runs.
        mobile_unbind_phoneNumber.setText(AndroidUtils.s(R.string.mobile_bind_has_bind, mobileNo));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data, or any result code other than RESULT_OK, is ignored and leaves
        // the label unchanged.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // 108 matches the request code passed by the replace button in initListener.
                    case 108:
                        mobileNo = data.getStringExtra("MobileBindPhoneNumber");
                        // A blank returned number skips the label update, but the login redirect
                        // below still runs.
                        if (!StringUtils.isStickBlank(mobileNo)) {
                            mobile_unbind_phoneNumber.setText(getString(R.string.account_mobile_bind_and_replace, mobileNo));
                        }
                        ActivityIntentTools.goLoginActivityFromNotHome(this, "请重新登录！");
                        break;
                }

                YZJLog.d("MobileBindReplacePhoneActivity", "onActivityResult excute");
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        replace_mobile_phone_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // 2 is the same value that MobileBindVCodeActivity compares fromWhere against to
                // choose its change-number title and success text.
                bundle.putInt("MobileBindFromWhere", 2);
                ActivityIntentTools.gotoActivityForResultWithBundle(mAct, MobileBindInputActivity.class,
                        bundle, 108);
                TrackUtil.traceEvent("settings_personals_mobile_open");
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.mobile_bind_phone_number);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);

        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.getPopUpWindow().setListViewBackGround(com.melvenix.lib.R.drawable.message_bg_list);//设置背景
        mTitleBar.getPopUpWindow().setListViewMargin(getResources().getDimensionPixelOffset(com.melvenix.lib.R.dimen.popmenu_margin_top),
                getResources().getDimensionPixelOffset(com.melvenix.lib.R.dimen.popmenu_margin_right), 0);


        mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back always reports RESULT_OK with mobileNo, so the caller receives the
                // number even when nothing was changed.
                Intent data = new Intent();
                data.putExtra("MobileBindPhoneNumber", mobileNo);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = true;
                if (flag) {
                    mTitleBar.setPopUpBtnIcon(R.drawable.nav_btn_more_press);
                    mTitleBar.getPopUpWindow().showwindow(mTitleBar.getPopUpBtn());
                    flag = false;
                }
            }
        });

        mTitleBar.setPopUpDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                flag = true;
                mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
            }
        });

        // LinkedHashMap keeps insertion order, so the menu rows appear in the order they are put.
        // There is currently one row, with a null value.
        LinkedHashMap<Integer, Integer> itemmap = new LinkedHashMap<Integer, Integer>();
        itemmap.put(R.string.titlebar_popupwinodw_item_unbind, null);
        mTitleBar.getPopUpWindow().setItem(this, itemmap, new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {
            @Override
            public void onitemclick(StatusPopWindowItem item, int position) {
                // Dismissing first fires the dismiss listener, which restores the normal popup
                // icon before the chosen action runs.
                mTitleBar.getPopUpWindow().dismiss();
                switch (item.titleid) {
                    case R.string.titlebar_popupwinodw_item_unbind:
                        mobileUnBind();
                        break;
                }
            }
        });
    }

    /**
     * Only delegates to the base class; the screen adds no handling of its own for unbind success
     * or failure.
     */
    @Override
    protected void returnMobileUnBindOK() {
        super.returnMobileUnBindOK();
    }

    @Override
    protected void returnMobileUnBindFailed(String msg) {
        super.returnMobileUnBindFailed(msg);
    }
}
