/*
 * Opens FilePreviewActivity for a tapped file message, building a KdFileInfo from the entity plus
 * the chat's group id and the message id. Messages with msgType 15 open at once and are flagged
 * encrypted. Every other type goes through DeviceTool.onViewClickTimes and opens only when it
 * reports a count of one, also tracing an event. The sender's person detail comes from Cache and
 * is passed along with a fixed origin marker.
 */
package com.galvonex.im.ui.chat.adapter.listener;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.im.entity.FileMsgEntity;

public class FileMsgListener {

    private MsgListenerManager manager;

    public FileMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }

    public FileMsgCallBack fileMsgCallBack = new FileMsgCallBack() {
        @Override
        public void onClick(final View v, final FileMsgEntity fileMsgEntity) {
            if (fileMsgEntity.msgType == 15) {
                // A missing or non-numeric size leaves fileSize at 0; the parse error is swallowed
                // so the preview still opens.
                long fileSize = 0L;
                try {
                    if (!TextUtils.isEmpty(fileMsgEntity.size)) {
                        fileSize = Long.parseLong(fileMsgEntity.size);
                    }
                } catch (Exception e) {
                }
                // The same info and extras are built again in the click branch below, so a change
                // to either must be made in both places.
                KdFileInfo kdFileInfo = new KdFileInfo(fileMsgEntity.fileId, fileMsgEntity.name, fileMsgEntity.ext,
                        fileSize, fileMsgEntity.uploadDate);
                kdFileInfo.setGroupId(manager.mData.groupId);
                kdFileInfo.setMsgId(fileMsgEntity.msgId);
                kdFileInfo.setEncrypted(fileMsgEntity.msgType == 15);
                Intent intent = new Intent(manager.mActivity, FilePreviewActivity.class);
                intent.putExtra("previewfile", kdFileInfo);
                intent.putExtra("filefromdetail", Cache.getPersonDetail(fileMsgEntity.fromUserId));
                intent.putExtra("fromwherekey", "fromwheremsgvalue");
                intent.putExtra("Extra_File_Is_Encrypted", fileMsgEntity.msgType == 15 ? true : false);
                manager.mActivity.startActivity(intent);
            } else {
                DeviceTool.onViewClickTimes(v, 300, new DeviceTool.OnViewClickListener() {

                    @Override
                    public void onClicked(View v, int clickCount) {
                        // Only a reported count of exactly one opens the preview; any other count
                        // does nothing.
                        if (clickCount == 1) {
                            long fileSize = 0L;
                            try {
                                if (!TextUtils.isEmpty(fileMsgEntity.size)) {
                                    fileSize = Long.parseLong(fileMsgEntity.size);
                                }
                            } catch (Exception e) {
                            }
                            // Traced only in this branch; the msgType 15 branch records no event.
                            TrackUtil.traceEvent(null, "groupdetail_file");
                            KdFileInfo kdFileInfo = new KdFileInfo(fileMsgEntity.fileId, fileMsgEntity.name, fileMsgEntity.ext,
                                    fileSize, fileMsgEntity.uploadDate);
                            kdFileInfo.setGroupId(manager.mData.groupId);
                            kdFileInfo.setMsgId(fileMsgEntity.msgId);
                            // This branch runs only when msgType is not 15, so both encrypted
                            // flags here are always false.
                            kdFileInfo.setEncrypted(fileMsgEntity.msgType == 15);
                            Intent intent = new Intent(manager.mActivity, FilePreviewActivity.class);
                            intent.putExtra("previewfile", kdFileInfo);
                            intent.putExtra("filefromdetail", Cache.getPersonDetail(fileMsgEntity.fromUserId));
                            intent.putExtra("fromwherekey", "fromwheremsgvalue");
                            intent.putExtra("Extra_File_Is_Encrypted", fileMsgEntity.msgType == 15 ? true : false);
                            manager.mActivity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onClicking(View v, int clickCount) {

                    }

                });
            }
        }
    };


    public interface FileMsgCallBack {
        void onClick(View v, FileMsgEntity fileMsgEntity);
    }

}
