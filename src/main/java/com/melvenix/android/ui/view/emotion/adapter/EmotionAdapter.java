/*
 * PagerAdapter in which each page is an inflated EmotionRecyclerView grid with its own GridAdapter
 * over one EmotionPageWrapper. The data set's type picks the column count, the cell layout and the
 * holder class. Character sets get 7 columns; custom and every other type get 4. Binding tags each
 * cell with its item for the long-press preview. A tap sends the listener the set type and the
 * item's index in the whole set. The preview and click listeners should be set before pages are
 * created, since each page reads them when it is built.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.client.R;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.emotion.EmotionPageWrapper;
import com.melvenix.android.ui.view.emotion.OnEmotionPreViewListener;
import com.melvenix.android.ui.view.emotion.OnItemClickListener;
import com.melvenix.android.ui.viewholder.AssetsEmotionItemViewHolder;
import com.melvenix.android.ui.viewholder.CharEmotionItemViewHolder;
import com.melvenix.android.ui.viewholder.CustomEmotionItemViewHolder;
import com.melvenix.android.ui.viewholder.EmotionViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one emotion set: each page is a grid of its items (7 columns for character
 * emotions, 4 for pictures). A tap reports the item with its set's type and its index in the set.
 */
public class EmotionAdapter extends PagerAdapter {
    /**
     * Set types as returned by getType(). Any other value is treated as an asset package.
     */
    private static final int TYPE_CHARACTER = 0;
    private static final int TYPE_CUSTOM = 1;

    private final Context mContext;
    private List<EmotionPageWrapper> mDataList = new ArrayList<>();
    private OnEmotionPreViewListener mPreViewListener;
    private OnItemClickListener mItemClickListener;

    public EmotionAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<EmotionPageWrapper> list) {
        // Replaces the list without notifying. A ViewPager picks up a changed page count only
        // after notifyDataSetChanged.
        mDataList = list;
    }

    public void setEmotionPreViewListener(OnEmotionPreViewListener listener) {
        mPreViewListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The inflated page itself is the key returned by instantiateItem, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated unattached and added below; the pager needs the page added to the container
        // before it is returned.
        View page = LayoutInflater.from(mContext).inflate(EmotionViewHolder.LayoutResource, container, false);
        EmotionViewHolder holder = new EmotionViewHolder(page);
        EmotionPageWrapper wrapper = mDataList.get(position);
        int type = wrapper.getEmotionDataSet().getType();
        holder.getEmotionGird().setLayoutManager(new GridLayoutManager(mContext, type == TYPE_CHARACTER ? 7 : 4));
        // Passed to every grid so a long-press preview on any page reaches the same listener.
        holder.getEmotionGird().setEmotionPreViewListener(mPreViewListener);
        // A new adapter per page, so each grid binds only its own page's items.
        holder.getEmotionGird().setAdapter(new GridAdapter(wrapper));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final EmotionPageWrapper mPage;
        private final int mType;

        GridAdapter(EmotionPageWrapper page) {
            mPage = page;
            mType = page.getEmotionDataSet().getType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The cell layout depends only on the set type, so a grid never mixes holder kinds and
            // viewType is ignored.
            if (mType == TYPE_CHARACTER) {
                return new CharEmotionItemViewHolder(inflater.inflate(CharEmotionItemViewHolder.LayoutResource, parent, false));
            } else if (mType == TYPE_CUSTOM) {
                return new CustomEmotionItemViewHolder(inflater.inflate(CustomEmotionItemViewHolder.LayoutResource, parent, false));
            }
            return new AssetsEmotionItemViewHolder(inflater.inflate(AssetsEmotionItemViewHolder.LayoutResource, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final IEmotionDataItem item = mPage.getEmotionDataItems().get(position);
            // The holder class chosen in onCreateViewHolder picks the binding: character cells
            // show only a bundled image, while the other kinds show an image and a name.
            if (holder instanceof CharEmotionItemViewHolder) {
                ((CharEmotionItemViewHolder) holder).getImageView().setImageResource(item.getImageResourceId());
            } else if (holder instanceof CustomEmotionItemViewHolder) {
                CustomEmotionItemViewHolder h = (CustomEmotionItemViewHolder) holder;
                showImage(item, h.getImageView());
                h.getTextView().setText(item.getName());
            } else {
                AssetsEmotionItemViewHolder h = (AssetsEmotionItemViewHolder) holder;
                showImage(item, h.getImageView());
                h.getTextView().setText(item.getName());
            }
            // the pictures have no words of their own: the emoticon's code, the sticker's name, or what the add tile does
            holder.itemView.setContentDescription(item.getType() == IEmotionDataItem.TYPE_ADD
                    ? mContext.getString(R.string.emotion_add_sticker) : item.getInfo() != null ? item.getInfo() : item.getName());
            // EmotionRecyclerView reads this tag on a long press; without it, no preview opens.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // The index comes from the whole set's list, not the position on this
                        // page, so on a later page the two differ. indexOf uses equals and returns
                        // the first match, or -1 if the item is not in the set list.
                        int index = mPage.getEmotionDataSet().getDataItemList().indexOf(item);
                        mItemClickListener.onClick(v, mType, index, item);
                    }
                }
            });
        }

        private void showImage(IEmotionDataItem item, android.widget.ImageView view) {
            // A resource id of 0 means no bundled image, so the image is loaded from the item's
            // URL.
            if (item.getImageResourceId() != 0) {
                view.setImageResource(item.getImageResourceId());
            } else {
                ImageLoaderUtils.displayImage(mContext, item.getImageUrl(), view, 0);
            }
        }

        @Override
        public int getItemCount() {
            // A page with a null item list shows no cells instead of failing.
            return mPage.getEmotionDataItems() == null ? 0 : mPage.getEmotionDataItems().size();
        }
    }
}
