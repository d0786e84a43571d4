/*
 * A DatePickerDialog that passes its context, listener and starting date straight to the platform
 * class and adds nothing.
 */
package com.melvenix.android.dailog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The app's date picker.
 */
public class KdDatePickerDialog extends DatePickerDialog {
    public KdDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }
}
