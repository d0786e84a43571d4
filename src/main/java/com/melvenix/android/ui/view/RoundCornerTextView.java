/*
 * A TextView that paints a filled rounded rectangle behind its text, choosing the fill from a
 * normal, a pressed-or-focused and a disabled colour. The colours come from the layout's styled
 * attributes when there are any, otherwise from default colour resources, and the setters change
 * them without redrawing. onMeasure records the measured size that onDraw uses for the rectangle,
 * and init replaces the view's background with a fixed drawable resource.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvenix.client.R;

public class RoundCornerTextView extends TextView {

    private Context mContext;
    private Paint mPaint;
    private RectF mOval;
    /**
     * Zero or less means half the height, giving round ends; onDraw writes that value back, so
     * later height changes keep the first radius.
     */
    private int cornerRadius;
    private int normalColor;
    private int focusColor;
    private int disableColor;
    private int drawingColor;
    private int width;
    private int height;

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setFocusColor(int focusColor) {
        this.focusColor = focusColor;
    }

    public void setDisableColor(int disableColor) {
        this.disableColor = disableColor;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public RoundCornerTextView(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    public RoundCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public RoundCornerTextView(Context context, AttributeSet attrs, int defStryle) {
        super(context, attrs, defStryle);
        mContext = context;
        init(attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored so onDraw can size the rectangle without querying again.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void init(AttributeSet attr) {
        // With attributes, only colours that have a value are read; a missing one keeps its field
        // value of 0, fully transparent, and the getColor default is not reached.
        if (attr != null) {//动态加载
            TypedArray typedAttr = this.getContext().obtainStyledAttributes(attr,
                    R.styleable.RoundEdgeTextView);
            try {
                // Indexes 0, 1 and 2 are positions in the RoundEdgeTextView styleable, read as the
                // normal, focus and disabled colours.
                if (typedAttr.hasValue(0)) {
                    normalColor = typedAttr.getColor(0,
                            mContext.getResources().getColor(R.color.btn_normal));
                }
                if (typedAttr.hasValue(1)) {
                    focusColor = typedAttr.getColor(1,
                            mContext.getResources().getColor(R.color.btn_press));
                }
                if (typedAttr.hasValue(2)) {
                    disableColor = typedAttr.getColor(2, mContext
                            .getResources().getColor(R.color.btn_disable));

                }
            } finally {
                // Recycled in finally, so the TypedArray is released even if reading a colour
                // throws.
                typedAttr.recycle();
            }
        } else {//默认
            normalColor = mContext.getResources().getColor(R.color.btn_normal);
            focusColor = mContext.getResources().getColor(R.color.btn_press);
            disableColor = mContext.getResources().getColor(R.color.btn_disable);
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        this.setBackgroundResource(R.drawable.selector_bg_transparent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The rectangle is set to the current measured size at each draw.
        if (null == mOval) {
            mOval = new RectF();
        }
        mOval.set(0, 0, width, height);
        // Example: height 80 with no radius set gives a radius of 40, so a short button becomes a
        // pill shape.
        if (cornerRadius <= 0) {
            cornerRadius = height / 2;
        }

        // Pressed or focused is checked first, so a focused view uses the focus colour even when
        // it is disabled.
        if (isPressed() || isFocused()) {
            drawingColor = focusColor;
        } else if (!isEnabled()) {
            drawingColor = disableColor;
        } else {
            drawingColor = normalColor;
        }

        mPaint.setColor(drawingColor);

        canvas.drawRoundRect(mOval, cornerRadius, cornerRadius, mPaint);
        canvas.restore();
        // The base TextView draws its text after the rectangle, so the text sits on top of the
        // fill.
        super.onDraw(canvas);
    }

}
