/*
 * Wraps every chat message row in a shared frame and lets a subclass supply and fill only the
 * inner content view. onCreateViewHolder picks a left, right or middle frame by direction, asks
 * the subclass for a content holder built for that same direction, and nests its view in the
 * frame's bubble container. onBindViewHolder fills the frame parts (status, footer, sender,
 * header, forward check), then the content, the click listeners and a one-off highlight blink.
 * Subclasses must set activity before the first holder is created, because the frame and most
 * content holders are built with it.
 */
package com.galvonex.im.ui.chat.adapter.provider;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.ChatFragment;
import com.galvonex.im.ui.chat.adapter.ItemViewProvider;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.view.ChatMsgBubbleView;
import com.galvonex.im.ui.chat.adapter.viewholder.FooterViewHolder;
import com.galvonex.im.ui.chat.adapter.viewholder.ForwardCheckHolder;
import com.galvonex.im.ui.chat.adapter.viewholder.HeaderViewHolder;
import com.galvonex.im.ui.chat.adapter.viewholder.MsgStatusViewHolder;
import com.galvonex.im.ui.chat.adapter.viewholder.PersonViewHolder;

public abstract class MsgProvider<Content extends RecMessageItem, SubViewHolder extends ContentHolder> extends
        ItemViewProvider<RecMessageItem, MsgProvider.FrameHolder> {
    /**
     * Passed to every FrameHolder and its part holders; it stays null until a subclass constructor
     * assigns it.
     */
    public Activity activity;

    @NonNull
    @Override
    protected FrameHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                             @NonNull ViewGroup parent, int direction) {
        final int resource;
        // -1: left, 1: right, otherwise middle
        if (direction == -1)
            resource = R.layout.message_left_frame;
        else if (direction == 1)
            resource = R.layout.message_right_frame;
        else
            resource = R.layout.message_middle_frame;
        // The content holder gets the same direction value, so a subclass can choose a matching
        // content layout; its view is added to the frame's container in the FrameHolder
        // constructor.
        final ContentHolder subViewHolder = onCreateContentViewHolder(inflater, parent, direction);
        // attachToRoot is false because the RecyclerView attaches row views itself; the adapter's
        // fragment is passed on only to the sender part.
        return new FrameHolder(activity, inflater.inflate(resource, parent, false), subViewHolder, getAdapter().mFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindViewHolder(@NonNull final FrameHolder holder, @NonNull RecMessageItem baseMsgEntity, final ReferenceData data) {
        // Middle messages skip the status, footer and sender parts, and the sender part is bound
        // only when isLeftShow is true.
        if (!baseMsgEntity.isMiddle) {
            holder.msgStatusViewHolder.bindView(baseMsgEntity, data);
            holder.footerViewHolder.bindView(baseMsgEntity, data);
            if (baseMsgEntity.isLeftShow()) {
                holder.personViewHolder.bindView(baseMsgEntity, data);
            }
        }

        // pos is one less than the holder's position, and the header is given the item one further
        // back: a holder at position 5 gives pos 4, and the header receives item 3, pos 4 and the
        // item count.
        final int pos = getPosition(holder) - 1;
        holder.headerViewHolder.bindView(baseMsgEntity, getAdapter().getItem(pos - 1), data, pos, getAdapter().getItemCount());
        holder.forwardCheckHolder.bindData(baseMsgEntity, data);

        // For msgType 9 only the frame parts above are bound; content binding, tags, listeners and
        // the blink are all skipped.
        if (baseMsgEntity.msgType != 9) {
            holder.container.setIsMergeMode(data.isMultiForward);
            // These unchecked casts hold only if the adapter routes Content items to this
            // provider, together with holders built by its onCreateContentViewHolder.
            onBindContentViewHolder((SubViewHolder) holder.subViewHolder, (Content) baseMsgEntity, data);
            // jumpMsgBlink reads the message back from this tag, so it has to be set before that
            // call.
            holder.container.setTag(baseMsgEntity);
            holder.container.setOnClickListener(data.mCheckListener);
            // Long-click is wired only for msgType values other than 14, 0 and -1, and only when a
            // listener exists.
            if (baseMsgEntity.msgType != 14
                    && baseMsgEntity.msgType != 0 && baseMsgEntity.msgType != -1) {
                if (data.mLongClickListene != null) {
                    holder.subViewHolder.itemView.setTag(baseMsgEntity);
                    holder.container.setTag(baseMsgEntity);
                    holder.subViewHolder.itemView.setOnLongClickListener(data.mLongClickListene);
                    holder.container.setOnLongClickListener(data.mLongClickListene);
                }
            }
            jumpMsgBlink(holder, data);
        }
    }

    /**
     * Blinks the row once if its message is the one marked for highlight in data and its position
     * lies in the visible range.
     */
    private void jumpMsgBlink(final MsgProvider.FrameHolder holder, final ReferenceData data) {
        if (holder.container.getTag() != null) {
            // The check is posted to run later and reads the tag only then, so a holder rebound in
            // the meantime is judged by its newest message.
            holder.container.post(new Runnable() {
                @Override
                public void run() {
                    RecMessageItem msg = (RecMessageItem) holder.container.getTag();
                    if (data != null && msg != null && TextUtils.equals(data.hightlightMsgId, msg.msgId)) {
                        // Taking min and max makes the range work whichever bound is larger: first
                        // 12 and last 4 give 4 to 12, so a holder at position 7 blinks.
                        int max = Math.max(data.firstVisibleItemPos, data.lastVisibleItemPos);
                        int min = Math.min(data.firstVisibleItemPos, data.lastVisibleItemPos);
                        int pos = getPosition(holder);
                        if (pos <= max && pos >= min) {
                            // Clearing the id makes the highlight fire only once, because later
                            // binds no longer match it.
                            data.hightlightMsgId = null;
                            holder.container.clearAnimation();
                            // Fades from full to 30% opacity in 300 ms, repeated 5 times in
                            // reverse mode: six passes, 1.8 s in all, ending back at full opacity.
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
                            alphaAnimation.setRepeatCount(5);
                            alphaAnimation.setDuration(300);
                            alphaAnimation.setRepeatMode(Animation.REVERSE);
                            holder.container.startAnimation(alphaAnimation);
                        }
                    }
                }
            });
        }
    }

    /**
     * The returned holder's itemView must have no parent, since FrameHolder adds it to the
     * container.
     */
    protected abstract ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater,
                                                               @NonNull ViewGroup parent, int direction);

    /**
     * Called after the container's merge mode is set from data.isMultiForward, and never for
     * msgType 9.
     */
    protected abstract void onBindContentViewHolder(@NonNull SubViewHolder holder, @NonNull Content entitiy, ReferenceData data);

    static class FrameHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private PersonViewHolder personViewHolder;
        private MsgStatusViewHolder msgStatusViewHolder;
        private FooterViewHolder footerViewHolder;
        private HeaderViewHolder headerViewHolder;
        private ForwardCheckHolder forwardCheckHolder;
        private ChatMsgBubbleView container;
        private ContentHolder subViewHolder;

        FrameHolder(Activity activity, View itemView, ContentHolder subViewHolder, ChatFragment fragment) {
            super(itemView);
            this.itemView = itemView;
            this.personViewHolder = new PersonViewHolder(activity, itemView, fragment);
            this.msgStatusViewHolder = new MsgStatusViewHolder(activity, itemView);
            this.footerViewHolder = new FooterViewHolder(activity, itemView);
            this.headerViewHolder = new HeaderViewHolder(activity, itemView);
            this.forwardCheckHolder = new ForwardCheckHolder(itemView);
            // Each of the three frame layouts must contain a ChatMsgBubbleView with id
            // message_content, or this cast or the addView below fails.
            this.container = (ChatMsgBubbleView) itemView.findViewById(R.id.message_content);
            this.container.addView(subViewHolder.itemView);
            this.subViewHolder = subViewHolder;
        }
    }

}
