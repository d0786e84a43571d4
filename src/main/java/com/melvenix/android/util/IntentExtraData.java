/*
 * A single shared slot for one object, reached through a lazily created instance: putExtra
 * replaces the stored object, getExtra returns it without removing it, and clear empties the slot.
 */
package com.melvenix.android.util;

public class IntentExtraData {

    private static IntentExtraData instance = null;
    private Object object;

    private IntentExtraData() {

    }

    public static IntentExtraData getInstance() {
        if (instance == null)
            instance = new IntentExtraData();
        return instance;
    }

    public void putExtra(Object object) {
        this.object = object;
    }

    public Object getExtra() {
        return object;
    }

    public void clear() {
        object = null;
    }

}
