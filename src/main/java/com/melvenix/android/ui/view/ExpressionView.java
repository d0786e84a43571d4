/*
 * Builds and drives an emoticon picker panel: a ViewPager of 7-column grid pages filled from
 * ExpressionUtil.smileIds, and a row of page-indicator dots kept in step with the selected page.
 * Each page holds up to 20 smileys plus a trailing delete cell. Tapping a smiley inserts its
 * ExpressionUtil.smileText entry at the EditText cursor and re-renders the text through
 * ExpressionUtil.getExpressionString. Tapping the delete cell forwards to the listener given to
 * setDeleteOnClickListener. A global layout listener watches the height of a root view, hides the
 * panel when that height moves away from its first recorded value, and completes a show() that was
 * put off while the height differed; recycle() detaches it.
 */
package com.melvenix.android.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.ui.adapter.MyPagerAdapter;
import com.melvenix.android.ui.adapter.SmileImageAdapter;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.GifExpressionUtil;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not a View itself: it wraps views the activity has already inflated and finds them by id, so the
 * activity's layout has to contain the panel, the pager and the dot container.
 */
public class ExpressionView {
	

	
    /**
     * onChange reports the panel being shown or hidden. onInputManagerChange reports the
     * root-height state that the layout listener infers.
     */
    public interface OnExpressionStatusChangeListener
    {
        void onChange(boolean isShow);
        
        void onInputManagerChange(boolean isShow);
    }

    private final int mColumn = 7; // 列
    private final int mHorSpace = 0;
    private final int mVerSpace = 0;
    private final int mItemPerPage = 21; // 每页3行*7=21格;最后一个为删除按钮
	/**
	 * Paging divides the smiley list by this value, which leaves the 21st grid cell for the delete
	 * button. Because mHorSpace is zero, a cell's width is just the pager's inner width divided by
	 * mColumn.
	 */
	private final int mSmilePerPage = 20; // 最多放20个表情，3行*7=21个;最后一个为删除按钮
    /**
     * Cell size in pixels, computed in initLayout. Zero means the pages are not built yet, and
     * that is the test that keeps initLayout from running twice.
     */
    private int mItemW = 0;
    private int mItemH = 0;

    private int mPages = 0;
    private LinearLayout lyParentLayout;
    private ViewPager mPager;
    private EditText mInputEditText;
    private Activity actParentActivity;
    private View.OnClickListener mDeleteClickListener;
    /**
     * Root height captured on the first layout pass that measures it as nonzero. It stays 0 until
     * then, and both show() and the listener compare against it.
     */
    private int mRootViewOrgHeight = 0;
    /**
     * Set when show() is called while the root height differs from the original. The layout
     * listener acts on it once the height comes back.
     */
    private boolean mShowTip = false;
    /**
     * Set when the deferred show actually runs. The next matching layout pass then only clears it,
     * instead of reporting onInputManagerChange(false).
     */
    private boolean mCallBackTip = false;
    private View vRootView;

    private OnExpressionStatusChangeListener mOnExpressionStatusChangeListener;

    public void setOnExpressionStatusChangeListener(
            OnExpressionStatusChangeListener mOnExpressionStatusChangeListener)
    {
        this.mOnExpressionStatusChangeListener = mOnExpressionStatusChangeListener;
    }

    /**
     * initLayout needs the activity, the pager and the parent layout, but not vRootView. The
     * listener field is already set by its initializer before this body runs, so it can be
     * registered here. A positive initHeight fixes the panel height; otherwise the inflated layout
     * params stay.
     */
    public ExpressionView(Activity actParentActivity, EditText mInputEditText,
            View vRootView, int initHeight)
    {
        this.actParentActivity = actParentActivity;
        lyParentLayout = (LinearLayout) this.actParentActivity
        		.findViewById(R.id.status_new_expression_item_layout);
        mPager = (ViewPager) this.actParentActivity
        		.findViewById(R.id.status_new_expression_item_vPager);
        this.mInputEditText = mInputEditText;
        initLayout(initHeight);
        this.vRootView = vRootView;

        ViewTreeObserver vto = lyParentLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * Same as the four-argument form with initHeight 0, which leaves the panel's inflated height
     * in place.
     */
    public ExpressionView(Activity actParentActivity, EditText mInputEditText,
            View vRootView)
    {
        this(actParentActivity, mInputEditText, vRootView, 0);

    }

    @SuppressLint("NewApi")
    public void recycle()
    {
        if (Build.VERSION.SDK_INT == 16)
        {
            lyParentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
                    mOnGlobalLayoutListener);
        }
        else
        {
            lyParentLayout.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
    }

    /**
     * Everything in the block runs once, because mItemW stays nonzero afterwards. Cell width is
     * the screen width minus the pager's horizontal padding, split over 7 columns by integer
     * division. On a 720 px screen with no padding each cell is 720/7 = 102 px square, and the
     * pager is 3*102 = 306 px tall plus vertical padding. The dots have to exist before
     * loadImageDot(0) runs, so that the first page's dot gets the pressed image.
     */
    private void initLayout(int padH)
    {
        if (mItemW == 0)
        {

            int padW = actParentActivity.getResources().getDisplayMetrics().widthPixels;
            
            if(padH > 0) {
            	lyParentLayout.setLayoutParams( new LinearLayout.LayoutParams(
                		padW, padH)) ;
            }

            mItemW = (padW - mPager.getPaddingLeft()
                    - mPager.getPaddingRight() - mHorSpace
                    * (mColumn - 1)) / mColumn;
            mItemH = mItemW;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    padW,
                    mItemH * 3 + mPager.getPaddingTop()
                            + mPager.getPaddingBottom());

            mPager.setLayoutParams(lp);
            ArrayList<View> listViews = createListView();
            initPager(listViews);

            initDotLayout();
            loadImageDot(0);
        }

    }

    public void setDeleteOnClickListener(View.OnClickListener l)
    {
        mDeleteClickListener = l;
    }

    public boolean isShow()
    {
        return lyParentLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The panel shows at once only when the root's current height equals the recorded original
     * exactly. Otherwise only mShowTip is set, and the layout listener shows the panel 120 ms
     * after the height comes back within 100 px. It is also put off this way while no original
     * height is recorded yet and the root measures nonzero.
     */
    public void show()
    {
        if (!isShow())
        {
            if (mRootViewOrgHeight == vRootView.getMeasuredHeight())
            {
                lyParentLayout.setVisibility(View.VISIBLE);
                if (mOnExpressionStatusChangeListener != null)
                {
                    mOnExpressionStatusChangeListener.onChange(true);
                }
            }
            else
            {
                mShowTip = true;
            }
        }
    }

    /**
     * onChange(false) is sent on every call, even when the panel was already gone.
     */
    public void hide()
    {
        lyParentLayout.setVisibility(View.GONE);
        
        if (mOnExpressionStatusChangeListener != null)
        {
        	mOnExpressionStatusChangeListener.onChange(false);
        }
    }

    /**
     * Page count is the smiley count divided by 20, rounded up: 45 smileys give ceil(2.25) = 3
     * pages. mPages is set here and later sizes the dot row, so this has to run before
     * initDotLayout.
     */
    private ArrayList<View> createListView()
    {
        List<Map<String, Object>> data = getEmotions();

        mPages = (int) Math.ceil(data.size() / (float)mSmilePerPage);
        ArrayList<View> listViews = new ArrayList<View>();
        GridView grid = null;
        for (int i = 0; i < mPages; i++)
        {
            grid = createGridView(i, mInputEditText);
            grid.setHorizontalSpacing(mHorSpace);
            grid.setVerticalSpacing(mVerSpace);
            grid.setNumColumns(mColumn);
            listViews.add(grid);
        }

        return listViews;
    }

    /**
     * Page changes are wired to the dot indicator, and the pager starts on page 0.
     */
    private void initPager(ArrayList<View> listViews)
    {

        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(actParentActivity,
                listViews);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                loadImageDot(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        });
        mPager.setCurrentItem(0);
    }

    /**
     * The dot container is looked up on each call. The dot at position gets the pressed image and
     * the rest get the normal one, so a position out of range leaves every dot normal. Each child
     * is cast to ImageView, which matches what initDotLayout adds.
     */
    public void loadImageDot(int position)
    {
        LinearLayout point = (LinearLayout) actParentActivity
                .findViewById(R.id.status_new_expression_item_imageDot);
        for (int i = 0; i < point.getChildCount(); i++)
        {
            if (i == position)
            {
                ((ImageView) point.getChildAt(i))
                        .setImageResource(R.drawable.message_btn_display_press);
            }
            else
            {
                ((ImageView) point.getChildAt(i))
                        .setImageResource(R.drawable.message_btn_display_normal);
            }
        }
    }

    /**
     * Rebuilds one square dot per page, sized to the pressed drawable's intrinsic width w. Each
     * dot has a w/2 margin on both sides, so neighbours sit w apart. No image is set here;
     * loadImageDot supplies it.
     */
    private void initDotLayout()
    {
        LinearLayout point = (LinearLayout) actParentActivity
                .findViewById(R.id.status_new_expression_item_imageDot);
        point.removeAllViews();
        int w = actParentActivity.getResources()
                .getDrawable(R.drawable.message_btn_display_press)
                .getIntrinsicWidth();

        ImageView[] status = new ImageView[mPages];
        for (int i = 0; i < mPages; i++)
        {
            status[i] = new ImageView(actParentActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    w, w);
            params.setMargins(w / 2, 0, w / 2, 0);
            status[i].setLayoutParams(params);

            point.addView(status[i]);
        }
    }

    /**
     * Each resource id in smileIds becomes a map under the key "image", in the same order. Paging
     * and page counts rely on that order and on the list size equalling smileIds.length.
     */
    public static List<Map<String, Object>> getEmotions()
    {

        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ExpressionUtil.smileIds.length; i++)
        {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", ExpressionUtil.smileIds[i]);
            listItems.add(listItem);
        }

        return listItems;
    }
    
    /**
     * Same shape as getEmotions, but the values are the String entries of
     * GifExpressionUtil.mNamesList. An entry whose handling throws NumberFormatException or
     * IllegalArgumentException is logged and left out.
     */
    public static List<Map<String, Object>> getGifEmotions()
    {

        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < GifExpressionUtil.mNamesList.size(); i++)
        {
        	try {
    			String uri = GifExpressionUtil.mNamesList.get(i);
            	Map<String, Object> listItem = new HashMap<String, Object>();
                listItem.put("image", uri);
                listItems.add(listItem);
    			
    		} catch (NumberFormatException e) {
    			e.printStackTrace();
    		} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    		} 
            
        }

        return listItems;
    }

    /**
     * The page index picks the slice of smileIds that starts at index*20. Only a partial last page
     * is shortened: with 45 smileys, page 2 gives (2+1)*20 = 60 > 45, so length = 45 % 20 = 5, and
     * imageIds holds 5 smileys plus the delete icon at index 5. A list of exactly 40 never takes
     * that branch, since 2*20 is not greater than 40.
     */
    private GridView createGridView(final int index, final EditText editText)
    {
        final GridView view = new GridView(actParentActivity);
        int length = mSmilePerPage;
        
        if((index+1)*length > ExpressionUtil.smileIds.length) {
        	length = ExpressionUtil.smileIds.length % length;
        }

        int[] imageIds = new int[length +1];

        for (int i = 0; i < length; i++)
        {
            imageIds[i] = ExpressionUtil.smileIds[index * mSmilePerPage + i];
        }
        imageIds[length ] = R.drawable.status_btn_delete_normal;

        SmileImageAdapter smileImageAdapter = new SmileImageAdapter(actParentActivity,
                imageIds);
        smileImageAdapter.setItemWH(mItemW, mItemH);
        view.setAdapter(smileImageAdapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                    long id)
            {
                // The last adapter cell is always the delete button, whatever the page's length.
                // Every other position maps back to the same global index used to fill imageIds.
                if (position < parent.getAdapter().getCount() - 1)
                {
                    String str = ExpressionUtil.smileText[index
                            * mSmilePerPage + position];

                    // The smiley text is spliced in at the selection end, and the whole text is
                    // re-rendered, so earlier bracketed tokens are parsed again too. With text
                    // "ab", the cursor at 2 and str "[x]", the text becomes "ab[x]" and the cursor
                    // goes to 2 + 3 = 5. It is placed explicitly after setText has replaced the
                    // content.
                    StringBuffer sb = new StringBuffer(editText.getText()
                            .toString());

                    int start = editText.getSelectionEnd();
                    sb.insert(start, str);
                    SpannableString spannableString = ExpressionUtil
							.getExpressionString(actParentActivity,
									sb.toString(), "\\[\\S*?\\]");
					editText.setText(spannableString);
					
                    editText.setSelection(start + str.length());

                }
                else
                {
                    // The delete cell only forwards the click; removing text is left to the
                    // listener.
                    if (mDeleteClickListener != null)
                    {
                        mDeleteClickListener.onClick(v);
                    }
                }

            }
        });

        return view;
    }

    /**
     * On each layout pass the original root height is recorded once, and the current height is
     * then compared to it within 100 px. Near the original with a show pending, the panel appears
     * after 120 ms, both callbacks report true, and mCallBackTip is set. Near the original with
     * nothing pending, onInputManagerChange(false) is reported if the panel is hidden, unless
     * mCallBackTip is set, which is simply cleared. Away from the original, the panel is hidden
     * and the listener reports onChange(false) and then onInputManagerChange(true).
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            // If the first pass measures 0, recording is tried again on later passes, and nothing
            // else runs until a positive height is stored.
            if (mRootViewOrgHeight == 0)
            {
                mRootViewOrgHeight = vRootView.getMeasuredHeight();
            }
            if (mRootViewOrgHeight > 0)
            {
                if (isEqualsOrg())
                {
                    if (mShowTip)
                    {
                        mShowTip = false;
                        // The panel is made visible 120 ms later, not during this layout pass.
                        lyParentLayout.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mCallBackTip = true;
                                lyParentLayout.setVisibility(View.VISIBLE);
                                if (mOnExpressionStatusChangeListener != null)
                                {
                                    mOnExpressionStatusChangeListener
                                            .onChange(true);
                                    mOnExpressionStatusChangeListener
                                            .onInputManagerChange(true);
                                }
                            }
                        }, 120);
                    }
                    else
                    {
                        if (!mCallBackTip)
                        {
                            if (mOnExpressionStatusChangeListener != null
                                    && !isShow())
                            {
                                mOnExpressionStatusChangeListener
                                        .onInputManagerChange(false);

                            }
                        }
                        else
                        {
                            mCallBackTip = false;
                        }
                    }
                }
                else
                {
                    lyParentLayout.setVisibility(View.GONE);
                    if (mOnExpressionStatusChangeListener != null)
                    {
                        mOnExpressionStatusChangeListener.onChange(false);
                    }
                    
                    
                    if (mOnExpressionStatusChangeListener != null)
                    {
                    	mOnExpressionStatusChangeListener.onInputManagerChange(true);
                    }
                }

            }
        }
    };

    // 根布局高度与初始高度相差不足100像素时视为软键盘未弹出
    private boolean isEqualsOrg()
    {
        return Math.abs(mRootViewOrgHeight - vRootView.getMeasuredHeight()) < 100;
    }
    


}
