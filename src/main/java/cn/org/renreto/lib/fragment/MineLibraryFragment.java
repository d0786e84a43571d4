/*
 * Shows the user's favourited library books in a paged pull-to-refresh list and lets the user
 * remove a favourite. A favourite is removed either by confirming a delete dialog or when the book
 * detail screen returns OK. Each request code names one server call: doInBackground runs the
 * matching Retrofit call synchronously with the current pageNo or mDeleteId, and onSuccess or
 * onFailure handles the result under the same code. pageNo is zero-based and shared by both pull
 * directions. mDeleteId holds whichever book id delete or toDetail set last, and a later removal
 * looks that id up in the adapter's rows.
 */
package cn.org.renreto.lib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.LibraryBookDetailActivity;
import cn.org.renreto.lib.adapter.LibraryBookAdapter;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.FavorVo;
import cn.org.renreto.lib.model.MineLibraryModel;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.NoDataView;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.dialog.OnDismissListener;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

/**
 * Desc   :我的图书馆fragment
 */

public class MineLibraryFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
    /**
     * Request codes for loading a page of favourites and for cancelling one; REQUEST_CODE instead
     * tags the detail activity that toDetail launches.
     */
    private final int GET_FAVOR_LIBRARY_LIST = 1020;
    private final int REQUEST_CODE = 1021;
    private final int FAVOR_CANCEL = 1025;
    private View fragmentView;
    private PullToRefreshListView refreshlistview;
    private LibraryBookAdapter mAdapter;
    /**
     * Zero-based page index; a result for page 0 replaces the current rows instead of appending to
     * them.
     */
    private int pageNo = 0;
    private int pageSize = 15;
    private MessgeDialog deleteDialog;
    private LinearLayout progress_lay;
    private TextView tv;
    /**
     * Book id to remove from the list after a successful cancel or an OK result from the detail
     * screen; delete and toDetail both set it.
     */
    private String mDeleteId;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.com_lib_layout_listview, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views and the adapter must exist before the first request, because onSuccess writes
        // into them.
        initView();
        request(GET_FAVOR_LIBRARY_LIST);
    }

    private void initView() {
        refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        progress_lay = (LinearLayout) getViewById(R.id.progress_lay);
        mAdapter = new LibraryBookAdapter(getContext(),this);
        refreshlistview.setAdapter(mAdapter);
        refreshlistview.setOnRefreshListener(this);
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        try {
            RetrofitAction action = new RetrofitAction(getActivity());
            Object o = null;
            switch (requestCode) {
                case GET_FAVOR_LIBRARY_LIST:
                    Call<BaseResponse<MineLibraryModel>> call = action.favorList("1", pageNo, pageSize);
                    // execute() blocks on this background call; body() is null for a non-2xx
                    // reply, which onSuccess handles in its null branch.
                    o = call.execute().body();
                    break;
                case FAVOR_CANCEL:
                    Call<BaseResponse<String>> call2 = action.favorcancel("1", mDeleteId);
                    o = call2.execute().body();
                    break;
            }
            return o;
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case GET_FAVOR_LIBRARY_LIST:
                    BaseResponse<MineLibraryModel> res = (BaseResponse<MineLibraryModel>) result;
                    progress_lay.setVisibility(View.GONE);
                    if (res.success) {
                        // A first-page result clears the old rows, so a pull-down refresh does not
                        // duplicate books; later pages are appended.
                        if (pageNo == 0) {
                            mAdapter.removeAll();
                        }
                       if (res.getData().getPageData()!=null){
                           mAdapter.addData(res.getData().getPageData());
                       }
                        mAdapter.notifyDataSetChanged();
                        // Passes the page index, the page size, the server's total and the list
                        // view to doPageInfo.
                        res.doPageInfo(pageNo, pageSize, res.getData().getTotal(),refreshlistview);
                    } else {
                        NToast.shortToast(getActivity(), res.getError());
                    }
                    refreshlistview.onRefreshComplete();
                    // Runs after both success and error, so an empty adapter gets the
                    // no-favourites view in either case.
                    if (mAdapter.getCount() == 0) {
                        NoDataView.setViewData(getActivity(), refreshlistview, getString(R.string.no_favority_book));
                    }
                    break;
                case FAVOR_CANCEL:
                    BaseResponse<String> res2 = (BaseResponse<String>) result;
                    if (res2.success) {
                        List<FavorVo> dataList = mAdapter.getDataSet();
                       // Removes only the first row whose book id equals mDeleteId, then stops;
                       // when no row matches, the list is left unchanged.
                       for (int i = 0;i < dataList.size();i++){
                           FavorVo favorVo = dataList.get(i);
                           if (mDeleteId.equals(favorVo.getBooksId())){
                               dataList.remove(i);
                               mAdapter.notifyDataSetChanged();
                               break;
                           }
                       }
                    }
                    break;
            }
        } else if (requestCode == GET_FAVOR_LIBRARY_LIST) {
            progress_lay.setVisibility(View.GONE);
            refreshlistview.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        progress_lay.setVisibility(View.GONE);
        refreshlistview.onRefreshComplete();
        // Undoes the pull-up increment so the failed page is asked for again. For example, if page
        // 2 fails, pageNo drops back to 1 and the next pull-up requests page 2 again. Page 0 is
        // never decremented.
        if (requestCode == GET_FAVOR_LIBRARY_LIST && pageNo > 0) {
            pageNo--;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 0;
        request(GET_FAVOR_LIBRARY_LIST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request because doInBackground reads pageNo when it runs.
        pageNo++;
        request(GET_FAVOR_LIBRARY_LIST);
    }

    /**
     * 取消收藏
     */
    public void delete(String id) {
        // Stored before the dialog shows, so both the FAVOR_CANCEL call and its result handler see
        // this id.
        mDeleteId = id;
        deleteDialog = new MessgeDialog(getActivity(), null, "确定删除图书吗?", "取消", "确定", new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object obj, int position) {
                // Only the item at position 0 sends the cancel request; any other position sends
                // nothing.
                if (position == 0) {
                    MineLibraryFragment.this.request(FAVOR_CANCEL);
                }
            }
        });
        deleteDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object obj) {

            }
        });
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }

    /**
     * 跳转到图书详情
     * @param bookId
     */
    public void toDetail(String bookId) {
        // Reuses mDeleteId so that an OK result from the detail screen can drop this book from the
        // list.
        mDeleteId = bookId;
        Intent intent = new Intent(getActivity(), LibraryBookDetailActivity.class);
        intent.putExtra("id",bookId);
        startActivityForResult(intent,REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE:
                // Any other result code leaves the list as it is; on OK, the first row with the
                // stored book id is removed.
                if (resultCode == Activity.RESULT_OK){
                    List<FavorVo> dataList = mAdapter.getDataSet();
                    for (int i = 0;i < dataList.size();i++){
                        FavorVo favorVo = dataList.get(i);
                        if (mDeleteId.equals(favorVo.getBooksId())){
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
