/*
 * Carries one Count snapshot to listeners; the reference is final and set once by the constructor.
 */
package com.melvenix.android.event;

import com.melvenix.android.domain.Count;

/**
 * The unread counters changed.
 */
public class UnreadChangedEvent {
    private final Count count;

    public UnreadChangedEvent(Count count) {
        this.count = count;
    }

    public Count getCount() {
        return count;
    }
}
