// Stand-in for MultiType 2.x: thrown when no provider is registered for an item class.
package me.drakeet.multitype;

import android.support.annotation.NonNull;

public class ProviderNotFoundException extends RuntimeException {
    public ProviderNotFoundException(@NonNull Class<?> clazz) {
        super("Do you have registered the provider for " + clazz.getSimpleName() + ".class in the adapter/pool?");
    }
}
