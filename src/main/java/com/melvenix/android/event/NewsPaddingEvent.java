package com.melvenix.android.event;

import com.melvenix.android.domain.NewsPaddingDomain;

/**
 * Asks for the next page of a chat's messages.
 */
public class NewsPaddingEvent {
    private final NewsPaddingDomain newsPaddingDomain;

    public NewsPaddingEvent(NewsPaddingDomain domain) {
        newsPaddingDomain = domain;
    }

    public NewsPaddingDomain getNewsPaddingDomain() {
        return newsPaddingDomain;
    }
}
