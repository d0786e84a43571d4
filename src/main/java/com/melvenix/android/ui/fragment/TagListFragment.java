/*
 * Shows a list of MarkInfo items through CommonListFragment, with the data helper and adapter set
 * in onInitAdapter. A TagPresenter made in onCreatePresenter handles loading and the per-row
 * actions. The presenter calls back through the ITagView methods to drive the loading state,
 * toasts and the last item id. Clicks on a row's notice or delete button reach the presenter with
 * the MarkInfo stored as that view's tag. The empty state shows a one-time guide until the list
 * first has items, then the normal no-data view.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.dao.TagDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.abstractview.ITagView;
import com.melvenix.android.ui.adapter.TagAdapter;
import com.melvenix.android.ui.viewmodel.TagPresenter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.List;

public class TagListFragment extends CommonListFragment implements ITagView {
    /**
     * Shared by every row through the adapter. The clicked view's id picks the action, and nothing
     * is done when the presenter or the tag is null.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            MarkInfo info = (MarkInfo) v.getTag();
            if (mPresenter != null && info != null) {
                if (v.getId() == R.id.tag_notice) {
                    ((TagPresenter) mPresenter).setTagNotice(info);
                } else if (v.getId() == R.id.tag_delete) {
                    ((TagPresenter) mPresenter).deleteTag(info);
                }
            }
        }
    };
    private View guideView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePresenter(Bundle savedInstanceState) {
        // The view and context are attached before the presenter's onCreate, so they are already
        // set when it starts.
        mPresenter = new TagPresenter();
        ((TagPresenter) mPresenter).setView(this);
        ((TagPresenter) mPresenter).setContext(mActivity);
        ((TagPresenter) mPresenter).onCreate();
    }

    @Override
    public void onInitAdapter() {
        mDataHelper = new TagDataHelper(mActivity, "");
        mAdapter = new TagAdapter(mActivity, listener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initNoDataView(final View v) {
        guideView = v.findViewById(R.id.common_nodata_view_mark);
        noDataView = v.findViewById(R.id.common_nodata_view);
        noDataViewTips = (TextView) v.findViewById(R.id.common_nodata_view_tips);
    }

    @Override
    public void checkNoDataView(boolean show) {
        // While the "mark_list_show_guide" feature is still new, the guide view stands in for the
        // empty view. The first time the list has items, the feature is marked used, and later
        // empty states show the normal no-data view with its tip text.
        if (AppPrefs.isNewFeature("mark_list_show_guide")) {
            guideView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (!show) {
                AppPrefs.useNewFeature("mark_list_show_guide");
            }
        } else {
            noDataView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                noDataViewTips.setText(getNoDataTips());
            }
        }
    }

    @Override
    public int getNoDataViewId() {
        return R.layout.fag_nodata_view_mark;
    }

    @Override
    public String getNoDataTips() {
        return this.mActivity.getString(R.string.nodata_tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void loadData(boolean isLoadRefresh) {
        super.loadData(isLoadRefresh);

        // A refresh reloads from the start; otherwise the presenter loads the next page.
        if (mPresenter != null) {
            if(isLoadRefresh) {
                ((TagPresenter) mPresenter).loadRefresh();
            } else {
                ((TagPresenter) mPresenter).loadMore();
            }
        }
    }

    @Override
    public void renderRefreshList(List<MarkInfo> r, boolean m) {

    }

    @Override
    public void renderMoreList(List<MarkInfo> r, boolean m) {

    }

    @Override
    public void startLoadingView(boolean isRefresh) {
        // Forwards to the base class loading state so the list's refresh and load-more indicators
        // follow the presenter's requests.
        setLoadDataStart(isRefresh);
    }

    @Override
    public void stopLoadingView(boolean isRefresh, boolean isSuccess, boolean m) {
        setLoadDataFinish(isRefresh, isSuccess, m);
    }

    @Override
    public String getLastItemId() {
        // The adapter's count excludes list headers, so the last item is at count minus one.
        // An empty adapter or a null item yields a null id.
        if (mAdapter.getCount() == 0) {
            return null;
        }
        MarkInfo lastItem = (MarkInfo) mAdapter.getItem(mAdapter.getCount() - 1);
        return lastItem != null ? lastItem.tagId : null;
    }

    @Override
    public void renderTip(String tip) {

    }

    @Override
    public void renderToast(String message) {
        // Shows presenter messages as a toast on the host activity.
        ToastUtils.showMessage(mActivity, message);
    }
}
