package com.melvenix.android.localTask;

import android.content.Context;

import com.melvenix.android.network.GJHttpEngine;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;

/**
 * A local task run by an engine manager: doTask in the background, then onSuccess or onFail on
 * the main thread.
 */
public abstract class GJBaseTaskPacket<T> extends GJHttpBasePacket {
    public T mData;

    public GJBaseTaskPacket(T data) {
        mData = data;
    }

    public abstract void doTask(T data, Context context) throws AbsException;

    public void onSuccess(int id, T data) {
    }

    public void onFail(int id, T data, AbsException exception) {
    }

    @Override
    public void execute(GJHttpEngine engine, Context context) throws AbsException {
        doTask(mData, context);
    }
}
