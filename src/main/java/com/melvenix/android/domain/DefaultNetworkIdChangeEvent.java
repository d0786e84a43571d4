package com.melvenix.android.domain;

/**
 * The default team changed; isShowRelationBtn tells whether team relations can be shown.
 */
public class DefaultNetworkIdChangeEvent {
    public boolean isShowRelationBtn;
}
