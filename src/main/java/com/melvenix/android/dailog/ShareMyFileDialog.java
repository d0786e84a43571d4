/*
 * Builds the More menu for one document file on the grid dialog from ShareOtherDialog, filling its
 * shared item list with entries that each carry their own click handler. setFileInfo stores the
 * file and mode, shows the dialog and picks one of two item sets: the fuller set when getTpFileId
 * is blank, otherwise forward, WPS and open-elsewhere. A modeType of 0 adds the open-elsewhere
 * entry in both sets and the collect entry in the fuller set; any other value leaves them out.
 * Every item has a listener, so taps never reach the parent's media sharing path.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenAppRequest;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.galvonex.utils.YZJLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的文档文件的分享选项对话框
 */
public class ShareMyFileDialog extends ShareOtherDialog {

    private KdFileInfo fileInfo;

    private XTAppChooseDaoHelper portalModelHelper;

    /**
     * Only the value 0 is tested; any other value gives the reduced list.
     */
    private int modeType = 0;// 0：满的model，1：少的model
    private WebFilePresenter mWebFilePresenter;

    public ShareMyFileDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only this constructor sets the presenter; with the others, the WPS and open-elsewhere
     * entries just close the dialog when tapped.
     */
    public ShareMyFileDialog(Context context, WebFilePresenter filePresenter) {
        super(context);
        mWebFilePresenter = filePresenter;
    }

    public ShareMyFileDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Entry point after construction; each call clears and rebuilds the list, so calling it again
     * with another file replaces every entry.
     */
    public void setFileInfo(KdFileInfo fileInfo, int modeType) {
        this.modeType = modeType;
        this.fileInfo = fileInfo;
        // A new helper on each call; initKdItemList queries it once to decide whether the
        // cloud-save entry appears.
        this.portalModelHelper = new XTAppChooseDaoHelper("");
        initShareTitle(R.string.more);

        initItemList();
    }


    private void initItemList() {
        // Showing first runs the parent's onCreate, which creates itemList and mAdapter; clearing
        // them before that would throw on null.
        show();
        itemList.clear();
        // Blank getTpFileId selects the fuller list; for example, mode 0 with the cloud app found
        // gives six entries (collect, cloud, forward, PC, WPS, other), while mode 1 gives four.
        if (StringUtils.isBlank(fileInfo.getTpFileId())) {
            initKdItemList();
        } else {
            initTpItemList();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initKdItemList() {
        if (modeType == 0) {
            ShareItem collection = new ShareItem();
            collection.iconRid = R.drawable.file_more_btn_collection;
            collection.textRid = R.string.titlebar_popupwinodw_item_sc;
            collection.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A JSON failure while collecting is only logged; the parent has already
                        // dismissed the dialog by then.
                        DocFileUtil.collectionFile(fileInfo.getFileId(), mContext);
                    } catch (JSONException e) {
                        YZJLog.e(e.getMessage());
                    }
                }
            };
            itemList.add(collection);
        }

        // The cloud-save entry appears only when this query returns a record.
        if (portalModelHelper.query(OpenAppRequest.KINGDEE_YUN) != null) {
            ShareItem kdcloud = new ShareItem();
            kdcloud.iconRid = R.drawable.file_more_btn_cloud;
            kdcloud.textRid = R.string.titlebar_popupwinodw_item_2kingdee;
            kdcloud.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DocFileUtil.saveFileToKDCloud(fileInfo);
                }
            };
            itemList.add(kdcloud);
        }

        ShareItem forward = new ShareItem();
        forward.iconRid = R.drawable.file_more_btn_forward;
        forward.textRid = R.string.webview_foward;
        forward.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityIntentTools.gotoShareFileInfo(mContext, fileInfo, false, true);
                // The tracking event is sent after the share screen has been started.
                TrackUtil.traceEvent("app_dochelper_zf");
            }
        };
        itemList.add(forward);

        ShareItem pcItem = new ShareItem();
        pcItem.iconRid = R.drawable.file_more_btn_pc;
        pcItem.textRid = R.string.titlebar_popupwinodw_item_2pc;
        pcItem.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chat with a fixed userId extra and passes this file as a one-element
                // list, cast to Serializable so it can travel as an Intent extra; CLEAR_TOP drops
                // any activities above an existing chat screen in the task.
                Intent intent = new Intent();
                intent.putExtra("userId", "XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                List<KdFileInfo> fileInfos = new ArrayList<KdFileInfo>(1);
                fileInfos.add(fileInfo);
                intent.putExtra("fileList", (Serializable) fileInfos);
                intent.setClass(mContext, ChatActivity.class);
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        };
        itemList.add(pcItem);

        ShareItem wps = new ShareItem();
        wps.iconRid = R.drawable.file_more_btn_wps;
        wps.textRid = R.string.titlebar_popupwinodw_item_wps;
        wps.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null presenter the tap only closes the dialog.
                if (mWebFilePresenter != null)
                    mWebFilePresenter.openWpsFile(mContext, fileInfo);
            }
        };
        itemList.add(wps);

        if (modeType == 0) {
            ShareItem other = new ShareItem();
            other.iconRid = R.drawable.file_more_btn_other;
            other.textRid = R.string.titlebar_popupwinodw_item_openelse;
            other.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWebFilePresenter != null)
                        mWebFilePresenter.openOtherFile(mContext, fileInfo);
                }
            };
            itemList.add(other);
        }
    }

    /**
     * Short list for files that have a getTpFileId: forward, WPS and, in mode 0, open-elsewhere,
     * giving three or two entries; the collect, cloud and PC entries are never added here, so the
     * DAO helper is not queried.
     */
    private void initTpItemList() {

        ShareItem forward = new ShareItem();
        forward.iconRid = R.drawable.file_more_btn_forward;
        forward.textRid = R.string.webview_foward;
        forward.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityIntentTools.gotoShareFileInfo(mContext, fileInfo, false, true);
                TrackUtil.traceEvent("app_dochelper_zf");
            }
        };
        itemList.add(forward);

        ShareItem wps = new ShareItem();
        wps.iconRid = R.drawable.file_more_btn_wps;
        wps.textRid = R.string.titlebar_popupwinodw_item_wps;
        wps.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebFilePresenter != null)
                    mWebFilePresenter.openWpsFile(mContext, fileInfo);
            }
        };
        itemList.add(wps);

        if (modeType == 0) {
            ShareItem other = new ShareItem();
            other.iconRid = R.drawable.file_more_btn_other;
            other.textRid = R.string.titlebar_popupwinodw_item_openelse;
            other.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWebFilePresenter != null)
                        mWebFilePresenter.openOtherFile(mContext, fileInfo);
                }
            };
            itemList.add(other);
        }
    }

}
