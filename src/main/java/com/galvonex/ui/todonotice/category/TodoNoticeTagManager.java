package com.galvonex.ui.todonotice.category;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melvenix.android.dao.TodoNoticeTagDataHelper;
import com.melvenix.android.domain.TodoNoticeTag;
import com.galvonex.ui.todonotice.request.TodoNoticeNetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理管理类
 */
public class TodoNoticeTagManager {

    /**
     * 应用梳理数据
     */
    public static List<TodoTagInfo> mTodoTagInfosFromDB = new ArrayList<TodoTagInfo>();

    /**
     * 刷新应用总入口
     */
    public static void initTodoNoticeTag() {
        // This only starts the refresh; loadTagListFromNet later reads the result from the same
        // singleton through getTodoNoticeConfig.
        TodoNoticeNetManager.getInstance().initTodoNoticeConfig();
    }

    /**
     * 加载应用
     *
     * @param context 上下文
     * @return 应用数据
     */
    public static List<TodoTagInfo> loadTodoNoticeTag(Context context) {
        List<TodoTagInfo> listTodoTagInfoFromNet = loadTagListFromNet();
        // This may return the shared static cache itself rather than a copy, so later changes to
        // the returned list or its items also change the cache.
        List<TodoTagInfo> listTodoTagInfoFromDB = loadTagListFromDB(context);
        List<TodoTagInfo> listTodoTagInfoLast = null;
        if (listTodoTagInfoFromNet == null && listTodoTagInfoFromDB == null) {
            listTodoTagInfoLast = null;
        } else if (listTodoTagInfoFromNet == null) {
            listTodoTagInfoLast = listTodoTagInfoFromDB;
        } else if (listTodoTagInfoFromDB == null) {
            listTodoTagInfoLast = listTodoTagInfoFromNet;
        } else {
            // 以数据多少为准
            if (listTodoTagInfoFromNet.size() > listTodoTagInfoFromDB.size() ||
                    listTodoTagInfoFromDB.size() <= 0) {
                //是来源于网络数据，需要与本地数据进行去重
                excludeDuplicateData(listTodoTagInfoFromNet, listTodoTagInfoFromDB);
                // Example: there are 5 server entries and 3 local ones, and 2 of the names match
                // ignoring case. The server list shrinks to 3, and the result holds the 3 local
                // entries followed by those 3, all unselected. If both lists are empty, the
                // empty-local rule applies and an empty list comes back.
                listTodoTagInfoLast = mergeMultipleData(listTodoTagInfoFromNet, listTodoTagInfoFromDB);
            } else {
                // When the local list is equal in size or larger, it wins unchanged and
                // server-only entries are not shown.
                listTodoTagInfoLast = listTodoTagInfoFromDB;
            }
        }
        // This is null only when both sources return null.
        return listTodoTagInfoLast;
    }

    @NonNull
    private static List<TodoTagInfo> mergeMultipleData(List<TodoTagInfo> listTodoTagInfoFromNet, List<TodoTagInfo> listTodoTagInfoFromDB) {
        //合并数据
        List<TodoTagInfo> listTodoTagInfoLast = new ArrayList<>();
        // Local entries go first, so the stored order is kept and new server entries land at the
        // end.
        listTodoTagInfoLast.addAll(listTodoTagInfoFromDB);
        listTodoTagInfoLast.addAll(listTodoTagInfoFromNet);
        //保留当前网络数据，还原 select属性为 false，后续重新赋值
        for (TodoTagInfo item : listTodoTagInfoLast) {
            // This also clears selection on the local entries, which may be the cached objects
            // themselves.
            item.setSelect(false);
        }
        return listTodoTagInfoLast;
    }

    /**
     * 去重处理
     *
     * @param lisTodoTagFromtNet
     * @param listTodoTagInfoFromDB
     */
    private static void excludeDuplicateData(List<TodoTagInfo> lisTodoTagFromtNet, List<TodoTagInfo> listTodoTagInfoFromDB) {
        // Entries are removed from the server list in place, and for each local entry at most one
        // matching server entry is removed.
        for (TodoTagInfo itemDb : listTodoTagInfoFromDB) {
            for (TodoTagInfo itemNet : lisTodoTagFromtNet) {
                // getTagName returns an empty string for a null name, so two entries with no name
                // count as duplicates.
                if (itemNet.getTagName().equalsIgnoreCase(itemDb.getTagName())) {
                    // The break right after remove is required, because continuing the for-each
                    // over the modified list would throw ConcurrentModificationException.
                    lisTodoTagFromtNet.remove(itemNet);
                    break;
                }
            }
        }
    }

    /**
     * 持久化应用数据
     *
     * @param context       上下文
     * @param listTagInfo   需要缓存的数据
     */
    public static void saveTagList(Context context, List<TodoTagInfo> listTagInfo) {
        // Null or empty input does nothing, so saving never clears the stored table or the cache.
        if (listTagInfo != null && listTagInfo.size() > 0) {
            TodoNoticeTagDataHelper todoNoticeTagDataHelper = new TodoNoticeTagDataHelper(context);
            if (listTagInfo.size() > 0) {
                // The whole table is replaced: every stored row is deleted before the new list is
                // inserted.
                todoNoticeTagDataHelper.deleteAll();
                todoNoticeTagDataHelper.bulkInsertInfo(listTagInfo);
            }

            // The copy is taken before the clear because the caller may pass the cache list
            // itself, and clearing first would leave nothing to add back.
            List<TodoTagInfo> listTagInfoCopy = new ArrayList<TodoTagInfo>(listTagInfo);
            mTodoTagInfosFromDB.clear();
            mTodoTagInfosFromDB.addAll(listTagInfoCopy);
        }
    }

    /**
     * 加载应用数据  来源于网络  数据
     *
     * @return 应用信息
     */
    private static List<TodoTagInfo> loadTagListFromNet() {
        return TodoNoticeNetManager.getInstance().getTodoNoticeConfig();
    }

    /**
     * 加载应用数据  来源于缓存   数据
     *
     * @param context 上下文
     * @return 应用信息
     */
    private static List<TodoTagInfo> loadTagListFromDB(Context context) {
        List<TodoTagInfo> listTodoTagInfo;
        if (mTodoTagInfosFromDB.size() > 0) {
            // This returns the cache list itself, not a copy.
            listTodoTagInfo = mTodoTagInfosFromDB;
        } else {
            TodoNoticeTagDataHelper todoNoticeTagDataHelper = new TodoNoticeTagDataHelper(context);
            listTodoTagInfo = new ArrayList<TodoTagInfo>();

            List<TodoNoticeTag> listTodoNoticeTag = todoNoticeTagDataHelper.queryAll();
            //db model 转成 domain model
            for (TodoNoticeTag ItemListTodoNoticeTag :
                    listTodoNoticeTag) {
                // Rows with an empty appName are skipped, and the rest become unselected entries
                // carrying id, name and sequence.
                if (EffectiveInfo(ItemListTodoNoticeTag)) {
                    TodoTagInfo todoTagInfo = new TodoTagInfo(
                            ItemListTodoNoticeTag.appId,
                            ItemListTodoNoticeTag.appName,
                            ItemListTodoNoticeTag.appSequence, false);
                    listTodoTagInfo.add(todoTagInfo);
                }
            }
            // The cache is filled here; if no row was valid it stays empty, and the next load
            // queries the database again.
            mTodoTagInfosFromDB.clear();
            mTodoTagInfosFromDB.addAll(listTodoTagInfo);
        }
        return listTodoTagInfo;
    }

    /**
     * 清除内存中应用数据  来源于db   缓存
     */
    public static void clearTodoTagDB() {
        // Only the memory cache is cleared; stored rows remain and are read again on the next
        // load.
        mTodoTagInfosFromDB.clear();
    }

    /**
     * 判断数据是否为有效数据
     *
     * @param item 对象
     * @return true 有效 false 无效
     */
    private static boolean EffectiveInfo(TodoNoticeTag item) {
        return !TextUtils.isEmpty(item.appName);
    }
}
