package com.melvenix.android.domain;

/**
 * A row of a message detail list: type 1 a picture, 2 a user.
 */
public class DataHolder {
    public int type;
    public User user;
}
