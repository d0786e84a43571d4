/*
 * Presenter contract that binds its view and starts loading recommendations.
 */
package com.galvonex.ui.contract;

import com.galvonex.ui.iview.IExtfriendsRecommendMainView;

public interface IExtfriendsRecommendMainPresenter {
    void setView(IExtfriendsRecommendMainView view);
    void startLoadRecommend();
}
