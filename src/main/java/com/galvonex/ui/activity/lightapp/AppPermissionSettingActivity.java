/*
 * Shows a vertical list of permission types fetched through AppPermissionSettingModel, and swaps
 * to an empty-state view when the fetch returns nothing or fails. onCreate runs its setup in a
 * fixed order: views are looked up first, then initViewStatus configures them and starts the
 * request, and then initListener attaches the click handler to the adapter that initViewStatus
 * created. Tapping a type opens AppPersonAuthActivity with that type passed as an extra.
 */
package com.galvonex.ui.activity.lightapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.ui.adapter.AppPermissionSettingAdapter;
import com.galvonex.ui.model.AppPermissionSettingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用权限设置页
 */

public class AppPermissionSettingActivity extends SwipeBackActivity {

    private AppPermissionSettingModel mAppPermissionSettingModel = new AppPermissionSettingModel();

    //权限类型列表
    private RecyclerView mAuthTypeList;
    private AppPermissionSettingAdapter<AppAuthTypeListRequest.AuthType> mAuthTypeListAdapter;

    //空状态视图
    private View mEmptyBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_permission_setting);
        initActionBar(this);

        handleIntent(getIntent());
        initFindViews();
        initViewStatus();
        initListener();
    }

    private void handleIntent(Intent intent) {

    }

    private void initFindViews() {
        mAuthTypeList = (RecyclerView) findViewById(R.id.rv_auth_type_list);
        mEmptyBox = findViewById(R.id.ll_empty_box);
    }

    private void initViewStatus() {
        mTitleBar.setTopTitle(R.string.app_permission_setting_1);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAuthTypeList.setLayoutManager(linearLayoutManager);
        mAuthTypeListAdapter = new AppPermissionSettingAdapter(this);
        mAuthTypeList.setAdapter(mAuthTypeListAdapter);

        // The fetch starts only after the adapter is created and attached, so the adapter already
        // exists when either callback touches it.
        mAppPermissionSettingModel.getAuthTypeList(new Response.Listener<List<AppAuthTypeListRequest.AuthType>>() {
            @Override
            protected void onSuccess(List<AppAuthTypeListRequest.AuthType> response) {
                // A null response goes to the adapter as it is, but the check below treats null
                // and an empty list alike and shows the empty box instead of the list.
                mAuthTypeListAdapter.setData(response);
                mAuthTypeListAdapter.notifyDataSetChanged();
                if (response == null || response.size() == 0) {
                    mAuthTypeList.setVisibility(View.GONE);
                    mEmptyBox.setVisibility(View.VISIBLE);
                } else {
                    mAuthTypeList.setVisibility(View.VISIBLE);
                    mEmptyBox.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // On failure the adapter is given an empty list, so earlier rows are dropped, and
                // the empty box is shown just as for an empty result.
                mAuthTypeListAdapter.setData(new ArrayList<AppAuthTypeListRequest.AuthType>());
                mAuthTypeList.setVisibility(View.GONE);
                mEmptyBox.setVisibility(View.VISIBLE);
            }
        });
    }


    private void initListener() {
        // Must run after initViewStatus, because it sets the listener on mAuthTypeListAdapter,
        // which is created there.
        mAuthTypeListAdapter.setItemListener(new AppPermissionSettingAdapter.ItemListener<AppAuthTypeListRequest.AuthType>() {
            @Override
            public void onItemClick(AppAuthTypeListRequest.AuthType data) {
                Intent intent = new Intent();
                intent.setClass(AppPermissionSettingActivity.this,AppPersonAuthActivity.class);
                // The AuthType goes in as an extra, and AppPersonAuthActivity reads it back with
                // getSerializableExtra under the same key, so the type must stay Serializable.
                intent.putExtra(AppPersonAuthActivity.EXTRA_AUTH_TYPE,data);
                startActivity(intent);
            }
        });
    }

}
