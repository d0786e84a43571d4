/*
 * Bundles a list of video groups, a display title and a click callback into one event posted on
 * the bus. The callback receives the activity and the list only at click time, so the event itself
 * holds no activity. Its fields are set once in the constructor and only read afterwards.
 */
package com.galvonex.vvoip.video.utils;

import android.app.Activity;

import com.galvonex.vvoip.video.bean.XVideoGroup;

import java.util.List;

public class LiveNotifyEvent {
    private List<XVideoGroup> mXVideoGroupList;
    private onClickListener mClickListener;
    private String mTitle;

    public LiveNotifyEvent(List<XVideoGroup> list, String title, onClickListener listener) {
        mXVideoGroupList = list;
        mClickListener = listener;
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public onClickListener getClickListener() {
        return mClickListener;
    }

    public List<XVideoGroup> getDatyList() {
        return mXVideoGroupList;
    }

    public interface onClickListener {
        void onClick(Activity activity, List<XVideoGroup> data);
    }
}
