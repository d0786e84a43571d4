/*
 * Collects a check-in feedback reason, an optional tag choice and photos, then submits them in one
 * or two network steps. Camera shots (request 1) are moved into the album and sent through
 * PhotoFilterActivity, and the results are gathered in mAttachments, which the adapter and
 * MultiGridView display. On submit, a nonempty reason with no photos goes straight to
 * CheckinFeedbackRequest; otherwise the photos are uploaded first with SendShareLocalFileRequest
 * and the returned file ids go into the feedback request. The loading dialog stays up until a
 * request fails or the feedback call returns. feedbackTaskId tracks the latest request so
 * onDestroy can cancel it.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.view.MultiGridView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.galvonex.checkin.request.CheckinFeedbackRequest;
import com.galvonex.checkin.widget.CheckinFeedbackTagsView;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 签到反馈
 */

public class MobileCheckInFeedbackActivity extends SwipeBackActivity {

    private static final String TAG = "MobileCheckInFeedbackActivity";
    private static final String EXTRA_CHECKIN_ID = "checkin_id";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_TAGS = "tags";
    /**
     * Result code for PhotoFilterActivity, kept apart from 1 (camera) and 2 (image viewer) in
     * onActivityResult.
     */
    private static final int REQ_PHOTO_FILTER = 0x05;

    /**
     * Starts without expecting a result and passes no tags; note the type comes before the id
     * here.
     */
    public static void start(Activity act, String feedbackType, String checkinId) {
        Intent intent = new Intent(act, MobileCheckInFeedbackActivity.class);
        intent.putExtra(EXTRA_TYPE, feedbackType);
        intent.putExtra(EXTRA_CHECKIN_ID, checkinId);
        act.startActivity(intent);
    }

    /**
     * This overload takes the id before the type, the reverse of the other start, and returns
     * RESULT_OK to the caller after a successful submit.
     */
    public static void start(Activity act, String checkinId, String feedbackType, ArrayList<String> tags, int reqcode) {
        Intent intent = new Intent(act, MobileCheckInFeedbackActivity.class);
        intent.putExtra(EXTRA_TYPE, feedbackType);
        intent.putExtra(EXTRA_CHECKIN_ID, checkinId);
        intent.putExtra(EXTRA_TAGS, tags);
        act.startActivityForResult(intent, reqcode);
    }

    // 照片参数
    private AttachmentAdapter mAttachmentAdapter;
    private File mImgOutPut;
    private MultiGridView mMultiGridView;
    private ArrayList<StatusAttachment> mAttachments = new ArrayList<>();

    private EditText reasonEditText;
    private CheckinFeedbackTagsView tagsView;

    /**
     * 0 until a request is sent; after an upload it is overwritten by the feedback request, so
     * onDestroy cancels only the latest one.
     */
    private long feedbackTaskId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_check_in_feedback);
        initActionBar(this);
        setupViews();
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is read and trimmed at tap time, so whitespace-only text counts as
                // empty.
                submit(reasonEditText.getText().toString().trim());
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.checkin_feedback_title);
        mTitleBar.setRightBtnText(R.string.sign_feedback_commit);
        mTitleBar.setTitleBgColorAndStyle(com.melvenix.lib.R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every non-OK result, such as a cancelled camera, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera result: the captured file is moved into the album and the returned path
                // goes to the photo filter, whose result arrives as REQ_PHOTO_FILTER.
                case 1:
                    if (mImgOutPut != null) {
                        PhotoFilterActivity.gotoPhotoFilter(this,
                                ImageUtils.moveToMyAlbum(MelvenixApplication.getContext(), mImgOutPut.getAbsolutePath()),
                                REQ_PHOTO_FILTER);
                    } else {
                        ToastUtils.showMessage(MelvenixApplication.getContext(), getString(R.string.toast_87));
                    }
                    break;
                // Image-viewer result with the updated list under "sl" and an index under "mdp".
                // With a negative index the list replaces the current one only when its size
                // differs, e.g. 3 photos with one deleted gives 2, so it replaces. A non-negative
                // index always replaces. Clearing first matters because notifyData appends.
                case 2: {
                    Serializable obj = data.getSerializableExtra("sl");
                    if (obj != null) {
                        ArrayList<StatusAttachment> modfyArrayList = (ArrayList<StatusAttachment>) obj;
                        int modp = data.getIntExtra("mdp", -1);
                        if (modp < 0) {
                            if (mAttachments.size() != modfyArrayList.size()) {
                                mAttachments.clear();
                                notifyData(modfyArrayList);
                            }
                        } else {
                            mAttachments.clear();
                            notifyData(modfyArrayList);
                        }
                    }
                }
                break;
                // Appends the filtered photos to those already attached rather than replacing
                // them.
                case REQ_PHOTO_FILTER: {
                    ArrayList<StatusAttachment> modfyArrayList = (ArrayList<StatusAttachment>) data.getSerializableExtra("sl");
                    notifyData(modfyArrayList);
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the grid, cancels any request still in flight and closes the dialog before the
        // activity is torn down.
        mMultiGridView.recycle();
        mMultiGridView = null;
        NetManager.getInstance().cancelRequest(feedbackTaskId);
        LoadingDialog.getInstance().dismissLoading();
        super.onDestroy();
    }

    private void setupViews() {
        mAttachmentAdapter = new AttachmentAdapter(this);
        mAttachmentAdapter.setIconId(R.drawable.login_btn_photo_normal);
        mAttachmentAdapter.setCorner(ImageLoaderUtils.COMMON_RADIX);
        mAttachmentAdapter.setAttachmentData(mAttachments);

        reasonEditText = (EditText) findViewById(R.id.et_feedback);
        tagsView = (CheckinFeedbackTagsView) findViewById(R.id.tags_view);
        // Tags come from the intent, so they are null when the first start overload was used.
        tagsView.setTags((List) getIntent().getSerializableExtra(EXTRA_TAGS));
        tagsView.setOnTagChangeListener(new CheckinFeedbackTagsView.OnTagChangedListener() {
            @Override
            public void onChanged(CheckinFeedbackTagsView v, String tag, boolean isSelected) {
                // Selecting or deselecting a tag replaces the whole reason text with that tag and
                // moves the caret to its end, whatever isSelected is.
                reasonEditText.setText(tag);
                reasonEditText.setSelection(reasonEditText.getText().toString().length());
            }
        });

        mMultiGridView = new MultiGridView((LinearLayout) findViewById(R.id.capture_sign_layout));
        mMultiGridView.setColumn(4);
        mMultiGridView.setmHorSpace((int) getResources().getDimension(com.melvenix.lib.R.dimen.common_margin_dz1));
        mMultiGridView.setmVerSpace(0);
        mMultiGridView.setAdapter(mAttachmentAdapter);
        mMultiGridView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each grid cell carries its adapter position as its tag.
                int position = ((Integer) v.getTag()).intValue();
                StatusAttachment attachment = (StatusAttachment) mAttachmentAdapter.getItem(position);
                // The UNKNOWN entry is the add tile, which opens the camera; image entries open
                // the viewer with request code 2.
                if (attachment.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                    // 添加图片
                    openPhotoCamera();
                } else if (attachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    // 查看图片
                    Utils.openPhotoFilter(MobileCheckInFeedbackActivity.this, mAttachments, 2, position);
                }
            }
        });
    }

    private void openPhotoCamera() {
        // Request code 1 here is the case matched in onActivityResult; each capture uses a new
        // file.
        mImgOutPut = new File(FileUtils.SDCARD_IMAGE_STORE_DIR, Utils.getPhotoFileName());
        Utils.openCameraCapture(this, 1, mImgOutPut);
    }

    /**
     * Appends the given photos, then shows the add tile while fewer than three are attached and
     * hides it at three or more, e.g. 2 existing plus 1 new hides it. Any exception, including one
     * from a null list, is logged and reported with a toast.
     */
    private void notifyData(ArrayList<StatusAttachment> modfyArrayList) {
        try {
            mAttachments.addAll(modfyArrayList);
            if (mAttachments.isEmpty()) {
                mAttachmentAdapter.setIsHideAdd(false);
            } else if (mAttachments.size() >= 3) {
                mAttachmentAdapter.setIsHideAdd(true);
            } else {
                mAttachmentAdapter.setIsHideAdd(false);
            }
            mAttachmentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            YZJLog.e(TAG, e.getMessage());
            ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.image_processing_failed, Toast.LENGTH_LONG);
        }
    }

    /**
     * An empty reason stops here with a toast and without showing the loading dialog.
     */
    private void submit(String reason) {
        if (reason == null || reason.isEmpty()) {
            ToastUtils.showMessage(this, R.string.checkin_feedback_toast_reason_empty);
            return;
        }
        LoadingDialog.getInstance().showLoading(this, R.string.checkin_feedback_submitting);
        // No photos: the upload step is skipped and photoIds is null.
        if (mAttachments.isEmpty()) {
            submit(reason, null);
            return;
        }
        SendShareLocalFileRequest picSendRequest = new SendShareLocalFileRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isActivityFinishing(MobileCheckInFeedbackActivity.this);
            }

            @Override
            protected void onSuccess(List<KdFileInfo> response) {
                ArrayList<String> fileId = new ArrayList<>();
                for (KdFileInfo info : response) {
                    fileId.add(info.getFileId());
                }
                // The reason is read again from the text field when the upload finishes, not taken
                // from the value checked at submit.
                submit(reasonEditText.getText().toString().trim(), getPhotoIds(fileId));
            }

            @Override
            protected void onFail(NetworkException exception) {
                // A failed upload ends the flow; the feedback request is never sent.
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.checkin_feedback_submit_fail);
                LoadingDialog.getInstance().dismissLoading();
            }

            // Each id is followed by a comma, so ids x and y give "x,y," with a trailing comma; a
            // null list gives "".
            private String getPhotoIds(ArrayList<String> fileIdList) {
                if (fileIdList == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (String fileId : fileIdList) {
                    sb.append(fileId).append(",");
                }
                return sb.toString();
            }
        });
        // The thumbnail URL of each attachment is used as the local path to upload.
        ArrayList<String> filePath = new ArrayList<>();
        for (StatusAttachment attachment : mAttachments) {
            filePath.add(attachment.getThumbUrl());
        }
        picSendRequest.setFilePaths(filePath);
        feedbackTaskId = NetManager.getInstance().sendRequest(picSendRequest);
    }

    /**
     * photoIds is null when no photos were attached, or the comma-joined ids after an upload.
     */
    private void submit(@NonNull String reason, @Nullable String photoIds) {
        CheckinFeedbackRequest request = new CheckinFeedbackRequest(new Response.Listener<JSONObject>() {

            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isActivityFinishing(MobileCheckInFeedbackActivity.this);
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                LoadingDialog.getInstance().dismissLoading();
                try {
                    // Success needs a true "success" field; getBoolean throws when the field is
                    // missing, and that exception is only logged, after the dialog has already
                    // been dismissed.
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                        ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.checkin_feedback_submit_success);
                        // Reports success to a caller that used the startActivityForResult
                        // overload.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.checkin_feedback_submit_fail);
                    }
                } catch (Exception e) {
                    YZJLog.e(TAG, e.getMessage());
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.checkin_feedback_submit_fail);
                LoadingDialog.getInstance().dismissLoading();
            }
        });
        // Check-in id and feedback type are read from the launching intent at send time.
        String checkinId = getIntent().getStringExtra(EXTRA_CHECKIN_ID);
        String feedbackType = getIntent().getStringExtra(EXTRA_TYPE);
        request.setParams(feedbackType, reason, checkinId, photoIds);
        feedbackTaskId = NetManager.getInstance().sendRequest(request);
    }

}
