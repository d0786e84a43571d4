// Stand-in for MultiType 2.x: providers registered for every adapter that applies the global pool.
package me.drakeet.multitype;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public final class GlobalMultiTypePool {
    static final ArrayList<Class<?>> contents = new ArrayList<>();
    static final ArrayList<ItemViewProvider> providers = new ArrayList<>();

    public static synchronized void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider) {
        int i = contents.indexOf(clazz);
        if (i >= 0) {
            providers.set(i, provider);
        } else {
            contents.add(clazz);
            providers.add(provider);
        }
    }
}
