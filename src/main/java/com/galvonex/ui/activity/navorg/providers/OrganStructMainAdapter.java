/*
 * Drives the main organisation-structure list, a multi-type adapter whose org rows can be tapped,
 * or held and then dragged to reorder. Binding puts a touch listener on draggable rows. That
 * listener records the start position, tells a DropSortListener to start a drag once a move comes
 * after the hold delay, and reports short taps as clicks carrying the row's OrgInfo. During a
 * drag, onItemMove reorders the item list in place. A release, or a move onto a non-org row,
 * reports the recorded start and the target through onDrop.
 */
package com.galvonex.ui.activity.navorg.providers;

import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.galvonex.ui.activity.navorg.items.OrganStructOrgsViewItem;
import com.galvonex.ui.activity.navorg.sortorg.OrganStructItemTouchHelperAdapter;
import com.galvonex.utils.YZJLog;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class OrganStructMainAdapter extends MultiTypeAdapter implements OrganStructItemTouchHelperAdapter {

    /**
     * Receives drag-start, drop and click events. onItemMove and ondropListener call it without a
     * check, so it must be set before any drag can begin.
     */
    private DropSortListener dropSortListener;

    public void setDropSortListener(DropSortListener dropSortListener) {
        this.dropSortListener = dropSortListener;
    }

    public OrganStructMainAdapter(@NonNull List<Object> items) {
        super(items);
        this.items=items;
    }


    /**
     * The same list given to the constructor. onItemMove edits it in place, and the touch handler
     * and getItem read rows from it by adapter position.
     */
    private List<Object> items;


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Only org rows get the touch handler, and only when a listener has been set.
        if(onItemCanDrag(position)) {
            if(dropSortListener!=null){
                View view=holder.itemView;
                final RelativeLayout clickenItem=(RelativeLayout)  view.findViewById(R.id.rl_contain_root);
                if(view!=null){
                    view.setOnTouchListener(new View.OnTouchListener() {
                        // Time of the last ACTION_DOWN, compared with CLICK_DELAY (500 ms) to tell
                        // a tap or early move from a hold-then-drag. For example, a finger that
                        // moves 300 ms after touching down only clears the pressed look, while a
                        // move at 700 ms starts the drag.
                        long lastClickTime=0;
                        long CLICK_DELAY=500;
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (MotionEventCompat.getActionMasked(event)) {
                                case MotionEvent.ACTION_DOWN:
                                    if(clickenItem!=null){
                                        clickenItem.setPressed(true);
                                    }
                                    // The position at touch-down becomes the drag's start
                                    // position, which is later passed to onDrop.
                                    fromPositon=holder.getAdapterPosition();
                                    lastClickTime=System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if(System.currentTimeMillis()-lastClickTime<=CLICK_DELAY) {
                                        if(clickenItem!=null){
                                            clickenItem.setPressed(false);
                                        }
                                    }else{
                                        dropSortListener.onStartDrag(holder);
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    if(clickenItem!=null){
                                        clickenItem.setPressed(false);
                                    }
                                    // A release less than 500 ms after touch-down counts as a tap.
                                    // The position is read again and range-checked because the row
                                    // may have moved or been removed since binding, and only an
                                    // org row produces a click.
                                    if(System.currentTimeMillis()-lastClickTime<CLICK_DELAY){
                                        int currentPosition=holder.getAdapterPosition();
                                        if(items!=null&&!items.isEmpty()&&currentPosition<items.size()&&currentPosition>=0) {
                                            Object obj=items.get(currentPosition);
                                            if(obj instanceof OrganStructOrgsViewItem){
                                                OrganStructOrgsViewItem organStructOrgsViewItem=(OrganStructOrgsViewItem) obj;
                                                dropSortListener.click(organStructOrgsViewItem.getOrgInfo());
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    if(clickenItem!=null){
                                        clickenItem.setPressed(false);
                                    }
                                    break;
                            }
                            // Returning true consumes every event, so the row's own click handling
                            // does not run and taps reach the app only through
                            // dropSortListener.click.
                            return true;
                        }
                    });
                }
            }
        }
    }

    public Object getItem(int pos){
        // Returns null for a null list or a position at or past the end, e.g. pos 5 in a list of 5
        // items.
        if(items==null||items.size()<=pos){
            return null;
        }else{
            return items.get(pos);
        }

    }

    /**
     * Start position of the current gesture. It is written on ACTION_DOWN and read by onItemMove
     * and ondropListener.
     */
    private int fromPositon;
    private int toPosition;
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // A target that is not an org row ends the move. The list stays as it is, onDrop gets the
        // recorded start and this target, and false tells the caller the move did not happen.
        if(!onItemCanDrag(toPosition)){
            dropSortListener.onDrop(fromPositon,toPosition);
            return false;
        }
        // Removing and then inserting keeps every other row in order. For example, moving from 1
        // to 3 in [A,B,C,D] gives [A,C,D,B].
        Object prev = items.remove(fromPosition);
        items.add(toPosition, prev);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void ondropListener(int toPositon) {
        // 松手的判断在这里
        YZJLog.d("OrganStructMainAdapter:"+"ondropListener");
        // The drop is forwarded with the start recorded at touch-down rather than any position
        // from the intermediate move steps.
        dropSortListener.onDrop(fromPositon,toPositon);
    }

    public boolean onItemCanDrag(int position) {
        // Only rows holding an OrganStructOrgsViewItem are draggable. A null list, or a position
        // past the end, gives false.
        if(items!=null&& position < items.size() && items.get(position)  instanceof OrganStructOrgsViewItem){
            return  true;
        }else{
            return false;
        }
    }

    public interface DropSortListener{
        void onDrop(int fromPositon,int toPosition);
        void onStartDrag(RecyclerView.ViewHolder holder);
        void click(OrgInfo orgInfo);
    }

}
