/*
 * Wraps an inflated layout in a focusable popup that drops down below an anchor. The constructor
 * wires a tap on the view dismissId, if the layout has one, to close the window. It also finds the
 * layout's first ListView and backs it with an adapter over mActionItems. setItem and clearItem
 * refill that one list in place and notify the adapter. A tap on a row hands the item at that
 * position to the listener given with the last setItem. getTextView reaches the tip text for
 * layouts used as a tip rather than a menu.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.ui.adapter.StatusPopUpAdapter;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A pop-up built from a layout: a menu (the layout's list) or a tip (its tv_tip_text). A tap on the
 * view dismissId closes it.
 */
@SuppressWarnings("deprecation")
public class StatusPopUpWindow extends PopupWindow {

    public interface StatusPopUpWindowItemClickListener {
        void onitemclick(StatusPopWindowItem item, int position);
    }

    private final Context mContext;
    /**
     * Never replaced, only cleared and refilled, because this same object is what the adapter was
     * built on and what item taps index into.
     */
    private final ArrayList<StatusPopWindowItem> mActionItems = new ArrayList<StatusPopWindowItem>();
    private StatusPopUpAdapter mAdapter;
    private ListView mListView;
    private TextView mTextView;
    private StatusPopUpWindowItemClickListener mListener;

    public StatusPopUpWindow(Context context, int width, int height, int animStyle, int layoutId, int dismissId) {
        super(context);
        mContext = context;
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // On older platform versions a PopupWindow without a background does not close on outside
        // taps or back, hence the transparent one.
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        setAnimationStyle(animStyle);
        setContentView(LayoutInflater.from(context).inflate(layoutId, null));
        View dismissView = getContentView().findViewById(dismissId);
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        ListView list = getListView();
        // Layouts without a ListView get no adapter; setItem still fills mActionItems, but nothing
        // displays it.
        if (list != null) {
            mAdapter = new StatusPopUpAdapter(context, mActionItems);
            list.setAdapter(mAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mListener != null) {
                        // The listener is read at tap time, so a later setItem changes who
                        // receives taps.
                        mListener.onitemclick(mActionItems.get(position), position);
                    }
                }
            });
        }
    }

    /** Menu items: title string id to icon drawable id (or null). */
    public void setItem(Context context, LinkedHashMap<Integer, Integer> itemMap,
                        StatusPopUpWindowItemClickListener listener) {
        mActionItems.clear();
        // A LinkedHashMap keeps insertion order, so rows appear in the order the map was filled. A
        // null icon id picks the text-only item constructor.
        for (Map.Entry<Integer, Integer> e : itemMap.entrySet()) {
            mActionItems.add(e.getValue() == null ? new StatusPopWindowItem(context, e.getKey())
                    : new StatusPopWindowItem(context, e.getKey(), e.getValue()));
        }
        mListener = listener;
        notifyItems();
    }

    public void setItem(Context context, List<StatusPopWindowItem> items, StatusPopUpWindowItemClickListener listener) {
        mActionItems.clear();
        mActionItems.addAll(items);
        mListener = listener;
        notifyItems();
    }

    public void clearItem() {
        mActionItems.clear();
        notifyItems();
    }

    private void notifyItems() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setListViewBackGround(int drawableId) {
        if (getListView() != null) {
            getListView().setBackgroundResource(drawableId);
        }
    }

    public void setListViewMargin(int top, int right, int bottom) {
        ListView list = getListView();
        // Only margin-capable layout params are changed, and the left margin is kept; with any
        // other params the call does nothing.
        if (list != null && list.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) list.getLayoutParams();
            lp.setMargins(lp.leftMargin, top, right, bottom);
            list.setLayoutParams(lp);
        }
    }

    public void showwindow(View anchor) {
        showAsDropDown(anchor);
    }

    /** Routes taps on one view of the content (if present) to the listener. */
    public void setViewClickListener(int viewId, View.OnClickListener listener) {
        View view = getContentView().findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public ListView getListView() {
        // The first ListView found depth-first is cached. If none exists, null is returned and the
        // search runs again on every call.
        if (mListView == null) {
            mListView = findFirst(getContentView(), ListView.class);
        }
        return mListView;
    }

    public TextView getTextView() {
        if (mTextView == null) {
            // Null when the layout has no tv_tip_text; as with the list, a null result is looked
            // up again next time.
            mTextView = (TextView) getContentView().findViewById(R.id.tv_tip_text);
        }
        return mTextView;
    }

    private static <T extends View> T findFirst(View view, Class<T> type) {
        // Checks the view itself before its children, so a content root of the requested type is
        // returned at once. Otherwise children are searched in order, each subtree fully before
        // the next.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
