/*
 * Runs keyword searches against the server on the shared concurrent task manager and reports
 * results to a listener. Each entry point first cancels the task whose ID the caller passes, then
 * starts a new task and returns its ID for the caller to pass next time. Inside a task, run sends
 * the request and fills a response held in a field of the runnable, and success reads that same
 * field, so success depends on run having completed. The keyword travels as the task's data and
 * comes back in onSuccess, letting the caller match results to the current input.
 */
package com.melvenix.android.util;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.SearchFromWebRequest;
import com.dornemex.eas.eclite.message.SearchFromWebResponse;
import com.dornemex.eas.eclite.message.openserver.search.SearchAppRequest;
import com.dornemex.eas.eclite.message.openserver.search.SearchAppResponse;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.HttpRemoter;

import java.util.ArrayList;
import java.util.List;

/**
 * 联网搜索辅助工具类
 *
 */
public class SearchFromWebUtils {

    /**
     * 联网搜索
     *
     * @param taskId      任务ID，以便取消
     * @param groupId     组ID
     * @param keyWords    关键字
     * @param page        页数
     * @param searchType  搜索类型
     * @param limitCount  返回的个数
     * @param listener    监听结果的listener
     * @return 任务taskId
     */
    public static int startQueryFromWeb(
            int taskId, String groupId, String keyWords, int page,
            final int searchType, final int limitCount,
            final SearchFromWebListener listener) {
        // The ID from the previous call is cancelled before the new task starts; the ID returned
        // here replaces it for the next call.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskId, true);
        return TaskManager.runInConcurrentTaskManager(keyWords, new TaskManager.TaskRunnable<String>() {
            // Set by run and read by success; it stays null until run creates it.
            SearchFromWebResponse resp = null;

            @Override
            public void success(String data) {
                // A response that isn't OK reports onFailed with an empty message; a thrown
                // AbsException goes to fail instead, with its msg.
                if (resp.isOk()) {
                    if (null != listener)
                        listener.onSuccess(data, resp.searchInfos, resp.hasMore);
                } else if (null != listener)
                    listener.onFailed("");
            }

            @Override
            public void run(String data) throws AbsException {
                SearchFromWebRequest req = new SearchFromWebRequest(searchType);
                req.word = data;
                req.page = page;
                req.groupId = groupId;
                // The request always asks for 10 items per page; limitCount goes only to the
                // response constructor, along with searchType.
                req.count = 10;
                resp = new SearchFromWebResponse(searchType, limitCount);
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void fail(String data, AbsException exception) {
                if (null != listener)
                    listener.onFailed(exception.msg);
            }
        });
    }


    /**
     * 联网搜索应用
     *
     * @param taskId     任务ID，以便取消
     * @param eId        企业ID
     * @param keyWords   关键字
     * @param page       页数
     * @param limitCount 返回的个数
     * @param listener   监听结果的listener
     * @return 任务taskId
     */
    public static int startQueryAppFromWeb(
            int taskId, String eId, String keyWords, int page,
            final int limitCount,
            final SearchFromWebListener listener) {
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskId, true);
        return TaskManager.runInConcurrentTaskManager(keyWords, new TaskManager.TaskRunnable<String>() {
            // Created together with the runnable, so run fills the same request and response
            // objects that success then reads.
            SearchAppResponse response = new SearchAppResponse();
            SearchAppRequest request = new SearchAppRequest();

            @Override
            public void success(String data) {
                if (response.isOk()) {
                    if (null != listener) {
                        List<SearchInfo> searchInfos = new ArrayList<>();
                        // Each PortalModel becomes one SearchInfo tagged with search type 6 and
                        // the page's hasMore flag; an empty list still calls onSuccess, with an
                        // empty list.
                        for (PortalModel item : response.getSearchAppParams().getList()) {
                            SearchInfo searchInfo = new SearchInfo();
                            searchInfo.searchType = 6;
                            searchInfo.setAppPortalModel(item);
                            searchInfo.hasMore = response.getSearchAppParams().isHasMore();
                            searchInfos.add(searchInfo);
                        }
                        listener.onSuccess(data, searchInfos, response.getSearchAppParams().isHasMore());
                    }
                } else if (null != listener)
                    listener.onFailed("");
            }

            @Override
            public void run(String data) throws AbsException {
                request.setEid(eId);
                request.setCount(10);
                request.setKey(data);
                request.setPage(page);
                HttpRemoter.doRemote(request, response);
            }

            @Override
            public void fail(String data, AbsException exception) {
                if (null != listener)
                    listener.onFailed(exception.msg);
            }
        });
    }

    /**
     * Receives search results: onSuccess gets the keyword the task ran with, the items and whether
     * more pages exist, and onFailed gets a message that can be empty.
     */
    public interface SearchFromWebListener {
        void onSuccess(String curKeyWords, List<SearchInfo> searchInfos, boolean hasMore);

        void onFailed(String msg);
    }
}
