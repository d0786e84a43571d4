package com.melvenix.android.network.base;

import android.content.Context;

import com.melvenix.android.network.GJHttpEngine;
import com.melvenix.android.network.exception.AbsException;

/**
 * A unit of work run by a GJHttpEngine. Packets can be chained with next(): the engine runs the
 * chain from its head, handing each packet its predecessor, and reports the last one.
 */
public abstract class GJHttpBasePacket {
    private GJHttpBasePacket mPrePacket;
    private GJHttpBasePacket mNextPacket;

    /** Appends packet after this one and returns it. */
    public GJHttpBasePacket next(GJHttpBasePacket packet) {
        mNextPacket = packet;
        if (packet != null) {
            packet.mPrePacket = this;
        }
        return packet;
    }

    public GJHttpBasePacket getNextBasePacket() {
        return mNextPacket;
    }

    public GJHttpBasePacket getPreBasePacket() {
        return mPrePacket;
    }

    public GJHttpBasePacket getHeadPacket() {
        GJHttpBasePacket packet = this;
        while (packet.mPrePacket != null) {
            packet = packet.mPrePacket;
        }
        return packet;
    }

    public GJHttpBasePacket getTailPacket() {
        GJHttpBasePacket packet = this;
        while (packet.mNextPacket != null) {
            packet = packet.mNextPacket;
        }
        return packet;
    }

    /** Called before this packet runs, after prePacket succeeded. */
    public void onSuccessPrePacket(GJHttpBasePacket prePacket) {
    }

    /** Called instead of running this packet when prePacket (or one before it) failed. */
    public void onFailPrePacket(GJHttpBasePacket prePacket, AbsException exception) {
    }

    /** Does the work, on the engine's thread. */
    public abstract void execute(GJHttpEngine engine, Context context) throws AbsException;
}
