/*
 * Shows the members of one external-contact tag, or of a company role tag, in an indexed list, in
 * one of two modes chosen by intent extras. In browse mode a header shows the tag name and an
 * add-members row, a tap opens a person's profile, a long press removes that person from the tag,
 * and the top-right menu deletes the tag. In select mode rows are checkable, chosen people appear
 * in a bottom strip with a select-all toggle, and confirming returns the selection. onCreate reads
 * the extras, builds views, wires listeners and then creates the presenter, which pushes data back
 * through refreshListView, refreshBottomView and refreshListScroller. Those callbacks copy into
 * originalDetails and selectPersonDetails, the lists both adapters display, and selections travel
 * to and from other screens through the IntentExtraData singleton.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.ui.contract.IExtfriendTagsDetailsPresenter;
import com.galvonex.ui.iview.IExtfriendTagsDetailsView;
import com.galvonex.ui.presenter.ExtfriendTagsDetailsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部联系人标签详情
 */
public class ExtfriendTagsDetailActivity extends SwipeBackActivity implements IExtfriendTagsDetailsView {

    /**
     * Extra keys read in initData: the tag name string (used as title and header text), a
     * serialized ExtFriendTagInfo, the select-mode and multi-choice flags, the company role flag,
     * its title and id, and the show-me flag.
     */
    public final static String INTENT_SET_EXTFRIENDTAGS_VALUES = "intent_set_extfriendtags_values";
    public final static String INTENT_FROM_PREVIEW_TAGINFO = "intent_from_preview_taginfo";
    public final static String INTENT_IS_SELECT_MODEL ="intent_is_select_model";
    public final static String INTENT_IS_MULTI ="intent_is_multi";
    public final static String INTENT_IS_FROM_COMPANYROLE_TAGS = "intent_is_from_companyRole_tags";
    public final static String INTENT_COMPANYROLE_TAGS_TITLE = "intent_companyRole_tags_title";
    public final static String INTENT_IS_SHOWME = "intent_is_showme";
    public final static String INTENT_COMPANYROLE_TAGS_ID = "intent_companyRole_tags_id";
    /**
     * 跳转到添加外部联系人界面的请求码
     */
    public final int TOOUTSIDEFRIENDACTIVITY = 1;

    /**
     * 点击标签名跳转到重命名界面的请求码
     */
    public final int REQ_TO_SET_TAGS = 2;
    /**
     * Request code for opening a person's profile from browse mode; onActivityResult has no case
     * for it, so that result falls to the default branch.
     */
    public final int GOTO_PERSONINFO_REQUEST_CODE = 3;
    /**
     * Built on the first showDialogBottom call and kept for later calls.
     */
    private DialogBottom dialog = null;
    private IExtfriendTagsDetailsPresenter presenter;
    private IndexableListView mListView;
    private HorizontalListView mHorizontalListView;
    private TextView confirmBtn;
    private EditText txtSearchedit;
    private TextView searchBtn;
    private LinearLayout search_root;
    private ImageView iv_selectAll;
    private LinearLayout ll_select_all;
    ImageView search_header_clear;
    private View headerView;
    private TextView tv_extfriend_tag;
    private ExtFriendTagInfo intentTagInfo = null;
    private String intentValue = null;
    private LinearLayout ll_add_tagpersons;
    private LinearLayout ll_header_main;
    /**
     * Both lists are handed to the adapters as the same instances, so they are only changed in
     * place (clear, addAll, add, remove); giving the field a new list would leave the adapters
     * showing the old one.
     */
    private List<PersonDetail> selectPersonDetails;
    private List<PersonDetail> originalDetails;
    private PersonChooseAdapter adapter;
    private SelectedPersonAdapter mSelectedAdapter;
    private boolean isSelectModel = false;
    private boolean isMulti = true; // 默认多选
    /**
     * Starts true so the first tap on the select-all icon selects everyone.
     */
    private boolean nextTapSelectsAll = true;
    RelativeLayout bottom_select_persons;
    private TextView common_member_item_tv_name;
    private boolean isFromCompanyRoleTags = false; // 默认不是来自角色标签
    private String companyRoleTagsId;
    private String companyRoleTagsTitle;
    private boolean isShowMe = false;
    private boolean isShowSelectAll = true; // 默认显示全选按钮
    private boolean isBottomBtnSelectEmpty = false; // 表示选择为空时确认按钮可以点击，默认否

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData creates the two lists and reads the flags that initFindView
        // and the title bar depend on, and the presenter comes last because its callbacks update
        // the adapters and views built before it.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_extfriend_tags_detail);
        initData();
        initActionBar(this);
        initFindView();
        initListener();
        initPresenter();
    }

    /**
     * When an extra is missing the defaults apply: select mode off, multi-choice on, select-all
     * shown, empty confirm off, and the strings stay null.
     */
    private void initData() {
        selectPersonDetails = new ArrayList<PersonDetail>();
        originalDetails = new ArrayList<PersonDetail>();
        if(getIntent() != null){
            intentValue = getIntent().getStringExtra(INTENT_SET_EXTFRIENDTAGS_VALUES);
            intentTagInfo = (ExtFriendTagInfo) getIntent().getSerializableExtra(INTENT_FROM_PREVIEW_TAGINFO);
            isSelectModel = getIntent().getBooleanExtra(INTENT_IS_SELECT_MODEL,false);
            isFromCompanyRoleTags = getIntent().getBooleanExtra(INTENT_IS_FROM_COMPANYROLE_TAGS,false);
            companyRoleTagsId = getIntent().getStringExtra(INTENT_COMPANYROLE_TAGS_ID);
            companyRoleTagsTitle = getIntent().getStringExtra(INTENT_COMPANYROLE_TAGS_TITLE);
            isShowMe = getIntent().getBooleanExtra(INTENT_IS_SHOWME,false);
            isMulti = getIntent().getBooleanExtra(INTENT_IS_MULTI,true);
            // These two keys are plain literals with no constants, so callers must pass exactly
            // these spellings.
            isShowSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll",true);
            isBottomBtnSelectEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        }
    }

    @Override
    protected void initTitleBar(){
        super.initTitleBar();
        mTitleBar.setTopTitle(intentValue);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(getString(R.string.contact_more));
        if (isSelectModel){
            mTitleBar.setRightBtnStatus(View.GONE);
        } else {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
        }
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogBottom();
            }
        });

        if (isFromCompanyRoleTags && !StringUtils.isStickBlank(companyRoleTagsTitle)) {
            mTitleBar.setTopTitle(companyRoleTagsTitle);
        }

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In browse mode back just closes the screen, while in select mode it still
                // returns RESULT_OK with the current selection and the flag false, so the caller
                // can tell it from a confirm.
                if (!isSelectModel) {
                    finish();
                } else {
                    confirmAndFinish(false);
                }
            }
        });
    }

    private void initFindView(){
        mListView = (IndexableListView) findViewById(R.id.lv_tags_persons);
        iv_selectAll = (ImageView) findViewById(R.id.iv_selectAll);
        search_root = (LinearLayout) findViewById(R.id.search_root);
        searchBtn = (TextView) findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        txtSearchedit = (EditText) findViewById(R.id.txtSearchedit);
        search_header_clear = (ImageView) findViewById(R.id.search_header_clear);
        common_member_item_tv_name = (TextView) findViewById(R.id.common_member_item_tv_name);

        // The header is inflated without a parent and added before setAdapter, which older
        // ListView versions require for header views.
        headerView = ((LayoutInflater)getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.extfriend_tags_detail_header, null);
        tv_extfriend_tag = (TextView) headerView.findViewById(R.id.tv_extfriend_tag);
        ll_header_main = (LinearLayout) headerView.findViewById(R.id.ll_header_main);
        if(!StringUtils.isStickBlank(intentValue)){
            tv_extfriend_tag.setText(intentValue);
        }

        ll_add_tagpersons = (LinearLayout) headerView.findViewById(R.id.ll_add_tagpersons);
        mListView.addHeaderView(headerView);
        adapter = new PersonChooseAdapter(this, originalDetails, selectPersonDetails);
        // The left check button is shown only in select mode, where rows act as toggles.
        if (isSelectModel) {
            adapter.setIsHideLeftBtn(false);
        } else {
            adapter.setIsHideLeftBtn(true);
        }
        adapter.setShowDividerLine(true);
        adapter.setIsDividerListView(true);
        mListView.setFastScrollEnabled(true);
        mListView.setAdapter(adapter);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        bottom_select_persons = (RelativeLayout) findViewById(R.id.bottom_select_persons);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        ll_select_all = (LinearLayout) findViewById(R.id.ll_select_all);

        mSelectedAdapter = new SelectedPersonAdapter(this, selectPersonDetails);
        mHorizontalListView.setAdapter(mSelectedAdapter);

        // The selection list was only just created and is empty here, so this always starts the
        // confirm button disabled; refreshBottomText later applies the full rule.
        if (selectPersonDetails != null) {
            if (selectPersonDetails.size() == 0) {
                confirmBtn.setEnabled(false);
                confirmBtn.setClickable(false);
            } else {
                confirmBtn.setEnabled(true);
                confirmBtn.setClickable(true);
                confirmBtn.setText(getString(R.string.personcontactselect_btn_text_with_size,selectPersonDetails.size()));
            }
        }

        // In select mode the bottom bar shows and the header hides; the select-all row needs
        // multi-choice, isShowSelectAll and a company role tag, because the non-role branch hides
        // it again. Search is only offered for role tags. Browse mode hides search, select-all and
        // the bottom bar.
        if (isSelectModel) {
            bottom_select_persons.setVisibility(View.VISIBLE);
            if (isMulti) {
                if (isShowSelectAll) {
                    ll_select_all.setVisibility(View.VISIBLE);
                } else {
                    ll_select_all.setVisibility(View.GONE);
                }
            } else {
                ll_select_all.setVisibility(View.GONE);
            }
            ll_header_main.setVisibility(View.GONE);
            if (isFromCompanyRoleTags) {
                search_root.setVisibility(View.VISIBLE);
                if (!StringUtils.isStickBlank(companyRoleTagsTitle)) {
                    common_member_item_tv_name.setText(companyRoleTagsTitle);
                }
            } else {
                ll_select_all.setVisibility(View.GONE);
                search_root.setVisibility(View.GONE);
            }
        } else {
            search_root.setVisibility(View.GONE);
            ll_select_all.setVisibility(View.GONE);
            bottom_select_persons.setVisibility(View.GONE);
            ll_header_main.setVisibility(View.VISIBLE);
        }
    }

    private void initListener(){
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndFinish(true);
            }
        });
        ll_add_tagpersons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOutSideFriendActivity();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on the header or on an empty list are ignored.
                if(view == headerView){
                    return;
                }
                if(originalDetails.size() <=  0) {
                    return;
                }
                // List positions count header rows, so the header count is subtracted; with the
                // one header, tapping the first person gives position 1 and index 0.
                int headerCount = mListView.getHeaderViewsCount();
                PersonDetail personDetail = originalDetails.get(position - headerCount);
                if(personDetail != null){
                    if (isSelectModel) {
                        selectPersons(personDetail);
                    } else {
                        ActivityIntentTools.gotoPersonInfoActivityForResult(ExtfriendTagsDetailActivity.this,personDetail, GOTO_PERSONINFO_REQUEST_CODE);
                    }
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Each early return gives true, consuming the press without showing a dialog.
                if (parent == headerView) {
                    return true;
                }
                if(position < 0){
                    return true;
                }
                if(originalDetails.size() <=  0) {
                    return true;
                }
                int count = mListView.getHeaderViewsCount();
                if(position - count < 0){
                    return true;
                }
                // Confirming removes this one person from the tag named by the header text; the
                // third argument is true here and false when adding people in onActivityResult.
                // This listener is installed in both modes.
                final PersonDetail personDetail = originalDetails.get(position - count);
                if(personDetail != null){
                    final List<PersonDetail> personDetails = new ArrayList<PersonDetail>();
                    personDetails.add(personDetail);
                    DialogFactory.showMyDialog2Btn(ExtfriendTagsDetailActivity.this, getString(R.string.extfriend_tags_delete_warning), "", getString(R.string.cancel), null, getString(R.string.userinfo_destory), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            presenter.remoteEditExtTagUser(tv_extfriend_tag.getText().toString(), personDetails, true);
                        }
                    });
                }
                // Returning true consumes the long press so no click event follows it.
                return true;
            }
        });

        tv_extfriend_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rename screen with the current name; the new name returns under
                // REQ_TO_SET_TAGS.
                Intent intent = new Intent();
                intent.setClass(ExtfriendTagsDetailActivity.this, SetExtFriendTags.class);
                intent.putExtra("intent_previous_values",tv_extfriend_tag.getText().toString());
                intent.putExtra("intent_is_from_tagsdetail",true);
                startActivityForResult(intent,REQ_TO_SET_TAGS);
            }
        });
        iv_selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nextTapSelectsAll field holds what the next tap does: true selects everyone, false
                // clears. It is flipped after each action and resynced in refreshBottomView and
                // selectPersons.
                setAllSelected(nextTapSelectsAll);
            }
        });

        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The strip's adapter shows selectPersonDetails with no header, so position
                // indexes it directly; in multi mode the person is already chosen, so
                // selectPersons removes them.
                PersonDetail p = selectPersonDetails.get(position);
                if (p != null) {
                    selectPersons(p);
                }
            }
        });

        search_header_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher below, so the query reruns with an empty
                // keyword.
                txtSearchedit.setText("");
            }
        });

        txtSearchedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For role tags the select-all row is hidden while a keyword is typed, and
                // restored according to isShowSelectAll once the box is empty.
                String keyword = txtSearchedit.getText().toString();
                if (keyword != null && keyword.length() > 0) {
                    search_header_clear.setVisibility(View.VISIBLE);
                    if (isFromCompanyRoleTags) {
                        ll_select_all.setVisibility(View.GONE);
                    }
                } else {
                    search_header_clear.setVisibility(View.GONE);
                    if (isFromCompanyRoleTags) {
                        if (isShowSelectAll) {
                            ll_select_all.setVisibility(View.VISIBLE);
                        } else {
                            ll_select_all.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change sends the trimmed text to the presenter, the empty string included;
                // results come back through refreshListView.
                String input = s.toString().trim();
                presenter.startQueryPersons(input);
            }
        });
    }

    private void initPresenter(){
        presenter = new ExtfriendTagsDetailsPresenter(this);
        presenter.setView(this);
        // Role tags load by id, with the show-me flag set before the request; other tags load from
        // the intent's ExtFriendTagInfo.
        if (isFromCompanyRoleTags) {
            presenter.setShowMe(isShowMe);
            presenter.remoteGetAllSignAdmin(companyRoleTagsId);
        } else {
            presenter.initIntentPersons(intentTagInfo);
        }
    }

    /**
     * 跳转到添加外部联系人界面
     * */
    private void gotoOutSideFriendActivity() {
        Intent intentOut = new Intent();
        intentOut.putExtra("isEditModle", true);
        intentOut.setClass(ExtfriendTagsDetailActivity.this, OutSideFriendsActivity.class);
        intentOut.putExtra("is_multiple_choice", true);
        intentOut.putExtra("intent_is_from_person_select", true);
        // The current members go through the shared IntentExtraData slot rather than the Intent,
        // and the other screen's choice comes back in that same slot.
        IntentExtraData.getInstance().putExtra(originalDetails);
        startActivityForResult(intentOut, TOOUTSIDEFRIENDACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TOOUTSIDEFRIENDACTIVITY://添加或移除联系人跳转
                // The slot is copied into a new list and then set to null so a later screen won't
                // read leftover data; a null slot gives an empty list, which is still sent to the
                // presenter with the current tag name.
                if(data != null && Activity.RESULT_OK == resultCode){
                    List<PersonDetail> selectedPersonsFrom = new ArrayList<PersonDetail>();
                    @SuppressWarnings("unchecked")
                    List<PersonDetail> selectResult = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                    if(selectResult != null) {
                        selectedPersonsFrom.addAll(selectResult);
                    }
                    IntentExtraData.getInstance().putExtra(null);
                    presenter.remoteEditExtTagUser(tv_extfriend_tag.getText().toString(), selectedPersonsFrom, false);
                }
                break;
            case REQ_TO_SET_TAGS:
                if(data != null && Activity.RESULT_OK == resultCode){
                    String newVaules = data.getStringExtra("intent_new_tags_back");
                    // A blank name is ignored and the header keeps the old one.
                    if(!StringUtils.isStickBlank(newVaules)){
                        tv_extfriend_tag.setText(newVaules);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showDialogBottom() {
        if (dialog == null) {
            dialog = new DialogBottom(this);
            List<Integer> itemIDs = new ArrayList<Integer>();
            itemIDs.add(R.string.extfriend_tags_delete);
            itemIDs.add(R.string.btn_dialog_cancel);
            dialog.setItemStrsAndListeners(itemIDs, new DialogBottom.DialogBottomItemStrIDsListener()  {
                @Override
                public void onItemStrClick(int itemStrID) {
                    // Dismiss runs before the switch, so either item closes the dialog; delete
                    // also logs a tracking event and asks the presenter to delete the tag by the
                    // header text.
                    dialog.dismiss();
                    switch (itemStrID) {
                        case R.string.btn_dialog_cancel:
                            dialog.dismiss();
                            break;
                        case R.string.extfriend_tags_delete:
                            TrackUtil.traceEvent("exfriend_tag_delete");
                            presenter.remoteDeleteTags(tv_extfriend_tag.getText().toString());
                            break;
                    }
                }
            });
        } else {
            dialog.show();
        }
    }

    @Override
    public void refreshListView(List<PersonDetail> personDetailList) {
        // A null list is ignored and the previous rows stay visible.
        if(personDetailList != null){
            originalDetails.clear();
            originalDetails.addAll(personDetailList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshBottomView(List<PersonDetail> selectedPersons) {
        // After replacing the selection, the select-all icon and nextTapSelectsAll are resynced
        // from presenter.isSelectAll; the button text is refreshed even when the list is null.
        if(selectedPersons != null){
            selectPersonDetails.clear();
            selectPersonDetails.addAll(selectedPersons);
            mSelectedAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            if (presenter.isSelectAll(originalDetails, selectPersonDetails)) {
                iv_selectAll.setImageResource(R.drawable.common_select_check);
                nextTapSelectsAll = false;
            } else {
                iv_selectAll.setImageResource(R.drawable.common_select_uncheck);
                nextTapSelectsAll = true;
            }
        }
        refreshBottomText();
    }

    @Override
    public void refreshListScroller(String values) {
        // A blank section string is ignored. The adapter builds its sections from the string, then
        // those sections go to the fast scroller, which may be null if it hasn't been created yet.
        if (!StringUtils.isStickBlank(values)) {
            if(mListView != null){
                adapter.setmSections(values);
                if (mListView.getmScroller() != null) {
                    mListView.getmScroller().setmSections((String[]) adapter.getSections());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * With 3 people chosen the button is enabled and its label shows 3; with none it is disabled
     * with the default label.
     */
    private void refreshBottomText() {
        if (selectPersonDetails != null && selectPersonDetails.size() > 0) {
            confirmBtn.setEnabled(true);
            confirmBtn.setClickable(true);
            confirmBtn.setText(getString(R.string.personcontactselect_btn_text_with_size,selectPersonDetails.size()));
        } else {
            confirmBtn.setEnabled(false);
            confirmBtn.setClickable(false);
            confirmBtn.setText(getString(R.string.personcontactselect_default_btnText));
        }
        // This flag re-enables the button after the empty case so the caller can confirm an empty
        // selection.
        if (isBottomBtnSelectEmpty) { // 选择为空时可以点击
            confirmBtn.setEnabled(true);
            confirmBtn.setEnabled(true);
            confirmBtn.setClickable(true);
        }
    }

    /**
     * @category 选择或取消选择单个人员
     * @param p
     */
    private void selectPersons(PersonDetail p) {
        // Single choice replaces the whole selection with this person; the select-all icon isn't
        // touched because that row is hidden when multi-choice is off.
        if (!isMulti) {
            selectPersonDetails.clear();
            selectPersonDetails.add(p);
        } else if (presenter.contain(p,selectPersonDetails)) {
            for (int i = 0; i < selectPersonDetails.size(); i++) {
                if (p.id.equals(selectPersonDetails.get(i).id)) {
                    selectPersonDetails.remove(p);
                    iv_selectAll.setImageResource(R.drawable.common_select_uncheck);
                    nextTapSelectsAll = true;
                    break;
                }

            }
        } else {
            selectPersonDetails.add(p);
            // After adding, the icon turns checked only if the presenter reports that every listed
            // person is now chosen.
            if (presenter.isSelectAll(originalDetails, selectPersonDetails)) {
                iv_selectAll.setImageResource(R.drawable.common_select_check);
                nextTapSelectsAll = false;
            } else {
                iv_selectAll.setImageResource(R.drawable.common_select_uncheck);
                nextTapSelectsAll = true;
            }

        }
        mSelectedAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        refreshBottomText();
    }

    /**
     * @param isSelectAll
     * @category 全选或者去掉全选
     */
    private void setAllSelected(boolean isSelectAll) {

        if (isSelectAll) {
            // Only people not already chosen are added, so there are no duplicates and earlier
            // picks keep their order.
            for (int i = 0; i < originalDetails.size(); i++) {
                PersonDetail p = originalDetails.get(i);

                if (!presenter.contain(p,selectPersonDetails)) {
                    selectPersonDetails.add(p);
                }
            }
            iv_selectAll.setImageResource(R.drawable.common_select_check);
            // In this branch isSelectAll is true, so this sets false; the else branch below sets
            // true.
            this.nextTapSelectsAll = isSelectAll ? false : true;
        } else {
            // Only people in originalDetails are removed; chosen people not in that list stay
            // selected.
            removeSelectPersons(originalDetails);
            iv_selectAll.setImageResource(R.drawable.common_select_uncheck);
            this.nextTapSelectsAll = isSelectAll ? false : true;
        }
        mSelectedAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        refreshBottomText();
    }

    /**
     * The selection goes out through the IntentExtraData slot; isToEnd is true from the confirm
     * button and false from back.
     */
    private void confirmAndFinish(boolean isToEnd) {
        Intent i = new Intent();
        IntentExtraData.getInstance().putExtra(selectPersonDetails);
        i.putExtra("intent_is_confirm_to_end", isToEnd);
        setResult(Activity.RESULT_OK, i);
        super.finish();
    }

    private void  removeSelectPersons(List<PersonDetail> personDetailList) {
        if (personDetailList != null) {
            // After a removal i steps back so the element that shifted into slot i is checked too:
            // for [A, B, C] with A removed at 0, i becomes -1 and the next pass checks B at 0.
            for (int i = 0; i < selectPersonDetails.size(); i++) {
                if (i >= 0) {
                    if (presenter.contain(selectPersonDetails.get(i),personDetailList)) {
                        selectPersonDetails.remove(i);
                        i--;
                    }
                }
            }
        }
    }
}
