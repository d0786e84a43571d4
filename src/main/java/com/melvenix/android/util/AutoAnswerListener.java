/*
 * Answers a ringing phone by itself once this listener is registered for call-state changes. It
 * acts only when the state is ringing, the device runs Android 8.0 (API 26) or newer, and the
 * ANSWER_PHONE_CALLS permission is granted. Any other state or device is ignored.
 */
package com.melvenix.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Answers the incoming call while listening (the free call back-call).
 */
public class AutoAnswerListener extends PhoneStateListener {
    private final Context mContext;

    public AutoAnswerListener(Context context) {
        // Holds the application context so the listener does not keep an Activity alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // All three checks must pass before answering; acceptRingingCall needs API 26 and that
        // runtime permission.
        if (state == TelephonyManager.CALL_STATE_RINGING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ANSWER_PHONE_CALLS)
                == PackageManager.PERMISSION_GRANTED) {
            TelecomManager telecom = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
            if (telecom != null) {
                telecom.acceptRingingCall();
            }
        }
    }
}
