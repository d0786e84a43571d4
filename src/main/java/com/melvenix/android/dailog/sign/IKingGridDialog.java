/*
 * Declares handwriting dialog callbacks: a base64 result with its size, a failure message, or
 * cancel.
 */
package com.melvenix.android.dailog.sign;

/**
 * A handwriting (signature) dialog.
 */
public interface IKingGridDialog {
    interface Listener {
        void onSuccess(String base64, int width, int height);

        void onFail(String msg);

        void onCancle();
    }
}
