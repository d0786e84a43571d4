/*
 * Carries one XCallGroup, fixed at construction and read back through getCallGroup; there is no
 * setter.
 */
package com.melvenix.android.event;

import com.galvonex.vvoip.audio.bean.XCallGroup;

public class AgoraPushEvent {

    private XCallGroup mGroup;

    public AgoraPushEvent(XCallGroup group) {
        mGroup = group;
    }

    public XCallGroup getCallGroup() {
        return mGroup;
    }
}
