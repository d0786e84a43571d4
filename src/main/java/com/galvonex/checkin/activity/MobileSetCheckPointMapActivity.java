/*
 * First step in picking a check point. It loads nearby places through GetNearAddRessManager into a
 * list and offers a search screen. A place chosen from either source becomes a new CheckPointInfo
 * with name, address and coordinates, which is handed to MoBileSignSetCheckPointActivity along
 * with fromWhere and all points. When that screen returns 37 or 36, the code and data are passed
 * up unchanged and this screen closes; any other result keeps it open for another pick. The near
 * manager is started in onCreate and stopped in onDestroy.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SearchCheckPointActivity;
import com.melvenix.android.ui.adapter.SelectLocationAddressAdapter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.location.GetNearAddRessManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择签到点位置：附近地点或搜索结果，选定后进入签到点设置；设置结果（37 保存 / 36 删除）原样返回
 */
public class MobileSetCheckPointMapActivity extends SwipeBackActivity implements GetNearAddRessManager.GetNearCallBack {

    /**
     * Request code for the search screen; REQ_SET_POINT below is for the settings screen.
     */
    private static final int REQ_SEARCH = 1;
    private static final int REQ_SET_POINT = 2;

    private String mFromWhere;
    private ArrayList<SignPointInfo> mAllPoints;
    private SelectLocationAddressAdapter mAdapter;
    private GetNearAddRessManager mNearManager;

    public static void startForResult(Activity activity, String fromWhere, List<SignPointInfo> allPoints, int requestCode) {
        Intent intent = new Intent(activity, MobileSetCheckPointMapActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        // Copied into an ArrayList so it fits the Serializable putExtra; a null list becomes an
        // empty one.
        intent.putExtra("allPoints", allPoints == null ? new ArrayList<SignPointInfo>() : new ArrayList<>(allPoints));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_set_check_point_map);
        initActionBar(this);
        mFromWhere = getIntent().getStringExtra("fromWhere");
        // Unchecked cast; startForResult always stores an ArrayList.
        mAllPoints = (ArrayList<SignPointInfo>) getIntent().getSerializableExtra("allPoints");

        findViewById(R.id.tv_check_point_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MobileSetCheckPointMapActivity.this, SearchCheckPointActivity.class), REQ_SEARCH);
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_check_point_nearby);
        mAdapter = new SelectLocationAddressAdapter(this);
        mAdapter.setShowLoc(true);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KDLocation location = mAdapter.getItem(position);
                // A null item is ignored.
                if (location != null) {
                    setCheckPoint(location);
                }
            }
        });
        // The activity is passed as both the context and the callback.
        mNearManager = new GetNearAddRessManager(this, this);
        mNearManager.getNearAddressByLocation();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.check_point_map_title);
    }

    private void setCheckPoint(KDLocation location) {
        // The new info has no id, so on the settings screen Wi-Fi can only be added after the
        // first save.
        CheckPointInfo info = new CheckPointInfo();
        info.positionName = location.getFeatureName();
        info.address = location.getAddress();
        info.lat = location.getLatitude();
        info.lng = location.getLongitude();
        // fromWhere is passed through unchanged; the settings screen shows delete only when it is
        // "fromEdit".
        MoBileSignSetCheckPointActivity.startForResult(this, mFromWhere, info, mAllPoints, REQ_SET_POINT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SEARCH && resultCode == RESULT_OK && data != null) {
            // The search screen returns the place under SETCHECKPOINTSEARCHITEMKEY.
            KDLocation location = (KDLocation) data.getSerializableExtra(SearchCheckPointActivity.SETCHECKPOINTSEARCHITEMKEY);
            if (location != null) {
                setCheckPoint(location);
            }
        } else if (requestCode == REQ_SET_POINT && (resultCode == 37 || resultCode == 36)) {
            // data still carries the point under SETCHECKPOINTINFOKEY for the caller.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onLocationFailCallBack(int errorCode, String errorMessage, int source) {
        // The toast is skipped if the callback arrives after the activity has started finishing.
        if (!ActivityUtils.isActivityFinishing(this)) {
            ToastUtils.showMessage(this, R.string.check_point_location_failed);
        }
    }

    @Override
    public void onRemoteSuccessCallBack(int totalCount, List<KDLocation> list, int source) {
        if (!ActivityUtils.isActivityFinishing(this)) {
            // Results that arrive after finishing are dropped.
            mAdapter.setDataSet(list);
        }
    }

    @Override
    public void onRemoteFailCallBack(int errorCode, String errorMessage, int source) {
        // A remote failure shows the same toast as a location failure.
        onLocationFailCallBack(errorCode, errorMessage, source);
    }

    @Override
    protected void onDestroy() {
        // Stops the manager started in onCreate.
        mNearManager.stop();
        super.onDestroy();
    }
}
