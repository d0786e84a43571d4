package com.melvenix.android.dailog.sign;

import android.app.Activity;

/**
 * The handwriting pad for grid (character by character) writing.
 */
public class RevisionGridDialog extends RevisionNormalDialog {
    public RevisionGridDialog(Activity activity, String copyRight, String userName, String fieldName) {
        super(activity, copyRight, userName, fieldName);
    }

    public void showRevisionWindow() {
        showPad("grid");
    }
}
