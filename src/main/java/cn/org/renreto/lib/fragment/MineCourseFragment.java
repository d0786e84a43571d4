/*
 * Lists the user's favourite courses in a pull-to-refresh list, paged through Retrofit calls, and
 * lets the user remove one. Each request code selects a call in doInBackground and a branch in
 * onSuccess and onFailure. pageNo is shared state: pull-down resets it to 0, pull-up increments
 * it, and a failed list load steps it back. mDeleteId holds the course id that the pending cancel
 * request or the opened detail screen refers to, and is used to drop the matching row from the
 * adapter's data set.
 */
package cn.org.renreto.lib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.LiveActivity;
import cn.org.renreto.lib.adapter.LibraryCourseAdapter;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.FavorVo;
import cn.org.renreto.lib.model.MineLibraryModel;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.widget.NoDataView;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.dialog.OnDismissListener;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

public class MineCourseFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView refreshlistview;
    private View fragmentView;
    /**
     * GET_FAVOR_COURSE_LIST and FAVOR_CANCEL select background work, while REQUEST_CODE tags the
     * detail-screen launch so its result is recognised in onActivityResult.
     */
    private final int GET_FAVOR_COURSE_LIST = 1021, REQUEST_CODE = 1022,FAVOR_CANCEL=1024;
    /**
     * Zero-based page index sent with each list request; while it is 0 the adapter is cleared
     * before new rows are added.
     */
    private int pageNo = 0;
    private int pageSize = 15;
    private LibraryCourseAdapter mAdapter;

    private LinearLayout progress_lay;
    private String mDeleteId;
    private MessgeDialog deleteDialog;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.com_lib_layout_listview, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshlistview.setOnRefreshListener(this);
        progress_lay = (LinearLayout) getViewById(R.id.progress_lay);
        mAdapter = new LibraryCourseAdapter(getActivity(), this);
        refreshlistview.setAdapter(mAdapter);
        // The first page loads as soon as the list and adapter exist, with pageNo still 0.
        request(GET_FAVOR_COURSE_LIST);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        try {
            RetrofitAction action = new RetrofitAction(getActivity());
            switch (requestCode) {
                case GET_FAVOR_COURSE_LIST:
                    Call<BaseResponse<MineLibraryModel>> courseLiveCall = action.favorList("2", pageNo, pageSize);
                    // Retrofit's body() is null for a non-2xx response, and onSuccess then only
                    // clears the loading views.
                    return courseLiveCall.execute().body();
                // Sends mDeleteId, which delete() sets before showing the confirmation dialog.
                case FAVOR_CANCEL:
                    Call<BaseResponse<String>> cancelCall=action.favorcancel("2",mDeleteId);
                    return cancelCall.execute().body();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Network I/O errors are rethrown as HttpException, the only checked exception this
            // method declares.
            throw new HttpException(e);
        }
        // Reached only for a request code the switch does not handle.
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null list result must still hide the progress layout and end the refresh animation, or
        // the spinner stays up; a null cancel result changes nothing.
        if (result == null) {
            if (requestCode == GET_FAVOR_COURSE_LIST) {
                progress_lay.setVisibility(View.GONE);
                refreshlistview.onRefreshComplete();
            }
            return;
        }
        switch (requestCode) {
            case GET_FAVOR_COURSE_LIST:
                BaseResponse<MineLibraryModel> res = (BaseResponse<MineLibraryModel>) result;
                progress_lay.setVisibility(View.GONE);
                if (res.success) {
                    // Page 0 comes from the first load or a pull-down, so old rows are replaced
                    // rather than appended; pulling down after two pages of 15 leaves only the
                    // fresh first page.
                    if (pageNo == 0) {
                        mAdapter.removeAll();
                    }
                    if (res.getData().getPageData() != null) {
                        mAdapter.addData(res.getData().getPageData());
                    }
                    mAdapter.notifyDataSetChanged();
                    // Passes the page index, page size and server total to the response helper
                    // together with the list view.
                    res.doPageInfo(pageNo, pageSize, res.getData().getTotal(), refreshlistview);
                } else {
                    NToast.shortToast(getActivity(), res.getError());
                }
                refreshlistview.onRefreshComplete();
                // The empty placeholder appears whenever the list is empty after a load, including
                // after a server error.
                if (mAdapter.getCount() == 0) {
                    NoDataView.setViewData(getActivity(), refreshlistview, getString(R.string.no_favority_course));
                }
                break;
            case FAVOR_CANCEL:
                BaseResponse<String> cancelRes=(BaseResponse<String>)result;
                if(cancelRes.success){
                    // Removes only the first row whose classCourseId equals mDeleteId, editing the
                    // adapter's data set in place before notifying it.
                    List<FavorVo> dataList = mAdapter.getDataSet();
                    for (int i = 0; i < dataList.size(); i++) {
                        if (mDeleteId.equals(dataList.get(i).getClassCourseId())) {
                            dataList.remove(i);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // Hidden for every failing request code, not just the list load.
        progress_lay.setVisibility(View.GONE);
        if (requestCode == GET_FAVOR_COURSE_LIST) {
            // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the same
            // page again; page 0 is never decremented below zero.
            if (pageNo > 0) {
                pageNo--;
            }
            refreshlistview.onRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 0;
        request(GET_FAVOR_COURSE_LIST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo++;
        request(GET_FAVOR_COURSE_LIST);
    }

    public void delete(String id) {
        mDeleteId = id;
        // The id is stored before the dialog opens because the FAVOR_CANCEL background call reads
        // it; the dialog asks "delete course?" with cancel and confirm labels.
        deleteDialog = new MessgeDialog(getActivity(), null,
                "确定删除课程吗?", "取消", "确定",  new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int pos) {
                // Only position 0 sends the cancel request; any other position does nothing.
                if (pos == 0) {
                    request(FAVOR_CANCEL);

                }
            }
        });
        deleteDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }


    public void toDetail(String classCourseId, long courseDate) {
        // Stored so onActivityResult knows which row to drop when the detail screen returns
        // RESULT_OK with data.
        mDeleteId = classCourseId;
        Intent intent = new Intent(getActivity(), LiveActivity.class);
        intent.putExtra("classCourseId", classCourseId);
        // The class status is computed on the device from the course date and sent along with the
        // id.
        int classStatus = TimeUtils.getClassStatus(courseDate);
        intent.putExtra("classStatus", classStatus);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // A result that is not RESULT_OK, or that carries no data, leaves the list
                // unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<FavorVo> dataList = mAdapter.getDataSet();
                    for (int i = 0; i < dataList.size(); i++) {
                        if (mDeleteId.equals(dataList.get(i).getClassCourseId())) {
                            dataList.remove(i);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
        }
    }
}
