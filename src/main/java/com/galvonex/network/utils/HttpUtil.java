/*
 * Builds the User-Agent string sent with requests from the app version, OS release, URL-encoded
 * device brand and model, screen size, device id and a flavor-specific suffix. The result is kept
 * in a static field only once a device id is available, so calls made earlier rebuild the string
 * each time.
 */
package com.galvonex.network.utils;

import android.os.Build;

import com.melvenix.android.util.URLEncodeUtils;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.ProductFlavors;
import com.galvonex.utils.DeviceIDManager;

public final class HttpUtil {

    private static String userAgent;

    public static String genUserAgent() {
        if (userAgent == null) {
            String versionName = AndroidUtils.System.getVersionName();
            int width = com.melvenix.android.util.AndroidUtils.Screen.getMetrics().widthPixels;
            int height = com.melvenix.android.util.AndroidUtils.Screen.getMetrics().heightPixels;
            // Keeps only the text before the first hyphen, so "5.2.0-beta" becomes "5.2.0".
            versionName = versionName.split("[-]")[0];
            String deviceBrand = URLEncodeUtils.encodeURL(android.os.Build.BRAND);
            String deviceModel = URLEncodeUtils.encodeURL(android.os.Build.MODEL);
            String deviceId = DeviceIDManager.getInstance().getDeviceId();
            // Brand and model appear three times (positional, deviceName, and brand/model fields),
            // each using the encoded values.
            String temporaryUserAgent = "10213/" + versionName
                    + ";Android " + Build.VERSION.RELEASE + ";" + deviceBrand + ";" + deviceModel + ";102"
                    + ";" + width + "*" + height
                    + ";deviceId:" + deviceId
                    + ";deviceName:" + deviceBrand + " " + deviceModel
                    + ";clientId:10213;os:Android " + Build.VERSION.RELEASE
                    + ";brand:" + deviceBrand + ";model:" + deviceModel
                    + ProductFlavors.uaSuffix();
            // Only cache once a device id is available
            if (deviceId != null && !deviceId.isEmpty()) {
                userAgent = temporaryUserAgent;
            }
            return temporaryUserAgent;
        }
        return userAgent;
    }
}
