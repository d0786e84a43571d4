/*
 * Lists the per-person authorization entries for one permission type, and sends a status update
 * when an entry is tapped. The type arrives as a Serializable extra under EXTRA_AUTH_TYPE.
 * handleIntent reads it before the views are set up, so initViewStatus can take the title from it.
 * When the type is present, onCreate requests the list with the current user's ids from Me and the
 * type number as text, then shows either the list or an empty box. One AppPermissionSettingModel
 * instance serves both the list fetch and the later updates.
 */
package com.galvonex.ui.activity.lightapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.request.AppPersonAuthListReq;
import com.galvonex.ui.adapter.AppPersonalAuthAdapter;
import com.galvonex.ui.model.AppPermissionSettingModel;

import java.util.List;

/**
 * 人员权限列表页
 */

public class AppPersonAuthActivity extends SwipeBackActivity {

    /**
     * Key shared with AppPermissionSettingActivity, which puts the chosen AuthType under it.
     */
    public static final String EXTRA_AUTH_TYPE = "extra_auth_type";

    private AppPermissionSettingModel mAppPermissionSettingModel = new AppPermissionSettingModel();

    //人员权限列表
    private RecyclerView mPersonalAuthList;
    private AppPersonalAuthAdapter mPersonalAuthAdapter;

    //空状态视图
    private View mEmptyBox;

    /**
     * Null when the screen is started without the extra; in that case no title is set and no list
     * is requested.
     */
    private AppAuthTypeListRequest.AuthType mAuthType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_person_auth_list);
        initActionBar(this);
        handleIntent(getIntent());
        initFindViews();
        initViewStatus();
        initListener();

        // Without a type there is nothing to query, so the list and empty box keep the visibility
        // the layout gives them.
        if (mAuthType != null) {
            // The type number is turned into text by appending it to an empty string, so a type of
            // 3 is sent as "3".
            mAppPermissionSettingModel.getPersonAuthList(Me.get().oId, Me.get().openId, mAuthType.getType() + "", Me.get().open_eid, new Response.Listener<List<AppPersonAuthListReq.PersonAuth>>() {
                @Override
                protected void onSuccess(List<AppPersonAuthListReq.PersonAuth> response) {
                    mPersonalAuthAdapter.setData(response);
                    mPersonalAuthAdapter.notifyDataSetChanged();
                    if (response == null || response.size() == 0) {
                        mPersonalAuthList.setVisibility(View.GONE);
                        mEmptyBox.setVisibility(View.VISIBLE);
                    } else {
                        mPersonalAuthList.setVisibility(View.VISIBLE);
                        mEmptyBox.setVisibility(View.GONE);
                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    //数据获取失败按空状态处理
                    mPersonalAuthList.setVisibility(View.GONE);
                    mEmptyBox.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    private void handleIntent(Intent intent) {
        mAuthType = (AppAuthTypeListRequest.AuthType) intent.getSerializableExtra(EXTRA_AUTH_TYPE);
    }

    private void initFindViews() {
        // The layout reuses the rv_auth_type_list id for this screen's list.
        mPersonalAuthList = (RecyclerView) findViewById(R.id.rv_auth_type_list);
        mEmptyBox = findViewById(R.id.ll_empty_box);
    }

    private void initViewStatus() {
        if (mAuthType != null) {
            mTitleBar.setTopTitle(mAuthType.getName());
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPersonalAuthList.setLayoutManager(linearLayoutManager);
        mPersonalAuthAdapter = new AppPersonalAuthAdapter();
        mPersonalAuthList.setAdapter(mPersonalAuthAdapter);

    }

    private void initListener() {
        mPersonalAuthAdapter.setListener(new AppPersonalAuthAdapter.IListener<AppPersonAuthListReq.PersonAuth>() {
            @Override
            public void onItemClick(AppPersonAuthListReq.PersonAuth data) {
                // The list is redrawn before the request is sent, and the update carries the
                // tapped entry's current getStatus() value together with the user's ids and the
                // type.
                mPersonalAuthAdapter.notifyDataSetChanged();
                mAppPermissionSettingModel.personAuthUpdate(Me.get().oId, data.getAppId(),Me.get().open_eid, mAuthType.getType(), data.getStatus(), new Response.Listener<Object>() {
                    // Both callbacks are empty, so neither success nor failure changes the list
                    // after the redraw above.
                    @Override
                    protected void onSuccess(Object response) {

                    }

                    @Override
                    protected void onFail(NetworkException exception) {

                    }
                });
            }
        });
    }
}
