/*
 * Lists the child brands of one light-app brand passed in the launching intent and leads on to a
 * chosen child brand. onCreate reads the brand, builds the list and the empty view, then asks the
 * server for the children using the brand's id. The callback either fills the adapter or shows the
 * empty view. Tapping a row opens AppCenterNetActivity with that row's item, and the title bar's
 * right button opens AppCenterActivity in search mode.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AppCategoryNetAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.AppGetChildBradnListResponse;
import com.dornemex.eas.eclite.message.openserver.AppGetChildBrandListRequest;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

import java.io.Serializable;
import java.util.List;

/**
 * app 二级分类
 */
public class AppCategoryActivity extends SwipeBackActivity {

    /**
     * Intent extra key used both to read the parent brand here and to pass the tapped child on to
     * AppCenterNetActivity.
     */
    public static final String BUNDLE_EXTRA_APP = "bundle_extra_lightapp";

    private View noDataView;
    private ListView listView;
    private AppCategoryNetAdapter mAdapter;
    private LightAppBrand mLightAppBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_app_category);

        initActionBar(this);
        mTitleBar.setVisibility(View.VISIBLE);
        // initDatas may call finish() on a null intent, but onCreate keeps going; mLightAppBrand
        // then stays null and the empty view is shown instead of a request.
        initDatas(getIntent());
        // Must run before loadData because the network callback writes to mAdapter and noDataView.
        initLayout();
        if (mLightAppBrand != null) {
            loadData(mLightAppBrand);
            if (mLightAppBrand.brandName != null) {
                mTitleBar.setTopTitle(mLightAppBrand.brandName);
            }
        } else {
            //显示空页面
            noDataView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.ext_54);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Show type 2 is read by AppCenterActivity, which hides its title bar in that
                // mode.
                bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityIntentTools.gotoActivityNotFinishWithBundle(AppCategoryActivity.this,
                        AppCenterActivity.class, bundle);
            }
        });
    }

    private void initLayout() {
        noDataView = this.findViewById(R.id.app_category_nodata);
        listView = (ListView) this.findViewById(R.id.app_category_listview);
        mAdapter = new AppCategoryNetAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转至三级列表
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_SHOW_TYPE", 1);
                // The tapped item is cast to Serializable to travel in the bundle; the cast throws
                // at runtime if the adapter returns an item that is not Serializable.
                bundle.putSerializable(BUNDLE_EXTRA_APP, (Serializable) mAdapter.getItem(position));
                ActivityIntentTools.gotoActivityNotFinishWithBundle(AppCategoryActivity.this,
                        AppCenterNetActivity.class, bundle);
            }
        });
    }

    private void loadData(LightAppBrand app) {
        AppGetChildBrandListRequest request = new AppGetChildBrandListRequest();
        // Only the brand id is sent; the response's appList supplies the child brands.
        request.brandId = app.brandId;
        NetInterface.doHttpRemote(this, request, new AppGetChildBradnListResponse(),
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response netData) {
                        // A failed response, a null list and an empty list all end in the empty
                        // view; noDataView is never hidden here, so once shown it stays visible.
                        if (netData.isOk()) {
                            List<LightAppBrand> appList = ((AppGetChildBradnListResponse) netData).appList;
                            if (appList != null && !appList.isEmpty()) {
                                mAdapter.reload(appList);
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void initDatas(Intent intent) {
        if (intent == null) {
            finish();
        } else {
            mLightAppBrand = (LightAppBrand) intent.getSerializableExtra(BUNDLE_EXTRA_APP);
        }
    }

}
