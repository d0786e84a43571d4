/*
 * Keeps two parallel lists, message classes and their ItemViewProviders, where a class's index is
 * its base view type. register adds a pair or replaces the provider of a class already present, so
 * the lists stay aligned and existing indexes never move. getProviderByIndex decodes a view type
 * into an index plus a direction, stamps that direction on the provider and returns it. Lookup by
 * class throws when the class was never registered.
 */
package com.galvonex.im.ui.chat.adapter;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * 消息类型与其 ItemViewProvider 的登记表（下标对齐）。
 * 视图类型编码：下标 - 1000 为左侧（收到的），下标 + 1000 为右侧（发出的），下标本身为居中；
 * 取 provider 时按编码设置它的 direction。
 */
public class MultiTypePool implements TypePool {

    /**
     * Offset separating the three view-type bands: left below 0, middle from 0 to 999, right from
     * 1000 up. Decoding stays unambiguous only while fewer than 1000 types are registered.
     */
    private static final int MSG_FLAG = 1000;

    private final ArrayList<Class<?>> contents;
    private final ArrayList<ItemViewProvider> providers;

    public MultiTypePool() {
        contents = new ArrayList<>();
        providers = new ArrayList<>();
    }

    public MultiTypePool(int initialCapacity) {
        contents = new ArrayList<>(initialCapacity);
        providers = new ArrayList<>(initialCapacity);
    }

    @Override
    public void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider) {
        // A duplicate class keeps its original index, so view types already handed out stay valid.
        int index = contents.indexOf(clazz);
        if (index >= 0) {
            providers.set(index, provider);
        } else {
            contents.add(clazz);
            providers.add(provider);
        }
    }

    @NonNull
    @Override
    public ArrayList<Class<?>> getContents() {
        return contents;
    }

    @NonNull
    @Override
    public ArrayList<ItemViewProvider> getProviders() {
        return providers;
    }

    @Override
    public int indexOf(@NonNull Class<?> clazz) {
        return contents.indexOf(clazz);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ItemViewProvider> T getProviderByClass(@NonNull Class<?> clazz) {
        int index = indexOf(clazz);
        // An unregistered class throws instead of returning null, so callers get a non-null
        // provider.
        if (index < 0) {
            throw new ProviderNotFoundException(index);
        }
        return (T) providers.get(index);
    }

    @NonNull
    @Override
    public ItemViewProvider getProviderByIndex(int indexViewType) {
        int index;
        int direction;
        // Example: -995 decodes to index 5 on the left, 1005 to index 5 on the right, and 5 to
        // index 5 in the middle.
        if (indexViewType < 0) {
            index = indexViewType + MSG_FLAG;
            direction = ItemViewProvider.LEFT;
        } else if (indexViewType >= MSG_FLAG) {
            index = indexViewType - MSG_FLAG;
            direction = ItemViewProvider.RIGHT;
        } else {
            index = indexViewType;
            direction = ItemViewProvider.MIDDLE;
        }
        // Rejects codes that map outside the registered range, such as -1001, which gives index
        // -1, or an index at or past the provider count.
        if (index < 0 || index >= providers.size()) {
            throw new ProviderNotFoundException(indexViewType);
        }
        ItemViewProvider provider = providers.get(index);
        // One provider instance serves all three directions of its type, so this field holds the
        // direction of the latest lookup.
        provider.direction = direction;
        return provider;
    }
}
