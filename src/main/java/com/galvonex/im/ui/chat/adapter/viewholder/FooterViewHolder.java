/*
 * Manages the footer strip under a chat message. bindView hides the footer and extra text first.
 * Then, only for file message types, it shows one of three things: an encrypted-file notice, a
 * source notice for fromClientId "10204" on left-shown non-emoji items, or a folder link for plain
 * files that carry a folderId. Tapping the folder link runs gotoFolder, which checks group
 * membership and then calls getFolderIdAndJump. That method shows a loading dialog while it asks
 * the server for the file's current folder, then either opens that folder or offers to go to where
 * the file was moved.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.FileInFolderRequest;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.im.entity.FileMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;

import org.json.JSONObject;

public class FooterViewHolder {

    private Activity activity;
    public View footerView;

    public TextView tvFrom;
    public ImageView logo;

    public TextView extraText;

    /**
     * Captured once from the inflated layout, so the source notice can restore the layout's
     * original text colors after the encrypted or folder branch recolored tvFrom on a reused row.
     */
    private final ColorStateList defaultFromColor;

    public FooterViewHolder(Activity activity, View itemView) {
        //初始化Footer
        this.activity = activity;
        footerView = itemView.findViewById(R.id.chatting_msg_item_footer);
        tvFrom = itemView.findViewById(R.id.chatting_msg_item_footer_text);
        logo = (ImageView) itemView.findViewById(R.id.chatting_msg_item_footer_logo);
        extraText = itemView.findViewById(R.id.extra_text);
        defaultFromColor = tvFrom.getTextColors();
    }

    public void bindView(final RecMessageItem item, final ReferenceData data){
        // Hidden first so a recycled row shows no footer unless a branch below turns it on; the
        // footer and its extra text are reset here.
        footerView.setVisibility(View.GONE);
        extraText.setVisibility(View.GONE);
        // 4, 8 and 15 are the file message types; 15 is an encrypted file, 8 a plain file
        if (item.msgType == 4 ||
                item.msgType == 8 ||
                item.msgType == 15) {
            // The encrypted notice and the source notice are never both shown; the encrypted one
            // wins even for messages that also match the source condition.
            if (15 == item.msgType) {
                footerView.setVisibility(View.VISIBLE);
                logo.setVisibility(View.VISIBLE);
                logo.setImageResource(R.drawable.fag_chatfile_jiami);
                tvFrom.setVisibility(View.VISIBLE);
                tvFrom.setText(R.string.only_preview);
                tvFrom.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.accent_fc5));
            } else if ("10204".equals(item.fromClientId) && item.isLeftShow() && !item.isEmojiOriginal()) {
                footerView.setVisibility(View.VISIBLE);
                logo.setVisibility(View.VISIBLE);
                logo.setImageResource(R.drawable.message_tip_frompc);
                tvFrom.setVisibility(View.VISIBLE);
                tvFrom.setText(R.string.message_from_pc);
                tvFrom.setTextColor(defaultFromColor);
            }

            // Built from the item here to read its folder fields; the click listener below also
            // captures it.
            final FileMsgEntity fileMsgEntity = new FileMsgEntity(item);

            // This can run after the source notice was set. It then replaces that notice's text
            // and color and hides its logo, so for type 8 the folder link takes precedence.
            if (!TextUtils.isEmpty(fileMsgEntity.folderId) && 8 == item.msgType) {
                footerView.setVisibility(View.VISIBLE);
                logo.setVisibility(View.GONE);
                tvFrom.setVisibility(View.VISIBLE);
                tvFrom.setTextColor(MelvenixApplication.getContext().getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                tvFrom.setText(R.string.come_from_foler);

                this.extraText.setVisibility(View.VISIBLE);
                String folderName = fileMsgEntity.folderName;
                this.extraText.setText(TextUtils.isEmpty(folderName) ? "" : folderName);

                // Each bind through this branch sets a fresh listener that captures this message's
                // entity and data.
                this.extraText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoFolder(fileMsgEntity, data);
                    }
                });
            }
        }
    }

    /**
     * 获取群文件夹信息并跳转
     *
     * @param fileMsgEntity
     */
    private void getFolderIdAndJump(final FileMsgEntity fileMsgEntity, final ReferenceData data) {
        // The loading dialog is dismissed in both onSuccess and onFail, so every server reply
        // closes it.
        LoadingDialog.getInstance().showLoading(activity, R.string.ext_256);

        FileInFolderRequest request = new FileInFolderRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                LoadingDialog.getInstance().dismissLoading();
                // The reply's fileId is compared below with the folder id the message recorded. An
                // id of "0" takes its display name from the root_foler string, and any other id
                // takes fileName from the reply.
                final String remoteFolderId = jsonObject.optString("fileId");
                String remoteFolderName;
                if ("0".equals(remoteFolderId)) {
                    remoteFolderName = AndroidUtils.s(R.string.root_foler);
                } else {
                    remoteFolderName = jsonObject.optString("fileName");
                }
                // If the file still sits in the recorded folder, that folder opens at once.
                // Otherwise a two-button dialog names the file and its new folder, and opens that
                // folder only when the user confirms.
                if (remoteFolderId.equals(fileMsgEntity.folderId)) {
                    ChatDirectoryDetailActivity.start(activity, remoteFolderId, data.group.isGroupManagerIsMe(), remoteFolderName, data.group.groupId, -1);
                } else {
                    final String finalFolderName = remoteFolderName;
                    DialogFactory.showMyDialog2Btn(activity, null, String.format(activity.getString(R.string.file_has_moved), fileMsgEntity.name, remoteFolderName)
                            , AndroidUtils.s(R.string.ext_580), null, activity.getString(R.string.go_immediately), new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View view) {
                                    // Unlike the direct path, a moved-to folder with id "0" opens
                                    // ChatFilesActivity on tab 1 for the group instead of a
                                    // directory detail screen.
                                    if ("0".equals(remoteFolderId)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("extra_groupid", data.groupId);
                                        bundle.putSerializable("extra_group_isadmin", data.group.isGroupManagerIsMe());
                                        bundle.putInt("tab_position", 1);
                                        ActivityIntentTools.gotoActivityWithBundle(activity, ChatFilesActivity.class, bundle);
                                        return;
                                    }
                                    ChatDirectoryDetailActivity.start(activity, remoteFolderId, data.group.isGroupManagerIsMe(), finalFolderName, data.group.groupId, -1);
                                }
                            });
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showMessage(activity, AndroidUtils.s(R.string.ext_495));
            }
        });
        // Request parameters are the group id, the file id and the message id; they are set after
        // the listener is attached and before sending.
        request.setParams(data.groupId, fileMsgEntity.fileId, fileMsgEntity.msgId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 跳转到文件夹
     */
    private void gotoFolder(final FileMsgEntity fileMsgEntity, final ReferenceData data) {
        TrackUtil.traceEvent(null, "groupfile_sysmessage_folder");
        // A missing group, or one where isEnable is false, shows a one-button notice instead of
        // making any network request.
        if (data.group == null || !data.group.isEnable()) {
            DialogFactory.showMyDialog1Btn(activity, "", activity.getResources().getString(R.string.not_in_group_tips), activity.getResources().getString(R.string.confirm), null);
        } else {
            getFolderIdAndJump(fileMsgEntity, data);
        }
    }

}
