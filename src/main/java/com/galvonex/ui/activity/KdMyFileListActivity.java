/*
 * Lists a person's files, or one of the current user's own lists (uploaded, downloaded or
 * collected), with title-bar buttons for sending the selected files. onCreate reads the intent to
 * choose the mode and title, looks up a missing person in Cache by wbUserId, and builds
 * KdMyFileListViewHolder with the request type from getRequest. Close, back and send all go
 * through the holder's shareAllSelectFile. A successful share result from a child screen is
 * relayed to the caller before the screen finishes.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.ui.viewHolder.KdMyFileListViewHolder;

public class KdMyFileListActivity extends SwipeBackActivity {

    /**
     * Intent keys. FILE_PREVIEW_FROM_PERSON switches on person mode, and only in that mode are the
     * other three keys read.
     */
    public static final String FILE_PREVIEW_FROM_PERSON = "filePreviewFromPerson";
    public static final String FILE_PREVIEW_PERSON_INFOKEY = "filePreviewPersonInfokey";
    public static final String EXTRA_KEY_WBUSEID = "extra_wbuserid_key";
    public static final String FILE_PREVIEW_FILE_INFOKEY = "filePreviewFileInfokey";
    public static final int REQ_SHARE_FILE_INFO = 20;
    private KdMyFileListViewHolder mView;
    private String mTitleName;
    private boolean mFromPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_share);
        mTitleName = getIntent().getStringExtra("titleName");
        // Defaults to false. Without this extra, the person, file and wbUserId extras are never
        // read, and both personfile and fileinfo stay null.
        mFromPerson = getIntent().getBooleanExtra(FILE_PREVIEW_FROM_PERSON, false);
        PersonDetail personfile = null;
        KdFileInfo fileinfo = null;
        if (mFromPerson) {
            personfile = (PersonDetail) getIntent().getSerializableExtra(FILE_PREVIEW_PERSON_INFOKEY);
            fileinfo = (KdFileInfo) getIntent().getSerializableExtra(FILE_PREVIEW_FILE_INFOKEY);
            String wbUserId = getIntent().getStringExtra(EXTRA_KEY_WBUSEID);
            // The Cache lookup runs only when the intent carried no person, and the person's name
            // is used only when no titleName extra was given. For example, with titleName missing
            // and a cached person whose name is N, the title becomes N.
            if (!TextUtils.isEmpty(wbUserId)) {
                if (personfile == null) {
                    personfile = Cache.getPersonByWbUserId(wbUserId);
                }
                if (TextUtils.isEmpty(mTitleName) && personfile != null) {
                    mTitleName = personfile.name;
                }
            }
        }
        initActionBar(this);
        mView = new KdMyFileListViewHolder(this, getRequest(mFromPerson, mTitleName), fileinfo, personfile);

        mView.onCreateView();
    }

    /**
     * The first argument receives mFromPerson from onCreate, and person mode always gets TYPE_ALL.
     * Otherwise the title is compared with the localized strings. For example, a title equal to
     * the myfile_download_byme text gives TYPE_DOWNLOAD, while a null or unmatched title gives
     * TYPE_UPLOAD, because equals(null) is false.
     */
    public KdMyFileListViewHolder.RequestType getRequest(boolean mFromShareIcon, String titleName) {
        if (mFromShareIcon) {
            return KdMyFileListViewHolder.RequestType.TYPE_ALL;
        } else if (getResources().getString(R.string.myfile_upload_byme).equals(titleName)) {
            return KdMyFileListViewHolder.RequestType.TYPE_UPLOAD;
        } else if (getResources().getString(R.string.myfile_download_byme).equals(titleName)) {
            return KdMyFileListViewHolder.RequestType.TYPE_DOWNLOAD;
        } else if (getResources().getString(R.string.myfile_collection_byme).equals(titleName)) {
            return KdMyFileListViewHolder.RequestType.TYPE_COLLECT;
        } else {
            return KdMyFileListViewHolder.RequestType.TYPE_UPLOAD;
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(com.melvenix.lib.R.color.primary_light_fc6, false, true);
        mTitleBar.setTopTextColor(com.melvenix.lib.R.color.primary_fc1);
        mTitleBar.setRightBtnTextColor(R.color.accent_fc5);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        if (mFromPerson) {
            // In person mode the send button becomes INVISIBLE, which keeps its space. Its text
            // and listener are still set below.
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        mTitleBar.setTopTitle(mTitleName);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The close button hands off to the holder with second argument 0, then finishes
                // the screen whatever the holder did.
                mView.shareAllSelectFile(false, 0);
                KdMyFileListActivity.this.finish();
            }
        });
        mTitleBar.setRightBtnText(R.string.file_send);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button calls the one-argument overload and leaves finishing to the
                // holder.
                mView.shareAllSelectFile(false);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back closes the screen only if the holder finishes
        // it. Back passes 1, while the close button passes 0.
        mView.shareAllSelectFile(false, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mView.onDestroyView();
    }

    /**
     * 接受返回值.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results go to super. An OK result for REQ_SHARE_FILE_INFO is relayed with its
        // data to this screen's caller, and the screen closes. OK results with any other code are
        // not acted on here.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQ_SHARE_FILE_INFO) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
