/*
 * Lets the user pick phone contacts to add as outside friends, and in chat-setting or light-app
 * mode collect them in a bottom bar of selected people. onCreate reads the incoming selection from
 * the IntentExtraData singleton and starts a background read of the device contacts. It then sends
 * their numbers to a server lookup and lists the active matches ahead of the rest. Searching
 * filters a snapshot of the full list, tmpAllList, in a cancellable task. Invite and remark
 * results feed mUnverifyPersons, which refreshBottomView merges into mSelectedPersons before the
 * selection returns to the caller through IntentExtraData.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.domain.YZJUserPhoneStatus;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.InviteLocalContactAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetYZJUsersByPhonesRequest;
import com.dornemex.eas.eclite.message.openserver.GetYZJUsersByPhonesResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

/**
 * 添加外部好友 --> 通过手机通讯录添加界面
 * <p/>
 * 显示手机联系人给用户选择。<br/>
 */
public class ExtraFriednLoacalContactActivity extends SwipeBackActivity {
    /**
     * Intent extra keys read in onActivityResult when the remark screen (GOTO_ADD_REMARK_CODE)
     * returns its result.
     */
    public static final String EXTFRIEND_REMARK_PHONEPEOPLE = "EXTFRIEND_REMARK_PHONEPEOPLE";
    public static final String EXTFRIEND_REMARK_COMPANY = "EXTFRIEND_REMARK_COMPANY";
    public static final String EXTFRIEND_REMARK_NAME = "EXTFRIEND_REMARK_NAME";
    public static final String EXTFRIEND_EXTID = "extfriend_extid";
    public static String INTENT_FROMWHERE = "INTENT_FROMWHERE";
    /**
     * Request code for the remark screen, handled in onActivityResult beside REQ_CODE_INVITE.
     */
    public static final int GOTO_ADD_REMARK_CODE = 0x005;

    private Activity mActivity;
    private String groupId;
    private InviteLocalContactAdapter adapter;
    /**
     * List the adapter was built with and shows; it is always refilled in place (clear plus
     * addAll), never reassigned, so the adapter keeps seeing it.
     */
    private List<PhonePeople> phonePeopleList;
    /**
     * Full contact list once loading finishes: active matches first, then the rest. Search results
     * come from a copy of it, and clearing the search restores it.
     */
    private List<PhonePeople> tmpAllList;
    private IndexableListView listView;
    // 搜索框
    private EditText editSearchInput;
    private ImageView searchClearIcon;
    private ImageView alphabetButton;
    private TextView tvAlphabetToast;
    private ContactSearchEmptyAndInviteView mContactSearchEmptyAndInviteView;
    /**
     * Ids of the two background tasks, -1 until one is started; onDestroy and new searches cancel
     * by these ids.
     */
    private int mGetLocalContactsTaskId = -1;
    private int mQueryLocalContactsTaskId = -1;
    private View permissionTipsView;
    private View searchBoxView;
    private boolean isFromChatSetting = false;
    private String fromWhere;
    /**
     * Contacts whose number the server reported with a true status; filled by getYZJUsers.
     */
    private List<PhonePeople> YZJPhonePeople;
    /**
     * Contacts not reported as active, in contact order; getYZJUsers appends to it and it is never
     * cleared.
     */
    private List<PhonePeople> localAllList;
    public static final int REQ_CODE_INVITE = 101;
    private HorizontalListView mHorizontalListView;
    /**
     * Current selection shown in the horizontal bar; passed back to the caller through
     * IntentExtraData.
     */
    private List<PersonDetail> mSelectedPersons;
    private SelectedPersonAdapter mHorizontalAdapter;
    private XTPersonDataHelper xtPersonDataHelper;
    private RelativeLayout person_select_bottom_layout;
    private TextView confirmBtn;
    private boolean isFromLightApp = false;


    /**
     * Selected people tagged with pinyin equal to MelvenixConfiguration.OUTER_ENDING; only created
     * in chat-setting or light-app mode and shared by reference with the adapter, so it must be
     * changed in place.
     */
    private List<PersonDetail> mUnverifyPersons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        groupId = getIntent().getStringExtra("intent_extra_groupid");
        isFromChatSetting = getIntent().getBooleanExtra("intent_extra_from_chatting", false);
        fromWhere = getIntent().getStringExtra(INTENT_FROMWHERE);
        // The selection arrives through a process-wide singleton rather than the Intent; the slot
        // is cleared right after reading so a later screen does not pick up the same list.
        mSelectedPersons = (List<PersonDetail>) IntentExtraData.getInstance()
                .getExtra();
        IntentExtraData.getInstance().putExtra(null);
        isFromLightApp = getIntent().getBooleanExtra("intent_extra_from_lightapp", false);
        if (mSelectedPersons == null) {
            mSelectedPersons = new ArrayList<>();
        }
        setContentView(R.layout.act_extrafriend_local_contact);
        initActionBar(this);
        initLayout();
        initListener();
        // Layout and listeners must exist before the load starts, since the task's callbacks touch
        // the adapter, list and permission view.
        startGetLocalContactsTask();


    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.contact_add_extfriend);
        // The top-left button acts like the back key: in chat-setting mode it hands the current
        // selection back with RESULT_OK, matching onKeyDown.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isFromChatSetting) {
                    Intent result = new Intent();
                    IntentExtraData.getInstance().putExtra(mSelectedPersons);
                    setResult(RESULT_OK, result);
                }
                finish();
            }
        });
        resetTitle();
    }

    private void resetTitle() {
        getString(com.melvenix.lib.R.string.nav_back);
        if (getIntent() != null) {
            String fromPageTitle = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(fromPageTitle)) {
            }
        }
    }

    private void initLayout() {
        initSearchBox();
        permissionTipsView = findViewById(R.id.invite_local_contact_permission);
        listView = (IndexableListView) findViewById(R.id.invite_local_contact_listview);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(true);
        phonePeopleList = new ArrayList<>();
        YZJPhonePeople = new ArrayList<>();
        localAllList = new ArrayList<PhonePeople>();
        adapter = new InviteLocalContactAdapter(mActivity, phonePeopleList);
        adapter.setFromWhere(fromWhere);

        // The adapter reports invite progress here; the numbers passed to refreshInviteStatus are
        // 1 while inviting, 2 on success and 3 on failure.
        adapter.setSendInviteListener(new InviteLocalContactAdapter.OnSendInviteListener() {
            @Override
            public void onInviteFailed(PhonePeople phonePeople) {
                refreshInviteStatus(phonePeople, 3);
            }

            @Override
            public void onInviteOk(PhonePeople phonePeople, String userId,
                                   boolean isFromSendMsg, InviteInfo inviteInfo) {
                // Records the invite event; then the row is marked as invited, and in light-app
                // mode the person is also added to the bottom bar.
                TrackUtil.sendInviteNewToUMeng(Me.get().isAdmin(), ShellSPConfigModule.getInstance().getIsInviteApprove(),
                        getResources().getString(R.string.extraFriend), getResources().getString(R.string.invite_way_key_colleague));
                refreshInviteStatus(phonePeople, 2);
                if (isFromLightApp) {
                    refreshBottomFoLightApp(phonePeople, userId);
                } else {
                    TrackUtil.trackUMengByMap(getResources().getString(R.string.extfriend_invite_umengkey), "成功添加人次：" +
                            getResources().getString(R.string.extrafriend_mobilecontact_invite), "exfriend_invite");

                }


            }

            @Override
            public void onInviting(PhonePeople phonePeople) {
                refreshInviteStatus(phonePeople, 1);

            }
        });

        adapter.setBtnForWorkmate(false);
        adapter.setGroupId(groupId);
        adapter.setIsFromChatSetting(isFromChatSetting);
        adapter.setIsFromLightApp(isFromLightApp);
        // Adding and removing people from rows is wired only when there is a selection to return,
        // that is from chat setting or a light app.
        if (isFromChatSetting || isFromLightApp) {
            adapter.mOnAddPersonListener = new InviteLocalContactAdapter.OnAddPersonListener() {
                @Override
                public void onAddedPerson(PhonePeople phoneMember, String userid) {

                    // The pinyin field is set to OUTER_ENDING so refreshBottomView treats this
                    // person as coming from mUnverifyPersons rather than from the earlier
                    // selection.
                    PersonDetail p = new PersonDetail();
                    p.id = userid;
                    p.defaultPhone = phoneMember.getNumberFixed();
                    p.name = phoneMember.getName();
                    p.pinyin = MelvenixConfiguration.OUTER_ENDING;
                    // Duplicates are filtered by contains, so they depend on PersonDetail's
                    // equals.
                    if (!mUnverifyPersons.contains(p)) {
                        mUnverifyPersons.add(p);
                    }

                    adapter.notifyDataSetChanged();
                    refreshBottomView();
                }

                @Override
                public void onDeledPerson(PhonePeople phoneMember, String userid) {
                    // Matches by user id or by fixed number, only among OUTER_ENDING entries; the
                    // loop stops after the first removal because removing inside a for-each and
                    // going on would throw ConcurrentModificationException.
                    for (PersonDetail p : mUnverifyPersons) {
                        if ((p.id.equals(userid) || phoneMember.getNumberFixed().equals(p.defaultPhone)) && p.pinyin.equals(MelvenixConfiguration.OUTER_ENDING)) {
                            mUnverifyPersons.remove(p);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    refreshBottomView();
                }
            };

            // Seeded from the incoming selection so people chosen on an earlier visit show as
            // already added.
            mUnverifyPersons = new ArrayList<PersonDetail>();

            if (mSelectedPersons != null && !mSelectedPersons.isEmpty()) {
                for (PersonDetail p : mSelectedPersons) {
                    if (MelvenixConfiguration.OUTER_ENDING.equals(p.pinyin)) {
                        mUnverifyPersons.add(p);
                    }
                }
            }
            // The adapter holds this same list, so later clear and add calls on mUnverifyPersons
            // are seen by the adapter without handing it over again.
            adapter.mUnverifyPersons = mUnverifyPersons;
        }
        listView.setAdapter(adapter);

        alphabetButton = (ImageView) findViewById(R.id.invite_local_contact_alphabet);
        alphabetButton.setVisibility(View.GONE);
        tvAlphabetToast = (TextView) findViewById(R.id.invite_local_contact_alphabet_toast);
        tvAlphabetToast.setVisibility(View.GONE);

        // Shows the empty-result tips tied to the search box; afterTextChanged shows or hides it
        // with the current key.
        mContactSearchEmptyAndInviteView = new ContactSearchEmptyAndInviteView(mActivity, null, editSearchInput, ContactSearchEmptyAndInviteView.FILETER_EXTRA_FRIEDN, isFromLightApp);
        mContactSearchEmptyAndInviteView.setGroupId(groupId);
        mContactSearchEmptyAndInviteView.setIsFromChatSetting(isFromChatSetting);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        confirmBtn.setVisibility(View.VISIBLE);
        // Starts disabled; refreshBottomView below enables it and sets the count once anyone is
        // selected.
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(confirm_btn);
        person_select_bottom_layout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        // The bottom selection bar is shown only in chat-setting or light-app mode.
        person_select_bottom_layout.setVisibility(isFromChatSetting ? View.VISIBLE : View.GONE);
        if (isFromLightApp) {
            person_select_bottom_layout.setVisibility(View.VISIBLE);
        }
        mHorizontalListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        mHorizontalAdapter = new SelectedPersonAdapter(ExtraFriednLoacalContactActivity.this, mSelectedPersons);
        mHorizontalListView.setAdapter(mHorizontalAdapter);

        refreshBottomView();

        // Tapping a person in the horizontal bar removes them from the selection through
        // selectPerson.
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position outside the list if the adapter and the list differ in
                // size.
                if (position < mSelectedPersons.size()) {
                    PersonDetail p = mSelectedPersons.get(position);
                    if (p != null) {
                        selectPerson(p);
                    }
                }

            }
        });
    }


    View.OnClickListener confirm_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmAndFinish();
        }
    };

    private void initSearchBox() {
        searchBoxView = findViewById(R.id.invite_local_contact_searchbox);
        editSearchInput = (EditText) findViewById(R.id.txtSearchedit);
        editSearchInput.setHint(R.string.invite_colleague_hint_searchbox);
        searchClearIcon = (ImageView) findViewById(R.id.search_header_clear);
        editSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only toggles the clear icon and hides the empty tips when the box empties; the
                // search itself runs in afterTextChanged.
                String keyword = editSearchInput.getText().toString();
                if (keyword != null && keyword.length() > 0) {
                    searchClearIcon.setVisibility(View.VISIBLE);
                } else {
                    searchClearIcon.setVisibility(View.GONE);
                    mContactSearchEmptyAndInviteView.hideEmptyTips();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString().trim();
                adapter.setCurrentKey(input);
                // A blank key cancels any pending search and shows the full list again. If loading
                // has not finished (tmpAllList still null), the list is left as it is.
                if (StringUtils.isBlank(input)) {
                    TaskManager.getInstance().getConcurrentEngineManager()
                            .cancelById(mQueryLocalContactsTaskId, true);
                    if (tmpAllList != null) {
                        phonePeopleList.clear();
                        phonePeopleList.addAll(tmpAllList);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(0);
                    }
                } else {
                    startQueryLocalContactsTask(input);
                }
            }
        });
        searchClearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged, which restores the full list.
                editSearchInput.setText("");
            }
        });
    }

    private void initListener() {
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when the list is touched; returning false lets the list still
                // handle the touch and scroll.
                ActivityUtils.hideInputManager(mActivity);
                return false;
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both tasks so their callbacks do not update this screen's views after it is
        // destroyed.
        TaskManager.getInstance().getConcurrentEngineManager()
                .cancelById(mGetLocalContactsTaskId, true);
        TaskManager.getInstance().getConcurrentEngineManager()
                .cancelById(mQueryLocalContactsTaskId, true);
    }

    private void showPermissionTipsView(boolean ifShow) {
        // The permission tips and the search box are shown one at a time: searching makes no sense
        // without contact access.
        permissionTipsView.setVisibility(ifShow ? View.VISIBLE : View.GONE);
        searchBoxView.setVisibility(ifShow ? View.GONE : View.VISIBLE);
        alphabetButton.setVisibility(View.GONE);
    }

    /**
     * 获取本地联系人任务<br/>
     * <p>
     * 遍历手机联系人<br/>
     */
    private void startGetLocalContactsTask() {
        // Shows the tips at once if contact permission is missing; refreshCurrentList hides them
        // again when contacts do load.
        showPermissionTipsView(!ContactUploadUtil.getInstance(mActivity)
                .checkContactPermission(mActivity));
        LoadingDialog.getInstance().showLoading(mActivity,
                getString(R.string.contact_please_wait));
        mGetLocalContactsTaskId = TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<String>() {
                    @Override
                    public void success(String data) {
                        // An empty or missing list skips the server lookup, so the loading dialog
                        // is closed here; otherwise refreshCurrentList closes it after the lookup.
                        if (!(tmpAllList == null || tmpAllList.size() == 0)) {
                            doGetYZJUserPhone(tmpAllList);
                        } else {
                            LoadingDialog.getInstance().dismissLoading();
                        }

                    }

                    @Override
                    public void run(String data) throws AbsException {
                        // Reads the device contacts into tmpAllList, which success then reads.
                        tmpAllList = ContactUploadUtil.getInstance(mActivity)
                                .getLocalPhonePeoples(mActivity);
                        // From chat setting, contacts with no fixed number, or whose number
                        // isPhoneInExtraFs(true, ...) reports, are dropped before display.
                        if (tmpAllList != null && !tmpAllList.isEmpty() && isFromChatSetting) {
                            List<PhonePeople> tmplist = new LinkedList<PhonePeople>();
                            for (PhonePeople people3 : tmpAllList) {
                                if (!TextUtils.isEmpty(people3.getNumberFixed())) {
                                    if (!XTPersonDataHelper.getInstance().isPhoneInExtraFs(true, people3.getNumberFixed())) {
                                        tmplist.add(people3);
                                    }
                                }
                            }
                            tmpAllList = tmplist;
                        }
                    }

                    @Override
                    public void fail(String data, AbsException exception) {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * 获得YZJ用户信息
     *
     * @param allPhoneList 手机联系人列表
     */
    private void doGetYZJUserPhone(List<PhonePeople> allPhoneList) {

        // Filled from the response and passed to getYZJUsers together with tmpAllList.
        final List<YZJUserPhoneStatus> phoneStatusesList = new ArrayList<YZJUserPhoneStatus>();
        if (allPhoneList != null && allPhoneList.size() != 0) {
            ArrayList<String> phones = new ArrayList<String>();
            for (int i = 0; i < allPhoneList.size(); i++) {

                // Numbers are sent in contact order, one entry per contact, duplicates included,
                // as a JSON array string.
                phones.add(allPhoneList.get(i).getNumberFixed());
            }
            JSONArray jsonArray = new JSONArray(phones);
            if (jsonArray != null) {
                GetYZJUsersByPhonesRequest request = new GetYZJUsersByPhonesRequest();
                GetYZJUsersByPhonesResponse response = new GetYZJUsersByPhonesResponse();
                request.phones = jsonArray.toString();
                NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
                    @Override
                    public void callback(Response r) {
                        // In every branch below the list ends in refreshCurrentList, which also
                        // closes the loading dialog.
                        if (r.isSuccess()) {
                            GetYZJUsersByPhonesResponse response = (GetYZJUsersByPhonesResponse) r;
                            //返回的状态集合不为空
                            if (response.AllPhonesStatus != null && response.AllPhonesStatus.size() != 0) {
                                phoneStatusesList.addAll(response.AllPhonesStatus);
                                // getYZJUsers must run before tmpAllList.clear(), since it reads
                                // tmpAllList and copies the inactive entries into localAllList.
                                // Example: contacts A(111), B(222), C(333) with statuses 111 true
                                // and 222 false give tmpAllList [A, B, C], with A carrying the
                                // active sort key.
                                YZJPhonePeople = getYZJUsers(tmpAllList, phoneStatusesList);
                                tmpAllList.clear();

                                if (YZJPhonePeople != null && YZJPhonePeople.size() > 0) {
                                    tmpAllList.addAll(YZJPhonePeople);
                                }
                                if (localAllList != null && localAllList.size() > 0) {
                                    tmpAllList.addAll(localAllList);
                                }
                                refreshCurrentList(tmpAllList);

                            } else {
                                // An empty status list leaves the contacts unsplit and in their
                                // original order.
                                refreshCurrentList(tmpAllList);
                            }
                        } else {
                            // On a failed request every contact is treated as not active: all go
                            // to localAllList and the list is rebuilt from it alone.
                            YZJPhonePeople = getYZJUsers(tmpAllList, null);
                            tmpAllList.clear();

                            if (YZJPhonePeople != null && YZJPhonePeople.size() > 0) {
                                tmpAllList.addAll(YZJPhonePeople);
                            }
                            if (localAllList != null && localAllList.size() > 0) {
                                tmpAllList.addAll(localAllList);
                            }
                            refreshCurrentList(tmpAllList);
                        }
                    }
                });
            }

        }
    }

    /**
     * 对比所有联系人和云之家用户得到再重新区分出是否是云之家用户
     *
     * @param allPhonePeople 所有手机联系人
     * @param list 手机号对应的云之家用户状态
     */
    private List<PhonePeople> getYZJUsers(List<PhonePeople> allPhonePeople, List<YZJUserPhoneStatus> list) {
        // Returns the contacts with a true status, each given the active sort key; all others are
        // appended to localAllList. Returns null when there are no contacts or no statuses.
        List<PhonePeople> YZJUserAll = new ArrayList<PhonePeople>();
        if (allPhonePeople != null && allPhonePeople.size() != 0) {
            //判断是不是云之家用户list
            if (list != null && list.size() != 0) {
                boolean isYZJ = false;
                for (int i = 0; i < allPhonePeople.size(); i++) {
                    String userPhone = allPhonePeople.get(i).getNumberFixed();
                    //遍历状态类表
                    for (int j = 0; j < list.size(); j++) {
                        // Reset for each status entry, so a contact ends as active only if its
                        // matching entry is true; no match leaves it false.
                        isYZJ = false;
                        if (list.get(j).phone.equals(userPhone)) {
                            if (list.get(j).status) {
                                allPhonePeople.get(i).setSort_key(AndroidUtils.s(R.string.contact_user_active_cloudhub));
                                YZJUserAll.add(allPhonePeople.get(i));
                                isYZJ = true;
                            }
                            // Stops at the first status with this number, so a duplicate status
                            // for the same number is never consulted.
                            break;
                        }

                    }
                    if (!isYZJ) {
                        localAllList.add(allPhonePeople.get(i));
                    }

                }
            } else {
                // Without statuses every contact counts as not active.
                localAllList.addAll(allPhonePeople);
                YZJUserAll = null;
            }

        } else {
            YZJUserAll = null;
        }
        return YZJUserAll;
    }

    /**
     * 刷新手机本地数据
     *
     * @param list
     */
    private void refreshCurrentList(List<PhonePeople> list) {
        // Ends the loading dialog begun in startGetLocalContactsTask, whichever lookup branch got
        // here.
        LoadingDialog.getInstance().dismissLoading();
        phonePeopleList.clear();

        if (list != null) {
            phonePeopleList.addAll(list);

        }
        // Section headers are rebuilt from the new list and copied to the list's fast-scroll index
        // so its letters match the rows.
        adapter.setmSections(PersonUtils.getSectionsFromPhoneList(phonePeopleList));
        if (listView.getmScroller() != null) {
            listView.getmScroller().setmSections((String[]) adapter.getSections());
        }

        adapter.notifyDataSetChanged();
        listView.setSelection(0);
        // Contacts were read, so the permission tips are no longer needed and the search box
        // returns.
        if (!phonePeopleList.isEmpty()) {
            showPermissionTipsView(false);
        }

    }

    /**
     * 本地联系人搜索
     */
    private void startQueryLocalContactsTask(final String key) {
        // Only the newest key's search survives: the previous query task is cancelled before a new
        // one starts.
        TaskManager.getInstance().getConcurrentEngineManager()
                .cancelById(mQueryLocalContactsTaskId, true);
        // Searches a copy taken now, so later changes to tmpAllList do not affect a running
        // search.
        final List<PhonePeople> searchSource = tmpAllList != null ? new ArrayList<PhonePeople>(tmpAllList) : null;
        mQueryLocalContactsTaskId = TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<String>() {
                    private List<PhonePeople> tmpList = null;

                    @Override
                    public void success(String data) {
                        // An empty or null result shows the empty tips for this key instead of
                        // rows.
                        phonePeopleList.clear();
                        if (tmpList == null || tmpList.isEmpty()) {
                            mContactSearchEmptyAndInviteView.showEmptyTips(key);
                        } else {
                            mContactSearchEmptyAndInviteView.hideEmptyTips();
                            phonePeopleList.addAll(tmpList);
                            listView.setSelection(0);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void run(String data) throws AbsException {
                        ContactUploadUtil contactUploadUtil = ContactUploadUtil
                                .getInstance(mActivity);
                        tmpList = contactUploadUtil.getPeoplesByKey(searchSource, key);
                    }

                    @Override
                    public void fail(String data, AbsException exception) {
                    }
                });
    }

    /**
     * Sets the status on the given contact and on every entry with the same map key in both the
     * shown list and the full list. A restored or searched list then shows the same status even
     * where the entries are different objects.
     */
    private void refreshInviteStatus(PhonePeople phonePeople, int status) {
        phonePeople.inviteStauts = status;
        for (PhonePeople pp : phonePeopleList) {
            if (pp.getMapKey().equals(phonePeople.getMapKey())) {
                pp.inviteStauts = status;
            }
        }
        adapter.notifyDataSetChanged();
        if (tmpAllList != null) {
            for (PhonePeople pp : tmpAllList) {
                if (pp.getMapKey().equals(phonePeople.getMapKey())) {
                    pp.inviteStauts = status;
                }
            }
        }
    }

    /**
     * Removes the tapped person, updates the count on the confirm button, then rebuilds
     * mUnverifyPersons in place from the remaining OUTER_ENDING entries so the adapter's rows
     * match the bar.
     */
    private void selectPerson(PersonDetail personDetail) {
        if (mSelectedPersons.contains(personDetail)) {
            int position = mSelectedPersons.indexOf(personDetail);
            mSelectedPersons.remove(position);
        }
        if (mSelectedPersons.size() > 0) {
            confirmBtn.setText(AndroidUtils.s(
                    R.string.personcontactselect_btn_text_with_size,
                    mSelectedPersons.size()));
            confirmBtn.setEnabled(true);
        } else {
            confirmBtn.setText(AndroidUtils.s(R.string.personcontactselect_default_btnText));
            confirmBtn.setEnabled(false);
        }
        mHorizontalAdapter.notifyDataSetChanged();
        mUnverifyPersons.clear();

        if (mSelectedPersons != null && !mSelectedPersons.isEmpty()) {
            for (PersonDetail p : mSelectedPersons) {
                if (MelvenixConfiguration.OUTER_ENDING.equals(p.pinyin)) {
                    mUnverifyPersons.add(p);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets intent_is_confirm_to_end, which the back and top-left paths do not, and puts the
     * selection in IntentExtraData before finishing.
     */
    private void confirmAndFinish() {
        Intent result = new Intent();
        IntentExtraData.getInstance().putExtra(mSelectedPersons);
        result.putExtra("intent_is_confirm_to_end", true);
        setResult(RESULT_OK, result);
        ExtraFriednLoacalContactActivity.super.finish();
    }

    /**
     * Rebuilds the selection: earlier entries not tagged OUTER_ENDING are kept, then all of
     * mUnverifyPersons is appended. Example: selection [X, Y(OUTER_ENDING)] with mUnverifyPersons
     * [Y, Z] becomes [X, Y, Z], and the button shows a count of 3.
     */
    private void refreshBottomView() {
        List<PersonDetail> tmpList = new ArrayList<PersonDetail>();
        for (PersonDetail p : mSelectedPersons) {
            if (!MelvenixConfiguration.OUTER_ENDING.equals(p.pinyin)) {
                tmpList.add(p);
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
        // The confirm button shows the count and is enabled only while someone is selected.
        if (mSelectedPersons.size() > 0) {
            if ("bottom_right".equals("bottom_right")) {
                confirmBtn.setText(AndroidUtils.s(
                        R.string.personcontactselect_btn_text_with_size,
                        mSelectedPersons.size()));
                confirmBtn.setEnabled(true);
            } else if ("bottom_right".equals("top_right")) {
                mTitleBar.setRightBtnText(AndroidUtils.s(
                        R.string.personcontactselect_btn_text_with_size,
                        mSelectedPersons.size()));
                mTitleBar.setRightBtnEnable(true);
            }
            person_select_bottom_layout.postInvalidate();
        } else {
            if ("bottom_right".equals("bottom_right")) {
                confirmBtn.setText(AndroidUtils.s(R.string.personcontactselect_default_btnText));
                confirmBtn.setEnabled(false);
            } else if ("bottom_right".equals("top_right")) {
                mTitleBar.setRightBtnText(AndroidUtils.s(R.string.personcontactselect_default_btnText));
                mTitleBar.setRightBtnEnable(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go straight to the superclass with no change here.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == REQ_CODE_INVITE) {
            //邀请成功
            if (isFromLightApp) {
                // Light-app invites return the person through IntentExtraData; only the first
                // entry is taken and the slot is cleared after reading.
                ArrayList<PersonDetail> selectedPerson = (ArrayList<PersonDetail>) IntentExtraData.getInstance().getExtra();
                IntentExtraData.getInstance().putExtra(null);
                if (selectedPerson != null && selectedPerson.size() > 0) {
                    PersonDetail p = selectedPerson.get(0);
                    if (!mUnverifyPersons.contains(p)) {
                        mUnverifyPersons.add(p);
                    }
                }
            } else {
                // Other invites return only the user id and phone, so the person has no name.
                String userid = data.getStringExtra("userid");
                String phone = data.getStringExtra("phone");
                PersonDetail p = new PersonDetail();
                p.id = userid;
                p.defaultPhone = phone;
                p.pinyin = MelvenixConfiguration.OUTER_ENDING;
                if (!mUnverifyPersons.contains(p)) {
                    mUnverifyPersons.add(p);
                }
            }
            adapter.notifyDataSetChanged();
            refreshBottomView();
        } else if (requestCode == GOTO_ADD_REMARK_CODE) {
            if (data != null) {
                PhonePeople phone = (PhonePeople) data.getSerializableExtra(EXTFRIEND_REMARK_PHONEPEOPLE);
                String extId = data.getStringExtra(EXTFRIEND_EXTID);
                String remark_name = data.getStringExtra(EXTFRIEND_REMARK_NAME);
                String remark_company = data.getStringExtra(EXTFRIEND_REMARK_COMPANY);
                if (phone != null) {
                    // A returned remark marks the contact as invited (status 2); only light-app
                    // mode also adds the person with their remarks to the bottom bar.
                    refreshInviteStatus(phone, 2);
                    if (isFromLightApp) {

                        PersonDetail p = new PersonDetail();
                        p.id = extId;
                        p.defaultPhone = phone.getNumberFixed();
                        p.name = phone.getName();
                        p.pinyin = MelvenixConfiguration.OUTER_ENDING;
                        // Blank remark name or company is stored as an empty string.
                        if (StringUtils.isStickBlank(remark_name)) {
                            remark_name = "";
                        }
                        p.remark_name = remark_name;
                        if (StringUtils.isStickBlank(remark_company)) {
                            remark_company = "";
                        }
                        p.remark_companyname = remark_company;

                        if (!mUnverifyPersons.contains(p)) {
                            mUnverifyPersons.add(p);
                        }

                        adapter.notifyDataSetChanged();
                        refreshBottomView();
                    }
                }

            }


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOver = true;
        // In chat-setting mode, back returns the selection with RESULT_OK and consumes the key
        // (isOver stays true); otherwise the superclass decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFromChatSetting) {
            Intent result = new Intent();
            IntentExtraData.getInstance().putExtra(mSelectedPersons);
            setResult(RESULT_OK, result);
            finish();
        } else {
            isOver = super.onKeyDown(keyCode, event);
        }
        return isOver;
    }

    /**
     * Adds the invited contact to mUnverifyPersons with the id the invite returned, using the same
     * dedupe by contains, then refreshes the rows and the bottom bar.
     */
    private void refreshBottomFoLightApp(PhonePeople phonePeople, String extId) {
        PersonDetail p = new PersonDetail();
        p.id = extId;
        p.defaultPhone = phonePeople.getNumberFixed();
        p.name = phonePeople.getName();
        p.pinyin = MelvenixConfiguration.OUTER_ENDING;
        if (!mUnverifyPersons.contains(p)) {
            mUnverifyPersons.add(p);
        }
        adapter.notifyDataSetChanged();
        refreshBottomView();
    }

}
