/*
 * Keeps one parsed configuration tree in a lazily created singleton and answers case-insensitive
 * lookups by type, then section, then key. The tree comes either from a local JSON file or from a
 * network pull whose success callback parses the returned string. The local file is read from the
 * app's external Downloads files directory, with a fallback to the bundled asset of the same name.
 * Both loaders assign only when nothing is loaded yet, so the first source to produce a tree wins
 * and call order decides the source. Until something loads, getConfigValue returns null.
 */
package com.galvonex.cloudcube;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.galvonex.cloudcube.core.CloudCubeParse;
import com.galvonex.cloudcube.core.CloudCubeTask;
import com.galvonex.cloudcube.pull.CloudCubePullConfig;
import com.galvonex.cloudcube.pull.IPullConfigListener;
import com.galvonex.network.exception.NetworkException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class CloudCubeConfig implements IPullConfigListener {

    private static CloudCubeConfig instance = null;
    private CloudCubePullConfig cloudCubePullConfig;
    private final static String LOCAL_RULE_FILE = "cloudcubeconfig.json";
    private CloudCubeTask cloudCubeTask = null;

    private CloudCubeConfig() {
        cloudCubePullConfig = new CloudCubePullConfig();
    }

    /**
     * Creates the instance on the first call, taking a lock on the class before the second null
     * check.
     */
    public static CloudCubeConfig getInstance() {

        if (instance == null) {
            synchronized (CloudCubeConfig.class) {
                if (instance == null) {
                    instance = new CloudCubeConfig();
                }
            }
        }

        return instance;

    }

    /**
     * Does nothing once a tree exists, whether it came from this file or from the network.
     */
    public void initCloudCubeConfig(Context context) {

        if (cloudCubeTask == null) {
            cloudCubeTask = parseLocalJsonFile(context);
        }

    }

    public void initCloudCubeConfig() {
        // Passes itself as the listener, so the result arrives through PullConfigSuccess or
        // PullConfigFailed.
        cloudCubePullConfig.pullConfigFromNet(this);
    }


    private CloudCubeTask getCloudCubeParseBean() {
        if (cloudCubeTask == null)
            return null;
        else
            return cloudCubeTask;
    }


    /**
     * Any exception while opening or parsing yields null, which leaves the field unset so a later
     * load can still fill it. The stream is closed in finally either way.
     */
    private CloudCubeTask parseLocalJsonFile(Context context) {
        CloudCubeTask bean = null;
        InputStream inputStream = null;
        try {
            inputStream = openAssetFile(context);
            bean = handleCubeFileInputStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bean;
    }



    private CloudCubeTask handleCubeFileInputStream(InputStream inputStream) {

        CloudCubeParse parse = new CloudCubeParse();

        CloudCubeTask.Builder builder = parse.handleJsonFileInputStream(inputStream);

        // A null builder from the parser becomes a null tree.
        return builder == null ? null : builder.build();

    }


    private CloudCubeTask handleCubeFileInputString(String json) {

        CloudCubeTask bean = null;

        // A null or empty string is not parsed and yields null.
        if (!TextUtils.isEmpty(json)) {

            CloudCubeParse parse = new CloudCubeParse();

            CloudCubeTask.Builder builder = parse.handleJsonFileInputString(json);

            bean = builder == null ? null : builder.build();

        }

        return bean;

    }


    /**
     * Prefers the copy in the external Downloads files directory. If that copy is missing or fails
     * to open, it falls back to the packaged asset, and it returns null if both fail.
     */
    private InputStream openAssetFile(Context context) {

        InputStream inputStream = null;

        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), LOCAL_RULE_FILE);

        if (file.exists()) {

            try {
                inputStream = new FileInputStream(file);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (inputStream == null) {
            try {
                inputStream = context.getAssets().open(LOCAL_RULE_FILE);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return inputStream;

    }


    public String getConfigValue(String type, String section, String key) {
        String value = null;
        // Any empty argument returns null before the tree is consulted.
        if (TextUtils.isEmpty(section) || TextUtils.isEmpty(key) || TextUtils.isEmpty(type)) {
            return value;
        }

        CloudCubeTask cloudCubeTask = getCloudCubeParseBean();
        if (cloudCubeTask != null) {
            CloudCubeTask.TypeBean typeBean = getTaskTypeBean(cloudCubeTask, type);
            if (typeBean != null) {
                CloudCubeTask.SectionBean sectionBean = getTaskSectionBean(typeBean, section);
                if (sectionBean != null) {
                    value = getSectionValue(sectionBean, key);
                }
            }
        }
        return value;
    }

    private CloudCubeTask.TypeBean getTaskTypeBean(CloudCubeTask cloudCubeTask, String typeValue) {

        // Returns the first type whose name matches ignoring case, or null when none does.
        for (CloudCubeTask.TypeBean typeBean : cloudCubeTask.getListTypeBean()) {
            if (typeBean.getType().equalsIgnoreCase(typeValue)) {
                return typeBean;
            }
        }

        return null;

    }


    private CloudCubeTask.SectionBean getTaskSectionBean(CloudCubeTask.TypeBean typeBean, String sectionValue) {

        for (CloudCubeTask.SectionBean sectionBean : typeBean.getSectionBeenList()) {
            if (sectionBean.getSection().equalsIgnoreCase(sectionValue)) {
                return sectionBean;
            }
        }

        return null;
    }


    private String getSectionValue(CloudCubeTask.SectionBean sectionBean, String key) {

        // Scans the entries instead of calling get so that keys match ignoring case. If two keys
        // differ only by case, the map's iteration order decides which value is returned.
        for (Map.Entry<String, String> entry : sectionBean.getMapKeyValue().entrySet()) {

            if (entry.getKey().equalsIgnoreCase(key)) {
                return entry.getValue();
            }

        }

        return null;

    }

    @Override
    public void PullConfigSuccess(String json) {
        // Ignored when a tree already exists, so a local file loaded earlier takes precedence over
        // the pulled config.
        if (cloudCubeTask == null)
            cloudCubeTask = handleCubeFileInputString(json);
    }

    /**
     * A failed pull leaves any existing tree unchanged.
     */
    @Override
    public void PullConfigFailed(NetworkException exception) {

    }
}
