/*
 * Keeps one process-wide selected log tag and the list of known tag keys, created lazily with
 * double-checked locking; the selected tag starts from the value saved in AppPrefs.
 */
package com.galvonex.log;

import com.melvenix.android.data.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class LogTagManager {
    private volatile static LogTagManager instance = null;

    public String mTag = "";
    public List<String> mTagList = new ArrayList<>();

    private LogTagManager(){
        mTag = AppPrefs.getLightningLogUserSelectTag();
    }


    public static LogTagManager getInstance(){
        if (instance == null){
            synchronized (LogTagManager.class){
                if (instance == null){
                    instance = new LogTagManager();
                }
            }
        }
        return instance;
    }
}
