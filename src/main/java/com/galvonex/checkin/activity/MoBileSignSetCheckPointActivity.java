/*
 * Edits one check point. It shows the point's name and address, lets the user change the alias,
 * choose a range from fixed offsets, and add Wi-Fi networks through MoBileSignSelectWifiActivity.
 * Save in the title bar copies the alias into mInfo and passes it, together with all points, to
 * CheckPointModel.saveCheckPoint. On success, onSaveCheckPoint stores the returned id and returns
 * 37. Delete is visible only in edit mode and returns 36 at once, with no server call. mInfo is
 * the single piece of state that every action writes and refreshViews reads.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.CheckPointWifiInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.model.CheckPointModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置签到点：别名、签到范围、关联Wi-Fi；保存返回 37，删除返回 36（结果在 setcheckpointinfokey）
 */
public class MoBileSignSetCheckPointActivity extends SwipeBackActivity implements View.OnClickListener, CheckPointModel.Callback {

    public static final String SETCHECKPOINTINFOKEY = "setcheckpointinfokey";
    /**
     * Dialog item `which` maps to OFFSETS[which]; for example, the third item sets offset 300.
     */
    private static final int[] OFFSETS = {100, 200, 300, 500, 1000};
    /**
     * Request code for the Wi-Fi picker, checked in onActivityResult.
     */
    private static final int REQ_SELECT_WIFI = 1;

    /**
     * True only when fromWhere equals "fromEdit" in any letter case; a null extra gives false.
     */
    private boolean fromEdit;
    private CheckPointInfo mInfo;
    private ArrayList<SignPointInfo> mAllPoints;
    private EditText mAliasEt;
    private TextView mOffsetTv;
    private TextView mWifiTv;

    public static void startForResult(Activity activity, String fromWhere, CheckPointInfo info, List<SignPointInfo> allPoints, int requestCode) {
        Intent intent = new Intent(activity, MoBileSignSetCheckPointActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra(SETCHECKPOINTINFOKEY, info);
        // The points are copied into an ArrayList so they fit the Serializable putExtra; a null
        // list becomes an empty one.
        intent.putExtra("allPoints", allPoints == null ? new ArrayList<SignPointInfo>() : new ArrayList<>(allPoints));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_sign_set_check_point);
        fromEdit = "fromEdit".equalsIgnoreCase(getIntent().getStringExtra("fromWhere"));
        mInfo = (CheckPointInfo) getIntent().getSerializableExtra(SETCHECKPOINTINFOKEY);
        // A fresh CheckPointInfo is used when none was passed, so the later field reads do not hit
        // null.
        if (mInfo == null) {
            mInfo = new CheckPointInfo();
        }
        // Unchecked cast; startForResult always stores an ArrayList, possibly an empty one.
        mAllPoints = (ArrayList<SignPointInfo>) getIntent().getSerializableExtra("allPoints");
        initActionBar(this);

        ((TextView) findViewById(R.id.tv_check_point_name)).setText(mInfo.positionName);
        ((TextView) findViewById(R.id.tv_check_point_address)).setText(mInfo.address);
        mAliasEt = (EditText) findViewById(R.id.et_check_point_alias);
        // The alias is only read back into mInfo when the user taps save.
        mAliasEt.setText(mInfo.positionNameRemark);
        mOffsetTv = (TextView) findViewById(R.id.tv_check_point_offset);
        mOffsetTv.setOnClickListener(this);
        mWifiTv = (TextView) findViewById(R.id.tv_check_point_wifi);
        mWifiTv.setOnClickListener(this);
        View delete = findViewById(R.id.tv_check_point_delete);
        // Delete is shown only when the screen was opened with fromWhere "fromEdit".
        delete.setVisibility(fromEdit ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(this);
        refreshViews();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.check_point_set_title);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(R.string.checkin_group_setup_save);
        // Title-bar clicks arrive in onClick and fall through to the final else branch, because
        // their id matches none of the three checked ids.
        mTitleBar.setTopRightClickListener(this);
    }

    private void refreshViews() {
        mOffsetTv.setText(getString(R.string.check_point_offset_format, mInfo.offset));
        List<String> names = new ArrayList<>();
        // Needs wifiInfo_list to be non-null.
        for (CheckPointWifiInfo wifi : mInfo.wifiInfo_list) {
            names.add(wifi.ssid);
        }
        // Networks "A" and "B" show as "A、B"; an empty list shows the check_point_wifi_none text.
        mWifiTv.setText(names.isEmpty() ? getString(R.string.check_point_wifi_none) : TextUtils.join("、", names));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_check_point_offset) {
            String[] items = new String[OFFSETS.length];
            for (int i = 0; i < OFFSETS.length; i++) {
                items[i] = getString(R.string.check_point_offset_format, OFFSETS[i]);
            }
            new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mInfo.offset = OFFSETS[which];
                    refreshViews();
                }
            }).show();
        } else if (id == R.id.tv_check_point_wifi) {
            // The picker links the network to mInfo.id on the server, so a point without an id
            // must be saved first; points coming from the map screen have no id yet.
            if (TextUtils.isEmpty(mInfo.id)) {
                ToastUtils.showMessage(this, R.string.check_point_wifi_save_first);
            } else {
                MoBileSignSelectWifiActivity.startForResult(this, mInfo.id, REQ_SELECT_WIFI);
            }
        } else if (id == R.id.tv_check_point_delete) {
            Intent data = new Intent();
            data.putExtra(SETCHECKPOINTINFOKEY, mInfo);
            // Result 36 hands the point back to the caller to delete;
            // MobileSetCheckPointMapActivity passes it on unchanged.
            setResult(36, data);
            finish();
        } else {
            // 标题栏保存
            mInfo.positionNameRemark = mAliasEt.getText().toString().trim();
            // The loading dialog opened here is closed in onSaveCheckPoint.
            LoadingDialog.getInstance().showLoading(this, getString(R.string.check_point_saving));
            new CheckPointModel(this).saveCheckPoint(mInfo, mAllPoints);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SELECT_WIFI && resultCode == RESULT_OK && data != null) {
            CheckPointWifiInfo wifi = (CheckPointWifiInfo) data.getSerializableExtra(MoBileSignSelectWifiActivity.SELECTWIFIINFOKEY);
            if (wifi != null) {
                // The network is appended with no duplicate check, so picking the same network
                // twice lists it twice.
                mInfo.wifiInfo_list.add(wifi);
                refreshViews();
            }
        }
    }

    /**
     * Left empty; this screen only calls saveCheckPoint on the model.
     */
    @Override
    public void onDelCheckPoint(boolean b) {
    }

    @Override
    public void onCheckPointGet(boolean b, List<CheckPointInfo> infos) {
    }

    @Override
    public void onSaveCheckPoint(boolean success, String pointId, String errMsg) {
        // The loading dialog is dismissed before the finishing check, so it is closed even when
        // the activity is already on its way out.
        LoadingDialog.getInstance().dismissLoading();
        if (isFinishing()) {
            return;
        }
        if (success) {
            // The id returned by the server is stored in mInfo, so a new point goes back to the
            // caller with its id.
            mInfo.id = pointId;
            Intent data = new Intent();
            data.putExtra(SETCHECKPOINTINFOKEY, mInfo);
            setResult(37, data);
            finish();
        } else {
            // Shows the server's message when there is one, otherwise the generic save_failed
            // text.
            ToastUtils.showMessage(this, TextUtils.isEmpty(errMsg) ? getString(R.string.save_failed) : errMsg);
        }
    }
}
