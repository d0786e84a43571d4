/*
 * Connects a tag list view to TagViewModel: user actions become model calls, and the model's
 * callbacks become view rendering. Lifecycle calls drive it: onCreate builds the model,
 * onActivityCreated clears paging and starts a refresh, onStart registers this presenter for
 * callbacks, onStop unregisters it, and onDestroy cancels tasks tied to the context. Every model
 * call needs onCreate to have run first, and setView and setContext must be called before the view
 * or context is used.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.ui.abstractview.ITagView;
import com.melvenix.android.ui.activity.SetCalendarActivity;
import com.melvenix.android.ui.activity.TagDetailsActivity;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;

import java.util.List;

public class TagPresenter implements ITagPresenter, TagViewModel.ITagCallback {

    private TagViewModel mTagModel = null;

    private Context mContext;
    private ITagView mView = null;

    @Override
    public void setView(ITagView view) {
        mView = view;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void removeTag(MarkInfo tag) {
        mTagModel.removeTag(tag);
    }

    @Override
    public void loadRefresh() {
        mTagModel.loadRefreshData();
    }

    /**
     * The view's last item id is the paging cursor. Without a view, no page is requested.
     */
    @Override
    public void loadMore() {
        if (mView != null) {
            mTagModel.loadMoreData(mView.getLastItemId());
        }

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onCreate() {
        mTagModel = new TagViewModel();
    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onActivityCreated() {
        mTagModel.clearMoreData();
        mView.startLoadingView(true);
        loadRefresh();
    }

    @Override
    public void onStart() {
        mTagModel.register(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        mTagModel.unregister(this);
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {
        // Cancels background tasks that were started against mContext, passing true as the
        // engine's flag.
        TaskManager.getInstance().getConcurrentEngineManager().cancelByContext(mContext, true);
        mTagModel.clearMoreData();
    }

    @Override
    public void loadRefreshSuccess(List<MarkInfo> tags, boolean more) {
        mView.renderRefreshList(tags, more);
        // The first flag tells whether this was a refresh or a page load and the second tells
        // whether it succeeded. The third is the model's `more` on success and true after an
        // error, so paging can be retried.
        mView.stopLoadingView(true, true, more);
    }

    @Override
    public void loadRefreshError(String error) {
        mView.renderToast(error);
        mView.stopLoadingView(true, false, true);
    }

    @Override
    public void loadMoreSuccess(List<MarkInfo> tags, boolean more) {
        mView.renderMoreList(tags, more);
        mView.stopLoadingView(false, true, more);
    }

    @Override
    public void loadMoreError(String error) {
        mView.renderToast(error);
        mView.stopLoadingView(false, false, true);
    }

    @Override
    public void removeItemSuccess(MarkInfo tag) {

    }

    @Override
    public void removeItemError(String error) {
        mView.renderToast(error);
    }

    @Override
    public void removeAllSuccess() {

    }

    @Override
    public void removeAllError(String error) {

    }

    @Override
    public void addCalendarSuccess(MarkInfo tag) {

    }

    @Override
    public void addCalendarError(String error) {

    }

    @Override
    public void onItemClick(int position, MarkInfo item) {
        if (item != null && item.media != null) {
            // Type 3 links go through MarkInfo.checkJumpUri, which needs mContext to be an
            // Activity. Every other type opens TagDetailsActivity with the item under
            // "bundle_key_markinfo".
            switch (item.media.type) {
                // 当是APP链接的Link时
                case 3:
                    MarkInfo.checkJumpUri((Activity) mContext, item.media.uri, item.media.sendTime);
                    break;
                default:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundle_key_markinfo", item);
                    ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, TagDetailsActivity.class, bundle);
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(int position, MarkInfo item) {
        // Reports the long click as handled only for a non-null item.
        return item != null;
    }

    @Override
    public void setTagNotice(MarkInfo tag) {
        Bundle bundle = new Bundle();
        // Uses the same bundle key as the detail screen, so SetCalendarActivity reads the tag the
        // same way.
        bundle.putSerializable("bundle_key_markinfo", tag);
        ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, SetCalendarActivity.class, bundle);
        TrackUtil.traceEvent("mark_swipe_alarm");
    }

    @Override
    public void deleteTag(MarkInfo tag) {
        // The model carries out the removal and reports back through removeItemSuccess or
        // removeItemError. The tracking event is sent whatever the outcome.
        removeTag(tag);
        TrackUtil.traceEvent("mark_swipe_delete");

    }


}
