package com.melvenix.android.domain;

import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.model.RecMessageTodoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待办状态
 */
public class TodoStatus implements Serializable {

    private static final long serialVersionUID = -3123056183948168265L;

    /**
     * Shared result list for both sources. Read and unread entries are plain appends, while done
     * and undone entries may change an entry already here instead of adding a new one. The field
     * is public and mutable, so callers can replace or clear it before saveInDb.
     */
    public List<RecMessageTodoItem> mMsgStatusList = new ArrayList<RecMessageTodoItem>();

    /**
     * Taken from the reply's queryTime key; optLong gives 0 when the key is missing or not
     * numeric.
     */
    public long queryTime;

    /**
     * Returns null for a null reply. Any non-null reply yields an object; for an empty reply that
     * object has queryTime 0 and an empty list. Within each source the order read, unRead, done,
     * unDone matters. Only the done and unDone loops search the list, so entries added before them
     * can be merged into, but not the other way round.
     */
    public static TodoStatus getTodoStatusList(JSONObject jsonObj) {
        if (null != jsonObj) {
            TodoStatus mTodoStatus = new TodoStatus();

            mTodoStatus.queryTime = jsonObj.optLong("queryTime");

            JSONObject jo = jsonObj.optJSONObject("pubacc");
            if (null != jo) {
                //已读
                JSONArray ja = jo.optJSONArray("read");
                // A missing or empty array skips this status. optJSONArray returns null both when
                // the key is absent and when its value is not an array.
                if (null != ja && 0 < ja.length()) {
                    for (int i = 0, j = ja.length(); i < j; i++) {
                        RecMessageTodoItem model = new RecMessageTodoItem();
                        // optString turns non-string elements into their text form, so numeric ids
                        // also end up as strings.
                        model.msgId = ja.optString(i);
                        model.readStatus = 1;
                        model.msgFrom = "pubacc";

                        mTodoStatus.mMsgStatusList.add(model);
                    }
                }

                //未读
                ja = jo.optJSONArray("unRead");
                if (null != ja && 0 < ja.length()) {
                    for (int i = 0, j = ja.length(); i < j; i++) {
                        RecMessageTodoItem model = new RecMessageTodoItem();
                        model.msgId = ja.optString(i);
                        model.readStatus = 0;
                        model.msgFrom = "pubacc";

                        mTodoStatus.mMsgStatusList.add(model);
                    }
                }

                //已完成
                boolean hasupdate = false;
                ja = jo.optJSONArray("done");
                if (null != ja && 0 < ja.length()) {
                    for (int i = 0, j = ja.length(); i < j; i++) {
                        // Reset for each id, so it is true only when the current done id matched
                        // an entry already in the list.
                        hasupdate = false;
                        RecMessageTodoItem model = new RecMessageTodoItem();
                        model.msgId = ja.optString(i);
                        model.todoStatus = 1;
                        model.msgFrom = "pubacc";

                        //将readmodel中已读的部分更新一下
                        for (RecMessageTodoItem readModel : mTodoStatus.mMsgStatusList) {
                            if (readModel.equals(model)) {
                                hasupdate = true;
                                readModel.todoStatus = model.todoStatus;
                                break;
                            }
                        }

                        if (!hasupdate) {
                            mTodoStatus.mMsgStatusList.add(model);
                        }
                    }
                }

                //待办
                hasupdate = false;
                ja = jo.optJSONArray("unDone");
                if (null != ja && 0 < ja.length()) {
                    for (int i = 0, j = ja.length(); i < j; i++) {
                        hasupdate = false;
                        RecMessageTodoItem model = new RecMessageTodoItem();
                        model.msgId = ja.optString(i);
                        model.todoStatus = 0;
                        model.msgFrom = "pubacc";

                        //将readmodel中已读的部分更新一下
                        for (RecMessageTodoItem readModel : mTodoStatus.mMsgStatusList) {
                            if (readModel.equals(model)) {
                                hasupdate = true;
                                readModel.todoStatus = model.todoStatus;
                                break;
                            }
                        }

                        if (!hasupdate) {
                            mTodoStatus.mMsgStatusList.add(model);
                        }
                    }
                }
            }

            // The other source repeats the same four passes into the same list. Its done and
            // undone ids can therefore also update entries added from pubacc if equals treats them
            // as equal.
            jo = jsonObj.optJSONObject("other");
            if (null != jo) {

                //已读
                JSONArray ja = jo.optJSONArray("read");
                if (null != ja && 0 < ja.length()) {
                    for (int i = 0, j = ja.length(); i < j; i++) {
                        RecMessageTodoItem model = new RecMessageTodoItem();
                        model.msgId = ja.optString(i);
                        model.readStatus = 1;
                        // Tags the entry with the source other, unlike the pubacc block above.
                        model.msgFrom = "other";

                        mTodoStatus.mMsgStatusList.add(model);
                    }
                }

                //未读
                ja = jo.optJSONArray("unRead");
                if (null != ja && 0 < ja.length()) {
                    for (int i = 0, j = ja.length(); i < j; i++) {
                        RecMessageTodoItem model = new RecMessageTodoItem();
                        model.msgId = ja.optString(i);
                        model.readStatus = 0;
                        model.msgFrom = "other";

                        mTodoStatus.mMsgStatusList.add(model);
                    }
                }

                //已完成
                boolean hasupdate = false;
                ja = jo.optJSONArray("done");
                if (null != ja && 0 < ja.length()) {
                    for (int i = 0, j = ja.length(); i < j; i++) {
                        hasupdate = false;
                        RecMessageTodoItem model = new RecMessageTodoItem();
                        model.msgId = ja.optString(i);
                        model.todoStatus = 1;
                        model.msgFrom = "other";

                        //将readmodel中已读的部分更新一下
                        for (RecMessageTodoItem readModel : mTodoStatus.mMsgStatusList) {
                            if (readModel.equals(model)) {
                                hasupdate = true;
                                readModel.todoStatus = model.todoStatus;
                                break;
                            }
                        }

                        if (!hasupdate) {
                            mTodoStatus.mMsgStatusList.add(model);
                        }
                    }
                }

                //待办
                hasupdate = false;
                ja = jo.optJSONArray("unDone");
                if (null != ja && 0 < ja.length()) {
                    for (int i = 0, j = ja.length(); i < j; i++) {
                        hasupdate = false;
                        RecMessageTodoItem model = new RecMessageTodoItem();
                        model.msgId = ja.optString(i);
                        model.todoStatus = 0;
                        model.msgFrom = "other";

                        //将readmodel中已读的部分更新一下
                        for (RecMessageTodoItem readModel : mTodoStatus.mMsgStatusList) {
                            if (readModel.equals(model)) {
                                hasupdate = true;
                                readModel.todoStatus = model.todoStatus;
                                break;
                            }
                        }

                        if (!hasupdate) {
                            mTodoStatus.mMsgStatusList.add(model);
                        }
                    }
                }
            }

            return mTodoStatus;
        }
        return null;
    }

    public void saveInDb() {
        if (null != mMsgStatusList && !mMsgStatusList.isEmpty()) {
            for (RecMessageTodoItem model : mMsgStatusList) {
                TodoMsgStatusCacheItem.insertOrUpdate(model);
            }
        }
    }
}
