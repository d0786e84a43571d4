/*
 * Fetches every external-friend tag over the network and shows either the tag list or an empty
 * state. setView must be called before remoteGetExtFriendAllTags, because that method calls the
 * view right away and again in both callbacks. The loading indicator starts before the request is
 * built and ends in both callbacks.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetexttagsRequest;
import com.galvonex.ui.contract.IShowExtFriendTagsPresenter;
import com.galvonex.ui.iview.IShowExtFriendTagsView;

import java.util.List;

public class ShowExtFriendTagsPresenter implements IShowExtFriendTagsPresenter {

    private IShowExtFriendTagsView view;
    private Context context;

    public ShowExtFriendTagsPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void remoteGetExtFriendAllTags() {
        view.startLoading();
        GetexttagsRequest request = new GetexttagsRequest(new Response.Listener<List<ExtFriendTagInfo>>() {
            @Override
            protected void onSuccess(List<ExtFriendTagInfo> response) {

                // A null or empty response shows the empty view without refreshing the list.
                if (response != null && !response.isEmpty()) {
                    view.refreshTagsListView(response);
                    view.showEmptyTagsView(false);
                } else {
                    view.showEmptyTagsView(true);
                }

                // endLoading runs after either branch, so the indicator always stops on a
                // response.
                view.endLoading();
            }

            @Override
            protected void onFail(NetworkException exception) {
                // A network failure is shown the same way as an empty result.
                view.showEmptyTagsView(true);
                view.endLoading();
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void setView(IShowExtFriendTagsView view) {
        this.view = view;
    }
}
