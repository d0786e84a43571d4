/*
 * View callbacks that refresh a person list, its scroller, and a bottom view, with each list given
 * as PersonDetail entries.
 */
package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface IExtfriendTagsDetailsView {
    void refreshListView(List<PersonDetail> list);

    void refreshListScroller(String who);

    void refreshBottomView(List<PersonDetail> list);
}
