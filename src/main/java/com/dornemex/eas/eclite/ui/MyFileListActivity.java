/*
 * Shows one of several personal file lists and picks the list kind from how the screen was opened.
 * onCreate reads the title and the FILEPREVIEWPERSONICONKEY flag, and when the flag is set it also
 * takes a person and file info from the extras, falling back to the person cache by wbUserId.
 * getRequest then turns the flag and title into a RequestType, which configures a
 * MyFileListViewHolder together with the file info and person. A successful REQ_SHAREFILE_INFO
 * result is passed back to the caller and the screen closes.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.ui.viewholder.MyFileListViewHolder;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;

public class MyFileListActivity extends SwipeBackActivity {

    /**
     * Set in onCreate from the intent; when true, the title bar hides its right button.
     */
    private boolean isFromPerson;

    private ITopView mView;
    public static final String EXTRA_KEY_WBUSEID = "extra_wbuserid_key";
    public static final String FILEPREVIEWPERSONICONKEY = "filepersonshareiconkey"; //判断文件预览引入的入口点
    public static final String FILEPREVIEWPERSONICONINFOKEY = "filepersonshareiconinfokey"; //文件预览来源信息实体
    public static final String FILEDEVOTEUSERID = "filepersondevoteuserid"; //文件预览的文件所分享的人员
    public static final int REQ_SHAREFILE_INFO = 4; // 用于获取文件转发

    private String titleName;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.primary_light_fc6, false, true);
        mTitleBar.setTopTextColor(R.color.primary_fc1);
        mTitleBar.setRightBtnTextColor(com.melvenix.client.R.color.accent_fc5);
        mTitleBar.setLeftBtnIcon(com.melvenix.client.R.drawable.selector_nav_btn_close);
        if(isFromPerson){
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        mTitleBar.setTopTitle(titleName);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.melvenix.client.R.layout.fag_xtfile_share);
        // The intent must carry an extras bundle or this throws, while a missing titleName only
        // leaves the field null.
        titleName = getIntent().getExtras().getString("titleName");
        isFromPerson = getIntent().getBooleanExtra(FILEPREVIEWPERSONICONKEY, false);
        PersonDetail personDetail = null;
        KdFileInfo info = null;
        if (isFromPerson) {
            personDetail = (PersonDetail) getIntent().getSerializableExtra(MyFileListActivity.FILEDEVOTEUSERID);
            info = (KdFileInfo) getIntent().getSerializableExtra(MyFileListActivity.FILEPREVIEWPERSONICONINFOKEY);
            String wbUserId = getIntent().getStringExtra(EXTRA_KEY_WBUSEID);
            // The wbUserId extra gates both fallbacks: without it, a person missing from the
            // extras stays null and an empty title is kept as it is.
            if (!TextUtils.isEmpty(wbUserId)) {
                if (personDetail == null) {
                    personDetail = Cache.getPersonByWbUserId(wbUserId);
                }
                // A title passed in the intent always wins, and the person's name is used only
                // when no title was given and a person was found.
                if (TextUtils.isEmpty(titleName) && personDetail != null) {
                    titleName = personDetail.name;
                }
            }
        }
        initActionBar(this);
        // The holder gets the title after the person-name fallback, and info and personDetail stay
        // null unless the screen was opened from the share icon.
        mView = new MyFileListViewHolder(this, getRequest(isFromPerson, titleName), info, personDetail);
        mView.onCreateView();
    }

    /**
     * Picks the list kind by comparing the title with localized resource strings. A share-icon
     * entry always gives TYPE_ALL. Otherwise a title equal to the myfile_download_byme string
     * gives TYPE_DOWNLOAD, and a null or unmatched title keeps the TYPE_UPLOAD default, because
     * equals(null) is false.
     */
    public MyFileListViewHolder.RequestType getRequest(boolean isFromShareIcon, String titleName) {
        MyFileListViewHolder.RequestType type = MyFileListViewHolder.RequestType.TYPE_UPLOAD;
        if (isFromShareIcon) {
            type = MyFileListViewHolder.RequestType.TYPE_ALL;
        } else {
            if (getResources().getString(com.melvenix.client.R.string.myfile_upload_byme).equals(titleName)) {
                type = MyFileListViewHolder.RequestType.TYPE_UPLOAD;
            } else if (getResources().getString(com.melvenix.client.R.string.myfile_download_byme).equals(titleName)) {
                type = MyFileListViewHolder.RequestType.TYPE_DOWNLOAD;
            } else if (getResources().getString(com.melvenix.client.R.string.myfile_collection_byme).equals(titleName)) {
                type = MyFileListViewHolder.RequestType.TYPE_COLLECT;
            }
        }
        return type;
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
    protected void onDestroy() {
        super.onDestroy();
        mView.onDestroyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Non-OK results go to the superclass. OK results are handled only for REQ_SHAREFILE_INFO,
        // and an OK result with any other request code is dropped without reaching super.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);

        } else {

            switch (requestCode) {

                case REQ_SHAREFILE_INFO:

                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }
}
