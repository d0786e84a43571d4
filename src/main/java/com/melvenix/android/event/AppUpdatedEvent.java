/*
 * Carries one public int, appUpdateType, set at construction and still writable afterwards.
 */
package com.melvenix.android.event;

public class AppUpdatedEvent {

    public int appUpdateType;

    public AppUpdatedEvent(int appUpdateType) {
        this.appUpdateType = appUpdateType;
    }
}
