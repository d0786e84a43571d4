/*
 * Base for a provider that creates and binds holders for one item type. ChatAdapter writes
 * direction before each create and bind, and sets the adapter back-reference on create.
 */
package com.galvonex.im.ui.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvonex.im.ui.chat.adapter.data.ReferenceData;

public abstract class ItemViewProvider<T, V extends RecyclerView.ViewHolder> {
    public static final int LEFT = -1;
    public static final int RIGHT = 1;
    public static final int MIDDLE = 0;

    /**
     * One of LEFT, RIGHT or MIDDLE; stays LEFT until ChatAdapter decodes a view type.
     */
    public int direction = LEFT;
    ChatAdapter adapter;


    protected abstract void onBindViewHolder(@NonNull V holder, @NonNull T item, ReferenceData refer);

    protected final int getPosition(@NonNull RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    @NonNull
    protected final ChatAdapter getAdapter() {
        return adapter;
    }


    @NonNull
    protected abstract V onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int direction);
}
