/*
 * Shows a paged list of recommended external contacts with a search box in a list header, and
 * hands all data work to a presenter that calls back into this view. onViewCreated builds the
 * list, footer and header, then the adapter over personList, then the presenter, then the
 * listeners. The presenter pushes results through refreshRecommendListView, which refills
 * personList in place so the adapter sees the change. The footer state controls paging: Loading or
 * TheEnd blocks new page requests, and endLoadFooterView moves pageNo to the next page.
 */
package com.galvonex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ui.adapter.RecommendPeopleAdapter;
import com.galvonex.ui.contract.IExtraFriendRecommendPresenter;
import com.galvonex.ui.iview.IExtraFriendRecommendView;
import com.galvonex.ui.presenter.ExtraFriendRecommendPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部联系人推荐页
 */

public class ExtraFriendRecommendOnlyFragment extends KDBaseFragment implements IExtraFriendRecommendView{

    private IndexableListView mListView;
    private LoadingFooter mLoadingFooter;
    LinearLayout recommend_contact_title;
    LinearLayout ll_recommend_container;
    LinearLayout ll_contact_footerview_main;
    ImageView search_header_clear;
    EditText et_search;
    TextView searchBtn;
    // extra firend recommend header view
    private View recommendHeaderView;
    RecommendPeopleAdapter adapter;
    private List<RecommendPartnerInfo> personList;
    private IExtraFriendRecommendPresenter recommendPresenter;
    /**
     * Request code passed when opening a recommended user's info screen, so the result can be
     * matched to this request.
     */
    public static final int REQ_GOTO_PERSONINFO = 1;
    /**
     * Page number sent with the next scroll-triggered request; it starts at 2 and rises by one
     * each time endLoadFooterView runs.
     */
    private int pageNo = 2;
    private boolean lessThan20 = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_extrafriend_recommend, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initFindView must run first because the header step adds to mListView, and the header is
        // added before initData calls setAdapter. initData must run before initListener, which
        // registers a callback on the adapter.
        initFindView();
        initRecommendHeaderView();
        initData();
        initPresenter();
        initListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initFindView() {
        // The list is looked up through the host activity's view tree, not through the view passed
        // to onViewCreated.
        mListView = (IndexableListView) mActivity.findViewById(R.id.mListView);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setFastScrollEnabled(false);
        mLoadingFooter = new LoadingFooter(mActivity);
        // The footer is added as not selectable, so taps on the loading row are not treated as
        // item clicks.
        mListView.addFooterView( mLoadingFooter.getView(), null, false);
        mLoadingFooter.setState(LoadingFooter.State.Idle);
    }

    /**
     * 查找header view的控件
     */
    private void initRecommendHeaderView() {
        recommendHeaderView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.extfriend_recommend_header, null);
        ll_contact_footerview_main = (LinearLayout) recommendHeaderView.findViewById(R.id.ll_contact_footerview_main);
        ll_recommend_container = (LinearLayout) recommendHeaderView.findViewById(R.id.ll_recommend_container);
        searchBtn = (TextView) recommendHeaderView.findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        et_search = (EditText) recommendHeaderView.findViewById(R.id.txtSearchedit);
        search_header_clear = (ImageView) recommendHeaderView.findViewById(R.id.search_header_clear);
        recommend_contact_title = (LinearLayout) recommendHeaderView.findViewById(R.id.recommend_contact_title);
        // The title and contact section in the header are hidden, matching setShowContact(false)
        // below and the empty contact callbacks further down.
        recommend_contact_title.setVisibility(View.GONE);
        ll_contact_footerview_main.setVisibility(View.GONE);
        mListView.addHeaderView(recommendHeaderView);
    }

    private void initData() {
        personList = new ArrayList<>();
        // The adapter holds this same list object, so later updates must change its contents
        // rather than assign a new list.
        adapter = new RecommendPeopleAdapter(mActivity, personList);
        mListView.setAdapter(adapter);
    }

    private void initPresenter() {
        recommendPresenter = new ExtraFriendRecommendPresenter(mActivity);
        // Contact display is turned off before the view is attached and start is called.
        recommendPresenter.setShowContact(false);
        recommendPresenter.setView(this);
        recommendPresenter.start();
    }

    private void initListener() {
        search_header_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher, which hides this button and re-runs the
                // query with an empty keyword.
                et_search.setText("");
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyWords = et_search.getText().toString();
                if (keyWords != null && keyWords.length() > 0) {
                    search_header_clear.setVisibility(View.VISIBLE);
                } else {
                    search_header_clear.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString().trim();
                // Every edit, including a clear, starts a new query with the trimmed text; for
                // example "  ann " is sent as "ann".
                recommendPresenter.startQueryPersonsByKeyword(string, true);
            }
        });
        /**
         * 查看推荐用户详情
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header rows, so the personList index is position minus
                // header count. With one header, position 1 maps to index 0, and the header's
                // position 0 gives -1 and is skipped.
                if(view != recommendHeaderView && position >= 0){
                    if(personList == null || personList.isEmpty()){
                        return;
                    }
                    int headerCount = mListView.getHeaderViewsCount();
                    if(position - headerCount >= 0){
                        RecommendPartnerInfo info = personList.get(position - headerCount);
                        if(info != null){
                            PersonDetail personDetail = new PersonDetail();
                            // The user id gets the OUTER_ENDING suffix before it is passed on to
                            // the user info screen.
                            personDetail.id = info.getUserId() + MelvenixConfiguration.OUTER_ENDING;
                            personDetail.name = info.getName();
                            personDetail.defaultPhone = info.getPhone();
                            ActivityIntentTools.gotoXtUserInfoForResult(mActivity, personDetail, REQ_GOTO_PERSONINFO);
                        }
                    }
                }
            }
        });

        /**
         * 删除推荐
         */
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning false for header rows leaves the long press unconsumed, so no delete
                // dialog opens.
                if (view == recommendHeaderView || position < mListView.getHeaderViewsCount()) {
                    return false;
                }
                DialogFactory.showMyDialog2Btn(mActivity, getString(R.string.extfriend_recommend_delete), getString(R.string.extfriend_recommend_delete_confirm), getString(R.string.extfriend_recommend_cancel), null, getString(R.string.extfriend_recommend_confirm), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {

                        if (view != recommendHeaderView && position >= 0) {
                            if (personList == null || personList.isEmpty()) {
                                return;
                            }
                            // The header count is read again when the confirm button is pressed,
                            // and the resulting personList index is what the presenter uses to
                            // pick the partner to ignore.
                            int headerCount = mListView.getHeaderViewsCount();
                            if (position - headerCount >= 0) {
                                recommendPresenter.remoteIgnorePartners(position - headerCount);
                            }
                        }
                    }
                },true,false);
                return true;
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No page is requested while offline, while a load is in progress, or after
                // stopLoadFooterView has marked the end.
                if (!RuntimeConfig.isNetworkAvailable()) {
                    return;
                }
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading
                        || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // A page is requested when the last row is visible, the list holds more than its
                // header and footer, and getCount is at least 20. getCount includes the header and
                // footer. Example: 20 people plus one header and one footer gives 22 rows, so
                // first visible 15 plus 7 visible reaches 22 and triggers a request. onScroll
                // fires again and again, and repeat requests are held off only once the footer is
                // in the Loading state.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0 && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                        && mListView.getCount() >= 20) {
                    recommendPresenter.remoteGetExtraFriendRecommend(Me.get().getUserId(), pageNo);
                }
            }
        });

        adapter.setOnItemTextViewClicked(new RecommendPeopleAdapter.OnItemTextViewClicked() {
            @Override
            public void onIgnoreViewClicked(int pos) {
                // The adapter passes its own row position here, which the presenter treats as an
                // index into the recommendation list.
                recommendPresenter.remoteIgnorePartners(pos);
            }

            @Override
            public void onAddViewClicked(int pos) {
                recommendPresenter.remoteAddExtraFriend(pos);
            }
        });
    }

    /**
     * 更新推荐列表
     * @param recommendPartnerInfoList
     */
    @Override
    public void refreshRecommendListView(List<RecommendPartnerInfo> recommendPartnerInfoList){
        // A null list is ignored. Otherwise the old entries are replaced entirely, not appended
        // to.
        if(recommendPartnerInfoList != null && personList != null){
            personList.clear();
            personList.addAll(recommendPartnerInfoList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This callback and the contact, title and divider callbacks below have empty bodies, because
     * this screen shows recommendations only.
     */
    @Override
    public void refreshContactFooterListView(List<PhonePeople> phonePeopleList) {

    }

    @Override
    public void refreshListScroller(String alpha) {

    }

    @Override
    public void startLoadFooterView() {
        // Setting Loading makes the scroll listener skip new page requests until the footer
        // returns to Idle.
        mLoadingFooter.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void endLoadFooterView() {
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        // The page counter moves forward only when a load ends this way, so the next scroll asks
        // for the following page.
        pageNo ++;
    }

    @Override
    public void refreshPhonePeopleStatus(PhonePeople phonePeople) {

    }

    @Override
    public void showRecommendContactTitle(boolean showContactTitle) {

    }

    @Override
    public void showRecommenderTitle(boolean show) {

    }

    @Override
    public void showContactEmpty(boolean show) {

    }

    @Override
    public void showContactDivider(boolean show) {

    }

    @Override
    public void stopLoadFooterView() {
        // TheEnd stops all further scroll-triggered page requests for the life of this fragment.
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
    }

    @Override
    public void recommendFriendsLess20(boolean isLess) {
        // The flag is only stored here.
        lessThan20 = isLess;
    }
}
