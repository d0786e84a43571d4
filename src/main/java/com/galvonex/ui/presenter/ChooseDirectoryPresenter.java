/*
 * Runs a group's directory requests: moving a file into a directory, listing entries and creating
 * a directory. Each call submits a TaskRunnable to TaskManager's concurrent runner. Its run()
 * fills a response object through HttpRemoter.doRemote, and success() or fail() then reads that
 * object and reports to the view. A reply that arrives but is not OK is handled like a failure,
 * except a move refused with the file-move error code. start() does nothing, so no request runs
 * until one of the three methods is called.
 */
package com.galvonex.ui.presenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.AllFilesListResponse;
import com.dornemex.eas.eclite.message.CreateDirectoryRequest;
import com.dornemex.eas.eclite.message.CreateDirectoryResponse;
import com.dornemex.eas.eclite.message.ListMessageFileNewRequest;
import com.dornemex.eas.eclite.message.ListMessageFileResponse;
import com.dornemex.eas.eclite.message.MoveFile2DirectoryRequest;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseDirectoryPresenter implements ChooseDirectory.Presenter {

    private final ChooseDirectory.View mView;

    public ChooseDirectoryPresenter(ChooseDirectory.View view) {
        mView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void reqeustMoveFile(String mGroupId, String fileId, String mDirId, String fromFileId, String mMessageId) {
        // The interface method reqeustMoveFile only forwards to requestMoveFile.
        requestMoveFile(mGroupId, fileId, mDirId, fromFileId, mMessageId);
    }

    private void requestMoveFile(final String mGroupId, final String fileId, final String mDirId, String fromFileId, final String mMessageId) {
        // ids is a JSON array holding one object, e.g. [{"fileId":"f1","messageId":"m1"}], so each
        // call moves one file.
        JsonObject object = new JsonObject();
        object.addProperty("fileId", fileId);
        object.addProperty("messageId", mMessageId);

        JsonArray ja = new JsonArray();
        ja.add(object);

        MoveFile2DirectoryRequest request = new MoveFile2DirectoryRequest();

        request.groupId = mGroupId;
        request.ids = ja.toString();
        request.toFileId = mDirId;
        request.fromFileId = fromFileId;

        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Integer>() {

            private Response mResponse;

            {
                // Created once per task in an instance initializer; run() fills it and success()
                // reads only its status and error fields.
                mResponse = new AllFilesListResponse();
            }

            @Override
            public void run(Integer requestTag) throws AbsException {
                HttpRemoter.doRemote(request, mResponse);
            }

            @Override
            public void success(Integer requestTag) {
                // Three outcomes: OK finishes the move, ERR_CODE_FILE_MOVE shows the server's
                // error text as a tip without calling finishMoved, and any other error reports
                // finishMoved(false).
                if (mResponse.isOk()) {
                    mView.finishMoved(true);
                } else if(mResponse.getErrorCode() == ExceptionCodeMessage.ERR_CODE_FILE_MOVE){
                    mView.showTips(mResponse.getError());
                } else {
                    mView.finishMoved(false);
                }
            }

            @Override
            public void fail(Integer requestTag, AbsException e) {
                // A transport exception is reported the same way as a rejected move.
                mView.finishMoved(false);
            }
        });
    }

    @Override
    public void requestFile(final ListMessageFileNewRequest request) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Integer>() {
            // Must stay a ListMessageFileResponse, because success() casts it to read fileList.
            private Response mResponse = new ListMessageFileResponse();

            @Override
            public void run(Integer requestTag) throws AbsException {
                HttpRemoter.doRemote(request, mResponse);
            }

            @Override
            public void success(Integer requestTag) {
                // A reply that is not OK (no network, a server error) is a failure, not an empty
                // list.
                if (!mResponse.isOk()) {
                    fail(requestTag, null);
                    return;
                }
                List<KdFileInfo> folders = new ArrayList<>();
                // Keeps only folders and drops files; a listing with no folders still reaches the
                // view as an empty list.
                for (KdFileInfo kdFileInfo : ((ListMessageFileResponse) mResponse).fileList) {
                    if (kdFileInfo.isFolder()) {
                        folders.add(kdFileInfo);
                    }
                }
                mView.onRequestFileListGet(folders);
            }

            // A failure returns the footer to Idle, so paging can be tried again, and shows the tip.
            @Override
            public void fail(Integer requestTag, AbsException e) {
                mView.completeLoadMore(LoadingFooter.State.Idle);
                mView.showTips(AndroidUtils.s(R.string.ext_225));
            }
        });
    }

    @Override
    public void createDirectory(String dirName, String groupId){
        final CreateDirectoryRequest request = new CreateDirectoryRequest();
        request.groupId = groupId;
        request.name = dirName;
        // resp and mResponse are the same object, so success() can check resp once run() has
        // filled mResponse.
        final Response resp = new CreateDirectoryResponse(request.name);

        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Integer>() {
            private Response mResponse = resp;

            @Override
            public void run(Integer requestTag) throws AbsException {
                HttpRemoter.doRemote(request, mResponse);
            }


            @Override
            public void success(Integer requestTag) {
                // A call that is not OK (no network, a server refusal) shows the same tip as a
                // failed one.
                if (resp.isOk()) {
                    mView.reloadData();
                } else {
                    // Calling fail directly reuses its tip; e is null on this path.
                    fail(requestTag, null);
                }
            }

            @Override
            public void fail(Integer requestTag, AbsException e) {
                mView.showTips(AndroidUtils.s(R.string.ext_225));
            }
        });
    }


}
