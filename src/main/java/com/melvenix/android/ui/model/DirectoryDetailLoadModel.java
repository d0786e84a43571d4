/*
 * Fetches a directory's file listing either by running a remote request or by reading a local
 * cache, and writes fetched lists back to that cache. Both loads run on TaskManager's concurrent
 * engine, and their task ids are kept so cancelRequest can stop them. Results go to the one
 * FileLoadCallBack set through setFileLoadCallBack, and only if it is set when a task ends. The
 * DAO helper is created by whichever of saveLocalFile or loadLocalFile runs first and is then
 * shared.
 */
package com.melvenix.android.ui.model;

import android.os.AsyncTask;

import com.melvenix.android.dao.MyFileRecentDaoHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.WPSShareFileUtil;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DirectoryDetailLoadModel {

    /**
     * Request callbacks hand back the Response that was filled, while load callbacks hand back the
     * cached list together with the catalog id it was read for.
     */
    public interface FileLoadCallBack {
        void onFileRequestSuccess(Response response);

        void onFileRequestFailed();

        void onFileLoadSuccess(List<KdFileInfo> list, String groupId);

        void onFileLoadFailed(String groupId);
    }

    private MyFileRecentDaoHelper mFileDaoHelper;
    /**
     * Zero means no task has been started, and cancelRequest skips ids that are not above zero.
     * Each new load overwrites its id, so only the most recent task of each kind can be cancelled.
     */
    private int mTaskId = 0;
    private int mLocalFileTaskId = 0;

    private FileLoadCallBack mFileLoadCallBack;

    public void setFileLoadCallBack(FileLoadCallBack fileLoadCallBack) {
        mFileLoadCallBack = fileLoadCallBack;
    }

    public void cancelRequest() {
        if (mTaskId > 0) {
            TaskManager.getInstance().getConcurrentEngineManager()
                    .cancelById(mTaskId, true);
        }

        if (mLocalFileTaskId > 0) {
            TaskManager.getInstance().getConcurrentEngineManager()
                    .cancelById(mLocalFileTaskId, true);
        }
    }

    public void loadFileRequest(final Request request, final Response resp) {
        // A null request or response is reported as a failure at once on the calling thread, with
        // no task started and mTaskId left as it was.
        if (request == null || resp == null) {
            if (mFileLoadCallBack != null) {
                mFileLoadCallBack.onFileRequestFailed();
            }

            return;
        }

        // The task argument is 0, and it arrives as groupId in run, success and fail, but none of
        // them uses it.
        mTaskId = TaskManager.runInConcurrentTaskManager(0, new TaskManager.TaskRunnable<Integer>() {

                    private Response mResponse = resp;

                    @Override
                    public void success(Integer groupId) {
                        if (mFileLoadCallBack != null) {
                            mFileLoadCallBack.onFileRequestSuccess(mResponse);
                        }
                    }

                    @Override
                    public void run(Integer groupId) throws AbsException {
                        // The Response given to loadFileRequest is the one passed here and the one
                        // later given to onFileRequestSuccess, so the caller reads the outcome
                        // from its own object.
                        HttpRemoter.doRemote(request, mResponse);
                    }

                    @Override
                    public void fail(Integer groupId, AbsException exception) {
                        if (mFileLoadCallBack != null) {
                            mFileLoadCallBack.onFileRequestFailed();
                        }
                    }
                });
    }

    public void saveLocalFile(List<KdFileInfo> list, String cataglogId) {
        if (mFileDaoHelper == null) {
            mFileDaoHelper = new MyFileRecentDaoHelper("");
        }

        // Each item is rebuilt from its toJson output, so the background save works on new objects
        // and not on the caller's list. A null list throws NullPointerException in the loop below.
        List<KdFileInfo> tmpList = new ArrayList<KdFileInfo>();

        for (KdFileInfo info : list) {
            tmpList.add(new KdFileInfo(info.toJson()));
        }

        // The save runs with no result and no callback, so a failed save is never reported.
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                mFileDaoHelper.saveKdFileInfos(tmpList, cataglogId);
                return null;
            }
        });
    }

    /***
     * 从缓存中加载文件信息
     *
     * @param cataglogId
     */
    public void loadLocalFile(final String cataglogId) {
        // Delegates with trimming off, so every cached entry is returned.
        loadLocalFile(cataglogId, false);
    }

    public void loadLocalFile(final String cataglogId,
                              final boolean trimWpsNotSupportFiles) {
        if (mFileDaoHelper == null) {
            mFileDaoHelper = new MyFileRecentDaoHelper("");
        }

        // The catalog id is the task argument, and it comes back as groupId in run, success and
        // fail.
        mLocalFileTaskId = TaskManager.runInConcurrentTaskManager(cataglogId, new TaskManager.TaskRunnable<String>() {

            // Starts empty and is replaced by the query result in run. When run throws, fail is
            // called instead of success.
            List<KdFileInfo> mQueryList = new ArrayList<KdFileInfo>();

            @Override
            public void success(String groupId) {
                if (mFileLoadCallBack != null) {
                    mFileLoadCallBack.onFileLoadSuccess(mQueryList, groupId);
                }
            }

            @Override
            public void run(String groupId) throws AbsException {
                mQueryList = mFileDaoHelper.queryAll(groupId);
                // When trimming, each entry whose file name fileCanShare rejects is removed
                // through the iterator. For example, three cached files with one rejected name
                // deliver a list of two.
                if (trimWpsNotSupportFiles) {
                    Iterator<KdFileInfo> it = mQueryList.iterator();
                    KdFileInfo infos;
                    while (it.hasNext()) {
                        infos = it.next();
                        if (!WPSShareFileUtil.fileCanShare(infos.getFileName())) {
                            it.remove();
                        }
                    }
                }
            }

            @Override
            public void fail(String groupId, AbsException exception) {
                if (mFileLoadCallBack != null) {
                    mFileLoadCallBack.onFileLoadFailed(groupId);
                }
            }
        });

    }
}
