/*
 * Shows a grid of action items in a popup anchored below a view, with a bottom area that closes it
 * when tapped. setItem fills mActionItems, which is the same list the GVPopUpAdapter was built on,
 * and a tap on a grid cell passes that item and its position to the registered click listener.
 * dismiss plays exit animations and posts the real PopupWindow close 300 ms later on the grid,
 * with mDismissRunnable marking that a close is pending. showwindow runs any pending close at once
 * before showing again, so a delayed close can never hit a freshly shown window.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.ui.adapter.GVPopUpAdapter;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 我的动态poppupwindow
 */
@SuppressWarnings("deprecation")
public class GVPopUpWindow extends PopupWindow {
    private Context mContext;
    /**
     * Shared with mAdapter by reference, so every change here must be followed by
     * notifyDataSetChanged for the grid to redraw.
     */
    private ArrayList<StatusPopWindowItem> mActionItems = new ArrayList<StatusPopWindowItem>();
    private GVPopUpAdapter mAdapter;
    private GridView mListView;
    private StatusPopUpWindow.StatusPopUpWindowItemClickListener mOnitemclicklistener = null;
    private OnPopDismissListener mDismissListener = null;
    /**
     * Non-null only between an animated dismiss and its delayed close; dismiss and showwindow both
     * use it as the "close pending" flag.
     */
    private Runnable mDismissRunnable = null;
    private TextView mTextView;
    private View bottomView;
    private Animation animEnter;
    private Animation animExit;
    private Animation animBGEnter;
    private Animation animBGExit;

    public GVPopUpWindow(Context context, int width, int height, int alpha) {
        super(context);
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_gv_popupwindow, null));
        // Turns off window-level animation so the view animations started in showwindow and
        // dismiss are the only ones used.
        setAnimationStyle(0);
        // Must run before the adapter is set below, because it is what fills mListView.
        getListView();
        bottomView = getContentView().findViewById(R.id.gv_pop_bottom);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mAdapter = new GVPopUpAdapter(mContext, mActionItems);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnitemclicklistener != null) {
                    // position indexes mActionItems directly, so the adapter has to present items
                    // in list order.
                    mOnitemclicklistener.onitemclick(mActionItems.get(position), position);
                }
            }
        });
        animEnter = AnimationUtils.loadAnimation(mContext, R.anim.pop_gv_enter);
        animExit = AnimationUtils.loadAnimation(mContext, R.anim.pop_gv_exit);
        animBGEnter = AnimationUtils.loadAnimation(mContext, R.anim.pop_bg_enter);
        animBGExit = AnimationUtils.loadAnimation(mContext, R.anim.pop_bg_exit);
    }

    public void setOnPopDismissListener(OnPopDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * Closes at once with no exit animation; only onPreDismiss is called, never onDismiss.
     */
    public void dismissFast() {
        super.dismiss();
        if (mDismissListener != null)
            mDismissListener.onPreDismiss();
    }

    public void dismiss() {
        // A second dismiss while one is pending is ignored, so the listeners fire once per close.
        if (mDismissRunnable != null)
            return;
        mListView.setVisibility(View.GONE);
        mListView.startAnimation(animExit);
        bottomView.setVisibility(View.GONE);
        bottomView.startAnimation(animBGExit);
        if (mDismissListener != null)
            mDismissListener.onPreDismiss();
        mDismissRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleared before the real close so later dismiss or showwindow calls see the
                // window as idle.
                mDismissRunnable = null;
                GVPopUpWindow.super.dismiss();
                if (mDismissListener != null)
                    mDismissListener.onDismiss();
            }
        };
        // Keeps the window attached 300 ms so the exit animations have time to play before it is
        // removed.
        mListView.postDelayed(mDismissRunnable, 300);
    }

    public void showwindow(View v) {
        // Cancels the posted close and runs it now, so the old close completes and onDismiss fires
        // before the window is shown again.
        if (mDismissRunnable != null) {
            Runnable pending = mDismissRunnable;
            mListView.removeCallbacks(pending);
            pending.run();
        }
        this.showAsDropDown(v);
        bottomView.setVisibility(View.VISIBLE);
        bottomView.startAnimation(animBGEnter);
        mListView.setVisibility(View.VISIBLE);
        mListView.startAnimation(animEnter);
    }

    /**
     * Each map key becomes one item title; a non-null value is passed as the extra constructor
     * argument. LinkedHashMap keeps insertion order, so {A→null, B→5} gives A first with only a
     * title, then B with 5.
     */
    public void setItem(Context context, LinkedHashMap<Integer, Integer> itemmap,
            StatusPopUpWindow.StatusPopUpWindowItemClickListener mOnitemclicklistener) {
        mActionItems.clear();
        Iterator<Integer> iterator = itemmap.keySet().iterator();
        while (iterator.hasNext()) {
            int titleid = iterator.next();
            StatusPopWindowItem action;
            if (itemmap.get(titleid) == null)
                action = new StatusPopWindowItem(context, titleid);
            else
                action = new StatusPopWindowItem(context, titleid, itemmap.get(titleid));

            if (action != null)
                mActionItems.add(action);
        }
        this.mOnitemclicklistener = mOnitemclicklistener;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, so the listener below reads the field through
     * GVPopUpWindow.this; it behaves like the one set in the constructor.
     */
    public void setItem(Context context, List<StatusPopWindowItem> itemlist,
            StatusPopUpWindow.StatusPopUpWindowItemClickListener mOnitemclicklistener) {
        mActionItems.clear();
        mActionItems.addAll(itemlist);
        this.mOnitemclicklistener = mOnitemclicklistener;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (GVPopUpWindow.this.mOnitemclicklistener != null) {
                    GVPopUpWindow.this.mOnitemclicklistener.onitemclick(mActionItems.get(position), position);
                }
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    public void clearItem() {
        mActionItems.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Out-of-range positions return null instead of throwing; with 3 items, position 3 or -1 gives
     * null.
     */
    public StatusPopWindowItem getAction(int position) {
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    /**
     * Looked up once from the content view and cached; the constructor makes the first call.
     */
    public GridView getListView() {
        if (mListView == null)
            mListView = (GridView) getContentView().findViewById(R.id.gv_pop_gv);
        return mListView;
    }

    public TextView getTextView() {
        if (mTextView == null)
            mTextView = (TextView) getContentView().findViewById(R.id.tv_tip_text);
        return mTextView;
    }

    /**
     * onPreDismiss fires when closing starts; onDismiss fires only after the animated path has
     * actually removed the window.
     */
    public interface OnPopDismissListener {
        public void onPreDismiss();

        public void onDismiss();
    }
}
