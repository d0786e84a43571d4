/*
 * Accessibility service that passes every event it receives, together with itself, to the
 * AccessibilityBridge singleton, and does nothing when interrupted.
 */
package com.melvenix.android.service.permission;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

import com.galvonex.accessibilitysdk.client.AccessibilityBridge;

public class PermissionAccessibilityService extends AccessibilityService {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityBridge.getInstance().onAccessibilityEvent(this, event);
    }

    @Override
    public void onInterrupt() {
    }

}
