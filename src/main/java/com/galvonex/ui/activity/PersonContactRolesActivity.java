/*
 * Lets the user choose colleagues by company role. It lists role tags supplied by the presenter,
 * shows the people already chosen in a horizontal strip and keeps a count on a confirm button.
 * Tapping a role opens ExtfriendTagsDetailActivity. The current selection goes through the
 * IntentExtraData singleton and the mode flags go as intent extras. That screen either signals
 * that the whole flow should end, and this activity passes the signal on, or returns an updated
 * selection through the same singleton. Leaving by the back arrow or the confirm button puts the
 * selection in the singleton and returns RESULT_OK with a flag telling the caller whether to end.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.ui.adapter.CompanyRoleTagsAdapter;
import com.galvonex.ui.contract.IPersonContactRolesPresenter;
import com.galvonex.ui.iview.IPersonContactRolesView;
import com.galvonex.ui.presenter.PersonContactRolesPresenter;

import java.util.ArrayList;
import java.util.List;

public class PersonContactRolesActivity extends SwipeBackActivity implements IPersonContactRolesView {
    private ListView mListView;
    private TextView confirm_btn;
    private HorizontalListView horizontalListView;
    private SelectedPersonAdapter mSelectedAdapter;
    private CompanyRoleTagsAdapter roleTagsAdapter;
    private IPersonContactRolesPresenter presenter;
    /**
     * The backing list for roleTagsAdapter; it is refilled in place so the adapter keeps seeing
     * the same object.
     */
    private List<CompanyRoleTagInfo> companyRoleTagList;
    //已选中的人
    private List<PersonDetail> selectPersonDetails;
    /**
     * Request code matched in onActivityResult for the role detail screen.
     */
    public final int REQ_TO_EXTTAGSDETAIL = 1;
    private boolean isShowMyself = false;
    /**
     * Multi-choice and select-all default to true when the caller does not pass them.
     */
    private boolean isMulti = true, isShowSelectAll = true;
    /**
     * When true, the confirm button stays enabled even with nobody selected.
     */
    private boolean isBottomBtnSelectEmpty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personcontact_rolse);

        initActionBar(this);
        initFindView();
        initData();
        // Called before any data arrives, so the button starts disabled with the default text
        // unless isBottomBtnSelectEmpty is set.
        refreshBottomBtnText();
        // The help dialog is shown once, and only to admins; the preference is cleared only when
        // an admin has seen it, so a non-admin visit does not use it up.
        if (TeamPrefs.isShowColleagueRoleHelp()) {
            if (Me.get().isAdmin()) {
                DialogFactory.showColleagueRoleHelpDialog(this).show();
                TeamPrefs.setIsShowColleagueRoleHelp(false);
            }
        }

        initListener();
        initPresenter();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.colleatue_roleinfo_title);
        // The back arrow still returns the current selection, but with isToEnd false so the caller
        // keeps going.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndFinish(false);
            }
        });
        // The help icon is shown only to admins, matching who gets the automatic help dialog.
        if (Me.get().isAdmin()) {
            mTitleBar.showTitleRightImageview(true);
        } else {
            mTitleBar.showTitleRightImageview(false);
        }

        mTitleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showColleagueRoleHelpDialog(PersonContactRolesActivity.this).show();
            }
        });
    }

    private void initFindView() {
        mListView = (ListView) findViewById(R.id.lv_roles);
        confirm_btn = (TextView) findViewById(R.id.confirm_btn);
        horizontalListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
    }

    private void initData() {
        if (getIntent() != null) {
            isShowMyself = getIntent().getBooleanExtra("intent_is_showme", false);
            isMulti = getIntent().getBooleanExtra("is_multiple_choice", true);
            isShowSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
            isBottomBtnSelectEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        }
        selectPersonDetails = new ArrayList<>();
        companyRoleTagList = new ArrayList<>();
        // Both adapters are bound to the lists created just above, which later code changes in
        // place.
        mSelectedAdapter = new SelectedPersonAdapter(PersonContactRolesActivity.this, selectPersonDetails);
        roleTagsAdapter = new CompanyRoleTagsAdapter(PersonContactRolesActivity.this, companyRoleTagList);
        horizontalListView.setAdapter(mSelectedAdapter);
        mListView.setAdapter(roleTagsAdapter);
    }

    private void initListener() {
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a chosen person removes them; the strip has no header views, so
                // position indexes straight into selectPersonDetails.
                if (selectPersonDetails != null && selectPersonDetails.size() > 0) {
                    PersonDetail selectPersonDetail = selectPersonDetails.get(position);
                    if (selectPersonDetail != null) {
                        selectPersonDetails.remove(position);
                        mSelectedAdapter.notifyDataSetChanged();
                        refreshBottomBtnText();
                    }
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (companyRoleTagList.size() > 0) {
                    // The header count is subtracted to turn a list position into a tag index; a
                    // tap on a header gives a negative value and is ignored.
                    int headScroll = position - mListView.getHeaderViewsCount();
                    if (headScroll >= 0) {
                        CompanyRoleTagInfo tagInfo = companyRoleTagList.get(headScroll);
                        Intent intent_tagDetail = new Intent();
                        // The selection travels through the singleton rather than as an intent
                        // extra; the detail screen reads it from there.
                        IntentExtraData.getInstance().putExtra(selectPersonDetails);
                        intent_tagDetail.setClass(PersonContactRolesActivity.this, ExtfriendTagsDetailActivity.class);
                        intent_tagDetail.putExtra("intent_companyRole_tags_title", tagInfo.getRolename());
                        intent_tagDetail.putExtra("intent_companyRole_tags_id", tagInfo.getId());
                        // These flags put the detail screen into company-role selection mode, and
                        // the remaining extras pass on this screen's own options.
                        intent_tagDetail.putExtra("intent_is_from_companyRole_tags", true);
                        intent_tagDetail.putExtra("intent_is_select_model", true);
                        intent_tagDetail.putExtra("intent_is_showme", isShowMyself);
                        intent_tagDetail.putExtra("intent_is_multi", isMulti);
                        intent_tagDetail.putExtra("intent_is_show_selectAll", isShowSelectAll);
                        intent_tagDetail.putExtra("is_show_bottom_btn_selected_empty", isBottomBtnSelectEmpty);
                        startActivityForResult(intent_tagDetail, REQ_TO_EXTTAGSDETAIL);
                    }
                }

            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndFinish(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_TO_EXTTAGSDETAIL:
                if (data != null) {
                    // Only an OK result with data is handled; a cancel keeps the current selection
                    // unchanged.
                    if (RESULT_OK == resultCode) {
                        boolean isConfirmToEnd = data.getBooleanExtra("intent_is_confirm_to_end", false);
                        // When the detail screen confirmed, the same flag is sent upward and this
                        // activity finishes, so each screen in the chain closes in turn.
                        if (isConfirmToEnd) {
                            Intent intent_end = new Intent();
                            intent_end.putExtra("intent_is_confirm_to_end", true);
                            setResult(RESULT_OK, intent_end);
                            finish();
                        } else {
                            // The result is copied first: if the singleton returns the same list
                            // object that was put in at 465, clearing selectPersonDetails would
                            // otherwise empty the source before addAll.
                            List<PersonDetail> newSelectPersonDetails = new ArrayList<>();
                            List<PersonDetail> backResultSelectPersons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                            if (backResultSelectPersons != null) {
                                newSelectPersonDetails.addAll(backResultSelectPersons);
                            }
                            // The singleton is cleared so a stale selection is not picked up by a
                            // later reader.
                            IntentExtraData.getInstance().putExtra(null);
                            selectPersonDetails.clear();
                            selectPersonDetails.addAll(newSelectPersonDetails);
                            mSelectedAdapter.notifyDataSetChanged();
                            refreshBottomBtnText();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initPresenter() {
        presenter = new PersonContactRolesPresenter(this);
        presenter.setView(this);
        // Role tags are requested for the current user's open_eid; refreshListView receives the
        // result.
        presenter.remoteGetCompanyRoleTag(Me.get().open_eid);
        presenter.refreshViewWhenHaveIntentData();
    }

    @Override
    public void refreshListView(List<CompanyRoleTagInfo> companyRoleTags) {
        // A null result keeps the list that is already shown.
        if (companyRoleTags != null) {
            companyRoleTagList.clear();
            companyRoleTagList.addAll(companyRoleTags);
            roleTagsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshBottomView(List<PersonDetail> mSelectPersons) {
        // A null list keeps the current selection, but the button text is still refreshed.
        if (mSelectPersons != null) {
            selectPersonDetails.clear();
            selectPersonDetails.addAll(mSelectPersons);
            mSelectedAdapter.notifyDataSetChanged();
        }
        refreshBottomBtnText();
    }

    /**
     * isToEnd is true from the confirm button and false from the back arrow; super.finish ends
     * this screen with the selection already placed in the singleton.
     */
    private void confirmAndFinish(boolean isToEnd) {
        Intent intent = new Intent();
        IntentExtraData.getInstance().putExtra(selectPersonDetails);
        intent.putExtra("intent_is_confirm_to_end", isToEnd);
        setResult(RESULT_OK, intent);
        super.finish();
    }


    /**
     * Example: three people selected enables the button and formats the count into the text; zero
     * disables it with the default text, unless isBottomBtnSelectEmpty enables it again.
     */
    private void refreshBottomBtnText() {
        if (selectPersonDetails != null && selectPersonDetails.size() > 0) {
            confirm_btn.setEnabled(true);
            confirm_btn.setClickable(true);
            confirm_btn.setText(getString(R.string.personcontactselect_btn_text_with_size, selectPersonDetails.size()));
        } else {
            confirm_btn.setEnabled(false);
            confirm_btn.setClickable(false);
            confirm_btn.setText(getString(R.string.personcontactselect_default_btnText));

        }
        if (isBottomBtnSelectEmpty) {
            confirm_btn.setEnabled(true);
            confirm_btn.setClickable(true);
        }
    }
}
