/*
 * Draws a strip of section names down the right edge of a ListView, over the list, and takes
 * touches on that strip to jump to a section. The strip, IndexScroller, is created the first time
 * setFastScrollEnabled(true) is called. It gets its names from the adapter's SectionIndexer,
 * unwrapping a HeaderViewListAdapter, and reads them again on each later setAdapter. While the
 * index is on, a touch in the strip is intercepted from the rows and consumed. The override does
 * not call the superclass, so the platform's own fast scroller is not switched on by it.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView with a letter index down its right edge (when fast scroll is on): touching a letter
 * jumps to that section of a SectionIndexer adapter.
 */
public class IndexableListView extends ListView {
    /**
     * Whether the strip is drawn and handles touches; turning it off keeps mScroller and its
     * sections.
     */
    private boolean mIndexEnabled;
    private IndexScroller mScroller;

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        mIndexEnabled = enabled;
        if (enabled && mScroller == null) {
            mScroller = new IndexScroller();
            // Sections are read now because applySections skips an adapter set before the strip
            // existed.
            applySections(getAdapter());
        }
        invalidate();
    }

    public IndexScroller getmScroller() {
        return mScroller;
    }

    /**
     * Keeps the index strip at its size when the list is resized (e.g. by the keyboard).
     */
    public void setNotReSizeScroller(boolean notResize) {
        if (mScroller != null) {
            // The current height is fixed; passing false stores 0, which makes the strip follow
            // the list height again. Before the strip exists this does nothing.
            mScroller.mFixedHeight = notResize ? getHeight() : 0;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        applySections(adapter);
    }

    private void applySections(ListAdapter adapter) {
        // ListView wraps the adapter when header or footer views are added, so the wrapped one is
        // checked for SectionIndexer.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (mScroller != null && adapter instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) adapter).getSections();
            // A null section array leaves the previous names in place.
            if (sections != null) {
                String[] names = new String[sections.length];
                for (int i = 0; i < names.length; i++) {
                    // Each section object becomes its String.valueOf text, which is "null" for a
                    // null entry.
                    names[i] = String.valueOf(sections[i]);
                }
                mScroller.setmSections(names);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The strip is drawn after the whole list, rows included, so it sits on top.
        super.draw(canvas);
        if (mIndexEnabled && mScroller != null) {
            mScroller.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any event inside the strip area is taken from the rows.
        if (mIndexEnabled && mScroller != null && mScroller.contains(ev.getX())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIndexEnabled && mScroller != null && mScroller.onTouch(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The index strip: draws the section letters and maps a touch to a section.
     */
    public class IndexScroller {
        private String[] mSections = new String[0];
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean mTouching;
        /**
         * Height in pixels the strip keeps when above 0; at 0 it uses the list's current height.
         */
        int mFixedHeight;

        IndexScroller() {
            mPaint.setColor(0xFF666666);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        }

        public void setmSections(String[] sections) {
            mSections = sections == null ? new String[0] : sections;
            invalidate();
        }

        private float width() {
            // The strip is 24 dp wide at the right edge of the list.
            return 24 * getResources().getDisplayMetrics().density;
        }

        private int height() {
            return mFixedHeight > 0 ? mFixedHeight : getHeight();
        }

        boolean contains(float x) {
            // With no sections the strip takes no touches.
            return mSections.length > 0 && x >= getWidth() - width();
        }

        void draw(Canvas canvas) {
            if (mSections.length == 0) {
                return;
            }
            // Each name gets an equal slot of the height; e.g. 26 names on a 520 px strip give 20
            // px each.
            float step = (float) height() / mSections.length;
            float x = getWidth() - width() / 2;
            for (int i = 0; i < mSections.length; i++) {
                // The baseline sits half a text size below the slot centre: slot 0 with step 20
                // and 11 px text draws at y 15.5.
                canvas.drawText(mSections[i], x, step * i + (step + mPaint.getTextSize()) / 2, mPaint);
            }
        }

        boolean onTouch(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!contains(ev.getX())) {
                        return false;
                    }
                    // Only a gesture that starts inside the strip is followed; moves that leave
                    // the strip still jump while mTouching is set.
                    mTouching = true;
                    jump(ev.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (mTouching) {
                        jump(ev.getY());
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mTouching) {
                        // Up or cancel ends the gesture, and it is consumed only if the gesture
                        // belonged to the strip.
                        mTouching = false;
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        private void jump(float y) {
            ListAdapter adapter = getAdapter();
            if (mSections.length == 0 || adapter == null) {
                return;
            }
            // y maps linearly onto the sections: y 250 on a 520 px strip with 26 names gives 12.5,
            // cut to section 12. Math.max keeps a zero height from being a divisor.
            int section = (int) (y * mSections.length / Math.max(1, height()));
            // Clamped because a finger dragged above or below the strip gives a y outside it.
            section = Math.max(0, Math.min(section, mSections.length - 1));
            SectionIndexer indexer = null;
            if (adapter instanceof SectionIndexer) {
                indexer = (SectionIndexer) adapter;
            } else if (adapter instanceof android.widget.HeaderViewListAdapter
                    && ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() instanceof SectionIndexer) {
                indexer = (SectionIndexer) ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (indexer != null) {
                // getPositionForSection counts rows of the wrapped adapter, so the header count is
                // added to get a list position.
                setSelection(indexer.getPositionForSection(section) + getHeaderViewsCount());
            }
        }
    }
}
