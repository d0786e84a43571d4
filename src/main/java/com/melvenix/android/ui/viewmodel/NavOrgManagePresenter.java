/*
 * Lets the user pick a new team logo from the camera or the gallery, crop it, upload it and then
 * ask the server to use the upload as the logo. changeLogoPicture opens a two-item dialog; the
 * camera path first prepares a target file and starts capture with REQ_TAKE_PHOTO, and the gallery
 * path starts a picker with REQ_SELECT_PHOTO. The hosting activity must pass its results to
 * onActivityResult. Both paths then start a crop with REQ_SHOW_EDIT_PHOTO, and a successful crop
 * starts a background upload. The `file` field links these steps across activity results, and the
 * outcome reaches the view through setTeamLogo or showError.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.abstractview.INavOrgManageView;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.ChangeLogoRequest;
import com.dornemex.eas.eclite.message.openserver.ChangeLogoResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NavOrgManagePresenter implements INavOrgManagePresenter {
    /**
     * Target image for the current step. Each createFilePhoto call replaces it, so it always
     * points at the newest capture or crop output.
     */
    File file;
    INavOrgManageView view;
    /**
     * These are constant variables, so onActivityResult can use them as switch labels. The
     * activity must report results with the same codes.
     */
    public final int REQ_TAKE_PHOTO = 10;
    public final int REQ_SELECT_PHOTO = 11;
    public final int REQ_SHOW_EDIT_PHOTO = 12;
    private Activity activity;
    private String teamLogoPath;
    private Uri uri = null;
    private Context context;

    public NavOrgManagePresenter(Context context) {
        this.context = context;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public void setView(INavOrgManageView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void changeLogoPicture() {
        takePic();
    }

    private void takePic() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The array order fixes what `which` means in onClick: 0 is the camera and 1 is the
        // gallery.
        String[] menu = {context.getString(R.string.contact_takepicture),
                context.getString(R.string.contact_choose_picture)};
        builder.setTitle(context.getString(R.string.contact_please_choose_operation))
                .setItems(menu, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                getPicFromCapture();
                                break;
                            case 1:

                                // When Utils.getPicFromSDCard returns null, nothing is started and
                                // the dialog simply closes.
                                Intent intent = Utils.getPicFromSDCard(context);
                                if (intent != null) {
                                    activity.startActivityForResult(intent, REQ_SELECT_PHOTO);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    private void getPicFromCapture() {
        // The file is chosen before capture because the camera writes into it and gotoCutPhoto
        // reads the same field once the result comes back.
        createFilePhoto();
        Utils.openCameraCapture(activity, REQ_TAKE_PHOTO, file);
    }

    private void getPicFromContent() {
        // Same as the dialog's gallery branch, except that any exception thrown while starting the
        // picker is caught and printed.
        Intent intent = Utils.getPicFromSDCard(context);
        if (intent != null) {
            try {
                activity.startActivityForResult(intent, REQ_SELECT_PHOTO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks a name such as IMG_<yyyyMMdd>_<HHmmss>_0.jpg under FileUtils.IMAGE_PATH, using the
     * time to the second. If that file already exists it tries _1, _2 and so on, up to _99. Only
     * the path is set; nothing is written to disk here.
     */
    public void createFilePhoto() {
        SimpleDateFormat dateFormat;
        Date date = new Date(System.currentTimeMillis());
        String parent;
        // The quotes make 'IMG' a literal, so the pattern letters do not read its characters as
        // date fields.
        dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

        parent = FileUtils.IMAGE_PATH;
        int i;
        String index;
        File tempFile = null;
        for (i = 0; i < 100; i++) {
            index = "_" + i;
            tempFile = new File(parent,
                    dateFormat.format(date) + index + ".jpg");
            if (!tempFile.exists()) {
                break;
            }
        }
        file = tempFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_TAKE_PHOTO:
                // RESULT_OK is a static constant, so reading it through the instance gives the
                // same value.
                if (activity.RESULT_OK == resultCode) {
                    gotoCutPhoto();
                }
                break;
            case REQ_SELECT_PHOTO:
                if (data != null && activity.RESULT_OK == resultCode) {
                    // A fresh file receives the crop output while the picked image stays at its
                    // own Uri.
                    createFilePhoto();
                    uri = data.getData();
                    Intent intent = Utils.cameraCrop(activity.getApplicationContext(), file, uri, false);
                    activity.startActivityForResult(intent, REQ_SHOW_EDIT_PHOTO);
                }
                break;
            case REQ_SHOW_EDIT_PHOTO:
                // A crop result is used only when a target file exists. Its path is then stored in
                // teamLogoPath and passed to the upload.
                if (activity.RESULT_OK == resultCode && file != null) {
                    String sendingFilePath = file.getAbsolutePath();
                    teamLogoPath = sendingFilePath;
                    remoteChangeTeamLogo(teamLogoPath);
                }
                break;
            default:
                break;
        }
    }

    private void gotoCutPhoto() {
        // The capture is rewritten in place through ImageUtils.saveRotatedFile before the crop
        // reads it.
        rotatePicAndSave(file);
        Intent intent = null;
        if (Build.VERSION.SDK_INT > 23) {
            intent = Utils.cameraCrop(activity.getApplicationContext(), file,
                    FileProvider.getUriForFile(activity, "cn.org.renreto.client.provider.fileprovider", file), true);
        } else {
            // On older versions the capture moves to a .tmp sibling, and createFilePhoto picks a
            // new name for the crop output. This keeps the crop's source and destination separate.
            final File filebg = new File(file.getAbsolutePath() + ".tmp");
            file.renameTo(filebg);
            createFilePhoto();
            intent = Utils.cameraCrop(context, file, Uri.fromFile(filebg), true);
        }
        activity.startActivityForResult(intent, REQ_SHOW_EDIT_PHOTO);
    }

    private void rotatePicAndSave(File file) {
        if (file != null) {
            ImageUtils.saveRotatedFile(file.getAbsolutePath(), null);
        }
    }

    private void remoteChangeTeamLogo(final String teamLogoPath) {
        // A blank path starts no task, and the view receives no callback.
        if (!StringUtils.isStickBlank(teamLogoPath)) {
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
                private Response<List<KdFileInfo>> sendLocalResponse;
                // Created up front so that success can read it even when the change request was
                // never sent.
                ChangeLogoResponse response = new ChangeLogoResponse();
                private Exception error;


                @Override
                public void run(Object data) throws AbsException {
                    if (!StringUtils.isStickBlank(teamLogoPath)) {
                        String personPath = teamLogoPath;
                        // The upload gets a one-path list. The size check below accepts the reply
                        // only when it holds one file info per path, and the first info's id
                        // becomes the logo id.
                        List<String> list = new ArrayList<>();
                        if (!TextUtils.isEmpty(personPath)) {
                            list.add(personPath);
                        }
                        SendShareLocalFileRequest sendLocalRequest = new SendShareLocalFileRequest(null);
                        sendLocalRequest.setFilePaths(list);
                        try {
                            sendLocalResponse = NetManager.getInstance().performRequest(sendLocalRequest);
                            List<KdFileInfo> infos = sendLocalResponse.getResult();
                            int size = list.size();
                            if (sendLocalResponse.isSuccess() && infos != null
                                    && size == infos.size()) {
                                String teamLogoId = infos.get(0).getFileId();
                                ChangeLogoRequest request = new ChangeLogoRequest();
                                request.userId = UserPrefs.getWbUserId();
                                request.networkId = UserPrefs.getNetworkId();
                                request.logoId = teamLogoId;

                                // doRemote fills `response` in place; success reads it later on
                                // the callback side.
                                HttpRemoter.doRemote(request, response);
                            }
                        } catch (Exception e) {
                            YZJLog.d("NavorgManagePresenter", e.getMessage());
                            error = e;
                        }
                    }
                }

                @Override
                public void fail(Object data, AbsException exception) {
                    view.showError(exception.getMessage());
                }

                @Override
                public void success(Object data) {
                    // A stored exception takes priority over the server reply.
                    if (error != null) {
                        view.showError(error.getMessage());
                        return;
                    }
                    if (response.isSuccess()) {
                        // The server's logo URL is preferred, and the local cropped file's path is
                        // the fallback when the URL is blank.
                        if (!StringUtils.isStickBlank(response.logoURL)) {
                            view.setTeamLogo(response.logoURL);
                        } else {
                            view.setTeamLogo(teamLogoPath);
                        }
                    } else {
                        view.showError(response.getError());
                    }
                }
            });
        }

    }

}
