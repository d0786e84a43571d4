/*
 * Draws an animated check mark, scheduling a redraw 5 ms after every frame. The first stroke grows
 * down-right 6 px per frame to a third of the radius. The second stroke then rises up-right from
 * its end until its x offset passes the radius, after which the listener's onAnimationEnd is
 * called once with null.
 */
package com.galvonex.ui.todonoticenew.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.melvenix.client.R;

/**
 * 待办任务：打勾动画控件
 */
public class DrawCircleView extends View {
    private int line1_x = 0;
    private int line1_y = 0;
    private int line2_x = 0;
    private int line2_y = 0;
    private boolean isEnd = false;
    private Animation.AnimationListener listener = null;

    public DrawCircleView(Context context) {
        super(context);
    }

    public DrawCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawCircleView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Leaves isEnd set; the next frame in which the first stroke is still growing clears it, so
     * the end callback can fire again.
     */
    public void reset(){
        line1_x = 0;
        line1_y = 0;
        line2_x = 0;
        line2_y = 0;
    }

    public void setListener(Animation.AnimationListener inputListener) {
        listener = inputListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.todo_notice_line));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        // For a 60 px wide view: x_1 = 18, y_1 = 30, r = 25 and temp = 8. The height is never
        // read.
        int x_1 = getWidth() / 2 - (getWidth() / 5);
        int y_1 = getWidth() / 2;
        int r = getWidth() / 2 - 5;

        int temp = r/3;
        if (line1_x < temp){
            line1_x += 6;
            line1_y += 6;
            isEnd = false;
            if (line1_x >= temp){
                line1_x = temp;
                line1_y = temp;
            }
        }

        canvas.drawLine(x_1, y_1, x_1 + line1_x, y_1 + line1_y, paint);
        // Runs once, in the frame the first stroke reaches temp: the second stroke starts at that
        // point and line1 jumps to temp + 1, which blocks reentry.
        if (line1_x == temp) {
            line2_x = line1_x;
            line2_y = line1_y;
            line1_x += 6;
            line1_y += 6;
            if (line1_x >= temp){
                line1_x = temp+1;
                line1_y = temp+1;
            }
        }
        // With r = 25, line2_x starts at 8 and steps to 14, 20 and 26, after which the listener
        // fires.
        if (line1_x >= temp && line2_x <= r) {
            line2_x += 6;
            line2_y -= 6;
        }
        else if (listener != null && line1_x >= temp && !isEnd){
            listener.onAnimationEnd(null);
            isEnd = true;
        }
        canvas.drawLine(x_1 + line1_x - 1, y_1 + line1_y, x_1 + line2_x, y_1 + line2_y, paint);
        postInvalidateDelayed(5);
    }
}
