package com.galvonex.ui.todonoticenew.data;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.dao.TodoNoticeTagDataHelper;
import com.melvenix.android.domain.TodoNoticeTag;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.ui.todonoticenew.category.TodoTagInfo;
import com.galvonex.ui.todonoticenew.request.TodoNoticeTagAutoRequest;
import com.galvonex.ui.todonoticenew.request.TodoNoticeTagResponse;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 待办任务：标签管理
 */
public class TodoNoticeTagManager {
    /**
     * Shared static lists; the methods below clear and refill them in place, so any references
     * held elsewhere see the updates.
     */
    public static List<TodoTagInfo> mTodoTagInfosFromDB = new ArrayList<>();
    public static List<TodoTagInfo> mTodoTagInfosFromNet = new ArrayList<>();
    public static List<TodoTagInfo> mTodoTagInfosFromAuto = new ArrayList<>();
    /**
     * Set while an auto-tag request is in flight so repeat calls return early; the null-result,
     * success and error paths each clear it.
     */
    private static AtomicBoolean loadAutoRunning = new AtomicBoolean(false);

    /**
     * Only starts the asynchronous load; its result is read later by loadTodoNoticeTag.
     */
    public static void initTodoNoticeTag() {
        TodoNoticeTagNetManager.getInstance().initTodoNoticeConfig();
    }

    /**
     * getTodoNoticeConfig seeds a lone default 'all' tag into an empty list, so a size of 1 means
     * the network list has no other tags. For example, [all, A] is used and saved, while [all]
     * falls back to the database tags.
     */
    public static List<TodoTagInfo> loadTodoNoticeTag(Context context) {
        List<TodoTagInfo> list = null;
        List<TodoTagInfo> listFromNet = loadTagListFromNet();
        List<TodoTagInfo> listFromDB = loadTagListFromDB(context);

        if ((listFromNet != null) || (listFromDB != null)) {
            if ((listFromNet != null) && (listFromNet.size() >= 2)) {
                saveTagList(context, listFromNet);
                //使用网络返回的数据
            } else {
                // A fresh list is needed here because loadTagListFromDB may return
                // mTodoTagInfosFromDB itself.
                listFromNet = new ArrayList<TodoTagInfo>();
                listFromNet.addAll(listFromDB);
                //使用数据库的数据
            }
            list = listFromNet;
            mTodoTagInfosFromNet.clear();
            if (listFromNet.size() > 0) {
                mTodoTagInfosFromNet.addAll(listFromNet);
            }


        }
        return list;
    }

    private static List<TodoTagInfo> loadTagListFromNet() {
        return TodoNoticeTagNetManager.getInstance().getTodoNoticeConfig();
    }

    /**
     * Database rows with a null or empty appName are skipped.
     */
    private static boolean EffectiveInfo(TodoNoticeTag noticeTag) {
        return !TextUtils.isEmpty(noticeTag.appName);
    }

    public static List<TodoTagInfo> getTodoTagInfosFromAuto() {
        return mTodoTagInfosFromAuto;
    }

    /**
     * Returns at once; the response later fills mTodoTagInfosFromAuto with the default 'all' tag,
     * then the server tags minus the first whose id matches tagSignId, then the default sign tag.
     */
    public static void loadAutoTagFromNet() {

        if (loadAutoRunning.get()) {
            return;
        }
        loadAutoRunning.set(true);
        TodoNoticeTagAutoRequest todoNoticeRequest = new TodoNoticeTagAutoRequest();
        NetManager.getInstance().rxRequest(todoNoticeRequest).subscribe
                (new Consumer<Response<TodoNoticeTagResponse>>() {
                    @Override
                    public void accept(Response<TodoNoticeTagResponse> response) throws
                            Exception {
                        TodoNoticeTagResponse filterListResponse = response
                                .getResult();
                        if (filterListResponse == null || filterListResponse
                                .getTodoNoticeFilterList() == null) {
                            loadAutoRunning.set(false);
                            return;
                        }
                        // Cleared only once a filter list arrives, so a response without one keeps
                        // the old tags.
                        mTodoTagInfosFromAuto.clear();
                        // 设置默认的标签
                        mTodoTagInfosFromAuto.add(TodoNoticeTagNetManager.getInstance().getDefaultTodoTagInfo());
                        List<TodoTagInfo> listTagInfos = new ArrayList<TodoTagInfo>();
                        listTagInfos.addAll(filterListResponse.getTodoNoticeFilterList
                                ());
                        for (TodoTagInfo filterInfo : listTagInfos) {
                            if (filterInfo.getTagId().equalsIgnoreCase(TodoNoticeTagNetManager.getInstance().tagSignId)) {
                                // Breaking right after remove keeps the for-each iterator from
                                // advancing over the changed list, which would throw
                                // ConcurrentModificationException.
                                listTagInfos.remove(filterInfo);
                                break;
                            }
                        }
                        // 设置额外的标签
                        mTodoTagInfosFromAuto.addAll(listTagInfos);

                        // The sign tag goes at index 2, or at the end of a shorter list: [all, A,
                        // B] becomes [all, A, sign, B], and [all] becomes [all, sign].
                        mTodoTagInfosFromAuto.add(Math.min(2, mTodoTagInfosFromAuto.size()),
                                TodoNoticeTagNetManager.getInstance().getDefaultSignTodoTagInfo());
                        loadAutoRunning.set(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadAutoRunning.set(false);
                    }
                });
    }

    /**
     * Null or empty input changes nothing; otherwise every stored row is replaced by this list and
     * the DB cache is refilled to match.
     */
    public static void saveTagList(Context context, List<TodoTagInfo> listTagInfos) {
        if (listTagInfos == null || listTagInfos.size() <= 0) {
            return;
        }
        TodoNoticeTagDataHelper tagDb = new TodoNoticeTagDataHelper(context);
        if (listTagInfos.size() > 0) {
            tagDb.deleteAll();
            tagDb.bulkInsertInfoNew(listTagInfos);
        }
        mTodoTagInfosFromDB.clear();
        mTodoTagInfosFromDB.addAll(listTagInfos);
    }

    /**
     * Queries the database only while the cache is empty, so an empty table is queried again on
     * every call; the fourth constructor argument is always false.
     */
    private static List<TodoTagInfo> loadTagListFromDB(Context context) {

        List<TodoTagInfo> list = null;

        if (mTodoTagInfosFromDB.size() > 0) {
            list = mTodoTagInfosFromDB;
        } else {
            TodoNoticeTagDataHelper tagDb = new TodoNoticeTagDataHelper(context);
            list = new ArrayList<TodoTagInfo>();
            List<TodoNoticeTag> listTodoNoticeTag = tagDb.queryAll();
            for (TodoNoticeTag noticeTag : listTodoNoticeTag) {
                if (EffectiveInfo(noticeTag)) {
                    TodoTagInfo tagInfo = new TodoTagInfo(noticeTag.appId,
                            noticeTag.appName, noticeTag.appSequence, false);
                    list.add(tagInfo);
                }
            }
            mTodoTagInfosFromDB.clear();
            mTodoTagInfosFromDB.addAll(list);
        }

        return list;
    }


}
