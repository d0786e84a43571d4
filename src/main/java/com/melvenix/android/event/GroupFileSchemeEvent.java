/*
 * Carries one android.net.Uri given at construction, with a getter and no setter.
 */
package com.melvenix.android.event;

import android.net.Uri;

public class GroupFileSchemeEvent {
    private Uri uri;

    public Uri getUri() {
        return uri;
    }

    public GroupFileSchemeEvent(Uri uri) {
        this.uri = uri;
    }
}
