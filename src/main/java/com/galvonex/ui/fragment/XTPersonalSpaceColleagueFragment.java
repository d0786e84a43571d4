/*
 * Shows the home contacts tab. It is a fast-scroll indexed list of colleagues under a header with
 * invite entries, a search box, an ad banner and a horizontal row of recommended partners, plus a
 * footer that appears when the list is empty. The lifecycle callbacks build the views in a fixed
 * order and then hand loading to a PersonalSpaceColleaguePresenter. The presenter calls back
 * through the IPersonalSpaceColleagueView methods to fill both lists and to switch the
 * recommendation area's state. Both data lists are created once and shared by reference with their
 * adapters, so each refresh replaces their contents in place. A broadcast receiver, registered
 * with the view and unregistered in onDestroyView, reloads the data or updates the recommendation
 * badge.
 */
package com.galvonex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.ExtraFriednLoacalContactActivity;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.ui.baseview.impl.CommonAdView;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ui.activity.ExtraFriendRecommendActivity;
import com.galvonex.ui.activity.MyNameCardActivity;
import com.galvonex.ui.activity.ShowExtFriendTagsActivity;
import com.galvonex.ui.adapter.SecondExtraFriendRecommendAdapter;
import com.galvonex.ui.contract.IPersonalSpaceColleaguePresenter;
import com.galvonex.ui.iview.IPersonalSpaceColleagueView;
import com.galvonex.ui.presenter.PersonalSpaceColleaguePresenter;
import com.galvonex.utils.CommonAdsUtils;
import com.galvonex.utils.CurrentCompanyCountChecker;
import com.galvonex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页联系人
 */
public class XTPersonalSpaceColleagueFragment extends KDBaseFragment implements AdapterView.OnItemClickListener
        , View.OnClickListener, IPersonalSpaceColleagueView {
    /**
     * Header inflated in initHeaderView and added to the list. It holds the invite, search, ad and
     * recommendation views found below, and onItemClick ignores clicks on it.
     */
    private View mHeaderLayout;
    /**
     * Ad slot inside the header. Its visibility after binding decides whether iv_banner_divider is
     * shown.
     */
    private View mCommonAdView;

    /**
     * Footer added after the header. Its empty-state block is toggled by refreshListViewUI.
     */
    private View ll_not_data_footer;

    //联系人列表视图
    private IndexableListView listView;
    //联系人列表适配器
    private XTColleagueCommonAdapter colleagueAdapter;

    /**
     * Request code used both for colleague profiles opened from the list and for partner profiles
     * opened from the recommendation row. The partner profiles are started from the activity, not
     * from this fragment.
     */
    public final int REQ_TO_PERSON_INFO = 1;

    /**
     * Created once in initData and handed to colleagueAdapter. refreshListViewUI clears and
     * refills this same instance so the adapter sees the change, and onItemClick indexes it by
     * list position minus the header count.
     */
    private List<PersonDetail> sortedPersonDetails;
    /**
     * Same pattern for the recommendation row: it is shared with recommendAdapter and refilled in
     * place by refreshRecommendPartners.
     */
    private List<RecommendPartnerInfo> partnerInfos;

    private SecondExtraFriendRecommendAdapter recommendAdapter;

    //presenter控制类
    private IPersonalSpaceColleaguePresenter presenter;

    //添加联系人
    private LinearLayout ll_to_wechat_invite;
    private LinearLayout ll_to_mobile_contacts;
    private LinearLayout ll_input_phonenumber;
    private LinearLayout ll_to_namecard_invite;
    private LinearLayout ll_extfriend_tabs;
    private LinearLayout ll_show_when_no_data;

    private TextView tv_namecard_value;
    private TextView searchET;
    private TextView tv_namecard_default;

    private RecyclerView lv_recommend_rcv;
    private RelativeLayout rl_to_more_recommend;

    private LinearLayout ll_recommend_contact_null;
    private LinearLayout ll_recommend_root;
    private ImageView ho_row_img;
    private TextView tv_recommend_showmore_text;
    private ImageView iv_recommend_close;

    /**
     * Badge on the show-more entry. It is driven by the stored recommendation count through the
     * receiver and hidden when the full list is opened.
     */
    private TextView tv_recommend_count;

    private View outside_subtitle;

    private ImageView iv_banner_divider;
    private ImageView im_outside_recommend_divider;

    private TitleBar titleBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The receiver is registered here, before any view lookup, and unregistered in onDestroyView,
     * so each created view has one registration and one unregistration. This method only inflates
     * the layout; all lookups wait for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("define_extcontact_add_friend");
        intentFilter.addAction("com.galvonex.share.invitejoingroup");
        intentFilter.addAction("define_change_recommendfriend_count");
        // A broadcast can arrive before onViewCreated assigns presenter and tv_recommend_count,
        // which is why the receiver checks both for null.
        mActivity.registerReceiver(myBroadcastReceiver, intentFilter);

        View view = inflater.inflate(R.layout.fragment_personspace_colleague, container, false);

        return view;
    }

    /**
     * The order matters. initData creates the lists the adapters wrap, and initFindView creates
     * listView before the header and footer are added to it. initFooter sets the adapter only
     * after both are added, and initPresenter comes last because its first load calls back into
     * views that the earlier steps assign.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();
        initFindView(view);
        initHeaderView();
        initFooter();
        initClickedListener();
        initPresenter();
    }

    /**
     * Called from initFindView right after titleBar is found. It hides the store button, makes the
     * right button invisible and sets the tab title.
     */
    private void initTitleBar() {

        titleBar.getAppStoreBtn().setVisibility(View.GONE);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(this.getActivity().getResources().getString(R.string.footer_menu_college));
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the ads for the "contact" module from the full list and binds each one that is
     * non-null and allowed to show into the header ad view at index 0. The banner divider is then
     * shown only if the ad view ends up visible. With no matching ad nothing is bound, and the
     * divider follows the ad view's current visibility.
     */
    @Override
    public void onRefreshAds(List<CommonAdList> commonAdArrayList) {
        super.onRefreshAds(commonAdArrayList);
        List<CommonAd> commonAds = CommonAdList.getCommonAdsByModule(commonAdArrayList, "contact");
        if (commonAds != null && !commonAds.isEmpty()) {
            for (int i = 0; i < commonAds.size(); i++) {

                CommonAd mCommonAd = commonAds.get(i);
                if (mCommonAd != null && CommonAdsUtils.isCurrentCommonAdCanShow(mCommonAd)) {
                    if (mCommonAdView != null)
                        CommonAdView.getInstance(mCommonAdView).bindView(0, mCommonAd, "contact");
                }
            }
        }

        if (mCommonAdView != null && mCommonAdView.getVisibility() == View.VISIBLE) {
            iv_banner_divider.setVisibility(View.VISIBLE);
        } else {
            iv_banner_divider.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding clears the base class's isHasShow flag. Showing re-applies the activity's cached ads,
     * reloads through the presenter and logs a tab-click event. The presenter null check covers a
     * call that comes before initPresenter has run.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden)
            isHasShow = false;

        if (!hidden) {

            if (mActivity instanceof HomeMainFragmentActivity) {
                onRefreshAds(((HomeMainFragmentActivity) mActivity).getCommonAds());
            }
            if (presenter != null) {
                presenter.startLoadData();
            }
        }

        if (!hidden) {
            CurrentCompanyCountChecker.trackEvent("perspace_contactTab_click");
        }
    }

    /**
     * Repeats the ad refresh and data reload from onHiddenChanged, so the tab is current again
     * after returning from a screen started here, such as a profile or an invite page.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mActivity instanceof HomeMainFragmentActivity) {
            onRefreshAds(((HomeMainFragmentActivity) mActivity).getCommonAds());
        }

        if (presenter != null) {
            presenter.startLoadData();
        }
    }


    /**
     * Undoes the registration made in onCreateView before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        mActivity.unregisterReceiver(myBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Handles clicks from the header views wired in initClickedListener. Each branch opens another
     * screen or delegates to the presenter, and most then record an analytics event for that
     * entry. Listeners are attached in the same onViewCreated pass that creates the presenter, so
     * presenter is set before any click can arrive.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_extfriend_tabs:
                Intent toTags = new Intent();
                toTags.putExtra("intent_is_selectmodel", false);
                toTags.setClass(mActivity, ShowExtFriendTagsActivity.class);
                startActivity(toTags);
                CurrentCompanyCountChecker.trackEvent("perspace_ext_contact_tags");
                break;

            case R.id.txtSearchedit:
                presenter.gotoPersonAllSreachActivity();

                CurrentCompanyCountChecker.trackEvent("perspace_search_click");
                break;

            case R.id.ll_to_wechat_invite:
                presenter.getInviteUrlToWechat();

                CurrentCompanyCountChecker.trackEvent("perspace_ext_contact_wechat");
                break;

            case R.id.ll_to_mobile_contacts:

                // The local contact picker is started through the activity with request code 291,
                // so its result is delivered to the activity, not to this fragment.
                Bundle bundleLocalContact = new Bundle();
                bundleLocalContact.putBoolean("intent_extra_from_chatting", false);
                bundleLocalContact.putString(ExtraFriednLoacalContactActivity.INTENT_FROMWHERE, "contact");
                ActivityIntentTools.gotoActivityForResultWithBundle(mActivity, ExtraFriednLoacalContactActivity.class, bundleLocalContact, 291);

                CurrentCompanyCountChecker.trackEvent("perspace_ext_contact_ct_invite");
                break;

            case R.id.ll_input_phonenumber:
                gotoPhoneNumberActivity();

                CurrentCompanyCountChecker.trackEvent("perspace_ext_contact_phone_invite");
                break;

            case R.id.ll_to_namecard_invite:
                Intent intent = new Intent();
                intent.setClass(mActivity, MyNameCardActivity.class);
                startActivity(intent);

                CurrentCompanyCountChecker.trackEvent("perspace_ext_contact_nameCard");
                break;

            // Opening the full recommendation list first sets the stored count to zero and hides
            // the badge. The badge then stays hidden until a new count broadcast arrives, because
            // onResume does not touch it.
            case R.id.rl_to_more_recommend:

                UserPrefs.setRecommendExtFriendCount(0);
                tv_recommend_count.setVisibility(View.GONE);

                Intent toMore = new Intent();
                toMore.setClass(mActivity, ExtraFriendRecommendActivity.class);
                startActivity(toMore);
                break;

            // Dismissing the recommendation area is left to the presenter.
            case R.id.iv_recommend_close:
                presenter.doOnRecommendPartnerClose();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the phone-number invite screen from the activity with request code 101.
     * overridePendingTransition must follow the start call so the slide animation applies to this
     * launch.
     */
    private void gotoPhoneNumberActivity() {
        Intent intent = new Intent();
        intent.setClass(mActivity, InvitesPhoneNumberActivity.class);
        intent.putExtra("extra_is_from_extraf", true);
        intent.putExtra("intent_extra_from_chatting", false);
        intent.putExtra("BUNDLE_FROMCREATE", false);
        intent.putExtra("intent_extra_from_lightapp", false);
        intent.putExtra("fromwhere", getResources().getString(R.string.extraFriend));
        intent.putExtra("intent_invite_resource", "phoneNumber");
        mActivity.startActivityForResult(intent, 101);
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * List positions count the header rows first, so the data index is position minus
     * getHeaderViewsCount(). With the one header added here, position 1 maps to
     * sortedPersonDetails index 0. Clicks on the header, on an empty list or before the first data
     * row do nothing, and entries with a null id are skipped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (view != mHeaderLayout) {
            if (sortedPersonDetails != null && sortedPersonDetails.size() > 0) {
                int headerCount = listView.getHeaderViewsCount();
                if (position - headerCount >= 0) {
                    PersonDetail item = sortedPersonDetails.get(position - headerCount);
                    if (item != null && item.id != null) {
                        ActivityIntentTools.gotoPersonInfoActivityForResult(this,
                                sortedPersonDetails.get(position - headerCount), REQ_TO_PERSON_INFO);
                    }
                }
            }
        }
    }

    /**
     * Must run before initFindView and initRecycleView, which pass these list instances to the
     * adapters.
     */
    private void initData() {

        sortedPersonDetails = new ArrayList<>();
        partnerInfos = new ArrayList<>();

    }

    /**
     * The colleague adapter receives sortedPersonDetails by reference and an empty section string,
     * which stays until refreshListViewUI computes real sections from the loaded data.
     */
    private void initFindView(View view) {

        titleBar = (TitleBar) view.findViewById(com.melvenix.lib.R.id.titlebar);
        initTitleBar();

        listView = (IndexableListView) view.findViewById(R.id.colleague_list);
        listView.setFastScrollEnabled(true);

        colleagueAdapter = new XTColleagueCommonAdapter(mActivity, sortedPersonDetails, null, true, false);
        colleagueAdapter.setIsShowColleagueJobTitle(true);
        colleagueAdapter.setIsNeedShowDivider(true);
        colleagueAdapter.setmSections("");
        colleagueAdapter.setShowColleagueDept(true);
        colleagueAdapter.setShowRemindRegiseter(true);
        colleagueAdapter.setSmallTitleEnglishMode(true);
    }

    /**
     * Inflated without a parent because addHeaderView attaches it. Every header child is found
     * through mHeaderLayout before the header joins the list. The ad item is sized by
     * ScreenUtils.calculateAdBanner, and the recommendation row is set up last.
     */
    private void initHeaderView() {
        mHeaderLayout = (LinearLayout) ((LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_personal_space_header, null);

        ll_to_wechat_invite = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_wechat_invite);
        ll_to_mobile_contacts = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_mobile_contacts);
        ll_input_phonenumber = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_input_phonenumber);
        ll_to_namecard_invite = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_namecard_invite);

        tv_namecard_value = (TextView) mHeaderLayout.findViewById(R.id.tv_namecard_value);


        mCommonAdView = mHeaderLayout.findViewById(R.id.common_ad);

        searchET = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);

        lv_recommend_rcv = (RecyclerView) mHeaderLayout.findViewById(R.id.lv_recommend_rcv);
        rl_to_more_recommend = (RelativeLayout) mHeaderLayout.findViewById(R.id.rl_to_more_recommend);

        ll_recommend_root = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_recommend_friend_root);
        ll_recommend_contact_null = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_recommend_contact_null);
        ho_row_img = (ImageView) mHeaderLayout.findViewById(R.id.ho_row_img);
        tv_recommend_showmore_text = (TextView) mHeaderLayout.findViewById(R.id.tv_recommend_showmore_text);
        iv_recommend_close = (ImageView) mHeaderLayout.findViewById(R.id.iv_recommend_close);
        outside_subtitle = mHeaderLayout.findViewById(R.id.outside_subtitle);

        iv_banner_divider = (ImageView) mHeaderLayout.findViewById(R.id.iv_banner_divider);
        im_outside_recommend_divider = (ImageView) mHeaderLayout.findViewById(R.id.im_outside_recommend_divider);

        ll_extfriend_tabs = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_extfriend_tabs);

        tv_recommend_count = (TextView) mHeaderLayout.findViewById(R.id.tv_recommend_count);

        listView.addHeaderView(mHeaderLayout);
        View adImgLayout = mHeaderLayout.findViewById(R.id.common_ad_item);
        ScreenUtils.calculateAdBanner(mActivity, adImgLayout, 4, 15);

        initRecycleView();
    }

    /**
     * The empty-state block starts hidden. setAdapter is called only after both addHeaderView and
     * addFooterView, which older ListView versions require.
     */
    protected void initFooter() {
        ll_not_data_footer = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.personal_space_listview_footer, null);

        ll_show_when_no_data = (LinearLayout) ll_not_data_footer.findViewById(R.id.ll_show_when_no_data);
        ll_show_when_no_data.setVisibility(View.GONE);

        listView.addFooterView(ll_not_data_footer);
        listView.setAdapter(colleagueAdapter);
    }

    /**
     * Cards in the recommendation row get no listener here. Their clicks arrive through the
     * callback set on recommendAdapter in initRecycleView.
     */
    private void initClickedListener() {
        ll_to_wechat_invite.setOnClickListener(this);
        ll_to_mobile_contacts.setOnClickListener(this);
        ll_input_phonenumber.setOnClickListener(this);
        ll_to_namecard_invite.setOnClickListener(this);

        listView.setOnItemClickListener(this);

        searchET.setOnClickListener(this);
        rl_to_more_recommend.setOnClickListener(this);
        iv_recommend_close.setOnClickListener(this);

        ll_extfriend_tabs.setOnClickListener(this);

    }

    /**
     * setView must come before startLoadData so the presenter has a view to call back into with
     * results.
     */
    private void initPresenter() {
        presenter = new PersonalSpaceColleaguePresenter(mActivity);
        presenter.setView(this);
        presenter.startLoadData();
    }

    /**
     * A non-empty list replaces the shared list's contents, recomputes the index sections from it,
     * pushes them to the fast scroller when one exists, and redraws. A null or empty list shows
     * the empty-state footer and clears the list, but leaves the previously computed sections on
     * the adapter.
     */
    @Override
    public void refreshListViewUI(List<PersonDetail> personList) {
        if (personList != null && personList.size() > 0) {
            ll_show_when_no_data.setVisibility(View.GONE);
            this.sortedPersonDetails.clear();
            this.sortedPersonDetails.addAll(personList);
            colleagueAdapter.setmSections(PersonUtils.getSections(sortedPersonDetails));
            if (listView.getmScroller() != null)
                listView.getmScroller().setmSections((String[]) colleagueAdapter.getSections());
            colleagueAdapter.notifyDataSetChanged();
        } else {
            ll_show_when_no_data.setVisibility(View.VISIBLE);
            this.sortedPersonDetails.clear();
            colleagueAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Horizontal layout for the partner cards. The ignore and add callbacks forward the card
     * position to the presenter, while a card tap builds a minimal PersonDetail from partnerInfos
     * at that position and opens the profile. Negative positions are dropped before any use.
     */
    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        //设置RecyclerView 布局
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lv_recommend_rcv.setLayoutManager(layoutManager);


        recommendAdapter = new SecondExtraFriendRecommendAdapter(mActivity, partnerInfos);
        lv_recommend_rcv.setAdapter(recommendAdapter);
        recommendAdapter.setViewItemViewOnClicked(new SecondExtraFriendRecommendAdapter.setAdapterViewItemViewOnClicked() {
            @Override
            public void onIgnoreTextViewClicked(int position) {
                if (position >= 0) {
                    presenter.remoteIgnorePartners(position);
                }
            }

            @Override
            public void onAddExtfriendViewClicked(int position) {
                if (position >= 0) {
                    presenter.remoteAddExtraFriend(position);
                }
            }

            @Override
            public void onItemtClicked(int position) {
                if (position >= 0) {

                    if (partnerInfos != null) {
                        RecommendPartnerInfo partnerInfo = partnerInfos.get(position);
                        if (partnerInfo != null) {
                            PersonDetail personDetail = new PersonDetail();
                            // The profile id is the partner's user id with
                            // MelvenixConfiguration.OUTER_ENDING appended. Only id, name and
                            // default phone are filled in before the profile opens. The result of
                            // this call is routed through the activity.
                            personDetail.id = partnerInfo.getUserId() + MelvenixConfiguration.OUTER_ENDING;
                            personDetail.name = partnerInfo.getName();
                            personDetail.defaultPhone = partnerInfo.getPhone();
                            ActivityIntentTools.gotoXtUserInfoForResult(mActivity, personDetail, REQ_TO_PERSON_INFO);
                        }
                    }

                }
            }
        });
    }

    /**
     * A null argument leaves the current cards untouched, and an empty list clears them.
     */
    @Override
    public void refreshRecommendPartners(List<RecommendPartnerInfo> partnerInfos) {
        if (partnerInfos != null) {
            this.partnerInfos.clear();
            this.partnerInfos.addAll(partnerInfos);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passing true replaces the partner row with the empty block, hides the show-more text and
     * arrow, and shows the close button. Passing false reverses each of these. In both cases the
     * colleague list is redrawn afterwards.
     */
    @Override
    public void showPermissionTip(boolean isShow) {
        if (isShow) {
            ll_recommend_contact_null.setVisibility(View.VISIBLE);
            lv_recommend_rcv.setVisibility(View.GONE);

            tv_recommend_showmore_text.setVisibility(View.GONE);
            iv_recommend_close.setVisibility(View.VISIBLE);
            ho_row_img.setVisibility(View.GONE);
        } else {
            lv_recommend_rcv.setVisibility(View.VISIBLE);
            ll_recommend_contact_null.setVisibility(View.GONE);

            tv_recommend_showmore_text.setVisibility(View.VISIBLE);
            iv_recommend_close.setVisibility(View.GONE);
            ho_row_img.setVisibility(View.VISIBLE);
        }

        colleagueAdapter.notifyDataSetChanged();
    }

    /**
     * Passing false hides the whole recommendation block and its divider. Passing true shows the
     * block and sets the show-more text, close button and arrow as showPermissionTip(false) does,
     * but leaves the row and the empty block unchanged. outside_subtitle is hidden in both cases.
     */
    @Override
    public void showRecommentpartnerView(boolean isShow) {
        if (!isShow) {
            ll_recommend_root.setVisibility(View.GONE);

            outside_subtitle.setVisibility(View.GONE);
            im_outside_recommend_divider.setVisibility(View.GONE);
        } else {
            tv_recommend_showmore_text.setVisibility(View.VISIBLE);
            iv_recommend_close.setVisibility(View.GONE);
            ho_row_img.setVisibility(View.VISIBLE);

            ll_recommend_root.setVisibility(View.VISIBLE);

            outside_subtitle.setVisibility(View.GONE);
            im_outside_recommend_divider.setVisibility(View.VISIBLE);
        }

        colleagueAdapter.notifyDataSetChanged();
    }


    /**
     * Acts on two of the registered actions. An added contact triggers a reload of the list, and a
     * count change copies the stored recommendation count into the badge.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // 点击 添加联系人  刷新 列表
            if ("define_extcontact_add_friend".equals(intent.getAction())) {
                if (presenter != null) {
                    presenter.startLoadData();
                }

            } else if ("define_change_recommendfriend_count".equals(intent.getAction())) {
                // tv_recommend_count is assigned only in initHeaderView, but the receiver is
                // registered earlier in onCreateView. A count broadcast that arrives in between
                // returns here.
                if (tv_recommend_count == null) {
                    return;
                }

                // For example, a stored count of 5 shows the badge with "5", and 0 or less hides
                // it. From 99 upward the badge is shown but no number is written into it.
                int itemCount = UserPrefs.getRecommendExtFriendCount();
                if (itemCount > 0) {
                    tv_recommend_count.setVisibility(View.VISIBLE);
                    if (itemCount >= 99) {
                        tv_recommend_count.setText("");
                    } else {
                        tv_recommend_count.setText(itemCount + "");
                    }
                } else {
                    tv_recommend_count.setVisibility(View.GONE);
                }
            }
        }
    };

}
