package com.galvonex.ui.todonoticenew.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.net.message.mcloud.EmptyResponse;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.ui.todonoticenew.category.TodoTagInfo;
import com.galvonex.ui.todonoticenew.data.TodoNoticeTagManager;
import com.galvonex.ui.todonoticenew.request.TodoNoticeActionRequest;
import com.galvonex.ui.todonoticenew.request.TodoNoticeCtlDealRequest;
import com.galvonex.ui.todonoticenew.request.TodoNoticeDelOrderTodoAppRequest;
import com.galvonex.ui.todonoticenew.request.TodoNoticeTagSequenceRequest;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import lombok.val;

public class TodoNoticeModel {

    public static  final int mSpanCount = 4;

    private  static String mJumpToType="";
    public static String getmJumpToType() {
        return mJumpToType;
    }

    public static void setmJumpToType(String mJumpToType) {
        TodoNoticeModel.mJumpToType = mJumpToType;
    }
    /**
     * The one shared tag list. It is never reassigned, only cleared and refilled. getTagInfosList
     * hands out this same instance, so any change a caller makes to it changes the model.
     */
    private static List<TodoTagInfo> mTodoTagInfos = new ArrayList<>();

    /**
     * Set from outside through the setters; getUndealCountPosition() uses mUndealAppId to find a
     * tab index.
     */
    private static int mUndealCount = 0;
    private static String mUndealAppId = "";

    public static String getUndealAppId() {
        return mUndealAppId;
    }

    public static void setUndealAppId(String undealAppId) {
        TodoNoticeModel.mUndealAppId = undealAppId;
    }

    public static int getUndealCount() {
        return mUndealCount;
    }

    public static void setUndealCount(int undealCount) {
        TodoNoticeModel.mUndealCount = undealCount;
    }

    /**
     * Returns the index of the tag whose id equals category, ignoring case. An empty or null
     * category, or no match, gives 0. For example, with tag ids "", "a", "b": "B" gives 2, while
     * "c" runs the loop to i = 3, which is not less than the size, so the result is reset to 0.
     */
    public static int getUndealCountPosition(String category) {
        int i = 0;
        if (!TextUtils.isEmpty(category)) {
            List<TodoTagInfo> todoTagInfos = getTagInfosList();
            for (TodoTagInfo todoTagInfo : todoTagInfos) {
                if ((!TextUtils.isEmpty(category)) && category.equalsIgnoreCase(todoTagInfo.getTagId())) {
                    break;
                }
                ++i;
            }
            if (i >= todoTagInfos.size()) {
                i = 0;
            }
        }
        return i;
    }

    /**
     * Unlike the overload, a miss is not mapped to 0. An empty app id or an unknown id returns the
     * list size, so callers must treat a result equal to getTodoTagListSize() as not found. For
     * example, 3 tags and id "x" give 3, and an empty list gives 0.
     */
    public static int getUndealCountPosition() {
        int i = 0;
        val category = getUndealAppId();
        val todoTagInfos = getTagInfosList();
        for (TodoTagInfo todoTagInfo : todoTagInfos) {
            if ((!TextUtils.isEmpty(category)) && category.equalsIgnoreCase(todoTagInfo.getTagId())) {
                break;
            }
            ++i;
        }
        return i;
    }

    /**
     * Always rebuilds the shared list when context is non-null. initTodoTagList runs before the
     * cached tags are read.
     */
    public static void loadTodoTagList(Context context) {
        if (context == null) {
            return ;
        }
        initTodoTagList();
        val infos = new ArrayList<TodoTagInfo>();
        val infosCache = TodoNoticeTagManager.loadTodoNoticeTag(context);
        if (infosCache != null) {
            infos.addAll(infosCache);
        }
        // With no cached tags, the list becomes one selected "all" tag with an empty id. The list
        // is therefore never empty afterwards, and getCategory(0) returns "".
        if (infos.size() <= 0) {
            val defaultTodoTagInfo = new TodoTagInfo();
            defaultTodoTagInfo.setTagId("");
            defaultTodoTagInfo.setSelect(true);
            defaultTodoTagInfo.setTagName(context.getResources().getString(R.string.title_todo_new_notice_all));
            infos.add(defaultTodoTagInfo);
        }else {
            // Any saved selection is discarded, so exactly the first tag ends up selected.
            for (val info : infos) {
                info.setSelect(false);
            }
            infos.get(0).setSelect(true);
        }
        // The clear must come first because setTodoTagList appends. Without it, every load would
        // duplicate the tags.
        clearTodoTagList();
        setTodoTagList(infos);
        saveTodoTagList(infos);
    }

    public static void initTodoTagList () {
        TodoNoticeTagManager.initTodoNoticeTag();
    }
    /**
     * Replaces the list only when the cache returns null or holds more tags than the current list,
     * and returns whether it replaced it. For example, with 3 current tags, a cache of 5 rebuilds
     * the list and returns true, while a cache of 3 keeps the list and its selection and returns
     * false.
     */
    public static boolean reloadTodoTagList(Context context) {
        if (context == null) {
            return false;
        }
        List<TodoTagInfo> infos = TodoNoticeTagManager.loadTodoNoticeTag(context);
        // An empty cached list never passes this test, because its size 0 is not greater than a
        // size of 0 or more. In the else branch the size test guarantees at least one tag, so
        // get(0) cannot fail.
        if (infos == null || infos.size() > mTodoTagInfos.size()) {
            if (infos == null) {
                infos = new ArrayList<>();
                val defaultTodoTagInfo = new TodoTagInfo();
                defaultTodoTagInfo.setTagId("");
                defaultTodoTagInfo.setSelect(true);
                defaultTodoTagInfo.setTagName(context.getResources().getString(R.string.title_todo_new_notice_all));
                infos.add(defaultTodoTagInfo);
            }else {
                for (val info : infos) {
                    info.setSelect(false);
                }
                infos.get(0).setSelect(true);
            }
            clearTodoTagList();
            setTodoTagList(infos);
            saveTodoTagList(infos);
            return true;
        }
        return false;
    }

    private static void saveTodoTagList(List<TodoTagInfo> infos) {
    }
    public static void saveTodoTagList() {
    }
    /**
     * Appends rather than replaces, so callers clear the list first.
     */
    public static void setTodoTagList (List<TodoTagInfo> todoTagInfos) {
        mTodoTagInfos.addAll(todoTagInfos);
        return ;
    }
    public static void clearTodoTagList () {
        mTodoTagInfos.clear();
        return ;
    }

    public static void resetTodoTagList (Context context) {
        mTodoTagInfos.clear();
        reloadTodoTagListFromNet(context);
    }

    /**
     * Unlike reloadTodoTagList, this always replaces the list when context is non-null and returns
     * true. A null cache and an empty cache both produce the default "all" tag.
     */
    public static boolean reloadTodoTagListFromNet(Context context) {
        if (context == null) {
            return false;
        }
        List<TodoTagInfo> infos = TodoNoticeTagManager.loadTodoNoticeTag(context);
        if (infos == null || infos.isEmpty()) {
            infos = new ArrayList<>();
            val defaultTodoTagInfo = new TodoTagInfo();
            defaultTodoTagInfo.setTagId("");
            defaultTodoTagInfo.setSelect(true);
            defaultTodoTagInfo.setTagName(context.getResources().getString(R.string.title_todo_new_notice_all));
            infos.add(defaultTodoTagInfo);
        }else {
            for (val info : infos) {
                info.setSelect(false);
            }
            infos.get(0).setSelect(true);
        }
        clearTodoTagList();
        setTodoTagList(infos);
        saveTodoTagList(infos);
        return true;
    }

    public static int getTodoTagListSize() {
        return mTodoTagInfos.size();
    }

    /**
     * A position past the end gives "", the same id as the default tag, so the two cases look
     * alike to callers. position must not be negative, or get throws.
     */
    public static String getCategory(int position) {
        return mTodoTagInfos.size() <= position ?  "" : mTodoTagInfos.get(position).getTagId();
    }

    /**
     * Returns the first selected index. An empty list, or a list with no tag selected, returns 0,
     * so tab 0 is the fallback.
     */
    public static int getSelectPosition() {
        int position=0;
        for (val todoTagInfo : mTodoTagInfos) {
            if (todoTagInfo.getSelect()) {
                return position;
            }
            ++position;
        }
        return 0;
    }

    /**
     * Returns null rather than throwing when the position is past the end.
     */
    public static TodoTagInfo getTodoTagInfo(int position) {
        return mTodoTagInfos.size() <= position ? null : mTodoTagInfos.get(position);
    }
    public static List<TodoTagInfo> getTagInfosList() {
        return mTodoTagInfos;
    }
    public static List<TodoTagInfo> getAutoTagInfosList() {
        return TodoNoticeTagManager.getTodoTagInfosFromAuto();
    }
    /**
     * && short-circuits. An empty list returns false without touching anything. Otherwise every
     * tag is cleared first, so an out-of-range position leaves no tag selected, returns false, and
     * getSelectPosition then reports 0.
     */
    public static boolean refreshTodoTagSelect(int position) {
        return clearTodoTagSelect() && resetTodoTagSelect(position);
    }
    private static boolean clearTodoTagSelect() {
        if (mTodoTagInfos.size() > 0) {
            for (val info : mTodoTagInfos) {
                if (info != null) {
                    info.setSelect(false);
                }
            }
            return true;
        }
        return false;
    }
    private static boolean resetTodoTagSelect(int position) {
        if (mTodoTagInfos.size() <= position) {
            return false;
        }
        val info = mTodoTagInfos.get(position);
        info.setSelect(true);
        return true;
    }

    /**
     * Copies the given tags into the shared list. When isReset is false, the new order is sent to
     * the server. That call reads mTodoTagInfos, so it must come after addAll.
     */
    public static void changeTodoTagList(List<TodoTagInfo> todoTagInfos, boolean isReset) {
        mTodoTagInfos.clear();
        mTodoTagInfos.addAll(todoTagInfos);
        saveTodoTagList(todoTagInfos);
        if (!isReset) {
            todoNoticeTagSequenceChange ();
        }
    }

    /**
     * Matches ids ignoring case; the first match wins. A null categoryId matches nothing, and ""
     * is returned when no tag matches.
     */
    public static String getCategoryNameFromId(String categoryId) {
        for (val info : mTodoTagInfos) {
            if (info != null && info.getTagId().equalsIgnoreCase(categoryId)) {
                return info.getTagName();
            }
        }
        return "";
    }

    public static void todoNoticeActionRead(final String todosourceid, final int later) {
        TaskManager.runInConcurrentTaskManager(todosourceid, new TaskManager
                .TaskRunnable<String> () {
            @Override
            public void run(String data) throws AbsException {
                val req = new TodoNoticeActionRequest();
                req.todosourceid = data;
                req.read = 1;
                req.later = later;
                val resp = new EmptyResponse();
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void success(String data) {

            }

            @Override
            public void fail(String data, AbsException exception) {

            }
        });
    }

    /**
     * One request sets deal, read and delete together for the given source id. The task data is
     * null, so run uses the captured id.
     */
    public static void todoNoticeActionDone(final String todoSourceid) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager
                .TaskRunnable<String> () {
            @Override
            public void run(String data) throws AbsException {
                TodoNoticeActionRequest req = new TodoNoticeActionRequest();
                req.todosourceid = todoSourceid;
                req.deal = 1;
                req.read = 1;
                req.delete = 1;
                EmptyResponse resp = new EmptyResponse();
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void success(String data) {

            }

            @Override
            public void fail(String data, AbsException exception) {

            }
        });
    }

    public static void todoNoticeActionLater(final String todoSourceid, final int later) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager
                .TaskRunnable<String>() {

            @Override
            public void run(String data) throws AbsException {
                val req = new TodoNoticeActionRequest();
                req.todosourceid = todoSourceid;
                req.later = later;
                req.read = 1;
                val resp = new EmptyResponse();
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void success(String data) {

            }

            @Override
            public void fail(String data, AbsException exception) {

            }
        });
    }

    /**
     * Sends the request with no fields set here. Its response and any failure are ignored.
     */
    public static void todoNoticeDelOrderTodoApp() {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager
                .TaskRunnable<String>() {
            @Override
            public void run(String data) throws AbsException {
                val req = new TodoNoticeDelOrderTodoAppRequest();
                val resp = new EmptyResponse();
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void success(String data) {

            }

            @Override
            public void fail(String data, AbsException exception) {

            }
        });
    }

    /**
     * Sends the current shared list in its present order. When a response arrives, initTodoTagList
     * is called on the tag manager.
     */
    public static void todoNoticeTagSequenceChange() {
        val todoNoticeRequest = new TodoNoticeTagSequenceRequest();
        todoNoticeRequest.setTodoTagInfos(mTodoTagInfos);
        NetManager.getInstance().rxRequest(todoNoticeRequest)
                .subscribe(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(Response<Void> response) throws Exception {
                        initTodoTagList ();
                    }
                });
    }

    /**
     * url goes to the request constructor and sourceid into mId. The response is consumed without
     * any action.
     */
    public static void todoNoticeCtlDeal(final String url, final String sourceid) {
        val todoNoticeRequest = new TodoNoticeCtlDealRequest(url);
        todoNoticeRequest.mId = sourceid;
        NetManager.getInstance().rxRequest (todoNoticeRequest)
                .subscribe(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(Response<Void> response) throws Exception {
                    }
                });
    }

    //view: 视图、x：相对父窗体X轴坐标、y：相对父窗体Y轴相对坐标
    public static void setLayout(View view, int x, int y) {
        //获取这个view视图的整体布局
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        //告诉这个视图，在坐标x，y进行渲染
        margin.setMargins(x, y, margin.width + x, margin.height + y);
        //返回一个新的对象
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        //将对象设置到该view中
        view.setLayoutParams(layoutParams);
    }  // 设置view的位置

    public static View view = null;

    // todo埋点
    public static void sendTodo3Dots(String category) {
        // Categories are compared as exact strings, ignoring case, against two fixed ids. Any
        // other value, including null, falls through to the "others" event.
        if ("-1".equalsIgnoreCase(category)) {
            TrackUtil.sendTodoMention3dots();
        } else if ("10578".equalsIgnoreCase(category)) {
            TrackUtil.sendTodoNewmark3dots();
        } else {
            TrackUtil.sendTodoOthers3dots();
        }
    }

    /**
     * Unlike the other helpers, there is no else branch, so categories other than the two fixed
     * ids send no event.
     */
    public static void sendTodoComplete(String category) {
        if ("-1".equalsIgnoreCase(category)) {
            TrackUtil.sendTodoMentionComplete();
        } else if ("10578".equalsIgnoreCase(category)) {
            TrackUtil.sendTodoNewmarkComplete();
        }
    }

    /**
     * category is not used; the same "others" button event is always sent.
     */
    public static void sendTodoOthers(String category) {
        TrackUtil.sendTodoOthersButton();
    }

    /**
     * Same three-way choice as sendTodo3Dots, but with the "do it later" events.
     */
    public static void sendTodoDoitlater(String category) {
        if ("-1".equalsIgnoreCase(category)) {
            TrackUtil.sendTodoMentionDoitlater();
        } else if ("10578".equalsIgnoreCase(category)) {
            TrackUtil.sendTodoNewmarkDoitlater();
        } else {
            TrackUtil.sendTodoOthersDoitlater();
        }
    }

    /**
     * Same three-way choice again, with the "no do it later" events.
     */
    public static void sendTodoNoDoitlater(String category) {
        if ("-1".equalsIgnoreCase(category)) {
            TrackUtil.sendTodoMentionNoDoitlater();
        } else if ("10578".equalsIgnoreCase(category)) {
            TrackUtil.sendTodoNewmarkNoDoitlater();
        } else {
            TrackUtil.sendTodoOthersNoDoitlater();
        }
    }

    /**
     * Takes no category; it sends one reorder event.
     */
    public static void sendTodoReorder() {
        TrackUtil.sendTodoReorder();
    }
}
