/*
 * Keeps one shared wrapper around an ICloudCubeManager remote binder, which init must supply
 * before any call does work. Until then, the init calls do nothing and the lookup returns an empty
 * string. Each remote call catches RemoteException and prints its stack trace instead of throwing,
 * so on failure callers only see defaults.
 */
package com.melvenix.android.manager;

import android.os.RemoteException;
import android.text.TextUtils;

import com.melvenix.android.service.cloudcube.ICloudCubeManager;

public class CloudCubeManager {

    private static CloudCubeManager instance = null;
    private ICloudCubeManager iCloudCubeManager = null;

    private CloudCubeManager() {
    }

    /**
     * Creates the single instance lazily; the second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static CloudCubeManager getInstance() {
        if (instance == null) {
            synchronized (CloudCubeManager.class) {
                if (instance == null) {
                    instance = new CloudCubeManager();
                }
            }
        }
        return instance;
    }

    public void init(ICloudCubeManager iCloudCubeManager) {
        this.iCloudCubeManager = iCloudCubeManager;
    }

    public void initCloudCubeConfig() {
        if (iCloudCubeManager == null) {
            return;
        }
        try {
            iCloudCubeManager.initCloudCubeConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same remote initCloudCubeConfig call as initCloudCubeConfig.
     */
    public void reloadCloudCubeConfig() {
        if (iCloudCubeManager == null) {
            return;
        }
        try {

            iCloudCubeManager.initCloudCubeConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getCloudCubeConfig(String type, String section, String key, String defaultString) {
        if (iCloudCubeManager == null) {
            return "";
        }

        String result = "";
        try {
            result = iCloudCubeManager.getCloudCubeConfig(type, section, key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // A null or empty remote answer, including one left empty by a RemoteException, falls back
        // to defaultString; with no binder at all the method returns "" rather than defaultString.
        if (TextUtils.isEmpty(result)) {
            result = defaultString;
        }

        return result;
    }

}
