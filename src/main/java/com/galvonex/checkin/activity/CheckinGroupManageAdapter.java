/*
 * ListView adapter over a list of SignGroupInfo that picks a row class for each item from
 * isShift(). Shift groups get CheckinGroupManageShiftItemView, all others get
 * CheckinGroupManageFixedItemView. Each row object stores itself as the tag of its root view, and
 * getView gets it back from convertView to reuse it. The two click listeners given to the
 * constructor go to every new row.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvonex.checkin.domain.SignGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到组列表：固定班制组与排班组两种行
 */
public class CheckinGroupManageAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SignGroupInfo> mGroups = new ArrayList<>();
    private final CheckinGroupManageFixedItemView.OnFixedItemClickListener mFixedListener;
    private final CheckinGroupManageShiftItemView.OnShiftItemClickListener mShiftListener;

    public CheckinGroupManageAdapter(Context context,
                                     CheckinGroupManageFixedItemView.OnFixedItemClickListener fixedListener,
                                     CheckinGroupManageShiftItemView.OnShiftItemClickListener shiftListener) {
        mContext = context;
        mFixedListener = fixedListener;
        mShiftListener = shiftListener;
    }

    /**
     * Appends and never clears, so passing the same list twice shows every group twice; a null
     * list is ignored.
     */
    public void addDataSet(List<SignGroupInfo> groups) {
        if (groups != null) {
            mGroups.addAll(groups);
            notifyDataSetChanged();
        }
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do that for the row to disappear.
     */
    public void remove(SignGroupInfo group) {
        mGroups.remove(group);
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public SignGroupInfo getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move up after a removal.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a shift row and type 0 a fixed row. ListView only hands back a convertView of
        // the same type, which keeps the tag casts in getView matching.
        return getItem(position).isShift() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignGroupInfo group = getItem(position);
        if (group.isShift()) {
            CheckinGroupManageShiftItemView item = convertView == null
                    ? new CheckinGroupManageShiftItemView(mContext, mShiftListener)
                    : (CheckinGroupManageShiftItemView) convertView.getTag();
            item.bind(group);
            return item.getView();
        }
        CheckinGroupManageFixedItemView item = convertView == null
                ? new CheckinGroupManageFixedItemView(mContext, mFixedListener)
                : (CheckinGroupManageFixedItemView) convertView.getTag();
        item.bind(group);
        return item.getView();
    }
}
