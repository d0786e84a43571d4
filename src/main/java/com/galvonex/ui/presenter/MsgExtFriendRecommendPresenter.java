/*
 * Drives a recommended-external-contacts section for a message screen. It fetches recommendations
 * from the server, and lets the user ignore or invite one entry by its list position. When the
 * server returns none, it checks local phone contacts instead. One list of recommendations is
 * shared by all callbacks, which change it and push it to the view. setView must be called before
 * start, because start clears the list and the network callbacks call the view directly. The fetch
 * is skipped unless UserPrefs reports a personal space.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetRecommendPartnerRequest;
import com.galvonex.request.IgnorePartnersRequest;
import com.galvonex.response.GetRecommendPartnerInfo;
import com.galvonex.ui.iview.IMsgExtFriendRecommendView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgExtFriendRecommendPresenter implements IMsgExtFriendRecommendPresenter {

    private IMsgExtFriendRecommendView view;
    private Context context;
    /**
     * Shared by every callback; the positions given to ignore and invite index into this list, so
     * they must match what the view last rendered.
     */
    private List<RecommendPartnerInfo> recommendPartners;

    /**
     * Written by run on the background task and read later in its success callback.
     */
    private List<PhonePeople> tmpAllList;

    public MsgExtFriendRecommendPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(IMsgExtFriendRecommendView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // The list must exist before the fetch: onSuccess calls addAll on it outside the null
        // guard, so a null list would throw there.
        recommendPartners = new ArrayList<>();

        remoteGetExtraFriendRecommend(Me.get().getUserId(), 1);

    }

    @Override
    public void remoteGetExtraFriendRecommend(String userId, int page) {
        // Outside a personal space no request is sent and the view is left as it was.
        if (!UserPrefs.isPersonalSpace()) {
            return;
        }
        GetRecommendPartnerRequest request = new GetRecommendPartnerRequest(new Response.Listener<GetRecommendPartnerInfo>() {
            @Override
            protected void onSuccess(GetRecommendPartnerInfo result) {
                // A null result changes nothing; the section is neither shown nor hidden.
                if (result != null) {
                    if (result.getPartnerInfos() != null && result.getPartnerInfos().size() > 0) {

                        // The list is cleared and then refilled, so it mirrors the latest response
                        // instead of growing. For example, 3 entries from page 1 followed by 2
                        // from page 2 leaves 2.
                        if (recommendPartners != null) {
                            recommendPartners.clear();
                        }
                        recommendPartners.addAll(result.getPartnerInfos());
                        view.showRecommentpartnerView(true);
                        view.refreshRecommendPartners(result.getPartnerInfos());
                    } else {
                        // No server recommendations: decide based on local phone contacts
                        startGetLocalMobileContact();
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // A network failure hides the section.
                view.showRecommentpartnerView(false);
            }
        });
        request.setPageNo(page);
        request.setUserId(userId);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void remoteIgnorePartners(final int position) {
        if (recommendPartners != null) {
            LoadingDialog.getInstance().showLoading(context, context.getString(R.string.contact_please_wait));
            IgnorePartnersRequest request = new IgnorePartnersRequest(new Response.Listener<Void>() {
                @Override
                protected void onSuccess(Void result) {
                    // The entry is removed by the index captured when the request was sent, and
                    // the list is re-rendered. The section hides once the last entry is gone:
                    // removing index 0 from a one-item list hides it.
                    recommendPartners.remove(position);
                    view.refreshRecommendPartners(recommendPartners);
                    if (recommendPartners.isEmpty()) {
                        view.showRecommentpartnerView(false);
                    } else {
                        view.showRecommentpartnerView(true);
                    }
                    if (LoadingDialog.getInstance().isShowing()) {
                        LoadingDialog.getInstance().dismissLoading();
                    }

                }

                @Override
                protected void onFail(NetworkException e) {
                    if (LoadingDialog.getInstance().isShowing()) {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                    // On failure the list is untouched, so the entry stays visible; the dialog is
                    // dismissed before the server message is shown.
                    ToastUtils.showMessage(context, e.getErrorMessage());
                }
            });
            // position must be a valid index here, since get is called before the request is sent.
            request.setUserId(recommendPartners.get(position).getUserId());
            request.setPhone(recommendPartners.get(position).getPhone());
            NetManager.getInstance().sendRequest(request);
        }
    }

    @Override
    public void remoteAddExtraFriend(final int position) {
        // Unlike ignore, this also requires a non-empty list before showing the dialog.
        if (recommendPartners != null && recommendPartners.size() > 0) {
            LoadingDialog.getInstance().showLoading(context, context.getString(R.string.contact_please_wait));

            // A map with a single entry from phone to name, so each invite covers only the chosen
            // contact.
            Map<String, String> phoneMap = new HashMap<>();
            phoneMap.put(recommendPartners.get(position).getPhone(), recommendPartners.get(position).getName());
            // context is cast to Activity, so this presenter must be built with an Activity for
            // invites to work.
            AccountUtil.extContactInvite((Activity) context,
                    phoneMap, null, null, "message", new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                        @Override
                        public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                            if (response.isSuccess()) {

                                recommendPartners.remove(position);
                                view.refreshRecommendPartners(recommendPartners);
                                if(LoadingDialog.getInstance().isShowing()){
                                    LoadingDialog.getInstance().dismissLoading();
                                }
                                if (recommendPartners.isEmpty()) {
                                    view.showRecommentpartnerView(false);
                                } else {
                                    view.showRecommentpartnerView(true);
                                }
                                // On success the user gets a confirmation toast, then the event is
                                // tracked.
                                ToastUtils.showMyToast(context, context.getString(R.string.extfriend_recommend_have_invited),
                                        context.getResources().getString(R.string.invite_colleague_invite_havd_send));

                                TrackUtil.traceEvent("exfriend_recommend");
                            } else {
                                if(LoadingDialog.getInstance().isShowing()){
                                    LoadingDialog.getInstance().dismissLoading();
                                }
                                // An error toast is shown only when the response carries a
                                // non-blank message.
                                if (!StringUtils.isStickBlank(response.getError())) {
                                    ToastUtils.showMessage(context, response.getError());
                                }
                            }
                        }
                    });
        }
    }

    private void startGetLocalMobileContact() {
        // Reads the phone contacts on a concurrent task; the view decision is made in success.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>(){


            @Override
            public void success(Object data) {
                // If any local contacts were read, the section hides. If none were read, the
                // section and a permission tip are shown, unless the user has closed the section
                // before.
                if (tmpAllList != null && tmpAllList.size() > 0){
                    view.showRecommentpartnerView(false);
                } else {
                    if (UserPrefs.isRecommendPartnerClose()){
                        view.showRecommentpartnerView(false);
                    } else {
                        view.showRecommentpartnerView(true);
                        view.showPermissionTip(true);
                    }
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                tmpAllList = ContactUploadUtil.getInstance(context).getLocalPhonePeoples(context);
            }

            // A failed read leaves the view unchanged.
            @Override
            public void fail(Object data, AbsException exception) {

            }
        });
    }

    @Override
    public void doOnRecommendPartnerClose() {
        // Only the first call has any effect; afterwards the flag in UserPrefs also stops
        // startGetLocalMobileContact from showing the permission tip.
        if (!UserPrefs.isRecommendPartnerClose()){
            UserPrefs.setIsRecommendPartnerClose(true);
            view.showRecommentpartnerView(false);
        }
    }

}
