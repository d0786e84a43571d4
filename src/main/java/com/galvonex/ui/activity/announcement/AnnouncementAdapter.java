/*
 * Binds a caller-supplied list of announcements into rows for a RecyclerView. Change notices go
 * through the HeaderAndFooterWrapper given by setWrapper rather than through this adapter. Each
 * row view carries its entity as a tag, so the adapter, acting as the single click listener for
 * every row, can report which announcement was tapped.
 */
package com.galvonex.ui.activity.announcement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.ui.view.recyclerview.HeaderAndFooterWrapper;

import java.util.List;

/**
 * 描述:公告列表的适配器
 *
 */
public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.ViewHolder> implements View.OnClickListener {
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private List<AnnouncementEntity> mItems;
    private HeaderAndFooterWrapper wrapper;

    private Context mContext;

    public AnnouncementAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list by reference and sends no notification, so the caller must trigger a
     * refresh.
     */
    public void setAnnouncements(List<AnnouncementEntity> announcements) {
        this.mItems = announcements;
    }

    public void setWrapper(HeaderAndFooterWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Leaves mItems unchanged; the caller removes the entry itself. This tells the wrapper that
     * the row at pos was removed and that rows from pos to the end changed, so they rebind. When
     * pos equals the size, nothing follows it and only the removal is sent. The wrapper must
     * already be set.
     */
    public void remove(int pos) {
        if (mItems == null) {
            return;
        }
        wrapper.notifyItemRemoved(pos);
        if (pos == mItems.size()) {
            return;
        }

        wrapper.notifyItemRangeChanged(pos, mItems.size() - pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.announcement_item, parent, false);
        // Every row shares this adapter as its click listener; onClick tells rows apart by the tag
        // set in onBindViewHolder.
        itemView.setOnClickListener(this);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes mItems directly. The entity is stored as the row's tag for onClick.
        AnnouncementEntity item = mItems.get(position);
        setTextNotNull(holder.title, item.getTitle());
        setTextNotNull(holder.content, item.getContent());
        setTextNotNull(holder.publisher, item.getPublisher());
        setTextNotNull(holder.publishTime, item.getPublishTime());
        holder.itemView.setTag(item);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Tapping a row with no listener set does nothing.
            mOnItemClickListener.onItemClick((AnnouncementEntity) v.getTag());
        }
    }

    /**
     * On an empty list the index is -1, so callers must ensure at least one item exists.
     */
    public String getLastNoticeId() {
        return mItems.get(getItemCount() - 1).getId();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(AnnouncementEntity item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;
        private TextView publisher;
        private TextView publishTime;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.announcement_title);
            content = (TextView) itemView.findViewById(R.id.announcement_content);
            publisher = (TextView) itemView.findViewById(R.id.announcement_publisher);
            publishTime = (TextView) itemView.findViewById(R.id.announcement_publish_time);
        }
    }

    /**
     * A null or empty value leaves the view's current text unchanged.
     */
    private void setTextNotNull(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }
}
