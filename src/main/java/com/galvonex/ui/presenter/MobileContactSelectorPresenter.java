/*
 * Loads the device's phone contacts on a worker thread, can ask the server which numbers belong to
 * YZJ users and put those first, and pushes the result to an IMobileContactSelectorView for
 * display and keyword search. Call setView, and setGroup when adding people to an existing chat,
 * before startLoadMobileContacts: loading resets the shared peopleList that later searches read.
 * Selected people go through startCreateGroupChat. They are first registered as unverified users
 * in one Base64-encoded JSON batch, then added to the current group, opened as a one-to-one chat,
 * or made into a new group chat. Other entry points invite by phone number, invite an external
 * friend, share a group QR link or an invite link to WeChat, and delete a group. Both context and
 * view are cast to Activity in many paths, so both must be Activity instances at run time.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.ExtraFriendWechatInviteInfo;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.domain.YZJUserPhoneStatus;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.WXUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.CreateQRCodeRequest;
import com.dornemex.eas.eclite.message.CreateQRCodeResponse;
import com.dornemex.eas.eclite.message.DelGroupRequest;
import com.dornemex.eas.eclite.message.DelGroupResponse;
import com.dornemex.eas.eclite.message.openserver.CanAddRequest;
import com.dornemex.eas.eclite.message.openserver.ExtraFriendWechatInviteRequest;
import com.dornemex.eas.eclite.message.openserver.ExtraFriendWechatInviteResponse;
import com.dornemex.eas.eclite.message.openserver.GetYZJUsersByPhonesRequest;
import com.dornemex.eas.eclite.message.openserver.GetYZJUsersByPhonesResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.domain.UnverifiedUserBean;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.CreateBatchUnverifiedUserRequest;
import com.galvonex.request.CreateSingleGroupRequest;
import com.galvonex.response.CreateBatchUnverifiedUserInfo;
import com.galvonex.ui.contract.IMobileContactSelectorPresenter;
import com.galvonex.ui.iview.IMobileContactSelectorView;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机联系人功能，获取从contentProvider中获取本地手机通讯录联系人，并通过云之家去匹配开通云之家的用户
 *
 */
public class MobileContactSelectorPresenter implements IMobileContactSelectorPresenter {

    /**
     * Used for resources, for starting activities and, after a cast to Activity, for network calls
     * and dialogs; the chat-opening paths finish this activity.
     */
    private Context context;
    /**
     * Receives every list, scroller and permission refresh; remoteAddGroupUser, delSingleGroup and
     * a failure toast cast it to Activity.
     */
    private IMobileContactSelectorView view;

    /**
     * When non-null, people created by startCreateGroupChat are added to this group instead of
     * opening a new chat. copyExtraFriendInDb may later replace it with the copy reloaded from
     * Cache.
     */
    private Group group;
    /**
     * Created by initData; shareLinkToWX creates it on demand, but shareWechatInviteTowechat
     * relies on one of those having run first.
     */
    private SharedUtil mSharedUtil = null;
    private List<PhonePeople> peopleList;   // 所有的联系人(包含了：拿不到姓名的)
    private List<PersonDetail> personFromIntent;    // 从由intent传递过来的数据
    /**
     * Holds the task id returned by TaskManager when copyExtraFriendInDb starts its background
     * write; stays -1 until then.
     */
    private int copyExtraFriendManagerId = -1;      // 写入外部联系人任务的ID

    /**
     * Output of sortYZJUsers: contacts the server marks as active come first, inactive ones follow
     * in contact order.
     */
    private List<PhonePeople> yzj_peopleList;               // 云之家用户
    /**
     * When false, loading drops every contact whose fixed number is not a mobile number. Set it
     * through isShowAllContacts before a load, because the filter runs only while contacts are
     * read.
     */
    private boolean isShowAll = false;           // 列表显示所有联系人

    /**
     * Guards inviteWechatToYZJ so that only one create-group-then-share sequence runs at a time.
     * It is cleared after the link is handed to the share util, and on any failure reported along
     * the way.
     */
    private AtomicBoolean isShare = new AtomicBoolean(false);

    /**
     * Stores only the context; view, group and the share util are supplied or built later.
     */
    public MobileContactSelectorPresenter(Context context) {
        this.context = context;

    }

    /**
     * 设置当前的group
     */
    @Override
    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public void setView(IMobileContactSelectorView view) {
        this.view = view;
    }

    @Override
    public void startLoadMobileContacts(boolean isDivideYZJUser) {
        // initData must run first so that peopleList and mSharedUtil exist before the asynchronous
        // load callbacks fill the list.
        initData();
        getAllMobileContacts(isDivideYZJUser);
    }

    @Override
    public void startQueryPersonsByKeyword(String key) {
        // Search does nothing until a load has put at least one contact in peopleList. A blank key
        // restores the full list instead of filtering.
        if (peopleList != null && peopleList.size() > 0) {
            if (StringUtils.isStickBlank(key)) {
                view.refreshListView(peopleList, true);
                return;
            }

            List<PhonePeople> searchPersons = new ArrayList<PhonePeople>();

            for (int i = 0; i < peopleList.size(); i++) {

                // Blank names and numbers become "" so that contains never runs on null. Matching
                // is a case-sensitive substring test on either field; for example, key "138" keeps
                // every contact whose fixed number contains 138, whatever its name.
                String name = StringUtils.isStickBlank(peopleList.get(i).getName()) ? "" : peopleList.get(i).getName();
                String phone = StringUtils.isStickBlank(peopleList.get(i).getNumberFixed()) ? "" : peopleList.get(i).getNumberFixed();

                if (name.contains(key) || phone.contains(key)) {
                    searchPersons.add(peopleList.get(i));
                }
            }

            view.refreshListView(searchPersons, true);
        }
    }


    /**
     * Replaces both lists with empty ones, so calling startLoadMobileContacts again discards any
     * earlier result and selection read from the intent.
     */
    private void initData() {
        peopleList = new ArrayList<PhonePeople>();
        personFromIntent = new ArrayList<PersonDetail>();
        mSharedUtil = new SharedUtil(context);
    }

    private void getAllMobileContacts(final boolean isDivideYZJUser) {

        // The permission view is shown at once when contact access is missing, but the background
        // read is still attempted; its result decides the final state of that view.
        boolean noPermission = !ContactUploadUtil.getInstance(context).checkContactPermission(context);
        view.isShowPermissionView(noPermission);

        // run executes off the main thread and leaves its result in tmpPersons; success or fail
        // then reads that field to update the view.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

            List<PhonePeople> tmpPersons;

            //子线程
            @Override
            public void run(Object data) throws AbsException {

                tmpPersons = ContactUploadUtil.getInstance(context).getLocalPhonePeoples(context, null, true);
                if (tmpPersons != null && tmpPersons.size() > 0) {
                    for (int i = 0; i < tmpPersons.size(); i++) {
                        PhonePeople phonePeople = tmpPersons.get(i);
                        if (phonePeople != null) {
                            // Removing the current entry and stepping i back keeps the index on
                            // the element that slid into its place, so no contact is skipped.
                            // Non-mobile numbers are kept only when isShowAll is true.
                            if (!Utils.isMobileNum(phonePeople.getNumberFixed()) && !isShowAll) {
                                tmpPersons.remove(phonePeople);
                                i--;
                            } else {
                                // A kept entry's id becomes its old id followed by its fixed
                                // number. For example, id "17" and number "13800000000" give
                                // "1713800000000", so two entries that share an id but differ in
                                // number end up distinct for contain.
                                tmpPersons.get(i).setId(phonePeople.getId() + phonePeople.getNumberFixed());
                            }
                        }
                    }
                }
            }

            @Override
            public void success(Object data) {
                // In the dividing mode the list is shown only after the server lookup in
                // doGetYZJUserPhone. Selections passed in by intent are applied only in the other
                // branch. An empty read shows the permission view in both modes.
                if (isDivideYZJUser) {
                    if (tmpPersons != null && tmpPersons.size() > 0) {
                        doGetYZJUserPhone(tmpPersons);
                    }else{
                        view.isShowPermissionView(true);
                    }
                } else {
                    if (tmpPersons == null || tmpPersons.isEmpty()) {
                        view.isShowPermissionView(true);
                    } else {
                        // peopleList was emptied by initData, so after this it holds exactly the
                        // filtered contacts that keyword search will scan.
                        peopleList.addAll(tmpPersons);
                        view.refreshListView(peopleList, false);
                        view.refreshListScroller(PersonUtils.getSectionsFromPhoneList(peopleList));
                        view.isShowPermissionView(false);
                    }
                    refreshUIWhenHavePersonsFromIntent();
                }

            }

            @Override
            public void fail(Object data, AbsException exception) {
                // Any failure while reading contacts is logged and treated like missing
                // permission.
                YZJLog.d("sortPhoneDetails", exception.toString());
                view.isShowPermissionView(true);
            }
        });
    }

    @Override
    public void gotoInvitePeopleToCloudHub(EditText et_search) {
        // Does nothing in integration mode. Otherwise a non-admin may invite only when the
        // invitation config equals "1". When the search text is itself a mobile number, the phone
        // invite screen opens directly; any other text goes through checkIsAdmin with the contact
        // filter source.
        if (!ActivityIntentTools.checkIntergrationMode((Activity) context)) {
            boolean isAdmin = Me.get().isAdmin();
            String invitation = ShellSPConfigModule.getInstance().getInvitation();
            if (!isAdmin && !"1".equals(invitation)) {
                ActivityIntentTools.showNotInviteRoleDialog((Activity) context);
            } else {
                if (et_search != null && Utils.isMobileNum(et_search.getText().toString())) {
                    gotoInvitesPhoneNumberActivity(et_search);
                } else {
                    ActivityIntentTools.checkIsAdmin((Activity) context, ContactSearchEmptyAndInviteView.FILTER_CONTACT);
                }
            }
        }
    }

    private void gotoInvitesPhoneNumberActivity(EditText et_search) {
        // Without a bound phone the user is offered the bind dialog instead of the invite screen.
        // The approval setting is passed through unchanged as a string extra, together with the
        // current search text.
        String bindPhone = UserPrefs.getBindPhone();

        // 是否需要审批
        String isInvitationApprove = ShellSPConfigModule.getInstance()
                .getIsInviteApprove();

        if (TextUtils.isEmpty(bindPhone)) {
            showDialogForMobileBind(context);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, InvitesPhoneNumberActivity.class);
            intent.putExtra("key_isinvitation_approve", isInvitationApprove);
            if (et_search != null) {
                intent.putExtra("extra_f_content",
                        et_search.getText().toString());
            }
            context.startActivity(intent);
        }
    }

    /**
     * The "later" button has no listener and only closes the dialog; the other button opens
     * MobileBindInputActivity. The context must be an Activity because of the cast.
     */
    public void showDialogForMobileBind(final Context context) {
        String message = context.getString(R.string.personcontatselect_bindphone_title);
        DialogFactory
                .showMyDialog2Btn(
                        (Activity) context,
                        context.getString(R.string.personcontactselect_bindphone),
                        message,
                        context.getString(R.string.personcontactselect_bindphone_later),
                        null,
                        context.getString(R.string.personcontactselect_bindphone_right_now),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View view) {
                                Intent intent = new Intent(context,
                                        MobileBindInputActivity.class);
                                context.startActivity(intent);
                            }
                        }
                );
    }

    @Override
    public void inviteWechatToYZJ(Group group) {
        // With no share running and no group given, a single group is created first and shared
        // from its success callback. In every other case the given group goes straight to
        // getShareInfo, which ignores a null group, so a second tap during a running share does
        // nothing.
        if (!isShare.get() && group == null) {
            isShare.set(true);
            CreateSingleGroupRequest request = new CreateSingleGroupRequest(new Response.Listener<Group>() {

                @Override
                protected boolean handledBefore() {
                    return view.isActivityFinishing();
                }

                @Override
                protected void onSuccess(Group group) {
                    // A missing or blank groupId clears the flag so the user can try again; a
                    // valid group moves on to QR-code creation.
                    if (group != null && !StringUtils.isStickBlank(group.groupId))
                        getShareInfo(group);
                    else
                        isShare.set(false);
                }

                @Override
                protected void onFail(NetworkException exception) {
                    // The error message is prefixed with "" so that a null message shows as the
                    // text "null" rather than failing.
                    ToastUtils.showMessage((Activity) view, "" + exception.getErrorMessage());
                    isShare.set(false);
                }
            });
            NetManager.getInstance().sendRequest(request);
        } else {
            getShareInfo(group);
        }
    }

    private void getShareInfo(final Group group) {
        // A null group or blank groupId makes this a no-op. Otherwise a QR-code request is built
        // for the group and the current user's extId.
        if (group != null && !StringUtils.isStickBlank(group.groupId)) {
            CreateQRCodeRequest request = new CreateQRCodeRequest();
            request.groupId = group.groupId;
            request.extId = Me.get().getExtId();
            CreateQRCodeResponse response = new CreateQRCodeResponse();
            NetInterface.doHttpRemote((Activity) context, request, response,
                    new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                        @Override
                        public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                            // On success the group is handed to the view and the response's link
                            // is shared. On failure the view's group is cleared and the share flag
                            // is reset.
                            if (r.isSuccess()) {
                                view.setGroup(group);
                                CreateQRCodeResponse resp = (CreateQRCodeResponse) r;
                                shareLinkToWX(resp);
                            } else {
                                view.setGroup(null);
                                isShare.set(false);
                            }
                        }
                    });
        }
    }

    private void shareLinkToWX(CreateQRCodeResponse resp) {
        if (mSharedUtil == null) {
            mSharedUtil = new SharedUtil(context);
        }
        // Builds a link message that is not sent to the friend circle, using the QR response's
        // url, WeChat title and description. The app icon becomes the thumbnail bytes only when it
        // decodes to a bitmap.
        MediaMessage media = new MediaMessage();
        media.shareTarget = 2;
        media.isShareToFriendCircle = false;
        media.shareType = 3;
        media.shareUrl = resp.url;
        media.shareTitle = resp.weixinTitle;
        media.shareContent = resp.weixinDesc;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        if (thumb != null) {
            media.thumbData = WXUtil.bmpToByteArray(thumb, true);
        }
        mSharedUtil.shareMediaMessage(media);
        // The flag is cleared as soon as the message is handed to the share util, not when sharing
        // ends, so another share may start right away.
        isShare.set(false);
    }

    @Override
    public void delSingleGroup(boolean isSuccess, Group group) {
        // Acts only when a view exists, isSuccess is false and a group is given. It removes the
        // group from the local message store with helper mode 0, and also with mode 4 for external
        // groups. It then updates the first participant's last-use time and broadcasts a
        // recent-contacts refresh before asking the server to delete the group. The view's group
        // is cleared whatever the server answers.
        if (view != null) {
            if (!isSuccess && group != null) {
                Activity mActivity = (Activity) view;
                XTMessageDataHelper mDataHelper = new XTMessageDataHelper(mActivity, 0, null);
                mDataHelper.delelteItem(group);
                if (group.isExtGroup()) {
                    mDataHelper = new XTMessageDataHelper(mActivity, 4, null);
                    mDataHelper.delelteItem(group);
                }
                if (group.paticipant != null && group.paticipant.size() > 0) {
                    XTPersonDataHelper.getInstance().updateLastUseTimeById(group.paticipant.get(0).id);
                }
                Intent intent = new Intent("com.dornemex.xt.recent_contacts");
                mActivity.sendBroadcast(intent);

                DelGroupRequest delGroupRequest = new DelGroupRequest();
                delGroupRequest.setGroupId(group.groupId);
                NetInterface.doSimpleHttpRemoter(delGroupRequest, new DelGroupResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                        view.setGroup(null);
                    }
                });
            }
        }
    }

    /**
     * 判断指定的联系人是否在列表中
     */
    @Override
    public boolean contain(PhonePeople phonePeople, List<PhonePeople> phonePeoples) {

        // Matches by id only; list entries with blank ids are skipped, and a probe with a blank id
        // never matches. The scan is linear and stops at the first equal id.
        boolean result = false;

        if (phonePeople == null || phonePeoples == null || phonePeoples.size() <= 0) {
            return result;
        }
        if (StringUtils.isStickBlank(phonePeople.getId())) {
            return result;
        } else {
            String phoneId = phonePeople.getId();
            String phoneTmp;
            for (int i = 0; i < phonePeoples.size(); i++) {
                phoneTmp = phonePeoples.get(i).getId();
                if (com.melvenix.android.util.StringUtils.isStickBlank(phoneTmp)) {
                    continue;
                }
                if (phoneTmp.equals(phoneId)) {
                    return true;
                }
            }
        }
        return result;

    }

    @Override
    public boolean containPersonDetail(PersonDetail personDetail, List<PersonDetail> personDetailList) {
        boolean result = false;

        if (personDetail == null || personDetailList == null || personDetailList.size() <= 0) {
            return result;
        }
        // Same id-only rule as contain, applied to PersonDetail entries.
        String id = personDetail.id;
        if (StringUtils.isStickBlank(id)) {
            return result;
        } else {

            String phoneTmp;
            for (int i = 0; i < personDetailList.size(); i++) {
                phoneTmp = personDetailList.get(i).id;
                if (StringUtils.isStickBlank(phoneTmp)) {
                    continue;
                }
                if (phoneTmp.equals(id)) {
                    return true;
                }
            }
        }
        return result;
    }

    @Override
    public PersonDetail changePhonePeople2PersonDetail(PhonePeople phonePeople) {
        // Returns null for null input. A contact without a name takes its number as the name, so
        // "13800000000" with no name becomes name "13800000000". The id is copied unchanged so
        // containPersonDetail can compare converted entries.
        PersonDetail personDetail = phonePeople == null ? null : new PersonDetail();

        if (personDetail != null) {
            personDetail.defaultPhone = phonePeople.getNumberFixed();
            personDetail.name = StringUtils.isStickBlank(phonePeople.getName()) ? phonePeople.getNumberFixed() : phonePeople.getName();
            personDetail.id = phonePeople.getId();
        }

        return personDetail;
    }

    /**
     * 把由intent 传递过来，已选择的人生存到personFromIntetn中，并更新选择控件
     */
    @Override
    public void refreshUIWhenHavePersonsFromIntent() {
        // Reads the one-shot selection left in the IntentExtraData singleton and clears it, so a
        // later call finds nothing to reapply. Every entry goes to the bottom selection view, but
        // only ids ending in "_yzjend" become PhonePeople used to mark rows in the list. Their
        // blank names and phones become "".
        personFromIntent = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
        if (personFromIntent == null || personFromIntent.size() < 0)
            return;
        IntentExtraData.getInstance().clear();
        List<PhonePeople> selectPhonePeoples = new ArrayList<PhonePeople>();
        for (int i = 0; i < personFromIntent.size(); i++) {
            PersonDetail personDetail = personFromIntent.get(i);
            String personId = personDetail.id;
            if (personId.endsWith("_yzjend")) {
                PhonePeople phonePeople = new PhonePeople();
                phonePeople.setId(personId);
                phonePeople.setName(StringUtils.isStickBlank(personDetail.name) ? "" : personDetail.name);
                phonePeople.setNumber(StringUtils.isStickBlank(personDetail.defaultPhone) ? ""
                        : personDetail.defaultPhone);
                selectPhonePeoples.add(phonePeople);
            }
        }
        view.refreshBottomSelectView(personFromIntent);
        view.refreshListViewWhenHaveSeleted(selectPhonePeoples);
    }

    /**
     * 组装CreateUnverifiedUserRequest的userStr 格式
     */
    private String getCreateUnverifiedUserRequestStr(List<PersonDetail> personDetailList) {
        // Each person with a non-blank phone adds an object with phone, name, the current user's
        // id and regSourceType "mc_mobile_add". People without a phone are skipped, so two people
        // of whom one has a phone give a one-element array. A null or empty input list returns
        // null, which makes the caller send nothing.
        String requestStr;
        if (personDetailList != null && personDetailList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            for (int i = 0; i < personDetailList.size(); i++) {
                jsonObject = new JSONObject();
                PersonDetail personDetail = personDetailList.get(i);
                if (!StringUtils.isStickBlank(personDetail.defaultPhone)) {
                    try {
                        jsonObject.put("phone", personDetail.defaultPhone);
                        jsonObject.put("name", personDetail.name);
                        jsonObject.put("ctxUserId", Me.get().getUserId());
                        jsonObject.put("regSourceType", "mc_mobile_add");
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            requestStr = jsonArray.toString();
        } else {
            requestStr = null;
        }
        return requestStr;
    }

    /**
     * 选择联系人之后，再创建群聊
     */
    @Override
    public void startCreateGroupChat(List<PersonDetail> personDetailList) {
        // Every selection goes through unverified-user creation first, because the chat requests
        // that follow need the extIds the server returns.
        remoteCreateUnverifiedUser(personDetailList);
    }

    /**
     * 调用接口创建未验证用户
     */
    private void remoteCreateUnverifiedUser(final List<PersonDetail> personDetailList) {
        // A null or blank request string ends the flow here with no request and no message to the
        // user.
        String userStr = getCreateUnverifiedUserRequestStr(personDetailList);
        if (!StringUtils.isStickBlank(userStr)) {
            CreateBatchUnverifiedUserRequest request = new CreateBatchUnverifiedUserRequest(
                    new Response.Listener<CreateBatchUnverifiedUserInfo>() {

                        @Override
                        protected void onSuccess(CreateBatchUnverifiedUserInfo response) {
                            // The server's extIds are copied, in the order returned, into an array
                            // for the group requests and a list used for the new-group call.
                            List<UnverifiedUserBean> extidList = response.getExtIds();
                            if (extidList != null && extidList.size() > 0) {
                                 // 选择人所对应的extId
                                String[] personid = new String[extidList.size()];
                                ArrayList<String> extids = new ArrayList<String>();
                                for (int i = 0; i < extidList.size(); i++) {
                                    personid[i] = extidList.get(i).getExtId();
                                    extids.add(extidList.get(i).getExtId());
                                }
                                // With a current group the people are added to it. Otherwise
                                // exactly one returned id opens a single chat, with the
                                // PersonDetail passed as header only when exactly one person was
                                // selected. Two or more ids create a new group chat. An empty id
                                // list does nothing.
                                if (group != null) {
                                    remoteAddGroupUser(group, personid, personDetailList);
                                } else {
                                    if (extidList.size() == 1) {
                                        if (personDetailList.size() == 1) {
                                            gotoChatActivity(extidList.get(0).getExtId(), personDetailList.get(0));
                                        } else {
                                            gotoChatActivity(extidList.get(0).getExtId(), null);
                                        }
                                    } else {
                                        remoteCreateGroup(personid, (Activity) context, extids);
                                    }
                                }
                            }
                        }

                        // A failure shows the server's message; no chat is opened.
                        @Override
                        protected void onFail(NetworkException exception) {
                            ToastUtils.showMessage(context, "" + exception.getErrorMessage());
                        }
                    });

            // The JSON is turned into bytes with the platform default charset and sent as a Base64
            // string.
            String userStrRequset = new String(Base64.encodeBase64(userStr.getBytes()));
            request.setUserStr(userStrRequset);
            NetManager.getInstance().sendRequest(request);
        }
    }

    /**
     * 打开与指定用户的单聊
     */
    private void gotoChatActivity(String userId, PersonDetail person) {
        // A blank userId does nothing. Otherwise it opens ChatActivity as group type 1 with
        // CLEAR_TOP and finishes the current activity. Title, opened state and phone are added
        // only when a person is given.
        if (!StringUtils.isStickBlank(userId)) {
            Intent intent = new Intent();
            intent.putExtra("userId", userId);
            intent.putExtra("header", person);
            intent.putExtra("extra_group_type", 1);
            if (person != null) {
                intent.putExtra("title", person.name);
                intent.putExtra("hasOpened", person.hasOpened);
                intent.putExtra("defaultPhone", person.defaultPhone);
            }
            intent.setClass(context, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((Activity) context).startActivity(intent);
            ((Activity) context).finish();
        }
    }

    /**
     * 创建群聊
     */
    private void remoteCreateGroup(String[] personId, Activity activity, final ArrayList<String> selectPersonOutContactIds) {
        CreateGroupRequest request = new CreateGroupRequest();

        // True whenever the id list is non-empty. The only shown caller passes two or more extIds,
        // so new groups created here are always marked as external.
        request.isCreateExtGroup = selectPersonOutContactIds != null && selectPersonOutContactIds.size() > 0 ? true : false;
        CreateGroupResponse response = new CreateGroupResponse();
        // The same ids go into both the request and the response object before the call.
        for (int i = 0; i < personId.length; i++) {
            request.addUserId(personId[i]);
            response.addUserId(personId[i]);
        }

        NetInterface.doHttpRemote(activity, request, response,
                new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                        // Success opens the new group's chat; failure shows a short toast made of
                        // the create-failure text followed by the server error.
                        if (r.isSuccess()) {
                            Group group = ((CreateGroupResponse) r).getGroup();
                            gotoChatActivity((Activity) context, group, selectPersonOutContactIds);
                        } else {
                            AndroidUtils
                                    .toastShort(context.getString(R.string.personcontactselect_create_fail)
                                            + r.getError());
                        }
                    }
                });
    }

    /**
     * 打开群聊窗口并关闭当前页面
     */
    private void gotoChatActivity(Activity activity, Group chartGroup, final ArrayList<String> selectPersonOutContactIds) {
        // Opens the group chat marked as newly created, with group id, header and name. A group
        // with exactly one participant also gets that participant's id as userId. It then plays
        // the slide animation and finishes the presenter's own activity.
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("isCreate", true);
        intent.putExtra("groupId", chartGroup.groupId);
        intent.putExtra("header", chartGroup);
        intent.putExtra("title", chartGroup.groupName);
        if (chartGroup.paticipant.size() == 1) {
            intent.putExtra("userId", chartGroup.paticipant.get(0).id);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        ((Activity) context).finish();
    }

    /**
     * 把选择的人加入群聊，成功后存入外部联系人并打开群聊
     */
    @Override
    public void remoteAddGroupUser(final Group group, final String[] personId, final List<PersonDetail> selectPersons) {
        // A null group sends nothing. The request carries the group id and every given id in
        // order, and runs with the view cast as its Activity.
        if (group != null) {
            AddGroupUserRequest request = new AddGroupUserRequest();
            request.setGroupId(group.groupId);
            for (int i = 0; i < personId.length; i++) {
                request.addUserId(personId[i]);
            }
            NetInterface.doHttpRemote((Activity) view, request,
                    new AddGroupUserResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                        @Override
                        public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                            // Results are ignored once the view is gone or its activity is
                            // finishing. On success the selected people are written to external
                            // contacts in the background, their ids are added to the local group,
                            // and the chat opens. If the error code is the create-external-group
                            // code, the call falls back to AccountUtil.remoteCreateGroup, whose
                            // listener does nothing.
                            if (view != null) {
                                if (!view.isActivityFinishing()) {
                                    if (r.isSuccess()) {
                                        // 选择的人加入外部群
                                        if (selectPersons != null) {
                                            copyExtraFriendInDb(selectPersons);
                                        }
                                        addGroupUserInDb(personId);
                                        gotoChatActivity((Activity) context, group, null);
                                    } else {
                                        if (ExceptionCodeMessage.isCreateExtGroup(r
                                                .getErrorCode())) {
                                            AccountUtil.remoteCreateGroup(group, personId,
                                                    new AccountUtil.CreateGroupListener() {

                                                        @Override
                                                        public void onCreateOk(Group group) {
                                                        }

                                                        @Override
                                                        public void onCreateFailed(String errorMsg) {
                                                        }
                                                    });
                                        }
                                    }

                                }
                            }
                        }
                    });
        }
    }


    /**
     * 当邀请对外时，把selectPersons 存到外部联系人中
     */
    private void copyExtraFriendInDb(final List<PersonDetail> selectPersons) {
        // Only a non-empty list starts a task. run inserts the people into the database against
        // the current group and reloads that group by id from Cache. success swaps the field for
        // the reloaded copy only when one was found. Failures are ignored.
        if (selectPersons != null && selectPersons.size() > 0) {
            copyExtraFriendManagerId = TaskManager.runInConcurrentTaskManager(null,
                    new TaskManager.TaskRunnable<Object>() {

                        Group groupLocal;

                        @Override
                        public void success(Object data) {
                            if (groupLocal != null) {
                                group = groupLocal;
                            }
                        }

                        @Override
                        public void run(Object data) throws AbsException {
                            XTPersonDataHelper.getInstance().insertExtraFriendsInDB(selectPersons, group);
                            // 查询更新
                            groupLocal = Cache.loadGroup(group.groupId);
                        }

                        @Override
                        public void fail(Object data, AbsException exception) {

                        }
                    }
            );

        }
    }

    /**
     * 把加入群的联系人放入group的paticipant中
     */
    private void addGroupUserInDb(String[] personId) {
        // Each id is looked up in Cache; an unknown id becomes a bare PersonDetail holding only
        // that id. Both the participant list and the id list of the group field are extended, so
        // they stay the same length.
        for (int i = 0; i < personId.length; i++) {
            PersonDetail person = Cache.getPersonDetail(personId[i]);
            if (person == null) {
                person = new PersonDetail();
                person.id = personId[i];
            }
            group.paticipant.add(person);
            group.paticipantIds.add(person.id);
        }
    }

    // 先确认能否添加，再邀请为外部联系人
    @Override
    public void remoteAddExtFriend(final PhonePeople item) {
        // The server is first asked whether the contact's fixed number may be added. Only an ok
        // answer continues to the invite; otherwise the view gets the server error, or a generic
        // server-error string when that is blank.
        CanAddRequest request = new CanAddRequest();
        request.account = item.getNumberFixed();
        NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                if (r.isOk()) {
                    addExtraFriend(item);
                } else {
                    String err = r.getError();
                    if (com.melvenix.android.util.StringUtils.isStickBlank(err)) {
                        err = com.melvenix.android.util.AndroidUtils.s(R.string.request_server_error);
                    }
                    view.onInviteFail(err);
                }
            }
        });

    }

    // 调用远程接口
    private void addExtraFriend(final PhonePeople contact) {

        // Runs only for a non-null contact flagged as needing an external-friend add; otherwise
        // nothing happens and the view hears nothing. The invite map holds a single number-to-name
        // entry.
        if (contact != null && contact.isNeedAddExtF()) {
            Map<String, String> phones = new HashMap<String, String>();
            phones.put(contact.getNumberFixed(), contact.getName());
            AccountUtil.extContactInvite((Activity) context, phones, null, "", new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                @Override
                public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                    // Success shows the sent-invite toast and tells the view, which can update
                    // that row. Failure reports the server error, or a generic contact error when
                    // the server sent none.
                    if (r.isSuccess()) {
                        ToastUtils.showMyToast(context, context.getString(R.string.extfriend_recommend_have_invited),
                                context.getResources().getString(R.string.invite_colleague_invite_havd_send));
                        view.onInviteSuccess(contact);
                    } else {
                        String err = context.getString(R.string.contact_error_server);
                        if (!StringUtils.isStickBlank(r.getError())) {
                            err = r.getError();
                        }
                        view.onInviteFail(err);
                    }
                }
            });
        }
    }

    //查询联系人是否是云之家用户
    private void doGetYZJUserPhone(final List<PhonePeople> allPhoneList) {

        // Collects the statuses returned by the server so they can be passed to sortYZJUsers.
        final List<YZJUserPhoneStatus> phoneStatusesList = new ArrayList<YZJUserPhoneStatus>();

        if (allPhoneList == null || allPhoneList.size() == 0) {
            return;
        }
        // 获取所有联系人的手机号
        ArrayList<String> phones = new ArrayList<>();
        // Numbers are collected in list order and sent as one JSON array string, for example
        // ["13800000000","13900000000"].
        for (int i = 0; i < allPhoneList.size(); i++) {
            phones.add(allPhoneList.get(i).getNumberFixed());
        }

        JSONArray jsonArray;
        jsonArray = new JSONArray(phones);
        if (jsonArray == null) {
            return;
        }

        final GetYZJUsersByPhonesRequest request = new GetYZJUsersByPhonesRequest();
        final GetYZJUsersByPhonesResponse response = new GetYZJUsersByPhonesResponse();

        request.phones = jsonArray.toString();

        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                // There are three outcomes: no statuses or a failed request show the unsorted
                // list, and statuses show the sorted list. Each fills peopleList with what is
                // shown and hides the permission view.
                if (r.isSuccess()) {

                    GetYZJUsersByPhonesResponse response = (GetYZJUsersByPhonesResponse) r;
                    if (response.AllPhonesStatus == null || response.AllPhonesStatus.size() == 0) {
                        if (peopleList != null) {
                            peopleList.clear();
                            peopleList.addAll(allPhoneList);
                        }
                        view.refreshListView(allPhoneList, false);
                        view.refreshListScroller(PersonUtils.getSectionsFromPhoneList(allPhoneList));
                        view.isShowPermissionView(false);
                        return;
                    }
                    phoneStatusesList.addAll(response.AllPhonesStatus);

                    // 根据status将云之家用户排前
                    yzj_peopleList = sortYZJUsers(allPhoneList, phoneStatusesList);
                    // peopleList is refilled here with the sorted list, so keyword search runs
                    // over it. The fallback paths fill peopleList with allPhoneList instead.
                    if (peopleList != null) {
                        peopleList.clear();
                        peopleList.addAll(yzj_peopleList);
                    }

                    view.refreshListView(yzj_peopleList, false);
                    view.refreshListScroller(PersonUtils.getSectionsFromPhoneList(yzj_peopleList));
                    view.isShowPermissionView(false);

                } else {
                    if (peopleList != null) {
                        peopleList.clear();
                        peopleList.addAll(allPhoneList);
                    }
                    view.refreshListView(allPhoneList, false);
                    view.refreshListScroller(PersonUtils.getSectionsFromPhoneList(allPhoneList));
                    view.isShowPermissionView(false);
                }

            }
        });

    }

    /**
     * For each contact, every status with an equal phone is checked. An active status sets the
     * contact's sort key to the active-user label and inserts it at the front; an inactive status
     * appends it; a contact with no matching status is left out. For example, A active, B
     * inactive, C without status and D active give [D, A, B], so later active contacts come first.
     * A phone listed twice among the statuses adds its contact twice.
     */
    private List<PhonePeople> sortYZJUsers(List<PhonePeople> allPhonePeople, List<YZJUserPhoneStatus> list) {

        List<PhonePeople> YZJUserAll = new ArrayList<>();

        if (allPhonePeople == null || allPhonePeople.size() == 0) {
            return YZJUserAll;
        }

        if (list == null || list.size() == 0) {
            YZJUserAll.addAll(allPhonePeople);
            return YZJUserAll;
        }

        for (int i = 0; i < allPhonePeople.size(); i++) {
            String userPhone = allPhonePeople.get(i).getNumberFixed();
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).phone.equals(userPhone)) {
                    if (list.get(j).status) {
                        allPhonePeople.get(i).setSort_key(context.getString(R.string.contact_user_active_cloudhub));
                        YZJUserAll.add(0, allPhonePeople.get(i));
                    } else {
                        YZJUserAll.add(allPhonePeople.get(i));
                    }
                }
            }
        }

        return YZJUserAll;
    }


    /**
     * 获取邀请链接,分享到微信
     */
    @Override
    public void getInviteUrlToWechat() {
        // Asks the server for an invite link for the current user's person id. A success carrying
        // invite info shares it; any failure toasts the exception message.
        ExtraFriendWechatInviteRequest request = new ExtraFriendWechatInviteRequest();
        request.personId = Me.get().id;
        ExtraFriendWechatInviteResponse response = new ExtraFriendWechatInviteResponse();
        NetInterface.doHttpRemote((Activity) context, request, response,
                new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                        if (r.isSuccess()) {
                            ExtraFriendWechatInviteResponse resp = (ExtraFriendWechatInviteResponse) r;
                            ExtraFriendWechatInviteInfo wechatInviteInfo = resp.wechatInviteInfo;
                            if (wechatInviteInfo != null) {
                                shareWechatInviteTowechat(wechatInviteInfo);
                            }

                        } else {
                            ToastUtils.showMessage(context, r.getExceptionMsg());
                        }
                    }
                });
    }

    private void shareWechatInviteTowechat(ExtraFriendWechatInviteInfo info) {
        if (info != null) {
            MediaMessage media = new MediaMessage();

            // Missing title or content falls back to local strings, the title being built from the
            // user's name, current company and job title. The share source is recorded in AppPrefs
            // before the message is handed to mSharedUtil. The icon URL is resized to 180 by
            // ImageLoaderUtils.
            media.shareTitle = TextUtils.isEmpty(info.getTitle()) ?
                    context.getResources().getString(R.string.extrafriend_wechat_invite_title, Me.get().name, Me.get().getCurrentCompanyName(), Me.get().jobTitle)
                    : info.getTitle();
            media.shareUrl = info.getUrl();
            media.shareContent = TextUtils.isEmpty(info.getContent()) ? context.getString(R.string.extrafriend_wechat_invite_content) : info.getContent();
            media.shareType = 3;
            media.shareStatisticsType = 3;
            media.shareTarget = 2;
            media.shareIconUrl = ImageLoaderUtils.getResizeUrl("http://app.example/home/mobile/images/logo2.png", 180);

            AppPrefs.setWeChatShareFromWhere(context.getString(R.string.contact_business_friend));

            mSharedUtil.shareMediaMessage(media);
        }
    }

    /**
     * 跳转到手机号邀请页面
     */
    @Override
    public void gotoInvitePhoneNumbers() {
        // Opens the phone-number invite screen marked as coming from the external-friend flow and
        // not from group creation.
        Intent intent = new Intent();
        intent.setClass(context, InvitesPhoneNumberActivity.class);
        intent.putExtra("extra_is_from_extraf", true);
        intent.putExtra("BUNDLE_FROMCREATE", false);
        context.startActivity(intent);
    }



    @Override
    public void isShowAllContacts(boolean isShowAll) {
        // Affects only later loads, because the mobile-number filter is applied while contacts are
        // read in getAllMobileContacts.
        this.isShowAll = isShowAll;
    }


}
