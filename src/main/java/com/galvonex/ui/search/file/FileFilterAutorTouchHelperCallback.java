/*
 * Lets the rows of a FileFilterAutorAdapter list be dragged up, down, left or right to reorder
 * them, swapping the backing data as the drag passes each target; swiping is turned off.
 */
package com.galvonex.ui.search.file;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;

/**
 * 文件搜索里按上传人筛选的条目可拖动调整顺序
 */
public class FileFilterAutorTouchHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Swipe flags are 0, so onSwiped is never reached.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The cast assumes the RecyclerView uses FileFilterAutorAdapter; the data is swapped
        // before notifyItemMoved so rows and data stay in the same order, and returning true
        // accepts the step.
        FileFilterAutorAdapter adapter = (FileFilterAutorAdapter) recyclerView.getAdapter();
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        Collections.swap(adapter.getItemData(), from, to);
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
