/*
 * Drives a RecyclerView of chat messages in which each message class has a registered
 * ItemViewProvider and each message is drawn left, right or in the middle. getItemViewType looks
 * up the class's index in the TypePool delegate and shifts it by MSG_FLAG according to side.
 * onCreateViewHolder and onBindViewHolder pass that value to getProviderByIndex, which undoes the
 * shift and writes the side into the provider's shared direction field just before the provider
 * builds or binds a holder. Every bind receives the same ReferenceData, and registrations go
 * straight to the delegate, so a message's class must be registered before that message is laid
 * out.
 */
package com.galvonex.im.ui.chat.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.ChatFragment;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.FlatTypeAdapter;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FlatTypeAdapter, TypePool {


    /**
     * Created on the first onCreateViewHolder from that parent's context and reused for every
     * later holder.
     */
    @Nullable
    protected LayoutInflater inflater;
    /**
     * Held as given, not copied, so getItemCount and binding see the caller's later changes to
     * this list.
     */
    @NonNull
    protected List<RecMessageItem> items;
    /**
     * Holds the class-to-provider registrations; a class's index here is its base view type.
     */
    @NonNull
    protected TypePool delegate;
    /**
     * Maybe null. Just care about the item is the instance of {@link RecMessageItem} or not.
     */
    @Nullable
    private FlatTypeAdapter providedFlatTypeAdapter;

    /**
     * Shared context handed to every provider on bind; setData swaps it for all later binds.
     */
    private ReferenceData data = new ReferenceData();

    public void setmNotifyListener(ChatAdapterWrapper.NotifyListener mNotifyListener) {
        this.mNotifyListener = mNotifyListener;
    }

    public ChatAdapterWrapper.NotifyListener mNotifyListener;
    public ChatFragment mFragment;

    /**
     * Offset that encodes side into view types: left is index minus 1000, right is index plus
     * 1000, middle is the bare index. Decoding in getProviderByIndex works only while indices stay
     * below 1000.
     */
    private final int MSG_FLAG = 1000;

    public void setData(ReferenceData refer) {
        this.data = refer;
    }

    public ChatAdapter(@NonNull List<RecMessageItem> items) {
        this(items, new MultiTypePool());
    }

    public ChatAdapter(@NonNull List<RecMessageItem> items, int initDataTypeCount) {
        this(items, new MultiTypePool(initDataTypeCount));
    }

    public ChatAdapter(@NonNull List<RecMessageItem> items, TypePool pool) {
        this(items, pool, null);
    }

    public ChatAdapter(@NonNull List<RecMessageItem> items, @NonNull TypePool pool,
                       @Nullable FlatTypeAdapter flatTypeAdapter) {
        this.items = items;
        this.delegate = pool;
        // Without a given adapter, only RecMessageItem instances flatten to their own class and to
        // themselves; any other object maps to null.
        this.providedFlatTypeAdapter = flatTypeAdapter != null ? flatTypeAdapter : new FlatTypeAdapter() {
            @NonNull
            @Override
            public Class onFlattenClass(@NonNull Object item) {
                if (item instanceof RecMessageItem) {
                    return item.getClass();
                } else {
                    return null;
                }
            }

            @NonNull
            @Override
            public Object onFlattenItem(@NonNull Object item) {
                if (item instanceof RecMessageItem) {
                    return item;
                }
                return null;
            }
        };
    }



    @Override
    public int getItemViewType(int position) {
        RecMessageItem item = items.get(position);
        // Throws ProviderNotFoundException if the message's flattened class was never registered.
        int viewType = indexOf(flattenClass(item));

        // Middle items keep the bare index; for example, index 3 becomes -997 when shown left and
        // 1003 when shown right.
        if (!item.isMiddle) {

            if (item.isLeftShow()) {
                //左侧
                viewType = viewType - MSG_FLAG;
            } else {
                //右侧
                viewType = viewType + MSG_FLAG;
            }
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int indexViewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ItemViewProvider itemViewProvider = getProviderByIndex(indexViewType);
        // Gives the provider its back-reference for getAdapter; this is the only place it is set.
        itemViewProvider.adapter = this;
        // direction was just written by getProviderByIndex, so the holder is built for the side
        // encoded in indexViewType.
        return itemViewProvider.onCreateViewHolder(inflater, parent, itemViewProvider.direction);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecMessageItem item = items.get(position);
        // 1. 一些主动通知更新的操作处理
        if (mNotifyListener != null && (item.msgType == 2 || item.msgType == 13)) {
            // Runs before binding, on every bind of a msgType 2 or 13 item, rebinds included.
            mNotifyListener.onNotifyDataSetChanged(item);
        }

        // 2. 获取正确的Provider
        int viewType = getItemViewType(position);
        // Decoding again resets the shared provider's direction for this item, because one
        // provider instance serves all three sides.
        ItemViewProvider itemViewProvider = getProviderByIndex(viewType);

        // 3. 绑定ViewHolder
        itemViewProvider.onBindViewHolder(holder, flattenItem(item), data);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider) {
        delegate.register(clazz, provider);
    }

    /**
     * Copies a pool's pairs by matching index, so its providers list needs at least as many
     * entries as its contents list.
     */
    public void registerAll(@NonNull MultiTypePool pool) {
        for (int i = 0; i < pool.getContents().size(); i++) {
            delegate.register(pool.getContents().get(i), pool.getProviders().get(i));
        }
    }

    /**
     * Adds each global registration whose class is not yet in this adapter's delegate, so classes
     * registered locally keep their own provider.
     */
    public void applyGlobalMultiTypePool() {
        for (int i = 0; i < GlobalMultiTypePool.getContents().size(); i++) {
            Class<?> clazz = GlobalMultiTypePool.getContents().get(i);
            ItemViewProvider itemViewProvider = GlobalMultiTypePool.getProviders().get(i);
            if (!this.getContents().contains(clazz)) {
                register(clazz, itemViewProvider);
            }
        }
    }

    @Override
    public int indexOf(@NonNull Class<?> clazz)
            throws me.drakeet.multitype.ProviderNotFoundException {
        // Turns the delegate's negative not-found result into the multitype library's
        // ProviderNotFoundException.
        int index = delegate.indexOf(clazz);
        if (index < 0) {
            throw new me.drakeet.multitype.ProviderNotFoundException(clazz);
        }
        return index;
    }

    public void setFlatTypeAdapter(@NonNull FlatTypeAdapter flatTypeAdapter) {
        providedFlatTypeAdapter = flatTypeAdapter;
    }

    @NonNull
    Class flattenClass(@NonNull Object item) {
        // The constructor always installs a provided adapter, so these identity methods are
        // reached only if it is later set to null.
        return providedFlatTypeAdapter != null ? providedFlatTypeAdapter.onFlattenClass(item)
                : onFlattenClass(item);
    }

    @NonNull
    Object flattenItem(@NonNull Object item) {
        return providedFlatTypeAdapter != null ? providedFlatTypeAdapter.onFlattenItem(item)
                : onFlattenItem(item);
    }

    @NonNull
    @Override
    public Class onFlattenClass(@NonNull Object item) {
        return item.getClass();
    }

    @NonNull
    @Override
    public Object onFlattenItem(@NonNull Object item) {
        return item;
    }

    @NonNull
    @Override
    public ArrayList<Class<?>> getContents() {
        return delegate.getContents();
    }

    @NonNull
    @Override
    public ArrayList<ItemViewProvider> getProviders() {
        return delegate.getProviders();
    }

    @NonNull
    @Override
    public ItemViewProvider getProviderByIndex(int indexViewType) {
        // Example: 1003 decodes to index 3 with direction 1 (right), -997 to 3 with -1 (left), and
        // 3 stays 3 with 0 (middle).
        int direction = 0;
        // 此处的indexViewType为getItemViewType()的返回值
        if (indexViewType >= MSG_FLAG) {
            //自己的消息
            indexViewType = indexViewType - MSG_FLAG;
            direction = 1;
        } else if (indexViewType < 0) {
            //他人的消息
            indexViewType = indexViewType + MSG_FLAG;
            direction = -1;
        } else {
            direction = 0;
        }
        ItemViewProvider itemViewProvider = delegate.getProviderByIndex(indexViewType);
        // Written onto the shared provider instance, so a caller must use direction before the
        // next getProviderByIndex call.
        itemViewProvider.direction = direction;

        return itemViewProvider;
    }


    public RecMessageItem getItem(int pos) {
        // Negative positions, such as the -1 RecyclerView reports for a holder without an adapter
        // position, return null instead of reaching the list.
        if (pos < 0 || null == items) {
            return null;
        }
        return items.get(pos);
    }

    @NonNull
    @Override
    public <T extends ItemViewProvider> T getProviderByClass(@NonNull Class<?> clazz) {
        return delegate.getProviderByClass(clazz);
    }

    public void setFragment(ChatFragment mFragment) {
        this.mFragment = mFragment;
    }


}
