/*
 * Shows one book category as a paged list that grows on pull-up and reloads from page 0 on
 * pull-down or when the sort changes. newInstance stores the category id and the pager position in
 * the arguments, and LibraryFragment's pager adapter reads them back through getCateId and
 * getPosition to decide whether a page is still current. Sort changes arrive through setCurSort,
 * or as a LibrarySortEvent from the EventBus between view creation and onDestroyView. fetchData
 * tags each request with a load generation and the page it asked for. Its callback accepts only
 * the latest reload, or the page that directly follows the last accepted one.
 */
package cn.org.renreto.lib.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.LibraryBookDetailActivity;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.BookInfo;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.entity.event.LibrarySortEvent;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LibraryCategoryFragment extends BaseFragment {


    private static final String KEY_CATE_ID="cateId";
    private static final String KEY_POSITION="pos";
    private PullToRefreshListView gv;
    private BookListAdapter mAdapter;

    /**
     * Index of the last accepted page. The value -1 means no page has been accepted yet.
     */
    private int mCurPage=-1;

    /**
     * Raised each time page 0 is requested, so replies from an older load are dropped.
     */
    private int mLoadGen;

    private String cateId;
    private int position;
    /**
     * Sort code sent as sortField. It can be set through setCurSort before or after the view
     * exists.
     */
    private int mCurSort;
    /**
     * List handed to the adapter at construction. The success callback clears or extends it and
     * then notifies the adapter.
     */
    private ArrayList<BookInfo> mBookList=new ArrayList<>();
    private LinearLayout progress_lay;

    public static LibraryCategoryFragment newInstance(String cateId, int position) {
        Bundle args = new Bundle();
        args.putString(KEY_CATE_ID, cateId);
        args.putInt(KEY_POSITION, position);
        LibraryCategoryFragment fragment = new LibraryCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cateId=getArguments().getString(KEY_CATE_ID);
        position=getArguments().getInt(KEY_POSITION);


    }

    /**
     * Before the view exists, as when the pager adapter creates this page, only the sort is
     * stored, and the first fetch in onCreateFragmentView uses it. Once the view exists, a new
     * sort reloads from page 0.
     */
    public void setCurSort(int mCurSort) {
        this.mCurSort = mCurSort;
        if(getView()!=null){
            fetchData(0);
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_library_category, container, false);

        progress_lay=v.findViewById(R.id.progress_lay);

        mAdapter = new BookListAdapter(getActivity(), mBookList);
        gv = (PullToRefreshListView) v.findViewById(R.id.grid_view);
        gv.setAdapter(mAdapter);
        gv.setOnRefreshListener(mRefreshLis);

        fetchData(0);
        // Registration comes after the list is set up because a sort event calls fetchData, which
        // uses gv. The matching unregister in onDestroyView stops events reaching a destroyed
        // view.
        EventBus.getDefault().register(this);

        return v;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortChange(LibrarySortEvent e) {
        setCurSort(e.sortType);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshLis = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Reloads page 0 and, when the parent is LibraryFragment, also refetches the category
            // list so the tabs can change.
            fetchData(0);
            Fragment frag=getParentFragment();
            if(frag instanceof LibraryFragment){
                ((LibraryFragment)frag).fetchCate();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Asks for the page after the last accepted one. The callback drops the reply if
            // another page was accepted in the meantime.
            fetchData(mCurPage + 1);
        }
    };

    private void fetchData(final int page) {

        if (!gv.isRefreshing()) {
            gv.setRefreshing();
        }
        // Only a page-0 request starts a new generation, and later pages keep the current one. A
        // reload therefore makes every pending reply from the old load stale.
        if (page == 0)
            mLoadGen++;
        final int gen = mLoadGen;

        // The category id is sent both in the path and as catalogueId, with 20 books requested per
        // page.
        String url = UrlConst.getUrl("/zlz/book/" + cateId);
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("pageSize", 20);

        params.put("catalogueId", cateId);
        params.put("sortField", mCurSort);

        OkHttpHelper.getInstance(mContext).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // Replies are handled only while mContentView is set.
                if(mContentView!=null) {
                    PageResultTemplate<BookInfo> res = JSON.parseObject(data,
                            new TypeReference<PageResultTemplate<BookInfo>>() {
                            });
                    // The progress layout is hidden before the stale check, so any reply ends the
                    // initial loading view.
                    progress_lay.setVisibility(View.GONE);
                    // Drops a late or repeated page response. Example: with mCurPage 1, a reply
                    // for page 3 is ignored and only page 2 is accepted. Page 0 is accepted
                    // from the latest load only.
                    if (gen != mLoadGen || (page > 0 && page != mCurPage + 1)) {//ignore invalid
                        return;
                    }

                    // A reload replaces the list rather than extending it.
                    if (page == 0)
                        mBookList.clear();

                    mCurPage = page;
                    mBookList.addAll(res.pageData);
                    mAdapter.notifyDataSetChanged();

                    // Pull-up stays enabled only while pages remain. With pageCount 3, after page
                    // 1 the test 3 <= 2 is false, so both directions stay on. After page 2, 3 <= 3
                    // is true and pull-up is turned off.
                    if (res.pageCount <= page + 1)
                        gv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    else
                        gv.setMode(PullToRefreshBase.Mode.BOTH);

                    ViewHolder holder = ViewHolder.get(mContext, mContentView);
                    // The empty label follows the adapter count after the update, so it appears
                    // only when the category has no books at all.
                    holder.setVisible(R.id.v_empty, mAdapter.getCount() == 0);
                    holder.setText(R.id.v_empty, "暂无图书");
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mContext, msg);
                progress_lay.setVisibility(View.GONE);
            }

            @Override
            public void onDone() {
                gv.onRefreshComplete();
            }
        });

    }

    public String getCateId() {
        return cateId;
    }

    public int getPosition() {
        return position;
    }



    public class BookListAdapter extends CommonAdapterV2<BookInfo> {


        public BookListAdapter(Context mContext) {
            super(mContext);
        }

        public BookListAdapter(Context mContext, List<BookInfo> mData) {
            super(mContext, mData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_library_category_book_list,position);
            BookInfo info = getItem(position);

            holder.setText(R.id.tv_content, info.title);
            holder.setText(R.id.tv_time, "时间:  "+ TimeUtils.getTimeDay4(info.publishTime));
            GlideUtils.loadItem(mContext, info.imgurl, (ImageView) holder.getView(R.id.iv_pic));

            // The listener is set again on each bind, so a reused row opens the book it currently
            // shows. The book id is passed as the "id" extra.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, LibraryBookDetailActivity.class).putExtra("id",info.id));
                }
            });

            return holder.getConvertView();
        }
    }
}
