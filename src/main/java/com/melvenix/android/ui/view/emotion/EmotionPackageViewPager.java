/*
 * A FrameLayout that pairs a pager of emotion packages with a horizontal tab RecyclerView, both
 * filled from the same EmotionDataManager data set. init inflates the layout and then runs
 * findView, initView and setListener in that order, because each step uses what the one before set
 * up. Tab taps and page swipes both move the tab's active index, which keeps the strip and the
 * pager in step. While attached to a window the view is registered on the event bus, and an
 * emotion change event reloads the pager's data.
 */
package com.melvenix.android.ui.view.emotion;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.melvenix.android.data.datamanager.EmotionDataManager;
import com.melvenix.android.event.EmotionChangeEvent;
import com.melvenix.android.ui.adapter.EmotionTabAdapter;
import com.melvenix.android.ui.view.EmojiViewPager;
import com.melvenix.android.ui.view.emotion.adapter.EmotionPackageAdapter;
import com.melvenix.android.util.BusProvider;
import com.melvenix.client.R;
import com.squareup.otto.Subscribe;

public class EmotionPackageViewPager extends FrameLayout {

    private Context mContext;

    private EmojiViewPager                   mEmotionPackage;
    private RecyclerView                     mEmotionPackageIndicator;

    private EmotionTabAdapter                mIndicatorAdapter;
    private EmotionPackageAdapter            mEmotionPackageAdapter;

    /**
     * Relies on mEmotionPackageAdapter, which init creates in every constructor, so it can be
     * called any time after construction. It replaces any earlier listener on the adapter.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
        mEmotionPackageAdapter.setItemClickListener(mItemClickListener);
    }

    private OnItemClickListener mItemClickListener;


    public EmotionPackageViewPager(Context context) {
        super(context);
        init(context);
    }

    public EmotionPackageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.emotion_package_view_pager_layout, this);
        findView();
        initView();
        setListener();
    }

    private void findView() {
        mEmotionPackage = (EmojiViewPager) findViewById(R.id.vp_emotion_packet);
        mEmotionPackageIndicator = (RecyclerView) findViewById(R.id.rv_emotion_packet_indicator);
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mEmotionPackageIndicator.setLayoutManager(linearLayoutManager);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip relayout when the content updates.
        mEmotionPackageIndicator.setHasFixedSize(true);

        mIndicatorAdapter = new EmotionTabAdapter();
        mIndicatorAdapter.setData(EmotionDataManager.getInstance().getEmotionDataSet());
        mEmotionPackageIndicator.setAdapter(mIndicatorAdapter);

        mEmotionPackageAdapter = new EmotionPackageAdapter(mContext);
        mEmotionPackageAdapter.setDataList(EmotionDataManager.getInstance().getEmotionDataSet());
        mEmotionPackage.setAdapter(mEmotionPackageAdapter);
    }

    /**
     * Reached through the bus only between onAttachedToWindow and onDetachedFromWindow. It loads
     * the current data set into the pager adapter again and notifies it.
     */
    @Subscribe
    public void onEmotionChange(EmotionChangeEvent event) {
        if(mEmotionPackageAdapter != null){
            mEmotionPackageAdapter.setDataList(EmotionDataManager.getInstance().getEmotionDataSet());
            mEmotionPackageAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        mIndicatorAdapter.setItemClickListener(new EmotionTabAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Marks the tab active and redraws the strip first, then scrolls the pager with
                // animation. If the page changes, onPageSelected sets the same index again.
                mIndicatorAdapter.setActiveIndex(pos);
                mIndicatorAdapter.notifyDataSetChanged();
                mEmotionPackage.setCurrentItem(pos, true);
            }
        });
        mEmotionPackage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes pages instead of tapping a tab.
                mIndicatorAdapter.setActiveIndex(position);
                mIndicatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mEmotionPackageAdapter.setEmotionPreViewListener(new OnEmotionPreViewListener() {
            @Override
            public void onShow(boolean show) {
                // Forwards the preview's visibility flag to the pager's setNoScroll.
                mEmotionPackage.setNoScroll(show);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach pairs with the registration on attach, so the bus holds no
        // reference to a detached view; each new attach registers the view again.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.getInstance().register(this);
    }


}
