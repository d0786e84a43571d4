/*
 * Manages the user's custom emotion pack. It counts and checks entries stored locally under pack
 * "0", loads them as display items together with a base image URL, and uploads local image files.
 * Background work runs on TaskManager's concurrent engine. Results are posted with
 * notifyAllClients as an UpdateType plus arguments, and notifyClient maps each type to one
 * ICallback method by casting those arguments by position. handleMsg does nothing here.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import ch.boye.httpclientandroidlib.util.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.EmotionDataHelper;
import com.melvenix.android.data.dataitem.CustomEmotionDataItem;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.domain.EmotionDBEntity;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加自定义表情历史Model
 */

public class EmotionEditModel extends BaseModel<EmotionEditModel.ICallback, EmotionEditModel.UpdateType> {

    /**
     * Each value matches exactly one ICallback method in notifyClient.
     */
    public enum UpdateType {
        GET_EMOTION_ITEM_LIST_SUCCESS,
        GET_EMOTION_ITEM_LIST_FAIL,
        UPLOAD_FILE_TO_SERVER_SUCCESS,
        UPLOAD_FILE_TO_SERVER_FAIL,
    }

    public interface ICallback {
        void onGetEmotionItemListSuccess(List<IEmotionDataItem> dataItems, String baseUrl);

        void onGetEmotionItemListFail();

        void onUploadFileToServerSuccess(String fileName, String fileId);

        void onUploadFileToServerFail();

    }

    @Override
    protected void notifyClient(EmotionEditModel.ICallback iCallback, EmotionEditModel.UpdateType updateType, Object... args) {
        // The arguments must follow each type's layout: the item list and then the base URL for
        // list success, and the file name and then the file id for upload success. A different
        // order throws ClassCastException, and too few arguments throw
        // ArrayIndexOutOfBoundsException.
        switch (updateType) {
            case GET_EMOTION_ITEM_LIST_SUCCESS:
                iCallback.onGetEmotionItemListSuccess((List<IEmotionDataItem>) args[0], (String) args[1]);
                break;
            case GET_EMOTION_ITEM_LIST_FAIL:
                iCallback.onGetEmotionItemListFail();
                break;
            case UPLOAD_FILE_TO_SERVER_SUCCESS:
                iCallback.onUploadFileToServerSuccess((String) args[0], (String) args[1]);
                break;
            case UPLOAD_FILE_TO_SERVER_FAIL:
                iCallback.onUploadFileToServerFail();
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {
    }

    /**
     * Runs the query on the calling thread, not in a background task.
     */
    public int getCustomEmotionItemCount() {
        EmotionDataHelper dataHelper = new EmotionDataHelper(MelvenixApplication.getContext());
        return dataHelper.queryCountByEmotionPack("0", null);
    }

    /**
     * Checks only pack "0", the same pack that the count and the list use.
     */
    public boolean isEmotionExist(String fileId) {
        EmotionDataHelper dataHelper = new EmotionDataHelper(MelvenixApplication.getContext());
        return dataHelper.queryEmotionExistByPack(fileId, "0", null);
    }

    public void getCustomEmotionItemList() {
        // The task argument is null and the runnable is raw, so success and fail receive a plain
        // Object that they ignore.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable() {
            // Both fields are filled by run and then sent out by success.
            List<IEmotionDataItem> dataItems = new ArrayList<>();
            String baseUrl = "";

            @Override
            public void success(Object o) {
                notifyAllClients(UpdateType.GET_EMOTION_ITEM_LIST_SUCCESS, dataItems, baseUrl);
            }

            @Override
            public void run(Object o) throws AbsException {
                baseUrl = ImageLoaderUtils.getDocumentPicUrl("", null);
                EmotionDataHelper dataHelper = new EmotionDataHelper(MelvenixApplication.getContext());
                List<EmotionDBEntity> emotionDBEntityList = dataHelper.queryAllByEmotionPack("0", null);


                // A null query result leaves dataItems empty, so success still reports an empty
                // list and not a failure.
                if (emotionDBEntityList != null) {
                    for (EmotionDBEntity dbEntity : emotionDBEntityList) {
                        dataItems.add(new CustomEmotionDataItem(dbEntity));
                    }
                }
            }

            @Override
            public void fail(Object o, AbsException exception) {
                notifyAllClients(UpdateType.GET_EMOTION_ITEM_LIST_FAIL);
            }
        });
    }


    public void uploadFile(List<String> filePaths) {
        // Keeps only paths that are non-empty and name an existing file. For example, "", an
        // existing "/a.png" and a missing "/b.png" leave just "/a.png" in validPaths. A null
        // filePaths list throws NullPointerException.
        List<File> list_file = new ArrayList<>();
        List<String> validPaths = new ArrayList<>();
        for (String filePath : filePaths) {
            if (!TextUtils.isEmpty((filePath))) {
                File file = new File(filePath);
                if (file.exists()) {
                    list_file.add(file);
                    validPaths.add(filePath);
                }
            }
        }
        // The request is built on the calling thread and captured as final so the background run
        // can send it.
        final SendShareLocalFileRequest sendLocalRequest = new SendShareLocalFileRequest(null);
        sendLocalRequest.setFilePaths(validPaths);

        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable() {
            Response<List<KdFileInfo>> sendLocalResponse;

            @Override
            public void success(Object o) {
                // Only the first returned file's name and id are reported. A response that is not
                // successful, or a null or empty result, is reported as an upload failure instead.
                List<KdFileInfo> infos = sendLocalResponse.getResult();
                if (sendLocalResponse.isSuccess()) {
                    if (infos != null && infos.size() > 0) {
                        notifyAllClients(UpdateType.UPLOAD_FILE_TO_SERVER_SUCCESS, infos.get(0).getFileName(), infos.get(0).getFileId());
                    } else {
                        notifyAllClients(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                    }
                } else {
                    notifyAllClients(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                }
            }

            @Override
            public void run(Object o) throws AbsException {
                // The response is kept in a field so that success can read it after run returns.
                sendLocalResponse = NetManager.getInstance().performRequest(sendLocalRequest);
            }

            @Override
            public void fail(Object o, AbsException exception) {
                notifyAllClients(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
            }
        });

    }
}
