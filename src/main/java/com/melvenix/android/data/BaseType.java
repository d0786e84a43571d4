package com.melvenix.android.data;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the app's serializable data objects; toJson is the Gson form the DAO helpers store
 * (read back with Gson in each fromCursor).
 */
public class BaseType implements Serializable {

    public String toJson() {
        return new Gson().toJson(this);
    }
}
