/*
 * Shows the recent chats as a list that a forwarded message, a light-app share or data from
 * another app can be sent to, with header rows for a fixed single chat, a new chat, group
 * selection and search. onCreateView runs setup in a fixed order. Intent extras are read first
 * because view setup and the automatic jump in autoChoose depend on the appId and selected-id
 * extras, and the list and footer must exist before the loader starts and listeners attach. Taps
 * branch on a non-blank appId (light-app share), the out-of-app flag (presenter.sendFileToGroup)
 * or neither (share-chat dialogs). Several handlers edit the host activity's own intent with
 * putExtra and setClass and launch it, so extras written by one tap stay on that intent for later
 * taps.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.abstractview.IForwardingSelectView;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.ui.adapter.XTGroupCursorAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.ForwardingSelectPresenter;
import com.melvenix.android.ui.viewmodel.IForwardingSelectPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.utils.PersonContactSelectUtil;

/**
 * 转发消息选择一个群组或者人
 */
public class ForwardingSelectFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, IForwardingSelectView {

    /**
     * Source of the cursor loader for the recent-chat list; it is told in initView whether
     * external groups may be shared to, before the loader is started.
     */
    private XTMessageDataHelper mDataHelper;
    private XTGroupCursorAdapter groupAdapter;
    private LoadingFooter mLoadingFooter;
    private ListView listView;

    private View mHeaderLayout;
    private View mSearchLayout;

    /**
     * Extras of the host intent; when it is null the flags below keep their defaults and
     * autoChoose does nothing.
     */
    private Bundle data;
    private boolean isShowExtGroup = false;//是否显示外部公共群
    /**
     * Used both for the search screen and the share-choice screen, but only results of activities
     * started from this fragment itself reach its onActivityResult.
     */
    public final int REQ_TO_SEARCHGROUP = 1;
    public final int REQ_TO_IMPORTGTOUP = 2;
    /**
     * Read from "not_finish_itself" and passed on to the share dialogs, the search parameters and
     * group selection.
     */
    private boolean isNotFinish;
    private Intent forwardIntent;
    private boolean isShowWarning = false;//是否显示安全提示

    private IForwardingSelectPresenter presenter;
    /**
     * Changed only through initOutIntentData; until that is called it stays false and every tap
     * takes the forwarding or light-app branches.
     */
    private boolean isFromOutIntent = false;
    /**
     * initView resets this to false before initMultiChoose reads it.
     */
    private boolean isShowMulitBtn = false;

    /**
     * Replaced by the "appId" extra when extras exist; every test goes through
     * StringUtils.isBlank, and a non-blank value means a light-app share.
     */
    private String  appid = "";//lightApp
    private String selectedGroupid;
    /**
     * The host activity's own intent object, the one getIntent returns; extras put on it here, in
     * initView and in gotoGroupSelectActivity, travel with it to every screen later launched from
     * it.
     */
    Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fag_forwarding_select, container, false);
        // Must run before initView, which reads appid and data and may leave the screen at once
        // through autoChoose.
        initIntentData();
        initView(inflater, contentView);
        // Needs mLoadingFooter and mDataHelper, both created in initView.
        startLoadData();
        initListener();
        initPresenter();
        initMultiChoose();
        return contentView;
    }

    /**
     * When mActivity or the extras are null, nothing is read and every field keeps its default.
     */
    private void initIntentData() {
        if (mActivity != null) {
            intent = mActivity.getIntent();
            data = intent.getExtras();
            if (data != null) {
                // For an ordinary forward (no appId) initView overrides this value.
                isShowExtGroup = intent.getBooleanExtra("intent_extra_extfriend", false);
                appid = data.getString("appId");
                isShowWarning = data.getBoolean("is_show_forward_warning", false);
                forwardIntent = intent.getParcelableExtra("forward_intent");
                isNotFinish = intent.getBooleanExtra("not_finish_itself", false);
                initShareData();
            }
        }
    }

    /**
     * Adds a right title-bar button only when the flag is set and the user is not in personal
     * space; getTitleBar returns null unless the host is ForwardingSelectActivity, so the button
     * needs that host.
     */
    private void initMultiChoose() {
        if (isShowMulitBtn && !UserPrefs.isPersonalSpace()) {
            getTitleBar().setRightBtnText(getString(R.string.mutil_select));
            getTitleBar().setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.traceEvent("msg_forward_more");
                    PersonContactSelectUtil.gotoPersonSelectFromForward(mActivity, forwardIntent);
                }
            });
        }
    }

    /**
     * Returns null when there is no activity or it is another activity type, so callers must
     * expect null.
     */
    public TitleBar getTitleBar() {
        if (mActivity == null || !(mActivity instanceof ForwardingSelectActivity)) {
            return null;
        } else {
            return ((ForwardingSelectActivity) mActivity).getTitleBar();
        }
    }

    /**
     * Scheme verification is started only for light-app shares, where appId is non-blank.
     */
    private void initShareData() {
        if (!StringUtils.isBlank(appid)) {
            SchemeUtil.isNeedVerifyScheme(mActivity);
        }
    }


    private void initView(LayoutInflater inflater, View contentView) {
        mDataHelper = new XTMessageDataHelper(mActivity, 6, null);

        isShowMulitBtn = false;

        // With no appId, external groups are shown unless a group QR code is being shared; for
        // example forward_group_qrcode true gives false. The result is written back to the host
        // intent so screens launched later from it see the same choice.
        if (StringUtils.isBlank(appid)) {
            isShowExtGroup = true;
            //分享群二维码默认不显示外部群
            if (mActivity.getIntent().getBooleanExtra("forward_group_qrcode", false)) {
                isShowExtGroup = false;
            }
            this.intent.putExtra("intent_extra_extfriend", isShowExtGroup);
        }
        mDataHelper.setIsCanShareToExtGroup(isShowExtGroup);
        groupAdapter = new XTGroupCursorAdapter(mActivity);
        groupAdapter.setIsRecentContactMode(true);


        listView = (ListView) contentView.findViewById(R.id.person_list_view);
        mLoadingFooter = new LoadingFooter(mActivity);
        // Footer and header are added as non-selectable, so taps on them never reach onItemClick;
        // the header's rows get their own click listeners in initListener.
        listView.addFooterView(mLoadingFooter.getView(), null, false);

        mHeaderLayout = inflater.inflate(R.layout.fag_forwarding_select_header, null);

        listView.addHeaderView(mHeaderLayout, null, false);

        listView.setAdapter(groupAdapter);


        // Runs during view creation, so a preset target skips the list and the host activity
        // finishes before the user sees it.
        autoChoose();
    }

    /**
     * A non-empty "selectedGroupId" wins: with both ids present only the group path runs. With
     * neither id, or no extras, the list stays.
     */
    public void autoChoose() {
        if (data != null) {
            selectedGroupid = data.getString("selectedGroupId");
            if (!TextUtils.isEmpty(selectedGroupid)) {
                if (mActivity != null) {
                    gotoDialogShareActivityByGroupId(mActivity, selectedGroupid);
                }
                return;
            }
            String selectedPersonId = data.getString("selectedPersonId");
            String groupClass = data.getString("groupClass");
            if (!TextUtils.isEmpty(selectedPersonId)) {
                if (mActivity != null) {
                    gotoDialogShareActivityByPersonId(mActivity, selectedPersonId, groupClass);
                }
            }
        }
    }

    /**
     * Reuses the host intent with a "groupId" extra and retargets it to the share-choice screen.
     * It is launched through the activity, so its result goes to the activity, not to this
     * fragment, and the host then finishes.
     */
    private void gotoDialogShareActivityByGroupId(Activity activity, String groupId) {

        Intent intent = activity.getIntent();
        intent.putExtra("groupId", groupId);
        intent.setClass(mActivity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, REQ_TO_SEARCHGROUP);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        mActivity.finish();
    }

    /**
     * Same as the group path, but carries the person id and groupClass extras instead of a group
     * id.
     */
    private void gotoDialogShareActivityByPersonId(Activity activity, String personId, String groupClass) {
        Intent intent = activity.getIntent();
        intent.putExtra("selectedPersonId", personId);
        intent.putExtra("groupClass", groupClass);
        intent.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, REQ_TO_SEARCHGROUP);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        mActivity.finish();
    }


    private void startLoadData() {
        // initLoader with id 0 calls onCreateLoader the first time; the footer shows loading until
        // onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        mLoadingFooter.setState(LoadingFooter.State.Loading);
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mActivity != null) {
                    TrackUtil.traceEvent("forward_recentchat");
                    // The header row shifts list positions: with one header, list position 1 maps
                    // to adapter item 0.
                    Group g = (Group) groupAdapter.getItem(position - listView.getHeaderViewsCount());

                    // Here the out-of-app flag is checked before appId, the opposite order to the
                    // header's single-chat row.
                    if (isFromOutIntent) {
                        presenter.sendFileToGroup(g);
                    } else {
                        if (!StringUtils.isBlank(appid)) {
                            ActivityIntentTools.shareFromLightApp(mActivity, g);
                        } else {
                            // The single-message dialog is shown only when showMergeMsgDialog
                            // returns false.
                            if (!ShareChatMsgUtil.showMergeMsgDialog(g, mActivity)) {
                                ShareChatMsgUtil.showSingleMsgDialog(g, mActivity, isShowWarning, isNotFinish);
                            }
                        }
                    }
                }
            }
        });

        mHeaderLayout.findViewById(R.id.message_lxr_filehelper_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity != null) {
                    // Fixed user id whose single chat this header row targets.
                    String userId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                    // A null group id means no single-chat group is cached for this user, so a
                    // light-app share and the dialog are opened by user id instead, and out-of-app
                    // data, which is sent only to a group, is reported as not sent.
                    String groupid = Cache.getSingleGroupid(userId);
                    if (groupid == null) {
                        if (!StringUtils.isBlank(appid)) {
                            Intent intent = mActivity.getIntent();
                            intent.putExtra("userId", userId);
                            intent.setClass(mActivity, DialogShareChoiceActivity.class);
                            mActivity.startActivityForResult(intent, REQ_TO_SEARCHGROUP);
                            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else if (isFromOutIntent) {
                            ToastUtils.showMessage(mActivity, getString(R.string.file_assistant_fail));
                        } else if (userId != null) {
                            ShareChatMsgUtil.showSingleMsgDialog(userId, mActivity, isNotFinish);
                        }
                    } else {
                        // A cached group id that no longer loads a Group ends with the failure
                        // toast and nothing sent.
                        Group g = Cache.loadGroup(groupid);
                        if (g == null) {
                            ToastUtils.showMessage(mActivity, getString(R.string.file_assistant_fail));
                            return;
                        }

                        if (!StringUtils.isBlank(appid)) {
                            ActivityIntentTools.shareFromLightApp(mActivity, g);
                        } else if (isFromOutIntent) {
                            presenter.sendFileToGroup(g);
                        } else {
                            TrackUtil.traceEvent("forward_file");
                            if (!ShareChatMsgUtil.showMergeMsgDialog(g, mActivity)) {
                                ShareChatMsgUtil.showSingleMsgDialog(g, mActivity, isNotFinish);
                            }
                        }
                    }
                }
            }
        });

        mHeaderLayout.findViewById(R.id.create_new_chat_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity != null) {
                    TrackUtil.traceEvent("forward_newchat");
                    // Retargets the host intent to contact selection with fixed forward flags;
                    // with isNotFinish the ActionType extra is rewritten with its current value,
                    // or 0 when it is missing.
                    Intent intent = mActivity.getIntent();
                    intent.setClass(mActivity, PersonContactsSelectActivity.class);
                    intent.putExtra("share_to_other", true);
                    intent.putExtra("forward_msg", false);
                    intent.putExtra("is_from_forward", true);
                    intent.putExtra("bundle_search_to_forwarding", false);
                    intent.putExtra("forward_multi_mode", false);//多人转发
                    intent.putExtra("intent_extra_from_chatting", true);
                    if (isNotFinish) {
                        intent.putExtra("ActionType", mActivity.getIntent().getIntExtra("ActionType", 0));
                    }
                    ActivityIntentTools.gotoPersonContactSelectAct(mActivity, intent);
                }
            }
        });
        mHeaderLayout.findViewById(R.id.group_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity != null) {
                    gotoGroupSelectActivity(mActivity);
                }
            }
        });

        mSearchLayout = mHeaderLayout.findViewById(R.id.search_header);
        ((TextView) mSearchLayout.findViewById(R.id.txtSearchedit)).setHint(R.string.forward_search_hint);
        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    // Restricts the search to contacts and groups with no result limit, filtering
                    // exited and single-chat groups, and tells it whether this is a forward or an
                    // out-of-app send.
                    SearchParam searchParam = new SearchParam();
                    Intent intent = mActivity.getIntent();
                    intent.setClass(mActivity, SearchCommonActivity.class);
                    intent.putExtra("forward_multi_mode", false);
                    searchParam.setSearchAll(false);
                    searchParam.setLimitCount(0);
                    searchParam.setFilterExitGroup(true);
                    searchParam.setSearchContact(true);
                    searchParam.setSearchGroup(true);
                    searchParam.setFilterSingleGroup(true);
                    searchParam.setSearchGroupExfriendContact(true);
                    searchParam.setShowExtGroup(isShowExtGroup);
                    searchParam.setShowMe(false);
                    searchParam.setSearchExtFriend(true);
                    searchParam.setNotFinish(isNotFinish);
                    if (UserPrefs.isPersonalSpace()) {
                        searchParam.setSearchExtFriend(true);
                    }
                    //转发其它应用数据
                    if (isFromOutIntent) {
                        searchParam.setSearchToSendOutIntentData(true);
                    } else {
                        searchParam.setSearchToForwarding(true);
                    }
                    searchParam.setShowForwardWarn(isShowWarning);
                    searchParam.setAppId(appid);
                    intent.putExtra("search_param", searchParam);
                    // Only out-of-app search is started from the fragment for a result, so a
                    // chosen group comes back through onActivityResult to
                    // presenter.sendFileToGroup; forwarding search is started without a result.
                    if (isFromOutIntent) {
                        startActivityForResult(intent, REQ_TO_SEARCHGROUP);
                    } else {
                        mActivity.startActivity(intent);
                    }
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });
    }

    /**
     * Writes onto the host's own intent. "intent_is_from_person_select" is the inverse of
     * "createVoice", true when that extra is absent, and the second "is_from_forward" put replaces
     * the first, so it ends true.
     */
    public void gotoGroupSelectActivity(Activity activity) {
        intent.putExtra("intent_is_from_person_select", !activity.getIntent().getBooleanExtra("createVoice", false));
        intent.putExtra("appId", appid);
        intent.putExtra("is_from_forward", false);
        intent.putExtra("bundle_search_to_forwarding", true);
        intent.putExtra("forward_multi_mode", false);
        intent.putExtra("forward_msg", true);
        intent.putExtra("is_from_forward", true);
        intent.putExtra("not_finish_itself", isNotFinish);
        intent.putExtra("ActionType", 1);
        intent.setClass(activity, GroupSelectListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_TO_SEARCHGROUP:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        Group g = (Group) data.getSerializableExtra("group_selected_choosed");
                        if (g != null) {
                            presenter.sendFileToGroup(g);
                        }
                    }
                }
                break;
            case REQ_TO_IMPORTGTOUP:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        Group group = (Group) data.getSerializableExtra("group_selected_choosed");
                        if (group != null) {
                            presenter.sendFileToGroup(group);
                        }
                    }
                }
                break;
        }
    }
    /************************************* LoaderManager.LoaderCallbacks Stat ***************************************************/
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return mDataHelper.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data == null) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            if (data.getCount() >= 0) {
                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            }
            groupAdapter.changeCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        groupAdapter.changeCursor(null);
    }

    @Override
    public void initOutIntentData(boolean isFromOutIntent) {
        this.isFromOutIntent = isFromOutIntent;
    }


    /**
     * Built from the host intent after views and listeners exist; getDataFromOutsideIntent is
     * called only after setView has given it this view.
     */
    private void initPresenter() {
        presenter = new ForwardingSelectPresenter(intent, mActivity);
        presenter.setView(this);
        presenter.getDataFromOutsideIntent();
    }
}
