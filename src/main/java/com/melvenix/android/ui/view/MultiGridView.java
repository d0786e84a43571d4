/*
 * Lays out the views of a BaseAdapter as a fixed-column grid inside a supplied vertical
 * LinearLayout, with one horizontal LinearLayout for each row, so no scrolling grid widget is
 * needed. The constructor waits for the first global layout pass to work out a square item size
 * from the parent's measured width, padding, column count and horizontal spacing, and then builds
 * the grid. initView rebuilds every row on each call and hands the previous rows and item views
 * back as reusable containers and convertViews. It runs on a new adapter, on each data-set change
 * reported to the registered observer, and after that first layout. Column, spacing and gravity
 * setters take effect only at the next rebuild.
 */
package com.melvenix.android.ui.view;

import android.database.DataSetObserver;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.LinkedList;

public class MultiGridView {
    private LinearLayout lyParentLinearLayout;
    /**
     * 本控件主要用于在LinearLayout 以指定的对其方式 显示一个类似GridView的控件 ，目的是解决
     * 对于GridView嵌套在非ListView中显示 效果差的情况
     * 通过LinearLayout 填充的行View。不循环行View 重用可见View
     */
    private BaseAdapter mAdapter;
    private View.OnClickListener mClickListener;

    private int gravity = Gravity.CENTER_VERTICAL;
    private int mColumn = 4;
    private int mHorSpace = 10;
    private int mVerSpace = 10;

    /**
     * A value of zero or less means the size is not known yet; initView does nothing until the
     * layout callback or setmItemWidth supplies a positive width.
     */
    private int mItemWidth = -1;
    private ItemWidthValueListener itemWidthValueListener;

    public interface ItemWidthValueListener {
        void itemWidthCallBack(int itemWidth);
    }

    public void addItemWidthListener(ItemWidthValueListener listener) {
        this.itemWidthValueListener = listener;
    }


    /**
     * Clears any existing children and forces vertical orientation, because rows are stacked one
     * under another.
     */
    public MultiGridView(LinearLayout showLayout) {
        this.lyParentLinearLayout = showLayout;
        lyParentLinearLayout.removeAllViews();
        lyParentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        ViewTreeObserver observer = lyParentLinearLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the width is computed once;
                // below API 16 the older method name is used.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    lyParentLinearLayout.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                    lyParentLinearLayout.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
                // A width already set through setmItemWidth is kept. Example: measured width 1000,
                // padding 20 on each side, 4 columns, spacing 10 gives (1000 - 30 - 40) / 4 = 232
                // after integer division.
                if (mItemWidth <= 0) {
                    mItemWidth = (lyParentLinearLayout.getMeasuredWidth()
                            - (mColumn - 1) * mHorSpace - lyParentLinearLayout.getPaddingLeft() - lyParentLinearLayout.getPaddingRight())
                            / mColumn;
                    if (null != itemWidthValueListener) {
                        itemWidthValueListener.itemWidthCallBack(mItemWidth);
                    }
                }
                initView();
            }
        });
    }

    public void setVisibility(int drawG) {
        lyParentLinearLayout.setVisibility(drawG);
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setColumn(int column) {
        // Clamped to at least 1, so the division and modulo in initView never divide by zero.
        mColumn = Math.max(1, column);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void recycle() {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mAdapter = null;
        }
        if (lyParentLinearLayout != null) {
            lyParentLinearLayout.removeAllViews();
            lyParentLinearLayout = null;
        }
    }

    /**
     * Passing the adapter that is already set does nothing, so a rebuild for the same adapter has
     * to come through its data-set notification; the observer moves so only the current adapter
     * triggers rebuilds.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != adapter) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mDataSetObserver);
            }
            mAdapter = adapter;
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(mDataSetObserver);
            } else {
                lyParentLinearLayout.removeAllViews();
            }
            initView();
        }
    }

    /**
     * onChanged rebuilds the whole grid, while onInvalidated does nothing beyond the base call.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            initView();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }

    };

    /**
     * Reuses a row from the previous build when one is given, else creates one; gravity and
     * orientation are applied in both cases, so a new setGravity value shows on the next rebuild.
     */
    private LinearLayout createLinearLayout(LinearLayout rowlayout) {
        final LinearLayout temp;

        if (rowlayout == null) {
            temp = new LinearLayout(lyParentLinearLayout.getContext());
        } else {
            temp = rowlayout;
        }
        temp.setGravity(gravity);
        temp.setOrientation(LinearLayout.HORIZONTAL);

        return temp;
    }

    public void initView() {
        if (mAdapter == null || mItemWidth <= 0) {
            return;
        }

        LinkedList<LinearLayout> mRowsLayouts = new LinkedList<LinearLayout>();
        LinkedList<View> mRecycleViews = new LinkedList<View>();

        // Collects the old rows and their item views, detaching each item from its row so it can
        // be added again elsewhere.
        for (int i = 0; i < lyParentLinearLayout.getChildCount(); i++) {
            View view = lyParentLinearLayout.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout tLayout = (LinearLayout) view;
                mRowsLayouts.add(tLayout);

                for (int j = 0; j < tLayout.getChildCount(); j++) {
                    mRecycleViews.add(tLayout.getChildAt(j));
                }
                tLayout.removeAllViews();
            }
        }

        lyParentLinearLayout.removeAllViews();
        LinearLayout tempLayout = null;
        // Example: 10 items in 4 columns gives ceil(2.5) = 3 rows, numbered 0 to 2.
        int sumRow = (int) Math.ceil(mAdapter.getCount() / (float) mColumn);
        int row = -1;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // poll returns null once the pool is empty, so the adapter must inflate a new view;
            // pooled views are handed out in their old order, whatever the position.
            View view = mAdapter.getView(i, mRecycleViews.poll(), null);
            view.setClickable(true);
            view.setOnClickListener(mClickListener);

            // Every item is forced to a square of mItemWidth, creating LinearLayout params when
            // the view has none or params of another type.
            ViewGroup.LayoutParams vParams = view.getLayoutParams();
            LinearLayout.LayoutParams lParams;
            if (vParams == null
                    || !(vParams instanceof LinearLayout.LayoutParams)) {
                lParams = new LinearLayout.LayoutParams(mItemWidth, mItemWidth);
                view.setLayoutParams(lParams);
            } else {
                lParams = (LinearLayout.LayoutParams) vParams;
                lParams.width = mItemWidth;
                lParams.height = mItemWidth;
            }

            // The first item of each row opens a new row with no left margin; every other item
            // gets the horizontal gap before it.
            if (i % mColumn != 0) {
                lParams.leftMargin = mHorSpace;
            } else {
                row++;
                lParams.leftMargin = 0;
                tempLayout = createLinearLayout(mRowsLayouts.poll());
                lyParentLinearLayout.addView(tempLayout);
            }

            // Items in every row but the last get a bottom gap; with 10 items in 4 columns, items
            // 8 and 9 sit in row 2 and get none.
            if (row != sumRow - 1) {
                lParams.bottomMargin = mVerSpace;
            } else {
                lParams.bottomMargin = 0;
            }
            tempLayout.addView(view);
        }
        // Rows and views left over from a larger previous build are dropped here.
        mRowsLayouts.clear();
        mRecycleViews.clear();
    }

    /**
     * Setting this before the first layout skips the automatic computation and the width callback;
     * it does not rebuild by itself.
     */
    public void setmItemWidth(int mItemWidth) {
        this.mItemWidth = mItemWidth;
    }

    public int getmItemWidth() {
        return mItemWidth;
    }

    public void setmVerSpace(int mVerSpace) {
        this.mVerSpace = mVerSpace;
    }

    public void setmHorSpace(int mHorSpace) {
        this.mHorSpace = mHorSpace;
    }
}
