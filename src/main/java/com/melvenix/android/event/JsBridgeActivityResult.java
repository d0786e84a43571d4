/*
 * Holds an activity result's request code, result code and Intent; Lombok builds the all-args
 * constructor and accessors, dropping the m prefix from their names.
 */
package com.melvenix.android.event;

import android.content.Intent;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@AllArgsConstructor
@Accessors(prefix = "m")
public class JsBridgeActivityResult {
    private int mRequestCode;
    private int mResultCode;
    private Intent mData;
}
