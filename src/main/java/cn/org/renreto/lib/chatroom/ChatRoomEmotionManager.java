/*
 * Builds a paged emoji picker for the chat room. The smiley resources and texts from
 * KdExpressionUtil are split into pages, each shown as a grid inside a ViewPager, with a
 * horizontal RecyclerView of dots marking the current page. The holder passed in must already
 * contain the pager and indicator views. initEmotionPager must run before either adapter is used,
 * since both read the page list it builds. Taps on any grid cell, including the delete cell
 * appended to every page, go to the registered OnEmotionItemClick.
 */
package cn.org.renreto.lib.chatroom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.chatroom.entity.ChatRoomEmotion;
import cn.org.renreto.lib.utils.KdExpressionUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomEmotionManager {
    /**
     * Cells per page including the trailing delete cell, so each full page holds 20 emotions plus
     * delete.
     */
    public static final int EMOTION_PAGE_SIZE = 21;

    private ChatRoomFragment fragment;
    private Context mContext;

    private ViewHolder mHolder;

    private List<List<ChatRoomEmotion>> emotionPageList;

    private OnEmotionItemClick emotionItemClick;

    private IndicatorAdapter mIndicatorAdapter;

    public ChatRoomEmotionManager(ChatRoomFragment fragment, ViewHolder mHolder) {
        this.fragment = fragment;
        this.mHolder = mHolder;

        mContext = fragment.getContext();
    }

    public void setEmotionItemClick(OnEmotionItemClick emotionItemClick) {
        this.emotionItemClick = emotionItemClick;
    }

    /**
     * Fills pages with EMOTION_PAGE_SIZE - 1 emotions each and closes a page with a delete item
     * when it is full or when the last emotion is reached. For example, 45 smileys give pages of
     * 20, 20 and 5 emotions, each followed by the delete item. With no smileys the result is
     * empty, and the pager and indicator show nothing.
     */
    private List<List<ChatRoomEmotion>> makeEmotionList() {
        List<List<ChatRoomEmotion>> res = new ArrayList<>();

        List<ChatRoomEmotion> list = new ArrayList<>();
        int size = EMOTION_PAGE_SIZE - 1;

        for (int i = 0; i < KdExpressionUtil.smileIds.length; i++) {
            list.add(new ChatRoomEmotion(KdExpressionUtil.smileIds[i],
                    KdExpressionUtil.smileText[i]));

            // (i + 1) counts the emotions added so far; the second test flushes a short final page
            // that would otherwise be left out of the result.
            if (((i + 1) % size) == 0 || ((i + 1) == KdExpressionUtil.smileIds.length)) {
                // The delete item has an empty text and is told apart by its type, not by its
                // text.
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
     * Rebuilds the page list and installs new pager and indicator adapters on the views found in
     * the holder.
     */
    public void initEmotionPager() {
        emotionPageList = makeEmotionList();

        ViewPager pager = (ViewPager) mHolder.getView(R.id.vp_emote);

        EmotionPagerAdapter pagerAdapter = new EmotionPagerAdapter();
        pager.setAdapter(pagerAdapter);

        RecyclerView rvIndicator = (RecyclerView) mHolder.getView(R.id.rv_emotion_page_indicator);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvIndicator.setLayoutManager(linearLayoutManager);

        mIndicatorAdapter = new IndicatorAdapter();
        rvIndicator.setAdapter(mIndicatorAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page index becomes the highlighted dot; a full rebind redraws every
                // dot, so the previously active one returns to the normal image.
                mIndicatorAdapter.mActiveIndex = position;
                mIndicatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class EmotionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return emotionPageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated against the container for layout params but not attached; addView below
            // attaches it, and destroyItem removes it.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_emotion_pager, container, false);
            ViewHolder holder = ViewHolder.get(mContext, v);

            GridView gv = (GridView) holder.getView(R.id.gv_emotion_grid);

            // Each page gets its own grid adapter, fed with that page's sublist.
            EmotionGridAdapter gridAdapter = new EmotionGridAdapter(mContext);
            gridAdapter.update(emotionPageList.get(position));
            gv.setAdapter(gridAdapter);

            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }

    private class EmotionGridAdapter extends CommonAdapterV2<ChatRoomEmotion> {

        public EmotionGridAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
                    R.layout.emotion_char_grid_item_layout, position);

            final ChatRoomEmotion item = getItem(position);

            holder.setImageResource(R.id.iv_emotion, item.res);

            // The listener is set again on every bind, so a recycled cell reports the item now at
            // its position rather than the one it showed before.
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

    private class IndicatorAdapter extends RecyclerView.Adapter {
        /**
         * Index of the page whose dot is drawn pressed; it starts at 0, matching the pager's first
         * page.
         */
        public int mActiveIndex;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.zlz_emotion_indicator_item_layout, parent, false);
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vHolder = ViewHolder.get(mContext, holder.itemView);
            int i = mActiveIndex == position ? R.drawable.message_btn_display_press : R.drawable.message_btn_display_normal;
            vHolder.setImageResource(R.id.iv_indicator, i);
        }

        @Override
        public int getItemCount() {
            // One dot per page, read from the same list as the pager so the two counts match.
            return emotionPageList.size();
        }
    }


    /**
     * Receives both emotion and delete items, which a listener tells apart by the item's type.
     */
    interface OnEmotionItemClick {
        void onEmotionClick(ChatRoomEmotion emotion);
    }
}
