/*
 * Pairs a call participant with a live video status that can be changed, as list item type 10.
 */
package com.melvenix.android.ui.itemSource;

import com.galvonex.vvoip.audio.bean.VvoipPerson;
import com.galvonex.vvoip.video.bean.LiveVideoStatus;

public class LivePersonItemSource extends BaseRecyclerSource {
    private VvoipPerson mPerson;
    private LiveVideoStatus mLiveStatus;

    /**
     * With no status given, the item starts as STATUS_VIDEO_REQUEST; setLiveStatus replaces it
     * later.
     */
    public LivePersonItemSource(VvoipPerson person) {
        mPerson = person;
        mLiveStatus = LiveVideoStatus.STATUS_VIDEO_REQUEST;
    }

    public LivePersonItemSource(VvoipPerson person, LiveVideoStatus status) {
        mPerson = person;
        mLiveStatus = status;
    }

    public void setLiveStatus(LiveVideoStatus liveStatus) {
        mLiveStatus = liveStatus;
    }

    public LiveVideoStatus getLiveStatus() {
        return mLiveStatus;
    }

    public VvoipPerson getPerson() {
        return mPerson;
    }

    @Override
    public int getItemType() {
        return 10;
    }
}
