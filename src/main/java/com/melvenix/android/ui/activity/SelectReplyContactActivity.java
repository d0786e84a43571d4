/*
 * Lets the user pick people from a person list held by the presenter, and returns the result to
 * the caller. The screen shows a searchable list with a fast index, a header row and a horizontal
 * strip of the people already picked. The activity is the passive view of an MVP pair: onCreate
 * reads intent flags and builds SelectReplyContactPresenter, which must hand itself back through
 * setPresenter before start() runs. The presenter owns the source, search and selected lists, and
 * loadDatas builds both adapters over those same lists, so any change made through the presenter
 * shows after a notifyDataSetChanged. Search text switches the main adapter between the search
 * list and the source list, and list, strip and confirm clicks all go to the presenter.
 */
package com.melvenix.android.ui.activity;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import cn.org.renreto.lib.entity.event.EmptyEvent;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectReplyContactActivity extends SwipeBackActivity implements View.OnClickListener, SelectReplyContactContract.View {

    /**
     * Intent extra keys. This class itself reads TITLE, INTENT_FROM_CHATSETTING,
     * INTENT_FROM_CHATSETTING_SHOWGROUPPARTICIPANT, INTENT_NOT_SHOW_MANAGERS and
     * INTENT_FROM_CHATSETTING_DELETE_MEMBER.
     */
    public static final String GETCONTACTLIST_TYPE_RESULT_KEY = "reply_contact_result";
    public static final String INTENT_SELECT_ALL = "intent_select_all";
    public static final String INTETN_MANAGERS_NUMBERS = "intent_managers_numbers";
    public static final String INTENT_ADD_MANAGER_RESULT = "intent_add_manager_result";

    public static final String TITLE = "title";
    public static final String INTENT_FROM_CHATSETTING = "intent_from_chatsetting";
    public static final String INTENT_FROM_CHATSETTING_SHOWGROUPPARTICIPANT = "intent_from_chatsetting_showgroupparticitpan";
    public static final String INTENT_NOT_SHOW_MANAGERS = "intent_not_show_managers";
    public static final String INTENT_FROM_VVOIP = "intent_from_vvoip";
    public static final String AT_ALL = "at_all";
    public static final String INTENT_FROM_SELECTREPLYCONTACT_ADDGROUPUSER = "intent_from_selectReplyContact_addGroupUsers";
    public static final String INTENT_FROM_CHATSETTING_DELETE_MEMBER = "intent_from_chatsetting_delete_member";//从群设置里删除群成员
    public static final String INTENT_FROM_CHATSETTING_USERID = "intent_from_chatsetting_userid";


    /**
     * Resolved once through the application context when the class is first loaded, so it keeps
     * the text of the locale active at that moment.
     */
    public static final String SORTLETTER_MANAGER = MelvenixApplication.getContext().getString(R.string.administrator);

    /**
     * These two request codes go to startActivityForResult and are matched again in
     * onActivityResult, so they must stay distinct from each other.
     */
    private int REQ_ADDPERSON = 11;    //跳转添加成员页面
    private int REQ_CREATEGROUP = 12;  //跳转创建群
    private HorizontalListView mHorizontalListView;//已经选中人员
    private IndexableListView mListView;   //显示结果人员
    private PersonChooseAdapter mAdapter;
    SelectedPersonAdapter mSelectedAdapter;
    private RelativeLayout person_select_bottom_layout;
    private TextView confirmBtn; //确定按钮
    private ImageView imSelectAll;
    private TextView tvSelectAll;
    private boolean mSelectAll = false;//是否为全选
    private LinearLayout ll_select_all;
    private View clearIcon;
    View headerView;
    EditText txtSearch;
    private boolean isFromChatSetting_showGroupParticipants = false;//是否是从查看群成员进入的
    private boolean isNotShowManagers = false; //是否显示群管理员及创建者
    private boolean isFromChatSetting_DeleteMember = false; //是否为从设置里删除群成员
    private int SEARCH_PERSION_DETAILS = 1;
    private int SOURCE__PERSION_DETAILS = 2;
    private boolean isFromChatSetting = false; //是否从设置里查看群成员或其他跳转过来

    private SelectReplyContactContract.Presenter mPresenter;


    private ProgressDialog loadingDialog = null;//滚动条

    /**
     * One-shot flag set just before the text is cleared after a list tap, so the watcher skips one
     * change instead of rebuilding the search list; the watcher resets it.
     */
    private boolean clearEditText = false;
    /**
     * True while the search box holds text; onBackPressed uses it so the first back press leaves
     * search mode instead of closing the screen.
     */
    private boolean isSearching = false; //是否在查询状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_participants_timeline);
        initActionBar(this);
        initFindViews();
        isFromChatSetting_showGroupParticipants = getIntent().getBooleanExtra(INTENT_FROM_CHATSETTING_SHOWGROUPPARTICIPANT, false);
        isNotShowManagers = getIntent().getBooleanExtra(INTENT_NOT_SHOW_MANAGERS, false);
        isFromChatSetting = getIntent().getBooleanExtra(INTENT_FROM_CHATSETTING, false);

        // The new presenter object is not stored here; mPresenter is assigned only in
        // setPresenter, so the constructor has to call it, or the next line fails.
        new SelectReplyContactPresenter(this, getIntent());
        mPresenter.start();

        // Registered after the presenter starts and unregistered in onDestroy; user update events
        // only redraw the rows.
        EventBus.getDefault().register(this);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChatUpdate(EmptyEvent.UserUpdateEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(SelectReplyContactContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * An existing dialog is reused, so msg only takes effect when the dialog is created: a second
     * call while one is open keeps the first message.
     */
    @Override
    public void showLoadingDialog(String msg) {
        if (loadingDialog == null)
            loadingDialog = DialogFactory.getProgressDlg(this, msg);
        loadingDialog.show();
    }

    @Override
    public void closeLoadingDialog() {
        // The field is set back to null so the next showLoadingDialog builds a new dialog with its
        // own message.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void setRightBtnStatus(int status) {
        if (mTitleBar != null) {
            mTitleBar.setRightBtnStatus(status);
        }
    }

    @Override
    public void adapterNotify() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void SelectedAdapterNotify() {
        if(mSelectedAdapter != null){
            mSelectedAdapter.notifyDataSetChanged();
        }

    }

    /**
     * A null value is ignored. Otherwise the adapter gets the new section string, and the
     * adapter's resulting sections are copied to the fast-scroll index so the side letters match
     * the rows.
     */
    @Override
    public void setAdapterSectionsValues(String localDepartment) {
        if (mAdapter != null) {
            if (localDepartment != null) {
                mAdapter.setmSections(localDepartment);
                if (mListView.getmScroller() != null) {
                    mListView.getmScroller().setmSections((String[]) mAdapter.getSections());
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void deleteFinish() {
        // Returns RESULT_OK with isDeleteMember set to true, so the caller knows members were
        // removed.
        Intent data = new Intent();
        data.putExtra("isDeleteMember", true);
        setResultAndFinish(data);
    }

    @Override
    public Context getContext() {
        return  this;
    }

    @Override
    public void setLlSelectAllStatus(int status) {
        ll_select_all.setVisibility(status);
    }

    @Override
    public void setTopTitle(String topTitle) {
        mTitleBar.setTopTitle(topTitle);
    }

    @Override
    public void setConfirmBtnText(String text) {
        confirmBtn.setText(text);
    }

    @Override
    public void setPersonSelectBottomLayoutStatus(int status) {
        person_select_bottom_layout.setVisibility(status);
    }

    @Override
    public boolean isSelectAll() {
        return mSelectAll;
    }

    @Override
    public void setConfirmBtnEnabled(boolean enabled) {
        confirmBtn.setEnabled(enabled);
    }

    /**
     * Looks up the views and builds the list header. The header is inflated without a parent and
     * holds the search box, clear icon and select-all row. It is added here, before loadDatas sets
     * the adapter.
     */
    public void initFindViews() {
        mListView = (IndexableListView) findViewById(R.id.nearest_listview);
        //设置可以“右侧快速索引”
        mListView.setFastScrollEnabled(true);

        //设置ListView头
        headerView = ((LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.select_reply_header, null);
        ll_select_all = (LinearLayout) headerView.findViewById(R.id.ll_select_all);
        clearIcon = headerView.findViewById(R.id.search_header_clear);
        mListView.addHeaderView(headerView);


        txtSearch = (EditText) headerView.findViewById(R.id.txtSearchedit);
        txtSearch.setHint(getString(R.string.search_btn));
        //隐藏查询按钮
        headerView.findViewById(R.id.searchBtn).setVisibility(View.GONE);

        mHorizontalListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        person_select_bottom_layout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        imSelectAll = (ImageView) findViewById(R.id.im_select_all);
        tvSelectAll = (TextView) findViewById(R.id.txt_local);

        clearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearIcon.setVisibility(View.GONE);
                txtSearch.setText("");

            }
        });

        // Posted, so the call runs on a later pass of the message queue, after the list has been
        // attached and laid out.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setNotReSizeScroller(true);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // In search mode, back only resets the search. setText("") already fires the watcher's
        // empty-text branch, which restores the source list unless clearEditText is pending; the
        // lines after it apply the same reset directly.
        if (isSearching) {
            txtSearch.setText("");
            clearIcon.setVisibility(View.GONE);
            imSelectAll.setVisibility(View.VISIBLE);
            tvSelectAll.setVisibility(View.VISIBLE);
            mAdapter.setOriginalDatas(mPresenter.getSourcePersonDetails());
            mAdapter.notifyDataSetChanged();
            mPresenter.clearSearchPersonDetails();
            isSearching = false;
        } else
            super.onBackPressed();
    }

    /**
     * Both adapters receive the presenter's own list objects rather than copies made here, so the
     * main list and the selected strip read the same selected list. With no group, an empty group
     * id is passed.
     */
    private void loadDatas() {
        //适配器显示查询结果，只要重构适配器显示的数据集即可
        mAdapter = new PersonChooseAdapter(this, mPresenter.getSourcePersonDetails(), mPresenter.getSelectedPersonDetails(), mPresenter.getGroup() == null ? "" : mPresenter.getGroup().groupId);

        mListView.setAdapter(mAdapter);
        mAdapter.setIsDividerListView(true);
        //设置间隔线
        mListView.setDivider(null);
        mListView.setDividerHeight(0);

        // When the screen only shows group participants, the left control of each row is hidden,
        // and item clicks are ignored further down.
        if (isFromChatSetting_showGroupParticipants) {
            mAdapter.setIsHideLeftBtn(true);
        } else {
            mAdapter.setIsHideLeftBtn(false);
        }

        //已选列表适配器
        mSelectedAdapter = new SelectedPersonAdapter(this, mPresenter.getSelectedPersonDetails());
        mHorizontalListView.setAdapter(mSelectedAdapter);

    }


    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no event reaches the adapter once the activity
        // is being destroyed; then any pending group load is cancelled.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        mPresenter.cancleLoadGroupTask();
    }

    /**
     * The delete-member flag is read here rather than in onCreate, because the back listener set
     * below needs it.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        isFromChatSetting_DeleteMember = getIntent().getBooleanExtra(INTENT_FROM_CHATSETTING_DELETE_MEMBER, false);
        String title = getIntent().getStringExtra(TITLE);
        if (StringUtils.isBlank(title)) {
            mTitleBar.setTopTitle(getString(R.string.choose_mention_person_im));
        } else {
            mTitleBar.setTopTitle(title);
        }
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the screen was opened to delete members, back returns RESULT_OK with
                // whether a deletion happened and, if a group exists, its id, so the caller can
                // refresh.
                if (isFromChatSetting_DeleteMember) {//从群设置界面进入的
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("isDeleteMember", mPresenter.getIsDeleteMember());
                    if (mPresenter.getGroup() != null) {
                        returnIntent.putExtra("groupChangeId", mPresenter.getGroup().groupId);
                    }
                    setResult(RESULT_OK, returnIntent);
                }
                finish();
            }
        });
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark,"");
        mTitleBar.setRightBtnText(getString(R.string.add));
        // The right button starts invisible; the presenter can show it later through
        // setRightBtnStatus.
        mTitleBar.getTopRightBtn().setVisibility(View.INVISIBLE);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Group type 2 adds people to the current group; any other type sends the picks to
                // the create-group flow.
                if (mPresenter.getGroup().groupType == 2) {
                    gotoPersonSearchActivity(REQ_ADDPERSON);
                    TrackUtil.traceEvent("session_settings_user_add");
                } else {
                    gotoPersonSearchActivity(REQ_CREATEGROUP);
                }
            }
        });

    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showMessage(this, msg);
    }

    @Override
    public void showToast(String msg, int length) {
        Toast.makeText(this, msg, length).show();
    }

    @Override
    public void setResultAndFinish(Intent data) {
        setResult(RESULT_OK, data);
        finish();

    }

    @Override
    public boolean isActivityFinishing() {

        return ActivityUtils.isActivityFinishing(this);
    }

    @Override
    public void startActivityAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    private View.OnClickListener deleteBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PersonDetail person = (PersonDetail) v.getTag();
            mPresenter.selectPerson(person);
        }
    };


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called by the presenter to wire all listeners, and it ends by building the adapters. Until
     * it runs, mAdapter and mSelectedAdapter are null, so the handlers that use them depend on
     * this call.
     */
    @Override
    public void initViewsEvent() {
        confirmBtn.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // ListView positions count the header rows, so the header count is passed for
                // mapping; with the single header here, position 1 is the first person.
                if (view != headerView) {
                    int headViewCount = mListView.getHeaderViewsCount();
                    PersonDetail p = mPresenter.getSearchPersonDetailsItem(position, headViewCount);
                    if (p != null) {
                        // When the screen only shows participants, tapping a row does nothing.
                        // Otherwise the search is cleared first, with the flag set so the watcher
                        // does not refilter.
                        if (!isFromChatSetting_showGroupParticipants) {
                            clearEditText = true;
                            txtSearch.setText("");
                            // When managers are hidden, a person already selected goes through
                            // selectPerson, which removes them; a person not yet selected goes
                            // through managersSelectPerson instead.
                            if (isNotShowManagers) { //不显示创建者和管理者
                                if (mPresenter.isPersonIdInSelectPersonDetails(p.id)) { //相同则移除
                                    mPresenter.selectPerson(p);
                                } else {
                                    mPresenter.managersSelectPerson(p);
                                }
                            } else {
                                mPresenter.selectPerson(p);
                            }
                        }
                    }
                }
            }
        });
        imSelectAll.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                selectAll(!mSelectAll);
            }
        });

        mHorizontalListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Tapping a person in the selected strip calls selectPerson, the same call
                        // the list uses to remove an already-selected person.
                        PersonDetail p = mPresenter.getSelectedPersonDetailsItem(position);
                        if (p != null) {
                            mPresenter.selectPerson(p);
                        }
                    }
                });
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swallows exactly one change, the programmatic clear after a list tap, and hides
                // the clear icon.
                if (clearEditText) {
                    clearIcon.setVisibility(View.GONE);
                    clearEditText = false;
                    return;
                }
                // Each change discards the previous results and filters again from the full text.
                // Select-all is hidden while searching, because selectAll always copies the whole
                // source list, not the filtered one.
                mPresenter.clearSearchPersonDetails();
                if (s.length() > 0) {
                    isSearching = true;
                    clearIcon.setVisibility(View.VISIBLE);
                    mPresenter.searchPersonDetailsFilter(s);
                    imSelectAll.setVisibility(View.INVISIBLE);
                    tvSelectAll.setVisibility(View.INVISIBLE);

                    mAdapter.setOriginalDatas(mPresenter.getSearchPersonDetails());

                } else {
                    isSearching = false;
                    clearIcon.setVisibility(View.GONE);
                    imSelectAll.setVisibility(View.VISIBLE);
                    tvSelectAll.setVisibility(View.VISIBLE);
                    mAdapter.setOriginalDatas(mPresenter.getSourcePersonDetails());
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loadDatas();

    }


    /**
     * Updates only the flag and the check icon; selectAll also changes the data.
     */
    @Override
    public void toggleSelectAll(boolean selectAll) {
        mSelectAll = selectAll;
        if (mSelectAll) {
            imSelectAll.setImageResource(R.drawable.common_select_check);
        } else {
            imSelectAll.setImageResource(R.drawable.common_select_uncheck);
        }

    }

    @Override
    public void selectAll(boolean selectAll) {
        mSelectAll = selectAll;
        toggleSelectAll(mSelectAll);
        // The selection is cleared before the source list is added, so selecting all twice does
        // not add anyone twice. Deselecting empties the whole selection. Both adapters and the
        // confirm button text are then refreshed.
        if (mSelectAll) {
            mPresenter.clearSelectedPersonDetails();
            mPresenter. addPersonDetailsFromSourcePersonDetails();
        } else {
            mPresenter.clearSelectedPersonDetails();
        }
        mAdapter.notifyDataSetChanged();
        mSelectedAdapter.notifyDataSetChanged();
        mPresenter.setBtnFinishTextAndStatue();

    }

    @Override
    public void showMyDialog2Btn(String title, String msg) {
        // Only the confirm button starts the remote delete; the cancel button has no listener and
        // just closes the dialog.
        DialogFactory.showMyDialog2Btn(this, title, msg, getString(R.string.dialog_resend_cancle), null, getString(R.string.sure), new MyDialogBase.onBtnClickListener() {

            @Override
            public void onBtnClick(View textView) {
                mPresenter.remoteDelGroupUser();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The confirm button is the only view registered with this listener, in initViewsEvent.
        if (v.getId() == R.id.confirm_btn) {

            mPresenter.confirmBtnClick();
        }
    }

    /**
     * Opens the contact picker for the current group and does nothing when there is no group.
     * requestType is both the request code and the source of the "grouplist" extra: REQ_ADDPERSON
     * gives "add", anything else "creates".
     */
    public void gotoPersonSearchActivity(int requestType) {
        if(mPresenter.getGroup() != null) {

            Intent intent = new Intent();
            intent.setClass(SelectReplyContactActivity.this, PersonContactsSelectActivity.class);
            if (mPresenter.getGroup().groupId != null) {
                if (mPresenter.getGroup().isExtGroup()) {

                    intent.putExtra("intent_extra_extfriend", true);
                }
            } else {
                if (Group.isExtGroupByGroupId(mPresenter.getGroup().groupId)) {
                    intent.putExtra("intent_extra_extfriend", true);
                }
            }
            // The external-group reminder flag is sent only for groups of type 2 that are not
            // external.
            if (mPresenter.getGroup().isExtGroup() == false && mPresenter.getGroup().groupType == 2) {
                intent.putExtra("CREATE_EXT_GROUP_REMIND", true);
            }
            intent.putExtra("chatsetting_group", mPresenter.getGroup());
            intent.putExtra("is_from_chatsetting_and_ext_group", mPresenter.getGroup().isExtGroup());
            intent.putExtra("intent_extra_extfriend", true);
            intent.putExtra("intent_extra_groupid", mPresenter.getGroup().groupId);

            intent.putExtra("intent_extra_from_chatting", true);
            intent.putExtra("grouplist", requestType == REQ_ADDPERSON ? "add" : "creates");
            intent.putExtra("is_from_create_groupchat", true);
            intent.putExtra("is_from_group_add_persons", true);
            Bundle bundle = new Bundle();
            //联系人选择结果处理模式
            PersonContactResultBackType backType = new PersonContactResultBackType();
            backType.setNeedSelectPersonId(true);
            bundle.putSerializable("personcontactselect_needresult_type", backType);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestType);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the two picker request codes reach the presenter; cancelled
        // returns and other codes are ignored.
        if ((requestCode == REQ_ADDPERSON) || (requestCode == REQ_CREATEGROUP)) {
            if (RESULT_OK == resultCode) {
                mPresenter.reqAddPersonAndCreateGroup(requestCode,resultCode,data);

            }
        }
    }


}
