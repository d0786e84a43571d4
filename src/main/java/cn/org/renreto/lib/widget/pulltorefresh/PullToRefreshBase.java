/*
 * Stacks a hidden header label, the wrapped view and a hidden footer label in a column, and turns
 * a pull on the wrapped view into a refresh. onInterceptTouchEvent claims a gesture that moves
 * past the touch slop toward an edge that the Mode allows and that the subclass reports as
 * reached. onTouchEvent then grows that edge's label and, on a release past the threshold, calls
 * startRefresh. From then until onRefreshComplete, mRefreshing makes every touch pass through.
 */
package cn.org.renreto.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that wraps a scrollable view (the refreshable view) and refreshes when the user pulls
 * past its start (down) or its end (up), as the Mode allows. The listener is told, and the owner
 * ends the refresh with onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Texts of the pull indicators. */
    public interface ILoadingLayout {
        void setPullLabel(CharSequence label);

        void setReleaseLabel(CharSequence label);

        void setRefreshingLabel(CharSequence label);
    }

    /**
     * Finger travel is divided by this to get the pull, so a 200 px drag pulls 100 px.
     */
    private static final float FRICTION = 2.0f;

    protected T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mPullingStart;
    private float mInitialY;
    private final int mTouchSlop;
    /**
     * Pull needed to refresh, 48 dp; at density 3 that is 144 px, so the finger has to travel 288
     * px.
     */
    private final int mThreshold;
    /**
     * These defaults are replaced through getLoadingLayoutProxy; a new label shows at the next
     * setText, not on a label already shown.
     */
    private CharSequence mPullLabel = "下拉刷新";
    private CharSequence mReleaseLabel = "释放立即刷新";
    private CharSequence mRefreshingLabel = "正在加载...";
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private boolean mInited;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        mHeader = indicator(context);
        mFooter = indicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // super.addView skips the override below, which would send these into the wrapped view; a
        // height of 0 with weight 1 gives the wrapped view all the height the labels leave.
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mInited = true;
    }

    private TextView indicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF999999);
        tv.setVisibility(GONE);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Children declared inside this view in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Inflation adds XML children after the constructor, so they reach the wrapped view when
        // it is a ViewGroup; otherwise, and during construction, they stay in this layout.
        if (mInited && mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Setting one kind of listener clears the other, so startRefresh calls exactly one
        // listener, or none.
        mListener = listener;
        mListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                mPullLabel = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                mReleaseLabel = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                mRefreshingLabel = label;
            }
        };
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Starts a refresh from the start, as if the user had pulled down. */
    public void setRefreshing() {
        startRefresh(true);
    }

    public void onRefreshComplete() {
        // Also ends a cancelled or too short drag; padding returns to 0 so the next drag starts
        // with a small label.
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
        mHeader.setPadding(0, 0, 0, 0);
        mFooter.setPadding(0, 0, 0, 0);
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        TextView v = fromStart ? mHeader : mFooter;
        // While refreshing, the label has a fixed padding of a third of the threshold, 48 px on
        // each side at a 144 px threshold.
        v.setPadding(0, mThreshold / 3, 0, mThreshold / 3);
        v.setText(mRefreshingLabel);
        v.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onRefresh(this);
        } else if (mListener2 != null) {
            if (fromStart) {
                mListener2.onPullDownToRefresh(this);
            } else {
                mListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled or refreshing nothing is intercepted, so no pull can start and the
        // wrapped view gets every touch.
        if (mMode == Mode.DISABLED || mRefreshing) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                // Travel down beyond the slop, with start pulls allowed and the view at its top,
                // claims the gesture for the header; travel up claims it for the footer in the
                // same way. A gesture inside the slop stays with the child.
                if (dy > mTouchSlop && mMode.showStart() && isReadyForPullStart()) {
                    mBeingDragged = true;
                    mPullingStart = true;
                } else if (dy < -mTouchSlop && mMode.showEnd() && isReadyForPullEnd()) {
                    mBeingDragged = true;
                    mPullingStart = false;
                }
                break;
        }
        // Once this is true, the child gets a cancel and the rest of the gesture goes to
        // onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mBeingDragged) return false;
        TextView v = mPullingStart ? mHeader : mFooter;
        // Absolute travel from the down point divided by FRICTION, computed for every action so
        // the release uses its final position.
        int pulled = (int) (Math.abs(ev.getY() - mInitialY) / FRICTION);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                v.setVisibility(VISIBLE);
                // Half goes above and half below the text, so the label grows by the whole pull.
                v.setPadding(0, pulled / 2, 0, pulled / 2);
                v.setText(pulled >= mThreshold ? mReleaseLabel : mPullLabel);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // Only a release at or past the threshold refreshes; a cancel, or a shorter
                // release, hides the label again.
                if (pulled >= mThreshold && ev.getAction() == MotionEvent.ACTION_UP) {
                    startRefresh(mPullingStart);
                } else {
                    onRefreshComplete();
                }
                return true;
        }
        return true;
    }
}
