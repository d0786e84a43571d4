/*
 * Unchecked error whose message inserts the numeric view type that has no registered provider.
 */
package com.galvonex.im.ui.chat.adapter;

public class ProviderNotFoundException extends RuntimeException {
    public ProviderNotFoundException(int type) {
        super("Do you have registered the provider for {type} in the adapter/pool?"
                .replace("{type}", String.valueOf(type)));
    }
}
