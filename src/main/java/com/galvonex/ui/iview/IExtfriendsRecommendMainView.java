/*
 * View callbacks that pick which fragment type to show and mark the start and end of a load.
 */
package com.galvonex.ui.iview;

public interface IExtfriendsRecommendMainView {
    void showFragmentType(int fragmentType);

    void startLoading();

    void loadComplete();
}
