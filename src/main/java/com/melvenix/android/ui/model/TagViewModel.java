package com.melvenix.android.ui.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.TagDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.domain.TodoNotice;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.SetCalendarActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CalendarUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.net.message.mcloud.EmptyResponse;
import com.dornemex.emp.net.message.mcloud.MarkCreateRequest;
import com.dornemex.emp.net.message.mcloud.MarkCreateResponse;
import com.dornemex.emp.net.message.mcloud.MarkDeleteRequest;
import com.dornemex.emp.net.message.mcloud.MarkListRequest;
import com.dornemex.emp.net.message.mcloud.MarkListResponse;

import java.util.List;

/**
 * 标记
 */
public class TagViewModel extends BaseModel<TagViewModel.ITagCallback, TagViewModel.UpdateType> {
    /**
     * Receives the outcome of each instance operation, and each success or error method maps one
     * to one to an UpdateType value below.
     */
    public interface ITagCallback {
        void loadRefreshSuccess(List<MarkInfo> tags, boolean isMore);

        void loadRefreshError(String error);

        void loadMoreSuccess(List<MarkInfo> tags, boolean isMore);

        void loadMoreError(String error);

        void removeItemSuccess(MarkInfo tag);

        void removeItemError(String error);

        void removeAllSuccess();

        void removeAllError(String error);

        void addCalendarSuccess(MarkInfo markInfo);

        void addCalendarError(String error);
    }

    /**
     * Event keys passed to notifyAllClients, where each one selects a single ITagCallback method
     * in notifyClient.
     */
    public enum UpdateType {
        TYPE_LOAD_REFRESH_SUCCESS,
        TYPE_LOAD_REFRESH_ERROR,
        TYPE_LOAD_MORE_SUCCESS,
        TYPE_LOAD_MORE_ERROR,
        TYPE_REMOVE_ITEM_SUCCESS,
        TYPE_REMOVE_ITEM_ERROR,
        TYPE_REMOVE_ALL_SUCCESS,
        TYPE_REMOVE_ALL_ERROR,
        TYPE_ADD_CALENDAR_SUCCESS,
        TYPE_ADD_CALENDAR_ERROR
    }

    @Override
    protected void notifyClient(ITagCallback client, UpdateType type, Object... args) {
        // Reads args by position, so callers must pass exactly what the target method takes: a
        // List<MarkInfo> at index 0 and a boolean at index 1 for the load cases, a MarkInfo for
        // the item cases, and a String for errors. A mismatch fails at dispatch with
        // ClassCastException or ArrayIndexOutOfBoundsException.
        switch (type) {
            case TYPE_LOAD_REFRESH_SUCCESS:
                client.loadRefreshSuccess((List<MarkInfo>) args[0], (boolean) args[1]);
                break;
            case TYPE_LOAD_REFRESH_ERROR:
                client.loadRefreshError((String) args[0]);
                break;
            case TYPE_LOAD_MORE_SUCCESS:
                client.loadMoreSuccess((List<MarkInfo>) args[0], (boolean) args[1]);
                break;
            case TYPE_LOAD_MORE_ERROR:
                client.loadMoreError((String) args[0]);
                break;
            case TYPE_REMOVE_ITEM_SUCCESS:
                client.removeItemSuccess((MarkInfo) args[0]);
                break;
            case TYPE_REMOVE_ITEM_ERROR:
                client.removeItemError((String) args[0]);
                break;
            case TYPE_REMOVE_ALL_SUCCESS:
                client.removeAllSuccess();
                break;
            case TYPE_REMOVE_ALL_ERROR:
                client.removeAllError((String) args[0]);
                break;
            case TYPE_ADD_CALENDAR_SUCCESS:
                client.addCalendarSuccess((MarkInfo) args[0]);
                break;
            case TYPE_ADD_CALENDAR_ERROR:
                client.addCalendarError((String) args[0]);
                break;
            default:
                break;
        }
    }


    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Shows a list dialog titled with the mark's title that offers actions on it. It uses the
     * menu_mark array when CalendarUtils reports the calendar usable, and menu_mark_low otherwise.
     */
    public void showMenuDialog(final Context mContext, final MarkInfo item) {
        int resId = R.array.menu_mark;
        if (!CalendarUtils.isCanUseCalendar(mContext)) {
            resId = R.array.menu_mark_low;
        }

        final String[] menu = mContext.getResources().getStringArray(resId);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(item.title)
                .setItems(menu, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int pos) {
                        // The choice is matched by its text, not its index, so array entries must
                        // equal the two string resources exactly, and an entry that matches
                        // neither does nothing.
                        String m = menu[pos];
                        if (m.equals(mContext.getString(R.string.mark_menu_set_calendar))) {
                            // The mark is passed under bundle_key_markinfo, the same key
                            // dealAddResponse uses when it opens SetCalendarActivity.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bundle_key_markinfo", item);
                            ActivityIntentTools.gotoActivityNotFinishWithBundle(
                                    mContext, SetCalendarActivity.class, bundle);

                            TrackUtil.traceEvent("mark_swipe_alarm");
                        } else if (m.equals(mContext.getString(R.string.mark_menu_delete))) {
                            // Deletion runs as a task, so the result arrives later through
                            // removeItemSuccess or removeItemError, not here.
                            removeTag(item);

                            TrackUtil.traceEvent("mark_swipe_delete");
                        }
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void addTag(final Activity mAct, RecMessageItem msgInfo) {
    }

    /**
     * Marks a chat message, and returns at once without sending anything when the message reports
     * it cannot be marked. With isShowDialog false the result is dropped entirely, because fail is
     * empty and success skips dealAddResponse.
     */
    public static void addTag(final Activity mAct, RecMessageItem msgInfo, final boolean isShowDialog) {
        if (!msgInfo.ifCanMark()) return;

        TaskManager.TaskRunnable runnable = new TaskManager.TaskRunnable<RecMessageItem>() {
            // Filled by HttpRemoter.doRemote in run and read in success, with a fresh response for
            // each call so concurrent addTag calls do not share one.
            private MarkCreateResponse resp = new MarkCreateResponse();

            @Override
            public void success(RecMessageItem data) {
                if (isShowDialog)
                    dealAddResponse(mAct, resp);
            }

            @Override
            public void run(RecMessageItem data) throws AbsException {
                MarkCreateRequest req = new MarkCreateRequest();
                req.groupId = data.groupId;
                req.messageId = data.msgId;
                req.markType = 1;
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void fail(RecMessageItem data, AbsException exception) {
                //不需要处理
            }
        };
        TaskManager.runInConcurrentTaskManager(msgInfo, runnable);
    }

    /**
     * Turns a create response into UI. On success it retires the mark_list_show_guide flag and
     * asks in a two-button dialog whether to set a calendar reminder; on failure it toasts the
     * server error.
     */
    public static void dealAddResponse(final Activity mAct, final MarkCreateResponse resp) {
        if (resp.isOk()) {
            // The flag is checked first, so useNewFeature runs only while the flag still reads as
            // new.
            if (AppPrefs.isNewFeature("mark_list_show_guide")) {
                AppPrefs.useNewFeature("mark_list_show_guide");
            }

            DialogFactory.showMyDialog2Btn(mAct, mAct.getString(R.string.dialog_title_mark), mAct.getString(R.string.dialog_tips_mark),
                    mAct.getString(R.string.btn_dialog_no), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            // The "no" button records the answer, then opens a guide page.
                            // isMarkShowAtMsgTitle chooses which guide, and each guide has its own
                            // flag, so a guide opens only while its flag is still new and the flag
                            // is retired before the page opens.
                            TrackUtil.traceEvent("mark_calendar_alert", "否");

                            if (MelvenixConfiguration.isMarkShowAtMsgTitle()) {
                                //引导页没有显示过，则显示
                                if (AppPrefs.isNewFeature("mark_show_guide_msgo")) {
                                    AppPrefs.useNewFeature("mark_show_guide_msgo");

                                    // The guide URL is built from the configured server host and a
                                    // fixed path.
                                    String guideUrl = "http://" + MelvenixConfiguration.ip + "/im/mark/indexGuide.html";
                                    ActivityUtils.gotoNewsWebActivity(mAct, guideUrl, mAct.getResources().getString(R.string.mark_guide_title));
                                }
                            } else {
                                //引导页没有显示过，则显示
                                if (AppPrefs.isNewFeature("mark_show_guide_todo")) {
                                    AppPrefs.useNewFeature("mark_show_guide_todo");

                                    String guideUrl = "http://" + MelvenixConfiguration.ip + "/im/mark/todoGuide.html";
                                    ActivityUtils.gotoNewsWebActivity(mAct, guideUrl, mAct.getResources().getString(R.string.mark_guide_title));
                                }
                            }
                        }
                    },
                    mAct.getString(R.string.btn_dialog_yes), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            // The "yes" button opens SetCalendarActivity for the mark the server
                            // just created, which it takes from resp.markInfo rather than from the
                            // request.
                            TrackUtil.traceEvent("mark_calendar_alert", "是");

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bundle_key_markinfo", resp.markInfo);
                            ActivityIntentTools.gotoActivityNotFinishWithBundle(mAct, SetCalendarActivity.class, bundle);
                        }
                    });
        } else {
            // getError is shown as it is; unlike the list loads, this path has no fallback text.
            ToastUtils.showMessage(mAct, resp.getError());
        }
    }

    /**
     * 标记待办
     *
     * @param mAct
     * @param todoInfo
     */
    public static void addTag(final Activity mAct, final TodoNotice todoInfo) {
        // Unlike the message overload, this one always reports the outcome, through
        // dealAddResponse or a toast on failure.
        TaskManager.TaskRunnable runnable = new TaskManager.TaskRunnable<TodoNotice>() {
            // Uses the same per-call response field as the message overload.
            private MarkCreateResponse resp = new MarkCreateResponse();

            @Override
            public void success(TodoNotice data) {
                dealAddResponse(mAct, resp);
            }

            @Override
            public void run(TodoNotice data) throws AbsException {
                MarkCreateRequest req = new MarkCreateRequest();
                req.appId = todoInfo.appid;
                req.todoId = todoInfo.todosourceid;
                req.markType = 2;
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void fail(TodoNotice data, AbsException exception) {
                // An AbsException thrown from run lands here and is toasted, while responses the
                // server rejects come back through success and dealAddResponse.
                ToastUtils.showMessage(mAct, exception.getMsg());
            }
        };
        TaskManager.runInConcurrentTaskManager(todoInfo, runnable);
    }

    /**
     * Deletes one mark locally and on the server, then reports to clients. The task is keyed by
     * the MarkInfo itself, which arrives as data in every callback.
     */
    public void removeTag(MarkInfo tag) {
        TaskManager.TaskRunnable runnable = new TaskManager.TaskRunnable<MarkInfo>() {
            private EmptyResponse resp = new EmptyResponse();

            @Override
            public void success(MarkInfo data) {
                // An ok response sends the deleted MarkInfo back so clients can drop that row.
                // Otherwise the server error is sent, or a fallback string resource when that
                // error is empty.
                if (resp.isOk()) {
                    notifyAllClients(UpdateType.TYPE_REMOVE_ITEM_SUCCESS, data);
                } else {
                    notifyAllClients(UpdateType.TYPE_REMOVE_ITEM_ERROR, TextUtils.isEmpty(resp.getError()) ? AndroidUtils.s(R.string.ext_339) : resp.getError());
                }
            }

            @Override
            public void run(MarkInfo data) throws AbsException {
                TagDataHelper dataHelper = new TagDataHelper(MelvenixApplication.getContext(), "");
                //先删除本地数据
                dataHelper.delelteItem(tag);

                // The server request is sent only after the local delete, so the local row is
                // already removed whatever the server answers.
                MarkDeleteRequest req = new MarkDeleteRequest();
                req.tagId = data.tagId;
                HttpRemoter.doRemote(req, resp);

            }

            @Override
            public void fail(MarkInfo data, AbsException exception) {
                // Failures thrown from run report only the exception message, not the MarkInfo.
                notifyAllClients(UpdateType.TYPE_REMOVE_ITEM_ERROR, exception.getMsg());
            }
        };
        TaskManager.runInConcurrentTaskManager(tag, runnable);
    }

    /**
     * Reloads the mark list from the start. It sends a MarkListRequest with no direction or tagId
     * set and reports the list together with the server's more flag.
     */
    public void loadRefreshData() {
        TaskManager.TaskRunnable runnable = new TaskManager.TaskRunnable<String>() {
            private MarkListResponse resp = new MarkListResponse();

            @Override
            public void success(String data) {
                if (resp.isOk()) {
                    notifyAllClients(UpdateType.TYPE_LOAD_REFRESH_SUCCESS, resp.tagList, resp.more);
                } else {
                    notifyAllClients(UpdateType.TYPE_LOAD_REFRESH_ERROR, TextUtils.isEmpty(resp.getError()) ? AndroidUtils.s(R.string.ext_338) : resp.getError());
                }
            }

            @Override
            public void run(String data) throws AbsException {
                MarkListRequest req = new MarkListRequest();
                HttpRemoter.doRemote(req, resp);
                //入库
                if (resp.isOk()) {
                    // Only an ok response touches the store, where all local marks are cleared and
                    // replaced by the returned list. A successful empty result therefore leaves
                    // the store empty, while a failed request keeps the old rows.
                    TagDataHelper dataHelper = new TagDataHelper(MelvenixApplication.getContext(), "");
                    //重拉
                    dataHelper.deleteAll();
                    if (resp.tagList != null && !resp.tagList.isEmpty()) {
                        dataHelper.bulkInsert(resp.tagList);
                    }
                }
            }

            @Override
            public void fail(String data, AbsException exception) {
                notifyAllClients(UpdateType.TYPE_LOAD_REFRESH_ERROR, exception.getMsg());
            }
        };
        TaskManager.runInConcurrentTaskManager(null, runnable);
    }

    /**
     * Fetches the marks that follow lastTagId and appends them, reporting through the load-more
     * callbacks.
     */
    public void loadMoreData(final String lastTagId) {
        TaskManager.TaskRunnable runnable = new TaskManager.TaskRunnable<String>() {
            private MarkListResponse resp = new MarkListResponse();

            @Override
            public void success(String data) {
                if (resp.isOk()) {
                    notifyAllClients(UpdateType.TYPE_LOAD_MORE_SUCCESS, resp.tagList, resp.more);
                } else {
                    notifyAllClients(UpdateType.TYPE_LOAD_MORE_ERROR, TextUtils.isEmpty(resp.getError()) ? AndroidUtils.s(R.string.ext_337) : resp.getError());
                }
            }

            @Override
            public void run(String data) throws AbsException {
                MarkListRequest req = new MarkListRequest();
                // Sets direction to 0 and passes the last loaded tag id, two fields the refresh
                // request leaves unset.
                req.direction = 0;
                req.tagId = lastTagId;
                HttpRemoter.doRemote(req, resp);

                //入库
                if (resp.isOk()) {
                    // Appends without clearing, unlike the refresh, and a null or empty page
                    // writes nothing.
                    TagDataHelper dataHelper = new TagDataHelper(MelvenixApplication.getContext(), "");
                    if (resp.tagList != null && !resp.tagList.isEmpty()) {
                        dataHelper.bulkInsert(resp.tagList);
                    }
                }
            }

            @Override
            public void fail(String data, AbsException exception) {
                notifyAllClients(UpdateType.TYPE_LOAD_MORE_ERROR, exception.getMsg());
            }
        };
        TaskManager.runInConcurrentTaskManager(lastTagId, runnable);
    }

    /**
     * Trims the local mark store and the TagRingCacheItem cache by calling deleteMore with 10 and
     * 1000. Both success and fail are ignored, so callers get no result.
     */
    public void clearMoreData() {
        TaskManager.TaskRunnable runnable = new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String data) {
                //不需要处理
            }

            @Override
            public void run(String data) throws AbsException {
                TagDataHelper dataHelper = new TagDataHelper(MelvenixApplication.getContext(), "");
                dataHelper.deleteMore(10);
                TagRingCacheItem.deleteMore(1000);
            }

            @Override
            public void fail(String data, AbsException exception) {
                //不需要处理
            }
        };
        TaskManager.runInConcurrentTaskManager(null, runnable);
    }
}
