/*
 * Receives content shared into the app through another app's intent, checks it, and forwards it to
 * a chosen chat group. getDataFromOutsideIntent must run first. It fills shareObjects from the
 * intent's stream, text or data and sets isLocalFile, which sendFileToGroup reads to choose a
 * path. Pictures and text open ChatActivity with the objects attached as an extra. A single
 * non-image file is instead uploaded from the confirmation dialog, which shows progress, shares
 * the first returned file into the group, and cancels the upload through taskId when the dialog is
 * dismissed.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.welrirex.imagechoose.util.UriUtils;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.abstractview.IForwardingSelectView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.network.NetManager;
import com.galvonex.network.ProgressRequestBody;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.SendShareLocalFileRequest;

import java.util.ArrayList;
import java.util.List;

public class ForwardingSelectPresenter implements IForwardingSelectPresenter {
    IForwardingSelectView view;
    /**
     * Holds the items taken from the incoming intent: Uri entries for streams, or a String for
     * shared text. Each parse clears and reuses it.
     */
    private ArrayList<Object> shareObjects;
    /**
     * True only when the single shared item is a Uri whose path lacks a picture suffix and whose
     * MIME type has no "image/" part; sendFileToGroup uses it to pick the upload path.
     */
    private boolean isLocalFile = false;
    /**
     * Kept as a field because the click handler and request callbacks inside showLocalFileDialog
     * need it to find the progress bar and to dismiss it.
     */
    private Dialog dialog;
    private SendMessageItem shareSendMsg = null;
    private List<SendMessageItem> shareSendMsgs = new ArrayList<>();
    /**
     * Id that NetManager returns for the upload; the dialog's dismiss listener reads it to cancel
     * that request.
     */
    private long taskId = 1;

    private final int sharePicMaxNum = 9;
    private Context context;
    private Activity activity;
    private Intent intent;

    public ForwardingSelectPresenter(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;
    }

    @Override
    public void setView(IForwardingSelectView view) {
        this.view = view;
    }

    @Override
    public void getDataFromOutsideIntent() {
        // 判断是否为分享过来的intent
        if (intent == null || intent.getAction() == null) {
            // Without an action the intent is not treated as a share, so nothing is parsed.
            return;
        }
        // 多媒体地址放在data中
        if (intent.getType() != null && intent.getExtras() == null && intent.getData() != null) {
            // Some senders put the media Uri only in getData. Copying it into EXTRA_STREAM creates
            // the extras, so the branch below handles it like an ordinary share.
            intent.putExtra(Intent.EXTRA_STREAM, intent.getData());
        }
        if (intent.getType() != null && intent.getExtras() != null) {
            // Sharing needs a logged-in account; otherwise the activity closes after showing the
            // hint.
            if (!AccountUtil.hasLoginedAccount()) {
                ToastUtils.showMessage(context, context.getString(R.string.login_hint));
                activity.finish();
            } else {
                // Clears items from an earlier parse so that repeated calls do not pile them up.
                if (shareObjects != null)
                    shareObjects.clear();
                else {
                    shareObjects = new ArrayList<>();
                }
                if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                    ArrayList<Uri> imgUris = intent
                            .getExtras()
                            .getParcelableArrayList(Intent.EXTRA_STREAM);
                    // An empty or missing list adds nothing, so isAllPic then returns false and
                    // the activity closes with the unsupported-format toast.
                    if (imgUris == null || imgUris.isEmpty()) {
                    } else if (imgUris.size() > 9) {
                        ToastUtils.showMessage(activity, context.getString(R.string.select_number_hint));
                        activity.finish();
                        return;
                    } else {
                        for (int i = 0; i < imgUris.size(); i++)
                            shareObjects.add(imgUris.get(i));
                    }
                    // Every Uri must resolve to a png, jpg or gif path; one other file rejects the
                    // whole batch.
                    if (!isAllPic()) {
                        ToastUtils.showMessage(activity, context.getString(R.string.unsupport_format));
                        activity.finish();
                        return;
                    }
                } else {
                    // Lookup order is stream, then the text extra, then data; the first non-null
                    // value wins, and a result that is still null is added as is.
                    Object obj = intent.getExtras().getParcelable(Intent.EXTRA_STREAM);
                    if (obj == null) {
                        obj = intent.getExtras().getString(Intent.EXTRA_TEXT);
                    }
                    // 文本类型可能放在data中
                    if (obj == null) {
                        obj = intent.getData();
                    }
                    shareObjects.add(obj);

                    String type = intent.getType();

                    // Only the single-item path decides isLocalFile; a multiple share has already
                    // been checked to contain only pictures.
                    initSingleShareObject(type);
                }
                view.initOutIntentData(true);
            }
        }

    }

    /**
     * Returns false for a null or empty list. Otherwise it checks each Uri's resolved path,
     * lowercased, for a png, jpg or gif ending, and skips non-Uri items. For example "IMG_1.JPG"
     * lowercases to "img_1.jpg" and passes, while "a.jpeg" fails because only the literal "jpg"
     * suffix matches.
     */
    private boolean isAllPic() {
        if (shareObjects == null || shareObjects.isEmpty())
            return false;
        for (int i = 0; i < shareObjects.size(); i++) {
            Object shareObject = shareObjects.get(i);
            if (shareObject instanceof Uri) {
                String path = UriUtils.getPath(context, shareObject.toString());
                if (!(path.toLowerCase().endsWith("png") || path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("gif"))) {
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * Inspects only the first item. Example: a Uri resolving to "/sdcard/doc.pdf" with type
     * "application/pdf" sets isLocalFile, while the same path with type "image/png", or a shared
     * String, leaves it unchanged.
     */
    private void initSingleShareObject(String type) {

        Object shareObject = shareObjects.get(0);
        if (shareObject instanceof Uri) {
            String path = UriUtils.getPath(context, shareObject.toString());
            if (!(path.toLowerCase().endsWith("png") || path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("gif"))
                    && !(type != null && type.contains("image/"))) {
                isLocalFile = true;
            }
        }
    }

    @Override
    public void sendFileToGroup(final Group group) {
        // A null group does nothing.
        if (group != null) {
            String title = context.getString(R.string.confirm_forwarding_group);
            String confirmContent = group.groupName;
            // A non-file share only asks for confirmation and then opens the chat screen with the
            // objects attached.
            if (!isLocalFile) {
                DialogFactory.showMyDialogRelay(activity, title, group.headerUrl, -1,
                        null, confirmContent, context.getString(R.string.cancel), null, context.getString(R.string.confirm), new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View view) {
                                // 搜索和分组分享到群
                                gotoChatActivityWithShareObjects(activity, group);
                            }
                        });
            } else {
                showLocalFileDialog(title, confirmContent, group);
            }
        }
    }

    /**
     * Starts ChatActivity for the group with FLAG_ACTIVITY_CLEAR_TOP, so if a ChatActivity is
     * already in the task, the activities above it are closed. The whole shareObjects list goes
     * under the "shareObject" extra.
     */
    private void gotoChatActivityWithShareObjects(Activity activity, Group group) {
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        // A group with exactly one participant also gets that participant's id as userId.
        if (group.paticipant.size() == 1)
            intent.putExtra("userId", group.paticipant.get(0).id);

        intent.putExtra("shareObject", shareObjects);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 发送本地文件的Dialog
     *
     * @param title
     * @param confirmContent
     * @param group
     */
    private void showLocalFileDialog(String title, String confirmContent, final Group group) {
        // The confirm handler uploads the resolved path of every Uri with
        // SendShareLocalFileRequest and shares the first returned file into the group. The dialog
        // is stored so the nested callbacks can reach it.
        dialog = DialogFactory.showMyDialogRelay(activity, title, group.headerUrl,
                GroupCacheItem.loadPaticipant(group.groupId), confirmContent, context.getString(R.string.cancel), null,
                context.getString(R.string.confirm), new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(final View view) {
                        // Disabling the button blocks a second upload while one is running, and
                        // the failure paths enable it again. Here view is the clicked button, not
                        // the presenter's view field.
                        view.setEnabled(false);
                        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.mydialog_progressBar);
                        progressBar.setVisibility(View.VISIBLE);

                        // Only Uri items have paths; String items are skipped.
                        List<String> paths = new ArrayList<>();
                        for (int i = 0; i < shareObjects.size(); i++) {
                            Object shareObject = shareObjects.get(i);
                            if (shareObject instanceof Uri) {
                                String path = UriUtils.getPath(context, shareObject.toString());
                                paths.add(path);
                            }
                        }

                        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new com.galvonex.network.Response.Listener<List<KdFileInfo>>() {
                            @Override
                            protected boolean handledBefore() {
                                return ActivityUtils.isActivityFinishing(context);
                            }

                            @Override
                            protected void onSuccess(List<KdFileInfo> response) {
                                dialog.dismiss();
                                if (response != null && !response.isEmpty()) {
                                    // Only the first uploaded file is shared, even if several
                                    // paths were sent. The caller's not_finish_itself extra, false
                                    // when absent, is passed through to the share call.
                                    shareSendMsg = SendMessageItem.fromFileForShare(response.get(0));
                                    ActivityIntentTools.shareMsgToGroup(activity, shareSendMsg, group, null, group.groupId, group.groupName,
                                            2,
                                            intent.getBooleanExtra("not_finish_itself", false));
                                } else {
                                    // A null or empty list counts as a failed send.
                                    ToastUtils.showMessage(context, context.getString(R.string.file_send_fail));
                                    view.setEnabled(true);
                                }
                            }

                            @Override
                            protected void onFail(NetworkException exception) {
                                ToastUtils.showMessage(context, context.getString(R.string.file_send_fail));
                                dialog.dismiss();
                                view.setEnabled(true);
                            }
                        });
                        request.setProgressListener(new ProgressRequestBody.ProgressListener() {
                            @Override
                            public void onRequestProgress(final int progressInPercentage) {
                                // Progress updates are posted to the UI thread because the
                                // progress bar may only be changed there.
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressBar.setProgress(progressInPercentage);
                                    }
                                });
                            }
                        });
                        request.setFilePaths(paths);
                        // Stores the id so the dismiss listener can cancel this upload.
                        taskId = NetManager.getInstance().sendRequest(request);
                    }
                }, true, false, false);

        // Any dismissal, whether from cancel, success or failure, cancels the request held in
        // taskId, so closing the dialog mid-upload stops it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                NetManager.getInstance().cancelRequest(taskId);
            }
        });
    }
}
