/*
 * Shows team types or industries fetched from the network in a two-column grid and returns the one
 * the user picks. initData attaches the adapter, sends the request and sets the click listener. A
 * successful response, a list of string maps, goes to adapter.loadData, while a failure leaves the
 * grid as it is. A click with non-blank data puts the value under "Industry", sets RESULT_OK and
 * finishes.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetTeamTypeAndIndustryRequest;
import com.galvonex.ui.adapter.TeamTypeListAdapter;

import java.util.ArrayList;
import java.util.Map;

public class ChoseTeamTypeAndIndustryActivity extends SwipeBackActivity{
    private RecyclerView rv_type_list;
    private TeamTypeListAdapter adapter;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chose_team_type);
        // The activity itself is kept as context for the adapter and for the finishing check in
        // the request listener.
        context = this;
        initActionBar(this);

        initLayout();
        initData();
    }

    @Override
    protected void initTitleBar(){
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.ext_248);
    }

    private void initLayout(){
        rv_type_list = (RecyclerView) findViewById(R.id.rv_type_list);
    }

    private void initData(){
        adapter = new TeamTypeListAdapter(context);
        rv_type_list.setLayoutManager(new GridLayoutManager(this, 2));
        rv_type_list.setAdapter(adapter);
        remoteGetTypeList();
        adapter.setOnItemClickListener(new TeamTypeListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // Blank item data is ignored, so the caller only ever receives a real value.
                if(!StringUtils.isStickBlank(data)){
                    Intent intent = new Intent();
                    intent.putExtra("Industry", data);
                    // The caller reads the chosen value from the "Industry" extra when the result
                    // is RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void remoteGetTypeList(){
        GetTeamTypeAndIndustryRequest request = new GetTeamTypeAndIndustryRequest(new Response.Listener<ArrayList<Map<String, String>>>(){
            @Override
            protected boolean handledBefore() {
                // Returns true only when the activity is already finishing, and false otherwise.
                if (ActivityUtils.isActivityFinishing(context)) {
                    return true;
                } else {
                    return false;
                }
            }
            @Override
            protected void onSuccess(ArrayList<Map<String, String>> response) {
                // The adapter receives the response list of maps as-is.
                adapter.loadData(response);
            }

            @Override
            protected void onFail(NetworkException exception) {

            }
        });
        // The request is sent through the shared NetManager instance, and its result arrives
        // through the listener above.
        NetManager.getInstance().sendRequest(request);
    }
}
