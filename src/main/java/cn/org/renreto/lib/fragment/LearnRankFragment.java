/*
 * Shows a learning-time ranking list fetched from the server, with the first record of each reply
 * shown in a header as the viewer's own rank. newInstance stores an int in the arguments, onCreate
 * reads it back, and fetchData sends it as the currentMonth request parameter. fetchData runs when
 * the view is first created and again on each pull-down. Its callback fills RankAdapter, updates
 * the header, swaps the progress layout for the content, and onDone ends the refresh animation.
 */
package cn.org.renreto.lib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.CommonRank;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.ZlzUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LearnRankFragment extends BaseFragment {

    private View mView;

    private CommonRank myRank;

    private PullToRefreshListView lv;
    private LinearLayout progress_lay;
    private LinearLayout layout_content;
    private TextView v_empty;


    private RankAdapter mAdapter;

    /**
     * Value read from the arguments under "type" and sent unchanged as the currentMonth parameter.
     */
    private int type;

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshLis = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            fetchData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        }
    };

    public static LearnRankFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt("type", type);
        LearnRankFragment fragment = new LearnRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_learn_rank, container, false);

        lv = mView.findViewById(R.id.list_view);
        progress_lay = mView.findViewById(R.id.progress_lay);
        layout_content = mView.findViewById(R.id.layout_content);
        v_empty=mView.findViewById(R.id.v_empty);

        mAdapter = new RankAdapter(getActivity());
        lv.setAdapter(mAdapter);
        lv.setOnRefreshListener(mRefreshLis);

        fetchData();
        return mView;
    }

    private void fetchData() {
        // Starts the refresh indicator when fetchData is called directly, as on first load,
        // because a pull-down has already put the list into refreshing state.
        if (!lv.isRefreshing()) {
            lv.setRefreshing();
        }

        String url = UrlConst.getUrl("/zlz/class/system/learnRankingList");
        RequestParams params = new RequestParams();
        params.put("currentMonth", type);
        OkHttpHelper.getInstance(mContext).getEnqueue(url, params, new SimpleResultListenerV2() {

            @Override
            public void onSuccess(String data) {
                List<CommonRank> res = JSON.parseArray(data, CommonRank.class);
                progress_lay.setVisibility(View.GONE);
                layout_content.setVisibility(View.VISIBLE);
                if (res != null && res.size() != 0) {
                    // The first element of the reply is taken as the viewer's own entry. When its
                    // ranking is above 50 it is taken out of the list, so it shows only in the
                    // header. For example, ranking 73 is removed, while ranking 12 stays in the
                    // list and is also shown in the header.
                    myRank = res.get(0);
                    if (myRank.ranking > 50)
                        res.remove(myRank);
                    // Sorts by CommonRank's own ordering. This happens after the viewer's entry
                    // was taken from index 0, so the header always uses the unsorted first
                    // element.
                    Collections.sort(res);
                    mAdapter.update(res);
                    // The header views are looked up from the fragment's root view, not from a
                    // list row.
                    ViewHolder holder = ViewHolder.get(mContext, mView);

                    ImageView ivHead = (ImageView) holder.getView(R.id.iv_head);
                    GlideUtils.loadHead(mContext, myRank.avatar, ivHead);
                    // Formats the rank with the Chinese locale, so ranking 7 gives "第7名".
                    holder.setText(R.id.tv_rank, String.format(Locale.CHINA, "第%d名", myRank.ranking));
                    holder.setText(R.id.tv_time, ZlzUtils.makeTimeLength(myRank.value));

                    // The empty label shows only when the adapter holds nothing. That happens when
                    // the reply held just the viewer's own entry and its ranking above 50 got it
                    // removed.
                    holder.setVisible(R.id.v_empty, mAdapter.getCount() == 0);
                    holder.setText(R.id.v_empty, "没有“累计学习”记录");
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mContext, msg);
                progress_lay.setVisibility(View.GONE);
                layout_content.setVisibility(View.VISIBLE);

                // The empty label is shown only if no earlier load filled the list, so rows from a
                // previous success stay visible after a failed refresh.
                if (mAdapter.getCount() == 0) {
                    v_empty.setText("没有“累计学习”记录");
                    v_empty.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onDone() {
                lv.onRefreshComplete();
            }

        });
    }


    /**
     * Binds each CommonRank row: the name, "NO." followed by the rank, the formatted study time, a
     * background colour on the rank label chosen by ranking, and the avatar.
     */
    private class RankAdapter extends CommonAdapterV2<CommonRank> {

        public RankAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_learn_rank, position);
            CommonRank info = getItem(position);
            holder.setText(R.id.tv_name, info.name);
            holder.setText(R.id.tv_rank, "NO." + info.ranking);
            holder.setText(R.id.tv_time, ZlzUtils.makeTimeLength(info.value));
            holder.setBackgroundColor(R.id.tv_rank, ZlzUtils.getRankColor(info.ranking));

            ImageView iv = (ImageView) holder.getView(R.id.iv_head);
            GlideUtils.loadHead(mContext, info.avatar, iv);

            return holder.getConvertView();
        }
    }
}
