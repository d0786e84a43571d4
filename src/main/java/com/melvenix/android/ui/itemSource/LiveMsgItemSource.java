/*
 * Wraps a live text message as a list item. getItemType switches on the message type, but every
 * value falls to the default, so the type is always 9.
 */
package com.melvenix.android.ui.itemSource;

import com.galvonex.vvoip.video.api.LiveTextMsg;

public class LiveMsgItemSource extends BaseRecyclerSource {
    private LiveTextMsg mLiveMsg;

    public LiveMsgItemSource(LiveTextMsg liveMsg) {
        mLiveMsg = liveMsg;
    }

    public LiveTextMsg getLiveMsg() {
        return mLiveMsg;
    }

    @Override
    public int getItemType() {
        switch (mLiveMsg.getType()) {
            default:
                return 9;
        }
    }
}
