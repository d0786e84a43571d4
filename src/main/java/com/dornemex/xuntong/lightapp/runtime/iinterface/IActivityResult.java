/*
 * Declares the callback through which an activity result is passed on.
 */
package com.dornemex.xuntong.lightapp.runtime.iinterface;

import android.content.Intent;

public interface IActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
