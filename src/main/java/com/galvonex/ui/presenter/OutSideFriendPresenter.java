/*
 * Drives the external-friends screen. It loads external friends from the local database on a
 * background task, sorts them and flags those that should not be offered in the bottom selection
 * bar. sortPersonsTmp keeps the full sorted list and sortedPersonDetails holds what the view
 * shows, so search, delete and refresh rebuild the shown list from the full one. Remote calls
 * delete an external friend, fetch, ignore or invite recommended partners, and build WeChat share
 * links. setView and setIntent must be called before start, because start reads the intent and
 * calls back into the view.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.ExtraFriendWechatInviteInfo;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.WXUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.CreateQRCodeRequest;
import com.dornemex.eas.eclite.message.CreateQRCodeResponse;
import com.dornemex.eas.eclite.message.DelGroupRequest;
import com.dornemex.eas.eclite.message.DelGroupResponse;
import com.dornemex.eas.eclite.message.openserver.DeleXTContactRequest;
import com.dornemex.eas.eclite.message.openserver.ExtraFriendWechatInviteRequest;
import com.dornemex.eas.eclite.message.openserver.ExtraFriendWechatInviteResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.network.NetManager;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.CreateSingleGroupRequest;
import com.galvonex.request.GetRecommendPartnerRequest;
import com.galvonex.request.IgnorePartnersRequest;
import com.galvonex.response.GetRecommendPartnerInfo;
import com.galvonex.ui.contract.IOutSideFriendPresenter;
import com.galvonex.ui.iview.IOutSideFriendView;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class OutSideFriendPresenter implements IOutSideFriendPresenter {
    Context context;
    IOutSideFriendView view;
    /**
     * Id of the cache-loading background task, -1 until getOutSideFriendsFromCache runs. Each load
     * overwrites it, so onDestory can cancel only the most recent load.
     */
    private int taskManageId = -1;
    // 是否来自会话
    private boolean isFromChat = false;
    // 是否来自安排leader
    private boolean isFromAssignLeader = false;
    /**
     * Members of the chat group the screen was opened from. It is filled only when isFromChat is
     * true and is used to mark those persons as already present.
     */
    private List<PersonDetail> personDetailsTmp;
    private String groupIdFromChat;
    /**
     * List handed to the view. Search and delete change its contents in place instead of replacing
     * the object.
     */
    List<PersonDetail> sortedPersonDetails;
    /**
     * Full sorted list from the last cache load. It is null only before the first load, and
     * doSearchPersonList uses that null to detect "not loaded yet".
     */
    List<PersonDetail> sortPersonsTmp = null;
    // 是否是编辑模式
    private boolean isEditModle = false;
    // 安排leader时传过来的数据
    ArrayList<String> leaderIds;
    /**
     * Recommended partners received so far. Ignore and add remove entries by the position the view
     * reports, so that position must index this list.
     */
    List<RecommendPartnerInfo> recommendPartners;
    /**
     * Phone contacts read on a worker thread by startGetLocalMobileContact, then checked in its
     * success callback.
     */
    private List<PhonePeople> tmpAllList;
    private SharedUtil mSharedUtil = null;
    private Intent intent;
    /**
     * Set while a group is being created for an invite and cleared when the share finishes or a
     * step fails. While it is set, inviteWechatToYZJ does not create another group.
     */
    private AtomicBoolean isShare = new AtomicBoolean(false);

    public OutSideFriendPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(IOutSideFriendView view) {
        this.view = view;
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Cancels the cache-loading task recorded in taskManageId. Network requests started here are
     * not tied to this id.
     */
    @Override
    public void onDestory() {
        TaskManager.getInstance().getConcurrentEngineManager()
                .cancelById(taskManageId, true);
    }

    /**
     * Order matters. initData creates the lists the callbacks write into, and initIntentData sets
     * the chat and leader flags that initStartValues reads during the cache load.
     */
    @Override
    public void start() {
        initData();
        initIntentData();
        getOutSideFriendsFromCache();
        // Asks for page 1 of recommended partners; in edit mode no request is sent.
        remoteGetExtraFriendRecommend(Me.get().getUserId(), 1);
    }

    private void initData() {
        sortedPersonDetails = new ArrayList<>();
        recommendPartners = new ArrayList<>();
        // 分享工具
        mSharedUtil = new SharedUtil(context);
    }

    /**
     * With no intent every flag keeps its default of false, so no persons are marked and
     * recommendations are requested.
     */
    private void initIntentData() {
        if (intent != null) {
            isFromChat = intent.getBooleanExtra(
                    "intent_extra_from_chatting", false);
            if (isFromChat) {
                // 从聊天进来才需要获取聊天对象信息，用于过滤
                groupIdFromChat = intent
                        .getStringExtra("intent_extra_groupid");
                // Matching later uses List.contains, so it depends on how PersonDetail defines
                // equality.
                personDetailsTmp = Cache
                        .getSelectedPersonDetailsByGroupid(groupIdFromChat);
            }
            // 标记是否是安排leader
            isFromAssignLeader = intent.getBooleanExtra(
                    "intent_is_from_assign_leader", false);
            // The cast assumes the extra was stored as an ArrayList of strings. A missing extra
            // leaves leaderIds null, which initStartValues treats as no leaders.
            leaderIds = (ArrayList<String>) intent
                    .getSerializableExtra("intent_leaderid_list");
            // 编辑模式
            isEditModle = intent.getBooleanExtra("isEditModle", false);
        }
    }

    @Override
    public void getOutSideFriendsFromCache() {
        // Reset to an empty list before the task starts, so an empty database still leaves a
        // non-null list for search to use.
        sortPersonsTmp = new ArrayList<PersonDetail>();
        taskManageId = TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<Object>() {
                    @Override
                    public void success(Object result) {
                        // Copies the full list into the shown list, so later searches can filter
                        // without changing the full list.
                        if (sortPersonsTmp != null) {
                            sortedPersonDetails.clear();
                            sortedPersonDetails.addAll(sortPersonsTmp);
                            view.refreshListView(sortedPersonDetails);
                        }
                    }

                    @Override
                    public void run(Object data) throws AbsException {
                        List<PersonDetail> allPersonList = XTPersonDataHelper
                                .getInstance().getAllExtFriends();
                        if (allPersonList != null && allPersonList.size() > 0) {
                            // Sorting is skipped for a null or empty database result, which leaves
                            // the empty list created above.
                            sortPersonsTmp = PersonUtils
                                    .reSetPersonSortLetter(allPersonList, "A",
                                            true);
                        }
                        if (sortPersonsTmp != null) {
                            // The returned copy is discarded. The call matters only because it
                            // clears isShowInSelectViewBottm on the PersonDetail objects that
                            // sortPersonsTmp shares.
                            initStartValues(sortPersonsTmp);
                        }
                    }

                    @Override
                    public void fail(Object data, AbsException exception) {
                        YZJLog.d("outsidefriendAcivity error==", exception.getMessage());
                    }
                });
    }

    /**
     * Marks persons to hide from the selection bar. In chat mode these are the persons already in
     * the chat group; otherwise, in assign-leader mode, they are the persons whose id is in
     * leaderIds. When isFromChat is set and the chat list is non-empty, the leader branch is
     * skipped. The method returns a new list, or null for null or empty input, but it sets the
     * flags on the same element objects as the input.
     */
    private List<PersonDetail> initStartValues(List<PersonDetail> personDetailList) {
        List<PersonDetail> sortedPersonDetails;
        if (personDetailList != null && personDetailList.size() > 0) {
            sortedPersonDetails = new ArrayList<PersonDetail>();
            sortedPersonDetails.addAll(personDetailList);
            if (isFromChat && personDetailsTmp != null
                    && personDetailsTmp.size() > 0) {

                for (int j = 0; j < sortedPersonDetails.size(); j++) {
                    if (personDetailsTmp.contains(sortedPersonDetails.get(j))) {

                        sortedPersonDetails.get(j).isShowInSelectViewBottm = false;
                    }
                }

            } else if (isFromAssignLeader && leaderIds != null
                    && leaderIds.size() > 0) {
                for (int i = 0; i < sortedPersonDetails.size(); i++) {
                    if (leaderIds.contains(sortedPersonDetails.get(i).id)) {
                        sortedPersonDetails.get(i).isShowInSelectViewBottm = false;
                    }
                }
            }
        } else {
            sortedPersonDetails = null;
        }
        return sortedPersonDetails;
    }

    @Override
    public void doDeleteExtraFriend(final PersonDetail personDetail) {
        if (personDetail != null) {
            LoadingDialog.getInstance().showLoading(context,
                    context.getString(R.string.userinfo_delete_extfriend));
            String extid = personDetail.id;

            DeleXTContactRequest req = new DeleXTContactRequest();
            req.extcontactid = extid;
            NetInterface.doHttpRemote((Activity) context, req, new OpenResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        updateDataBase(personDetail);
                    } else {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                }
            });
        }
    }

    /**
     * 刷新页面
     */
    private void updateDataBase(final PersonDetail person) {
        // On a worker thread, sets extstatus to 0 on the cached person and writes it to both the
        // cache and the database. The callback then drops the person from the screen lists.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void success(Object result) {
                LoadingDialog.getInstance().dismissLoading();
                // Removed from both lists, so clearing a later search does not bring the deleted
                // person back.
                sortedPersonDetails.remove(person);
                if (sortPersonsTmp != null) {
                    sortPersonsTmp.remove(person);
                }
                view.refreshListView(sortedPersonDetails);
                ToastUtils.showMessage(context, context.getString(R.string.userinfo_delete_extfriend_success));
            }

            @Override
            public void run(Object data) throws AbsException {
                // The cache entry is looked up by id and changed, rather than the passed object,
                // so the cache and the database receive the cached instance.
                PersonDetail personDetail = Cache.getPersonDetail(person.id);
                personDetail.extstatus = 0;
                Cache.updatePersonCache(personDetail);
                XTPersonDataHelper.getInstance().insertOrUpdate(personDetail);
            }

            @Override
            public void fail(Object data, AbsException exception) {
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }
            }
        });

    }

    @Override
    public void getInviteUrlToWechat() {
        ExtraFriendWechatInviteRequest request = new ExtraFriendWechatInviteRequest();
        request.personId = Me.get().id;
        ExtraFriendWechatInviteResponse response = new ExtraFriendWechatInviteResponse();
        NetInterface.doHttpRemote((Activity) context, request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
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

    @Override
    public void inviteWechatToYZJ(final Group group) {
        if (isShare.get() || group != null) {
            getShareInfo(group);
            return;
        }
        isShare.set(true);

        // 先创建群
        CreateSingleGroupRequest request = new CreateSingleGroupRequest(new com.galvonex.network.Response.Listener<Group>() {
            @Override
            protected boolean handledBefore() {
                return view.isActivityFinishing();
            }

            @Override
            protected void onSuccess(Group group) {
                if (group != null && !StringUtils.isStickBlank(group.groupId)) {
                    getShareInfo(group);
                } else {
                    // A missing group or a blank id ends the attempt and clears isShare, so the
                    // user can try again.
                    isShare.set(false);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // view must be an Activity here. The + "" makes a null message show as the text
                // null instead of failing.
                ToastUtils.showMessage((Activity) view, exception.getErrorMessage() + "");
                isShare.set(false);
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Needs a group with a non-blank id. It requests that group's QR link for the current user's
     * ext id. On success it stores the group in the view and shares the link; on failure it clears
     * the view's group and isShare.
     */
    private void getShareInfo(final Group group) {
        if (group == null || StringUtils.isStickBlank(group.groupId)) {
            return;
        }
        // 获取群二维码
        CreateQRCodeRequest request = new CreateQRCodeRequest();
        request.groupId = group.groupId;
        request.extId = Me.get().getExtId();
        CreateQRCodeResponse response = new CreateQRCodeResponse();
        NetInterface.doHttpRemote((Activity) context, request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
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

    private void shareLinkToWX(CreateQRCodeResponse resp) {
        // mSharedUtil is created in initData, so this covers calls made before start.
        if (mSharedUtil == null) {
            mSharedUtil = new SharedUtil(context);
        }
        // Uses the same target and type codes as shareWechatInviteTowechat, with sharing to the
        // friend circle turned off. The link, title and description come from the QR response.
        MediaMessage media = new MediaMessage();
        media.shareTarget = 2;
        media.isShareToFriendCircle = false;
        media.shareType = 3;
        media.shareUrl = resp.url;
        media.shareTitle = resp.weixinTitle;
        media.shareContent = resp.weixinDesc;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.app_icon);
        // The app icon becomes the thumbnail only when it decodes; otherwise the message is sent
        // without one.
        if (thumb != null) {
            media.thumbData = (WXUtil.bmpToByteArray(thumb, true));
        }
        mSharedUtil.shareMediaMessage(media);
        // Cleared once the share call returns, which ends the in-progress state set in
        // inviteWechatToYZJ.
        isShare.set(false);
    }

    @Override
    public void doSearchPersonList(String key) {
        if (sortPersonsTmp == null) {
            view.getSearchResult(sortedPersonDetails, key);
            return;
        }
        if (StringUtils.isBlank(key)) {
            if (sortPersonsTmp != null && sortPersonsTmp.size() >= 0) {
                sortedPersonDetails.clear();
                sortedPersonDetails.addAll(sortPersonsTmp);
            }
        } else {
            List<PersonDetail> tmpList = new ArrayList<>();
            for (int i = 0; i < sortPersonsTmp.size(); i++) {
                String personName = sortPersonsTmp.get(i).name;
                String personPhone = sortPersonsTmp.get(i).defaultPhone;
                if ((!StringUtils.isStickBlank(personName) && personName.contains(key)) || (!StringUtils.isStickBlank(personPhone) && personPhone.contains(key))) {
                    tmpList.add(sortPersonsTmp.get(i));
                } else if (!StringUtils.isBlank(sortPersonsTmp.get(i).remark_name)) {
                    if (sortPersonsTmp.get(i).remark_name.contains(key)) {
                        tmpList.add(sortPersonsTmp.get(i));
                    }
                }

            }
            // The shown list is refilled in place with the matches, in the full list's sorted
            // order.
            sortedPersonDetails.clear();
            sortedPersonDetails.addAll(tmpList);
        }
        view.getSearchResult(sortedPersonDetails, key);
    }

    private void shareWechatInviteTowechat(ExtraFriendWechatInviteInfo info) {
        // Falls back to local strings when the server gives no title or content. The fallback
        // title is formatted with the current user's name, company and job title. mSharedUtil
        // comes from initData, so start must have run first.
        if (info != null) {
            MediaMessage media = new MediaMessage();
            media.shareTitle = TextUtils.isEmpty(info.getTitle()) ?
                    context.getResources().getString(R.string.extrafriend_wechat_invite_title, Me.get().name, Me.get().getCurrentCompanyName(), Me.get().jobTitle) : info.getTitle();
            media.shareUrl = info.getUrl();
            media.shareContent = TextUtils.isEmpty(info.getContent()) ? context.getString(R.string.extrafriend_wechat_invite_content) : info.getContent();
            media.shareType = 3;// 图文消息类型
            media.shareStatisticsType = 3;
            media.shareTarget = 2;
            media.shareIconUrl = ImageLoaderUtils.getResizeUrl(
                    "http://app.example/home/mobile/images/logo2.png", 180);

            AppPrefs.setWeChatShareFromWhere(context
                    .getString(R.string.contact_business_friend));

            mSharedUtil.shareMediaMessage(media);
        }
    }


    @Override
    public void delSingleGroup(boolean isSuccess, Group group) {
        if (view == null)
            return;
        if (!isSuccess && group != null) {

            // view must be an Activity for this cast.
            Activity mActivity = (Activity) view;
            // 删除会话
            XTMessageDataHelper mDataHelper = new XTMessageDataHelper(
                    mActivity, 0, null);
            mDataHelper.delelteItem(group);
            // External groups are also removed through a second helper built with 4 instead of 0.
            if (group.isExtGroup()) {
                mDataHelper = new XTMessageDataHelper(mActivity,
                        4, null);
                mDataHelper.delelteItem(group);
            }
            // 刷新联系列表
            if (group.paticipant != null && group.paticipant.size() > 0) {
                XTPersonDataHelper.getInstance().updateLastUseTimeById(
                        group.paticipant.get(0).id);
            }
            // 发送广播
            Intent intent = new Intent("com.dornemex.xt.recent_contacts");
            mActivity.sendBroadcast(intent);
            // 删除群请求
            DelGroupRequest delGroupRequest = new DelGroupRequest();
            delGroupRequest.setGroupId(group.groupId);
            NetInterface.doSimpleHttpRemoter(delGroupRequest,
                    new DelGroupResponse(), new AsynCallback<Response>() {

                        @Override
                        public void callback(Response r) {
                            // The group is cleared whatever the server replies.
                            view.setGroup(null);
                        }
                    });
        } else {
            view.setConfirmBtnCanClick();
        }
    }

    @Override
    public void remoteGetExtraFriendRecommend(String userId, int pageNo) {
        if (isEditModle) {
            view.showRecommentpartnerView(false);
        } else {
            GetRecommendPartnerRequest request = new GetRecommendPartnerRequest(
                    new com.galvonex.network.Response.Listener<GetRecommendPartnerInfo>() {

                        @Override
                        protected void onSuccess(GetRecommendPartnerInfo response) {
                            if (response != null) {
                                if (response.getPartnerInfos() != null && response.getPartnerInfos().size() > 0) {
                                    recommendPartners.addAll(response.getPartnerInfos());
                                    view.showRecommentpartnerView(true);
                                    view.refreshRecommendPartners(response.getPartnerInfos());
                                } else {
                                    // 获取本地通讯录
                                    startGetLocalMobileContact();
                                }
                            }
                        }

                        @Override
                        protected void onFail(NetworkException exception) {
                            view.showRecommentpartnerView(false);
                        }
                    });
            request.setPageNo(pageNo);
            request.setUserId(userId);
            NetManager.getInstance().sendRequest(request);
        }
    }

    @Override
    public void remoteIgnorePartners(final int position) {
        if (recommendPartners != null) {
            LoadingDialog.getInstance().showLoading(context, context.getString(R.string.contact_please_wait));
            IgnorePartnersRequest request = new IgnorePartnersRequest(new com.galvonex.network.Response.Listener<Void>() {
                @Override
                protected void onSuccess(Void response) {
                    recommendPartners.remove(position);
                    view.refreshRecommendPartners(recommendPartners);
                    if (LoadingDialog.getInstance().isShowing()) {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    if (LoadingDialog.getInstance().isShowing()) {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                }
            });
            request.setUserId(recommendPartners.get(position).getUserId());
            request.setPhone(recommendPartners.get(position).getPhone());
            NetManager.getInstance().sendRequest(request);
        }
    }

    @Override
    public void remoteAddExtraFriend(final int position) {
        if (recommendPartners != null && recommendPartners.size() > 0) {
            LoadingDialog.getInstance().showLoading(context, context.getString(R.string.contact_please_wait));
            Map<String, String> phones = new HashMap<>();
            phones.put(recommendPartners.get(position).getPhone(), recommendPartners.get(position).getName());
            AccountUtil.extContactInvite((Activity)context, phones, null, null, new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        recommendPartners.remove(position);
                        view.refreshRecommendPartners(recommendPartners);
                        if (LoadingDialog.getInstance().isShowing()) {
                            LoadingDialog.getInstance().dismissLoading();
                        }
                        ToastUtils.showMessage(context,context.getString(R.string.userinfo_add_success));
                        TrackUtil.traceEvent("exfriend_recommend");
                    } else {
                        if (LoadingDialog.getInstance().isShowing()) {
                            LoadingDialog.getInstance().dismissLoading();
                        }
                    }
                }
            });
        }
    }


    private void startGetLocalMobileContact() {
        // Reads phone contacts on a worker thread. If any are found, the panel is hidden. If none
        // are found, the panel is hidden when the user has closed it before; otherwise it is shown
        // with the permission tip. Failures are ignored.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void success(Object result) {
                if (tmpAllList != null && tmpAllList.size() > 0) {
                    view.showRecommentpartnerView(false);
                } else if (UserPrefs.isRecommendPartnerClose()) {
                    view.showRecommentpartnerView(false);
                } else {
                    view.showRecommentpartnerView(true);
                    view.showPermissionTip(true);
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                tmpAllList = ContactUploadUtil.getInstance(context)
                        .getLocalPhonePeoples(context);
            }

            @Override
            public void fail(Object data, AbsException exception) {
            }
        });

    }

    @Override
    public void doOnRecommendPartnerClose() {
        if (!UserPrefs.isRecommendPartnerClose()) {
            UserPrefs.setIsRecommendPartnerClose(true);
            view.showRecommentpartnerView(false);
        }
    }

}
