/*
 * Reads the bundled raw JSON tag configuration into mBean with Gson. mBean stays null until
 * parseLocalJsonFile runs, and callers read the public field directly.
 */
package com.galvonex.logsdk;

import android.content.Context;

import com.google.gson.Gson;
import com.melvenix.client.R;

import java.io.InputStreamReader;

/**
 * 读取应用内置的日志标签配置（res/raw/gv_log_tag_config.json）
 */
public class LogParse {

    private final Context mContext;
    public LogBean mBean;

    public LogParse(Context context) {
        mContext = context;
    }

    public void parseLocalJsonFile() {
        InputStreamReader reader = new InputStreamReader(
                mContext.getResources().openRawResource(R.raw.gv_log_tag_config));
        // Gson reads straight from the reader, so the whole resource is parsed before the close
        // below.
        mBean = new Gson().fromJson(reader, LogBean.class);
        try {
            // A close failure is ignored because the bean is already built.
            reader.close();
        } catch (Exception ignored) {
        }
    }
}
