/*
 * Hosts ChooseDirectoryFragment and passes the launch extras to it unchanged as the fragment's
 * arguments. The static start() method is the entry point: it packs file id, group id, source file
 * id, message id and a refresh flag under the KEY_ constants and starts this activity for a
 * result. The title bar is restyled when TeamPrefs reports the flag tested below. The left button
 * ends the screen with RESULT_OK.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.ChooseDirectoryFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.lib.R;

/**
 * @纬度说明：选择目录
 */
public class ChooseDirectoryActivity extends SwipeBackActivity {

    /**
     * The fragment receives these same keys in its arguments, because onCreate forwards the intent
     * extras as they are.
     */
    public static final String KEY_FILEID = "key_fileid";
    public static final String KEY_GROUPID = "key_groupid";
    public static final String KEY_FROMFILEID = "key_fromFileId";
    public static final String KEY_MESSAGE_ID = "key_message_id";
    public static final String KEY_IS_REFRESH_FOLDERID = "key_is_refresh_folderid";

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.primary_light_fc6, false, true);
        // Only when this flag is on do the title text colour, right button colour and left close
        // icon change; the background style is set in both cases.
        if (TeamPrefs.isKdYunPanEnable()) {
            mTitleBar.setTopTextColor(R.color.primary_fc1);
            mTitleBar.setRightBtnTextColor(com.melvenix.client.R.color.accent_fc5);
            mTitleBar.setLeftBtnIcon(com.melvenix.client.R.drawable.selector_nav_btn_close);
        }
        mTitleBar.setTopTitle(com.melvenix.client.R.string.ext_525);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult(int) sends no data Intent, so the caller sees RESULT_OK with null data
                // from this button.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melvenix.client.R.layout.act_choose_directory);
        initActionBar(this);

        // The fragment is only added on first creation; after recreation the fragment manager has
        // already restored it, and replacing it would discard its restored state.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new ChooseDirectoryFragment();
            fragment.setArguments(getIntent().getExtras());
            ft.replace(com.melvenix.client.R.id.fragment, fragment);
            // commitAllowingStateLoss() does not throw if state was already saved, but the transaction
            // may be lost then. On recreation the restored fragment is kept.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Any of the strings may be null and is stored as such in the Bundle; requestCode comes back
     * unchanged to the caller's onActivityResult.
     */
    public static void start(Activity activity, String fileId, String mGroupId, String fromFileId, String messageId, boolean isRefreshFolderId, int requestCode) {
        Bundle b = new Bundle();
        b.putString(KEY_FILEID, fileId);
        b.putString(KEY_GROUPID, mGroupId);
        b.putString(KEY_FROMFILEID, fromFileId);
        b.putString(KEY_MESSAGE_ID, messageId);
        b.putBoolean(KEY_IS_REFRESH_FOLDERID, isRefreshFolderId);
        ActivityIntentTools.gotoActivityForResultWithBundle(activity, ChooseDirectoryActivity.class, b, requestCode);
    }
}
