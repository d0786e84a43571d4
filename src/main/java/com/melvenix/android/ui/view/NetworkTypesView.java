/*
 * Panel of four type buttons that lets the user pick which kind of network is shown. Button index
 * 0 to 3 maps, in order, to all, company, community and team, both in the constructor's id array
 * and in notifyType's switch. mCurrent holds the selected index; select recolours the buttons to
 * match it. A tap always runs expand, which toggles the panel with a fade. Only a tap on a
 * different button then selects it and calls the matching listener method.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.util.ExpandAnimation;
import com.melvenix.client.R;

/**
 * The drop-down that picks which kind of network the list shows: all, companies, communities or
 * teams. A tap selects a kind, reports it and folds the panel.
 */
public class NetworkTypesView extends LinearLayout {
    public interface TypeItemListener {
        void onALLClick();

        void onCompanyClick();

        void onCommunityClick();

        void onTeamClick();

        /**
         * The panel folded or unfolded.
         */
        void onDismissListener();
    }

    private TypeItemListener mTypeItemListener;
    private ExpandAnimation.KDAnimationListener mAnimationListener;
    /**
     * Filled in the constructor in id order, so a button's array index is also the type index
     * notifyType uses.
     */
    private final TimelineTypeButton[] mButtons = new TimelineTypeButton[4];
    /**
     * Starts at 0 to match the select(0) call at the end of the constructor.
     */
    private int mCurrent = 0;

    public NetworkTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_network_types, this);
        int[] ids = {R.id.network_type_all, R.id.network_type_company, R.id.network_type_community, R.id.network_type_team};
        for (int i = 0; i < ids.length; i++) {
            final int index = i;
            mButtons[i] = (TimelineTypeButton) findViewById(ids[i]);
            mButtons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is visible when tapped, so this toggle folds it. Tapping the
                    // already selected button only folds the panel; it neither reselects nor
                    // notifies.
                    expand(200);
                    if (index != mCurrent) {
                        select(index);
                        notifyType(index);
                    }
                }
            });
        }
        // Shows "all" as selected at start without calling the listener, which is usually not set
        // yet.
        select(0);
    }

    private void select(int index) {
        mCurrent = index;
        for (int i = 0; i < mButtons.length; i++) {
            mButtons[i].setTextColor(getResources().getColor(i == index
                    ? R.color.timeline_types_text_selected : R.color.timeline_types_text_normal));
        }
    }

    private void notifyType(int index) {
        if (mTypeItemListener == null) {
            return;
        }
        // Index 0, and any index outside 1 to 3, falls through to the default case and reports
        // "all".
        switch (index) {
            case 1:
                mTypeItemListener.onCompanyClick();
                break;
            case 2:
                mTypeItemListener.onCommunityClick();
                break;
            case 3:
                mTypeItemListener.onTeamClick();
                break;
            default:
                mTypeItemListener.onALLClick();
                break;
        }
    }

    public void initExpandAnimationListener(ExpandAnimation.KDAnimationListener listener) {
        mAnimationListener = listener;
    }

    public void initTypeItemListener(TypeItemListener listener) {
        mTypeItemListener = listener;
    }

    /**
     * Unfolds the panel when it is folded and folds it otherwise.
     */
    public void expand(int duration) {
        // Read before the next line forces the view visible; it decides whether this call unfolds
        // or folds.
        final boolean show = getVisibility() != VISIBLE;
        setVisibility(VISIBLE);
        // Sets the alpha the fade starts from: 0 when unfolding, 1 when folding.
        setAlpha(show ? 0f : 1f);
        animate().alpha(show ? 1f : 0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!show) {
                    // GONE is set only after the fade-out ends, so the panel stays visible while
                    // it fades instead of vanishing at once.
                    setVisibility(GONE);
                }
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationEnd();
                }
            }
        }).start();
        // Fires at the start of every toggle, when folding and when unfolding, before the
        // animation has run. mAnimationListener is the one that reports the end.
        if (mTypeItemListener != null) {
            mTypeItemListener.onDismissListener();
        }
    }
}
