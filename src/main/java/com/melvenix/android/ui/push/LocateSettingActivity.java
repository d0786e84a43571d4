/*
 * Lets the user pick a location mode with two radio buttons and keeps the choice in AppPrefs. The
 * listener maps the network button to 0 and the GPS button to 1 in mLocationMode. The stored mode
 * is loaded and checked after the listener is attached, and onPause writes the field back. Because
 * the listener is already registered when check runs, restoring the saved mode passes through the
 * listener and sets the same value again.
 */
package com.melvenix.android.ui.push;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

public class LocateSettingActivity extends SwipeBackActivity implements
        View.OnClickListener {

    private RadioGroup mRadionGroup;

    /**
     * 0 means network and 1 means GPS; any other stored value leaves both buttons unchecked and is
     * saved back unchanged on pause.
     */
    private int mLocationMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locate_setting);
        initActionBar(this);
        initViews();
        initEvents();
    }

    private void initViews() {
        mRadionGroup = ((RadioGroup) findViewById(R.id.location_set));
    }

    private void initEvents() {
        //RadioGroup的setOnCheckedChangeListener用来取代RadioButton的setOnCheckedChangeListener
        mRadionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            // checkedId是当前选中的radiobutton的ID号
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.network_rb) {
                    mLocationMode = 0;
                } else if (checkedId == R.id.gps_rb) {
                    mLocationMode = 1;
                }
            }
        });
        // Read after the listener is attached, so check below fires it. For example, a stored 1
        // checks gps_rb, and the listener sets mLocationMode to 1 again.
        mLocationMode = AppPrefs.getLocationMode();
        if (mLocationMode == 1) {
            mRadionGroup.check(R.id.gps_rb);
        } else if (mLocationMode == 0) {
            mRadionGroup.check(R.id.network_rb);
        }
    }

    @Override
    protected void onPause() {
        // Saving here keeps the choice whenever the screen leaves the foreground, including when
        // the title bar's left button calls finish.
        super.onPause();
        // 保存新的配置变更
        AppPrefs.setLocationMode(mLocationMode);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The right button is hidden, so the left button is the only title bar action, and it
        // closes the screen.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(AndroidUtils
                .s(R.string.about_findbugs_tv_locatesetting_text));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
