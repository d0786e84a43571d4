/*
 * Lays out a row-wrapping group of pill-shaped, single-choice text tags and reports taps to a
 * listener. setTags discards all children and creates one TagView per string, checking the one
 * whose position equals selectedIndex. Tapping a tag calls setSelectedIndex, which stores the
 * index and runs setTags again, so every selection change rebuilds every child. onMeasure and
 * onLayout both walk the children in order, start a new row when the next child would pass the
 * available width, and separate children and rows by horizontalSpace and verticalSpace.
 */
package com.galvonex.checkin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡反馈标签
 */
public class CheckinFeedbackTagsView extends ViewGroup {

    /**
     * Runs after a tap has already changed the selection and rebuilt the tags; when it is null,
     * taps only change the selection.
     */
    private OnTagChangedListener onTagChangedListener;

    /**
     * Holds the list last passed to setTags so that setSelectedIndex can rebuild from it; the
     * caller's reference is stored, not a copy.
     */
    private List<String> tags = new ArrayList<>();

    /**
     * 水平空白
     */
    private int horizontalSpace = (int) dp2px(12f);

    /**
     * 垂直空白
     */
    private int verticalSpace = (int) dp2px(12f);

    /**
     * 标签:内部横向padding
     */
    private int tagInnerHorizontalPadding = (int) dp2px(12f);

    /**
     * 标签:内部垂直padding
     */
    private int tagInnerVerticalPadding = (int) dp2px(3f);

    /**
     * 默认的标签边框色
     */
    private int tagBorderColorNormal = Color.parseColor("#d9e5ea");

    /**
     * 按压状态的标签边框色
     */
    private int tagBorderColorPressed = Color.parseColor("#7dd9e5ea");

    /**
     * 标签边框大小
     */
    private float tagBorderStrokeWidth = 1f;

    /**
     * 标签字体色
     */
    private int tagTextColorNormal = Color.parseColor("#98a1a8");
    /**
     * Pressed colours are the normal ones with a 7d alpha prefix, so they are drawn partly
     * transparent.
     */
    private int tagTextColorPressed = Color.parseColor("#7d98a1a8");

    /**
     * 选中状态的标签边框色、字体色
     */
    private int tagColorChecked = Color.parseColor("#2E7DD2");

    /**
     * Position of the checked tag, or -1 for none. It survives setTags, so a new list checks
     * whatever tag sits at the same position, and a value outside the list checks none.
     */
    private int selectedIndex = -1;

    public CheckinFeedbackTagsView(Context context) {
        this(context, null);
    }

    public CheckinFeedbackTagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckinFeedbackTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures the children with the parent's specs, then repeats the row-wrapping pass to size
     * the group. Example with widthSize 300, children 100 wide and a 12 px gap: lineWidth goes
     * 100, 212, then 324, which is past 300, so lineCount becomes 1, lineWidth restarts at 100 and
     * measuredHeight grows by verticalSpace plus that child's height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //最终的宽、高
        int measuredWidth = 0;
        int measuredHeight = 0;

        //每行宽度、行数
        int lineWidth = 0;
        int lineCount = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            //当前子view的宽度
            int childViewMeasureWidth = childView.getMeasuredWidth();
            //当前子view的高度
            int childViewMeasureHeight = childView.getMeasuredHeight();

            //当前行宽度小于最大宽度时，一直累加
            lineWidth += childViewMeasureWidth;
            if (lineWidth > widthSize) {
                lineCount += 1;
                lineWidth = childViewMeasureWidth;
                // Each wrap adds one gap plus the height of the child that starts the new row.
                measuredHeight += (verticalSpace + childViewMeasureHeight);
            } else {
                //高度类似 ===>>> 每行总高度 = 每行最高子View的高度
                measuredHeight = Math.max(measuredHeight, childViewMeasureHeight);
            }

            //每行子View间距
            lineWidth += horizontalSpace;
        }

        //当前viewGroup宽高 =====>>>  由所有行子View的总宽度决定。 =====>>> 单行：总宽度。多行：最大的宽度。
        if (lineCount == 0) {
            // With a single row, the width is the sum of the child widths and gaps, including the
            // gap added after the last child.
            measuredWidth = lineWidth;
        } else {
            // Once any row has wrapped, the group takes the full available width.
            measuredWidth = widthSize;
        }

        // The spec variables are reused to hold plain pixel sizes: an EXACTLY spec keeps the
        // parent's size, and any other mode uses the computed size.
        widthMeasureSpec = (widthMode == MeasureSpec.EXACTLY) ? widthSize : measuredWidth;
        heightMeasureSpec = (heightMode == MeasureSpec.EXACTLY) ? heightSize : measuredHeight;
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Places the children left to right from the group's own origin and wraps when a child would
     * cross the group's width. With width 300, children 100 wide and a 12 px gap, the lefts are 0
     * and 112; at 224 the sum 324 is past 300, so the third child goes to left 0 one row lower.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //每行宽度和top
        int lineWidth = 0;
        int top = 0;

        int viewGroupWidth = r - l;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);

            //子view宽高
            int childViewMeasureWidth = childView.getMeasuredWidth();
            int childViewMeasureHeight = childView.getMeasuredHeight();


            //新行判定
            if (lineWidth + childViewMeasureWidth > viewGroupWidth) {
                //换行了~ 清空数据
                lineWidth = 0;
                // The row offset is verticalSpace plus the height of the child that opens the new
                // row.
                top += (verticalSpace + childViewMeasureHeight);
            }

            //子view左边距
            int left = lineWidth;

            //layout一元
            childView.layout(left, top, left + childViewMeasureWidth, top + childViewMeasureHeight);

            //每一行每一个child自动累加宽
            lineWidth += (childViewMeasureWidth + horizontalSpace);
        }

    }

    /**
     * 设置tags
     *
     * @param tags 新的tags
     */
    public void setTags(List<String> tags) {
        // Every existing child is discarded and the group is rebuilt from scratch, because check
        // state and click handlers live only on the new children.
        this.tags = tags;
        //重新设置tag,之前的tag全部清掉
        removeAllViews();
        // A null or empty list hides the group with GONE, so it takes no space in the parent
        // layout.
        if (tags == null || tags.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            TagView tagView = new TagView(getContext(), tag);
            // The position is stored as the view's tag so the click handler can read it back as an
            // Integer.
            tagView.setTag(i);
            tagView.setChecked(i == selectedIndex);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TagView clickedView = (TagView) v;
                    // Tapping the checked tag clears the selection, and tapping any other tag
                    // makes it the only checked one. setSelectedIndex rebuilds all children before
                    // the listener runs, so the clicked view is already detached when onChanged is
                    // called.
                    if (clickedView.isChecked) {
                        //反馈点击：取消当前选择
                        setSelectedIndex(-1);
                        if (onTagChangedListener != null) {
                            // The string captured by the loop is reported, not text read back from
                            // the view.
                            onTagChangedListener.onChanged(CheckinFeedbackTagsView.this, tag, false);
                        }
                    } else {
                        //反馈单选：选中当前项
                        int selectedIndex = (int) v.getTag();
                        setSelectedIndex(selectedIndex);
                        if (onTagChangedListener != null) {
                            onTagChangedListener.onChanged(CheckinFeedbackTagsView.this, tag, true);
                        }
                    }
                }
            });
            addView(tagView);
        }
    }

    /**
     * 设置选中项
     *
     * @param selectedIndex 选中位置，-1为不选中
     */
    public void setSelectedIndex(int selectedIndex) {
        // There is no range check: -1, or any index outside the list, leaves every tag unchecked
        // after the rebuild.
        this.selectedIndex = selectedIndex;
        // Rebuilding through setTags is how the check state reaches the children, and it replaces
        // every TagView.
        setTags(tags);
    }

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public void setOnTagChangeListener(OnTagChangedListener listener) {
        this.onTagChangedListener = listener;
    }

    /**
     * Converts using the display density. The field initialisers call this after the ViewGroup
     * constructor has run, so resources are available by then.
     */
    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Text view that paints a white pill with a thin outline behind its text; its colours follow
     * isPressed first, then isChecked.
     */
    private class TagView extends AppCompatTextView {

        private RectF leftCornerRectF = new RectF();
        private RectF rightCornerRectF = new RectF();
        private RectF centerFillRectF = new RectF();
        private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Path borderPath = new Path();
        private boolean isChecked = false;
        private boolean isPressed = false;

        public TagView(Context context, CharSequence tag) {
            super(context);
            setText(tag);
            // With a single argument, setTextSize uses sp units.
            setTextSize(14);
            setSingleLine();
            setPadding(tagInnerHorizontalPadding, tagInnerVerticalPadding, tagInnerHorizontalPadding, tagInnerVerticalPadding);
            invalidatePaint();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The box is inset by the stroke width on every side so the outline is not clipped.
            // Example for w 80, h 30 and stroke 1: the corners are (1,1) and (79,29), the diameter
            // is 28 and the radius 14, which gives end boxes 1..29 and 51..79 and a middle fill
            // from 15 to 65.
            int topLeftX = (int) tagBorderStrokeWidth;
            int topLeftY = (int) tagBorderStrokeWidth;
            int bottomRightX = (int) (topLeftX + w - tagBorderStrokeWidth * 2);
            int bottomRightY = (int) (topLeftY + h - tagBorderStrokeWidth * 2);

            // The diameter is the full inner height, so each end is a half circle.
            int diameter = bottomRightY - topLeftY;

            //圆角半径
            int space = (int) (diameter / 2f);

            leftCornerRectF.set(topLeftX, topLeftY, topLeftX + diameter, bottomRightY);
            rightCornerRectF.set(bottomRightX - diameter, topLeftY, bottomRightX, bottomRightY);
            centerFillRectF.set(topLeftX + space, topLeftY, bottomRightX - space, bottomRightY);

            borderPath.reset();
            // The left arc starts at the bottom (90 degrees) and sweeps through the left side; the
            // right arc starts at the top (-90) and sweeps through the right side.
            borderPath.addArc(leftCornerRectF, 90, 180);
            borderPath.addArc(rightCornerRectF, -90, 180);
            // The moveTo calls keep the straight edges as separate segments instead of joining
            // them to the ends of the arcs.
            borderPath.moveTo(topLeftX + space, topLeftY);
            borderPath.lineTo(bottomRightX - space, topLeftY);
            borderPath.moveTo(topLeftX + space, bottomRightY);
            borderPath.lineTo(bottomRightX - space, bottomRightY);
            borderPath.moveTo(topLeftX, topLeftY + space);
            borderPath.lineTo(topLeftX, bottomRightY - space);
            borderPath.moveTo(bottomRightX, topLeftY + space);
            borderPath.lineTo(bottomRightX, bottomRightY - space);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // With useCenter set to true, each arc fills a half disc. The background is painted
            // before super.onDraw so the text lands on top.
            canvas.drawArc(leftCornerRectF, 90, 180, true, backgroundPaint);
            canvas.drawArc(rightCornerRectF, -90, 180, true, backgroundPaint);
            canvas.drawRect(centerFillRectF, backgroundPaint);
            canvas.drawPath(borderPath, borderPaint);

            super.onDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the pressed look is handled here. Returning super's result keeps normal click
            // handling, so ACTION_UP can fire the click that rebuilds the whole group.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPressed = true;
                    invalidatePaint();
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isPressed = false;
                    invalidatePaint();
                    invalidate();
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(event);
        }

        private void invalidatePaint() {
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(tagBorderStrokeWidth);
            // Pressed wins over checked, so a checked tag shows the pressed colours while it is
            // touched.
            if (isPressed) {
                setTextColor(tagTextColorPressed);
                borderPaint.setColor(tagBorderColorPressed);
            } else if (isChecked) {
                setTextColor(tagColorChecked);
                borderPaint.setColor(tagColorChecked);
            } else {
                setTextColor(tagTextColorNormal);
                borderPaint.setColor(tagBorderColorNormal);
            }
        }

        /**
         * There is no invalidate() here; in this class it is only called before the view is added.
         */
        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
            invalidatePaint();
        }
    }

    /**
     * Receives the tapped tag string and whether the tap selected it (true) or cleared it (false).
     */
    public interface OnTagChangedListener {
        void onChanged(CheckinFeedbackTagsView view, String selectedTag, boolean isSelected);
    }
}
