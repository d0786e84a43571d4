/*
 * Wraps a SignPointInfo as list item type 4, with no other state.
 */
package com.melvenix.android.ui.itemSource;

import com.galvonex.checkin.domain.SignPointInfo;

public class SignPointItemSource extends BaseRecyclerSource {

    private SignPointInfo mCheckPointInfo;

    public SignPointItemSource(SignPointInfo checkPointInfo) {
        mCheckPointInfo = checkPointInfo;
    }

    public SignPointInfo getSignPointInfo() {
        return mCheckPointInfo;
    }


    @Override
    public int getItemType() {
        return 4;
    }
}
