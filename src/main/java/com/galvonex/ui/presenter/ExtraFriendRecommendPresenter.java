/*
 * Loads recommended partners for the current user page by page from the server and passes them to
 * the view. When page 1 has fewer than 20 entries, or no data arrives while isShowContact is set,
 * it also loads the device's phone contacts in the background as a second list. Keyword search
 * filters both lists in memory. Ignore and add act on a row position and change the data only
 * after the server answers. setView must come before start, which creates the lists and asks for
 * page 1.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.CanAddRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetRecommendPartnerRequest;
import com.galvonex.request.IgnorePartnersRequest;
import com.galvonex.response.GetRecommendPartnerInfo;
import com.galvonex.ui.contract.IExtraFriendRecommendPresenter;
import com.galvonex.ui.iview.IExtraFriendRecommendView;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtraFriendRecommendPresenter implements IExtraFriendRecommendPresenter {

    private IExtraFriendRecommendView view;
    /**
     * When true, a page response with no data still loads the phone contacts below the
     * recommendations.
     */
    private boolean isShowContact = false;
    private Context context;
    /**
     * Filled by the background contact load. It is cleared and refilled rather than replaced, and
     * keyword queries on contacts do nothing while it is empty.
     */
    private List<PhonePeople> peopleList;

    /**
     * Holds every page received so far.
     */
    List<RecommendPartnerInfo> recommendPartners;
    /**
     * The list last handed to the view, the whole list or a keyword's matches. The positions
     * passed to the ignore and add methods index into this list.
     */
    List<RecommendPartnerInfo> shownPartners;

    /**
     * The context is cast to Activity when an invite is sent and is checked for finishing before
     * results are shown, so it has to be the host activity.
     */
    public ExtraFriendRecommendPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setShowContact(boolean isShowContact) {
        this.isShowContact = isShowContact;
    }

    @Override
    public void setView(IExtraFriendRecommendView view) {
        this.view = view;
    }

    /**
     * Both lists are created here, and shownPartners starts as the same object as
     * recommendPartners. So this must run before any request or query that touches them.
     */
    @Override
    public void start() {
        recommendPartners = new ArrayList<RecommendPartnerInfo>();
        shownPartners = recommendPartners;
        peopleList = new ArrayList<PhonePeople>();
        remoteGetExtraFriendRecommend(Me.get().getUserId(), 1);
    }

    /**
     * Each page is appended to recommendPartners without clearing it first. Asking for page 1
     * again adds the same partners a second time.
     */
    @Override
    public void remoteGetExtraFriendRecommend(String userId, int page) {
        view.startLoadFooterView();
        GetRecommendPartnerRequest request = new GetRecommendPartnerRequest(
                new Response.Listener<GetRecommendPartnerInfo>() {

                    @Override
                    protected void onSuccess(GetRecommendPartnerInfo data) {
                        // Once the host activity is finishing, the response is dropped, so the
                        // view is never touched.
                        if (ActivityUtils.isActivityFinishing(context)) {
                            return;
                        }
                        if (data != null) {
                            if (data.getPartnerInfos() != null && data.getPartnerInfos().size() >= 0) {
                                view.showContactDivider(true);
                                view.showRecommenderTitle(true);
                                recommendPartners.addAll(data.getPartnerInfos());
                                // A newly arrived page resets the shown list to the full list. Any
                                // keyword filter is dropped, and positions again index into all
                                // partners.
                                shownPartners = recommendPartners;
                                view.refreshRecommendListView(recommendPartners);
                                view.endLoadFooterView();

                                // For example, page 1 with 12 partners sets the less-than-20 state
                                // and loads contacts. Page 1 with 0 partners does the same and
                                // also hides both headers. Page 1 with 20 partners, or any later
                                // page, hides the contact title instead.
                                if (page == 1 && (data.getPartnerInfos().size() < 20)) {
                                    view.recommendFriendsLess20(true);
                                    getAllLocalMobileContact();
                                    if (data.getPartnerInfos().size() <= 0) {//推荐列表为空，头部两个导航也需要隐藏
                                        view.showContactDivider(false);
                                        view.showRecommenderTitle(false);
                                    }
                                } else {
                                    view.showRecommendContactTitle(false);
                                    view.recommendFriendsLess20(false);
                                }
                            } else {
                                view.showContactDivider(false);
                                view.showRecommenderTitle(false);
                                view.stopLoadFooterView();
                            }
                        } else {
                            view.showContactDivider(false);
                            view.showRecommenderTitle(false);
                            if (isShowContact) {
                                view.recommendFriendsLess20(true);
                                getAllLocalMobileContact();
                            }
                            view.stopLoadFooterView();
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // A failed page only stops the footer loader and leaves every loaded
                        // partner in place.
                        view.stopLoadFooterView();
                    }
                });
        request.setPageNo(page);
        request.setUserId(userId);
        request.setType(1);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void remoteIgnorePartners(final int position) {
        if (recommendPartners != null) {
            final RecommendPartnerInfo partner = shownPartners.get(position);
            LoadingDialog.getInstance().showLoading(context, context.getString(R.string.contact_please_wait));
            IgnorePartnersRequest request = new IgnorePartnersRequest(new Response.Listener<Void>() {

                @Override
                protected void onSuccess(Void data) {
                    if (ActivityUtils.isActivityFinishing(context)) {
                        return;
                    }
                    // Removal happens only after the server confirms, so a failed request leaves
                    // the list as it was. The partner is removed from both lists, and the list
                    // shown stays shown.
                    recommendPartners.remove(partner);
                    shownPartners.remove(partner);
                    view.refreshRecommendListView(shownPartners);
                    if (LoadingDialog.getInstance().isShowing()) {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                }

                @Override
                protected void onFail(NetworkException e) {
                    if (LoadingDialog.getInstance().isShowing()) {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                }
            });
            // The server is told which partner to ignore by both its user id and its phone.
            request.setUserId(partner.getUserId());
            request.setPhone(partner.getPhone());
            NetManager.getInstance().sendRequest(request);
        }
    }

    @Override
    public void remoteAddExtraFriend(final int position) {
        if (recommendPartners != null && recommendPartners.size() > 0) {
            TrackUtil.traceEvent("exfriend_recommend", context.getString(R.string.contact_extfiend_list));
            final RecommendPartnerInfo partner = shownPartners.get(position);
            Map<String, String> extCons = new HashMap<String, String>();
            extCons.put(partner.getPhone(), partner.getName());
            AccountUtil.extContactInvite((Activity) context,
                    extCons, null, null,
                    new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                        @Override
                        public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                            if (ActivityUtils.isActivityFinishing(context)) {
                                return;
                            }
                            if (response.isSuccess()) {
                                ToastUtils.showMyToast(context, context.getString(R.string.extfriend_recommend_have_invited),
                                        context.getResources().getString(R.string.invite_colleague_invite_havd_send));
                                partner.setAdd(true);
                                partner.setStatus(1);
                                view.refreshRecommendListView(shownPartners);

                            } else {
                                ToastUtils.showMessage(context, response.getError());
                            }
                        }
                    });
        }
    }

    /**
     * 获取所有的手机联系人
     */
    private void getAllLocalMobileContact() {

        // run loads the contacts into this task's tmpPersons field, and success then reads that
        // field. A null or empty result, or a failure, shows the empty-contacts state instead of a
        // list.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            List<PhonePeople> tmpPersons;

            @Override
            public void success(Object data) {
                if (tmpPersons == null || tmpPersons.isEmpty()) {
                    view.showContactEmpty(true);
                } else {
                    view.showContactEmpty(false);
                    // Copying into peopleList is what makes the contacts searchable by
                    // queryLocalContact. The section index for the scroller is rebuilt from the
                    // same list.
                    if (peopleList != null) {
                        peopleList.clear();
                        peopleList.addAll(tmpPersons);
                        view.refreshContactFooterListView(peopleList);
                        view.refreshListScroller(PersonUtils.getSectionsFromPhoneList(peopleList));
                    }
                }
            }

            @Override
            public void run(Object data) throws AbsException {

                tmpPersons = ContactUploadUtil.getInstance(context).
                        getLocalPhonePeoples(context, null, true, true);
            }

            @Override
            public void fail(Object data, AbsException exception) {
                view.showContactEmpty(true);
                YZJLog.d("sortPhoneDetails", exception.toString());
            }
        });
    }

    @Override
    public void startQueryPersonsByKeyword(String key, boolean onlyRecommend) {
        queryRecommendsPersons(key);
        if (!onlyRecommend) {
            queryLocalContact(key);
        }
    }

    private void queryRecommendsPersons(String key) {
        // With no partners loaded, nothing is refreshed and shownPartners keeps its value.
        if (recommendPartners != null && !recommendPartners.isEmpty()) {
            // A blank key shows the full list and skips the filter below.
            if (StringUtils.isStickBlank(key)) {
                shownPartners = recommendPartners;
                view.refreshRecommendListView(recommendPartners);
                return;
            }
            // A partner matches if the key is a case-sensitive substring of its name or phone, and
            // blank fields count as empty text. For example, key "138" keeps every partner whose
            // phone contains "138".
            List<RecommendPartnerInfo> searchPart = new ArrayList<>();
            for (int i = 0; i < recommendPartners.size(); i++) {
                String name = StringUtils.isStickBlank(recommendPartners.get(i).getName()) ? "" : recommendPartners.get(i).getName();
                String phone = StringUtils.isStickBlank(recommendPartners.get(i).getPhone()) ? "" : recommendPartners.get(i).getPhone();
                if (name.contains(key) || phone.contains(key)) {
                    searchPart.add(recommendPartners.get(i));
                }
            }
            // The filtered list becomes shownPartners, so later ignore or add positions refer to
            // rows of this subset.
            shownPartners = searchPart;
            view.refreshRecommendListView(searchPart);
        }
    }

    /**
     * Uses the same substring rule as for recommendations, checked against name and
     * getNumberFixed. Only the view gets the subset; peopleList itself stays whole.
     */
    private void queryLocalContact(String key) {
        if (peopleList != null && peopleList.size() > 0) {
            if (StringUtils.isStickBlank(key)) {
                view.refreshContactFooterListView(peopleList);
                return;
            }
            List<PhonePeople> searchPersons = new ArrayList<>();
            for (int i = 0; i < peopleList.size(); i++) {
                String name = StringUtils.isStickBlank(peopleList.get(i).getName()) ? "" : peopleList.get(i).getName();
                String phone = StringUtils.isStickBlank(peopleList.get(i).getNumberFixed()) ? "" : peopleList.get(i).getNumberFixed();
                if (name.contains(key) || phone.contains(key)) {
                    searchPersons.add(peopleList.get(i));
                }
            }
            view.refreshContactFooterListView(searchPersons);
        }
    }

    @Override
    public void addExtFriendByPhonePeople(PhonePeople phonePeople) {
        // No group id is passed, so the invite goes out without one.
        doCanAddExtraFriend(phonePeople, null);
    }

    /**
     * First asks the server whether the contact's fixed number can be added, and sends the invite
     * only when the answer is ok. Otherwise it shows the server's error, or a generic server-error
     * text if that error is blank.
     */
    private void doCanAddExtraFriend(final PhonePeople item, final String groupid) {
        CanAddRequest request = new CanAddRequest();
        request.account = item.getNumberFixed();
        NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                if (response.isOk()) {
                    addExtraFriend(item, groupid);
                } else {
                    String errorStr = response.getError();
                    if (com.melvenix.android.util.StringUtils.isStickBlank(errorStr)) {
                        errorStr = AndroidUtils.s(R.string.request_server_error);
                    }
                    T.showShort(context, errorStr);
                }
            }
        });
    }

    private void addExtraFriend(final PhonePeople contact, String groupid) {
        // Contacts that don't need adding are skipped here with no message to the user.
        if (contact.isNeedAddExtF()) {
            Map<String, String> extCons = new HashMap<String, String>();
            extCons.put(contact.getNumberFixed(), contact.getName());
            AccountUtil.extContactInvite((Activity) context,
                    extCons, null, groupid,
                    new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                        @Override
                        public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                            if (response.isSuccess()) {
                                ToastUtils.showMyToast(context, context.getString(R.string.extfriend_recommend_have_invited),
                                        context.getResources().getString(R.string.invite_colleague_invite_havd_send));
                                // Status 5 is stored on the contact object itself, and only that
                                // contact's row is refreshed.
                                contact.inviteStauts = 5;
                                view.refreshPhonePeopleStatus(contact);
                            } else {
                                String errorMsg = context.getString(R.string.contact_error_server);
                                if (!StringUtils.isStickBlank(response.getError())) {
                                    errorMsg = response.getError();
                                }
                                T.showShort(context, errorMsg);
                            }
                        }
                    });
        }
    }
}
