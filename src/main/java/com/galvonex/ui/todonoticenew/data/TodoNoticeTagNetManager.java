/*
 * Fetches the tag list for the to-do screen and keeps it in one static list. A lazily created
 * singleton sends the request, with a flag blocking overlapping loads. On the main thread it
 * rebuilds the list as the default 'all' tag, then the tag with id "-1" if present, then the
 * remaining tags. getTodoNoticeConfig hands out that same live list, so callers see it change when
 * a response lands.
 */
package com.galvonex.ui.todonoticenew.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.ui.todonoticenew.category.TodoTagInfo;
import com.galvonex.ui.todonoticenew.request.TodoNoticeTagRequest;
import com.galvonex.ui.todonoticenew.request.TodoNoticeTagResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 待办：从网络获取标签列表
 */
public class TodoNoticeTagNetManager {
    /**
     * Builds a new 'all' tag on each call: empty id, sequence 0, selected.
     */
    @NonNull
    public static TodoTagInfo getDefaultTodoTagInfo() {
        TodoTagInfo todoTagInfo = new TodoTagInfo();
        todoTagInfo.setTagId("");
        todoTagInfo.setTagName(MelvenixApplication.getContext().getResources().getString(R.string.title_activity_todo_notice_tag_all));
        todoTagInfo.setTagSequence(0);
        todoTagInfo.setSelect(true);
        return todoTagInfo;
    }

    /**
     * Builds a new sign tag on each call with id tagSignId, sequence 0, unselected.
     */
    public static TodoTagInfo getDefaultSignTodoTagInfo() {
        TodoTagInfo todoTagInfo = new TodoTagInfo();
        todoTagInfo.setTagId(tagSignId);
        todoTagInfo.setTagName(MelvenixApplication.getContext().getResources().getString(R.string.title_activity_todo_notice_tag_sign));
        todoTagInfo.setTagSequence(0);
        todoTagInfo.setSelect(false);
        return todoTagInfo;
    }

    private static TodoNoticeTagNetManager instance = null;
    /**
     * Static, and the very list getTodoNoticeConfig returns; it is cleared and refilled in place.
     */
    private static List<TodoTagInfo> todoTagInfos = new ArrayList<>();
    public static final String tagSignId = "10578";

    /**
     * Set before a request is sent; cleared on both exits of the response callback.
     */
    private AtomicBoolean loadFiltersRunning = new AtomicBoolean(false);

    private TodoNoticeTagNetManager() {
        getDefaultTodoTagInfo();
    }

    /**
     * Creates the instance on first call, rechecking inside the class lock so racing threads do
     * not both construct one.
     */
    public static TodoNoticeTagNetManager getInstance() {

        if (instance == null) {
            synchronized (TodoNoticeTagNetManager.class) {
                if (instance == null) {
                    instance = new TodoNoticeTagNetManager();
                }
            }
        }
        return instance;
    }

    public void initTodoNoticeConfig(String openToken) {
        loadFilterDatas(openToken);
    }

    public void initTodoNoticeConfig() {
        loadFilterDatas();
    }

    /**
     * Sends nothing while a load is running or when openToken is null or empty.
     */
    private void loadFilterDatas(String openToken) {
        if (loadFiltersRunning.get()) {
            return;
        }
        if (TextUtils.isEmpty(openToken)) {
            return;
        }
        loadFiltersRunning.set(true);
        TodoNoticeTagRequest todoNoticeRequest = new
                TodoNoticeTagRequest();
        todoNoticeRequest.mOpenToken = openToken;
        netRequest(todoNoticeRequest);
    }

    private void loadFilterDatas() {
        if (loadFiltersRunning.get()) {
            return;
        }
        loadFiltersRunning.set(true);
        TodoNoticeTagRequest todoNoticeRequest = new
                TodoNoticeTagRequest();
        netRequest(todoNoticeRequest);
    }

    private void netRequest(TodoNoticeTagRequest todoNoticeRequest) {
        // observeOn delivers the response on the Android main thread, where the shared list is
        // rebuilt.
        NetManager.getInstance().rxRequest(todoNoticeRequest).observeOn(AndroidSchedulers.mainThread()).subscribe
                (new Consumer<Response<TodoNoticeTagResponse>>() {
                    @Override
                    public void accept(Response<TodoNoticeTagResponse> response)
                            throws
                            Exception {
                        TodoNoticeTagResponse filterListResponse = response
                                .getResult();
                        // Without a filter list, the previous tags stay and only the flag is
                        // released.
                        if (filterListResponse == null || filterListResponse
                                .getTodoNoticeFilterList() == null) {
                            loadFiltersRunning.set(false);
                            return;
                        }
                        todoTagInfos.clear();
                        // 设置默认的标签
                        todoTagInfos.add(getDefaultTodoTagInfo());
                        TodoTagInfo todoTagInfo = null;
                        List<TodoTagInfo> listTagInfos = new ArrayList<>();
                        listTagInfos.addAll(filterListResponse.getTodoNoticeFilterList
                                ());
                        for (TodoTagInfo filterInfo : listTagInfos) {
                            if (!TextUtils.isEmpty(filterInfo.getTagId
                                    ()) && filterInfo.getTagId().equalsIgnoreCase("-1")) {
                                // Copies just the name and id of the "-1" tag and removes the
                                // original so it is not added twice; for example, [A, -1, B]
                                // becomes [all, -1, A, B].
                                todoTagInfo = new TodoTagInfo();
                                todoTagInfo.setTagName(filterInfo
                                        .getTagName());
                                todoTagInfo.setTagId(filterInfo.getTagId());
                                listTagInfos.remove
                                        (filterInfo);
                                break;
                            }
                        }
                        if (todoTagInfo != null) {
                            todoTagInfos.add(todoTagInfo);
                        }
                        // 设置额外的标签
                        todoTagInfos.addAll(listTagInfos);

                        loadFiltersRunning.set(false);
                    }
                });
    }

    /**
     * Never empty: an empty list is seeded with the default tag before the shared list itself is
     * returned.
     */
    public List<TodoTagInfo> getTodoNoticeConfig() {
        if (todoTagInfos.size() <= 0) {
            todoTagInfos.add(getDefaultTodoTagInfo());
        }
        return todoTagInfos;
    }

    /**
     * The next getTodoNoticeConfig call then returns only the default tag until a response refills
     * the list.
     */
    public void clearTodoNoticeConfig() {
        todoTagInfos.clear();
    }
}
