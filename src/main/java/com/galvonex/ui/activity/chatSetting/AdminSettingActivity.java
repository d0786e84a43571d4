/*
 * Android screen that lets a group admin change group options: the manager list, safe mode, adding
 * external friends, whether only managers may add members, discussion silence, and dissolving the
 * group. Most switch taps go to the presenter, which passes them to AdminSettingModle. The results
 * come back through the presenter as the View callbacks implemented here. The silence switch is
 * the exception: this activity reads and writes its state with its own HTTP calls and keeps the
 * confirmed value in mDiscussSilence. The group id comes from the "groupId" intent extra and is
 * kept in mGroupId for those calls.
 */
package com.galvonex.ui.activity.chatSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.GroupStatusRes;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SetGroupManagersActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

public class AdminSettingActivity extends SwipeBackActivity implements IAdminSettingContract.View {
    /**
     * Request code for the manager screen; onActivityResult matches it to know when to reload the
     * group.
     */
    public int GOTO_CHANGE_MANAGER_REQUEST_CODE = 1;
    private IAdminSettingContract.Presenter mPresenter;
    private SwitchCompat mGroupBannedSwitch;
    private SwitchCompat mSafeModeSwitch;
    private SwitchCompat mAddExtSwitch;
    private SwitchCompat mOnlyManagerAddSwitch;
    private View mSetManager;
    private View mAddExtLayout;
    private View mAddExtLine;
    private TextView mGroupManageTips;
    private View mDissolveGroupBtn;
    private String mGroupId;
    private View mUnbindView;
    /**
     * Last silence state confirmed by the server; false until fetchDiscussState succeeds. The
     * silence switch is reset to this value on every tap until a change is accepted.
     */
    private boolean mDiscussSilence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_admin_setting);
        initActionBar(this);
        initView();
        initPresenter();
        // Must come after initPresenter, which is where mGroupId is set from the intent.
        fetchDiscussState();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.admin_setting);
    }

    private void initView() {
        mGroupBannedSwitch = (SwitchCompat) findViewById(R.id.switch_banned);
        mGroupBannedSwitch.setOnClickListener(listener);

        mDissolveGroupBtn = findViewById(R.id.dissolveGroup);
        mDissolveGroupBtn.setOnClickListener(listener);

        mSetManager = findViewById(R.id.ll_change_manager);
        mGroupManageTips = (TextView) findViewById(R.id.tv_change_manager);
        mSetManager.setOnClickListener(listener);

        mOnlyManagerAddSwitch = (SwitchCompat) findViewById(R.id.switch_open_addmember_by_manager);
        mOnlyManagerAddSwitch.setOnClickListener(listener);

        mSafeModeSwitch = (SwitchCompat) findViewById(R.id.switch_watermark);
        mSafeModeSwitch.setOnClickListener(listener);

        mAddExtSwitch = (SwitchCompat) findViewById(R.id.switch_group_add_ext_friend);
        mAddExtSwitch.setOnClickListener(listener);

        mAddExtLayout = findViewById(R.id.ll_group_add_ext_friend);
        mAddExtLine = findViewById(R.id.group_add_ext_friend_line);

        mUnbindView = findViewById(R.id.unbind_group);
        mUnbindView.setOnClickListener(listener);
    }

    private void initPresenter() {
        mPresenter = new AdminSettingPresenter(this);
        // An empty or missing id makes the model finish this activity instead of loading anything.
        mGroupId = getIntent().getStringExtra("groupId");
        mPresenter.loadGroup(mGroupId);
    }


    @Override
    public void finishItself() {
        finish();
    }

    @Override
    public void refreshUI(Group group) {
        if (group != null) {
            // External groups hide the add-external-friend row and its divider; nothing here makes
            // them visible again.
            if (group.isExtGroup()) {
                mAddExtLayout.setVisibility(View.GONE);
                mAddExtLine.setVisibility(View.GONE);
            }
            if (group.managerList != null) {
                // Shows the manager count against a fixed cap of 5, e.g. three managers give
                // "3/5"; without a manager list the text is left unchanged.
                mGroupManageTips.setText(String.format("%1$d/%2$d", group.managerList.size(), 5));
            }
            mOnlyManagerAddSwitch.setChecked(group.isOnylManagerCanAddMember());
            mSafeModeSwitch.setChecked(group.isSafeMode());
            mAddExtSwitch.setChecked(group.isCanAddExt());
        }

    }


    public void gotoSetGroupManager() {
        TrackUtil.traceEvent("session_manager_transfer");
        Intent intent = new Intent();
        intent.setClass(this, SetGroupManagersActivity.class);
        // Passes the id from the launching intent, the same value held in mGroupId.
        intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
        // Control returns through onActivityResult, which reloads the group so the manager count
        // shown here updates.
        startActivityForResult(intent, GOTO_CHANGE_MANAGER_REQUEST_CODE);
        TrackUtil.traceEvent("session_settings_manager");
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int resId = v.getId();
            switch (resId) {
                case R.id.ll_change_manager:
                    gotoSetGroupManager();
                    break;

                case R.id.switch_open_addmember_by_manager:
                    mPresenter.clicksOnylManagerCanAddMember();
                    break;

                case R.id.switch_group_add_ext_friend:
                    mPresenter.clickAddExtFriend();
                    break;
                case R.id.switch_banned:
                    // Asks for the opposite of the last confirmed silence state, not of the
                    // switch's current position.
                    silenceDiscuss(!mDiscussSilence);
                    break;
                case R.id.switch_watermark:
                    mPresenter.clickSafeMode();
                    // SwitchCompat toggles itself before the click listener runs, so isChecked is
                    // the position the user just chose, although the server has not answered yet.
                    if (mSafeModeSwitch.isChecked()) {
                        TrackUtil.traceEvent("session_manager_markopen");
                    } else {
                        TrackUtil.traceEvent("session_manager_markclose");
                    }
                    break;

                case R.id.dissolveGroup:
                    mPresenter.clickDissloveGroup();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void switchSafeMode(boolean isChecked) {
        // Used by the model to put the switch back after a change fails or cannot be sent.
        mSafeModeSwitch.setChecked(isChecked);
    }

    @Override
    public void switchAddExt(boolean isChecked) {
        mAddExtSwitch.setChecked(isChecked);
    }

    @Override
    public void switchOnlyManagerAdd(boolean isChecked) {
        mOnlyManagerAddSwitch.setChecked(isChecked);
    }

    @Override
    public void switchmGroupBanned(boolean isChecked) {
        // Reached through the presenter to show the server-confirmed silence or banned state.
        mGroupBannedSwitch.setChecked(isChecked);
    }

    @Override
    public void showToast(String info) {
        ToastUtils.showMessage(AdminSettingActivity.this, info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads using the model's cached group id whatever the resultCode, so the count
        // refreshes even if the manager screen was simply closed.
        if (requestCode == GOTO_CHANGE_MANAGER_REQUEST_CODE) {
            mPresenter.loadGroup();
        }
    }

    @Override
    public void showDissloveGroupDialog() {
        // The cancel button has no listener; only the confirm button triggers the dissolve
        // request.
        DialogFactory.showMyDialog2Btn(this, null,
                getString(R.string.ext_519),
                getString(R.string.cancel), null,
                getString(R.string.ext_520),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        mPresenter.dissloveGroup();
                    }
                });
    }

    @Override
    public boolean isActivityFinish() {
        // Lets the model skip UI work once this activity is closing.
        return isFinishing();
    }

    @Override
    public void sendFinishBroadcast() {
        // Sent by the model just before this screen finishes after a successful dissolve.
        sendBroadcast(new Intent("light_app_share"));
    }

    private void fetchDiscussState() {
        // Reads the current silence flag for mGroupId; only the success callback is handled, so on
        // failure the switch stays unchecked.
        String url = UrlConst.getUrl("/zlz/class/learn/getGroupStatus");
        RequestParams params = new RequestParams();
        params.put("groupId", mGroupId);
        OkHttpHelper.getInstance(this).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                GroupStatusRes res = JSON.parseObject(data, GroupStatusRes.class);
                // A result of 1 means silenced; any other value, e.g. 0, counts as not silenced.
                mDiscussSilence = res.result == 1;
                mGroupBannedSwitch.setChecked(mDiscussSilence);
            }
        });
    }

    /**
     * Sends the requested silence state and adopts it only after the server accepts it.
     */
    private void silenceDiscuss(final boolean silence) {
        // Show the last confirmed state until the server accepts a change.
        mGroupBannedSwitch.setChecked(mDiscussSilence);
        // Nothing is sent until the model has loaded the group, since the request needs its
        // groupClass.
        if (mPresenter.getGroup() != null) {
            String url = UrlConst.getUrl("/zlz/class/learn/setGroupStatus");
            RequestParams params = new RequestParams();
            params.put("groupId", mGroupId);
            params.put("groupClass", mPresenter.getGroup().groupClass);
            // The flag is sent as 1 to silence and 0 to lift it.
            params.put("banned", silence ? 1 : 0);
            OkHttpHelper.getInstance(this).getEnqueue(url, params, new SimpleResultListenerV2() {

                @Override
                public void onSuccess(String data) {
                    // Only here does the confirmed state change, so a failed request leaves both
                    // mDiscussSilence and the switch as they were.
                    mDiscussSilence = silence;
                    if (mDiscussSilence) {
                        mPresenter.showToast(AndroidUtils.s(R.string.toast_62));
                    } else {
                        mPresenter.showToast(AndroidUtils.s(R.string.toast_63));
                    }
                    // Goes through the presenter back to switchmGroupBanned to check or uncheck
                    // the switch.
                    mPresenter.switchmGroupBanned(mDiscussSilence);
                }
            });
        }
    }
}
