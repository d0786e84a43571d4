/*
 * Fetches file listings either through a remote request or from a local cache, and saves fetched
 * lists to that cache. Each load carries a caller-supplied id that comes back in every callback,
 * so results can be matched to requests. Both loads run on TaskManager's concurrent engine and
 * keep their task ids for cancelRequest. The DAO helper is created lazily by the first save or
 * cache load and is then shared.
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

public class FileLoadModel {

    public interface FileLoadCallBack {
        void onFileRequestSuccess(Response response, int id);

        void onFileRequestFailed(int id);

        void onFileLoadSuccess(List<KdFileInfo> list, String id);

        void onFileLoadFailed(String id);
    }

    private MyFileRecentDaoHelper mFileDaoHelper;
    /**
     * Zero means nothing has started. Only the latest id of each kind is kept, so earlier tasks
     * can no longer be cancelled.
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

    public void loadFileRequest(final Request request, final Response resp, int id) {
        // Null inputs fail at once on the calling thread, reporting the given id, with no task
        // started.
        if (request == null || resp == null) {
            if (mFileLoadCallBack != null) {
                mFileLoadCallBack.onFileRequestFailed(id);
            }

            return;
        }

        // The caller's id is the task argument and returns in success and fail, so the caller can
        // tell which of several requests finished.
        mTaskId = TaskManager.runInConcurrentTaskManager(id, new TaskManager.TaskRunnable<Integer>() {

                    private Response mResponse = resp;

                    @Override
                    public void success(Integer id) {
                        if (mFileLoadCallBack != null) {
                            mFileLoadCallBack.onFileRequestSuccess(mResponse, id);
                        }
                    }

                    @Override
                    public void run(Integer id) throws AbsException {
                        // The caller's Response is filled by this call and returned in
                        // onFileRequestSuccess.
                        HttpRemoter.doRemote(request, mResponse);
                    }

                    @Override
                    public void fail(Integer id, AbsException exception) {
                        if (mFileLoadCallBack != null) {
                            mFileLoadCallBack.onFileRequestFailed(id);
                        }
                    }
                });
    }

    public void saveLocalFile(List<KdFileInfo> list, String cataglogId) {
        if (mFileDaoHelper == null) {
            mFileDaoHelper = new MyFileRecentDaoHelper("");
        }

        // Items are rebuilt from toJson, so the background save holds new objects. A null list
        // throws NullPointerException here.
        List<KdFileInfo> tmpList = new ArrayList<KdFileInfo>();

        for (KdFileInfo info : list) {
            tmpList.add(new KdFileInfo(info.toJson()));
        }

        // Runs without a callback, so save failures go unreported.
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
        // Trimming is off, so all cached entries are returned.
        loadLocalFile(cataglogId, false);
    }

    public void loadLocalFile(final String cataglogId,
                              final boolean trimWpsNotSupportFiles) {
        if (mFileDaoHelper == null) {
            mFileDaoHelper = new MyFileRecentDaoHelper("");
        }

        // The catalog id travels as the task argument and is reported back as id.
        mLocalFileTaskId = TaskManager.runInConcurrentTaskManager(cataglogId, new TaskManager.TaskRunnable<String>() {

            List<KdFileInfo> mQueryList = new ArrayList<KdFileInfo>();

            @Override
            public void success(String id) {
                if (mFileLoadCallBack != null) {
                    mFileLoadCallBack.onFileLoadSuccess(mQueryList, id);
                }
            }

            @Override
            public void run(String id) throws AbsException {
                mQueryList = mFileDaoHelper.queryAll(id);
                // Drops entries whose name fileCanShare rejects. For example, four cached files
                // with two rejected deliver two.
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
            public void fail(String id, AbsException exception) {
                if (mFileLoadCallBack != null) {
                    mFileLoadCallBack.onFileLoadFailed(id);
                }
            }
        });

    }
}
