/*
 * Shows an app category screen: a banner of ads as a list header, then a vertical list made of one
 * boutique section of recommended apps followed by one section per category. onCreateView builds
 * the models, registers this fragment for their callbacks and the bus subscriber for app events,
 * and onActivityCreated asks for recommended apps and ads. The recommended-app callback, on
 * success or failure, goes on to request the category list, so the adapter is rebuilt once per
 * step. Both result lists live in fields and are merged by getConvertList each time either one
 * changes.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.dao.AppCategoryDataHelper;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.event.DredgeAppEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.AppCategoryActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.activity.appstore.BoutiqueAppActivity;
import com.melvenix.android.ui.adapter.app.AppCategoryAdapterNew;
import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.ui.entity.app.AppCategoryWrapper;
import com.melvenix.android.ui.model.app.AdModel;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.ui.view.AppBannerContainer;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.squareup.otto.Subscribe;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.utils.CommonAdsUtils;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryFragment extends KDBaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AppCenterModel.IAppListWithCategoryCallback,
        AppCenterModel.IAppListRecommendCallback, AdModel.IGetAdCallback {

    private AppBannerContainer mAppBanner;
    AppCategoryDataHelper mDataHelper = null;
    private RecyclerView mAppCategoryList;
    private AppCategoryAdapterNew mAppCategoryListAdapter;
    private View mHeadView;
    private View noDataView;
    private AppCenterModel mAppCenterModel;
    private AdModel mAdModel = new AdModel();


    /**
     * Latest recommended apps, replaced on each recommended success; getConvertList shows at most
     * the first 10.
     */
    private List<PortalModel> mRecommendAppList = new ArrayList<>();
    /**
     * Latest category sections, replaced on each category success and kept across recommended
     * refreshes.
     */
    private List<AppCategoryEntity> mCategoryAppList = new ArrayList<>();

    @Override
    public void onGetAdSuccess(List<CommonAdList> list) {
        // An empty or null result hides the header. A non-empty one shows it even when the per-ad
        // check keeps no ads, since only the outer list size is tested.
        if (list != null && list.size() > 0) {
            List<CommonAd> listCommonAd = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && list.get(i).ads != null) {
                    for (int j = 0; j < list.get(i).ads.size(); j++) {
                        CommonAd ad = list.get(i).ads.get(j);
                        // Ads that CommonAdsUtils rejects, such as ones marked never-show through
                        // the close handler below, are dropped here.
                        if (CommonAdsUtils.isCurrentCommonAdCanShow(ad)) {
                            listCommonAd.add(ad);
                        }
                    }
                }
            }
            mAppBanner.setDatas(listCommonAd);
            mHeadView.setVisibility(View.VISIBLE);
        } else {
            mHeadView.setVisibility(View.GONE);
        }
    }

    /**
     * A failed ad request leaves the header as the last result set it.
     */
    @Override
    public void onGetAdFail() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner exists only after onCreateView, so it is null-checked before passing on the
        // lifecycle call.
        if (mAppBanner != null) mAppBanner.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAppBanner != null) mAppBanner.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fag_app_category_layout, container, false);
        if (mAppCenterModel != null) {
            mAppCenterModel.unregister(this);
            mAdModel.unregister(this);
            BusProvider.unregister(mEvent);
        }
        // The banner from an earlier view is destroyed before initLayout replaces it with a new
        // one.
        if (mAppBanner != null) mAppBanner.onDestroy();
        mDataHelper = new AppCategoryDataHelper(mActivity);
        mAppCenterModel = new AppCenterModel();
        // Registrations from an earlier view are undone above; those made here are undone in
        // onDestroy. Keep these pairs in step.
        mAppCenterModel.register(this);
        initLayout(v);
        initListener();
        BusProvider.register(mEvent);
        mAdModel.register(this);
        return v;
    }

    public void onShowRepeat(final Activity pContainer) {
        super.onShowRepeat(pContainer);
    }

    @Override
    public void onShowInParentActivity(final Activity pContainer) {
        super.onShowInParentActivity(pContainer);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 uses the cursor loader from mDataHelper, which onCreateView has already
        // created; onLoadFinished does nothing with the cursor.
        getLoaderManager().initLoader(0, null, this);
        // Starts the chain: the recommended callbacks, success or fail, then request the category
        // list.
        mAppCenterModel.getRecommendAppList();
        mAdModel.getAds();

    }

    private void initLayout(View view) {
        // Binds each CommonAd to the banner: image loading, the close button's visibility, the
        // click action and the close action.
        mAppBanner = new AppBannerContainer<CommonAd>(mActivity) {
            @Override
            public void initImageView(CommonAd data, ImageView iv, View v) {
                ImageLoaderUtils.displayImageWithSource(AppCategoryFragment.this.mActivity, data.pictureUrl,
                        iv, R.drawable.appstore_img_bannerplaceholder);
                // The close view appears only for ads whose canClose is set.
                v.setVisibility(data.canClose ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemClicked(CommonAd data) {
                TrackUtil.traceEvent("pinpaiClick");
                CommonAd appBrand = data;
                if (appBrand != null) {
                    LightAppJump.clickedAdExcludeHttp(appBrand);
                    SchemeUtil.gotoLightAppOrScheme(AppCategoryFragment.this.mActivity, appBrand.detailUrl, null, null, appBrand.title, null);
                }
            }

            @Override
            public void onCloseClicked(CommonAd data, int position) {
                // close type 1: never show this ad again
                if (1 == data.closeType) {
                    // Other close types store nothing here, so such an ad may pass the filter in
                    // onGetAdSuccess again on the next load.
                    CommonAdPrefs.setIfCommonAdNeverShow(data.key, true);
                }
            }
        };

        noDataView = view.findViewById(R.id.app_category_nodata);
        mAppCategoryList = (RecyclerView) view.findViewById(R.id.rv_app_category_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAppCategoryList.setLayoutManager(mLayoutManager);
        mAppCategoryListAdapter = new AppCategoryAdapterNew();
        mAppCategoryList.setAdapter(mAppCategoryListAdapter);



        // The header is inflated with no parent because the adapter, not this layout, places it;
        // the banner fills it and the divider is hidden.
        mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.fag_common_app_header_diver, null);
        mHeadView.findViewById(R.id.tv_divider_line).setVisibility(View.GONE);
        mAppBanner.onCreate(mHeadView);
        mAppCategoryListAdapter.setHeaderView(mHeadView);
    }

    private void initListener() {
        // The boutique section's "more" button opens the boutique screen with no extras, whatever
        // wrapper it receives.
        mAppCategoryListAdapter.setBoutiqueListener(new AppCategoryAdapterNew.IBoutiqueListener() {
            @Override
            public void onMoreClick(AppCategoryWrapper appCategory) {
                Intent intent = new Intent();
                intent.setClass(mActivity, BoutiqueAppActivity.class);
                startActivity(intent);
            }

            @Override
            public void onOpenClick(int position, PortalModel portalModel) {
                AppOperationsUtil.openApp(getActivity(), portalModel);
            }

            @Override
            public void onAddBtnClick(int position, final PortalModel portalModel) {
                // An app with a blank id does nothing when its add button is clicked.
                if (!StringUtils.isStickBlank(portalModel.getAppId())) {
                    // App types 5 and 3 are added directly through AccountUtil. Errors are
                    // ignored, and any add result, true or false, redraws the list so its buttons
                    // can change.
                    if (portalModel.getAppType() == 5 || portalModel.getAppType() == 3) {
                        AccountUtil.getInstance().addApp(getActivity(), portalModel, null, new AccountUtil.AddAppListener() {
                            @Override
                            public void onError(SendMessageItem sendMessageItem) {

                            }

                            @Override
                            public void onError(String errorMsg) {

                            }

                            @Override
                            public void onAddListener(boolean result) {
                                mAppCategoryListAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {// 加入应用
                        // 跳转应用购买页面
                        if (portalModel.FIsFree == 1 && TeamPrefs.getIsAppManager() &&
                                (portalModel.orderState == 1 ||
                                        portalModel.orderState == 4 ||
                                        portalModel.orderState == 5)) {
                            LightAppJump.openOnlyUrlInWebView(getActivity(),
                                    AppCenterModel.getAppOrderUrl(portalModel),
                                    getString(R.string.buy_app), true);
                        } else {
                            // Both the accessControl flag and a non-empty index URL are required.
                            // Otherwise the activation screen gets the app and the "app_recommend"
                            // category tag.
                            if (portalModel.accessControl
                                    && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                                //如果有安全代理 ，则加入安全代理
                                LightAppJump.gotoAccessControlWebPage(getContext(), portalModel);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("extra_app_portal", portalModel);
                                intent.putExtra("extra_app_category", "app_recommend");
                                intent.setClass(getActivity(),
                                        DredgeAppActivity.class);
                                startActivity(intent);
                            }
                        }

                    }
                }

            }

            @Override
            public void onItemClick(int position, PortalModel portalModel) {
                ActivityIntentTools.gotoAppDetailActivity(mActivity, portalModel);
            }
        });
        mAppCategoryListAdapter.setCategoryListener(new AppCategoryAdapterNew.ICategoryListener() {
            @Override
            public void onMoreClick(AppCategoryWrapper appCategory) {
                // A section whose key is "brand" opens the brand screen with its brand id and
                // name. Any other key opens the app center with show type 1 and the category.
                if("brand".equals(appCategory.getAppCategoryEntity().getKey())){
                    Bundle bundle = new Bundle();
                    LightAppBrand appBrand = new LightAppBrand();
                    appBrand.brandId = appCategory.getAppCategoryEntity().getBrandId();
                    appBrand.brandName = appCategory.getAppCategoryEntity().getTagName();
                    bundle.putSerializable("bundle_extra_lightapp", appBrand);
                    ActivityIntentTools.gotoActivityNotFinishWithBundle(mActivity, AppCategoryActivity.class, bundle);
                }else {
                    AppCategory item = new AppCategory();
                    // The tag id becomes a string by concatenation: a tag id of 12 gives
                    // categoryId "12".
                    item.categoryId = appCategory.getAppCategoryEntity().getTagId()+"";
                    item.categoryName = appCategory.getAppCategoryEntity().getTagName();
                    Bundle bundle = new Bundle();
                    bundle.putInt("BUNDLE_SHOW_TYPE", 1);
                    bundle.putSerializable("BUNDLE_APP_CATEGORY", item);
                    ActivityIntentTools.gotoActivityNotFinishWithBundle(mActivity, AppCenterActivity.class, bundle);
                }

            }

            @Override
            public void onItemClick(int position, PortalModel portalModel) {
                ActivityIntentTools.gotoAppDetailActivity(mActivity, portalModel);
            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (mAppBanner != null) mAppBanner.onDestroy();
    }

    /**
     * Called by the loader manager from initLoader in onActivityCreated; it relies on mDataHelper
     * having been set in onCreateView.
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return mDataHelper.getCursorLoader();
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * A separate Otto subscriber, so bus registration is tied to mEvent rather than the fragment.
     * Each handler re-requests the recommended list, which then chains into a category refresh.
     */
    public class DredgeAppEventClass {
        @Subscribe
        public void onDredgeAppChange(DredgeAppEvent event) {
            // This handler has no null check. mAppCenterModel is assigned in onCreateView before
            // mEvent is registered.
            mAppCenterModel.getRecommendAppList();
        }

        @Subscribe
        public void onAppDredge(AppDredgeEvent event) {

            // Only event types 2 and 3 trigger a refresh; any other type is ignored.
            switch (event.getType()) {
                case 2:
                    if (mAppCenterModel != null) {
                        mAppCenterModel.getRecommendAppList();
                    }
                    break;
                case 3:
                    if (mAppCenterModel != null) {
                        mAppCenterModel.getRecommendAppList();
                    }
                    break;
            }
        }
    }

    /**
     * A single instance, so the same object that is registered is the one unregistered in
     * onCreateView and onDestroy.
     */
    private DredgeAppEventClass mEvent = new DredgeAppEventClass();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the three registrations from onCreateView; mAppCenterModel is expected to exist,
        // since it is created there.
        mAppCenterModel.unregister(this);
        mAdModel.unregister(this);
        BusProvider.unregister(mEvent);
    }

    @Override
    public void getAppListWithCategorySuccess(List<AppCategoryEntity> appCategoryWrapperList) {
        // Replaces the categories wholesale and rebuilds the adapter's data from both lists, so
        // the boutique section stays at the top.
        mCategoryAppList.clear();
        mCategoryAppList.addAll(appCategoryWrapperList);
        mAppCategoryListAdapter.setDatas(getConvertList());
        mAppCategoryListAdapter.notifyDataSetChanged();
    }


    @Override
    public void getAppListWithCategoryFail() {

    }

    /**
     * The boutique section comes first if any recommended apps exist, then one NORMAL wrapper per
     * category. For example, 15 recommended apps and 4 categories give 5 entries, with the
     * boutique section holding apps 0 to 9. The method also shows the no-data view as a side
     * effect when the result is empty.
     */
    private List<AppCategoryWrapper> getConvertList() {
        List<AppCategoryWrapper> data = new ArrayList<>();
        //插入精品推荐
        if (mRecommendAppList.size() > 0) {
            AppCategoryWrapper wrapper = new AppCategoryWrapper();
            AppCategoryEntity model = new AppCategoryEntity();
            model.setTagName(AndroidUtils.s(R.string.app_category_1));
            List<PortalModel> subAppList = new ArrayList<>();
            if (mRecommendAppList.size() > 10) {
                subAppList.addAll(mRecommendAppList.subList(0, 10));
            } else {
                subAppList.addAll(mRecommendAppList);
            }
            model.setAppList(subAppList);
            wrapper.setViewType(AppCategoryWrapper.ViewType.BOUTIQUE);
            wrapper.setAppCategoryEntity(model);
            data.add(wrapper);
        }

        //插入各分类
        for (int i = 0; i < mCategoryAppList.size(); i++) {
            AppCategoryWrapper wrapper = new AppCategoryWrapper();
            wrapper.setViewType(AppCategoryWrapper.ViewType.NORMAL);
            wrapper.setAppCategoryEntity(mCategoryAppList.get(i));
            data.add(wrapper);
        }

        // data is never null here, so only the size decides whether the no-data view shows.
        if (data == null || data.size() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }

        return data;

    }

    @Override
    public void getAppListRecommendSuccess(List<PortalModel> portalModels) {
        // The list is shown at once with the boutique section, then categories are requested so
        // that they appear beneath it in the second rebuild.
        mRecommendAppList.clear();
        mRecommendAppList.addAll(portalModels);
        mAppCategoryListAdapter.setDatas(getConvertList());
        mAppCategoryListAdapter.notifyDataSetChanged();
        mAppCenterModel.getAppListWithCategory();
    }

    @Override
    public void getAppListRecommendFail() {
        // On failure the previous recommended list is kept, and the category request still runs so
        // the screen is not left without sections.
        mAppCenterModel.getAppListWithCategory();
    }

}
