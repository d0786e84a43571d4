/*
 * Row holder used by BaseRecyclerAdapter, with lookup and text helpers that return the holder so
 * calls can be chained.
 */
package cn.org.renreto.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of BaseRecyclerAdapter with small binding helpers.
 */
public class SmartViewHolder extends RecyclerView.ViewHolder {

    public SmartViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // Searches the row on each call; unlike ViewHolder, nothing is cached.
        return (T) itemView.findViewById(id);
    }

    public SmartViewHolder text(int id, CharSequence text) {
        ((TextView) itemView.findViewById(id)).setText(text);
        return this;
    }

    public SmartViewHolder textColorId(int id, int colorRes) {
        ((TextView) itemView.findViewById(id)).setTextColor(itemView.getResources().getColor(colorRes));
        return this;
    }
}
