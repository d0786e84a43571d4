/*
 * Builds the paged emoticon keyboard inside a ViewFlipper. The image and text tables of
 * KdExpressionUtil are cut into pages of 20 emoticons plus a delete cell. Each page is shown as
 * one GridView in a ViewPager, and a horizontal RecyclerView of dots tracks the current page.
 * initEmotionPager must run before any adapter is queried, because the pager and indicator
 * adapters both read emotionPageList. Taps in every grid are passed unchanged to the
 * OnEmotionItemClick set through setEmotionItemClick, so the host decides whether to insert text
 * or delete.
 */
package cn.org.renreto.lib.moments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ViewFlipper;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.chatroom.entity.ChatRoomEmotion;
import cn.org.renreto.lib.utils.KdExpressionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：发布动态表情内容管理类
 * 使用时要注意在父activity或fragment布局里面包裹viewFlipper标签
 */
public class PublishEmotionManager {
    /**
     * Cells per page: makeEmotionList fills EMOTION_PAGE_SIZE - 1 of them with emoticons and the
     * last with the delete cell.
     */
    public static final int EMOTION_PAGE_SIZE = 21;//一个表情分页内表情数量
    /**
     * Pages built by makeEmotionList; null until initEmotionPager runs, and both adapters call
     * size() on it.
     */
    private List<List<ChatRoomEmotion>> emotionPageList;
    private IndicatorAdapter mIndicatorAdapter;
    private Activity activity;
    /**
     * Root searched for R.id.vp_emote and R.id.rv_emotion_page_indicator, so its layout must
     * contain both.
     */
    private ViewFlipper mHolder;
    /**
     * Read only when a cell is tapped, so setting it after initEmotionPager still reaches every
     * page; taps are dropped while it is null.
     */
    private OnEmotionItemClick emotionItemClick;
    private Context mContext;

    public PublishEmotionManager(Activity activity, ViewFlipper rootView) {
        this.activity = activity;
        mHolder = rootView;
        mContext = activity;
    }

    public void setEmotionItemClick(OnEmotionItemClick emotionItemClick) {
        this.emotionItemClick = emotionItemClick;
    }

    /**
     * @return 构建表情分页数据
     */
    private List<List<ChatRoomEmotion>> makeEmotionList() {
        List<List<ChatRoomEmotion>> res = new ArrayList<>();
        List<ChatRoomEmotion> list = new ArrayList<>();
        int size = EMOTION_PAGE_SIZE - 1;
        for (int i = 0; i < KdExpressionUtil.smileIds.length; i++) {
            // Pairs image and text by index, so smileText needs at least as many entries as
            // smileIds.
            list.add(new ChatRoomEmotion(KdExpressionUtil.smileIds[i], KdExpressionUtil.smileText[i]));
            // Closes a page after every 20th emoticon and after the last one, e.g. 45 emoticons
            // give pages of 20, 20 and 5, each followed by a delete cell; when the count is a
            // multiple of 20 both tests hold on the same index and only one page is closed. No
            // emoticons give an empty list and zero pages.
            if ((i + 1) % size == 0 || i + 1 == KdExpressionUtil.smileIds.length) {
                // The delete cell has the delete drawable and empty text; its TYPE_DELETE tag is
                // what the host checks.
                ChatRoomEmotion item = new ChatRoomEmotion(R.drawable.status_btn_delete_normal, "");
                item.type = ChatRoomEmotion.TYPE_DELETE;
                list.add(item);
                res.add(list);
                list = new ArrayList<>();
            }
        }
        return res;
    }

    /**
     * 初始化表情分页
     */
    public void initEmotionPager() {
        // Built before the adapters are attached because their counts come from it.
        emotionPageList = makeEmotionList();
        ViewPager pager = (ViewPager) mHolder.findViewById(R.id.vp_emote);
        EmotionPagerAdapter pagerAdapter = new EmotionPagerAdapter();
        pager.setAdapter(pagerAdapter);
        RecyclerView rvIndicator = (RecyclerView) mHolder.findViewById(R.id.rv_emotion_page_indicator);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvIndicator.setLayoutManager(linearLayoutManager);
        mIndicatorAdapter = new IndicatorAdapter();
        rvIndicator.setAdapter(mIndicatorAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The dot index starts at 0, matching the pager's first page; each selection moves
                // it and redraws all dots.
                mIndicatorAdapter.mActiveIndex = position;
                mIndicatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private class IndicatorAdapter extends RecyclerView.Adapter {
        public int mActiveIndex;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.zlz_emotion_indicator_item_layout, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated dot.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(v) {
            };
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vHolder = ViewHolder.get(mContext, holder.itemView);
            // Only the dot whose position equals mActiveIndex gets the pressed drawable.
            int i = mActiveIndex == position ? R.drawable.message_btn_display_press : R.drawable.message_btn_display_normal;
            vHolder.setImageResource(R.id.iv_indicator, i);
        }

        @Override
        public int getItemCount() {
            return emotionPageList.size();
        }
    }

    private class EmotionGridAdapter extends CommonAdapterV2<ChatRoomEmotion> {
        public EmotionGridAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.emotion_char_grid_item_layout, position);
            final ChatRoomEmotion item = getItem(position);
            holder.setImageResource(R.id.iv_emotion, item.res);
            // A new listener is set on every bind, so a recycled cell reports the emoticon now at
            // its position, not the one it showed before.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emotionItemClick != null) {
                        emotionItemClick.onEmotionClick(item);
                    }
                }
            });
            return holder.getConvertView();
        }
    }

    private class EmotionPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return emotionPageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets its own GridView and EmotionGridAdapter holding that page's list.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_emotion_pager, container, false);
            ViewHolder holder = ViewHolder.get(mContext, v);
            GridView gv = (GridView) holder.getView(R.id.gv_emotion_grid);
            EmotionGridAdapter gridAdapter = new EmotionGridAdapter(mContext);
            gridAdapter.update(emotionPageList.get(position));
            gv.setAdapter(gridAdapter);
            container.addView(v);
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity and destroyItem removes it directly.
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Receives normal and delete cells alike; the host tells them apart by ChatRoomEmotion.type.
     */
    interface OnEmotionItemClick {
        void onEmotionClick(ChatRoomEmotion emotion);
    }
}
