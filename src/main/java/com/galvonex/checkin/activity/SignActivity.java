/*
 * Hosts a SignFragment for drawing a signature and configures it entirely from intent extras. The
 * sizes, pen type, colour and width, stamp settings, orientation, URL, user name, record id and
 * field name are each read into a local with a default. They are then passed to
 * SignFragment.newInstance, and the fragment is placed in the fragment container.
 */
package com.galvonex.checkin.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;
import com.galvonex.checkin.fragment.SignFragment;

public class SignActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the orientation setting is in place before the base
        // class sets itself up.
        setCustomizeOrientation(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sign_layout);
        initActionBar(this);
        setSwipeBackEnable(true);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        int width = 0;
        int height = 0;
        int penType = 0;
        // The pen colour is black unless extra_pen_color is given.
        int penColor = getResources().getColor(com.melvenix.lib.R.color.black);
        int penWidth = 10;
        int webWidth = 0;
        int webHeight = 0;
        int orientation = 0;
        String url = "";
        String userName = "";
        String recordId = "";
        String fieldName = "";
        boolean addStamp = false;
        String stampString = "";
        if (getIntent() != null) {
            Intent intent = getIntent();
            width = intent.getIntExtra("extra_max_width", 0);
            height = intent.getIntExtra("extra_max_height", 0);
            penType = intent.getIntExtra("extra_pen_type", 0);
            String colorString = intent.getStringExtra("extra_pen_color");
            if (colorString != null) {
                // Color.parseColor accepts strings such as "#RRGGBB" and throws
                // IllegalArgumentException for text it cannot parse.
                penColor = Color.parseColor(colorString);
            }
            penWidth = intent.getIntExtra("extra_pen_width", 10);
            addStamp = intent.getBooleanExtra("extra_add_stamp", false);
            // getStringExtra returns null when the extra is absent, so this and the other string
            // extras below replace the "" defaults with null.
            stampString = intent.getStringExtra("extra_stamp_string");
            // The web area defaults to the full screen size when no width or height extra is sent.
            webWidth = intent.getIntExtra("extra_web_width", DensityUtil.getScreenWidth(this));
            webHeight = intent.getIntExtra("extra_web_height", DensityUtil.getScreenHeight(this));
            orientation = intent.getIntExtra("extra_orientation", 0);
            url = intent.getStringExtra("extra_url");
            userName = intent.getStringExtra("extra_user_name");
            recordId = intent.getStringExtra("extra_record_id");
            fieldName = intent.getStringExtra("extra_field_name");
        }
        Fragment fragment = SignFragment.newInstance(width, height, webWidth, webHeight, penType, penColor, penWidth, addStamp, stampString, orientation,
                userName, url, recordId, fieldName);
        ft.replace(com.melvenix.lib.R.id.fragment_container, fragment);
        // Commits even if the activity state has already been saved, at the cost of the
        // transaction possibly being lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
