/*
 * Shows a scrolling screen that pairs recommended partners with the phone's local contacts. One
 * list view carries a header with the recommended-partner rows, a search box and the
 * contact-section title. Its body holds the phone contacts through an adapter, and two footers
 * follow: an empty-contacts notice and a loading indicator. The fragment builds these views, then
 * creates a presenter, registers itself as the presenter's view and starts it. The presenter
 * pushes data back through the refresh and show callbacks. User actions such as add, ignore,
 * search and opening a profile are sent back to the presenter by list index or keyword.
 */
package com.galvonex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ui.adapter.RecommendContactAdapter;
import com.galvonex.ui.contract.IExtraFriendRecommendPresenter;
import com.galvonex.ui.iview.IExtraFriendRecommendView;
import com.galvonex.ui.presenter.ExtraFriendRecommendPresenter;

import java.util.ArrayList;
import java.util.List;

public class ExtraFriendsRecommendAndLocalContactFragment extends KDBaseFragment implements IExtraFriendRecommendView {

    /**
     * Request code passed when opening a recommended partner's profile for a result.
     */
    public static final int REQ_GOTO_PERSONINFO = 0X01;
    /**
     * Backing list shared with the contact adapter; it is only cleared and refilled in place, so
     * the adapter keeps seeing the same instance.
     */
    private List<PhonePeople> phonePeoples;
    /**
     * Copy of the latest recommended partners, used to rebuild the header rows on each refresh.
     */
    private List<RecommendPartnerInfo> personList;
    private IndexableListView mListView;
    private LoadingFooter mLoadingFooter;
    private View recommendHeaderView;
    private LinearLayout ll_contact_footerview_main;
    RecommendContactAdapter contactAdapter;
    private IExtraFriendRecommendPresenter recommendPresenter;
    /**
     * Starts at 2 and goes up by one each time endLoadFooterView runs.
     */
    private int pageNo = 2;
    /**
     * Set by the presenter through recommendFriendsLess20; while true, the scroll listener skips
     * its load-more checks.
     */
    private boolean lessThan20 = false;

    View contactEmptyView;
    TextView tv_recommend_title;
    EditText et_search;
    LinearLayout recommend_contact_title;
    ImageView recommend_contact_divider;
    LinearLayout ll_recommend_contact_null;
    ImageView search_header_clear;
    private LinearLayout ll_recommend_container;
    TextView searchBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_extrafriend_recommend, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the list view must exist before headers and footers are attached.
        // Headers and footers are added before setAdapter. The adapter must exist before the
        // presenter starts calling back and before listeners are set on it.
        initFindView();
        initRecommendHeaderView();
        initFooterView();
        initData();
        initPresenter();
        initListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initFindView() {
        // Looked up through the host activity's view hierarchy rather than through the view
        // returned by onCreateView.
        mListView = (IndexableListView) mActivity.findViewById(R.id.mListView);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setFastScrollEnabled(false);
        // Created here so initFooterView can add its view to the list and set its initial state.
        mLoadingFooter = new LoadingFooter(mActivity);
    }

    private void initRecommendHeaderView() {
        personList = new ArrayList<RecommendPartnerInfo>();
        //引入headerView
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so any layout params on the header layout's root are not
        // applied; the list view supplies its own.
        recommendHeaderView = layoutInflater.inflate(R.layout.extfriend_recommend_header, null);
        ll_contact_footerview_main = (LinearLayout) recommendHeaderView.findViewById(R.id.ll_contact_footerview_main);
        //推荐好友容器
        ll_recommend_container = (LinearLayout) recommendHeaderView.findViewById(R.id.ll_recommend_container);
        //推荐朋友标题
        tv_recommend_title = (TextView) recommendHeaderView.findViewById(R.id.tv_recommend_title);
        //搜索框
        searchBtn = (TextView) recommendHeaderView.findViewById(R.id.searchBtn);
        // The search button is hidden, so a search runs only through the text watcher as the user
        // types.
        searchBtn.setVisibility(View.GONE);
        et_search = (EditText) recommendHeaderView.findViewById(R.id.txtSearchedit);
        search_header_clear = (ImageView) recommendHeaderView.findViewById(R.id.search_header_clear);
        //联系朋友标题
        recommend_contact_title = (LinearLayout) recommendHeaderView.findViewById(R.id.recommend_contact_title);
        //联系朋友下分割线
        recommend_contact_divider = (ImageView) recommendHeaderView.findViewById(R.id.recommend_contact_divider);
        mListView.addHeaderView(recommendHeaderView);
    }

    private void initData() {
        // The adapter keeps a reference to this list, so later refreshes must change its contents
        // rather than replace the field.
        phonePeoples = new ArrayList<>();//手机联系人
        contactAdapter = new RecommendContactAdapter(mActivity, phonePeoples);
        mListView.setAdapter(contactAdapter);
    }

    private void initPresenter() {
        recommendPresenter = new ExtraFriendRecommendPresenter(mActivity);
        recommendPresenter.setView(this);
        // Tells the presenter to include local phone contacts as well as recommendations; set
        // before start so the first load covers both.
        recommendPresenter.setShowContact(true);
        recommendPresenter.start();
    }

    private void initListener() {
        //清空按钮
        search_header_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the text watcher, which hides this button and
                // starts a query with an empty keyword.
                et_search.setText("");
            }
        });

        //联系人添加click事件
        contactAdapter.setOnItemTextViewClicked(new RecommendContactAdapter.OnItemTextViewClicked() {

            // Nothing happens when the ignore button on a contact row is tapped.
            @Override
            public void onIgnoreViewClicked(int position) {
            }

            @Override
            public void onAddViewClicked(int position) {
                // Rejects negative positions and an empty list; otherwise the position is used
                // directly as an index into phonePeoples.
                if (position < 0 || phonePeoples.isEmpty()) {
                    return;
                }
                PhonePeople phonePeople = phonePeoples.get(position);
                if (phonePeople != null) {
                    recommendPresenter.addExtFriendByPhonePeople(phonePeople);
                }
            }
        });

        //输入框内容变化监听
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The visibility check reads the edit text's current content; an empty field hides
                // the clear button and any character shows it.
                String keyword = et_search.getText().toString();
                if ((keyword == null) || (keyword.length() <= 0)) {
                    search_header_clear.setVisibility(View.GONE);
                } else {
                    search_header_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed before querying, so input made only of spaces is sent as an empty
                // keyword. A query starts on every edit, with the flag passed as false.
                String input = s.toString().trim();
                recommendPresenter.startQueryPersonsByKeyword(input, false);
            }
        });

        //listView滚动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The load-more checks run only while the network is up, the presenter has not
                // reported fewer than 20 recommendations, and the footer is neither loading nor
                // finished.
                if (RuntimeConfig.isNetworkAvailable()) {
                    if (!lessThan20) {
                        if (mLoadingFooter.getState() != LoadingFooter.State.Loading && mLoadingFooter.getState() != LoadingFooter.State.TheEnd) {
                            // True when the last row is visible and the list holds more than just
                            // its headers and footers. For example, with 1 header and 2 footers, a
                            // total of 3 items means no data rows. The list must also count at
                            // least 20 items, headers and footers included.
                            if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount() && mListView.getCount() >= 20) {
                                //满足加载更多条件时暂不处理
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public void refreshRecommendListView(List<RecommendPartnerInfo> recommendPartnerInfoList) {
        // A null list from the presenter leaves the current header rows unchanged; an empty list
        // clears them.
        if ((recommendPartnerInfoList == null) || (personList == null)) {
            return;
        }
        personList.clear();
        personList.addAll(recommendPartnerInfoList);
        // Recommended partners live in the header, not in the adapter, so the header is rebuilt.
        // notifyDataSetChanged then refreshes the contact rows below it.
        setRecommendHeaderView(personList);
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void startLoadFooterView() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void endLoadFooterView() {
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        // Each completed load moves the page counter forward by one.
        pageNo++;
    }

    @Override
    public void stopLoadFooterView() {
        // TheEnd stops the scroll listener from reaching its load-more checks for good.
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
    }

    @Override
    public void recommendFriendsLess20(boolean lessThan20) {
        this.lessThan20 = lessThan20;
        // The contact section in the header is made visible whether the flag is true or false.
        ll_contact_footerview_main.setVisibility(View.VISIBLE);
    }


    @Override
    public void refreshContactFooterListView(List<PhonePeople> phonePeopleList) {
        if ((phonePeopleList == null) || (phonePeoples == null)) {
            return;
        }
        // Refilled in place so the adapter, which holds this same list, picks up the new contacts
        // after notifyDataSetChanged.
        phonePeoples.clear();
        phonePeoples.addAll(phonePeopleList);
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshListScroller(String values) {
    }

    @Override
    public void refreshPhonePeopleStatus(PhonePeople phonePeople) {
        if ((phonePeople == null) || (phonePeoples == null)) {
            return;
        }
        for (int i = 0; i < phonePeoples.size(); i++) {
            // Matches by id and updates only the first contact found; if no id matches, the list
            // still redraws with no change.
            if (phonePeoples.get(i).getId().equals(phonePeople.getId())) {
                phonePeoples.get(i).inviteStauts = 5;
                break;
            }
        }
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRecommenderTitle(boolean isShow) {
        // Hides with GONE rather than INVISIBLE, so the title takes no space in the header when it
        // is not shown.
        if (isShow) {
            tv_recommend_title.setVisibility(View.VISIBLE);
        } else {
            tv_recommend_title.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRecommendContactTitle(boolean isShow) {
        if (isShow) {
            recommend_contact_title.setVisibility(View.VISIBLE);
        } else {
            recommend_contact_title.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContactEmpty(boolean isShow) {
        // ll_recommend_contact_null is created only in initFooterView, which runs only when
        // mActivity is non-null.
        if (isShow) {
            ll_recommend_contact_null.setVisibility(View.VISIBLE);
        } else {
            ll_recommend_contact_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContactDivider(boolean isShow) {
        if (isShow) {
            recommend_contact_divider.setVisibility(View.VISIBLE);
        } else {
            recommend_contact_divider.setVisibility(View.GONE);
        }
    }


    /**
     * Description 设置推荐列表headerView
     * Param 推荐朋友List
     */
    private void setRecommendHeaderView(List<RecommendPartnerInfo> partnerInfos) {
        // All existing rows are removed first, so a null or empty list leaves the container empty
        // instead of showing stale partners.
        ll_recommend_container.removeAllViews();
        if ((partnerInfos == null) || (partnerInfos.isEmpty())) {
            return;
        }
        for (int i = 0; i < partnerInfos.size(); i++) {
            View view = getRecommendHeaderView();
            if (view != null) {
                // The loop index i becomes the position the add and ignore actions send to the
                // presenter. This assumes the presenter keeps its partners in the same order as
                // the list given to refreshRecommendListView.
                setRecommendItemView(view, partnerInfos.get(i), i);
                ll_recommend_container.addView(view);
            }
        }
    }

    /**
     * Description 设置item view
     */
    private void setRecommendItemView(View view, final RecommendPartnerInfo info, final int position) {
        if ((view == null) || (info == null)) {
            return;
        }
        final RecommendPartnerInfo recommendPartner = info;
        // 首先为listViewItem初始化
        RecommendPeopleHolder personlHolder = new RecommendPeopleHolder(view);
        // 设置项目对应的数据
        ImageLoaderUtils.displayImageCircle(mActivity,recommendPartner.getPhotoUrl(),personlHolder.recommend_icon,R.drawable.common_img_people);
        personlHolder.recommend_name.setText(recommendPartner.getName());
        // The company line is hidden when the name is blank or equals the localized "unset"
        // string. A non-blank name still gets the badge step, even when the line itself is hidden.
        if (!StringUtils.isStickBlank(recommendPartner.getCompany_name())) {
            if (getString(R.string.extfriend_recommend_unsetting).equals(recommendPartner.getCompany_name())) {
                personlHolder.recommend_company.setVisibility(View.GONE);
            } else {
                personlHolder.recommend_company.setVisibility(View.VISIBLE);
                personlHolder.recommend_company.setText(recommendPartner.getCompany_name());
            }
            //加去 企业昵称vip标识
            if (recommendPartner.getVipType() > 0) {
                ActivityUtils.setTextViewDrawableRight(personlHolder.recommend_company, R.drawable.vip_tip_mark);
            } else if (recommendPartner.isAuth()) {
                ActivityUtils.setTextViewDrawableRight(personlHolder.recommend_company, R.drawable.authentication_tip_mark);
            } else {
                ActivityUtils.cleanTextViewDrawable(personlHolder.recommend_company);
            }
        } else {
            personlHolder.recommend_company.setVisibility(View.GONE);
            ActivityUtils.cleanTextViewDrawable(personlHolder.recommend_company);
        }
        // 状态1：已发送请求，待确认
        if (recommendPartner.getStatus() == 1) {
            personlHolder.recommend_add_btn_tv.setText(getString(R.string.extfriend_recommend_unconfirm));
            personlHolder.recommend_add_btn.setEnabled(false);
            personlHolder.recommend_add_btn.setClickable(false);
            personlHolder.recommend_add_btn.setFocusable(false);
            personlHolder.recommend_add_btn_tv.setTextColor(mActivity.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
            personlHolder.recommend_add_btn.setBackgroundResource(R.drawable.transparent_background);
        } else {
            personlHolder.recommend_add_btn_tv.setText(getString(R.string.extfriend_recommend_add));
            personlHolder.recommend_add_btn.setEnabled(true);
            personlHolder.recommend_add_btn.setClickable(true);
            personlHolder.recommend_add_btn.setFocusable(true);
            personlHolder.recommend_add_btn_tv.setTextColor(mActivity.getResources().getColor(R.color.accent_fc5));
            personlHolder.recommend_add_btn.setBackgroundResource(R.drawable.bg_recommend_add_btn);
        }
        // Falls back to the partner's own name when no contact name is stored.
        if (StringUtils.isStickBlank(recommendPartner.getContactsName())) {
            personlHolder.recommend_contact_name.setText(recommendPartner.getName());
        } else {
            personlHolder.recommend_contact_name.setText(recommendPartner.getContactsName());
        }
        // 设置邀请关联按钮
        personlHolder.recommend_add_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the row's index, not the partner object; the presenter resolves which
                // partner to add.
                recommendPresenter.remoteAddExtraFriend(position);
            }
        });
        //跳转个人详情点击个人item监听
        personlHolder.lv_item_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recommendPartner != null) {
                    PersonDetail personDetail = new PersonDetail();
                    // The profile id is the partner's user id with a fixed configured suffix
                    // appended. The result comes back under REQ_GOTO_PERSONINFO.
                    personDetail.id = recommendPartner.getUserId() + MelvenixConfiguration.OUTER_ENDING;
                    personDetail.name = recommendPartner.getName();
                    personDetail.defaultPhone = recommendPartner.getPhone();
                    ActivityIntentTools.gotoXtUserInfoForResult(mActivity, personDetail, REQ_GOTO_PERSONINFO);
                }
            }
        });

        //屏蔽功能item长点击
        personlHolder.lv_item_main.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Asks for confirmation first; only the confirm button calls remoteIgnorePartners
                // with this row's index, and cancel does nothing.
                DialogFactory.showMyDialog2Btn(mActivity, getString(R.string.extfriend_recommend_delete),
                        getString(R.string.extfriend_recommend_delete_confirm), getString(R.string.extfriend_recommend_cancel), null,
                        getString(R.string.extfriend_recommend_confirm), new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View view) {
                                recommendPresenter.remoteIgnorePartners(position);
                            }
                        }, true, false
                );

                // Returning true consumes the long press, so the row's plain click handler does
                // not also open the profile.
                return true;
            }
        });
    }


    /**
     * Description 初始化每一个推荐朋友的headerView
     */
    private View getRecommendHeaderView() {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new, unattached row, so every partner gets its own view inside the
        // header container.
        View v = layoutInflater.inflate(R.layout.recommend_item_newest, null);
        return v;
    }

    private void initFooterView() {
        // When mActivity is null, no footers are added and the empty-contacts view is never
        // created.
        if (mActivity != null) {
            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
            //引入空白footerView
            contactEmptyView = layoutInflater.inflate(R.layout.recommend_contact_null_footer, null);
            ll_recommend_contact_null = (LinearLayout) contactEmptyView.findViewById(R.id.ll_recommend_contact_null);
            // Hidden at first; the presenter reveals it through showContactEmpty.
            ll_recommend_contact_null.setVisibility(View.GONE);
            mListView.addFooterView(contactEmptyView);
            // Added as not selectable, so the loading footer does not react to taps as a list
            // item.
            mListView.addFooterView(mLoadingFooter.getView(), null, false);
            // Idle lets the scroll listener pass its footer-state check until the presenter marks
            // a load as running or finished.
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    /**
     * 推荐朋友被使用的组件
     */
    private class RecommendPeopleHolder {
        private LinearLayout lv_item_main;
        private LinearLayout recommend_add_btn;
        private ImageView recommend_icon;
        private TextView recommend_name;
        private TextView recommend_company;
        private TextView recommend_contact_name;
        private TextView recommend_add_btn_tv;

        /**
         * Every field assumes the inflated row layout has a view with the matching id; a missing
         * id leaves that field null.
         */
        public RecommendPeopleHolder(View convertView) {
            lv_item_main = (LinearLayout) convertView.findViewById(R.id.lv_item_main);
            recommend_add_btn = (LinearLayout) convertView.findViewById(R.id.recommend_add_btn);
            recommend_icon = (ImageView) convertView.findViewById(R.id.recommend_icon);
            recommend_name = (TextView) convertView.findViewById(R.id.recommend_name);
            recommend_company = (TextView) convertView.findViewById(R.id.recommend_company);
            recommend_contact_name = (TextView) convertView.findViewById(R.id.recommend_contact_name);
            recommend_add_btn_tv = (TextView) convertView.findViewById(R.id.recommend_add_btn_tv);
        }
    }

}
