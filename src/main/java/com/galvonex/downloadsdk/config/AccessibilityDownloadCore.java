/*
 * Keeps an accessibility config file up to date in two asynchronous steps. startUpdate fetches the
 * version JSON. If its version differs from the saved one, the code saves the location and holds
 * the new version in pendingVersion, then fetches the file at that location. The file is written
 * to a temporary file in the external storage config folder and renamed into place. The new
 * version is saved only after that whole write succeeds. The steps share state through
 * DownloadSharePreferences (location and version) and through pendingVersion.
 */
package com.galvonex.downloadsdk.config;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvonex.downloadsdk.SharePref.DownloadSharePreferences;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载Accessibility配置文件
 */

public class AccessibilityDownloadCore {
    /**
     * Volatile so that double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile AccessibilityDownloadCore instance = null;
    /**
     * Carries the version between the two requests; it is written before the second request starts
     * and read inside its callback.
     */
    private volatile String pendingVersion = null;

    private AccessibilityDownloadCore(){

    }
    public static AccessibilityDownloadCore getInstance() {
        if (instance == null) {
            synchronized (AccessibilityDownloadCore.class) {
                if (instance == null) {
                    instance = new AccessibilityDownloadCore();
                }
            }
        }
        return instance;
    }

    /**
     * 请求网络数据
     */
    private void updateVersionConfig(){
        OkHttpClient client = new OkHttpClient();
        // enqueue runs the callbacks on OkHttp threads. A failure is ignored, so the saved version
        // stays the same and a later startUpdate tries again.
        client.newCall(AccessibilityVersionRequest.getRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the failure path closes the response here; on success the body is read in
                // full with string().
                if(!response.isSuccessful()){
                    response.close();
                    return;
                }
                String configString = response.body().string();
                if(!isJsonFile(configString)){
                    return;
                }

                Gson gson = new Gson();
                AccessibilityConfig config = null;
                try{
                    config = gson.fromJson(configString, AccessibilityConfig.class );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(config == null){
                    return;
                }
                String netVersion = config.version;
                String netLocation = config.location;
                // Stops if the server version is empty or equals the saved one.
                if(!effectiveVersion(netVersion)){
                    return;
                }

                // The location must be saved before updateAccessibilityConfig runs, because
                // AccessibilityConfigRequest reads it from preferences to build the URL.
                pendingVersion = netVersion;
                DownloadSharePreferences.setAccessibilityLocation(netLocation);
                updateAccessibilityConfig();
            }
        });
    }

    /**
     * 如果配置文件的版本比本地新，请求新的配置文件
     */
    private void updateAccessibilityConfig(){
        OkHttpClient client = new OkHttpClient();
        Request request = AccessibilityConfigRequest.getRequest();
        if(request == null){
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(!response.isSuccessful()){
                    response.close();
                    return;
                }
                String configString = response.body().string();
                if(!isJsonFile(configString)){
                    return;
                }
                // Copied into a local so that the null check and the save use the same value, even
                // if another update replaces the field in between.
                String version = pendingVersion;
                // The version is saved only after the file is written, so any failure keeps the
                // old version and the next check downloads again.
                if(createConfigFile(configString) && version != null){
                    DownloadSharePreferences.setAccessibilityVersion(version);
                }
            }
        });

    }

    /**
     * @param config 网络返回的Accessibility内容
     * @return 创建文件是否成功
     * @throws IOException 创建文件时异常
     */
    private boolean createConfigFile(String config) throws IOException {
        // The config folder sits under the root of external storage and is created if missing; the
        // result of mkdirs is not checked.
        String folder = Environment.getExternalStorageDirectory().getPath() + File.separator + "config";
        File floderResult = new File(folder);
        if(!floderResult.exists()){
            floderResult.mkdirs();
        }
        String netLocation = DownloadSharePreferences.getAccessibilityLocation();
        if(TextUtils.isEmpty(netLocation)){
            return false;
        }

        File newFile = new File(folder + File.separator + netLocation + ".temp");
        // Both the temporary file and the final file must resolve inside the folder, so a location
        // such as "../x" returns false and nothing is written.
        if(!isInsideFolder(floderResult, newFile)
                || !isInsideFolder(floderResult, new File(folder + File.separator + netLocation))){
            return false;
        }
        boolean deleteTempResult = true;
        if(newFile.exists()){
            deleteTempResult = newFile.delete();
        }
        if(!deleteTempResult){
            return false;
        }

        boolean createResult = newFile.createNewFile();
        if(!createResult){
            return false;
        }

        // Mode "rwd" writes the content to the device as each write happens; the finally block
        // closes the file even when the write throws.
        RandomAccessFile localFile = new RandomAccessFile(newFile, "rwd");
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            localFile.write(config.getBytes());
        } finally {
            localFile.close();
        }

        File file = new File(folder + File.separator + netLocation);
        boolean deleteResult = true;
        // The old file is removed first because renameTo may fail when the target already exists;
        // if the delete fails, it returns false and the old file stays.
        if(file.exists()){
            deleteResult = file.delete();
        }

        if(!deleteResult){
            return false;
        }

        return newFile.renameTo(file);
    }

    private boolean isInsideFolder(File folder, File file) throws IOException {
        // The separator is appended so that a sibling such as "config2/x" does not pass as inside
        // "config" just because its path starts with the same text.
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * 本地配置文件的版本是否与服务器上的版本不同
     * @param netVersion 服务器上的版本
     * @return 配置文件版本是否需要更新
     */
    private boolean effectiveVersion(String netVersion){
        // Example: saved "1.0" with server "1.1" gives true; saved "v1" with server "V1" gives
        // false, since the comparison ignores case; nothing saved gives true.
        if(TextUtils.isEmpty(netVersion)){
            return false;
        }
        String version = DownloadSharePreferences.getAccessibilityVersion();
        if(TextUtils.isEmpty(version)){
            return true;
        }
        if(!version.equalsIgnoreCase(netVersion)){
            return true;
        }
        return false;
    }

    /**
     * 判断是否为配置文件
     * @param inputString 服务器返回的内容
     * @return 是否为Json文件
     */
    private boolean isJsonFile(String inputString){
        // Only the first character is tested, so "{" alone passes and "[...]" fails. The isEmpty
        // check comes first so that substring never runs on an empty string.
        if(!inputString.isEmpty() && inputString.substring(0, 1).equalsIgnoreCase("{")){
            return true;
        }
        return false;
    }

    /**
     * Starts the version request and returns at once; all later work happens in the callbacks.
     */
    public void startUpdate(){
        updateVersionConfig();
    }
}
