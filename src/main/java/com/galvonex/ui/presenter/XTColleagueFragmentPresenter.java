/*
 * Drives a recommended-colleagues panel. Recommended partners are fetched into recommendPartners,
 * and the user can ignore or invite one by list position; the entry is removed locally only after
 * the server or invite call succeeds. The panel is hidden when the list empties, when a fetch
 * fails or returns null, or when the user closes it; closing is remembered in UserPrefs. setView
 * must precede startLoadData and the action methods, because every callback calls the view.
 * remoteAddExtraFriend casts context to Activity, so the presenter must be built with an Activity
 * there.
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
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetRecommendPartnerRequest;
import com.galvonex.request.IgnorePartnersRequest;
import com.galvonex.response.GetRecommendPartnerInfo;
import com.galvonex.ui.contract.IXTColleagueFragmentPresenter;
import com.galvonex.ui.iview.IXTColleagueFragmentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XTColleagueFragmentPresenter implements IXTColleagueFragmentPresenter {

    private IXTColleagueFragmentView view;
    private Context context;
    /**
     * Local phone contacts read by startGetLocalMobileContact; only whether it is non-empty is
     * used.
     */
    private List<PhonePeople> tmpAllList;
    /**
     * Positions passed to remoteIgnorePartners and remoteAddExtraFriend index this list, so its
     * order must match what refreshRecommendPartners shows.
     */
    List<RecommendPartnerInfo> recommendPartners;

    public XTColleagueFragmentPresenter(Context context) {
        this.context = context;
        recommendPartners = new ArrayList<>();
    }

    @Override
    public void setView(IXTColleagueFragmentView view) {
        this.view = view;
    }

    @Override
    public void startLoadData() {
        // Always asks for page 1 for the current user.
        remoteGetExtraFriendRecommend(Me.get().getUserId(), 1);
    }

    @Override
    public void remoteGetExtraFriendRecommend(String userid, int pageNo) {
        GetRecommendPartnerRequest request = new GetRecommendPartnerRequest(new Response.Listener<GetRecommendPartnerInfo>() {
            @Override
            protected void onSuccess(GetRecommendPartnerInfo response) {
                if (response != null) {
                    // A non-null response with no partners changes nothing: the old list and panel
                    // visibility are kept.
                    if (response.getPartnerInfos() != null && response.getPartnerInfos().size() > 0) {
                        // Replaces rather than appends, so fetching page 2 leaves only page 2's
                        // partners in the list and on screen.
                        if (recommendPartners != null)
                            recommendPartners.clear();
                        recommendPartners.addAll(response.getPartnerInfos());

                        view.showRecommentpartnerView(true);
                        view.refreshRecommendPartners(response.getPartnerInfos());
                    }

                } else {
                    view.showRecommentpartnerView(false);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                view.showRecommentpartnerView(false);
            }
        });
        // Page and user are set on the request after its listener is built and before it is sent.
        request.setPageNo(pageNo);
        request.setUserId(userid);
        NetManager.getInstance().sendRequest(request);
    }

    private void startGetLocalMobileContact() {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void success(Object data) {
                // Any local contacts hide the panel. With none, the panel is shown with the
                // permission tip, unless the user closed it.
                if (tmpAllList != null && tmpAllList.size() > 0) {
                    view.showRecommentpartnerView(false);
                } else {
                    if (UserPrefs.isRecommendPartnerClose()) {
                        view.showRecommentpartnerView(false);
                    } else {
                        view.showRecommentpartnerView(true);
                        view.showPermissionTip(true);
                    }
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                // The contact read happens in run; success then decides visibility from the
                // result.
                tmpAllList = ContactUploadUtil.getInstance(context).getLocalPhonePeoples(context);
            }

            @Override
            public void fail(Object data, AbsException exception) {
            }
        });
    }

    @Override
    public void remoteIgnorePartners(final int position) {
        if (recommendPartners != null) {
            // The dialog shown here is dismissed in both callbacks, each time only if isShowing
            // reports it open.
            LoadingDialog.getInstance().showLoading(context, context.getString(R.string.contact_please_wait));
            IgnorePartnersRequest request = new IgnorePartnersRequest(new Response.Listener<Void>() {
                @Override
                protected void onSuccess(Void response) {
                    // position is an int, so List.remove(int) removes by index; on failure the
                    // entry stays.
                    recommendPartners.remove(position);
                    view.refreshRecommendPartners(recommendPartners);
                    if (recommendPartners.isEmpty()) {
                        view.showRecommentpartnerView(false);
                    } else {
                        view.showRecommentpartnerView(true);
                    }

                    if (LoadingDialog.getInstance().isShowing()){
                        LoadingDialog.getInstance().dismissLoading();
                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    if (LoadingDialog.getInstance().isShowing()){
                        LoadingDialog.getInstance().dismissLoading();
                    }
                    ToastUtils.showMessage(context, exception.getErrorMessage());

                }
            });
            // The ignored partner's user id and phone are read from the entry at position when the
            // request is built.
            request.setUserId(recommendPartners.get(position).getUserId());
            request.setPhone(recommendPartners.get(position).getPhone());
            NetManager.getInstance().sendRequest(request);
        }

    }

    @Override
    public void remoteAddExtraFriend(final int position) {
        // Unlike ignore, this also returns early on an empty list.
        if (recommendPartners != null && recommendPartners.size() > 0) {
            // This labelled event is logged on every tap; an unlabelled one with the same name is
            // logged again only when the invite succeeds.
            TrackUtil.traceEvent("exfriend_recommend",
                    context.getString(R.string.contact_recommend));
            LoadingDialog.getInstance().showLoading(context,
                    context.getString(R.string.contact_please_wait));
            // One entry, keyed by the partner's phone with the name as value.
            Map<String, String> phones = new HashMap<>();
            phones.put(recommendPartners.get(position).getPhone(), recommendPartners.get(position).getName());
            AccountUtil.extContactInvite((Activity) context, phones, null, null, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                @Override
                public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                    // On success the entry is removed as in remoteIgnorePartners, then a
                    // confirmation toast and a tracking event follow.
                    if (r.isSuccess()) {
                        recommendPartners.remove(position);
                        view.refreshRecommendPartners(recommendPartners);
                        if (LoadingDialog.getInstance().isShowing()){
                            LoadingDialog.getInstance().dismissLoading();
                        }

                        if (recommendPartners.isEmpty()) {
                            view.showRecommentpartnerView(false);
                        } else {
                            view.showRecommentpartnerView(true);
                        }
                        ToastUtils.showMyToast(context,context.getString(R.string.extfriend_recommend_have_invited),context.getResources().getString(R.string.invite_colleague_invite_havd_send));
                        TrackUtil.traceEvent("exfriend_recommend");
                    } else {
                        // On failure the dialog is closed and the list is left unchanged.
                        if (LoadingDialog.getInstance().isShowing()){
                            LoadingDialog.getInstance().dismissLoading();
                        }
                        // A toast is shown only when StringUtils.isStickBlank reports the error
                        // text as not blank.
                        if (!StringUtils.isStickBlank(r.getError())) {
                            ToastUtils.showMessage(context, r.getError());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void doOnRecommendPartnerClose() {
        // The flag is set only once; later calls do nothing, not even hide the panel again.
        // startGetLocalMobileContact reads this flag.
        if (!UserPrefs.isRecommendPartnerClose()) {
            UserPrefs.setIsRecommendPartnerClose(true);
            view.showRecommentpartnerView(false);
        }
    }
}
