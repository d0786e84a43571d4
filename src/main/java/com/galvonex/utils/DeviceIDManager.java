/*
 * Keeps one persistent device ID in two copies: a SharedPreferences entry, and an AES-encrypted
 * file in external storage that ties the ID to the Android ID. The singleton's getDeviceId runs
 * init lazily. init reads both copies, prefers the preference value, and rejects an empty or
 * blacklisted ID. A valid ID is copied to whichever store lacks it. Otherwise, if storage write
 * permission is held, a random UUID is written to both stores and the reliability flag is cleared.
 * The cached id field is what later calls return.
 */
package com.galvonex.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import com.melvenix.android.logger.L;
import com.melvenix.android.util.AndroidUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public final class DeviceIDManager {

    private static final String TAG = DeviceIDManager.class.getSimpleName();

    private static final String PREFS_SYSTEM = "system";
    private static final String EXTRA_DEVICE_ID = "deviceID";

    private static final String PREFS_MELVENIX_USER = "melvenix_user";
    /**
     * Kept in a different preferences file from the ID itself; init writes false here each time it
     * generates a fresh ID.
     */
    private static final String EXTRA_DEVICE_RELIABLE = "Kd_device_reliable"; //用来标识当前 deviceID 是合适的

    /**
     * The leading dot hides the file in normal listings; it sits directly in the external storage
     * root, outside the app's private storage.
     */
    private static final String LOCAL_FILE_NAME = ".yzj_id";
    /**
     * Used as the raw key bytes for both encrypt and decrypt, so a file written with another key
     * decrypts to nothing; init then falls back to the preference copy and rewrites the file.
     */
    private static final String ENCRYPT_KEY = "YOUR_16_BYTE_KEY";
    private static final String KEY_ALGORITHM = "AES";
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    /**
     * Compared case-insensitively in validateDeviceId; an ID matching any entry is treated as
     * absent and replaced by a new one.
     */
    private static final String[] BLACK_DEVICE_IDS = new String[]{
            "0F607264FC6318A92B9E13C65DB7CD3C",
            "528C8E6CD4A3C6598999A0E9DF15AD32",
            "B21929F60CB26FE36E48926C33F1903C",
            "5e57f87d2110bf95bc2757301d1005da",
            "FB786E61AF739A524E2F011AA22FFE86",
            "AB290268EC037BD4AC12014A7B72E278",
            "21de20752b3a585954bf087abb8757a1",
    };


    private static DeviceIDManager instance;

    /**
     * Double-checked locking on the class, so concurrent first callers create one instance.
     */
    public static DeviceIDManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIDManager.class) {
                if (instance == null) {
                    instance = new DeviceIDManager();
                }
            }
        }
        return instance;
    }

    private DeviceIDManager() {
    }

    /**
     * Cached result of init; stays null until init reaches its last line.
     */
    private String id;

    @NonNull
    public String getDeviceId() {
        // A caller that races in while the first init is running waits on this object's lock, then
        // runs init again, which rereads stores already made consistent.
        if (id == null) {
            synchronized (this) {
                init();
            }
        }
        return id;
    }

    public synchronized void init() {
        String deviceIdSavedInSP = getDeviceIDFromSP();
        String deviceIdSavedInLocalFile = getDeviceIDFromLocalFile();
        String deviceId;
        // The file copy is consulted only when the preference value is blank; a non-blank but
        // blacklisted preference value still goes to validation and forces a new ID, even if the
        // file holds a valid one.
        if (StringUtils.isBlank(deviceIdSavedInSP)) {
            deviceId = deviceIdSavedInLocalFile;
        } else {
            deviceId = deviceIdSavedInSP;
        }

        // Example: preferences blank, file holds "abc" → deviceId is "abc", equal to the file
        // copy, so only the preferences are rewritten.
        if (validateDeviceId(deviceId)) {
            // deviceId came from one of the two stores, so at most one of them differs: the file
            // is written when the ID came from preferences, and the preferences when it came from
            // the file.
            if (!StringUtils.equals(deviceId, deviceIdSavedInLocalFile)) {
                saveDeviceIDToLocalFile(deviceId);
            } else if (!StringUtils.equals(deviceId, deviceIdSavedInSP)) {
                saveDeviceIDToSP(deviceId);
            }
        } else {
            // Without permission the file copy can't be written, so init stops with id still null,
            // and the next getDeviceId call retries.
            if (!hasWriteExternalStoragePermission()) {
                return;
            }
            deviceId = genDeviceID();
            saveDeviceIDToSP(deviceId);
            saveDeviceIDToLocalFile(deviceId);
            // 初始化 deviceID 时，把 deviceID 可靠性的标记置为 false
            SharedPreferences.Editor editor = AndroidUtils.appCtx().getSharedPreferences(PREFS_MELVENIX_USER, Context.MODE_PRIVATE).edit();
            editor.putBoolean(EXTRA_DEVICE_RELIABLE, false).apply();
        }
        id = deviceId;
    }

    @NonNull
    private String getDeviceIDFromSP() {
        SharedPreferences prefs = AndroidUtils.appCtx().getSharedPreferences(PREFS_SYSTEM, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when nothing was stored; isBlank in init treats that
        // as missing.
        return prefs.getString(EXTRA_DEVICE_ID, "");
    }

    private void saveDeviceIDToSP(String deviceId) {
        SharedPreferences.Editor editor = AndroidUtils.appCtx().getSharedPreferences(PREFS_SYSTEM, Context.MODE_PRIVATE).edit();
        editor.putString(EXTRA_DEVICE_ID, deviceId).apply();
    }

    @Nullable
    private String getDeviceIDFromLocalFile() {
        String deviceId = null;
        InputStream is = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), LOCAL_FILE_NAME);
            if (!file.exists()) {
                return null;
            }
            is = new FileInputStream(file);
            String content = IOUtils.toString(is);
            String result = decrypt(content, ENCRYPT_KEY);
            // The plaintext has the form androidId==deviceId; a failed decrypt yields "", which
            // splits into one element and is rejected like a malformed file.
            String[] temp = result.split("==");
            // Matching the first part against this device's Android ID rejects a file whose stored
            // Android ID differs, such as one copied from another device.
            if (temp.length == 2 && temp[0].equals(AndroidUtils.getAndroidId())) {
                deviceId = temp[1];
            }
        } catch (Exception e) {
            L.t(TAG);
            L.e(e.getMessage());
        } finally {
            IOUtils.closeQuietly(is);
        }
        return deviceId;
    }

    private void saveDeviceIDToLocalFile(String deviceId) {
        OutputStream os = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), LOCAL_FILE_NAME);
            // The old file is removed first, so a null ID leaves no file at all.
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
            if (deviceId == null) {
                return;
            }
            os = new FileOutputStream(file);
            // If encryption fails, the empty result is still written; a later read then fails to
            // decrypt and returns null.
            String content = encrypt(AndroidUtils.getAndroidId() + "==" + deviceId, ENCRYPT_KEY);
            IOUtils.write(content, os);
        } catch (Exception e) {
            L.t(TAG);
            L.e(e.getMessage());
        } finally {
            IOUtils.closeQuietly(os);
        }
    }

    private boolean validateDeviceId(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return false;
        }
        for (String id : BLACK_DEVICE_IDS) {
            if (StringUtils.equalsIgnoreCase(id, deviceId)) {
                return false;
            }
        }
        return true;
    }

    private String genDeviceID() {
        // Produces a 36-character hyphenated random UUID, which contains no "==", so the file's
        // separator stays unambiguous.
        return UUID.randomUUID().toString();
    }

    @NonNull
    private String encrypt(String content, String keyStr) {
        String result = "";
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // Key bytes come from getBytes() in the platform default charset; AES accepts only 16,
            // 24 or 32 bytes, otherwise cipher.init throws and the caught error leaves the result
            // empty.
            SecretKey key = new SecretKeySpec(keyStr.getBytes(), KEY_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = cipher.doFinal(content.getBytes());
            // DEFAULT flag inserts line breaks in long output; decrypt decodes with the same flag.
            result = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception e) {
            L.t(TAG);
            L.e(e.getMessage());
        }
        return result;
    }

    @NonNull
    private String decrypt(String content, String keyStr) {
        String result = "";
        try {
            byte[] data = Base64.decode(content, Base64.DEFAULT);
            SecretKey key = new SecretKeySpec(keyStr.getBytes(), KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decrypt = cipher.doFinal(data);
            result = new String(decrypt);
        } catch (Exception e) {
            L.t(TAG);
            L.e(e.getMessage());
        }
        return result;
    }

    private boolean hasWriteExternalStoragePermission() {
        // Before API 23 this permission is granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(AndroidUtils.appCtx(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
