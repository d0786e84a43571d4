package com.melvenix.android.service.cloudcube;

import com.galvonex.cloudcube.CloudCubeConfig;
import com.melvenix.android.util.AndroidUtils;

/**
 * The cloud cube configuration of the defend service: the local rules file, replaced by the
 * server's rules when initCloudCubeConfig pulls them.
 */
public class CloudCubeManagerImpl extends ICloudCubeManager.Stub {
    private static CloudCubeManagerImpl sInstance;

    public static synchronized CloudCubeManagerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new CloudCubeManagerImpl();
            CloudCubeConfig.getInstance().initCloudCubeConfig(AndroidUtils.appCtx());
        }
        return sInstance;
    }

    @Override
    public void initCloudCubeConfig() {
        CloudCubeConfig.getInstance().initCloudCubeConfig();
    }

    @Override
    public String getCloudCubeConfig(String type, String section, String key) {
        return CloudCubeConfig.getInstance().getConfigValue(type, section, key);
    }
}
