/*
 * Plays a BoxPlayItem in a ZLZMediaView and shows two paged lists of items under two tabs: a
 * playable list and a preview list. onCreate wires each PullToRefresh list to its own fetch
 * method, which appends server pages into that list's PlayAdapter. It then picks what to play: the
 * intent extra, else the item saved in SpUtils, else the first row of the first page. toPlayItem
 * is the only place that sets curPlayItem, and the adapters read curPlayItem to highlight the
 * playing row. A play-state event from EventBus moves playback to the next row of the main list.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.entity.fogcloud.BoxPlayItem;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.SpUtils;
import cn.org.renreto.lib.widget.LiveTab;
import cn.org.renreto.lib.widget.ZLZMediaView;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.ZlzPlayStateChangeEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoxPlayItemActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each field holds the next page index to request for its list, and it only advances when the
     * reply for exactly that page arrives.
     */
    private int mPage, mPagePreview;
    /**
     * Item passed in the intent, fixed for the activity's life, unlike curPlayItem;
     * getCurPlayIndex compares the two.
     */
    private BoxPlayItem mItem;
    /**
     * Item currently loaded in the media view, null until toPlayItem first runs.
     */
    private BoxPlayItem curPlayItem;
    private ZLZMediaView mMediaView;
    private ViewHolder mHolder;
    private LiveTab tabPlayList,tabPreview;
    private PullToRefreshListView lv, lvPreview;
    private PlayAdapter mAdapter,mPreviewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_play_item);
        setHeadVisibility(View.GONE);
        mHolder = ViewHolder.get(mThis, mContentView);
        mItem = (BoxPlayItem) getIntent().getSerializableExtra("box_play_item");
        mMediaView = (ZLZMediaView) getViewById(R.id.mediaview);
        // Registration is needed for onEventChatUpdate to receive play-state events, and it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);

        tabPlayList = (LiveTab) mHolder.getView(R.id.tab_play_list);
        tabPreview = (LiveTab) mHolder.getView(R.id.tab_preview);

        mAdapter = new PlayAdapter(mThis);
        lv = (PullToRefreshListView) mHolder.getView(R.id.list_view);
        lv.setAdapter(mAdapter);
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        /**
         * 设置下拉刷新监听
         */
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and resetting mPage to 0 makes the page-0 reply match the check in
                // fetchOldList, so it is appended instead of dropped.
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                mPage = 0;
                fetchOldList(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A second pull-up before the first reply can request the same index twice, but
                // only the first matching reply is appended because it bumps mPage.
                fetchOldList(mPage);
            }
        });
        // The first load can also start playback, through the page-0 branch in fetchOldList.
        fetchOldList(0);
        changeTab(0);

        lvPreview = (PullToRefreshListView) mHolder.getView(R.id.lv_preview);
        mPreviewAdapter = new PlayAdapter(mThis);
        // In preview mode, rows get a disabled state icon, lose their favorite and push buttons,
        // and ignore taps.
        mPreviewAdapter.setPreview(true);
        lvPreview.setAdapter(mPreviewAdapter);
        lvPreview.setMode(PullToRefreshBase.Mode.BOTH);
        /**
         * 设置下拉刷新监听
         */
        lvPreview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPreviewAdapter.getData().clear();
                mPreviewAdapter.notifyDataSetChanged();
                mPagePreview = 0;
                fetchPreviewList(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchPreviewList(mPagePreview);
            }
        });
        fetchPreviewList(0);

        if (mItem != null) {
            if (mItem.tags == null) {
                mItem.tags = new String[]{};
            }
            toPlayItem(mItem);
        }else{ //没有指定播放 读取之前播放
            // The JSON here is what toPlayItem saved last time; if none exists, the page-0 reply
            // of fetchOldList picks the first row instead.
            String lastJson = SpUtils.SpUser().getString("lastPlayItem", null);
            if (!TextUtils.isEmpty(lastJson)) {
                BoxPlayItem item = JSON.parseObject(lastJson, BoxPlayItem.class);
                toPlayItem(item);
            }
        }
    }

    /**
     * Both tabs are reset before one is enabled, so exactly one tab is active and one layout
     * visible; 0 selects the play list and any other value selects the preview.
     */
    private void changeTab(int position) {
        mHolder.setVisible(R.id.layout_play_list, false);
        mHolder.setVisible(R.id.layout_preview, false);
        tabPlayList.setActive(false);
        tabPreview.setActive(false);
        if (position == 0) {
            tabPlayList.setActive(true);
            mHolder.setVisible(R.id.layout_play_list, true);
        } else {
            tabPreview.setActive(true);
            mHolder.setVisible(R.id.layout_preview, true);
        }
    }

    /**
     * Makes item current: saves it as JSON for the next launch without an extra, fills the header
     * texts and loads its video without starting it. Callers that want immediate playback call
     * mMediaView.startPlay afterwards.
     */
    private void toPlayItem(BoxPlayItem item) {
        curPlayItem = item;
        // Tags are forced non-null so TextUtils.join below works; an empty array shows just "分类:".
        if (curPlayItem.tags == null) {
            curPlayItem.tags = new String[]{};
        }
        SpUtils.SpUser().edit().putString("lastPlayItem", JSON.toJSONString(curPlayItem)).apply();
        mHolder.setText(R.id.tv_tag, "分类:" + TextUtils.join(",", curPlayItem.tags));
        mHolder.setText(R.id.tv_time, "时间:" + curPlayItem.makeTime());
        mHolder.setText(R.id.top_tv_title, curPlayItem.title);
        mHolder.setText(R.id.tv_video_intro, curPlayItem.desc);
        mMediaView.addVideo(curPlayItem.url, curPlayItem.coverUrl, 0, 1);
        // The main list is redrawn so the pause icon and theme colour move to the new current row.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_img_favority) {
            if (mItem != null) {

            }
        } else if (id == R.id.tab_play_list) {
            changeTab(0);
        } else if (id == R.id.tab_preview) {
            changeTab(1);
        } else if (id == R.id.btn_my_device) {
            startActivity(new Intent(mThis, MyDeviceListActivity.class));
        } else if (id == R.id.btn_push_to_box) {
            // Pushing needs an item already loaded; before that the tap is ignored.
            if (curPlayItem != null) {
                startActivity(new Intent(mThis, BoxPushChooseActivity.class).putExtra("box_play_item", curPlayItem));
            }
        } else if (id == R.id.top_title_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void pauseVideoPlayer() {
        if (NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer() != null) {
            NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer().pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the shared player singleton so no video keeps playing after the screen is gone.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    /**
     * Requests one page of the main list; the callback appends rows only if page still equals
     * mPage. Example: a pull-down resets mPage to 0 while page 2 is in flight, so the page-2 reply
     * fails the check and is dropped.
     */
    private void fetchOldList(final int page) {
        String url = UrlConst.getUrl("/zlz/soundbox/moreMusics");
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("startTime", 0);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                if (page == mPage) {
                    PageResultTemplate<BoxPlayItem> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<BoxPlayItem>>() {
                    });
                    mPage++;
                    // A missing pageData is treated as an empty page, which still advances mPage
                    // and updates the empty view.
                    if (res.pageData == null) {
                        res.pageData = new ArrayList<>();
                    }
                    mAdapter.getData().addAll(res.pageData);
                    mAdapter.notifyDataSetChanged();
                    mHolder.setVisible(R.id.v_empty, mAdapter.getCount() == 0);

                    // Auto-plays the first row only on the first page, and only when neither the
                    // intent nor the saved preference gave an item.
                    if (mItem == null && curPlayItem == null && page == 0 && res.pageData.size() > 0) {
                        toPlayItem(mAdapter.getItem(0));
                    }
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                lv.onRefreshComplete();
            }
        });
    }
    /**
     * Same paging and stale-reply rule as fetchOldList, without the startTime parameter or the
     * auto-play step.
     */
    private void fetchPreviewList(final int page) {
        String url = UrlConst.getUrl("/zlz/soundbox/previewMusics");
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                if (page == mPagePreview) {
                    PageResultTemplate<BoxPlayItem> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<BoxPlayItem>>() {
                    });
                    mPagePreview++;
                    if (res.pageData == null) {
                        res.pageData = new ArrayList<>();
                    }
                    mPreviewAdapter.getData().addAll(res.pageData);
                    mPreviewAdapter.notifyDataSetChanged();
                    mHolder.setVisible(R.id.v_empty_preview, mPreviewAdapter.getCount() == 0);
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                lvPreview.onRefreshComplete();
            }
        });
    }

    /**
     * Toggles the favorite flag on the server, then mirrors it locally.
     */
    private void changeFavorite(final BoxPlayItem item) {
        String url = UrlConst.getUrl("/zlz/soundbox/favorite");
        RequestParams params = new RequestParams();
        params.put("musicId", item.id);
        // cancel is 1 when the item is already a favorite (remove it) and 0 otherwise (add it).
        params.put("cancel", item.favorite ? 1 : 0);
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // The flag flips only after the server succeeds, and both lists are redrawn so the
                // heart icon matches.
                item.favorite = !item.favorite;
                String s = item.favorite ? "已添加到我的收藏" : "取消收藏";
                NToast.showImageToast(mThis, s, R.drawable.icon_favority_big);
                mAdapter.notifyDataSetChanged();
                mPreviewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }
        });
    }

    /**
     * Row adapter shared by both lists; isPreview selects the read-only look.
     */
    private class PlayAdapter extends CommonAdapterV2<BoxPlayItem> {
        boolean isPreview;
        public PlayAdapter(Context mContext) {
            super(mContext);
        }

        public void setPreview(boolean preview){
            isPreview = preview;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows may be recycled, so each state below sets both branches (visible and hidden,
            // play and pause) to clear what the previous item left.
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.item_box_play_item_v2, position);
            final BoxPlayItem item = getItem(position);
            holder.setText(R.id.tv_name, item.title);
            if (item.tags == null) {
                item.tags = new String[]{};
            }
            // Matching is by id with the null-safe TextUtils.equals, so a copy of the current item
            // loaded from JSON still highlights.
            if (curPlayItem != null && TextUtils.equals(curPlayItem.id, item.id)) {
                holder.setImageResource(R.id.iv_state, R.drawable.icon_play_item_pause);
                holder.setTextColor(R.id.tv_name, getResources().getColor(R.color.theme_color));
            } else {
                holder.setImageResource(R.id.iv_state, R.drawable.icon_play_item_play);
                holder.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_black_color));
            }
            holder.setText(R.id.tv_time, item.makeTime());
            holder.setImageResource(R.id.iv_favorite, item.favorite ? R.drawable.icon_favority_press : R.drawable.icon_favority_normal);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isPreview){
                        toPlayItem(item);
                        mMediaView.startPlay();
                    }
                }
            });
            holder.setOnClickListener(R.id.btn_push_to_box, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mThis, BoxPushChooseActivity.class).putExtra("box_play_item", item));
                }
            });
            holder.setOnClickListener(R.id.iv_favorite, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeFavorite(item);
                }
            });
            // This runs after the playing check, so in preview mode the state icon is always
            // replaced, even for the current item.
            if (isPreview) {
                //播放按钮图标改为禁止
                holder.setImageResource(R.id.iv_state, R.drawable.icon_class_complete);
                holder.setVisible(R.id.iv_favorite, false);
                holder.setVisible(R.id.btn_push_to_box, false);
            }else {
                holder.setVisible(R.id.iv_favorite, true);
                holder.setVisible(R.id.btn_push_to_box, true);
            }
            return holder.getConvertView();
        }
    }

    @Override
    public void onBackPressed() {
        // The player manager gets the press first; when it returns true it has handled it and the
        // activity stays open.
        if (!NiceVideoPlayerManager.instance().onBackPressd()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns -1 when the current item is the intent item, otherwise its position in the main
     * list. If it is not in the list, the loop ends at the list size. It reads curPlayItem.id, so
     * an item must already have been played.
     */
    private int getCurPlayIndex(){
        int index = -1;
        if (mItem == null || !TextUtils.equals(mItem.id, curPlayItem.id)){
            index = 0;
            for (BoxPlayItem item : mAdapter.getData()){
                if (TextUtils.equals(item.id, curPlayItem.id)){
                    break;
                }else{
                    index++;
                }
            }
        }
        return index;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChatUpdate(ZlzPlayStateChangeEvent e) {
        // Only the value 7 from this view's own player triggers the advance; events from other
        // players are ignored.
        if (e.player == mMediaView.mNiceVideoPlayer && e.state == 7){
            //播放完成的下一个
            int position = getCurPlayIndex();
            // With 5 rows, index 3 plays row 4 and index 4 stops. Index -1 plays row 0, and an
            // index equal to the size stops.
            if (position < mAdapter.getCount() - 1){
                mMediaView.clear();
                toPlayItem(mAdapter.getData().get(position + 1));
                mMediaView.startPlay();
            }
        }
    }

}
