/*
 * Runs a chain of packets one after another on an AsyncTask worker thread and reports the outcome
 * on the main thread. doInBackground walks from the head packet along getNextBasePacket and hands
 * each packet its successful predecessor; the first failure stops the chain. onPostExecute then
 * notifies, in this order, the manager, the task packet returned by getTailPacket, and the
 * callback. Packets report progress through publishProgress, so the listeners run on the main
 * thread.
 */
package com.melvenix.android.network;

import android.content.Context;
import android.os.AsyncTask;

import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.UtilClass.GJHttpProgressListener;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;

/**
 * Runs one packet chain in the background and reports the last packet of the chain to the
 * callback on the main thread.
 */
public class GJHttpEngine extends AsyncTask<Void, Object, AbsException> {
    public int mId;
    private final GJHttpBasePacket mHeadPacket;
    private final GJHttpEngineManager mManager;
    private final Context mContext;
    private final GJHttpCallBack mCallBack;
    private final GJHttpProgressListener mInProgressListener;
    private final GJHttpProgressListener mOutProgressListener;
    private int mPriority;
    /**
     * Packets write this on the worker thread. It is reset to 200 before each packet so a failure
     * can tell whether the packet recorded its own status.
     */
    private int mResponseCode;

    public GJHttpEngine(int id, GJHttpBasePacket packet, GJHttpEngineManager manager, Context context,
                        GJHttpCallBack callBack, GJHttpProgressListener inProgressListener,
                        GJHttpProgressListener outProgressListener) {
        mId = id;
        mHeadPacket = packet;
        mManager = manager;
        mContext = context;
        mCallBack = callBack;
        mInProgressListener = inProgressListener;
        mOutProgressListener = outProgressListener;
    }

    public int getId() {
        return mId;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public Context getContext() {
        return mContext;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    /**
     * True only for 2xx codes: 204 passes, while 304 and 404 fail.
     */
    public boolean isRequestSuccess(int responseCode) {
        return responseCode >= 200 && responseCode < 300;
    }

    /** Upload progress of packet (called on the engine's thread). */
    public void publishUpload(GJHttpBasePacket packet, long hasPass, long sum) {
        // With no listener nothing is published, so packets can report progress without checking
        // first.
        if (mInProgressListener != null) {
            publishProgress(mInProgressListener, packet, hasPass, sum);
        }
    }

    /** Download progress of packet (called on the engine's thread). */
    public void publishDownload(GJHttpBasePacket packet, long hasPass, long sum) {
        if (mOutProgressListener != null) {
            publishProgress(mOutProgressListener, packet, hasPass, sum);
        }
    }

    /**
     * values is [listener, packet, hasPass, sum], in the order passed to publishProgress;
     * AsyncTask runs this method on the main thread.
     */
    @Override
    protected void onProgressUpdate(Object... values) {
        ((GJHttpProgressListener) values[0]).transferred(mId, null, (GJHttpBasePacket) values[1],
                (Long) values[2], (Long) values[3]);
    }

    @Override
    protected AbsException doInBackground(Void... params) {
        GJHttpBasePacket packet = mHeadPacket;
        GJHttpBasePacket pre = null;
        // Cancellation is checked only between packets; a packet that is already running is not
        // stopped here.
        while (packet != null && !isCancelled()) {
            try {
                // The head packet has no predecessor; every later packet is told which packet just
                // succeeded before it runs.
                if (pre != null) {
                    packet.onSuccessPrePacket(pre);
                }
                mResponseCode = 200;
                packet.execute(this, mContext);
            } catch (AbsException e) {
                // Keeps a status the packet set itself: a packet that recorded 404 before throwing
                // leaves 404; otherwise the exception's status code is used.
                if (mResponseCode == 200) {
                    mResponseCode = e.getStatusCode();
                }
                // Every packet after the failed one is told of the failure, although none of them
                // executes.
                for (GJHttpBasePacket p = packet.getNextBasePacket(); p != null; p = p.getNextBasePacket()) {
                    p.onFailPrePacket(packet, e);
                }
                return e;
            } catch (RuntimeException e) {
                // A runtime error becomes an AbsException with response code -1, and the following
                // packets are not told of the failure.
                mResponseCode = -1;
                return new AbsException(e);
            }
            pre = packet;
            packet = packet.getNextBasePacket();
        }
        // Null marks success. After a cancel, AsyncTask calls onCancelled instead of
        // onPostExecute.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(AbsException exception) {
        // The manager is notified first, before the task packet and the callback run.
        mManager.onRunningFinish(this, false);
        GJHttpBasePacket tail = mHeadPacket.getTailPacket();
        // Only a local task packet at the tail gets onSuccess or onFail with its own data; HTTP
        // packets are reported through the callback alone.
        if (tail instanceof GJBaseTaskPacket) {
            GJBaseTaskPacket task = (GJBaseTaskPacket) tail;
            if (exception == null) {
                task.onSuccess(mId, task.mData);
            } else {
                task.onFail(mId, task.mData, exception);
            }
        }
        if (mCallBack != null) {
            if (exception == null) {
                mCallBack.onSuccess(mId, tail);
            } else {
                mCallBack.onFail(mId, tail, exception);
            }
        }
    }

    @Override
    protected void onCancelled(AbsException exception) {
        // A cancelled engine only notifies the manager, with isCanceled set to true; neither the
        // tail task packet nor the callback hears of it.
        mManager.onRunningFinish(this, true);
    }
}
