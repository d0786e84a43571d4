/*
 * Drives a customer search screen. It loads recent search keywords of type "1" on a background
 * task and shows either that history or an emptied result list. It runs paged keyword searches
 * over the network, 10 per page, and either replaces or extends the shared mCustomerList. It also
 * saves keywords to history. Following a customer sends an apply-follow request; when approval is
 * needed, it sends a message card to the approver and opens a chat with them. setView must run
 * first, because it creates the history helper that the history methods use.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.dao.SearchHistoryDaoHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.SearchHistory;
import com.melvenix.android.event.CrmReloadDataEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.SendRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.domain.CRMApplyFollow;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.ApplyFollowRequest;
import com.galvonex.request.GetCustomerByNameRequest;
import com.galvonex.ui.contract.ICrmCustomerSearch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CrmCustomerSearchPresenter implements ICrmCustomerSearch.ICrmCustomerSearchPresenter {

    ICrmCustomerSearch.ICrmCustomerSearchView view;
    private SearchHistoryDaoHelper mHistoryDaoHelper;            //数据库数据
    private List<SearchHistory> mSearchHistory;                  //最近搜索历史
    private List<CRMContactBean> mCustomerList = new ArrayList<>(); //搜索结果
    /**
     * Stays -1 until the first search is sent. After that it holds the id of the latest search, so
     * the next search can cancel it.
     */
    private long searchRequsetId = -1;                              //搜索请求id
    /**
     * personDetail and toUserId are fields so that the asynchronous send callback in
     * sendMessageNews can read them when it opens the chat. A second call before that callback
     * fires overwrites them.
     */
    private PersonDetail personDetail = null;
    Context context;
    private String toUserId;

    public CrmCustomerSearchPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(ICrmCustomerSearch.ICrmCustomerSearchView view) {
        this.view = view;
        // The helper is created only here, so startGetLocalSearchHistory, deleteAllHistory and
        // insertOrUpdateHistory depend on setView having been called.
        mHistoryDaoHelper = new SearchHistoryDaoHelper();
    }

    @Override
    public void startGetLocalSearchHistory() {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String tag) {
                // The callback arrives after the background query, when the screen may already be
                // closing; in that case the view is not touched.
                if (ActivityUtils.isActivityFinishing(context)) {
                    return;
                }
                // With no stored history, the history panel is hidden and the result list is
                // emptied, so the screen shows a blank list instead of stale results.
                if (mSearchHistory == null || mSearchHistory.isEmpty()) {
                    view.isShowHistoryView(false);
                    mCustomerList.clear();
                    view.refreshSearchListView(mCustomerList);
                } else {
                    view.isShowHistoryView(true);
                    view.refreshHistoryView(mSearchHistory);
                }
            }

            @Override
            public void run(String tag) throws AbsException {
                // Runs on the worker thread and stores the rows in the shared field that success()
                // reads afterwards. The limit passed is 6 and the type is "1".
                mSearchHistory = mHistoryDaoHelper.queryListByLimit(6, "1");
            }

            @Override
            public void fail(String tag, AbsException exception) {
                if (ActivityUtils.isActivityFinishing(context)) {
                    return;
                }
                view.isShowHistoryView(false);
            }
        });
    }

    @Override
    public void remoteGetSearchResult(final String searchKeyword, int pageNo, final boolean isLoadMore) {
        // A blank keyword sends no request. It only brings back the history panel and hides the
        // empty-result placeholder.
        if (StringUtils.isStickBlank(searchKeyword)) {
            view.isShowHistoryView(true);
            view.isShowSearchEmpty(false);

        } else {
            // Cancels the previously sent search by its stored id before a new one is issued.
            NetManager.getInstance().cancelRequest(searchRequsetId);
            view.showLoadingMoreView(LoadingFooter.State.Loading);
            GetCustomerByNameRequest request = new GetCustomerByNameRequest(new Response.Listener<List<CRMContactBean>>() {

                @Override
                protected void onSuccess(List<CRMContactBean> result) {
                    view.showLoadingMoreView(LoadingFooter.State.Idle);
                    if (result != null) {
                        // Load-more appends to the existing list. A page shorter than 10 marks the
                        // end; for example, 7 results switch the footer to TheEnd, while 10 leave
                        // it Idle. A fresh search replaces the list and never sets TheEnd.
                        if (isLoadMore) {
                            mCustomerList.addAll(result);
                            if (result.size() != 10) {
                                view.showLoadingMoreView(LoadingFooter.State.TheEnd);
                            }
                        } else {
                            mCustomerList.clear();
                            mCustomerList.addAll(result);
                        }
                        view.refreshSearchListView(mCustomerList);
                    }
                    // The empty placeholder follows the accumulated list, not this page. A
                    // load-more returning nothing keeps earlier results visible, and a null result
                    // leaves the list unchanged.
                    if (!mCustomerList.isEmpty()) {
                        view.isShowSearchEmpty(false);
                    } else {
                        view.isShowSearchEmpty(true);
                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    view.showLoadingMoreView(LoadingFooter.State.Idle);
                    // On failure the placeholder is shown, while whatever was already in
                    // mCustomerList stays in the adapter.
                    view.isShowSearchEmpty(true);
                    ToastUtils.showMessage(context, exception.getErrorMessage());
                }
            });
            // The page size of 10 here must match the 10 that onSuccess uses to detect the last
            // page.
            request.setParams(Me.get().open_eid, pageNo, 10, searchKeyword);
            searchRequsetId = NetManager.getInstance().sendRequest(request);
        }
    }

    @Override
    public void deleteAllHistory() {
        // The stored history is deleted in any case. The in-memory list and the view are updated
        // only if history was loaded earlier.
        mHistoryDaoHelper.deleteAllHistoryByType("1");
        if (mSearchHistory != null) {
            mSearchHistory.clear();
            view.refreshHistoryView(mSearchHistory);
        }
    }

    @Override
    public void insertOrUpdateHistory(final String searchKeyword) {
        // An empty keyword is not saved. The save runs on a background task whose success and fail
        // handlers are empty, so a failed save is not reported.
        if (!TextUtils.isEmpty(searchKeyword)) {
            TaskManager.runInConcurrentTaskManager(searchKeyword, new TaskManager.TaskRunnable<String>() {

                @Override
                public void success(String tag) {
                }

                @Override
                public void run(String tag) throws AbsException {
                    mHistoryDaoHelper.insertOrUpdate(searchKeyword, "1");
                }

                @Override
                public void fail(String tag, AbsException exception) {

                }
            });
        }
    }

    @Override
    public void remoteApplyConcernCustomer(CRMContactBean crmContactBean, final int position) {
        // A missing bean or a blank customer id sends nothing.
        if (crmContactBean != null && !StringUtils.isStickBlank(crmContactBean.id)) {
            ApplyFollowRequest request = new ApplyFollowRequest(new Response.Listener<CRMApplyFollow>() {
                @Override
                protected void onSuccess(CRMApplyFollow result) {
                    if (result != null) {
                        // An immediate follow sets status 1 and posts a reload event. Otherwise
                        // status 3 is set and the approver is messaged. The position is checked
                        // against the current list size because a newer search may have replaced
                        // the list before the response arrived.
                        if (result.isHasFollowed()) {
                            //直接关注成功
                            if (mCustomerList != null && mCustomerList.size() > position) {
                                mCustomerList.get(position).status = 1;
                                view.refreshSearchListView(mCustomerList);
                            }
                            BusProvider.postOnMain(new CrmReloadDataEvent());

                        } else {
                            //需要审批
                            if (mCustomerList != null && mCustomerList.size() > position) {
                                mCustomerList.get(position).status = 3;
                                view.refreshSearchListView(mCustomerList);
                            }
                            sendMessageNews(result);
                        }
                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    ToastUtils.showMessage(context, exception.getErrorMessage());
                }
            });
            // Identifies the current user by open_eid and oId, and the target by the customer id.
            request.setParams(Me.get().open_eid, Me.get().oId, crmContactBean.id);
            NetManager.getInstance().sendRequest(request);
        }
    }

    /**
     * Resolves the approver, builds a type-7 message whose param is a JSON card with title, link,
     * content and a thumbnail, and sends it. On success it opens a chat with the approver and
     * finishes the current screen. The context must be an Activity, because it is cast for both
     * the request and finish().
     */
    public void sendMessageNews(CRMApplyFollow crm) {
        if (crm != null && crm.getApplyMsgInfo() != null) {
            SendResponse sendResponse;
            SendRequest request;
            SendMessageItem iten;
            String openid = crm.getApprovalOid();
            toUserId = crm.getApprovalPId();
            // When the response carries no approver person id, the person is looked up by open id,
            // and a failed lookup stops with a toast. Otherwise the lookup is by person id and may
            // yield null, which gotoChatActivity tolerates.
            if (StringUtils.isStickBlank(toUserId)) {
                personDetail = XTPersonDataHelper.getInstance().getPersonDetailByOpenId(openid);
                if (personDetail == null) {
                    ToastUtils.showMessage(context, context.getString(R.string.contact_crm_customer_approval_error));
                    return;
                }
                toUserId = personDetail.id;
            } else {
                personDetail = XTPersonDataHelper.getInstance().getPersonDetail(toUserId);
            }
            // The link is built by plain concatenation of the app id and url parameter, without
            // URL encoding.
            String linkUrl = "cloudhub://lightapp" + "?appid=" + crm.getApplyMsgInfo().getAppId() + "&urlparam=" + crm.getApplyMsgInfo().getUrlParam();
            sendResponse = new SendResponse();
            request = new SendRequest();
            iten = new SendMessageItem();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", crm.getApplyMsgInfo().getTitle());
                jsonObject.put("appId", "");
                jsonObject.put("appName", AndroidUtils.s(R.string.contact_crm_customer_crm));
                jsonObject.put("unreadMonitor", 1);
                // The thumbnail is a bundled drawable, compressed to JPEG and Base64-encoded. A
                // blank encoding is replaced by "" so the key is always present.
                Bitmap thumBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_client_square);
                String thumDataStr = Base64.encode(bitmapToByte(thumBmp));
                if (com.melvenix.android.util.StringUtils.isStickBlank(thumDataStr)) {
                    thumDataStr = "";
                }
                jsonObject.put("thumbData", thumDataStr);
                jsonObject.put("webpageUrl", linkUrl);
                jsonObject.put("content", crm.getApplyMsgInfo().getContent());
                jsonObject.put("thumbUrl", crm.getApplyMsgInfo().getLogoUrl());
                iten.msgType = 7;
                iten.content = crm.getApplyMsgInfo().getContent();
                iten.groupId = "";
                iten.toUserId = toUserId;
                iten.param = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            request.setMessage(iten);

            // On an OK response it opens the chat with the approver and closes this screen. Any
            // other response shows the share-failure toast.
            NetInterface.doHttpRemote((Activity) context, request, sendResponse, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                @Override
                public void callback(com.dornemex.eas.eclite.support.net.Response msgRsp) {
                    if (msgRsp.isOk()) {
                        gotoChatActivity(personDetail, toUserId);
                        ((Activity) context).finish();
                    } else {
                        AndroidUtils.toastShort(AndroidUtils.s(R.string.contact_share_fail));
                    }
                }
            });
            sendResponse.setSourceMsg(iten);
        }
    }

    /**
     * Name, phone and the person object are added only when the person was resolved. The userId
     * extra is always set, so the chat can open even without person details.
     */
    private void gotoChatActivity(PersonDetail person, String userId) {
        Intent i = new Intent();
        if (person != null) {
            i.putExtra("header", person);
            i.putExtra("title", person.name);
            i.putExtra("defaultPhone", person.defaultPhone);
        }
        i.putExtra("userId", userId);
        i.setClass(context, ChatActivity.class);
        context.startActivity(i);
    }

    /**
     * 获取图片的二进制流
     *
     * @param bitmap
     * @return 已压缩的二进制
     */
    private byte[] bitmapToByte(Bitmap bitmap) {
        // Returns null when the bitmap is null. Closing a ByteArrayOutputStream does not discard
        // its buffer, so reading it after close, and closing it again in finally, still yields the
        // bytes.
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                bytes = baos.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

}
