/*
 * Handles taps on rows of the file search list. It fetches the tapped SearchInfo from the adapter
 * and hides the soft keyboard. For an item whose searchType is 4, it logs a tracking event, builds
 * a KdFileInfo from the item's file message and opens FilePreviewActivity with it. Other item
 * types, and file messages with an empty paramJson, get no further action.
 */
package com.galvonex.ui.search.file;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.im.entity.FileMsgEntity;
import com.galvonex.ui.search.SearchParam;

import java.util.HashMap;

public class SearchFileItemClickListener implements AdapterView.OnItemClickListener {

    private Activity mActivity;
    private SearchFileAdapter mAdapter;
    private SearchParam mSearchParam;

    public SearchFileItemClickListener(Activity activity, SearchFileAdapter adapter, SearchParam searchParam) {
        this.mActivity = activity;
        this.mAdapter = adapter;
        this.mSearchParam = searchParam;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Any missing dependency turns the tap into a no-op, so the keyboard stays shown as well.
        if (mActivity == null || mAdapter == null || mSearchParam == null) {
            return;
        }
        SearchInfo item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }

        ActivityUtils.hideInputManager(mActivity);

        // Only results stamped with 4 are opened. The response deserializer writes the requested
        // type onto every entry it parses.
        if (item.searchType == 4) {
            HashMap<String, String> hashFile = new HashMap<String, String>();
            // The open event is sent only for searches from messages or from colleagues; for any
            // other origin the map is built but no event is sent.
            if (mSearchParam.isFromMessage()) {
                hashFile.put(MelvenixApplication.getContext().getString(R.string.search_file_text), MelvenixApplication.getContext().getString(R.string.search_file_from_msg_text));
                TrackUtil.traceEvent("search_result_open", hashFile);
            } else if (mSearchParam.isFromColleague()) {
                hashFile.put(MelvenixApplication.getContext().getString(R.string.search_file_text), MelvenixApplication.getContext().getString(R.string.search_file_from_col_text));
                TrackUtil.traceEvent("search_result_open", hashFile);
            }

            // FileMsgEntity reads the file fields from the message. An empty paramJson means there
            // are no file details, so nothing is opened.
            FileMsgEntity fileMsgEntity = new FileMsgEntity(item.message);

            if (!TextUtils.isEmpty(fileMsgEntity.paramJson)) {
                // An empty size counts as 0; any other size string must be a plain decimal
                // integer, or Long.parseLong throws NumberFormatException.
                KdFileInfo fileInfos = new KdFileInfo(fileMsgEntity.fileId, fileMsgEntity.name,
                        fileMsgEntity.ext, TextUtils.isEmpty(fileMsgEntity.size) ? 0L : Long.parseLong(fileMsgEntity.size), fileMsgEntity.uploadDate);
                // The group id comes from the message first and falls back to the item's group
                // only when the message gives none.
                fileInfos.setGroupId(item.message.groupId);
                if (fileInfos.getGroupId() == null && item.group != null) {
                    fileInfos.setGroupId(item.group.groupId);
                }
                fileInfos.setMsgId(item.message.msgId);
                fileInfos.setEncrypted(fileMsgEntity.isEncrypted);

                Intent viewFileIntent = new Intent(mActivity,
                        FilePreviewActivity.class);
                viewFileIntent.putExtra("previewfile", fileInfos);
                viewFileIntent.putExtra("filefromdetail", item.person);
                viewFileIntent.putExtra("fromwherekey", "fromwheremsgvalue");
                // 15: encrypted file message type
                viewFileIntent.putExtra("Extra_File_Is_Encrypted", 15 == item.message.msgType);
                mActivity.startActivity(viewFileIntent);

                // The success event reads its origin flags from the SearchFileModule singleton,
                // not from mSearchParam.
                TrackUtil.sendSearchResultClickType("search_file_success_click", SearchFileModule.getInstance().isFromMessage(), SearchFileModule.getInstance().isFromColleague());
            }
        }
    }

}
