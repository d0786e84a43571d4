/*
 * Drives the colleague contact screen: it loads the external friends from the local store, manages
 * a panel of recommended partners and sends a WeChat invite. Friends are read and sorted on a
 * background task, and the result is then copied into the list the view shows. Recommendations
 * come from the server. When the server returns none, a check of the phone's local contacts
 * decides whether the panel appears with a permission tip. Ignoring or inviting a partner removes
 * that entry by its position from the shared recommendPartners list and refreshes the view.
 * setView must be called before any load, because every callback uses the view without a null
 * check.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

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
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.ExtraFriendWechatInviteRequest;
import com.dornemex.eas.eclite.message.openserver.ExtraFriendWechatInviteResponse;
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
import com.galvonex.request.GetRecommendPartnerRequest;
import com.galvonex.request.IgnorePartnersRequest;
import com.galvonex.response.GetRecommendPartnerInfo;
import com.galvonex.ui.contract.IPersonalSpaceColleaguePresenter;
import com.galvonex.ui.iview.IPersonalSpaceColleagueView;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PersonalSpaceColleaguePresenter implements IPersonalSpaceColleaguePresenter {
    private Context context;
    private IPersonalSpaceColleagueView view;
    private int taskManageId = -1;
    /**
     * Filled by the background run step and read by the success step. It is only replaced when the
     * store returns a non-empty list, so an empty result leaves the earlier contents, which
     * success shows again.
     */
    List<PersonDetail> sortPersonsTmp = null;
    private SharedUtil mSharedUtil = null;
    /**
     * Makes startLoadData ignore calls while a load is running. It is set when a load is started
     * and cleared on success or fail.
     */
    private AtomicBoolean isUpdating = new AtomicBoolean(false);
    /**
     * Backs the recommendation panel. The positions given to remoteIgnorePartners and
     * remoteAddExtraFriend index into this list, so the view's order must match it.
     */
    List<RecommendPartnerInfo> recommendPartners;

    /**
     * The list object handed to the view. Each load clears and refills it rather than replacing
     * it, so the view keeps the same reference.
     */
    List<PersonDetail> sortedPersonDetails;
    /**
     * Phone contacts read by startGetLocalMobileContact. It is set in run and checked in success.
     */
    private List<PhonePeople> tmpAllList;


    /**
     * Every list starts empty and non-null. The view is not set here.
     */
    public PersonalSpaceColleaguePresenter(Context context) {
        this.context = context;
        sortPersonsTmp = new ArrayList<>();
        sortedPersonDetails = new ArrayList<>();
        mSharedUtil = new SharedUtil(context);
        recommendPartners = new ArrayList<>();
    }


    @Override
    public void setView(IPersonalSpaceColleagueView contactView) {
        this.view = contactView;
    }



    @Override
    public void startLoadData() {
        // If a load is already running, this call does nothing. The flag goes back to false only
        // in success or fail.
        if (isUpdating.compareAndSet(false, true)){
            taskManageId= TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

                @Override
                public void success(Object data) {
                    isUpdating.set(false);
                    if(sortPersonsTmp != null) {
                        // Copying the new sorted list into the existing one keeps the reference
                        // that refreshListViewUI received on earlier loads.
                        sortedPersonDetails.clear();
                        sortedPersonDetails.addAll(sortPersonsTmp);
                        view.refreshListViewUI(sortedPersonDetails);
                    }
                }

                @Override
                public void run(Object data) throws AbsException {
                    isUpdating.set(true);
                    List<PersonDetail> allPersonList = XTPersonDataHelper.getInstance().getAllExtFriends();
                    // A null or empty result skips sorting. For example, on the first load with no
                    // friends, sortPersonsTmp stays the empty list from the constructor, so the
                    // view is refreshed with zero entries.
                    if(allPersonList != null && allPersonList.size() > 0) {
                        sortPersonsTmp = PersonUtils.reSetPersonSortLetter(allPersonList,"A",true);
                    }
                }

                @Override
                public void fail(Object data, AbsException error) {
                    isUpdating.set(false);
                    // On failure the error is only logged. The view is not refreshed and keeps its
                    // previous list.
                    YZJLog.d("PersonalSpaceColleaguePresenter error==",error.getMessage());
                }
            });
        }

    }



    @Override
    public void gotoPersonAllSreachActivity() {
        // Opens the search screen in search-all mode, coming from the colleague screen, with a
        // limit count of 3. The context must be an Activity, because the transition call casts it.
        Intent intent = new Intent();
        intent.setClass(context,SearchCommonActivity.class);
        SearchParam searchParam = new SearchParam();
        searchParam.setSearchAll(true);
        searchParam.setFromColleague(true);
        searchParam.setLimitCount(3);
        searchParam.setShowHistory(true);
        searchParam.setShowQuickChat(true);
        searchParam.setFilterSingleGroup(true);
        intent.putExtra("search_param",searchParam);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    public void getInviteUrlToWechat() {
        ExtraFriendWechatInviteRequest inviteRequest = new ExtraFriendWechatInviteRequest();
        // The invite request carries the current user's id from Me.
        inviteRequest.personId = Me.get().id;
        ExtraFriendWechatInviteResponse inviteResponse = new ExtraFriendWechatInviteResponse();
        NetInterface.doHttpRemote((Activity) context, inviteRequest, inviteResponse, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // If a successful response has no invite info, nothing happens. A failed response
                // shows the server's exception message as a toast.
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

    private void shareWechatInviteTowechat(ExtraFriendWechatInviteInfo wechatInviteInfo) {
        if (wechatInviteInfo != null) {
            MediaMessage mediaMessage = new MediaMessage();
            // When the server title is empty, the title is built from a string resource filled
            // with the user's name, current company name and job title.
            mediaMessage.shareTitle = TextUtils.isEmpty(wechatInviteInfo.getTitle()) ? context.getResources().getString(R.string.extrafriend_wechat_invite_title, Me.get().name, Me.get().getCurrentCompanyName(), Me.get().jobTitle) : wechatInviteInfo.getTitle();

            mediaMessage.shareUrl = wechatInviteInfo.getUrl();

            // An empty server content falls back to a fixed string resource.
            mediaMessage.shareContent = TextUtils.isEmpty(wechatInviteInfo.getContent()) ? context.getString(R.string.extrafriend_wechat_invite_content) : wechatInviteInfo.getContent();

            mediaMessage.shareType = 3;
            mediaMessage.shareStatisticsType = 3;
            mediaMessage.shareTarget = 2;
            // The share icon is a fixed logo image, resized through ImageLoaderUtils to 180.
            mediaMessage.shareIconUrl = ImageLoaderUtils.getResizeUrl("http://cloudwork.example/home/mobile/images/logo2.png", 180);

            // The share source is stored before the share is sent.
            AppPrefs.setWeChatShareFromWhere(context.getString(R.string.contact_business_friend));
            mSharedUtil.shareMediaMessage(mediaMessage);
        }
    }

    /**
     * There are three outcomes. A non-empty partner list replaces recommendPartners and shows the
     * panel. An empty or null list falls back to the local contact check. A null response object
     * or a network failure hides the panel.
     */
    @Override
    public void remoteGetExtraFriendRecommend(String personId, int pageNo) {
        GetRecommendPartnerRequest request = new GetRecommendPartnerRequest(new com.galvonex.network.Response.Listener<GetRecommendPartnerInfo>() {
            @Override
            protected void onSuccess(GetRecommendPartnerInfo recommendPartnerInfo) {
                if(recommendPartnerInfo != null) {
                    if(recommendPartnerInfo.getPartnerInfos() != null && recommendPartnerInfo.getPartnerInfos().size() > 0) {
                        if(recommendPartners != null){
                            recommendPartners.clear();
                        }
                        // The entries are replaced, not appended, so loading pageNo 2 after page 1
                        // leaves only page 2's partners in the panel.
                        recommendPartners.addAll(recommendPartnerInfo.getPartnerInfos());
                        view.showRecommentpartnerView(true);
                        view.refreshRecommendPartners(recommendPartnerInfo.getPartnerInfos());
                    }else{
                        startGetLocalMobileContact();
                    }
                }else{
                    view.showRecommentpartnerView(false);
                }
            }


            @Override
            protected void onFail(NetworkException e) {
                view.showRecommentpartnerView(false);
            }
        });

        request.setPageNo(pageNo);
        request.setUserId(personId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Decides the panel state when the server has no recommendations. If any local contacts are
     * found, the panel is hidden. If none are found, the panel stays hidden when the user closed
     * it before; otherwise it is shown with the permission tip. For example, tmpAllList null with
     * no saved close shows the panel with the tip. A failure leaves the panel as it is.
     */
    private void startGetLocalMobileContact(){
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {


            @Override
            public void success(Object data) {
                if(tmpAllList != null && tmpAllList.size() > 0){
                    view.showRecommentpartnerView(false);
                }else{
                    if(UserPrefs.isRecommendPartnerClose()){
                        view.showRecommentpartnerView(false);
                    }else{
                        view.showRecommentpartnerView(true);
                        view.showPermissionTip(true);
                    }

                }
            }

            @Override
            public void run(Object data) throws AbsException {
                tmpAllList = ContactUploadUtil.getInstance(context).getLocalPhonePeoples(context);
            }

            @Override
            public void fail(Object data, AbsException error) {

            }
        });
    }

    /**
     * Shows a loading dialog, then sends an ignore request with the user id and phone of the entry
     * at position. On success the entry at that same position is removed and the panel is hidden
     * once the list is empty. position must be a valid index into recommendPartners.
     */
    @Override
    public void remoteIgnorePartners(final int position) {
         if(recommendPartners != null) {
             LoadingDialog.getInstance().showLoading(context, context.getString(R.string.contact_please_wait));
             IgnorePartnersRequest request = new IgnorePartnersRequest(new com.galvonex.network.Response.Listener<Void>() {
                 @Override
                 protected void onSuccess(Void aVoid) {
                     recommendPartners.remove(position);
                     view.refreshRecommendPartners(recommendPartners);
                     if (LoadingDialog.getInstance().isShowing()) {
                         LoadingDialog.getInstance().dismissLoading();
                     }

                     if (recommendPartners.isEmpty()) {
                         view.showRecommentpartnerView(false);
                     }else{
                         view.showRecommentpartnerView(true);
                     }
                 }

                 @Override
                 protected void onFail(NetworkException e) {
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

    /**
     * Sends an invite for the partner at position. On success that entry is removed the same way
     * as in remoteIgnorePartners, a confirmation toast is shown and an event is tracked. On
     * failure the dialog closes, and r.getError() is shown only when StringUtils.isStickBlank
     * accepts it.
     */
    @Override
    public void remoteAddExtraFriend(final int position) {
        if(recommendPartners != null && recommendPartners.size() > 0){
            LoadingDialog.getInstance().showLoading(context, context.getString(R.string.contact_please_wait));
            Map<String, String> phones = new HashMap<>();
            // The map holds a single entry, keyed by the partner's phone with their name as the
            // value.
            phones.put(recommendPartners.get(position).getPhone(), recommendPartners.get(position).getName());
            AccountUtil.extContactInvite((Activity) context, phones, null, null, new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        recommendPartners.remove(position);
                        view.refreshRecommendPartners(recommendPartners);
                        if (recommendPartners.isEmpty()) {
                            view.showRecommentpartnerView(false);
                        }else{
                            view.showRecommentpartnerView(true);
                        }
                        if (LoadingDialog.getInstance().isShowing()) {
                            LoadingDialog.getInstance().dismissLoading();
                        }
                        ToastUtils.showMyToast(context, context.getString(R.string.extfriend_recommend_have_invited), context.getResources().getString(R.string.invite_colleague_invite_havd_send));
                        // The tracking event is recorded only after the server confirms the
                        // invite.
                        TrackUtil.traceEvent("exfriend_recommend");
                    } else {
                        if (LoadingDialog.getInstance().isShowing()) {
                            LoadingDialog.getInstance().dismissLoading();
                        }
                        if (r != null && StringUtils.isStickBlank(r.getError())) {
                            ToastUtils.showMessage(context, r.getError());
                        }
                    }
                }
            });
        }
    }

    /**
     * The closed state is persisted. Later, startGetLocalMobileContact keeps the panel hidden when
     * no contacts are found. Only the first close writes the preference. Every close hides the panel.
     */
    @Override
    public void doOnRecommendPartnerClose() {
        if(!UserPrefs.isRecommendPartnerClose()){
            UserPrefs.setIsRecommendPartnerClose(true);
        }
        view.showRecommentpartnerView(false);
    }
}
