/*
 * Caches the child views of one root view in a SparseArray keyed by view id, and stores itself in
 * the root's tag so a recycled row finds its holder again. ListView adapters call the
 * five-argument get with convertView, while other code wraps an existing view with the
 * two-argument get. The setter methods look views up through the cache and return the holder for
 * chaining.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the child views of a row or a screen (looked up once by id); kept in the root view's tag.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(View convertView) {
        mConvertView = convertView;
        // Overwrites any earlier tag on the view. This tag is how both get methods recognise an
        // existing holder, so other code must not replace it.
        mConvertView.setTag(this);
    }

    /** Holder of an existing view (a screen, a header, a recycler row). */
    public static ViewHolder get(Context context, View view) {
        Object tag = view.getTag();
        // context is not used here; an existing holder is returned so its cached views are reused.
        if (tag instanceof ViewHolder) return (ViewHolder) tag;
        return new ViewHolder(view);
    }

    /** Holder of an adapter row: reuses convertView or inflates layoutId. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        // A convertView whose tag is not a ViewHolder is not reused, and a fresh row is inflated
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            // attachToRoot is false, so the list adds the row itself, while parent still supplies
            // the layout params.
            holder = new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, because a reused holder may now show another position.
        holder.mPosition = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id missing from the cache is looked up once and stored. A null result from
        // findViewById reads as a miss again, so that lookup repeats on each call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public View findViewById(int viewId) {
        return getView(viewId);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    /** true: VISIBLE, false: GONE */
    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** true: VISIBLE, false: INVISIBLE */
    public ViewHolder setVisibleOrInv(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
