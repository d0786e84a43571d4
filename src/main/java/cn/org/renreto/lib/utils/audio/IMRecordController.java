/*
 * Turns touches on a button into calls on the shared RecordManager. A press installs a fresh state
 * listener and starts recording, a release stops or cancels, and a touch cancel always cancels.
 * Manager callbacks are forwarded to the caller's RecordListener. Errors and too-short recordings
 * are shown as toasts and reported as cancels.
 */
package cn.org.renreto.lib.utils.audio;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import cn.org.renreto.lib.utils.NToast;

/**
 * Hold-to-talk on a button: pressing starts a recording, releasing sends it, sliding up off the
 * button cancels it. The listener gets the file and its length in seconds.
 */
public class IMRecordController implements View.OnTouchListener {

    private final Activity mActivity;
    private RecordListener mListener;
    /**
     * The manager is a process-wide singleton, so every holder of it shares its listener and its
     * recording state.
     */
    private final RecordManager mManager = RecordManager.getInstance();

    public IMRecordController(Activity activity) {
        mActivity = activity;
    }

    public void setRecordListener(RecordListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                // Resets the shortest kept length on every press, because this public field lives
                // on the shared manager.
                mManager.minLength = 1000L;
                // The listener is replaced on each press, so only the latest press's callbacks
                // reach this controller.
                mManager.setListener(new RecordStateListener() {
                    @Override
                    public void onRecordStarting() {
                    }

                    @Override
                    public void onRecordStart() {
                        if (mListener != null) mListener.onRecordStart();
                    }

                    @Override
                    public void onRecordFinish(String localPath, long audioLength) {
                        // Milliseconds become whole seconds, rounded down but never below 1: 2600
                        // ms gives 2 and 1500 ms gives 1.
                        if (mListener != null) mListener.onRecordSuccess(localPath, (int) Math.max(1, audioLength / 1000));
                    }

                    @Override
                    public void onRecordCancel() {
                        if (mListener != null) mListener.onRecordCancel();
                    }

                    @Override
                    public void onRecordError() {
                        NToast.shortToast(mActivity, "录音失败");
                        if (mListener != null) mListener.onRecordCancel();
                    }

                    @Override
                    public void onRecordTimeChange(int val) {
                    }

                    @Override
                    public void onRecordVolumeChange(int val) {
                    }

                    @Override
                    public void onRecordTooShoot() {
                        NToast.shortToast(mActivity, "录音时间太短");
                        if (mListener != null) mListener.onRecordCancel();
                    }
                });
                mManager.startRecord();
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                // Y is relative to the button, so a negative value means the finger was lifted
                // above its top edge, and that cancels.
                if (event.getY() < 0) {
                    mManager.cancel();
                } else {
                    mManager.stop();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                mManager.cancel();
                return true;
        }
        // Every other action, moves included, is consumed too, so the button keeps receiving the
        // gesture until it ends.
        return true;
    }
}
