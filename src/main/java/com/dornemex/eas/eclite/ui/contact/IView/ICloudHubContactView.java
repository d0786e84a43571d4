/*
 * Callbacks a public contact list screen implements: load start and end, list refresh with
 * optional header, and scroller update.
 */
package com.dornemex.eas.eclite.ui.contact.IView;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * 公共通讯录
 */
public interface ICloudHubContactView {
    void onLoadStart();

    void onLoadComplete();

    void refreshListView(List<PersonDetail> personDetails, boolean needHead);

    void refreshListScroller(String sortValue);
}
