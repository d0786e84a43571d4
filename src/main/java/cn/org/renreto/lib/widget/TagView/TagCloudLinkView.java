/*
 * A RelativeLayout that places text tags left to right and wraps them onto new rows when their
 * estimated width would pass the view's width. add only queues tags; drawTags rebuilds every child
 * view from mTags on each call. A one-time global layout listener runs the first drawTags once the
 * view has a size, and earlier calls return without drawing. Tapping a tag goes to the select
 * listener, and tapping the optional delete mark removes the tag, redraws, then notifies the
 * delete listener.
 */
package cn.org.renreto.lib.widget.TagView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;

import java.util.ArrayList;
import java.util.List;

public class TagCloudLinkView extends RelativeLayout {

    /**
     * Raw-pixel padding on all four sides of the tag text and the delete mark; it also counts in
     * the width estimate used for wrapping.
     */
    private static final int INNER_VIEW_PADDING = 10;
    //标签内距与左侧距离
    private static final int TAG_LAYOUT_LEFT_MERGIN = 10;
    //标签上距与下侧距离
    private static final int TAG_LAYOUT_TOP_MERGIN = 10;
    //布局宽度起始偏移量
    private static final int LAYOUT_WIDTH_OFFSET = 5;

    //默认背景色
    private static final int DEFAULT_TAG_LAYOUT_COLOR = Color.parseColor("#aa66cc");
    private static final int DEFAULT_TAG_TEXT_COLOR = Color.parseColor("#1a1a1a");
    private static final int DEFAULT_TEXT_SIZE = 14;

    private static final String DEFAULT_DELETABLE_STRING = "×";
    private static final int DEFAULT_DELETABLE_TEXT_SIZE = 14;
    private static final int DEFAULT_DELETABLE_TEXT_COLOR = Color.parseColor("#1a1a1a");

    private static final int HEIGHT_WC = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * drawTags renders exactly this list, and a tag's list index is the position given to both
     * listeners.
     */
    private List<Tag> mTags = new ArrayList<Tag>();
    private LayoutInflater mInflater;
    private OnTagSelectListener mSelectListener;
    private OnTagDeleteListener mDeleteListener;
    private Display mDisplay;
    private int mTagLayoutColor;
    private int mTagTextSize;
    private int mTagTextColor;
    private float mDeletableTextSize;
    private int mDeletableTextColor;
    private boolean mIsDeletable;
    private int mHeight;
    private int mWidth;
    private ViewTreeObserver mViewTreeObserber;
    /**
     * Stays false until the first global layout, so drawTags cannot run before onSizeChanged has
     * set mWidth.
     */
    private boolean mInitialized = false;

    public TagCloudLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public TagCloudLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDisplay = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        mViewTreeObserber = getViewTreeObserver();
        // Fires on every layout pass, but the flag lets only the first one draw; later redraws
        // come from remove or an explicit drawTags call.
        mViewTreeObserber.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!mInitialized) {
                    mInitialized = true;
                    TagCloudLinkView.this.drawTags();
                }
            }
        });

        //加载自定义属性
        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.TagCloudLinkView, defStyle, defStyle);

        mTagLayoutColor = typeArray.getColor(R.styleable.TagCloudLinkView_tagLayoutColor, DEFAULT_TAG_LAYOUT_COLOR);
        mTagTextColor = typeArray.getColor(R.styleable.TagCloudLinkView_tagTextColor, DEFAULT_TAG_TEXT_COLOR);
        // With no attribute set, both size defaults, here and the delete mark's, act as raw
        // pixels: 14 means 14 px, since text sizes are later applied with COMPLEX_UNIT_PX.
        mTagTextSize = typeArray.getDimensionPixelSize(R.styleable.TagCloudLinkView_tagTextSize, DEFAULT_TEXT_SIZE);
        mIsDeletable = typeArray.getBoolean(R.styleable.TagCloudLinkView_isDeletable, false);
        mDeletableTextColor = typeArray.getColor(R.styleable.TagCloudLinkView_deletableTextColor, DEFAULT_DELETABLE_TEXT_COLOR);
        mDeletableTextSize = typeArray.getDimensionPixelSize(R.styleable.TagCloudLinkView_deletableTextSize, DEFAULT_DELETABLE_TEXT_SIZE);
        typeArray.recycle();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // The stored width is the wrap limit for drawTags; a size change does not redraw by
        // itself.
        mWidth = w;
        mHeight = h;
    }

    public int width() {
        return mWidth;
    }

    public int height() {
        return mHeight;
    }

    /**
     * Only appends; call drawTags afterwards to show the tag once the view is initialized.
     */
    public void add(Tag tag) {
        mTags.add(tag);
    }

    /**
     * 绘制Tags
     */
    public void drawTags() {

        if (!mInitialized)
            return;

        //移除所有View
        removeAllViews();

        float total = 0 + getPaddingLeft() + getPaddingRight();
        final int LAYOUT_WIDTH = mWidth;

        // index doubles as the child view id, starting at 1, that RelativeLayout rules point to;
        // pindex holds the id of the current row's first tag.
        int index = 1;
        int pindex = index;
        int listIndex = 0;

        for (Tag item : mTags) {
            final int position = listIndex;
            final Tag tag = item;

            int tagId = index;
            // Inflated without a parent, so the root's XML layout params are dropped and the
            // params built below are the only ones used.
            View layout = mInflater.inflate(
                    R.layout.tag, null);
            layout.setId(tagId);
            layout.setBackgroundColor(mTagLayoutColor);

            TextView tvTagName = (TextView) layout.findViewById(R.id.tag_txt);
            tvTagName.setText(tag.getText());
            tvTagName.setPadding(INNER_VIEW_PADDING, INNER_VIEW_PADDING,
                    INNER_VIEW_PADDING, INNER_VIEW_PADDING);
            tvTagName.setTextColor(mTagTextColor);
            tvTagName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagTextSize);
            tvTagName.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        mSelectListener.onTagSelected(tag, position);
                    }
                }
            });

            // Width is estimated from measured text plus padding, because the new view has not
            // been measured yet.
            float layoutWidth = tvTagName.getPaint().measureText(tag.getText()) + tvTagName.getPaddingLeft() + tvTagName.getPaddingRight();

            TextView tvTagDeletable = (TextView) layout.findViewById(R.id.delete_txt);
            if(mIsDeletable){
                tvTagDeletable.setVisibility(VISIBLE);
                tvTagDeletable.setText(DEFAULT_DELETABLE_STRING);
                tvTagDeletable.setPadding(INNER_VIEW_PADDING, INNER_VIEW_PADDING,
                        INNER_VIEW_PADDING,INNER_VIEW_PADDING);
                tvTagDeletable.setTextColor(mDeletableTextColor);
                tvTagDeletable.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDeletableTextSize);
                tvTagDeletable.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removal happens only when a delete listener is set; remove rebuilds all
                        // children first, so the listener gets the tag and its former position
                        // after it is already gone.
                        if (mDeleteListener != null) {
                            remove(position);
                            mDeleteListener.onTagDeleted(tag, position);
                        }
                    }
                });

                layoutWidth += tvTagDeletable.getPaint().measureText(DEFAULT_DELETABLE_STRING) + tvTagDeletable.getPaddingLeft() + tvTagDeletable.getPaddingRight();
            }else{
                tvTagDeletable.setVisibility(GONE);
            }

            LayoutParams params = new LayoutParams(HEIGHT_WC, HEIGHT_WC);
            params.setMargins(0, 0, 0, 0);

            // Example with width 300, no padding and tag widths 100, 120, 80: tag 1 fits (105 <
            // 300) and total becomes 100; tag 2 fits (225 < 300) and total becomes 100 + 10 + 120
            // = 230; tag 3 gives 315 ≥ 300, so it starts a new row.
            if (LAYOUT_WIDTH <= total + layoutWidth + LAYOUT_WIDTH_OFFSET) {
                // A new row sits below the first tag of the previous row, and total restarts from
                // padding alone.
                params.addRule(RelativeLayout.BELOW, pindex);
                params.topMargin = TAG_LAYOUT_TOP_MERGIN;
                total = 0 + getPaddingLeft() + getPaddingRight();
                pindex = index;
            } else {
                params.addRule(RelativeLayout.ALIGN_TOP, pindex);
                params.addRule(RelativeLayout.RIGHT_OF, index - 1);
                // Only the first tag in the whole list skips the left gap, because a tag that
                // starts a new row takes the branch above instead.
                if (index > 1) {
                    params.leftMargin = TAG_LAYOUT_LEFT_MERGIN;
                    total += TAG_LAYOUT_LEFT_MERGIN;
                }

            }
            total += layoutWidth;
            //for each time here I am adding a tag
            addView(layout, params);
            index++;
            listIndex++;
        }
    }

    /**
     * Returns the live list, so changes made through it show only after the next drawTags.
     */
    public List<Tag> getTags() {
        return mTags;
    }

    /**
     * position must be a valid index into mTags, or List.remove throws; all child views are
     * rebuilt afterwards.
     */
    public void remove(int position) {

        mTags.remove(position);
        drawTags();
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        mDeleteListener = listener;
    }

    public interface OnTagSelectListener {
        abstract void onTagSelected(Tag tag, int position);
    }

    public interface OnTagDeleteListener {
        abstract void onTagDeleted(Tag tag, int position);
    }

}
