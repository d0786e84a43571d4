/*
 * Keeps the to-do notice tag list for the service in a static field. initTodoNoticeConfig starts
 * an asynchronous tag request. On success it replaces the list with a fresh default "all" tag
 * first, then the server's tag with id "-1" if present, then the other tags in server order.
 * getTodoNoticeConfig returns the current list and fills it with only the default tag when it is
 * empty. clearTodoNoticeConfig empties it. An atomic flag allows one request at a time and is
 * cleared on success, on an empty result and on error.
 */
package com.melvenix.android.service.todonotice;

import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.ui.todonotice.category.TodoTagInfo;
import com.galvonex.ui.todonotice.request.TodoNoticeTagRequest;
import com.galvonex.ui.todonotice.request.TodoNoticeTagResponse;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 待办通知配置管理类
 * 通知分类
 */
public class TodoNoticeManagerImpl extends ITodoNoticeManager.Stub {
    /**
     * True while a tag request is in flight; loadFilterDatas claims it with compareAndSet.
     */
    private AtomicBoolean loadFiltersRunning = new AtomicBoolean(false);
    /**
     * The list is replaced as a whole, never edited in place, so a reader sees either the old list
     * or the new one.
     */
    private static volatile List<TodoTagInfo> todoTagInfos = new ArrayList<>();
    private static TodoNoticeManagerImpl instance = null;

    private TodoNoticeManagerImpl() {
        getDefaultTodoTagInfo();
    }

    @NonNull
    private TodoTagInfo getDefaultTodoTagInfo() {
        TodoTagInfo todoTagInfoAll = new TodoTagInfo();
        todoTagInfoAll.setTagId("");
        todoTagInfoAll.setTagName(MelvenixApplication.getContext().getResources().getString(R.string.title_activity_todo_notice_tag_all));
        todoTagInfoAll.setTagSequence(0);
        todoTagInfoAll.setSelect(true);
        return todoTagInfoAll;
    }

    public static TodoNoticeManagerImpl getInstance() {
        if (instance == null) {
            synchronized (TodoNoticeManagerImpl.class) {
                if (instance == null) {
                    instance = new TodoNoticeManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void initTodoNoticeConfig(String openToken) throws RemoteException {
        loadFilterDatas(openToken);
    }

    private void loadFilterDatas(String openToken) {
        // An empty token, or a request already running, returns without a request; a second init
        // while the first is pending is dropped, not queued.
        if (TextUtils.isEmpty(openToken) || !loadFiltersRunning.compareAndSet(false, true)) {
            return;
        }
        TodoNoticeTagRequest todoNoticeRequest = new TodoNoticeTagRequest();
        todoNoticeRequest.mOpenToken = openToken;
        NetManager.getInstance().
                rxRequest(todoNoticeRequest).subscribe(new Consumer<Response<TodoNoticeTagResponse>>() {
            @Override
            public void accept(Response<TodoNoticeTagResponse> tagResponseResponse) throws Exception {
                TodoNoticeTagResponse result = tagResponseResponse.getResult();

                if (result != null && result.getTodoNoticeFilterList() != null) {
                    List<TodoTagInfo> newTagInfos = new ArrayList<>();
                    newTagInfos.add(getDefaultTodoTagInfo());

                    // Works on a copy, so removing the "-1" entry leaves the response's own list
                    // untouched.
                    List<TodoTagInfo> list = new ArrayList<>();
                    list.addAll(result.getTodoNoticeFilterList());
                    TodoTagInfo otherInfo = null;
                    for (TodoTagInfo todoTagInfo : list) {
                        // Only the first tag whose id equals "-1", ignoring case, is moved; the
                        // moved entry is a new object carrying just the name and the id.
                        if (!TextUtils.isEmpty(todoTagInfo.getTagId()) && todoTagInfo.getTagId().equalsIgnoreCase("-1")) {
                            otherInfo = new TodoTagInfo();
                            otherInfo.setTagName(todoTagInfo.getTagName());
                            otherInfo.setTagId(todoTagInfo.getTagId());
                            // Breaking right after the remove ends the for-each loop before the
                            // changed list is iterated again, which would throw
                            // ConcurrentModificationException.
                            list.remove(todoTagInfo);
                            break;
                        }
                    }
                    // Example: server tags [A, "-1" Other, B] give [All, Other, A, B]; without a
                    // "-1" tag, [A, B] gives [All, A, B].
                    if (otherInfo != null) newTagInfos.add(otherInfo);
                    newTagInfos.addAll(list);
                    todoTagInfos = newTagInfos;
                    loadFiltersRunning.set(false);
                } else {
                    // A null result or a null tag list leaves the stored list as it was and only
                    // frees the flag.
                    loadFiltersRunning.set(false);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Clearing the flag on error lets the next initTodoNoticeConfig call try again.
                loadFiltersRunning.set(false);
            }
        });
    }

    @Override
    public List<TodoTagInfo> getTodoNoticeConfig() throws RemoteException {

        // Reads the volatile field once, so the size check and the return use the same list even
        // if a response replaces it meanwhile.
        List<TodoTagInfo> current = todoTagInfos;
        if (current.size() <= 0) {
            current = new ArrayList<>();
            current.add(getDefaultTodoTagInfo());
            // Storing the default list means later calls return this same list until a response or
            // a clear replaces it.
            todoTagInfos = current;
        }
        return current;
    }

    @Override
    public void clearTodoNoticeConfig() throws RemoteException {
        // The next getTodoNoticeConfig call fills the empty list with the default tag again, and a
        // response arriving after this still replaces it.
        todoTagInfos = new ArrayList<>();
    }
}
