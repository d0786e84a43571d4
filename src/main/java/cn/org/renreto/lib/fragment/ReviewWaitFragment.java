/*
 * Lists homework awaiting the teacher's review, grouped by class, in a pull-to-refresh expandable
 * list that reloads from the server on every resume and on every pull-down. fetchData sends an
 * asynchronous GET through OkHttpHelper and parses the reply as a JSON array of HomeworkClassInfo.
 * It then updates the adapter, expands the first group and shows the empty label when there are no
 * groups. The request callback also sets the empty text and ends the refresh spinner.
 */
package cn.org.renreto.lib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.ReviewAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.model.HomeworkClassInfo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshExpandableListView;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ReviewWaitFragment extends BaseFragment implements View.OnClickListener{
    private View fragmentView;
    private ViewHolder mHolder;

    private ReviewAdapterV2 mAdapter;
    private PullToRefreshExpandableListView refreshLv;
    /**
     * A pull-down calls refreshUi, which simply runs fetchData again.
     */
    private PullToRefreshBase.OnRefreshListener<ExpandableListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            refreshUi();
        }
    };


    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_review_wait, container,false);
        // The holder is used later to show, hide and set the text of the tv_empty label by id.
        mHolder = ViewHolder.get(mContext, fragmentView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLv = (PullToRefreshExpandableListView)getViewById(R.id.refreshlistview);
        // Only a pull from the top triggers a refresh, and the spinner stays up until
        // onRefreshComplete is called in onDone or onFailure.
        refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLv.setOnRefreshListener(refreshListener);
        mAdapter = new ReviewAdapterV2(getActivity());
        refreshLv.getRefreshableView().setAdapter(mAdapter);
        // The adapter also keeps a reference to the ExpandableListView it is attached to.
        mAdapter.lv = refreshLv.getRefreshableView();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list whenever the fragment returns to the
        // foreground.
        fetchData();
    }


    public void refreshUi(){
        fetchData();
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        cancelDialog();
        refreshLv.onRefreshComplete();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so calling this twice or with no dialog
     * does nothing.
     */
    public void cancelDialog(){
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    private void fetchData(){
        String url = UrlConst.getUrl("/zlz/job/homework/waitForCommentNew");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mContext).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<HomeworkClassInfo> res = JSON.parseArray(data, HomeworkClassInfo.class);
                // A null parse result leaves the previous adapter data and empty-label state
                // unchanged.
                if(res != null){
                    mAdapter.update(res);
                    // The guard is needed because expandGroup(0) needs at least one group, and
                    // only the first group is opened.
                    if(mAdapter.getGroupCount() > 0){
                        ((ExpandableListView)refreshLv.getRefreshableView()).expandGroup(0);
                    }
                    // The label is visible exactly when the update left zero groups.
                    mHolder.setVisible(R.id.tv_empty, mAdapter.getGroupCount() == 0);
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mContext, msg);
            }

            @Override
            public void onDone() {
                // The empty text and the end of the refresh are done here rather than in
                // onSuccess, so they are applied whenever this callback runs.
                mHolder.setText(R.id.tv_empty, "暂无待点评作业");
                refreshLv.onRefreshComplete();
            }
        });


    }

}
