// Stand-in for MultiType 2.x: maps an item to the class (and object) its provider is registered for.
package me.drakeet.multitype;

import android.support.annotation.NonNull;

public interface FlatTypeAdapter {
    @NonNull
    Class onFlattenClass(@NonNull Object item);

    @NonNull
    Object onFlattenItem(@NonNull Object item);
}
