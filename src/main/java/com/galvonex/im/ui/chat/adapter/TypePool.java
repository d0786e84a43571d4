/*
 * Registry pairing item classes with providers, where a class's position in getContents serves as
 * its base view type; ChatAdapter treats a negative indexOf as not registered.
 */
package com.galvonex.im.ui.chat.adapter;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public interface TypePool {
    void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider);

    @NonNull
    ArrayList<Class<?>> getContents();

    @NonNull
    <T extends ItemViewProvider> T getProviderByClass(@NonNull Class<?> clazz);

    @NonNull
    ItemViewProvider getProviderByIndex(int indexViewType);

    @NonNull
    ArrayList<ItemViewProvider> getProviders();

    int indexOf(@NonNull Class<?> clazz);
}
