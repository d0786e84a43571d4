/*
 * Starts with only a scheme URL; the ChatAppBean stays null until setApp is called, so getApp can
 * return null for a freshly built event.
 */
package com.melvenix.android.event;

import com.galvonex.domain.ChatAppBean;

public class SchemeAppEvent {
    private String schemeUrl;
    private ChatAppBean app;

    public SchemeAppEvent(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public ChatAppBean getApp() {
        return app;
    }

    public void setApp(ChatAppBean app) {
        this.app = app;
    }
}
