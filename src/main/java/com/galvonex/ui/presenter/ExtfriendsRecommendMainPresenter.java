/*
 * Chooses which recommendation layout the view shows from the server's partner count, bracketing
 * the request with startLoading and loadComplete on both success and failure. setView must be
 * called before startLoadRecommend.
 */
package com.galvonex.ui.presenter;

import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetPartnerNumRequest;
import com.galvonex.ui.contract.IExtfriendsRecommendMainPresenter;
import com.galvonex.ui.iview.IExtfriendsRecommendMainView;

public class ExtfriendsRecommendMainPresenter implements IExtfriendsRecommendMainPresenter {
    private IExtfriendsRecommendMainView view;
    /**
     * These codes go to showFragmentType, and their meaning is defined by the view.
     */
    private int WITH_LOCALCONTACT = 1;
    private int ONLY_RECOMMEND = 2;
    @Override
    public void setView(IExtfriendsRecommendMainView view) {
        this.view = view;
    }

    @Override
    public void startLoadRecommend() {
        view.startLoading();
        GetPartnerNumRequest request = new GetPartnerNumRequest(new Response.Listener<Integer>() {
            @Override
            protected void onSuccess(Integer partnerNum) {
                // A count below 20 selects code 1 and 20 or more selects code 2; for example, 19
                // gives 1 and 20 gives 2.
                if(partnerNum < 20){
                    view.showFragmentType(WITH_LOCALCONTACT);
                }else{
                    view.showFragmentType(ONLY_RECOMMEND);
                }
                view.loadComplete();
            }

            @Override
            protected void onFail(NetworkException error) {
                // On failure the layout falls back to code 1, and loading still ends so the
                // indicator is dismissed.
                view.showFragmentType(WITH_LOCALCONTACT);
                view.loadComplete();
            }
        });
        NetManager.getInstance().sendRequest(request);
    }
}
