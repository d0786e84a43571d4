/*
 * A grid of gif emoticons that shows a large preview popup while an item is long-pressed, and lets
 * the finger slide to other items to switch the preview. onItemLongClick records the window
 * rectangle of each visible child, paired with its gif URL, stops the pager from scrolling and
 * shows the popup above the pressed item. onTouch then hit-tests ACTION_MOVE points against those
 * rectangles, and on ACTION_UP it dismisses the popup, re-enables paging and restores the item
 * backgrounds. setRootView, setEmojiViewPager and setGifUrls must be called before a long press,
 * and the listeners are registered only by the one-argument constructor.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.Strategy;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class EmojiGridView extends GridView implements AdapterView.OnItemLongClickListener,View.OnTouchListener{

    private Context mContext;


    //长按一个Item显示一个该Item所对应的表情图标的PopupWindow时
    private boolean bEmojiPreShowMode = false;

    private EmojiViewPager mEmojiViewPager;
    private View mRootView;
    //PopupWindow that is used to show big image of gif emotion
    private PopupWindow mEmojiPopupWindow;
    private View mPopupView;
    private ImageView mEmotionPreview;


    /* 当前长按的那个GridViewItem的位置  position */
    private int mCurrentGridViewItemIndex = 0;

    /* 前一次长按的那个GridViewItem的位置  pre_position */
    private int mPreGridViewItemIndex = 0;

    /* 当前GridView在Window中的位置坐标  x,y */
    private int[] mCurrentGridViewLocation = new int[2];

    /* 当前GridView中的每一个Item距离Window的活动区域 */
    private List<Pair<RectF/** 当前Item距离Window的活动区域 */,
            String
            /** 当前Item距离Window的活动区域的gif表情路径 */
            >> mGridViewItemLocationList = new ArrayList<Pair<RectF, String>>();

    /* 当前GridView该页的一组GridView中所有的包含Gif动画的url*/
    private List<String> mGifUrls;


    /**
     * Measured once, when the popup is first built; mPopWidth and mPopHeight are used to centre
     * the popup above an item.
     */
    int mEmotionWidth = 0;
    int mEmotionHeight = 0;
    int mPopWidth = 0;
    int mPopHeight = 0;

    public void setRootView(View mRootView) {
        this.mRootView = mRootView;
    }

    public void setEmojiViewPager(EmojiViewPager mEmojiViewPager) {
        this.mEmojiViewPager = mEmojiViewPager;
    }

    public void setGifUrls(List<String> mGifUrls) {
        this.mGifUrls = mGifUrls;
    }

    public void setShowFirst(boolean bShowFirst) {
        this.bShowFirst = bShowFirst;
    }

    /**
     * When false, the item at index 0 gets no popup, while other items still do.
     */
    private boolean bShowFirst = true;

    public EmojiGridView(Context context) {
        super(context);
        mContext = context;
        setOnItemLongClickListener(this);
        setOnTouchListener(this);
    }


    public EmojiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position: 当前长按的那个GridViewItem的位置
        //对mCurrentGridViewLocation重新赋值，获取在Window中的位置
        parent.getLocationInWindow(mCurrentGridViewLocation);
        // There are lastVisible - firstVisible + 1 visible children, and child i is paired with
        // mGifUrls.get(i). So mGifUrls must hold at least one URL per visible child: a page of 21
        // visible items needs at least 21 URLs.
        int firstVisible = parent.getFirstVisiblePosition();
        int lastVisible = parent.getLastVisiblePosition();

        //每一个Item都有唯一的一个int型的position，每一个Item活动的区域是Rect对象，也是唯一的
        mGridViewItemLocationList.clear();

        //保存上一个Item的位置索引，当前Item位置索引
        mPreGridViewItemIndex = mCurrentGridViewItemIndex;
        mCurrentGridViewItemIndex = position;

        // 长按表情时禁止滑动
        mEmojiViewPager.setNoScroll(true);

        // Null children add no entry to the list.
        for (int i = 0; i <= lastVisible - firstVisible; i++) {
            View itemView = parent.getChildAt(i);
            int []viewItemLocation = new int[2];
            if (itemView != null) {
                itemView.getLocationInWindow(viewItemLocation);
                RectF rectF = new RectF(viewItemLocation[0],
                        viewItemLocation[1],
                        viewItemLocation[0] + itemView.getWidth(),
                        viewItemLocation[1] + itemView.getHeight());
                String gifUrl = mGifUrls.get(i);
                Pair<RectF, String> pair = new Pair<RectF, String>(rectF, gifUrl);
                mGridViewItemLocationList.add(pair);
            }
        }

        //实例化弹出窗口
        if (mEmojiPopupWindow == null) {
            // Built on the first long press and reused afterwards. It is 160 by 146 dp and neither
            // touchable nor focusable, so the grid keeps receiving the finger's move and up events
            // while it is shown.
            mPopupView = LayoutInflater.from(mContext).inflate(R.layout.emoji_popup_layout, null);
            mEmojiPopupWindow = new PopupWindow(mPopupView, DensityUtil.dip2px(mContext, 160), DensityUtil.dip2px(mContext, 146), true);
            mEmojiPopupWindow.setTouchable(false);
            mEmojiPopupWindow.setFocusable(false);
            mEmojiPopupWindow.setOutsideTouchable(true);
            mEmotionPreview = (ImageView) mPopupView.findViewById(R.id.imageview);

            mEmotionWidth = view.getWidth();
            mEmotionHeight = view.getHeight();
            mPopWidth = mEmojiPopupWindow.getWidth();
            mPopHeight = mEmojiPopupWindow.getHeight();
        }


        view.setPressed(true);


        // Loads the gif at the pressed position into the preview, using the source disk cache
        // strategy.
        ImageLoaderUtils.with(mContext).load(mGifUrls.get(position)).diskCacheStrategy(Strategy.SOURCE).into(mEmotionPreview);


        float x,y;

        // Entries in the list are indexed by child index, so looking one up by adapter position
        // assumes the first visible position is 0, as on a non-scrolling page.
        Pair<RectF, String> pair = mGridViewItemLocationList.get(position);
        RectF rectF = pair.first;

        // Centres the popup horizontally over the item and puts its bottom edge at the item's top.
        // Example: an item spanning x 100 to 200 with top 500 and a 320 by 292 px popup give x =
        // 150 - 160 = -10 and y = 500 - 292 = 208.
        x = rectF.centerX() - mPopWidth/2;
        y = rectF.top - mPopHeight;

        // The popup is skipped for index 0 only while bShowFirst is false; the preview-mode flag
        // below is set either way, so sliding onto other items still works.
        if (bShowFirst || mCurrentGridViewItemIndex != 0){
            mEmojiPopupWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY, (int)x, (int)y);
            View mBaseItemView = view;
            if(mBaseItemView != null){
                view = mBaseItemView.findViewById(R.id.status_gif_expression_gridview_imageview);
                view.setBackgroundResource(R.drawable.bg_custom_emotion_item_image_press);
            }
        }
        bEmojiPreShowMode = true;

        return true;//返回为true则不响应OnItemClick
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns false for every event, so the GridView keeps handling the touches that lead to
        // its long-press callback.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {//松开手指时需要处理后续
                if (mEmojiPopupWindow != null) {
                    mEmojiPopupWindow.dismiss();
                }

                //可以滑动
                mEmojiViewPager.setNoScroll(false);
                bEmojiPreShowMode = false;

                // On release, both the current and the previous item get the normal background
                // back. -1 then marks that no item is selected, so the next long press starts
                // fresh.
                mPreGridViewItemIndex = mCurrentGridViewItemIndex;
                if (mCurrentGridViewItemIndex != -1) {
                    View mBaseItemView = getChildAt(mCurrentGridViewItemIndex);
                    View view = mBaseItemView.findViewById(R.id.status_gif_expression_gridview_imageview);
                    view.setBackgroundResource(R.drawable.bg_custom_emotion_item_image);
                }
                mCurrentGridViewItemIndex = -1;

                if (mPreGridViewItemIndex >= 0) {
                    View mBaseItemView = getChildAt(mPreGridViewItemIndex);
                    View view = mBaseItemView.findViewById(R.id.status_gif_expression_gridview_imageview);
                    view.setBackgroundResource(R.drawable.bg_custom_emotion_item_image);
                }

            } break;

            case MotionEvent.ACTION_MOVE: {

                //处于长按gif状态后才进行位置判断
                if (bEmojiPreShowMode) {

                    //当前手指所在的位置（基于Window的位置坐标形成的有效区域）
                    float x = mCurrentGridViewLocation[0] + event.getX();
                    // Event coordinates are relative to the grid, so adding the grid's saved
                    // window location makes them comparable with the stored window rectangles.
                    float y = mCurrentGridViewLocation[1] + event.getY();
                    int findIndex = -1;
                    //从记录的mGridViewItemLocationList中查找当前手指所落的区域索引即位置索引
                    for (int i = 0; i < mGridViewItemLocationList.size(); i++) {

                        // If several rectangles contained the point, the last one in the list
                        // would be chosen.
                        Pair<RectF, String> pair = mGridViewItemLocationList.get(i);
                        RectF rciF = pair.first;
                        if (rciF.contains(x,y)) {
                            findIndex = i;
                        }
                    }

                    if (findIndex != -1) {
                        Pair<RectF, String> pair = mGridViewItemLocationList.get(findIndex);
                        //落在新的区域内, index发生变化才会发生状态的变化
                        if (mCurrentGridViewItemIndex != findIndex) {
                            // Only a change of item reloads the gif, moves the popup and moves the
                            // pressed background from the previous item to the new one.
                            mPreGridViewItemIndex = mCurrentGridViewItemIndex;
                            mCurrentGridViewItemIndex = findIndex;
                            if(mEmojiPopupWindow != null){
                                //GIF切换
                                mEmojiPopupWindow.dismiss();

                                ImageLoaderUtils.with(mContext).load(mGifUrls.get(mCurrentGridViewItemIndex)).diskCacheStrategy(Strategy.SOURCE).into(mEmotionPreview);

                                //GridViewItem切换
                                float px,py;

                                px = pair.first.centerX() - mPopWidth/2;
                                py = pair.first.top - mPopHeight;

                                if (mPreGridViewItemIndex >= 0) {
                                    View mPreBaseItemView = getChildAt(mPreGridViewItemIndex);
                                    View view = mPreBaseItemView.findViewById(R.id.status_gif_expression_gridview_imageview);
                                    view.setBackgroundResource(R.drawable.bg_custom_emotion_item_image);
                                }
                                View mCurrentBaseItemView = getChildAt(mCurrentGridViewItemIndex);
                                View view = mCurrentBaseItemView.findViewById(R.id.status_gif_expression_gridview_imageview);
                                view.setBackgroundResource(R.drawable.bg_custom_emotion_item_image_press);


                                if (bShowFirst || mCurrentGridViewItemIndex != 0){
                                    mEmojiPopupWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY, (int)px, (int)py);
                                }
                            }

                        }

                    } else {//未找到时,可能超出边界,需进行处理

                        //超出范围 重置当前索引
                        mPreGridViewItemIndex = mCurrentGridViewItemIndex;
                        // Leaving every recorded rectangle clears the selection and hides the
                        // popup; sliding back onto an item shows the popup again.
                        mCurrentGridViewItemIndex = -1;

                        mEmojiPopupWindow.dismiss();

                        if (mPreGridViewItemIndex >= 0) {
                            View mPreBaseItemView = getChildAt(mPreGridViewItemIndex);
                            View view = mPreBaseItemView.findViewById(R.id.status_gif_expression_gridview_imageview);
                            view.setBackgroundResource(R.drawable.bg_custom_emotion_item_image);
                        }
                    }
                }

            } break;
            default:break;

        }


        // 返回false，不消费事件，交由GridView继续处理
        return false;
    }
}
