/*
 * Lists the user's favorited sound-box items with pull-to-refresh and lets them remove one.
 * fetchList runs on every resume and each pull-down, parses the response into BoxPlayItem objects,
 * hands them to FavorAdapter and toggles the empty view by its count. Long-pressing a row asks for
 * confirmation, then posts a cancel request and refetches. Views, adapter and holder are set up in
 * onCreateFragmentView, which must run before fetchList.
 */
package cn.org.renreto.lib.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.BoxPlayItemActivity;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.fogcloud.BoxPlayItem;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class BoxPlayFavoriteFragment extends BaseFragment{

    private ViewHolder mHolder;
    private View mView;
    private PullToRefreshListView lv;
    private FavorAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_box_play_favorite, container, false);

        mHolder = ViewHolder.get(mContext, mView);
        lv = (PullToRefreshListView) mHolder.getView(R.id.list_view);
        mAdapter = new FavorAdapter(mContext);
        lv.setAdapter(mAdapter);
        // Only pull-down triggers a reload; it reuses fetchList, whose onDone ends the refresh
        // indicator.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume keeps the list current after returning from another screen.
        fetchList();
    }

    private void fetchList() {
        String url = UrlConst.getUrl("/zlz/soundbox/myFavorites");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mContext).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // The data string must be a JSON array of items; fastjson maps matching field
                // names onto BoxPlayItem's public fields.
                List<BoxPlayItem> res = JSON.parseArray(data, BoxPlayItem.class);
                mAdapter.update(res);
                // The empty view follows the adapter's count after the update, so it reflects what
                // is actually displayed.
                mHolder.setVisible(R.id.v_empty, mAdapter.getCount() == 0);
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mContext, msg);
            }

            @Override
            public void onDone() {
                // Ends the pull-to-refresh animation when the request completes, whether a pull or
                // onResume started it.
                lv.onRefreshComplete();
            }
        });
    }

    /**
     * Binds each BoxPlayItem to an item_box_play_item row and sets tap and long-press actions per
     * row.
     */
    private class FavorAdapter extends CommonAdapterV2<BoxPlayItem> {

        public FavorAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Listeners below are set again on every call, each capturing this call's item, so a
            // row acts on the item it last showed.
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_box_play_item, position);
            final BoxPlayItem item = getItem(position);
            holder.setText(R.id.tv_name, item.title);

            // Null tags are replaced in place with an empty array, so the join yields an empty
            // string and the row shows only the label; tags {pop, jazz} give "分类:pop,jazz".
            if (item.tags == null) {
                item.tags = new String[0];
            }
            String tag = TextUtils.join(",", item.tags);
            holder.setText(R.id.tv_tag, "分类:" + tag);
            holder.setText(R.id.tv_time, "时间:" + item.makeTime());
            ImageView iv = (ImageView) holder.getView(R.id.iv_pic);
            GlideUtils.loadItem(mContext, item.coverUrl, iv);

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the tapped item, which is Serializable, to the detail activity.
                    startActivity(new Intent(mContext, BoxPlayItemActivity.class)
                            .putExtra("box_play_item", true)
                            .putExtra("box_play_item", item));
                }
            });
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Only a click reported as position 0 removes the favorite; other positions do
                    // nothing here.
                    MessgeDialog deleteDialog = new MessgeDialog(mContext, null, "确定取消收藏吗?", "取消", "确定", new OnAlertItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                delFav(item);
                            }
                        }
                    });
                    deleteDialog.setCancelable(true);
                    deleteDialog.show();
                    // Returning true consumes the long press so the tap listener does not also
                    // fire.
                    return true;
                }
            });
            return holder.getConvertView();
        }
    }

    /**
     * Posts the item id with cancel=1 to remove the favorite. On success the whole list is fetched
     * again rather than the row being dropped locally; on error only a toast is shown.
     */
    private void delFav(BoxPlayItem item) {
        String url = UrlConst.getUrl("/zlz/soundbox/favorite");
        RequestParams params = new RequestParams();
        params.put("musicId", item.id);  // 音乐id
        params.put("cancel", 1);
        OkHttpHelper.getInstance(mContext).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                fetchList();
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mContext, msg);
            }
        });
    }
}
