package com.galvonex.ui.todonoticenew.item;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.ui.todonoticenew.data.TodoNoticeData;

/**
 * 待办任务：TodoNoticeAdapter
 */
public class TodoNoticeAdapter extends CursorAdapter implements
        ITodoNoticeItemCtrlClickListener, ITodoNoticeItemCtrlHideListener {
    private LayoutInflater mInflater;

    /**
     * Passed to every item binder through setShowType.
     */
    private int mShowType = 0;
    private ITodoNoticeItemCtrlClickListener mOnItemClickLaterListener = null;

    private boolean mIsItemUseTag = true;

    private String mCategory;

    public TodoNoticeAdapter(Activity context, String category, int showType) {
        // Starts without a cursor; one must be set, for example via changeCursor, before getView
        // or getItem, which read mCursor directly.
        super(context, null, false);

        mInflater = LayoutInflater.from(context);
        mCategory = category;
        this.mShowType = showType;
    }

    public void setItemUseTag(boolean value) {
        this.mIsItemUseTag = value;
    }

    public void setClickItemLaterListener(
            ITodoNoticeItemCtrlClickListener listener) {
        this.mOnItemClickLaterListener = listener;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public Object getItem(int position) {
        if (position < 0) {
            return null;
        }
        boolean result = mCursor.moveToPosition(position);
        if (!result) {
            return null;
        }

        TodoNoticeData todoNotice = TodoNoticeData.fromCursor(mCursor);
        if (TextUtils.isEmpty(todoNotice.todosourceid)) {
            return null;
        }

        return todoNotice;
    }

    /**
     * Left empty because getView builds the rows itself and never calls these CursorAdapter hooks.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    /**
     * Inflating with a null parent drops the root element's layout_ attributes from the XML.
     */
    private View newView(TodoNoticeData todoNotice) {
        View view = null;

        switch (todoNotice.itemtype) {
            case 1:
                view = mInflater
                        .inflate(R.layout.fag_todo_notice_msg_item_1, null);

                break;
            case 2:
                view = mInflater
                        .inflate(R.layout.fag_todo_notice_msg_item_2, null);

                break;
            case 3:
                view = mInflater
                        .inflate(R.layout.fag_todo_notice_msg_item_3, null);

                break;
            case 4:
                view = mInflater
                        .inflate(R.layout.fag_todo_notice_msg_item_4, null);

                break;
            case 5:
                view = mInflater
                        .inflate(R.layout.fag_todo_notice_msg_item_5, null);
                break;
            default:
                view = mInflater
                        .inflate(R.layout.fag_todo_notice_msg_item_0, null);
                break;
        }

        return view;
    }

    /**
     * Uses the same itemtype switch as newView, so each binder receives the layout it expects.
     */
    public void bindView(int position, View view, Cursor cursor,
                         TodoNoticeData todoNotice) {
        TodoNoticeBaseItemType item = null;

        switch (todoNotice.itemtype) {
            case 1:
                item = new TodoNoticeItemType1();

                break;
            case 2:
                item = new TodoNoticeItemType2();

                break;
            case 3:
                item = new TodoNoticeItemType3();

                break;
            case 4:
                item = new TodoNoticeItemType4();

                break;
            case 5:
                item = new TodoNoticeItemType5();
                break;
            default:
                item = new TodoNoticeItemType0();
                break;
        }

        if (null != item) {
            item.setShowType(mShowType);
            item.bindView(position, mIsItemUseTag, mCategory, view, cursor);
            item.setClickItemHideListener(this);
            item.setItemCtrlClickListener(this);
        }
    }

    /**
     * convertView is ignored, so every call inflates and binds a new view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        boolean result = mCursor.moveToPosition(position);
        if (!result) {
        }
        TodoNoticeData todoNotice = TodoNoticeData.fromCursor(mCursor);

        view = newView(todoNotice);

        bindView(position, view, mCursor, todoNotice);

        return view;
    }

    /**
     * Relays to the listener set via setClickItemLaterListener; when none is set, the click is
     * dropped.
     */
    @Override
    public void onItemClickCtrl(int itemType, int clickType,int position) {
        if(mOnItemClickLaterListener  != null){
            mOnItemClickLaterListener.onItemClickCtrl(itemType,clickType,position);
        }
    }

    /**
     * Empty, so hide notifications from the items have no effect.
     */
    @Override
    public void ctrlHide(int clickType) {


    }
}
