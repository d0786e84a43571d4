/*
 * Row of star images that displays a rank and reports taps on stars. The constructor reads the
 * maximum, the drawables and the hiding option from XML. It then creates one clickable ImageView
 * per possible rank, and only after that paints them for the current rank, because painting looks
 * stars up by child index. Taps only notify the listener; the display changes only through
 * setRank.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.org.renreto.base.R;

public class StarRankView extends LinearLayout {

    private int maxRank = 5;
    private int rank;
    private int starMargin;
    private int activeDrawable = R.drawable.rank_start_red;
    private int inactiveDrawable = R.drawable.rank_star_gray;
    /**
     * When true, stars beyond the rank are GONE instead of shown in the inactive drawable.
     */
    private boolean hideInactive;

    private OnClickRankListener clickRankListener;

    public StarRankView(Context context) {
        this(context, null);
    }

    public StarRankView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);

        layoutRanks();
        showRank();
    }

    public void init(Context context, AttributeSet attrs) {
        // Applied as left and right padding on every star, so neighbouring stars are spaced twice
        // this value apart.
        starMargin = context.getResources().getDimensionPixelSize(R.dimen.star_rank_margin);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarRankView);
            maxRank = typedArray.getInt(R.styleable.StarRankView_max_rank, maxRank);
            hideInactive = typedArray.getBoolean(R.styleable.StarRankView_hide_inactive, hideInactive);
            activeDrawable = typedArray.getResourceId(R.styleable.StarRankView_active_drawable, activeDrawable);
            inactiveDrawable = typedArray.getResourceId(R.styleable.StarRankView_inactive_drawable, inactiveDrawable);
            typedArray.recycle();
        }
    }

    private void layoutRanks() {
        // Clears old children so that each star's index equals its child index, which showRank
        // relies on.
        removeAllViews();

        for (int i = 0; i < maxRank; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(inactiveDrawable);
            addView(iv);

            iv.setPadding(starMargin, 0, starMargin, 0);

            final int finalI = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickRankListener != null) {
                        // Reports a 1-based rank: the third star reports 3. It does not change the
                        // display; the listener has to call setRank for that.
                        clickRankListener.onClickRank(finalI + 1);
                    }
                }
            });
        }
    }

    private void showRank() {
        for (int i = 0; i < maxRank; i++) {
            ImageView iv = (ImageView) getChildAt(i);

            // Stars with an index below rank are active. For rank 3 of 5, indices 0 to 2 are
            // active and 3 to 4 are inactive or hidden. A rank of 0 or less activates none, and a
            // rank above maxRank activates all.
            if (i < rank) {
                iv.setVisibility(VISIBLE);
                iv.setImageResource(activeDrawable);
            } else {
                if (hideInactive) {
                    iv.setVisibility(GONE);
                } else {
                    iv.setVisibility(VISIBLE);
                    iv.setImageResource(inactiveDrawable);
                }
            }
        }
    }

    /**
     * The value is stored without clamping and repainted at once.
     */
    public void setRank(int rank) {
        this.rank = rank;
        showRank();
    }

    public int getRank() {
        return rank;
    }

    public void setClickRankListener(OnClickRankListener clickRankListener) {
        this.clickRankListener = clickRankListener;
    }

    public interface OnClickRankListener {

        void onClickRank(int rank);
    }
}
