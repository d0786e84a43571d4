package com.galvonex.ui.todonotice.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.ui.todonotice.category.TodoTagInfo;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 待办通知配置
 */
public class TodoNoticeNetManager {
    /**
     * Static and shared; getTodoNoticeConfig hands out this same instance.
     */
    private static List<TodoTagInfo> todoTagInfos = new ArrayList<>();

    private static TodoNoticeNetManager instance = null;
    /**
     * Blocks a new fetch while one is pending; the response handler resets it.
     */
    private AtomicBoolean loadFiltersRunning = new AtomicBoolean(false);

    private TodoNoticeNetManager() {
        //添加一个默认的"全部"分类
        getDefaultTodoTagInfo();
    }

    /**
     * Builds a new "all" tag on each call: empty id, sequence 0, selected, and its name read from
     * resources through the application context.
     */
    @NonNull
    private TodoTagInfo getDefaultTodoTagInfo() {
        TodoTagInfo tagInfo = new TodoTagInfo();
        tagInfo.setTagId("");
        tagInfo.setTagName(MelvenixApplication.getContext().getResources().
                getString(R.string.title_activity_todo_notice_tag_all));
        tagInfo.setTagSequence(0);
        tagInfo.setSelect(true);
        return tagInfo;
    }

    /**
     * Created on first call; the class lock is taken only while instance is still null.
     */
    public static TodoNoticeNetManager getInstance() {
        if (instance == null) {
            synchronized (TodoNoticeNetManager.class) {
                if (instance == null) {
                    instance = new TodoNoticeNetManager();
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

    private void loadFilterDatas(String openToken) {
        // An empty token skips the fetch and leaves the running flag clear.
        if (!loadFiltersRunning.get() && !TextUtils.isEmpty(openToken)) {
            loadFiltersRunning.set(true);
            TodoNoticeTagRequest todoNoticeRequest = new TodoNoticeTagRequest();
            todoNoticeRequest.mOpenToken = openToken;
            netRequest(todoNoticeRequest);
        }
    }

    private void loadFilterDatas() {
        if (!loadFiltersRunning.get()) {
            loadFiltersRunning.set(true);
            TodoNoticeTagRequest todoNoticeRequest = new TodoNoticeTagRequest();
            netRequest(todoNoticeRequest);
        }
    }

    private void netRequest(TodoNoticeTagRequest todoNoticeRequest) {
        // The list is rebuilt only when a result with a non-null filter list arrives; otherwise
        // the old list is kept.
        NetManager.getInstance().rxRequest(todoNoticeRequest).subscribe(new Consumer<Response<TodoNoticeTagResponse>>() {
            @Override
            public void accept(Response<TodoNoticeTagResponse> response) throws Exception {
                TodoNoticeTagResponse filterListResponse = response.getResult();
                if (filterListResponse != null && filterListResponse.getTodoNoticeFilterList() != null) {
                    // Rebuild order example: server tags [A, -1, B] become [all, -1, A, B].
                    todoTagInfos.clear();
                    todoTagInfos.add(getDefaultTodoTagInfo());
                    List<TodoTagInfo> listTagInfos = new ArrayList<>();
                    listTagInfos.addAll(filterListResponse.getTodoNoticeFilterList());
                    //tagId为-1的分类排在"全部"之后
                    TodoTagInfo todoTagInfoAt = null;
                    // Only the first tag with id -1 is moved. The break right after remove stops
                    // the loop from going on over the changed list.
                    for (TodoTagInfo todoTagInfo : listTagInfos) {
                        if (!TextUtils.isEmpty(todoTagInfo.getTagId()) && todoTagInfo.getTagId().equalsIgnoreCase("-1")) {
                            // The copy carries only name and id, so the server tag's other fields
                            // are dropped.
                            todoTagInfoAt = new TodoTagInfo();
                            todoTagInfoAt.setTagName(todoTagInfo.getTagName());
                            todoTagInfoAt.setTagId(todoTagInfo.getTagId());
                            listTagInfos.remove(todoTagInfo);
                            break;
                        }
                    }

                    if (null != todoTagInfoAt) {
                        todoTagInfos.add(todoTagInfoAt);
                    }

                    todoTagInfos.addAll(listTagInfos);

                    loadFiltersRunning.set(false);
                } else {
                    loadFiltersRunning.set(false);
                }
            }
        });
    }

    public List<TodoTagInfo> getTodoNoticeConfig() {
        // Never returns an empty list, because an empty one first gets the "all" tag.
        if (todoTagInfos.size() <= 0) {
            todoTagInfos.add(getDefaultTodoTagInfo());
        }

        return todoTagInfos;
    }

    /**
     * After this, the next getTodoNoticeConfig call returns just the "all" tag.
     */
    public void clearTodoNoticeConfig() {
        todoTagInfos.clear();
    }
}
