/*
 * Lists the colleagues the server recommends and, in selection mode, shows a bottom bar of already
 * chosen persons. In selection mode, onCreate takes the selected list from the IntentExtraData
 * singleton and clears the slot. It then builds the views and starts a remote request whose
 * success callback either fills the list adapter or shows the empty message. The chosen persons go
 * back to the caller through the same singleton with RESULT_OK, on confirm or, in selection mode,
 * on title-bar back or the back key. mSelectedPersons and mUnverifyPersons are shared by the
 * bottom-bar methods. mDestroyed stops late callbacks from touching views after onDestroy.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.InviteLocalContactAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.net.message.mcloud.GetRecommendsRequest;
import com.dornemex.emp.net.message.mcloud.GetRecommendsResponse;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.List;

public class LocalContactRecommendActivity extends SwipeBackActivity {
    private ListView listView;
    private InviteLocalContactAdapter recommendAdapter;
    private List<PhonePeople> recommendList = null;
    private ContactSearchEmptyAndInviteView mContactSearchEmptyAndInviteView;
    private int mGetHottestContactsTaskId = -1;
    /**
     * Set in onDestroy; both request callbacks check it first so a reply arriving after the screen
     * closed does nothing.
     */
    private boolean mDestroyed = false;
    private TextView tv_show_recommend_null;
    public List<PersonDetail> mSelectedPersons = new ArrayList<PersonDetail>();
    private SelectedPersonAdapter mHorizontalAdapter;
    private HorizontalListView mHorizontalListView;
    private TextView confirmBtn;
    /**
     * Holds the selected persons whose pinyin equals OUTER_ENDING; refreshBottomView places them
     * after the other selected persons.
     */
    private List<PersonDetail> mUnverifyPersons = new ArrayList<PersonDetail>();
    //页面跳转过的来源
    private String fromWhere = "";
    private boolean isSelectedModel = false;
    private RelativeLayout person_select_bottom_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_localcontactrecommend);
        isSelectedModel = getIntent().getBooleanExtra("intent_is_from_selectmodel", false);
        if (isSelectedModel) {
            // Unchecked cast: the caller must have stored a List<PersonDetail> in IntentExtraData.
            // The slot is cleared at once so a later screen cannot pick up this list.
            mSelectedPersons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
            IntentExtraData.getInstance().putExtra(null);
        }
        // fromWhere is passed on to the invite tracking event in onInviteOk.
        fromWhere = getIntent().getStringExtra(InviteColleagueActivity.FROMWHERE);
        initTitleBar();
        initView();
        initValue();
    }

    @Override
    protected void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(com.melvenix.lib.R.id.titlebar);
        mTitleBar.setBtnStyleDark(true);
        String backText = getString(com.melvenix.lib.R.string.nav_back);
        if (getIntent() != null) {
            String fromPageTitle = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(fromPageTitle)) {
            }
        }
        mTitleBar.setLeftBtnIconAndText(
                com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle(R.string.contact_colleague_recommend);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only selection mode returns the possibly edited list; it goes into the singleton
                // while the result Intent carries nothing.
                if(isSelectedModel) {
                    Intent result = new Intent();
                    IntentExtraData.getInstance().putExtra(mSelectedPersons);
                    setResult(RESULT_OK, result);
                }
                finish();
            }
        });
    }
    private void initView() {
    	listView = (ListView) findViewById(R.id.lv_local_recommend);
        tv_show_recommend_null = (TextView) findViewById(R.id.tv_show_recommend_null);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        // The confirm button starts disabled; refreshBottomView and selectPerson enable it
        // whenever the selected list is non-empty.
        confirmBtn.setVisibility(View.VISIBLE);
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(confirm_btn);
        person_select_bottom_layout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        // The bottom bar with selected persons and the confirm button is shown only in selection
        // mode.
        person_select_bottom_layout.setVisibility(isSelectedModel?View.VISIBLE:View.GONE);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        mHorizontalAdapter = new SelectedPersonAdapter(this, mSelectedPersons);
        mHorizontalListView.setAdapter(mHorizontalAdapter);
        refreshBottomView();
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the list size before use; tapping a chip passes
                // it to selectPerson, which removes it from the selection.
                if (position < mSelectedPersons.size()) {
                    PersonDetail p = mSelectedPersons.get(position);
                    if (p != null) {
                        selectPerson(p);
                    }
                }
            }
        });
    }

    private void initValue() {
        // recommendList starts non-null and empty until the server reply replaces it.
        recommendList = new ArrayList<PhonePeople>();
        startGetHottestListFromServer();
    }

    /**
     * 从服务器获取热点人群
     */
    private void startGetHottestListFromServer() {
        // The dialog is dismissed in both branches of success when resp is set, in fail, and in
        // onDestroy, which covers callbacks that return early.
        LoadingDialog.getInstance().showLoading(this,
                getString(R.string.contact_please_wait));
        mGetHottestContactsTaskId = TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<String>() {

                    // resp is the only channel between run, which fills it, and success, which
                    // reads it; if it stays null, success does nothing.
                    private GetRecommendsResponse resp = null;

                    @Override
                    public void success(String data) {
                        if (mDestroyed) {
                            return;
                        }
                        if (resp != null) {
                            if (resp.success) {
                                // getHottestPeoples converts the returned users; a null or empty
                                // result shows the empty message instead of setting an adapter.
                                recommendList = PhonePeople
                                        .getHottestPeoples(resp.users);
                                if (recommendList != null
                                        && recommendList.size() != 0) {
                                    recommendAdapter = new InviteLocalContactAdapter(
                                            LocalContactRecommendActivity.this,
                                            recommendList);
                                    recommendAdapter.setIsReconmends(true);
                                    recommendAdapter.setIsShowTitleLayout(false);
                                    recommendAdapter
                                            .setSendInviteListener(new InviteLocalContactAdapter.OnSendInviteListener() {

                                                @Override
                                                public void onInviteOk(PhonePeople people,
                                                                       String userId,
                                                                       boolean isFromSendMsg,
                                                                       InviteInfo inviteInfo) {
                                                    // Invite states passed on by the callbacks: 2 when
                                                    // the invite succeeded, 1 while inviting and 3 on
                                                    // failure.
                                                    refreshHeaderInviteStatus(
                                                            people,
                                                            2);
                                                    // Each successful invite is tracked with the admin
                                                    // flag, the approval setting, the source page and
                                                    // the recommend invite-way key.
                                                    TrackUtil.sendInviteNewToUMeng(
                                                            Me.get().isAdmin(),
                                                            ShellSPConfigModule
                                                                    .getInstance()
                                                                    .getIsInviteApprove(),
                                                            fromWhere,
                                                            getResources()
                                                                    .getString(
                                                                            R.string.invite_way_key_recommend));
                                                }

                                                @Override
                                                public void onInviting(PhonePeople people) {
                                                    refreshHeaderInviteStatus(
                                                            people,
                                                            1);

                                                }

                                                @Override
                                                public void onInviteFailed(PhonePeople people) {
                                                    refreshHeaderInviteStatus(
                                                            people,
                                                            3);

                                                }
                                            });
                                    listView.setAdapter(recommendAdapter);
                                } else {
                                    tv_show_recommend_null.setVisibility(View.VISIBLE);
                                }
                                LoadingDialog.getInstance().dismissLoading();
                            } else {
                                // A reply with success false is treated like an empty list.
                                tv_show_recommend_null.setVisibility(View.VISIBLE);
                                LoadingDialog.getInstance().dismissLoading();
                            }
                        }
                    }

                    @Override
                    public void run(String data) throws AbsException {
                        // run only performs the remote call and fills resp; views are updated in
                        // success, not here.
                        GetRecommendsRequest req = new GetRecommendsRequest();
                        resp = new GetRecommendsResponse();
                        HttpRemoter.doRemote(req, resp);
                    }

                    @Override
                    public void fail(String data, AbsException exception) {
                        if (mDestroyed) {
                            return;
                        }
                        // On failure only the dialog is dismissed; the empty message is not shown.
                        LoadingDialog.getInstance().dismissLoading();
                    }
                });
    }

    private void refreshHeaderInviteStatus(PhonePeople people, int status) {
        // The passed object and every entry in recommendList with the same map key get the status,
        // so duplicate entries for one contact show the same state.
        people.inviteStauts = status;
        for (PhonePeople pp : recommendList) {
            if (pp.getMapKey().equals(people.getMapKey())) {
                pp.inviteStauts = status;
            }
        }
        recommendAdapter.notifyDataSetChanged();
    }

    private void refreshBottomView() {
        // Rebuilds the selection with verified persons first and unverified ones after, adding
        // each unverified person to mUnverifyPersons only once. For example, selected [A*, B, C*]
        // (* = OUTER_ENDING) becomes tmpList [B] and unverified [A*, C*], giving [B, A*, C*].
        List<PersonDetail> tmpList = new ArrayList<PersonDetail>();
        for (PersonDetail p : mSelectedPersons) {
            if (!MelvenixConfiguration.OUTER_ENDING.equals(p.pinyin)) {
                tmpList.add(p);
            } else if (!mUnverifyPersons.contains(p)) {
                mUnverifyPersons.add(p);
            }
        }
        if (mSelectedPersons != null) {
            mSelectedPersons.clear();
            mSelectedPersons.addAll(tmpList);
        }
        if (mUnverifyPersons != null && !mUnverifyPersons.isEmpty()) {
            mSelectedPersons.addAll(mUnverifyPersons);
        }
        mHorizontalAdapter.notifyDataSetChanged();
        // The button shows the count; for example, with 3 selected the with-size string is
        // formatted with 3 and the button is enabled.
        if (mSelectedPersons.size() > 0) {
            if ("bottom_right".equals("bottom_right")) {
                confirmBtn.setText(getString(
                        R.string.personcontactselect_btn_text_with_size,
                        mSelectedPersons.size()));
                confirmBtn.setEnabled(true);
            }

            // postInvalidate requests a redraw of the bottom bar after its contents changed.
            person_select_bottom_layout.postInvalidate();
        } else {
            if ("bottom_right".equals("bottom_right")) {
                confirmBtn.setText(getString(R.string.personcontactselect_default_btnText));
                confirmBtn.setEnabled(false);
            }
        }
    }
    private void selectPerson(PersonDetail personDetail) {
        // selectPerson only removes: tapping a selected person deselects it and never adds anyone.
        if (mSelectedPersons.contains(personDetail)) {
            int position = mSelectedPersons.indexOf(personDetail);
            mSelectedPersons.remove(position);
        }
        if (mSelectedPersons.size() > 0) {
                confirmBtn.setText(getString(
                        R.string.personcontactselect_btn_text_with_size,
                        mSelectedPersons.size()));
                confirmBtn.setEnabled(true);

        } else {
                confirmBtn.setText(getString(R.string.personcontactselect_default_btnText));
                confirmBtn.setEnabled(false);
        }
        mHorizontalAdapter.notifyDataSetChanged();
        // mUnverifyPersons is rebuilt from the remaining selection, so a removed unverified person
        // is not added back by the next refreshBottomView.
        mUnverifyPersons.clear();
        if (mSelectedPersons != null && !mSelectedPersons.isEmpty()) {
            for (PersonDetail p : mSelectedPersons) {
                if (MelvenixConfiguration.OUTER_ENDING.equals(p.pinyin)) {
                    mUnverifyPersons.add(p);
                }
            }
        }
        // recommendAdapter stays null until a non-empty reply arrives, hence the check.
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }
    View.OnClickListener confirm_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmAndFinish();
        }
    };

    /**
     * Confirm returns the list through the singleton in any mode. The intent_is_confirm_to_end and
     * Finish extras tell the caller that selection ended here.
     */
    private void confirmAndFinish() {
        Intent result = new Intent();
        IntentExtraData.getInstance().putExtra(mSelectedPersons);
        result.putExtra("intent_is_confirm_to_end", true);
        result.putExtra("Finish", true);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the dialog is dismissed and super.onDestroy runs, so pending
        // callbacks that arrive later return early.
        mDestroyed = true;
        LoadingDialog.getInstance().dismissLoading();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // In selection mode the back key behaves like the title-bar back button: it returns the
        // list, finishes and consumes the event by returning true. Otherwise default handling
        // applies.
        if(isSelectedModel && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            IntentExtraData.getInstance().putExtra(mSelectedPersons);
            setResult(RESULT_OK, intent);
            finish();
            result = true;
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
