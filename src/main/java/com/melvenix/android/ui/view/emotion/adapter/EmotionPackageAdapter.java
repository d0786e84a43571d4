/*
 * Supplies one ViewPager page per emotion data set, each holding an inner pager of emotion grids
 * and a horizontal row of indicator dots. When a page is instantiated, bindViewHolder splits the
 * set's items into fixed-size chunks, hands them to a new EmotionAdapter, and sizes an
 * EmotionIndicatorAdapter to the chunk count. Page changes in the inner pager move the active dot,
 * and preview events set the inner pager's no-scroll flag before reaching the listener set on this
 * adapter. Each page captures the item-click listener when it is bound, so listeners should be set
 * before pages are instantiated.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.ui.view.emotion.EmotionPageWrapper;
import com.melvenix.android.ui.view.emotion.OnEmotionPreViewListener;
import com.melvenix.android.ui.view.emotion.OnItemClickListener;
import com.melvenix.android.ui.viewholder.EmotionPacketViewHolder;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionPackageAdapter extends PagerAdapter {

    /**
     * Grid size for item types 1 to 3; type 0 uses the 21-item size below.
     */
    private final int EMOTION_PER_PAGE = 8;
    private final int CHARATER_EMOTION_PER_PAGE = 21;

    /**
     * setDataList swaps this reference without notifying, so the caller must call
     * notifyDataSetChanged; the list must not be null because getCount calls size on it.
     */
    private List<IEmotionDataSet> mDataList = new ArrayList<IEmotionDataSet>();
    private Context                         mContext ;
    private OnEmotionPreViewListener        mEmotionPreViewListener;
    private OnItemClickListener             mItemClickListener;

    public EmotionPackageAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<IEmotionDataSet> list) {
        mDataList = list;
    }

    public void setEmotionPreViewListener(OnEmotionPreViewListener listener) {
        mEmotionPreViewListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View emotionPage = View.inflate(mContext, R.layout.emotion_packet_item_layout, null);
        final EmotionPacketViewHolder viewHolder = new EmotionPacketViewHolder(emotionPage);
        bindViewHolder(position, viewHolder);
        // The view is both added to the container and returned as the key; destroyItem depends on
        // this to remove it by casting the key back to View.
        container.addView(emotionPage);
        return emotionPage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Builds the whole content of one outer page: chunks the set's items, wires the inner pager
     * and the dot row, and connects their listeners. Types other than 0 to 3 produce no chunks,
     * leaving an empty inner pager and zero dots.
     */
    private void bindViewHolder(int position, final EmotionPacketViewHolder viewHolder) {

        final EmotionAdapter emotionAdapter = new EmotionAdapter(mContext);

        IEmotionDataSet emotionDataSet = mDataList.get(position);
        int emotionPages = 0;
        List<EmotionPageWrapper> mEmotionPageWrappers = new ArrayList<EmotionPageWrapper>();
        switch (emotionDataSet.getType()) {
            // character emotions
            case 0:
                // Page count is the item count over 21, rounded up: 45 items give ceil(2.14) = 3
                // pages, and an empty list gives 0 pages and no loop passes.
                emotionPages = (int) Math.ceil((emotionDataSet.getDataItemList().size() * 1.0f) / CHARATER_EMOTION_PER_PAGE);
                for (int i = 0; i < emotionPages; i++) {
                    EmotionPageWrapper pageWrapper = new EmotionPageWrapper();
                    // Only a short last page takes this branch: with 45 items, page 2 has 3*21 =
                    // 63 > 45, so it gets subList(42, 42 + 45 % 21) = subList(42, 45). With an
                    // exact multiple such as 42, the test is never true, so a remainder of 0 is
                    // never used. subList returns views onto the data set's list, not copies.
                    if ((i+1) * CHARATER_EMOTION_PER_PAGE > emotionDataSet.getDataItemList().size()) {
                        pageWrapper.setEmotionDataItems(emotionDataSet.getDataItemList().subList(i * CHARATER_EMOTION_PER_PAGE, i * CHARATER_EMOTION_PER_PAGE + emotionDataSet.getDataItemList().size() % CHARATER_EMOTION_PER_PAGE));
                    } else {
                        pageWrapper.setEmotionDataItems(emotionDataSet.getDataItemList().subList(i * CHARATER_EMOTION_PER_PAGE, (i + 1) * CHARATER_EMOTION_PER_PAGE));
                    }
                    pageWrapper.setEmotionDataSet(emotionDataSet);
                    mEmotionPageWrappers.add(pageWrapper);
                }
                break;
            case 1:
            case 2:
            case 3:
                // Same chunking with eight per page: 20 items give ceil(2.5) = 3 pages holding 8,
                // 8 and 4 items.
                emotionPages = (int) Math.ceil((emotionDataSet.getDataItemList().size() * 1.0f) / EMOTION_PER_PAGE);
                for (int i = 0; i < emotionPages; i++) {
                    EmotionPageWrapper pageWrapper = new EmotionPageWrapper();
                    if ((i+1) * EMOTION_PER_PAGE > emotionDataSet.getDataItemList().size()) {
                        pageWrapper.setEmotionDataItems(emotionDataSet.getDataItemList().subList(i * EMOTION_PER_PAGE, i * EMOTION_PER_PAGE + emotionDataSet.getDataItemList().size() % EMOTION_PER_PAGE));
                    } else {
                        pageWrapper.setEmotionDataItems(emotionDataSet.getDataItemList().subList(i * EMOTION_PER_PAGE, (i + 1) * EMOTION_PER_PAGE));
                    }
                    pageWrapper.setEmotionDataSet(emotionDataSet);
                    mEmotionPageWrappers.add(pageWrapper);
                }
                break;
            default:
                break;
        }
        emotionAdapter.setDataList(mEmotionPageWrappers);
        viewHolder.getEmotionPage().setAdapter(emotionAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        viewHolder.getEmotionPageIndicator().setLayoutManager(linearLayoutManager);
        final EmotionIndicatorAdapter indicatorAdapter = new EmotionIndicatorAdapter();
        // One dot per inner page; the first dot starts active because the indicator's index begins
        // at 0.
        indicatorAdapter.setCount(emotionPages);
        viewHolder.getEmotionPageIndicator().setAdapter(indicatorAdapter);

        viewHolder.getEmotionPage().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setActiveIndex does not redraw by itself, so the full notify follows to rebind
                // every dot with its new state.
                indicatorAdapter.setActiveIndex(position);
                indicatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        emotionAdapter.setEmotionPreViewListener(new OnEmotionPreViewListener() {
            @Override
            public void onShow(boolean show) {
                // The inner pager's no-scroll flag follows the preview state. The outer listener
                // is read when the event fires, so one set after binding still receives it.
                viewHolder.getEmotionPage().setNoScroll(show);
                if (mEmotionPreViewListener != null) {
                    mEmotionPreViewListener.onShow(show);
                }
            }
        });
        // Unlike the preview listener, the click listener is passed by value here, so replacing it
        // later affects only pages bound afterwards.
        emotionAdapter.setItemClickListener(mItemClickListener);
    }
}
