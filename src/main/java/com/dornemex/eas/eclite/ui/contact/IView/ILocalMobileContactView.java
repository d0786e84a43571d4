/*
 * Callbacks a local phone-contact screen implements: toggling the permission view, select-all
 * state, list refresh with optional header, and scroller update by sort value.
 */
package com.dornemex.eas.eclite.ui.contact.IView;

import com.melvenix.android.domain.PhonePeople;

import java.util.List;

/**
 * 本地通讯录
 */
public interface ILocalMobileContactView {
    /**
     * 展示没有权限
     *
     * @param isShow
     */
    void isShowPermissionView(boolean isShow);

    /**
     * @param isShow true:全选
     *               false: 全取消
     */
    void showSelectAll(boolean isShow);

    void refreshListView(List<PhonePeople> phonePeoples, boolean needHead);

    void refreshListScroller(String sortValue);
}
