/*
 * Wraps a PersonDetail as list item type 8, with a notify flag that starts false and changes only
 * through setNotify.
 */
package com.melvenix.android.ui.itemSource;

import com.dornemex.eas.eclite.model.PersonDetail;

public class InviteVoiceItemSource extends BaseRecyclerSource {

    private PersonDetail mPersonDetail;
    private boolean mHasNotify = false;

    public InviteVoiceItemSource(PersonDetail personDetail) {
        mPersonDetail = personDetail;
    }

    public void setNotify(boolean hasNotify) {
        mHasNotify = hasNotify;
    }

    public boolean hasNotify() {
        return mHasNotify;
    }


    public PersonDetail getPerson() {
        return mPersonDetail;
    }

    @Override
    public int getItemType() {
        return 8;
    }
}
