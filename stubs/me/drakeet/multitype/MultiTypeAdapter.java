// Stand-in for MultiType 2.x: a RecyclerView adapter that picks the provider registered for each item's class.
package me.drakeet.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlatTypeAdapter {
    protected List<?> items;
    private final ArrayList<Class<?>> contents = new ArrayList<>();
    private final ArrayList<ItemViewProvider> providers = new ArrayList<>();
    private LayoutInflater inflater;

    public MultiTypeAdapter(@NonNull List<?> items) {
        this.items = items;
    }

    public void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider) {
        int i = contents.indexOf(clazz);
        if (i >= 0) {
            providers.set(i, provider);
        } else {
            contents.add(clazz);
            providers.add(provider);
        }
    }

    public void applyGlobalMultiTypePool() {
        for (int i = 0; i < GlobalMultiTypePool.contents.size(); i++) {
            Class<?> clazz = GlobalMultiTypePool.contents.get(i);
            if (!contents.contains(clazz)) register(clazz, GlobalMultiTypePool.providers.get(i));
        }
    }

    public int indexOf(@NonNull Class<?> clazz) {
        int index = contents.indexOf(clazz);
        if (index >= 0) return index;
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i).isAssignableFrom(clazz)) return i;
        }
        throw new ProviderNotFoundException(clazz);
    }

    @Override
    public int getItemViewType(int position) {
        return indexOf(onFlattenClass(items.get(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) inflater = LayoutInflater.from(parent.getContext());
        return providers.get(viewType).onCreateViewHolder(inflater, parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        providers.get(indexOf(onFlattenClass(item))).onBindViewHolder(holder, onFlattenItem(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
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
}
