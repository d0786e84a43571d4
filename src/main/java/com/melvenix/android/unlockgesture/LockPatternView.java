/*
 * Draws a 3x3 grid of dots and records the order in which a drag touches them. Each touch point is
 * turned into a cell by hit, which only accepts points close to a dot's centre. addCell then
 * appends the cell to mPattern and marks it in mChecked, so no dot is taken twice, and tells the
 * listener. A new touch down clears the old pattern, and lifting the finger reports the finished
 * pattern. onDraw repaints from mPattern, mChecked and the last touch point, using a colour chosen
 * by the display mode.
 */
package com.melvenix.android.unlockgesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; the user draws a pattern by touching dots in turn.
 */
public class LockPatternView extends View {

    /** A dot of the grid. */
    public static final class Cell {
        /**
         * All nine cells are made once here, so Cell.of always returns the same object for a
         * position and cells can be compared by identity.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // A row or column outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * onDraw only tells Wrong apart from the rest: Correct and Animate are drawn in the same
     * colour.
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Holds the cells in the order they were touched. mChecked mirrors it as a grid, so checking
     * whether a cell is already used takes constant time; the two must be cleared together.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    private final boolean[][] mChecked = new boolean[3][3];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mInputEnabled = true;
    private boolean mTactileFeedback = true;
    private boolean mInProgress;
    /**
     * At -1 until the first touch event, and only read while a drag is in progress.
     */
    private float mTouchX = -1;
    private float mTouchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        invalidate();
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    public void disableInput() {
        // While input is off, onTouchEvent returns false, so touches pass through the view without
        // being consumed.
        mInputEnabled = false;
    }

    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mChecked) {
            java.util.Arrays.fill(row, false);
        }
        // Resetting the mode means a Wrong display ends as soon as the user starts a new pattern.
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // A size of 0 on one axis is replaced by the other axis, so the view stays square. For
        // example, a width of 600 with a height of 0 gives 600x600.
        int side = Math.min(w > 0 ? w : h, h > 0 ? h : w);
        if (side <= 0) {
            // When neither axis gives a size, the view falls back to 300 dp scaled by the screen
            // density.
            side = (int) (300 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(side, side);
    }

    private float cellSize() {
        // Uses the smaller side, so the grid stays square even if the layout stretches the view.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerOf(int index) {
        return cellSize() * index + cellSize() / 2;
    }

    private Cell hit(float x, float y) {
        float size = cellSize();
        // The cast truncates toward zero, so x between -size and 0 still gives column 0. The
        // distance test below then rejects such points, because they lie more than size/2 from
        // that column's centre.
        int c = (int) (x / size);
        int r = (int) (y / size);
        if (r < 0 || r > 2 || c < 0 || c > 2) {
            return null;
        }
        float dx = x - centerOf(c);
        float dy = y - centerOf(r);
        // Only points within 0.35 of a cell width of a dot's centre count. For example, with size
        // 100, a touch at (150,160) falls in cell (1,1) with centre (150,150). That gives dx=0 and
        // dy=10, and 100 <= 1225, so it is accepted. A touch at (110,110) in the same cell is
        // rejected, because 1600+1600 > 1225.
        return dx * dx + dy * dy <= (size * 0.35f) * (size * 0.35f) ? Cell.of(r, c) : null;
    }

    private void addCell(Cell cell) {
        // Touches between dots (null) and dots already in the pattern are ignored, so each of the
        // nine cells appears at most once.
        if (cell == null || mChecked[cell.getRow()][cell.getColumn()]) {
            return;
        }
        mChecked[cell.getRow()][cell.getColumn()] = true;
        mPattern.add(cell);
        if (mTactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (mListener != null) {
            // The listener gets a copy, so changing the list it receives does not affect the
            // view's own pattern.
            mListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch throws away any earlier pattern and its Wrong colour before the
                // listener hears about the start.
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                mInProgress = true;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
                addCell(hit(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                addCell(hit(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is thrown away without being reported as detected.
                mInProgress = false;
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                break;
            case MotionEvent.ACTION_UP:
                mInProgress = false;
                // A drag that never reached a dot produces no onPatternDetected call.
                if (!mPattern.isEmpty() && mListener != null) {
                    mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                }
                break;
            default:
                break;
        }
        // The last touch point is stored for every action, so the line to the finger follows each
        // move.
        mTouchX = event.getX();
        mTouchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        int color = mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.parseColor("#3CBAFF");
        mPaint.setStrokeWidth(size * 0.06f);
        mPaint.setColor(color);
        // Joins each pair of cells in the order they were touched.
        for (int i = 1; i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1);
            Cell b = mPattern.get(i);
            canvas.drawLine(centerOf(a.getColumn()), centerOf(a.getRow()), centerOf(b.getColumn()),
                    centerOf(b.getRow()), mPaint);
        }
        // The extra line from the last dot to the finger is drawn only during a drag; after
        // ACTION_UP only the segments between dots remain.
        if (mInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerOf(last.getColumn()), centerOf(last.getRow()), mTouchX, mTouchY, mPaint);
        }
        // Dots are painted after the lines, so they cover the line ends. Used dots take the mode
        // colour at 0.15 of a cell width, and unused dots are grey at 0.1.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                mPaint.setColor(mChecked[r][c] ? color : Color.GRAY);
                canvas.drawCircle(centerOf(c), centerOf(r), size * (mChecked[r][c] ? 0.15f : 0.1f), mPaint);
            }
        }
    }
}
