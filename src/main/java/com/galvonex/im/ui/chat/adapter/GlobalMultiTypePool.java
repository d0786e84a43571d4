/*
 * Holds one static MultiTypePool shared across the process. Both getters return that pool's live
 * lists, not copies, so changes made through them reach the shared registry.
 */
package com.galvonex.im.ui.chat.adapter;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * 全局登记的消息类型（所有 ChatAdapter 共用，applyGlobalMultiTypePool 时补到各自的登记表）
 */
public class GlobalMultiTypePool {

    /**
     * Created once when the class loads; there is no register method here.
     */
    private static final MultiTypePool pool = new MultiTypePool();

    @NonNull
    public static ArrayList<Class<?>> getContents() {
        return pool.getContents();
    }

    @NonNull
    public static ArrayList<ItemViewProvider> getProviders() {
        return pool.getProviders();
    }
}
