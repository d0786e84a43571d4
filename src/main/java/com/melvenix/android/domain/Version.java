package com.melvenix.android.domain;

/**
 * The client version the server announced.
 */
public class Version {
    /** A newer client than this one can be downloaded. */
    public boolean isHaveNewLevel;
}
