/*
 * Log file location under external storage's Download folder, plus a voice tag name.
 */
package com.galvonex.logsdk;

import android.os.Environment;

public class Config {
    public static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/Download/YZJ_LOG.txt";

    public static final String TAG_VOICE = "tag_voice";

}
