/*
 * Base class whose lifecycle-named hooks all have empty bodies, so a subclass overrides only the
 * ones it needs.
 */
package com.melvenix.android.ui.viewholder;

import android.content.Intent;

public abstract class ITopView {

    public void onCreateView() {
    }

    public void onPauseView() {
    }

    public void onResumeView() {
    }

    public void onStopView() {
    }

    public void onRestartView() {
    }

    public void onDestroyView() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
